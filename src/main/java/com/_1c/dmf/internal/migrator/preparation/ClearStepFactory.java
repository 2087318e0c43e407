/*
 * Builds one DDL step that drops the old objects the commit moved aside, under their temporary
 * names. It gets those names from CommitStepFactory.temporaryNames with the same model and
 * snapshot, so it names the same objects the commit renamed.
 */
package com._1c.dmf.internal.migrator.preparation;

import static com._1c.dmf.internal.migrator.DbObjectName.objectName;
import static com._1c.dmf.internal.migrator.migration.Condition.ifExist;
import static com._1c.dmf.internal.migrator.migration.SqlOperatorWithConditions.sqlOperatorWithConditions;
import static com._1c.dmf.sql.operators.SqlOperators.drop;

import com._1c.dmf.internal.migrator.migration.IMigrationStep;
import com._1c.dmf.internal.migrator.migration.IMigrationStepFactory;
import com._1c.dmf.internal.migrator.migration.SqlOperatorWithConditions;
import com._1c.dmf.model.migration.MigrationModel;
import com.google.common.collect.ImmutableList;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

/**
 * Drops the objects that the commit renamed away.
 */
public class ClearStepFactory implements IClearStepFactory {

    @Inject
    private IMigrationStepFactory stepFactory;

    @Override
    public List<IMigrationStep> createSteps(MigrationModel model, DatabaseObjectCollection databaseObjects) {
        List<SqlOperatorWithConditions> drops = new ArrayList<>();
        // Each drop runs only if the temporary object exists, so an object whose commit rename was
        // skipped leaves nothing to drop and the step passes over it.
        CommitStepFactory.temporaryNames(model, databaseObjects).forEach((object, temporaryName) ->
                drops.add(sqlOperatorWithConditions(drop(object.type(), object.tableName(), temporaryName),
                        ifExist(objectName(object.type(), object.tableName(), temporaryName)))));
        return ImmutableList.of(stepFactory.createDdlStepWithCondition(drops));
    }
}
