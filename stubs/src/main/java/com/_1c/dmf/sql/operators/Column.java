// Stand-in for the framework's com._1c.dmf.sql.operators package: a column and its definition.
package com._1c.dmf.sql.operators;

import static com._1c.dmf.sql.SqlFragment.concat;

import com._1c.dmf.sql.SqlFragment;
import com._1c.dmf.sql.SqlIdentifier;

public class Column extends SqlFragment {
  private final SqlIdentifier name;

  Column(SqlIdentifier name, SqlFragment definition) {
    super(concat(name, " ", definition));
    this.name = name;
  }

  public SqlIdentifier getName() {
    return name;
  }
}
