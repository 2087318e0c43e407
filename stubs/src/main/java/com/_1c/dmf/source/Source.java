// Stand-in for the framework's com._1c.dmf.source package: rows that a select operator yields.
package com._1c.dmf.source;

import com._1c.dmf.sql.SqlOperator;

import java.io.Serializable;

public record Source(SqlOperator query) implements Serializable {}
