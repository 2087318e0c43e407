// Stand-in for the framework's com._1c.dmf.sql package: PostgreSQL text with its JDBC parameter values.
package com._1c.dmf.sql;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SqlFragment implements Serializable {
  private final String text;
  private final ArrayList<Object> parameters;

  public SqlFragment(String text, List<?> parameters) {
    this.text = text;
    this.parameters = new ArrayList<>(parameters);
  }

  protected SqlFragment(SqlFragment fragment) {
    this(fragment.text, fragment.parameters);
  }

  /** Fragments go in with their parameters, anything else as its text. */
  public static SqlFragment concat(Object... parts) {
    StringBuilder text = new StringBuilder();
    List<Object> parameters = new ArrayList<>();
    for (Object part : parts) {
      if (part instanceof SqlFragment) {
        text.append(((SqlFragment) part).text);
        parameters.addAll(((SqlFragment) part).parameters);
      } else {
        text.append(part);
      }
    }
    return new SqlFragment(text.toString(), parameters);
  }

  public static SqlFragment join(String separator, List<?> parts) {
    List<Object> joined = new ArrayList<>();
    for (Object part : parts) {
      if (!joined.isEmpty()) {
        joined.add(separator);
      }
      joined.add(part);
    }
    return concat(joined.toArray());
  }

  public String getText() {
    return text;
  }

  public List<Object> getParameters() {
    return parameters;
  }

  @Override
  public String toString() {
    return text;
  }
}
