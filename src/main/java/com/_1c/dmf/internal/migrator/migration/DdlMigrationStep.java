/*
 * Executes a fixed list of DDL operators one after another on the context's SQL connection. It
 * reports no control results and no stop request.
 */
package com._1c.dmf.internal.migrator.migration;

import com._1c.dmf.sql.SqlOperator;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

public class DdlMigrationStep implements IMigrationStep {
  private ImmutableList<SqlOperator> ddlOperators;

  public DdlMigrationStep(ImmutableList<SqlOperator> operators) {

    Preconditions.checkNotNull(operators, "operators must not be null");
    this.ddlOperators = operators;
  }

  @Override
  public MigrationStepResult run(MigrationContext context) {
    // Operators run in list order; if one throws, the later ones are not executed.
    for (SqlOperator operator : this.ddlOperators) {
      context.getSqlConnection().execute(operator);
    }
    return new MigrationStepResult();
  }
}
