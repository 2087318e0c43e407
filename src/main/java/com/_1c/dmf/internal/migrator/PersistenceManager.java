/*
 * Stores one migration per data source as Java-serialized bytes in a single-column binary table
 * named Migration. saveMigration checks that the table is absent, creates it and inserts one row.
 * loadMigration reads that row back and deserializes it, and deleteMigration drops the table.
 * Existence is decided by a lookup in information_schema.tables, and each method opens its own
 * connection and closes it with try-with-resources.
 */
package com._1c.dmf.internal.migrator;

import static com._1c.dmf.sql.expressions.SqlExpressions.column;
import static com._1c.dmf.sql.expressions.SqlExpressions.constant;
import static com._1c.dmf.sql.expressions.SqlExpressions.eq;
import static com._1c.dmf.sql.operators.SqlOperators.assign;
import static com._1c.dmf.sql.operators.SqlOperators.column;
import static com._1c.dmf.sql.operators.SqlOperators.columns;
import static com._1c.dmf.sql.operators.SqlOperators.createTable;
import static com._1c.dmf.sql.operators.SqlOperators.define;
import static com._1c.dmf.sql.operators.SqlOperators.dropTable;
import static com._1c.dmf.sql.operators.SqlOperators.dual;
import static com._1c.dmf.sql.operators.SqlOperators.from;
import static com._1c.dmf.sql.operators.SqlOperators.insert;
import static com._1c.dmf.sql.operators.SqlOperators.into;
import static com._1c.dmf.sql.operators.SqlOperators.select;
import static com._1c.dmf.sql.operators.SqlOperators.table;
import static com._1c.dmf.sql.operators.SqlOperators.where;
import static com._1c.dmf.sql.types.CommonTypes.binaryData;

import com._1c.dmf.internal.migrator.migration.IMigration;
import com._1c.dmf.migrator.MigratorException;
import com._1c.dmf.sql.ISqlRowSet;
import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.operators.TableReference;
import com._1c.dmf.sqlframework.ISqlConnection;
import com._1c.dmf.sqlframework.ISqlDataSource;
import com.google.common.base.Preconditions;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.Collections;

public class PersistenceManager implements IPersistenceManager
{
	private static final String TABLE_NAME = "Migration";
	private static final SqlIdentifier DATA_COLUMN = SqlIdentifier.name("Data");

	@Override
	public void saveMigration(ISqlDataSource sqlDataSource, IMigration migration)
	{
		Preconditions.checkNotNull(sqlDataSource, "sqlDataSource must not be null");
		Preconditions.checkNotNull(migration, "migration must not be null");

		try (ISqlConnection sqlConnection = sqlDataSource.getSqlConnection())
		{
			// The presence of the table is what marks a stored migration. Saving over one is
			// refused rather than adding a second row, which loadMigration would reject.
			if (existMigration(sqlConnection))
			{
				throw new MigratorException(IMessagesList.Messages.data_source_already_contains_migration());
			}

			sqlConnection.execute(createTable(TABLE_NAME, "", column(DATA_COLUMN, define(binaryData()))));

			// The whole migration graph is written with standard Java serialization. Every object
			// reachable from it must be Serializable, or writeObject throws an IOException that is
			// reported as a serialization error.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try
			{
				ObjectOutput output = new ObjectOutputStream(baos);
				output.writeObject(migration);
			}
			catch (IOException exception)
			{
				throw new MigratorException(IMessagesList.Messages.migration_serialization_error(), exception);
			}

			// Runs as an INSERT ... SELECT of a byte constant from the dual pseudo-table, which
			// adds exactly one row.
			sqlConnection.update(insert(into(TABLE_NAME), columns(DATA_COLUMN),
					select(columns(assign(DATA_COLUMN, constant(baos.toByteArray()))), from(dual()))));
		}
	}

	@Override
	public boolean migrationExist(ISqlDataSource sqlDataSource)
	{
		try (ISqlConnection sqlConnection = sqlDataSource.getSqlConnection())
		{
			return existMigration(sqlConnection);
		}
	}

	@Override
	public IMigration loadMigration(ISqlDataSource sqlDataSource)
	{
		TableReference migrationTable = table(TABLE_NAME);

		byte[] data;
		try (ISqlConnection sqlConnection = sqlDataSource.getSqlConnection(); ISqlRowSet sqlRowSet = sqlConnection
				.executeQuery(select(columns(assign(DATA_COLUMN, column(migrationTable, DATA_COLUMN))),
						from(migrationTable)), Collections.emptyMap()))
		{
			// Exactly one row is accepted. No rows raises EmptyMigrationTableException, which
			// Migrator.revertMigration tolerates, and a second row raises a generic
			// MigratorException.
			if (sqlRowSet.next())
			{
				data = sqlRowSet.getBytes(DATA_COLUMN);

				if (sqlRowSet.next())
				{
					throw new MigratorException(IMessagesList.Messages.migration_table_has_more_than_one_row());
				}
			}
			else
			{
				throw new EmptyMigrationTableException();
			}
		}

		// The bytes are decoded only after the connection and row set have closed. A stream error,
		// or a class missing from the classpath, is wrapped as a deserialization error.
		try (ByteArrayInputStream bais = new ByteArrayInputStream(data))
		{
			try (ObjectInputStream input = new ObjectInputStream(bais))
			{
				return (IMigration) input.readObject();
			}
		}
		catch (IOException | ClassNotFoundException exception)
		{
			throw new MigratorException(IMessagesList.Messages.migration_deserialization_error(), exception);
		}
	}

	@Override
	public void deleteMigration(ISqlDataSource sqlDataSource)
	{
		try (ISqlConnection sqlConnection = sqlDataSource.getSqlConnection())
		{
			// Dropping the table removes the migration and its storage together, so the next
			// saveMigration starts by creating the table again.
			sqlConnection.execute(dropTable(TABLE_NAME));
		}
	}

	private boolean existMigration(ISqlConnection sqlConnection)
	{
		// Selects a constant 1 for each information_schema.tables row whose table_name equals
		// "migration" in lower case. There is no schema filter, so a table of that name in any
		// visible schema counts.
		TableReference informationSchemaTables = table("information_schema", "tables");
		try (ISqlRowSet sqlRowSet = sqlConnection.executeQuery(
				select(columns(assign("RESULT", constant(1))), from(informationSchemaTables),
						where(eq(column(informationSchemaTables, "table_name"), constant(TABLE_NAME.toLowerCase())))),
				Collections.emptyMap()))
		{
			// True when at least one matching row exists; the row contents are never read.
			return sqlRowSet.next();
		}
	}
}
