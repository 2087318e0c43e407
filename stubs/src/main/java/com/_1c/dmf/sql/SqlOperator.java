// Stand-in for the framework's com._1c.dmf.sql package: a statement that a connection runs.
package com._1c.dmf.sql;

public class SqlOperator extends SqlFragment {
  public SqlOperator(SqlFragment statement) {
    super(statement);
  }
}
