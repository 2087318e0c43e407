/*
 * Drives a migration through its life cycle against a data source. createMigration builds a
 * migration from the model and the data source's introspection, then stores it through the
 * persistence manager. Every later operation reloads that stored migration, runs one phase with
 * the source processor factory and logs the elapsed milliseconds. No migration is kept in fields
 * between calls, so createMigration must have stored one before execute, commit, revert or delete
 * can load it.
 */
package com._1c.dmf.internal.migrator;

import com._1c.chassis.time.StopWatch;
import com._1c.dmf.internal.migrator.migration.IMigration;
import com._1c.dmf.internal.migrator.migration.IMigrationFactory;
import com._1c.dmf.migrator.ControlResult;
import com._1c.dmf.migrator.IMigrator;
import com._1c.dmf.model.migration.MigrationModel;
import com._1c.dmf.sourceframework.ISourceProcessorFactory;
import com._1c.dmf.sqlframework.ISqlDataSource;
import com.google.common.base.Preconditions;
import com.google.inject.Inject;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Мигратор, который создает миграцию по модели, сохраняет ее в источнике данных, а затем выполняет, фиксирует,
 * откатывает или удаляет ее.
 */
public class Migrator implements IMigrator
{
	private static final Logger LOGGER = LoggerFactory.getLogger(Migrator.class);

	@Inject
	private IMigrationFactory migrationFactory;

	@Inject
	private ISourceProcessorFactory sourceProcessorFactory;

	@Inject
	private IPersistenceManager persistenceManager;

	@Override
	public void createMigration(
			ISqlDataSource sqlDataSource,
			MigrationModel migrationModel)
	{
		Preconditions.checkNotNull(sqlDataSource, "sqlDataSource must not be null");
		Preconditions.checkNotNull(migrationModel, "migrationModel must not be null");

		StopWatch sw = StopWatch.newMillisInstance();
		sw.start();

		IMigration migration = migrationFactory.createMigration(migrationModel, sqlDataSource.getIntrospection());
		// saveMigration refuses a data source that already holds a migration, so a second create
		// fails here unless a revert or delete has run in between.
		persistenceManager.saveMigration(sqlDataSource, migration);

		LOGGER.info(IMessagesList.Messages.migration_was_prepared(sw.stop()));
	}

	@Override
	public List<ControlResult> executeMigration(
			ISqlDataSource sqlDataSource)
	{
		Preconditions.checkNotNull(sqlDataSource, "sqlDataSource must not be null");

		StopWatch sw = StopWatch.newMillisInstance();
		sw.start();

		// Returns the control results produced by the migration; only their count goes to the log.
		List<ControlResult> controlResults = loadMigration(sqlDataSource).execute(sqlDataSource, sourceProcessorFactory);

		LOGGER.info(IMessagesList.Messages.migration_was_executed(sw.stop(), controlResults.size()));

		return controlResults;
	}

	@Override
	public void commitMigration(
			ISqlDataSource sqlDataSource)
	{
		Preconditions.checkNotNull(sqlDataSource, "sqlDataSource must not be null");

		StopWatch sw = StopWatch.newMillisInstance();
		sw.start();

		loadMigration(sqlDataSource).commit(sqlDataSource, sourceProcessorFactory);

		LOGGER.info(IMessagesList.Messages.migration_was_committed(sw.stop()));
	}

	@Override
	public void revertMigration(
			ISqlDataSource sqlDataSource)
	{
		Preconditions.checkNotNull(sqlDataSource, "sqlDataSource must not be null");

		StopWatch sw = StopWatch.newMillisInstance();
		sw.start();

		try
		{
			loadMigration(sqlDataSource).revert(sqlDataSource, sourceProcessorFactory);
		}
		catch (EmptyMigrationTableException exception)
		{
			LOGGER.warn(IMessagesList.Messages.migration_table_has_no_rows());
		}

		persistenceManager.deleteMigration(sqlDataSource);

		LOGGER.info(IMessagesList.Messages.migration_was_reverted(sw.stop()));
	}

	@Override
	public void deleteMigration(
			ISqlDataSource sqlDataSource)
	{
		Preconditions.checkNotNull(sqlDataSource, "sqlDataSource must not be null");

		StopWatch sw = StopWatch.newMillisInstance();
		sw.start();

		// The migration must be loaded and cleared before deleteMigration drops the table that
		// holds it. Unlike revert, an empty table is not tolerated here, and the exception leaves
		// the table in place.
		loadMigration(sqlDataSource).clear(sqlDataSource, sourceProcessorFactory);
		persistenceManager.deleteMigration(sqlDataSource);

		LOGGER.info(IMessagesList.Messages.migration_was_clear(sw.stop()));
	}

	/**
	 * Reads a fresh copy from the data source on every call; this class caches nothing.
	 */
	private IMigration loadMigration(
			ISqlDataSource sqlDataSource)
	{
		return persistenceManager.loadMigration(sqlDataSource);
	}
}
