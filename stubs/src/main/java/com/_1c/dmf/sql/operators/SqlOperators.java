// Stand-in for the framework's com._1c.dmf.sql.operators package: builds PostgreSQL statements.
package com._1c.dmf.sql.operators;

import static com._1c.dmf.sql.SqlFragment.concat;
import static com._1c.dmf.sql.SqlFragment.join;

import com._1c.dmf.common.UnexpectedEnumValueException;
import com._1c.dmf.sql.DbObjectType;
import com._1c.dmf.sql.SqlFragment;
import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.SqlOperator;
import com.google.common.collect.ImmutableList;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

public final class SqlOperators {
  private SqlOperators() {}

  public static TableReference table(String name) {
    return new TableReference(name);
  }

  public static TableReference table(String schema, String name) {
    return new TableReference(schema + "." + name);
  }

  /** No table: PostgreSQL selects without FROM. */
  public static TableReference dual() {
    return new TableReference("");
  }

  public static TableReference into(String name) {
    return table(name);
  }

  public static SqlFragment from(TableReference table) {
    return table.getText().isEmpty() ? table : concat(" FROM ", table);
  }

  public static SqlFragment where(SqlFragment condition) {
    return concat(" WHERE ", condition);
  }

  /** The expression in a select list, named. */
  public static SqlFragment assign(SqlIdentifier name, SqlFragment expression) {
    return concat(expression, " AS ", name);
  }

  public static SqlFragment assign(String name, SqlFragment expression) {
    return assign(SqlIdentifier.name(name), expression);
  }

  public static SqlFragment columns(SqlIdentifier... names) {
    return join(", ", Arrays.asList(names));
  }

  public static SqlFragment columns(SqlFragment... selected) {
    return join(", ", Arrays.asList(selected));
  }

  /** A column definition: here, its type alone. */
  public static SqlFragment define(SqlFragment type) {
    return type;
  }

  public static Column column(SqlIdentifier name, SqlFragment definition) {
    return new Column(name, definition);
  }

  public static SqlOperator select(SqlFragment columns, SqlFragment from) {
    return new SqlOperator(concat("SELECT ", columns, from));
  }

  public static SqlOperator select(SqlFragment columns, SqlFragment from, SqlFragment where) {
    return new SqlOperator(concat("SELECT ", columns, from, where));
  }

  public static SqlOperator insert(TableReference into, SqlFragment columns, SqlOperator select) {
    return new SqlOperator(concat("INSERT INTO ", into, " (", columns, ") ", select));
  }

  public static CreateTableOperator createTable(String name, String tableSpace, Column... columns) {
    return new CreateTableOperator(SqlIdentifier.name(name), tableSpace, ImmutableList.copyOf(columns));
  }

  public static CreateIndexOperator createIndex(SqlIdentifier tableName, SqlIdentifier indexName,
      boolean unique, boolean clustered, List<SqlIdentifier> columns,
      List<SqlIdentifier> nonKeyColumns, @Nullable String tableSpace) {
    return new CreateIndexOperator(tableName, indexName, unique, clustered,
        ImmutableList.copyOf(columns), ImmutableList.copyOf(nonKeyColumns), tableSpace);
  }

  public static SqlOperator addColumn(SqlIdentifier table, Column column) {
    return new SqlOperator(concat("ALTER TABLE ", table, " ADD COLUMN ", column));
  }

  public static SqlOperator clusterOn(SqlIdentifier table, SqlIdentifier index) {
    return new SqlOperator(concat("ALTER TABLE ", table, " CLUSTER ON ", index));
  }

  /** Renames a TABLE, COLUMN (of the table) or INDEX. */
  public static SqlOperator rename(
      DbObjectType type, @Nullable SqlIdentifier table, SqlIdentifier name, SqlIdentifier newName) {
    switch (type) {
      case TABLE:
        return new SqlOperator(concat("ALTER TABLE ", name, " RENAME TO ", newName));
      case COLUMN:
        return new SqlOperator(concat("ALTER TABLE ", table, " RENAME COLUMN ", name, " TO ", newName));
      case INDEX:
        return new SqlOperator(concat("ALTER INDEX ", name, " RENAME TO ", newName));
      default:
        throw new UnexpectedEnumValueException(type);
    }
  }

  /** Drops a TABLE, COLUMN (of the table) or INDEX. */
  public static SqlOperator drop(DbObjectType type, @Nullable SqlIdentifier table, SqlIdentifier name) {
    switch (type) {
      case TABLE:
        return new SqlOperator(concat("DROP TABLE ", name));
      case COLUMN:
        return new SqlOperator(concat("ALTER TABLE ", table, " DROP COLUMN ", name));
      case INDEX:
        return new SqlOperator(concat("DROP INDEX ", name));
      default:
        throw new UnexpectedEnumValueException(type);
    }
  }

  public static SqlOperator dropTable(String name) {
    return drop(DbObjectType.TABLE, null, SqlIdentifier.name(name));
  }
}
