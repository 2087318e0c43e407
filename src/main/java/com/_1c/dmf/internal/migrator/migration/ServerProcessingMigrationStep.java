/*
 * Copies rows from a source into a table with one INSERT per row, computing each inserted value on
 * the application side. The source is opened as a row set through the context's source processor.
 * Each row is tested against the optional filter, turned into constant values by the column
 * functions, and written through the context's SQL connection before the next row is read. A new
 * MigrationStepResult is returned whatever the number of rows.
 */
package com._1c.dmf.internal.migrator.migration;

import static com._1c.dmf.sql.operators.SqlOperators.assign;
import static com._1c.dmf.sql.operators.SqlOperators.columns;
import static com._1c.dmf.sql.operators.SqlOperators.dual;
import static com._1c.dmf.sql.operators.SqlOperators.from;
import static com._1c.dmf.sql.operators.SqlOperators.insert;
import static com._1c.dmf.sql.operators.SqlOperators.into;
import static com._1c.dmf.sql.operators.SqlOperators.select;

import com._1c.dmf.source.IRow;
import com._1c.dmf.source.IRowSet;
import com._1c.dmf.source.Source;
import com._1c.dmf.sql.SqlFragment;
import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.expressions.ConstantSqlExpression;
import com._1c.dmf.sql.operators.TableReference;
import com.google.common.collect.ImmutableList;

import java.util.function.Function;
import java.util.function.Predicate;

import javax.annotation.Nullable;

/**
 * Inserts a row into the target table for each source row that the filter keeps, each column
 * getting the value of its function.
 */
public class ServerProcessingMigrationStep implements IMigrationStep {

  private final SqlIdentifier targetTable;
  private final Source rowSource;
  @Nullable private final Predicate<IRow> filter;
  private final ImmutableList<SqlIdentifier> columns;
  private final ImmutableList<Function<IRow, ConstantSqlExpression>> columnFunctions;

  public ServerProcessingMigrationStep(
      SqlIdentifier targetTable,
      Source rowSource,
      @Nullable Predicate<IRow> filter,
      ImmutableList<SqlIdentifier> columns,
      ImmutableList<Function<IRow, ConstantSqlExpression>> columnFunctions) {
    this.targetTable = targetTable;
    this.rowSource = rowSource;
    this.filter = filter;
    this.columns = columns;
    this.columnFunctions = columnFunctions;
  }

  /**
   * The row set is closed even when a function throws.
   */
  @Override
  public MigrationStepResult run(MigrationContext context) {
    // The target and the column list are the same for every row, so they are built once before the
    // loop.
    final TableReference target = into(targetTable.toString());
    final SqlFragment targetColumns = columns(columns.toArray(new SqlIdentifier[0]));

    try (IRowSet rowSet = context.getSourceProcessor().createRowSet(rowSource)) {
      while (rowSet.next()) {
        IRow row = rowSet.getRow();
        // A null filter keeps every row.
        if (filter != null && !filter.test(row)) {
          continue;
        }

        // Value i pairs column i with function i applied to the row, so columnFunctions must hold
        // at least as many entries as columns.
        SqlFragment[] values = new SqlFragment[columns.size()];
        for (int i = 0; i < values.length; i++) {
          values[i] = assign(columns.get(i), columnFunctions.get(i).apply(row));
        }
        // Each kept row is its own statement: a source of three rows with one filtered out issues
        // two inserts.
        context.getSqlConnection().update(
            insert(target, targetColumns, select(columns(values), from(dual()))));
      }
    }

    return new MigrationStepResult();
  }
}
