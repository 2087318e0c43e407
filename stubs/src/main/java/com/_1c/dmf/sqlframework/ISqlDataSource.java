// Stand-in for the framework's com._1c.dmf.sqlframework package.
package com._1c.dmf.sqlframework;

public interface ISqlDataSource {
  /** A new connection, which the caller closes. */
  ISqlConnection getSqlConnection();

  IDatabaseIntrospection getIntrospection();
}
