/*
 * Builds the schema creation steps of a migration from its model.
 */
package com._1c.dmf.internal.migrator.preparation;

import com._1c.dmf.internal.migrator.migration.IMigrationStep;
import com._1c.dmf.model.migration.MigrationModel;

import java.util.List;

public interface ISchemaCreationStepFactory {

    List<IMigrationStep> createSteps(MigrationModel model);
}
