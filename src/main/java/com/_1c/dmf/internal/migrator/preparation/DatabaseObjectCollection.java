package com._1c.dmf.internal.migrator.preparation;

import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.operators.Column;
import com._1c.dmf.sql.operators.CreateIndexOperator;
import com._1c.dmf.sql.operators.CreateTableOperator;
import com._1c.dmf.sqlframework.IDatabaseIntrospection;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSetMultimap;

import java.util.Set;

import javax.annotation.Nullable;

/**
 * Snapshot of the tables, views, columns and indexes of a database, taken when it is built.
 */
public class DatabaseObjectCollection {

    private final ImmutableMap<SqlIdentifier, SqlIdentifier> tableAndViewNames;
    private final ImmutableSetMultimap<SqlIdentifier, SqlIdentifier> columnNames;
    private final ImmutableSetMultimap<SqlIdentifier, SqlIdentifier> tablesWithIndex;

    public DatabaseObjectCollection(IDatabaseIntrospection introspection) {
        ImmutableMap.Builder<SqlIdentifier, SqlIdentifier> tableAndViews = ImmutableMap.builder();
        ImmutableSetMultimap.Builder<SqlIdentifier, SqlIdentifier> columns = ImmutableSetMultimap.builder();
        for (CreateTableOperator table : introspection.getTables()) {
            tableAndViews.put(table.getTableName(), table.getTableName());
            for (Column column : table.getColumns()) {
                columns.put(table.getTableName(), column.getName());
            }
        }
        // A view with the same name as a table replaces that table's entry.
        for (String viewName : introspection.getViewNames()) {
            tableAndViews.put(SqlIdentifier.name(viewName), SqlIdentifier.name(viewName));
        }

        ImmutableSetMultimap.Builder<SqlIdentifier, SqlIdentifier> indexes = ImmutableSetMultimap.builder();
        for (CreateIndexOperator index : introspection.getIndexes()) {
            // Keyed by index name, since the same index name can exist on several tables. The set
            // holds every such table.
            indexes.put(index.getIndexName(), index.getTableName());
        }

        // buildKeepingLast, because build would throw on a duplicate name such as a table and a
        // view sharing it.
        this.tableAndViewNames = tableAndViews.buildKeepingLast();
        // A set multimap keeps a repeated name pair once, so a duplicate column or index adds
        // nothing.
        this.columnNames = columns.build();
        this.tablesWithIndex = indexes.build();
    }

    /**
     * The name of the table or view as the database holds it, or null where there is neither.
     */
    @Nullable
    public SqlIdentifier getTableOrViewName(SqlIdentifier name) {
        return tableAndViewNames.get(name);
    }

    /**
     * The names of the table's columns; empty where there is no such table.
     */
    public Set<SqlIdentifier> getColumnNames(SqlIdentifier tableName) {
        return columnNames.get(tableName);
    }

    /**
     * Every table that has an index of this name, or an empty set where there is none.
     */
    public Set<SqlIdentifier> getTablesWithIndex(SqlIdentifier indexName) {
        return tablesWithIndex.get(indexName);
    }
}
