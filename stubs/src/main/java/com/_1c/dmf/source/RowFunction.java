// Stand-in for the framework's com._1c.dmf.source package: a function of a row that a stored migration keeps.
package com._1c.dmf.source;

import java.io.Serializable;
import java.util.function.Function;

public interface RowFunction<T> extends Function<IRow, T>, Serializable {}
