/*
 * Builds one DDL step that drops each object the model creates, under its new name, and each only
 * if it exists.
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
 * Drops every new object of the model, in reverse model order, so indexes and columns go before
 * their tables.
 */
public class RevertStepFactory implements IRevertStepFactory {

    @Inject
    private IMigrationStepFactory stepFactory;

    @Override
    public List<IMigrationStep> createSteps(MigrationModel model) {
        List<SqlOperatorWithConditions> drops = new ArrayList<>();
        for (MigrationModel.SchemaObject object : ImmutableList.copyOf(model.schemaObjects()).reverse()) {
            // The existence check skips objects that were never created, so a revert after a
            // partial run drops only what exists.
            drops.add(sqlOperatorWithConditions(drop(object.type(), object.tableName(), object.name()),
                    ifExist(objectName(object.type(), object.tableName(), object.name()))));
        }
        return ImmutableList.of(stepFactory.createDdlStepWithCondition(drops));
    }
}
