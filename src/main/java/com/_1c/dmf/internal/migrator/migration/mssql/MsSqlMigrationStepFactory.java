/*
 * Turns each clustered index description into one create-index operator with the clustered flag
 * set, and puts them all in one DDL step.
 */
package com._1c.dmf.internal.migrator.migration.mssql;

import static com._1c.dmf.sql.operators.SqlOperators.createIndex;

import com._1c.dmf.internal.migrator.migration.BaseMigrationStepFactory;
import com._1c.dmf.internal.migrator.migration.ClusteredIndexInfo;
import com._1c.dmf.internal.migrator.migration.IMigrationStep;
import com._1c.dmf.sql.SqlOperator;

import java.util.ArrayList;
import java.util.List;

/**
 * MS SQL Server creates each index as a clustered one.
 */
public class MsSqlMigrationStepFactory extends BaseMigrationStepFactory {

  @Override
  public IMigrationStep createChangeClusteredIndexes(List<ClusteredIndexInfo> indexes) {
    final List<SqlOperator> operators = new ArrayList<>();
    for (ClusteredIndexInfo index : indexes) {
      // Each description gives exactly one operator, in list order, where the PostgreSQL factory
      // gives two. An empty list is still passed on to createDdlStep.
      operators.add(
          createIndex(
              index.getName().getParentName(),
              index.getName().getName(),
              index.isUnique(),
              true,
              index.getColumns(),
              index.getNonKeyColumns(),
              index.getIndexTableSpace()));
    }
    return createDdlStep(operators);
  }
}
