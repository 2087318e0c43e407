/*
 * Turns each data transfer of the model, in model order, into one server processing step that
 * reads the transfer's source and inserts into its target table.
 */
package com._1c.dmf.internal.migrator.preparation;

import com._1c.dmf.internal.migrator.migration.IMigrationStep;
import com._1c.dmf.internal.migrator.migration.IMigrationStepFactory;
import com._1c.dmf.model.migration.MigrationModel;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

/**
 * One server processing step per data transfer of the model.
 */
public class DataTransferStepFactory implements IDataTransferStepFactory {

    @Inject
    private IMigrationStepFactory stepFactory;

    @Override
    public List<IMigrationStep> createSteps(MigrationModel model) {
        List<IMigrationStep> steps = new ArrayList<>();
        for (MigrationModel.DataTransfer transfer : model.dataTransfers()) {
            // The filter is passed on as given, so a null one reaches the step factory unchanged.
            // The value functions are copied with List.copyOf, which throws on a null entry.
            steps.add(stepFactory.createServerProcessing(transfer.targetTable(), transfer.source(),
                    transfer.filter(), transfer.columns(), List.copyOf(transfer.values())));
        }
        return steps;
    }
}
