/*
 * Executes its DML operators in order on the context's SQL connection and returns no control
 * results and no stop request.
 */
package com._1c.dmf.internal.migrator.migration;

import com._1c.dmf.sql.SqlOperator;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

public class DmlMigrationStep implements IMigrationStep {
  private ImmutableList<SqlOperator> dmlOperators;

  public DmlMigrationStep(Iterable<SqlOperator> operators) {

    Preconditions.checkNotNull(operators, "operators must not be null");
    // Copies any Iterable into an ImmutableList, which throws NullPointerException if an element
    // is null.
    this.dmlOperators = ImmutableList.copyOf(operators);
  }

  @Override
  public MigrationStepResult run(MigrationContext context) {

    for (SqlOperator operator : this.dmlOperators) {
      context.getSqlConnection().execute(operator);
    }

    return new MigrationStepResult();
  }
}
