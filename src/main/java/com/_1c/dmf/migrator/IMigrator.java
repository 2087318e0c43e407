package com._1c.dmf.migrator;

import com._1c.dmf.model.migration.MigrationModel;
import com._1c.dmf.sqlframework.ISqlDataSource;

import java.util.List;

/**
 * Мигратор — инструмент обновления структуры и данных информационной базы.
 */
public interface IMigrator {

    /**
     * Подготовиться к применению миграции.
     *
     * @param dataSource Информационная база
     * @param model      Модель миграции
     */
    void createMigration(ISqlDataSource dataSource, MigrationModel model);

    /**
     * Выполнить подготовленную миграцию.
     * Вызов метода {@code executeMigration} эффективен только после создания (подготовки) миграции методом {@link
     * IMigrator#createMigration(ISqlDataSource, MigrationModel)}
     *
     * @param dataSource Информационная база
     * @return Результаты контроля
     */
    List<ControlResult> executeMigration(ISqlDataSource dataSource);

    /**
     * Закоммитить результаты выполненной миграции.
     *
     * @param dataSource Информационная база
     */
    void commitMigration(ISqlDataSource dataSource);

    /**
     * Откатить изменения, произведённые миграцией.
     *
     * @param dataSource Информационная база
     */
    void revertMigration(ISqlDataSource dataSource);

    /**
     * Удалить миграцию.
     *
     * @param dataSource Информационная база
     */
    void deleteMigration(ISqlDataSource dataSource);
}
