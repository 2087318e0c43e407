/*
 * Builds one conditional DDL step holding the create operators of the model's tables and columns,
 * in model order. Index objects are left to IndexCreationStepFactory.
 */
package com._1c.dmf.internal.migrator.preparation;

import static com._1c.dmf.internal.migrator.DbObjectName.objectName;
import static com._1c.dmf.internal.migrator.migration.Condition.ifNotExist;
import static com._1c.dmf.internal.migrator.migration.SqlOperatorWithConditions.sqlOperatorWithConditions;

import com._1c.dmf.internal.migrator.migration.IMigrationStep;
import com._1c.dmf.internal.migrator.migration.IMigrationStepFactory;
import com._1c.dmf.internal.migrator.migration.SqlOperatorWithConditions;
import com._1c.dmf.model.migration.MigrationModel;
import com._1c.dmf.sql.DbObjectType;
import com.google.common.collect.ImmutableList;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the model's new tables and columns, in model order, each only where it does not exist yet.
 */
public class SchemaCreationStepFactory implements ISchemaCreationStepFactory {

    @Inject
    private IMigrationStepFactory stepFactory;

    @Override
    public List<IMigrationStep> createSteps(MigrationModel model) {
        List<SqlOperatorWithConditions> operators = new ArrayList<>();
        for (MigrationModel.SchemaObject object : model.schemaObjects()) {
            // Indexes are left out here and made by a later step, after the data transfer and data
            // modification steps.
            if (object.type() == DbObjectType.TABLE || object.type() == DbObjectType.COLUMN) {
                // Each create runs only if the object does not exist yet, so a rerun after a
                // partial run creates just the missing ones. A column's condition names its table
                // as well as the column itself.
                operators.add(sqlOperatorWithConditions(object.createOperator(),
                        ifNotExist(objectName(object.type(), object.tableName(), object.name()))));
            }
        }
        return ImmutableList.of(stepFactory.createDdlStepWithCondition(operators));
    }
}
