/*
 * Builds the concrete migration step objects behind IMigrationStepFactory. Each incoming list is
 * copied into an ImmutableList, so the step keeps its own fixed snapshot of the operators, columns
 * or functions it was given. The class is abstract and does not define
 * createChangeClusteredIndexes, so each subclass must supply that step.
 */
package com._1c.dmf.internal.migrator.migration;

import com._1c.dmf.model.ControlStaticInfo;
import com._1c.dmf.source.IRow;
import com._1c.dmf.source.Source;
import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.SqlOperator;
import com._1c.dmf.sql.expressions.ConstantSqlExpression;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.annotation.Nullable;

public abstract class BaseMigrationStepFactory implements IMigrationStepFactory {

  @Override
  public IMigrationStep createDdlStep(List<SqlOperator> operators) {
    return new DdlMigrationStep(ImmutableList.copyOf(operators));
  }

  @Override
  public IMigrationStep createDdlStepWithCondition(List<SqlOperatorWithConditions> operators) {
    return new DdlWithConditionMigrationStep(ImmutableList.copyOf(operators));
  }

  @Override
  public IMigrationStep createDmlStep(SqlOperator operator) {
    // A single DML operator is wrapped in a one-element list because DmlMigrationStep runs a list.
    // ImmutableList.of rejects null, so a null operator fails here.
    return new DmlMigrationStep(ImmutableList.of(operator));
  }

  @Override
  public IMigrationStep createServerProcessing(
      SqlIdentifier targetTable,
      Source rowSource,
      @Nullable Predicate<IRow> filter,
      List<SqlIdentifier> columns,
      List<Function<IRow, ConstantSqlExpression>> columnFunctions) {
    // The filter may be null and is passed through as is; only the two lists are copied.
    return new ServerProcessingMigrationStep(
        targetTable,
        rowSource,
        filter,
        ImmutableList.copyOf(columns),
        ImmutableList.copyOf(columnFunctions));
  }

  @Override
  public IMigrationStep createControlStep(
      ControlStaticInfo staticInfo,
      Source controlSource,
      List<Function<IRow, Object>> controlColumns,
      boolean stopIfNegativeResult) {
    // The argument order differs from this method's parameters: the step's constructor takes the
    // stop flag first.
    return new ControlMigrationStep(
        stopIfNegativeResult,
        staticInfo,
        ImmutableList.copyOf(controlColumns),
        controlSource);
  }
}
