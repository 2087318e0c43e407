// Stand-in for the framework's com._1c.dmf.sql package: the rows of a query.
package com._1c.dmf.sql;

public interface ISqlRowSet extends AutoCloseable {
  boolean next();

  byte[] getBytes(SqlIdentifier column);

  Object getObject(SqlIdentifier column);

  @Override
  void close();
}
