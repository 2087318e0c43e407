/*
 * Defines the single run operation of a migration step and the result it returns. The result holds
 * a flag telling the caller to skip the remaining steps, plus the control results the step
 * produced.
 */
package com._1c.dmf.internal.migrator.migration;

import com._1c.dmf.migrator.ControlResult;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.io.Serializable;
import java.util.List;

/**
 * Step of data migration.
 *
 */
public interface IMigrationStep extends Serializable {

  MigrationStepResult run(MigrationContext context);

  class MigrationStepResult {
    private final boolean stopAfterThisStep;
    private final ImmutableList<ControlResult> controlResults;

    /**
     * The default result means keep going, with no control results.
     */
    public MigrationStepResult() {
      this(false);
    }

    /**
     * The varargs array is copied; with no arguments the result holds an empty list.
     */
    public MigrationStepResult(boolean stopAfterThisStep, ControlResult... controlResults) {
      this(stopAfterThisStep, ImmutableList.copyOf(controlResults));
    }

    public MigrationStepResult(
        boolean stopAfterThisStep, ImmutableList<ControlResult> controlResults) {
      Preconditions.checkNotNull(controlResults, "controlResults must not be null");
      this.stopAfterThisStep = stopAfterThisStep;
      this.controlResults = controlResults;
    }

    public boolean stopAfterThisStep() {
      return stopAfterThisStep;
    }

    public List<ControlResult> getControlResults() {
      return controlResults;
    }
  }
}
