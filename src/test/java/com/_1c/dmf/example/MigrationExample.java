/*
 * Runs a full migration on the test database. It creates a products table with three rows and
 * describes a replacement table with prices in cents. Then it creates, executes, commits and
 * deletes the migration and prints the resulting table.
 */
package com._1c.dmf.example;

import static com._1c.dmf.TestDatabase.execute;
import static com._1c.dmf.TestDatabase.query;
import static com._1c.dmf.sql.SqlIdentifier.name;
import static com._1c.dmf.sql.expressions.SqlExpressions.constant;
import static com._1c.dmf.sql.operators.SqlOperators.column;
import static com._1c.dmf.sql.operators.SqlOperators.createTable;
import static com._1c.dmf.sql.operators.SqlOperators.define;
import static com._1c.dmf.sql.types.CommonTypes.integer;
import static com._1c.dmf.sql.types.CommonTypes.string;

import com._1c.dmf.TestDatabase;
import com._1c.dmf.common.DatabaseType;
import com._1c.dmf.internal.migrator.MigratorModule;
import com._1c.dmf.migrator.ControlResult;
import com._1c.dmf.migrator.IMigrator;
import com._1c.dmf.model.ControlStaticInfo;
import com._1c.dmf.model.migration.MigrationModel;
import com._1c.dmf.source.Source;
import com._1c.dmf.sourceframework.SqlSourceProcessorFactory;
import com._1c.dmf.sql.DbObjectType;
import com._1c.dmf.sql.SqlFragment;
import com._1c.dmf.sql.SqlOperator;
import com._1c.dmf.sqlframework.ISqlDataSource;
import com.google.inject.Guice;

import java.util.List;

/** Replaces table products by a version whose price is in cents, and shows the result. */
public final class MigrationExample {
  public static void main(String[] args) throws Exception {
    // Dropping any tables a previous run left lets the example start from the same three rows each
    // time.
    execute("DROP TABLE IF EXISTS products, products_v2, migration, TempTableNameOnCommit_1",
        "CREATE TABLE products (id integer, title text, price integer)",
        "INSERT INTO products VALUES (1, 'pen', 2), (2, 'book', 15), (3, 'lamp', 0)");

    // The model has one new table, products_v2, that replaces products. Its one transfer has a
    // null filter and copies all three rows, multiplying the price by 100, so pen 2 becomes 200,
    // book 15 becomes 1500 and lamp 0 stays 0. Its one control lists free products and finds only
    // row 3, lamp.
    MigrationModel model = new MigrationModel(
        List.of(new MigrationModel.SchemaObject(DbObjectType.TABLE, null, name("products_v2"),
            createTable("products_v2", "", column(name("id"), define(integer())),
                column(name("title"), define(string())), column(name("price_cents"), define(integer()))),
            name("products"))),
        List.of(new MigrationModel.DataTransfer(name("products_v2"),
            new Source(sql("SELECT id, title, price FROM products")), null,
            List.of(name("id"), name("title"), name("price_cents")),
            List.of(row -> constant(row.getValue("id")), row -> constant(row.getValue("title")),
                row -> constant((Integer) row.getValue("price") * 100)))),
        List.of(),
        List.of(new MigrationModel.Control(new ControlStaticInfo("free products"),
            new Source(sql("SELECT id, title FROM products WHERE price = 0")),
            List.of(row -> row.getValue("id"), row -> row.getValue("title")), false)));

    ISqlDataSource dataSource = TestDatabase.dataSource();
    // Taking the migrator from the injector rather than constructing it lets Guice supply its
    // dependencies.
    IMigrator migrator = Guice.createInjector(
        new MigratorModule(DatabaseType.POSTGRESQL, new SqlSourceProcessorFactory()))
        .getInstance(IMigrator.class);

    migrator.createMigration(dataSource, model);
    // Each control result is printed with its name and data, and here the control finds the lamp
    // row.
    for (ControlResult result : migrator.executeMigration(dataSource)) {
      System.out.println("Control '" + result.getStaticInfo().name() + "': " + result.getData());
    }
    // After the commit, products names the new table, and the old one sits under a temporary name
    // until deleteMigration.
    migrator.commitMigration(dataSource);
    migrator.deleteMigration(dataSource);

    // Reading price_cents from products works only because the commit gave products_v2 that name.
    // The printed rows hold 200, 1500 and 0.
    System.out.println("products (id, title, price_cents): "
        + query("SELECT id, title, price_cents FROM products ORDER BY id"));
  }

  /**
   * Wraps raw SQL text with no parameters into an operator for the sources.
   */
  private static SqlOperator sql(String text) {
    return new SqlOperator(new SqlFragment(text, List.of()));
  }
}
