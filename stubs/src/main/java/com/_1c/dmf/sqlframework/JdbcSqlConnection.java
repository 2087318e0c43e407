// Stand-in for the framework's com._1c.dmf.sqlframework package: runs operators over JDBC.
package com._1c.dmf.sqlframework;

import com._1c.dmf.sql.ISqlRowSet;
import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.SqlOperator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

class JdbcSqlConnection implements ISqlConnection {
  interface JdbcCall<T> {
    T call() throws SQLException;
  }

  private final Connection connection;

  JdbcSqlConnection(Connection connection) {
    this.connection = connection;
  }

  /** An SQLException comes out unchecked, with its message. */
  static <T> T jdbc(JdbcCall<T> call) {
    try {
      return call.call();
    } catch (SQLException exception) {
      throw new IllegalStateException(exception.getMessage(), exception);
    }
  }

  private PreparedStatement prepare(SqlOperator operator) throws SQLException {
    PreparedStatement statement = connection.prepareStatement(operator.getText());
    for (int i = 0; i < operator.getParameters().size(); i++) {
      statement.setObject(i + 1, operator.getParameters().get(i));
    }
    return statement;
  }

  @Override
  public void execute(SqlOperator operator) {
    update(operator);
  }

  @Override
  public int update(SqlOperator operator) {
    return jdbc(() -> {
      try (PreparedStatement statement = prepare(operator)) {
        statement.execute();
        return statement.getUpdateCount();
      }
    });
  }

  @Override
  public ISqlRowSet executeQuery(SqlOperator operator, Map<String, Object> parameters) {
    PreparedStatement statement = jdbc(() -> prepare(operator));
    ResultSet rows = jdbc(statement::executeQuery);
    return new ISqlRowSet() {
      @Override
      public boolean next() {
        return jdbc(rows::next);
      }

      @Override
      public byte[] getBytes(SqlIdentifier column) {
        return jdbc(() -> rows.getBytes(column.toString()));
      }

      @Override
      public Object getObject(SqlIdentifier column) {
        return jdbc(() -> rows.getObject(column.toString()));
      }

      @Override
      public void close() {
        jdbc(() -> {
          statement.close();
          return null;
        });
      }
    };
  }

  @Override
  public void close() {
    jdbc(() -> {
      connection.close();
      return null;
    });
  }
}
