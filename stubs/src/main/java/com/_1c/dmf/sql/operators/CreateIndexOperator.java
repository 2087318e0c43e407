// Stand-in for the framework's com._1c.dmf.sql.operators package.
package com._1c.dmf.sql.operators;

import static com._1c.dmf.sql.SqlFragment.concat;
import static com._1c.dmf.sql.SqlFragment.join;

import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.SqlOperator;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

import javax.annotation.Nullable;

/** PostgreSQL's CREATE INDEX; a clustered one is written as T-SQL's CREATE CLUSTERED INDEX. */
public class CreateIndexOperator extends SqlOperator {
  private final SqlIdentifier tableName;
  private final SqlIdentifier indexName;
  private final boolean unique;
  private final boolean clustered;
  private final ImmutableList<SqlIdentifier> columns;
  private final ImmutableList<SqlIdentifier> nonKeyColumns;
  private final String tableSpace;

  CreateIndexOperator(SqlIdentifier tableName, SqlIdentifier indexName, boolean unique,
      boolean clustered, ImmutableList<SqlIdentifier> columns,
      ImmutableList<SqlIdentifier> nonKeyColumns, @Nullable String tableSpace) {
    super(concat("CREATE ", unique ? "UNIQUE " : "", clustered ? "CLUSTERED " : "", "INDEX ",
        indexName, " ON ", tableName, " (", join(", ", columns), ")",
        nonKeyColumns.isEmpty() ? "" : concat(" INCLUDE (", join(", ", nonKeyColumns), ")"),
        Strings.isNullOrEmpty(tableSpace) ? "" : " TABLESPACE " + tableSpace));
    this.tableName = tableName;
    this.indexName = indexName;
    this.unique = unique;
    this.clustered = clustered;
    this.columns = columns;
    this.nonKeyColumns = nonKeyColumns;
    this.tableSpace = tableSpace;
  }

  public SqlIdentifier getTableName() {
    return tableName;
  }

  public SqlIdentifier getIndexName() {
    return indexName;
  }

  public boolean isUnique() {
    return unique;
  }

  public boolean isClustered() {
    return clustered;
  }

  public ImmutableList<SqlIdentifier> getColumns() {
    return columns;
  }

  public ImmutableList<SqlIdentifier> getNonKeyColumns() {
    return nonKeyColumns;
  }

  @Nullable
  public String getTableSpace() {
    return tableSpace;
  }
}
