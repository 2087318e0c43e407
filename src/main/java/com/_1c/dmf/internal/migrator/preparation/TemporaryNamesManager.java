package com._1c.dmf.internal.migrator.preparation;

import com._1c.dmf.sql.SqlIdentifier;

import java.util.function.Predicate;

/**
 * Генератор имён для временных объектов, необходимых при миграции.
 */
class TemporaryNamesManager {

    /**
     * Префикс для формирования имени временной таблицы
     */
    private static final String TEMP_TABLE_NAME_PREFIX = "TempTableNameOnCommit";

    /**
     * Префикс для формирования имени временной колонки
     */
    private static final String TEMP_COLUMN_NAME_PREFIX = "TempColumnNameOnCommit";

    /**
     * Префикс для формирования имени временного индекса
     */
    private static final String TEMP_INDEX_NAME_PREFIX = "TempIndexNameOnCommit";

    /**
     * Snapshot of the database objects, used only to check that a generated name is free; names
     * handed out earlier are not added to it.
     */
    private final DatabaseObjectCollection existingObjects;

    /**
     * Текущее значение счётчика для имён временных таблиц
     */
    private int tableCounter = 0;

    /**
     * Текущее значение счётчика для имён временных колонок
     */
    private int columnCounter = 0;

    /**
     * Текущее значение счётчика для имён временных индексов
     */
    private int indexCounter = 0;

    TemporaryNamesManager(DatabaseObjectCollection existingObjects) {
        this.existingObjects = existingObjects;
    }

    public SqlIdentifier getNextTempTableName() {
        // The counter never goes back, so each call returns a name different from all earlier ones
        // of this kind, e.g. after TempTableNameOnCommit_1 the next candidate is _2.
        tableCounter = getNextCounter(tableCounter, TEMP_TABLE_NAME_PREFIX,
                s -> existingObjects.getTableOrViewName(s) == null);
        return getSqlIdentifier(TEMP_TABLE_NAME_PREFIX, tableCounter);
    }

    public SqlIdentifier getNextTempColumnName(SqlIdentifier tableName) {
        // Column uniqueness is checked only within the given table, while the counter is shared
        // across all tables.
        columnCounter = getNextCounter(columnCounter, TEMP_COLUMN_NAME_PREFIX,
                s -> !existingObjects.getColumnNames(tableName).contains(s));
        return getSqlIdentifier(TEMP_COLUMN_NAME_PREFIX, columnCounter);
    }

    public SqlIdentifier getNextTempIndexName() {
        // An index name counts as free only when no table has an index with that name.
        indexCounter = getNextCounter(indexCounter, TEMP_INDEX_NAME_PREFIX,
                s -> existingObjects.getTablesWithIndex(s).isEmpty());
        return getSqlIdentifier(TEMP_INDEX_NAME_PREFIX, indexCounter);
    }

    /**
     * Получить счётчик, способный идентифицировать создаваемый объект уникальной комбинацией prefix + counter.
     *
     * @param counter      текущее значение счётчика
     * @param prefix       префикс в имени
     * @param isNameUnique функция, проверяющая уникальность имени
     * @return уникальное значение счётчика для получения имени объекта в виде prefix + "_" + counter.
     */
    private int getNextCounter(int counter, String prefix, Predicate<SqlIdentifier> isNameUnique) {
        int current = counter;
        // Counting starts at counter + 1, so the value passed in is never returned; a fresh
        // manager starts at suffix 1.
        do {
            current++;
        } while (!isNameUnique.test(getSqlIdentifier(prefix, current)));
        return current;
    }

    /**
     * The suffix follows an underscore, e.g. prefix "TempIndexNameOnCommit" and counter 3 give
     * TempIndexNameOnCommit_3.
     */
    private SqlIdentifier getSqlIdentifier(String prefix, int counter) {
        return SqlIdentifier.name(prefix + "_" + counter);
    }

}
