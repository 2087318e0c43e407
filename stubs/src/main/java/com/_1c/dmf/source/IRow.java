// Stand-in for the framework's com._1c.dmf.source package.
package com._1c.dmf.source;

public interface IRow {
  /** The value of the row's column of that name. */
  Object getValue(String columnName);
}
