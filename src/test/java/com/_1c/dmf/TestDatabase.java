/*
 * Gives the tests and the example access to one PostgreSQL database: a data source for the
 * migrator, and helpers that run raw SQL over plain JDBC connections.
 */
package com._1c.dmf;

import com._1c.dmf.sqlframework.PostgresqlDataSource;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The local PostgreSQL database of the tests and the example: system property dmf.db.url or
 * environment variable DMF_DB_URL.
 */
public final class TestDatabase {
  /**
   * The system property wins over the environment variable, which wins over the built-in local
   * default.
   */
  public static final String URL = System.getProperty("dmf.db.url",
      Objects.requireNonNullElse(System.getenv("DMF_DB_URL"), "jdbc:postgresql://localhost:5432/dmf_test"));
  private static final String USER = "postgres";
  private static final String PASSWORD = "postgres";

  private TestDatabase() {}

  public static PostgresqlDataSource dataSource() {
    return new PostgresqlDataSource(URL, USER, PASSWORD);
  }

  /**
   * Each call opens its own connection, runs the statements in order on one statement object and
   * closes both. The first failing statement throws, and the rest do not run.
   */
  public static void execute(String... statements) throws SQLException {
    try (Connection connection = DriverManager.getConnection(URL, USER, PASSWORD);
        Statement statement = connection.createStatement()) {
      for (String sql : statements) {
        statement.execute(sql);
      }
    }
  }

  /** Each row as a list of its values. */
  public static List<List<Object>> query(String sql) throws SQLException {
    try (Connection connection = DriverManager.getConnection(URL, USER, PASSWORD);
        ResultSet rows = connection.createStatement().executeQuery(sql)) {
      List<List<Object>> result = new ArrayList<>();
      while (rows.next()) {
        List<Object> row = new ArrayList<>();
        // JDBC numbers columns from 1, so the loop runs from 1 up to and including the column
        // count.
        for (int i = 1; i <= rows.getMetaData().getColumnCount(); i++) {
          row.add(rows.getObject(i));
        }
        result.add(row);
      }
      return result;
    }
  }
}
