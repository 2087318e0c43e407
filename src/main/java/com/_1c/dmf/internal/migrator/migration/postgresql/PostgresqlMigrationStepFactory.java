/*
 * For each clustered index description, emits a plain index creation followed by a cluster
 * operator on that table and index, and puts all of them in one DDL step.
 */
package com._1c.dmf.internal.migrator.migration.postgresql;

import static com._1c.dmf.sql.operators.SqlOperators.clusterOn;
import static com._1c.dmf.sql.operators.SqlOperators.createIndex;

import com._1c.dmf.internal.migrator.migration.BaseMigrationStepFactory;
import com._1c.dmf.internal.migrator.migration.ClusteredIndexInfo;
import com._1c.dmf.internal.migrator.migration.IMigrationStep;
import com._1c.dmf.sql.SqlOperator;

import java.util.ArrayList;
import java.util.List;

/**
 * PostgreSQL has no clustered index: the index is created and marked as the table's clustering
 * index.
 */
public class PostgresqlMigrationStepFactory extends BaseMigrationStepFactory {

  @Override
  public IMigrationStep createChangeClusteredIndexes(List<ClusteredIndexInfo> indexes) {
    final List<SqlOperator> operators = new ArrayList<>();
    for (ClusteredIndexInfo index : indexes) {
      operators.add(
          createIndex(
              index.getName().getParentName(),
              index.getName().getName(),
              index.isUnique(),
              false,
              index.getColumns(),
              index.getNonKeyColumns(),
              index.getIndexTableSpace()));
      // The cluster operator names the index just created, so it must follow it. Two indexes give
      // four operators, in the order create, cluster, create, cluster.
      operators.add(clusterOn(index.getName().getParentName(), index.getName().getName()));
    }
    return createDdlStep(operators);
  }
}
