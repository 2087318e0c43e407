/*
 * Holds four ordered step lists, one per stage, and runs a stage on request: execute returns the
 * control results gathered, while commit, revert and clear discard them. Each run opens its own
 * SQL connection from the data source. It builds one MigrationContext from that connection, the
 * data source's introspection and a source processor made for that connection, then runs the
 * stage's steps in order with that shared context. The connection is closed when the stage ends,
 * whether normally or by exception.
 */
package com._1c.dmf.internal.migrator.migration;

import com._1c.dmf.migrator.ControlResult;
import com._1c.dmf.sourceframework.ISourceProcessorFactory;
import com._1c.dmf.sqlframework.ISqlConnection;
import com._1c.dmf.sqlframework.ISqlDataSource;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Stores all DML and DDL statements required to perform full iteration of a data migration.
 *
 */
public class Migration implements IMigration {

  private ImmutableList<IMigrationStep> executeStage;
  private ImmutableList<IMigrationStep> commitStage;
  private ImmutableList<IMigrationStep> clearStage;
  private ImmutableList<IMigrationStep> revertStage;

  /**
   * All four stage lists must be non-null. They may be empty, in which case running that stage
   * only opens a connection, builds the context and closes it.
   */
  public Migration(
      ImmutableList<IMigrationStep> executeStage,
      ImmutableList<IMigrationStep> commitStage,
      ImmutableList<IMigrationStep> clearStage,
      ImmutableList<IMigrationStep> revertStage) {
    Preconditions.checkNotNull(executeStage, "executeStage must not be null");
    Preconditions.checkNotNull(commitStage, "commitStage must not be null");
    Preconditions.checkNotNull(clearStage, "clearStage must not be null");
    Preconditions.checkNotNull(revertStage, "revertStage must not be null");

    this.executeStage = executeStage;
    this.commitStage = commitStage;
    this.clearStage = clearStage;
    this.revertStage = revertStage;
  }

  @Override
  public List<ControlResult> execute(
      ISqlDataSource sqlDataSource,
      ISourceProcessorFactory sourceProcessorFactory) {
    return executeSteps(sqlDataSource, sourceProcessorFactory, executeStage);
  }

  @Override
  public void commit(ISqlDataSource sqlDataSource, ISourceProcessorFactory sourceProcessorFactory) {
    executeSteps(sqlDataSource, sourceProcessorFactory, commitStage);
  }

  @Override
  public void revert(ISqlDataSource sqlDataSource, ISourceProcessorFactory sourceProcessorFactory) {
    executeSteps(sqlDataSource, sourceProcessorFactory, revertStage);
  }

  @Override
  public void clear(ISqlDataSource sqlDataSource, ISourceProcessorFactory sourceProcessorFactory) {
    executeSteps(sqlDataSource, sourceProcessorFactory, clearStage);
  }

  private List<ControlResult> executeSteps(
      ISqlDataSource sqlDataSource,
      ISourceProcessorFactory sourceProcessorFactory,
      ImmutableList<IMigrationStep> steps) {

    final ImmutableList.Builder<ControlResult> results = ImmutableList.builder();

    // An exception from a step propagates after the connection is closed, and the results gathered
    // so far are lost.
    try (ISqlConnection sqlConnection = sqlDataSource.getSqlConnection()) {
      final MigrationContext migrationContext =
          MigrationContext.migrationContext(
              sqlConnection,
              sqlDataSource.getIntrospection(),
              sourceProcessorFactory.create(sqlConnection));

      // Step results are appended in step order. A step that asks to stop still has its own
      // control results kept, and every step after it is skipped. Example: if step 2 of 4 stops,
      // the results come from steps 1 and 2 only.
      for (IMigrationStep step : steps) {
        final IMigrationStep.MigrationStepResult stepResult = step.run(migrationContext);

        results.addAll(stepResult.getControlResults());

        if (stepResult.stopAfterThisStep()) break;
      }
    }

    return results.build();
  }
}
