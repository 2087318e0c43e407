// Stand-in for the framework's com._1c.dmf.source package.
package com._1c.dmf.source;

public interface IRowSet extends AutoCloseable {
  boolean next();

  /** The current row. */
  IRow getRow();

  @Override
  void close();
}
