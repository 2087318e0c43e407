/*
 * Wraps each data modification operator of the model in its own DML step, in model order. A model
 * with none gives an empty, modifiable list.
 */
package com._1c.dmf.internal.migrator.preparation;

import com._1c.dmf.internal.migrator.migration.IMigrationStep;
import com._1c.dmf.internal.migrator.migration.IMigrationStepFactory;
import com._1c.dmf.model.migration.MigrationModel;
import com._1c.dmf.sql.SqlOperator;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

/**
 * One DML step per data modification of the model.
 */
public class DataModificationStepFactory implements IDataModificationStepFactory {

    @Inject
    private IMigrationStepFactory stepFactory;

    @Override
    public List<IMigrationStep> createSteps(MigrationModel model) {
        List<IMigrationStep> steps = new ArrayList<>();
        for (SqlOperator operator : model.dataModifications()) {
            steps.add(stepFactory.createDmlStep(operator));
        }
        return steps;
    }
}
