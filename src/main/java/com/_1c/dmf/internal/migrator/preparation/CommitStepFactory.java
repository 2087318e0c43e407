/*
 * Builds the commit as two conditional DDL steps. The first moves each replaced object to a
 * temporary name, and the second gives each new object the name that was freed. Both lists come
 * from temporaryNames, which ClearStepFactory also calls to find what to drop later.
 */
package com._1c.dmf.internal.migrator.preparation;

import static com._1c.dmf.internal.migrator.DbObjectName.objectName;
import static com._1c.dmf.internal.migrator.migration.Condition.ifExist;
import static com._1c.dmf.internal.migrator.migration.Condition.ifNotExist;
import static com._1c.dmf.internal.migrator.migration.SqlOperatorWithConditions.sqlOperatorWithConditions;
import static com._1c.dmf.sql.operators.SqlOperators.rename;

import com._1c.dmf.common.UnexpectedEnumValueException;
import com._1c.dmf.internal.migrator.DbObjectName;
import com._1c.dmf.internal.migrator.migration.IMigrationStep;
import com._1c.dmf.internal.migrator.migration.IMigrationStepFactory;
import com._1c.dmf.internal.migrator.migration.SqlOperatorWithConditions;
import com._1c.dmf.model.migration.MigrationModel;
import com._1c.dmf.sql.SqlIdentifier;
import com.google.common.collect.ImmutableList;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each new object that replaces an existing one takes its name; the existing one is renamed to a
 * temporary name and kept until the migration is deleted.
 */
public class CommitStepFactory implements ICommitStepFactory {

    @Inject
    private IMigrationStepFactory stepFactory;

    @Override
    public List<IMigrationStep> createSteps(MigrationModel model, DatabaseObjectCollection databaseObjects) {
        List<SqlOperatorWithConditions> renamesAway = new ArrayList<>();
        List<SqlOperatorWithConditions> renamesToReplaced = new ArrayList<>();
        // For a new table products_v2 replacing products with temporary name T, step one renames
        // products to T and step two renames products_v2 to products.
        temporaryNames(model, databaseObjects).forEach((object, temporaryName) -> {
            DbObjectName name = objectName(object.type(), object.tableName(), object.name());
            DbObjectName replacedName = objectName(object.type(), object.tableName(), object.replacedName());
            // This runs only when both the old and the new object exist, so if the new one was
            // never created the old one keeps its name.
            renamesAway.add(sqlOperatorWithConditions(
                    rename(object.type(), object.tableName(), object.replacedName(), temporaryName),
                    ifExist(replacedName), ifExist(name)));
            // This runs only when the new object exists and the old name is free. Run a second
            // time after a full commit, products_v2 no longer exists, so both renames are skipped.
            renamesToReplaced.add(sqlOperatorWithConditions(
                    rename(object.type(), object.tableName(), object.name(), object.replacedName()),
                    ifExist(name), ifNotExist(replacedName)));
        });
        // Two steps, as a step checks its conditions against the database as it was before the step.
        return ImmutableList.of(stepFactory.createDdlStepWithCondition(renamesAway),
                stepFactory.createDdlStepWithCondition(renamesToReplaced));
    }

    /**
     * The temporary name of each object that replaces another, in model order.
     */
    static Map<MigrationModel.SchemaObject, SqlIdentifier> temporaryNames(MigrationModel model,
            DatabaseObjectCollection databaseObjects) {
        // A new manager is made on each call, and it is given the snapshot, not the live database.
        TemporaryNamesManager temporaryNamesManager = new TemporaryNamesManager(databaseObjects);
        // LinkedHashMap keeps the model order, which sets the order of the renames and of the
        // drops.
        Map<MigrationModel.SchemaObject, SqlIdentifier> result = new LinkedHashMap<>();
        for (MigrationModel.SchemaObject object : model.schemaObjects()) {
            // Objects that replace nothing need no temporary name and are left out.
            if (object.replacedName() == null) {
                continue;
            }
            switch (object.type()) {
                case TABLE:
                    result.put(object, temporaryNamesManager.getNextTempTableName());
                    break;
                case COLUMN:
                    // Unlike a table or index name, a column's temporary name is asked for per
                    // table.
                    result.put(object, temporaryNamesManager.getNextTempColumnName(object.tableName()));
                    break;
                case INDEX:
                    result.put(object, temporaryNamesManager.getNextTempIndexName());
                    break;
                default:
                    // Any other object type with a replaced name fails the whole build with an
                    // exception instead of being skipped.
                    throw new UnexpectedEnumValueException(object.type());
            }
        }
        return result;
    }
}
