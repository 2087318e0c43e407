/*
 * Builds a Guice injector from MigratorModule for each database type and checks which types the
 * module accepts. It also checks the SQL that the MS SQL Server migration steps produce. The
 * second test collects the step's statements in a list through a JDK dynamic proxy of
 * ISqlConnection.
 */
package com._1c.dmf.internal.migrator;

import static com._1c.dmf.internal.migrator.migration.ClusteredIndexInfo.clusteredIndexInfo;
import static com._1c.dmf.sql.SqlIdentifier.name;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com._1c.dmf.TestDatabase;
import com._1c.dmf.common.DatabaseType;
import com._1c.dmf.internal.migrator.migration.IMigrationStepFactory;
import com._1c.dmf.internal.migrator.migration.MigrationContext;
import com._1c.dmf.migrator.IMigrator;
import com._1c.dmf.sourceframework.SqlSourceProcessorFactory;
import com._1c.dmf.sqlframework.ISqlConnection;
import com.google.inject.CreationException;
import com.google.inject.Guice;
import com.google.inject.Injector;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class MigratorModuleTest
{
	/**
	 * Builds a new injector on each call. The module is configured inside createInjector, so a
	 * rejected database type fails here, not at getInstance.
	 */
	private static Injector injector(DatabaseType databaseType)
	{
		return Guice.createInjector(new MigratorModule(databaseType, new SqlSourceProcessorFactory()));
	}

	@Test
	public void supportsMsSqlServerAndPostgresqlOnly()
	{
		assertNotNull(injector(DatabaseType.MS_SQL_SERVER).getInstance(IMigrator.class));
		assertNotNull(injector(DatabaseType.POSTGRESQL).getInstance(IMigrator.class));

		// Only injector creation is inside assertThrows, so the module must reject IBM_DB2 while
		// it is being configured. Guice wraps that failure in a CreationException whose message
		// contains the module's own text.
		CreationException exception = assertThrows(CreationException.class, () -> injector(DatabaseType.IBM_DB2));
		assertTrue(exception.getMessage().contains("Migrator does not support IBM_DB2 database"));
	}

	@Test
	public void msSqlServerCreatesClusteredIndex()
	{
		List<String> executed = new ArrayList<>();
		// Each call on the proxy records the text of its first argument and returns the Boolean
		// from add. The step may therefore call only methods that take the statement first and
		// return void, boolean or a type a Boolean fits.
		ISqlConnection connection = (ISqlConnection) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {ISqlConnection.class}, (proxy, method, args) -> executed.add(args[0].toString()));

		injector(DatabaseType.MS_SQL_SERVER).getInstance(IMigrationStepFactory.class)
				.createChangeClusteredIndexes(List.of(clusteredIndexInfo(name("ix"), name("t"), true,
						List.of(name("a")), List.of(name("b")), null)))
				.run(MigrationContext.migrationContext(connection, TestDatabase.dataSource(), source -> null));

		// Exactly one statement is expected: a as the key column, b under INCLUDE, with both
		// UNIQUE and CLUSTERED.
		assertEquals(List.of("CREATE UNIQUE CLUSTERED INDEX ix ON t (a) INCLUDE (b)"), executed);
	}
}
