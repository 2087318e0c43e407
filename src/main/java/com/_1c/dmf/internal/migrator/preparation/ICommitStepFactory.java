package com._1c.dmf.internal.migrator.preparation;

import com._1c.dmf.internal.migrator.migration.IMigrationStep;
import com._1c.dmf.model.migration.MigrationModel;

import java.util.List;

/**
 * Builds the steps that put the new objects in place under the replaced names.
 */
public interface ICommitStepFactory {

    /**
     * The temporary names are taken against the given snapshot.
     */
    List<IMigrationStep> createSteps(MigrationModel model, DatabaseObjectCollection databaseObjects);
}
