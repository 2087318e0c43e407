// Stand-in for the framework's com._1c.dmf.sql package.
package com._1c.dmf.sql;

public enum DbObjectType {
  TABLE,
  COLUMN,
  INDEX,
  VIEW,
  CONSTRAINT
}
