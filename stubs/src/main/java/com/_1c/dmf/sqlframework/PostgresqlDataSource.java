// Stand-in for the framework's com._1c.dmf.sqlframework package: a PostgreSQL data source over JDBC.
package com._1c.dmf.sqlframework;

import static com._1c.dmf.sql.operators.SqlOperators.column;
import static com._1c.dmf.sql.operators.SqlOperators.createIndex;
import static com._1c.dmf.sql.operators.SqlOperators.createTable;
import static com._1c.dmf.sqlframework.JdbcSqlConnection.jdbc;

import com._1c.dmf.sql.SqlFragment;
import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.operators.Column;
import com._1c.dmf.sql.operators.CreateIndexOperator;
import com._1c.dmf.sql.operators.CreateTableOperator;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Each connection is new and auto-commits; the introspection reads the current schema. */
public class PostgresqlDataSource implements ISqlDataSource, IDatabaseIntrospection {
  private final String url;
  private final String user;
  private final String password;

  public PostgresqlDataSource(String url, String user, String password) {
    this.url = url;
    this.user = user;
    this.password = password;
  }

  @Override
  public ISqlConnection getSqlConnection() {
    return new JdbcSqlConnection(jdbc(() -> DriverManager.getConnection(url, user, password)));
  }

  @Override
  public IDatabaseIntrospection getIntrospection() {
    return this;
  }

  /** Reads each row of the query into a list of its columns' text. */
  private List<List<String>> read(String query) {
    return jdbc(() -> {
      try (Connection connection = DriverManager.getConnection(url, user, password);
          ResultSet rows = connection.createStatement().executeQuery(query)) {
        List<List<String>> result = new ArrayList<>();
        while (rows.next()) {
          List<String> row = new ArrayList<>();
          for (int i = 1; i <= rows.getMetaData().getColumnCount(); i++) {
            row.add(rows.getString(i));
          }
          result.add(row);
        }
        return result;
      }
    });
  }

  @Override
  public List<CreateTableOperator> getTables() {
    Map<String, List<Column>> tables = new LinkedHashMap<>();
    for (List<String> row : read("SELECT t.table_name, c.column_name, c.data_type"
        + " FROM information_schema.tables t LEFT JOIN information_schema.columns c"
        + " ON c.table_schema = t.table_schema AND c.table_name = t.table_name"
        + " WHERE t.table_schema = current_schema() AND t.table_type = 'BASE TABLE'"
        + " ORDER BY t.table_name, c.ordinal_position")) {
      List<Column> columns = tables.computeIfAbsent(row.get(0), name -> new ArrayList<>());
      if (row.get(1) != null) {
        columns.add(column(SqlIdentifier.name(row.get(1)), new SqlFragment(row.get(2), List.of())));
      }
    }
    List<CreateTableOperator> result = new ArrayList<>();
    tables.forEach((name, columns) -> result.add(createTable(name, "", columns.toArray(new Column[0]))));
    return result;
  }

  /** Only the table and index names are read. */
  @Override
  public List<CreateIndexOperator> getIndexes() {
    List<CreateIndexOperator> result = new ArrayList<>();
    for (List<String> row : read(
        "SELECT tablename, indexname FROM pg_indexes WHERE schemaname = current_schema()")) {
      result.add(createIndex(SqlIdentifier.name(row.get(0)), SqlIdentifier.name(row.get(1)), false,
          false, List.of(), List.of(), null));
    }
    return result;
  }

  @Override
  public List<String> getViewNames() {
    List<String> result = new ArrayList<>();
    for (List<String> row : read(
        "SELECT table_name FROM information_schema.views WHERE table_schema = current_schema()")) {
      result.add(row.get(0));
    }
    return result;
  }
}
