// Stand-in for the framework's com._1c.dmf.sql package: the name of a database object.
package com._1c.dmf.sql;

import java.io.Serializable;
import java.util.Locale;

/** Names equal ignoring case, as PostgreSQL folds unquoted names to lower case. */
public final class SqlIdentifier implements Serializable {
  private final String name;

  private SqlIdentifier(String name) {
    this.name = name;
  }

  public static SqlIdentifier name(String name) {
    return new SqlIdentifier(name);
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof SqlIdentifier && name.equalsIgnoreCase(((SqlIdentifier) other).name);
  }

  @Override
  public int hashCode() {
    return name.toLowerCase(Locale.ROOT).hashCode();
  }

  @Override
  public String toString() {
    return name;
  }
}
