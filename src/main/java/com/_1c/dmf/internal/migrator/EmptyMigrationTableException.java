package com._1c.dmf.internal.migrator;

import com._1c.dmf.migrator.MigratorException;

/**
 * Исключение, которое выбрасывается если таблица хранения миграции не содержит строк
 *
 */
public class EmptyMigrationTableException extends MigratorException
{
	/**
	 * Thrown by loadMigration when the migration table exists but its query returns no rows.
	 */
	public EmptyMigrationTableException()
	{
		super(IMessagesList.Messages.migration_table_has_no_rows());
	}
}
