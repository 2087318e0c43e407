// Stand-in for the framework's com._1c.dmf.common package.
package com._1c.dmf.common;

public enum DatabaseType {
  MS_SQL_SERVER,
  POSTGRESQL,
  IBM_DB2,
  ORACLE
}
