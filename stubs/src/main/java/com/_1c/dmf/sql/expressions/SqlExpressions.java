// Stand-in for the framework's com._1c.dmf.sql.expressions package.
package com._1c.dmf.sql.expressions;

import static com._1c.dmf.sql.SqlFragment.concat;

import com._1c.dmf.sql.SqlFragment;
import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.operators.TableReference;

public final class SqlExpressions {
  private SqlExpressions() {}

  public static SqlFragment column(TableReference table, SqlIdentifier column) {
    return concat(table, ".", column);
  }

  public static SqlFragment column(TableReference table, String column) {
    return column(table, SqlIdentifier.name(column));
  }

  public static ConstantSqlExpression constant(Object value) {
    return new ConstantSqlExpression(value);
  }

  public static SqlFragment eq(SqlFragment left, SqlFragment right) {
    return concat(left, " = ", right);
  }
}
