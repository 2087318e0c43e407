/*
 * Creates the kinds of migration steps: unconditional DDL, DDL guarded by existence conditions, a
 * single DML operator, clustered index changes, row-by-row server processing into a target table,
 * and control checks.
 */
package com._1c.dmf.internal.migrator.migration;

import com._1c.dmf.model.ControlStaticInfo;
import com._1c.dmf.source.IRow;
import com._1c.dmf.source.Source;
import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.SqlOperator;
import com._1c.dmf.sql.expressions.ConstantSqlExpression;

import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.annotation.Nullable;

public interface IMigrationStepFactory {

  IMigrationStep createDdlStep(List<SqlOperator> operators);

  IMigrationStep createDdlStepWithCondition(List<SqlOperatorWithConditions> operators);

  IMigrationStep createDmlStep(SqlOperator operator);

  IMigrationStep createChangeClusteredIndexes(List<ClusteredIndexInfo> indexes);

  /**
   * The filter may be null.
   */
  IMigrationStep createServerProcessing(
      SqlIdentifier targetTable,
      Source rowSource,
      @Nullable Predicate<IRow> filter,
      List<SqlIdentifier> columns,
      List<Function<IRow, ConstantSqlExpression>> values);

  /**
   * In BaseMigrationStepFactory, setting stopIfNegativeResult to true means a control that returns
   * any rows makes the running stage skip its remaining steps.
   */
  IMigrationStep createControlStep(
      ControlStaticInfo staticInfo,
      Source controlSource,
      List<Function<IRow, Object>> controlColumns,
      boolean stopIfNegativeResult);
}
