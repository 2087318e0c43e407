// Stand-in for the framework's com._1c.dmf.sql.operators package: a table named in a query.
package com._1c.dmf.sql.operators;

import com._1c.dmf.sql.SqlFragment;

import java.util.List;

public class TableReference extends SqlFragment {
  TableReference(String name) {
    super(name, List.of());
  }
}
