// Stand-in for the framework's com._1c.dmf.sourceframework package: reads a source by its query.
package com._1c.dmf.sourceframework;

import com._1c.dmf.source.IRow;
import com._1c.dmf.source.IRowSet;
import com._1c.dmf.sql.ISqlRowSet;
import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sqlframework.ISqlConnection;

import java.util.Map;

/** Runs each source's query on the connection the processor was created with. */
public class SqlSourceProcessorFactory implements ISourceProcessorFactory {
  @Override
  public ISourceProcessor create(ISqlConnection connection) {
    return source -> {
      ISqlRowSet rows = connection.executeQuery(source.query(), Map.of());
      IRow row = column -> rows.getObject(SqlIdentifier.name(column));
      return new IRowSet() {
        @Override
        public boolean next() {
          return rows.next();
        }

        @Override
        public IRow getRow() {
          return row;
        }

        @Override
        public void close() {
          rows.close();
        }
      };
    };
  }
}
