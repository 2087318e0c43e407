/*
 * Guice module that wires the migrator and its step factories. The database type given at
 * construction selects the dialect-specific migration step factory, and every other binding is the
 * same for both supported types. The source processor factory passed in is exposed through a
 * provider method so that Migrator can have it injected. The constructor only checks for nulls, so
 * an unsupported type fails later, when Guice calls configure while building the injector.
 */
package com._1c.dmf.internal.migrator;

import com._1c.dmf.common.DatabaseType;
import com._1c.dmf.internal.migrator.migration.IMigrationFactory;
import com._1c.dmf.internal.migrator.migration.IMigrationStepFactory;
import com._1c.dmf.internal.migrator.migration.MigrationFactory;
import com._1c.dmf.internal.migrator.migration.mssql.MsSqlMigrationStepFactory;
import com._1c.dmf.internal.migrator.migration.postgresql.PostgresqlMigrationStepFactory;
import com._1c.dmf.internal.migrator.preparation.ClearStepFactory;
import com._1c.dmf.internal.migrator.preparation.CommitStepFactory;
import com._1c.dmf.internal.migrator.preparation.ControlStepFactory;
import com._1c.dmf.internal.migrator.preparation.DataModificationStepFactory;
import com._1c.dmf.internal.migrator.preparation.DataTransferStepFactory;
import com._1c.dmf.internal.migrator.preparation.IClearStepFactory;
import com._1c.dmf.internal.migrator.preparation.ICommitStepFactory;
import com._1c.dmf.internal.migrator.preparation.IControlStepFactory;
import com._1c.dmf.internal.migrator.preparation.IDataModificationStepFactory;
import com._1c.dmf.internal.migrator.preparation.IDataTransferStepFactory;
import com._1c.dmf.internal.migrator.preparation.IIndexCreationStepFactory;
import com._1c.dmf.internal.migrator.preparation.IRevertStepFactory;
import com._1c.dmf.internal.migrator.preparation.ISchemaCreationStepFactory;
import com._1c.dmf.internal.migrator.preparation.IndexCreationStepFactory;
import com._1c.dmf.internal.migrator.preparation.RevertStepFactory;
import com._1c.dmf.internal.migrator.preparation.SchemaCreationStepFactory;
import com._1c.dmf.migrator.IMigrator;
import com._1c.dmf.migrator.MigratorException;
import com._1c.dmf.sourceframework.ISourceProcessorFactory;
import com.google.common.base.Preconditions;
import com.google.inject.AbstractModule;
import com.google.inject.Provides;

public class MigratorModule extends AbstractModule
{
	/**
	 * Read only in configure, to choose the dialect binding.
	 */
	private final DatabaseType databaseType;
	private final ISourceProcessorFactory sourceProcessorFactory;

	public MigratorModule(
			DatabaseType databaseType,
			ISourceProcessorFactory sourceProcessorFactory)
	{
		Preconditions.checkNotNull(databaseType, "databaseType must not be null");
		Preconditions.checkNotNull(sourceProcessorFactory, "sourceProcessorFactory must not be null");
		this.databaseType = databaseType;
		this.sourceProcessorFactory = sourceProcessorFactory;
	}

	@Override
	protected void configure()
	{
		bind(IMigrator.class).to(Migrator.class);

		bind(IClearStepFactory.class).to(ClearStepFactory.class);
		bind(ICommitStepFactory.class).to(CommitStepFactory.class);
		bind(IControlStepFactory.class).to(ControlStepFactory.class);
		bind(IDataModificationStepFactory.class).to(DataModificationStepFactory.class);
		bind(IDataTransferStepFactory.class).to(DataTransferStepFactory.class);

		// Only MS SQL Server and PostgreSQL get a step factory. Any other value ends configuration
		// with a localized MigratorException naming the type, so no injector is created.
		switch (databaseType)
		{
			case MS_SQL_SERVER:
				bind(IMigrationStepFactory.class).to(MsSqlMigrationStepFactory.class);
				break;
			case POSTGRESQL:
				bind(IMigrationStepFactory.class).to(PostgresqlMigrationStepFactory.class);
				break;
			default:
				throw new MigratorException(IMessagesList.Messages.migrator_does_not_support_database(databaseType));
		}

		bind(IIndexCreationStepFactory.class).to(IndexCreationStepFactory.class);
		bind(IMigrationFactory.class).to(MigrationFactory.class);
		bind(ISchemaCreationStepFactory.class).to(SchemaCreationStepFactory.class);
		bind(IRevertStepFactory.class).to(RevertStepFactory.class);
		// PersistenceManager keeps the migration inside the data source itself, so Migrator needs
		// no other storage binding.
		bind(IPersistenceManager.class).to(PersistenceManager.class);
	}

	/**
	 * Hands out the same instance given to the constructor on every request; Migrator's injected
	 * sourceProcessorFactory field is filled from here.
	 */
	@Provides
	public ISourceProcessorFactory getSourceProcessorFactory()
	{
		return sourceProcessorFactory;
	}
}
