package com._1c.dmf.internal.migrator.migration;

import com._1c.dmf.model.migration.MigrationModel;
import com._1c.dmf.sqlframework.IDatabaseIntrospection;

/**
 * Builds a migration from its model against the database as it is now.
 */
public interface IMigrationFactory {

  /**
   * Objects are found by name against the database as it is at this call, not as it is when the
   * migration runs.
   */
  IMigration createMigration(MigrationModel model, IDatabaseIntrospection introspection);
}
