/*
 * Bundles the three collaborators a migration step needs during one stage run: the SQL connection
 * that executes operators, the database introspection read by conditional DDL steps, and the
 * source processor that opens row sets for control steps. Instances come only from the static
 * factory, whose constructor rejects any null argument, so steps can use the getters without null
 * checks.
 */
package com._1c.dmf.internal.migrator.migration;

import com._1c.dmf.sourceframework.ISourceProcessor;
import com._1c.dmf.sqlframework.IDatabaseIntrospection;
import com._1c.dmf.sqlframework.ISqlConnection;
import com.google.common.base.Preconditions;

public class MigrationContext {

  private final ISqlConnection sqlConnection;
  private final IDatabaseIntrospection databaseIntrospection;
  private final ISourceProcessor sourceProcessor;

  /**
   * The context only holds references and has no close method, so the connection stays owned by
   * the caller that opened it.
   */
  public static MigrationContext migrationContext(
      ISqlConnection sqlConnection,
      IDatabaseIntrospection databaseIntrospection,
      ISourceProcessor sourceProcessor) {
    return new MigrationContext(sqlConnection, databaseIntrospection, sourceProcessor);
  }

  private MigrationContext(
      ISqlConnection sqlConnection,
      IDatabaseIntrospection databaseIntrospection,
      ISourceProcessor sourceProcessor) {

    Preconditions.checkNotNull(sqlConnection, "sqlConnection must not be null");
    Preconditions.checkNotNull(databaseIntrospection, "databaseIntrospection must not be null");
    Preconditions.checkNotNull(sourceProcessor, "sourceProcessor must not be null");

    this.sqlConnection = sqlConnection;
    this.databaseIntrospection = databaseIntrospection;
    this.sourceProcessor = sourceProcessor;
  }

  public ISqlConnection getSqlConnection() {
    return sqlConnection;
  }

  public IDatabaseIntrospection getDatabaseIntrospection() {
    return databaseIntrospection;
  }

  public ISourceProcessor getSourceProcessor() {
    return sourceProcessor;
  }
}
