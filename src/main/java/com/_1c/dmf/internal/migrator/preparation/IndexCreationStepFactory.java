/*
 * Splits the model's index objects into clustered and non-clustered ones and returns two steps.
 * The first is a conditional DDL step for the non-clustered indexes, and the second is the
 * database-specific step from createChangeClusteredIndexes for the clustered ones. Tables and
 * columns are skipped here, since SchemaCreationStepFactory creates them.
 */
package com._1c.dmf.internal.migrator.preparation;

import static com._1c.dmf.internal.migrator.DbObjectName.indexName;
import static com._1c.dmf.internal.migrator.migration.ClusteredIndexInfo.clusteredIndexInfo;
import static com._1c.dmf.internal.migrator.migration.Condition.ifNotExist;
import static com._1c.dmf.internal.migrator.migration.SqlOperatorWithConditions.sqlOperatorWithConditions;

import com._1c.dmf.internal.migrator.migration.ClusteredIndexInfo;
import com._1c.dmf.internal.migrator.migration.IMigrationStep;
import com._1c.dmf.internal.migrator.migration.IMigrationStepFactory;
import com._1c.dmf.internal.migrator.migration.SqlOperatorWithConditions;
import com._1c.dmf.model.migration.MigrationModel;
import com._1c.dmf.sql.DbObjectType;
import com._1c.dmf.sql.operators.CreateIndexOperator;
import com.google.common.collect.ImmutableList;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the model's indexes: the clustered ones as the DBMS does, the others where they do not
 * exist yet.
 */
public class IndexCreationStepFactory implements IIndexCreationStepFactory {

    @Inject
    private IMigrationStepFactory stepFactory;

    @Override
    public List<IMigrationStep> createSteps(MigrationModel model) {
        List<SqlOperatorWithConditions> indexes = new ArrayList<>();
        List<ClusteredIndexInfo> clusteredIndexes = new ArrayList<>();
        for (MigrationModel.SchemaObject object : model.schemaObjects()) {
            if (object.type() != DbObjectType.INDEX) {
                continue;
            }
            // The create operator of an index object must be a CreateIndexOperator, and anything
            // else fails with a ClassCastException.
            CreateIndexOperator index = (CreateIndexOperator) object.createOperator();
            if (index.isClustered()) {
                // Clustered indexes carry no existence condition here, and how they are created is
                // left to the database-specific factory.
                clusteredIndexes.add(clusteredIndexInfo(index.getIndexName(), index.getTableName(),
                        index.isUnique(), index.getColumns(), index.getNonKeyColumns(), index.getTableSpace()));
            } else {
                // The condition skips an index that already exists, so a rerun does not create it
                // again.
                indexes.add(sqlOperatorWithConditions(index,
                        ifNotExist(indexName(index.getTableName(), index.getIndexName()))));
            }
        }
        // Both steps are returned, non-clustered first, even when a list is empty.
        return ImmutableList.of(stepFactory.createDdlStepWithCondition(indexes),
                stepFactory.createChangeClusteredIndexes(clusteredIndexes));
    }
}
