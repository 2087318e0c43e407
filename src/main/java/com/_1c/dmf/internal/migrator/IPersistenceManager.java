/*
 * Contract for saving, checking, loading and deleting the single migration kept inside an SQL data
 * source.
 */
package com._1c.dmf.internal.migrator;

import com._1c.dmf.internal.migrator.migration.IMigration;
import com._1c.dmf.sqlframework.ISqlDataSource;

public interface IPersistenceManager
{
	void saveMigration(ISqlDataSource sqlDataSource, IMigration migration);

	boolean migrationExist(ISqlDataSource sqlDataSource);

	IMigration loadMigration(ISqlDataSource sqlDataSource);

	void deleteMigration(ISqlDataSource sqlDataSource);
}
