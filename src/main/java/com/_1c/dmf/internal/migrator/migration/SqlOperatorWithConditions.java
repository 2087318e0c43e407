/*
 * Pairs one SQL operator with an immutable list of conditions, and is built only through the
 * static factory.
 */
package com._1c.dmf.internal.migrator.migration;

import com._1c.dmf.sql.SqlOperator;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.io.Serializable;

/**
 * An operator that runs only when all of its conditions hold; with no conditions it always runs.
 */
public class SqlOperatorWithConditions implements Serializable {

  private final SqlOperator sqlOperator;
  private final ImmutableList<Condition> conditions;

  public static SqlOperatorWithConditions sqlOperatorWithConditions(
      SqlOperator sqlOperator, Condition... conditions) {
    // Copying the varargs array keeps later changes to the caller's array from reaching this
    // object. Guava's copyOf throws on a null condition, and no arguments give an empty list.
    return new SqlOperatorWithConditions(sqlOperator, ImmutableList.copyOf(conditions));
  }

  private SqlOperatorWithConditions(SqlOperator sqlOperator, ImmutableList<Condition> conditions) {
    Preconditions.checkNotNull(sqlOperator, "sqlOperator must not be null");
    this.sqlOperator = sqlOperator;
    this.conditions = conditions;
  }

  public SqlOperator getSqlOperator() {
    return sqlOperator;
  }

  public ImmutableList<Condition> getConditions() {
    return conditions;
  }
}
