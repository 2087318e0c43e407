// Stand-in for the framework's com._1c.dmf.source package: a row filter that a stored migration keeps.
package com._1c.dmf.source;

import java.io.Serializable;
import java.util.function.Predicate;

public interface RowFilter extends Predicate<IRow>, Serializable {}
