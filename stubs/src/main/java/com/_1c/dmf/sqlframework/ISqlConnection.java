// Stand-in for the framework's com._1c.dmf.sqlframework package.
package com._1c.dmf.sqlframework;

import com._1c.dmf.sql.ISqlRowSet;
import com._1c.dmf.sql.SqlOperator;

import java.util.Map;

public interface ISqlConnection extends AutoCloseable {
  void execute(SqlOperator operator);

  /** Returns the number of rows changed. */
  int update(SqlOperator operator);

  /** The operator carries its own values; this model has no named parameters to bind. */
  ISqlRowSet executeQuery(SqlOperator operator, Map<String, Object> parameters);

  @Override
  void close();
}
