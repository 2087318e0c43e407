/*
 * Executes DDL operators only when their existence conditions hold. Before the loop it takes one
 * snapshot of the names of tables, table columns, indexes and views reported by the database
 * introspection. Each operator then runs only if all of its conditions hold against that snapshot,
 * in list order, on the context's connection.
 */
package com._1c.dmf.internal.migrator.migration;

import com._1c.dmf.common.UnexpectedEnumValueException;
import com._1c.dmf.internal.migrator.DbObjectName;
import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.operators.Column;
import com._1c.dmf.sql.operators.CreateIndexOperator;
import com._1c.dmf.sql.operators.CreateTableOperator;
import com._1c.dmf.sqlframework.IDatabaseIntrospection;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.Set;

public class DdlWithConditionMigrationStep implements IMigrationStep {
  private final ImmutableList<SqlOperatorWithConditions> sqlOperators;

  public DdlWithConditionMigrationStep(ImmutableList<SqlOperatorWithConditions> sqlOperators) {
    Preconditions.checkNotNull(sqlOperators, "sqlOperators must not be null");
    this.sqlOperators = sqlOperators;
  }

  @Override
  public MigrationStepResult run(MigrationContext context) {

    // The snapshot is built once, so objects created or dropped by earlier operators in this same
    // step are not seen by later conditions.
    final ImmutableSet<DbObjectName> objectNames =
        buildObjectNamesSet(context.getDatabaseIntrospection());

    for (SqlOperatorWithConditions sqlOperator : sqlOperators) {

      // allMatch on an empty stream is true, so an operator without conditions always runs.
      final boolean conditionIsValid =
          sqlOperator
              .getConditions()
              .stream()
              .allMatch(condition -> checkCondition(condition, objectNames));

      if (conditionIsValid) {
        context.getSqlConnection().execute(sqlOperator.getSqlOperator());
      }
    }

    return new MigrationStepResult();
  }


  /**
   * Column names are qualified by their table, and index names by their table. View names are
   * wrapped with SqlIdentifier.name. Repeated names collapse into one set entry.
   */
  private ImmutableSet<DbObjectName> buildObjectNamesSet(IDatabaseIntrospection introspection) {

    final ImmutableSet.Builder<DbObjectName> result = ImmutableSet.builder();

    for (CreateTableOperator operator : introspection.getTables()) {

      result.add(DbObjectName.tableName(operator.getTableName()));

      for (Column column : operator.getColumns()) {
        result.add(DbObjectName.columnName(operator.getTableName(), column.getName()));
      }
    }

    for (CreateIndexOperator operator : introspection.getIndexes()) {
      result.add(DbObjectName.indexName(operator.getTableName(), operator.getIndexName()));
    }

    for (String viewName : introspection.getViewNames()) {
      result.add(DbObjectName.viewName(SqlIdentifier.name(viewName)));
    }

    return result.build();
  }

  /**
   * IF_EXIST holds when the name is in the snapshot, and IF_NOT_EXIST when it is absent. Any other
   * condition type throws UnexpectedEnumValueException and aborts the step.
   */
  private boolean checkCondition(Condition condition, Set<DbObjectName> objectNames) {

    switch (condition.getType()) {
      case IF_EXIST:
        return objectNames.contains(condition.getDbObjectName());

      case IF_NOT_EXIST:
        return !objectNames.contains(condition.getDbObjectName());

      default:
        throw new UnexpectedEnumValueException(condition.getType());
    }
  }
}
