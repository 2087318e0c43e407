// Stand-in for the framework's com._1c.dmf.sql.types package: PostgreSQL column types.
package com._1c.dmf.sql.types;

import com._1c.dmf.sql.SqlFragment;

import java.util.List;

public final class CommonTypes {
  private CommonTypes() {}

  public static SqlFragment binaryData() {
    return new SqlFragment("bytea", List.of());
  }

  public static SqlFragment integer() {
    return new SqlFragment("integer", List.of());
  }

  public static SqlFragment string() {
    return new SqlFragment("text", List.of());
  }
}
