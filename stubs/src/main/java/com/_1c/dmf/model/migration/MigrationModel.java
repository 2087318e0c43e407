// Stand-in for the framework's com._1c.dmf.model.migration package: the caller's description of a migration.
package com._1c.dmf.model.migration;

import com._1c.dmf.model.ControlStaticInfo;
import com._1c.dmf.source.RowFilter;
import com._1c.dmf.source.RowFunction;
import com._1c.dmf.source.Source;
import com._1c.dmf.sql.DbObjectType;
import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.SqlOperator;
import com._1c.dmf.sql.expressions.ConstantSqlExpression;

import java.util.List;

import javax.annotation.Nullable;

public record MigrationModel(
    List<SchemaObject> schemaObjects,
    List<DataTransfer> dataTransfers,
    List<SqlOperator> dataModifications,
    List<Control> controls) {

  /**
   * A new TABLE, COLUMN or INDEX (of tableName), created by createOperator; at commit it takes the
   * name of the object of the same kind (and table) named replacedName, where there is one.
   */
  public record SchemaObject(
      DbObjectType type,
      @Nullable SqlIdentifier tableName,
      SqlIdentifier name,
      SqlOperator createOperator,
      @Nullable SqlIdentifier replacedName) {}

  /** Inserts a row into targetTable for each source row the filter keeps, a value per column. */
  public record DataTransfer(
      SqlIdentifier targetTable,
      Source source,
      @Nullable RowFilter filter,
      List<SqlIdentifier> columns,
      List<RowFunction<ConstantSqlExpression>> values) {}

  /** Reports the source's rows, a value per column; any row is a negative result. */
  public record Control(
      ControlStaticInfo staticInfo,
      Source source,
      List<RowFunction<Object>> columns,
      boolean stopIfNegativeResult) {}
}
