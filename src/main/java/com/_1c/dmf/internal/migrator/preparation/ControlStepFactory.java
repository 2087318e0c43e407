/*
 * Turns each control of the model, in model order, into one control step, passing on its static
 * info, its source, its column functions and its stop-on-negative flag.
 */
package com._1c.dmf.internal.migrator.preparation;

import com._1c.dmf.internal.migrator.migration.IMigrationStep;
import com._1c.dmf.internal.migrator.migration.IMigrationStepFactory;
import com._1c.dmf.model.migration.MigrationModel;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

/**
 * One control step per control of the model.
 */
public class ControlStepFactory implements IControlStepFactory {

    @Inject
    private IMigrationStepFactory stepFactory;

    @Override
    public List<IMigrationStep> createSteps(MigrationModel model) {
        List<IMigrationStep> steps = new ArrayList<>();
        for (MigrationModel.Control control : model.controls()) {
            // List.copyOf makes an unmodifiable copy and throws on a null column function.
            steps.add(stepFactory.createControlStep(control.staticInfo(), control.source(),
                    List.copyOf(control.columns()), control.stopIfNegativeResult()));
        }
        return steps;
    }
}
