/*
 * Assembles a migration from a model by asking each injected step factory for its steps and
 * grouping them into four immutable lists: the main run, commit, clear and revert. The main run
 * concatenates the schema creation, data transfer, data modification, index creation and control
 * steps in that order. Commit and clear share one snapshot of the database taken from the
 * introspection, while revert works from the model alone.
 */
package com._1c.dmf.internal.migrator.migration;

import com._1c.dmf.internal.migrator.preparation.DatabaseObjectCollection;
import com._1c.dmf.internal.migrator.preparation.IClearStepFactory;
import com._1c.dmf.internal.migrator.preparation.ICommitStepFactory;
import com._1c.dmf.internal.migrator.preparation.IControlStepFactory;
import com._1c.dmf.internal.migrator.preparation.IDataModificationStepFactory;
import com._1c.dmf.internal.migrator.preparation.IDataTransferStepFactory;
import com._1c.dmf.internal.migrator.preparation.IIndexCreationStepFactory;
import com._1c.dmf.internal.migrator.preparation.IRevertStepFactory;
import com._1c.dmf.internal.migrator.preparation.ISchemaCreationStepFactory;
import com._1c.dmf.model.migration.MigrationModel;
import com._1c.dmf.sqlframework.IDatabaseIntrospection;
import com.google.common.collect.ImmutableList;
import com.google.inject.Inject;

/**
 * Builds the four stages of a migration from the step factories.
 */
public class MigrationFactory implements IMigrationFactory {

  /**
   * Guice fills these fields by injection after construction, so an instance made with new instead
   * of through the injector has every one of them null.
   */
  @Inject private ISchemaCreationStepFactory schemaCreationStepFactory;
  @Inject private IDataTransferStepFactory dataTransferStepFactory;
  @Inject private IDataModificationStepFactory dataModificationStepFactory;
  @Inject private IIndexCreationStepFactory indexCreationStepFactory;
  @Inject private IControlStepFactory controlStepFactory;
  @Inject private ICommitStepFactory commitStepFactory;
  @Inject private IRevertStepFactory revertStepFactory;
  @Inject private IClearStepFactory clearStepFactory;

  @Override
  public IMigration createMigration(MigrationModel model, IDatabaseIntrospection introspection) {
    // Commit and clear name the same temporary objects, so both see one snapshot.
    final DatabaseObjectCollection databaseObjects = new DatabaseObjectCollection(introspection);

    // Tables and columns are created before any data is copied into them, and controls come last
    // so they see the data after every change.
    return new Migration(
        ImmutableList.<IMigrationStep>builder()
            .addAll(schemaCreationStepFactory.createSteps(model))
            .addAll(dataTransferStepFactory.createSteps(model))
            .addAll(dataModificationStepFactory.createSteps(model))
            .addAll(indexCreationStepFactory.createSteps(model))
            .addAll(controlStepFactory.createSteps(model))
            .build(),
        ImmutableList.copyOf(commitStepFactory.createSteps(model, databaseObjects)),
        ImmutableList.copyOf(clearStepFactory.createSteps(model, databaseObjects)),
        ImmutableList.copyOf(revertStepFactory.createSteps(model)));
  }
}
