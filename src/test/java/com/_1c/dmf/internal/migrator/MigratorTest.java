/*
 * Drives IMigrator through its life cycle on the PostgreSQL test database. createMigration records
 * the model, executeMigration creates and fills the new objects and runs the controls,
 * commitMigration swaps names, and revertMigration or deleteMigration clean up. setUp rebuilds the
 * public schema before each test, and checks then re-read the catalogue and the rows. The tests
 * pin down call order: a second create fails, a commit before execute or a repeated commit changes
 * nothing, and objects moved aside at commit take the first free numbered suffix.
 */
package com._1c.dmf.internal.migrator;

import static com._1c.dmf.TestDatabase.execute;
import static com._1c.dmf.TestDatabase.query;
import static com._1c.dmf.sql.SqlIdentifier.name;
import static com._1c.dmf.sql.expressions.SqlExpressions.constant;
import static com._1c.dmf.sql.operators.SqlOperators.addColumn;
import static com._1c.dmf.sql.operators.SqlOperators.column;
import static com._1c.dmf.sql.operators.SqlOperators.createIndex;
import static com._1c.dmf.sql.operators.SqlOperators.createTable;
import static com._1c.dmf.sql.operators.SqlOperators.define;
import static com._1c.dmf.sql.types.CommonTypes.integer;
import static com._1c.dmf.sql.types.CommonTypes.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com._1c.dmf.TestDatabase;
import com._1c.dmf.common.DatabaseType;
import com._1c.dmf.internal.migrator.preparation.DatabaseObjectCollection;
import com._1c.dmf.migrator.ControlResult;
import com._1c.dmf.migrator.IMigrator;
import com._1c.dmf.migrator.MigratorException;
import com._1c.dmf.model.ControlStaticInfo;
import com._1c.dmf.model.migration.MigrationModel;
import com._1c.dmf.model.migration.MigrationModel.Control;
import com._1c.dmf.model.migration.MigrationModel.DataTransfer;
import com._1c.dmf.model.migration.MigrationModel.SchemaObject;
import com._1c.dmf.source.Source;
import com._1c.dmf.sourceframework.SqlSourceProcessorFactory;
import com._1c.dmf.sql.DbObjectType;
import com._1c.dmf.sql.SqlFragment;
import com._1c.dmf.sql.SqlOperator;
import com._1c.dmf.sqlframework.ISqlDataSource;
import com.google.inject.Guice;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * The jobs of IMigrator on the local PostgreSQL: table items is replaced by items_v2, filled by a
 * data transfer; column notes.body by body_v2, filled by DML; index notes_id_idx by notes_id_uidx.
 */
public class MigratorTest
{
	/**
	 * JUnit 4 makes a new instance for each test method, so these fields are fresh in every test
	 * and only the database carries state between tests.
	 */
	private final ISqlDataSource dataSource = TestDatabase.dataSource();
	private final IMigrator migrator = Guice.createInjector(
			new MigratorModule(DatabaseType.POSTGRESQL, new SqlSourceProcessorFactory())).getInstance(IMigrator.class);

	@Before
	public void setUp() throws Exception
	{
		// Dropping the schema with CASCADE removes whatever an earlier test left in it. Each test
		// then starts from these rows, with one negative price (id 3) for the filter and the
		// control to see.
		execute("DROP SCHEMA public CASCADE", "CREATE SCHEMA public",
				"CREATE TABLE items (id integer, name text, price integer)",
				"INSERT INTO items VALUES (1, 'a', 10), (2, 'b', 20), (3, 'c', -5)",
				"CREATE TABLE notes (id integer, body text)",
				"INSERT INTO notes VALUES (1, 'x'), (2, 'y')",
				"CREATE INDEX notes_id_idx ON notes (id)");
	}

	/**
	 * Wraps literal SQL that has no parameters as an operator, for the hand-written queries and
	 * the UPDATE in the model.
	 */
	private static SqlOperator sql(String text)
	{
		return new SqlOperator(new SqlFragment(text, List.of()));
	}

	/**
	 * The model is the same on each call except for the stop flag of the negative-prices control.
	 * items_v2_id_idx is an extra index with true for both unique and clustered, name as an
	 * included column, and nothing to take over (null). The transfer keeps rows with price >= 0
	 * and passes each value as a constant, with price times 100 going into price_cents. The notes
	 * control never stops the stage.
	 */
	static MigrationModel model(boolean stopIfNegativePrices)
	{
		return new MigrationModel(
				List.of(
						new SchemaObject(DbObjectType.TABLE, null, name("items_v2"),
								createTable("items_v2", "", column(name("id"), define(integer())),
										column(name("name"), define(string())), column(name("price_cents"), define(integer()))),
								name("items")),
						new SchemaObject(DbObjectType.COLUMN, name("notes"), name("body_v2"),
								addColumn(name("notes"), column(name("body_v2"), define(string()))), name("body")),
						new SchemaObject(DbObjectType.INDEX, name("notes"), name("notes_id_uidx"),
								createIndex(name("notes"), name("notes_id_uidx"), true, false, List.of(name("id")), List.of(), null),
								name("notes_id_idx")),
						new SchemaObject(DbObjectType.INDEX, name("items_v2"), name("items_v2_id_idx"),
								createIndex(name("items_v2"), name("items_v2_id_idx"), true, true, List.of(name("id")),
										List.of(name("name")), null),
								null)),
				List.of(new DataTransfer(name("items_v2"), new Source(sql("SELECT id, name, price FROM items")),
						row -> (Integer) row.getValue("price") >= 0,
						List.of(name("id"), name("name"), name("price_cents")),
						List.of(row -> constant(row.getValue("id")), row -> constant(row.getValue("name")),
								row -> constant((Integer) row.getValue("price") * 100)))),
				List.of(sql("UPDATE notes SET body_v2 = upper(body)")),
				List.of(new Control(new ControlStaticInfo("negative prices"),
								new Source(sql("SELECT id FROM items WHERE price < 0")), List.of(row -> row.getValue("id")),
								stopIfNegativePrices),
						new Control(new ControlStaticInfo("notes"), new Source(sql("SELECT count(*) AS n FROM notes")),
								List.of(row -> row.getValue("n")), false)));
	}

	/**
	 * Makes a new collection on every call, so a check after a migrator step does not reuse one
	 * built before that step.
	 */
	private DatabaseObjectCollection objects()
	{
		return new DatabaseObjectCollection(dataSource.getIntrospection());
	}

	private boolean migrationStored()
	{
		// The migration counts as stored while a table or view named migration exists. Revert and
		// delete must remove it.
		return objects().getTableOrViewName(name("migration")) != null;
	}

	@Test
	public void createMigrationStoresMigrationOnce()
	{
		migrator.createMigration(dataSource, model(false));
		assertTrue(migrationStored());

		// A second create on the same data source must fail with exactly this message.
		MigratorException exception = assertThrows(MigratorException.class,
				() -> migrator.createMigration(dataSource, model(false)));
		assertEquals("Data source already contains migration", exception.getMessage());
	}

	@Test
	public void executeMigrationCreatesObjectsMovesDataAndControls() throws Exception
	{
		migrator.createMigration(dataSource, model(false));
		List<ControlResult> results = migrator.executeMigration(dataSource);

		// Row 3 (price -5) fails the filter and is not copied, and prices 10 and 20 become 1000
		// and 2000.
		assertEquals(List.of(List.of(1, "a", 1000), List.of(2, "b", 2000)),
				query("SELECT id, name, price_cents FROM items_v2 ORDER BY id"));
		// The UPDATE runs only once body_v2 exists and fills it with upper(body), leaving body
		// unchanged.
		assertEquals(List.of(List.of("x", "X"), List.of("y", "Y")), query("SELECT body, body_v2 FROM notes ORDER BY id"));
		assertEquals(List.of(name("notes")), List.copyOf(objects().getTablesWithIndex(name("notes_id_uidx"))));
		// PostgreSQL's CREATE INDEX has no CLUSTERED keyword, so the flag is checked in pg_index,
		// where ALTER TABLE ... CLUSTER ON sets indisclustered.
		assertEquals(List.of(List.of(true)),
				query("SELECT indisclustered FROM pg_index WHERE indexrelid = 'items_v2_id_idx'::regclass"));

		assertEquals(2, results.size());
		assertEquals("negative prices", results.get(0).getStaticInfo().name());
		// The control reads items itself, so it reports id 3 even though the transfer skipped that
		// row.
		assertEquals(List.of(List.of(3)), results.get(0).getData());
		// count(*) is a bigint in PostgreSQL and JDBC returns it as a Long, hence 2L.
		assertEquals(List.of(List.of(2L)), results.get(1).getData());
	}

	@Test
	public void controlThatStopsSkipsRestOfStage()
	{
		migrator.createMigration(dataSource, model(true));

		List<ControlResult> results = migrator.executeMigration(dataSource);

		// With the flag set, the negative result of the first control ends the control stage, so
		// the notes control never runs.
		assertEquals(1, results.size());
		assertEquals("negative prices", results.get(0).getStaticInfo().name());
	}

	@Test
	public void commitMigrationGivesNewObjectsOldNames() throws Exception
	{
		migrator.createMigration(dataSource, model(false));
		migrator.executeMigration(dataSource);
		migrator.commitMigration(dataSource);

		assertEquals(List.of(List.of(1, "a", 1000), List.of(2, "b", 2000)),
				query("SELECT id, name, price_cents FROM items ORDER BY id"));
		// The old items table was renamed aside rather than dropped, and it keeps all three rows,
		// the negative one included.
		assertEquals(3, query("SELECT price FROM TempTableNameOnCommit_1").size());
		assertEquals(List.of(List.of("X", "x"), List.of("Y", "y")),
				query("SELECT body, TempColumnNameOnCommit_1 FROM notes ORDER BY id"));
		// notes_id_idx now names the unique index, and the old index has moved to
		// TempIndexNameOnCommit_1.
		assertEquals(List.of(List.of(true)),
				query("SELECT indisunique FROM pg_index WHERE indexrelid = 'notes_id_idx'::regclass"));
		assertEquals(List.of(name("notes")), List.copyOf(objects().getTablesWithIndex(name("TempIndexNameOnCommit_1"))));
		assertFalse(objects().getColumnNames(name("notes")).contains(name("body_v2")));
	}

	@Test
	public void commitChangesNothingBeforeExecuteOrTwice() throws Exception
	{
		migrator.createMigration(dataSource, model(false));
		// A commit before execute changes nothing, so items keeps its price column and three rows.
		migrator.commitMigration(dataSource);
		assertEquals(3, query("SELECT price FROM items").size());

		migrator.executeMigration(dataSource);
		migrator.commitMigration(dataSource);
		// A repeated commit must not rename again; if it did, the new items would be moved aside
		// as TempTableNameOnCommit_2.
		migrator.commitMigration(dataSource);

		assertEquals(2, query("SELECT price_cents FROM items").size());
		assertEquals(3, query("SELECT price FROM TempTableNameOnCommit_1").size());
		assertNull(objects().getTableOrViewName(name("TempTableNameOnCommit_2")));
	}

	@Test
	public void temporaryNamesSkipNamesTaken() throws Exception
	{
		// Takes the _1 name of each kind in advance. PostgreSQL index names are unique per schema,
		// so an index on items also blocks that name for notes, and commit must use _2 for all
		// three kinds.
		execute("CREATE TABLE TempTableNameOnCommit_1 (id integer)", "ALTER TABLE notes ADD COLUMN TempColumnNameOnCommit_1 text",
				"CREATE INDEX TempIndexNameOnCommit_1 ON items (id)");
		migrator.createMigration(dataSource, model(false));
		migrator.executeMigration(dataSource);
		migrator.commitMigration(dataSource);

		assertEquals(3, query("SELECT price FROM TempTableNameOnCommit_2").size());
		assertEquals(List.of(List.of("x"), List.of("y")), query("SELECT TempColumnNameOnCommit_2 FROM notes ORDER BY id"));
		assertEquals(List.of(name("notes")), List.copyOf(objects().getTablesWithIndex(name("TempIndexNameOnCommit_2"))));

		// Delete drops only what commit moved aside, here the _2 objects. The unrelated _1 table
		// stays and can still be queried with no rows.
		migrator.deleteMigration(dataSource);

		assertEquals(0, query("SELECT id FROM TempTableNameOnCommit_1").size());
		assertNull(objects().getTableOrViewName(name("TempTableNameOnCommit_2")));
	}

	@Test
	public void revertMigrationDropsNewObjects() throws Exception
	{
		migrator.createMigration(dataSource, model(false));
		migrator.executeMigration(dataSource);
		// Revert after execute drops the new objects and the stored migration, and it leaves items
		// and notes_id_idx as setUp made them.
		migrator.revertMigration(dataSource);

		DatabaseObjectCollection objects = objects();
		assertNull(objects.getTableOrViewName(name("items_v2")));
		assertFalse(objects.getColumnNames(name("notes")).contains(name("body_v2")));
		assertTrue(objects.getTablesWithIndex(name("notes_id_uidx")).isEmpty());
		assertFalse(migrationStored());
		assertEquals(3, query("SELECT price FROM items").size());
		assertEquals(List.of(name("notes")), List.copyOf(objects.getTablesWithIndex(name("notes_id_idx"))));
	}

	@Test
	public void revertMigrationWithEmptyMigrationTableRemovesIt() throws Exception
	{
		migrator.createMigration(dataSource, model(false));
		// PostgreSQL folds the unquoted name to lower case, so this empties the migration table.
		// Revert must still remove a table that has no rows.
		execute("DELETE FROM Migration");

		migrator.revertMigration(dataSource);

		assertFalse(migrationStored());
	}

	@Test
	public void deleteMigrationDropsObjectsKeptAtCommit() throws Exception
	{
		migrator.createMigration(dataSource, model(false));
		migrator.executeMigration(dataSource);
		migrator.commitMigration(dataSource);
		migrator.deleteMigration(dataSource);

		DatabaseObjectCollection objects = objects();
		assertNull(objects.getTableOrViewName(name("TempTableNameOnCommit_1")));
		// The old body, moved aside at commit, is gone, and the former body_v2 remains as body,
		// listed after id.
		assertEquals(List.of(name("id"), name("body")), List.copyOf(objects.getColumnNames(name("notes"))));
		assertTrue(objects.getTablesWithIndex(name("TempIndexNameOnCommit_1")).isEmpty());
		assertFalse(migrationStored());
		assertEquals(2, query("SELECT price_cents FROM items").size());
	}
}
