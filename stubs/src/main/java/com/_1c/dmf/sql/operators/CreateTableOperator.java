// Stand-in for the framework's com._1c.dmf.sql.operators package.
package com._1c.dmf.sql.operators;

import static com._1c.dmf.sql.SqlFragment.concat;
import static com._1c.dmf.sql.SqlFragment.join;

import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.SqlOperator;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

public class CreateTableOperator extends SqlOperator {
  private final SqlIdentifier tableName;
  private final ImmutableList<Column> columns;

  CreateTableOperator(SqlIdentifier tableName, String tableSpace, ImmutableList<Column> columns) {
    super(concat("CREATE TABLE ", tableName, " (", join(", ", columns), ")",
        Strings.isNullOrEmpty(tableSpace) ? "" : " TABLESPACE " + tableSpace));
    this.tableName = tableName;
    this.columns = columns;
  }

  public SqlIdentifier getTableName() {
    return tableName;
  }

  public ImmutableList<Column> getColumns() {
    return columns;
  }
}
