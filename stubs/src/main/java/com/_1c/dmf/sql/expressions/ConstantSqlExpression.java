// Stand-in for the framework's com._1c.dmf.sql.expressions package: a value passed as a JDBC parameter.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlFragment;

import java.util.Collections;

public class ConstantSqlExpression extends SqlFragment {
  ConstantSqlExpression(Object value) {
    super("?", Collections.singletonList(value));
  }
}
