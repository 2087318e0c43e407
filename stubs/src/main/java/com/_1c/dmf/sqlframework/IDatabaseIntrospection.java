// Stand-in for the framework's com._1c.dmf.sqlframework package: the schema as it is at the call.
package com._1c.dmf.sqlframework;

import com._1c.dmf.sql.operators.CreateIndexOperator;
import com._1c.dmf.sql.operators.CreateTableOperator;

import java.util.List;

public interface IDatabaseIntrospection {
  List<CreateTableOperator> getTables();

  List<CreateIndexOperator> getIndexes();

  List<String> getViewNames();
}
