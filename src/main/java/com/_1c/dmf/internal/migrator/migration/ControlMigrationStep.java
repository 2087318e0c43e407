/*
 * Runs a control query and collects its rows as values. Each row from the source becomes a list
 * built by applying every column function in order, and the collected lists become one
 * ControlResult. An empty row set means nothing is reported and this step never asks to stop.
 */
package com._1c.dmf.internal.migrator.migration;

import com._1c.dmf.migrator.ControlResult;
import com._1c.dmf.model.ControlStaticInfo;
import com._1c.dmf.source.IRow;
import com._1c.dmf.source.IRowSet;
import com._1c.dmf.source.Source;
import com.google.common.collect.ImmutableList;

import java.util.function.Function;

public class ControlMigrationStep implements IMigrationStep {

  private final boolean stopIfNegativeResult;
  private final ControlStaticInfo controlStaticInfo;
  private final ImmutableList<Function<IRow, Object>> controlColumns;
  private final Source controlSource;

  public ControlMigrationStep(
      boolean stopIfNegativeResult,
      ControlStaticInfo controlStaticInfo,
      ImmutableList<Function<IRow, Object>> controlColumns,
      Source controlSource) {
    this.stopIfNegativeResult = stopIfNegativeResult;
    this.controlStaticInfo = controlStaticInfo;
    this.controlColumns = controlColumns;
    this.controlSource = controlSource;
  }

  @Override
  public MigrationStepResult run(MigrationContext context) {
    ImmutableList.Builder<ImmutableList<Object>> controlResultBuilder = ImmutableList.builder();

    // Try-with-resources closes the row set even if a column function throws; in that case no
    // result is returned.
    try (IRowSet rowSet = context.getSourceProcessor().createRowSet(controlSource)) {
      while (rowSet.next()) {
        IRow row = rowSet.getRow();
        // ImmutableList rejects nulls, so a column function that returns null for any row ends the
        // step with a NullPointerException. Example: three rows and two functions give three lists
        // of two values each.
        controlResultBuilder.add(
            ImmutableList.copyOf(
                controlColumns.stream()
                    .map(column -> column.apply(row))
                    .iterator()));
      }
    }

    ImmutableList<ImmutableList<Object>> controlResult = controlResultBuilder.build();

    // Any row at all counts as a finding. The result then carries the ControlResult and asks to
    // stop only when stopIfNegativeResult was set.
    return !controlResult.isEmpty()
        ? new MigrationStepResult(
            stopIfNegativeResult,
            ControlResult.controlResult(controlStaticInfo, controlResult))
        : new MigrationStepResult();
  }
}
