/*
 * Localizable message catalogue for the migrator package. LocalizableFactory builds the
 * implementation of this interface. Each method returns text whose {0} and {1} placeholders take
 * the method's arguments in order, and the DefaultString annotation gives the default wording.
 * Migrator logs timings and result counts with these messages, and the exception paths use the
 * rest.
 */
package com._1c.dmf.internal.migrator;

import com._1c.dmf.common.DatabaseType;
import com._1c.g5.i18n.DefaultString;
import com._1c.g5.i18n.Localizable;
import com._1c.g5.i18n.LocalizableFactory;

@Localizable
interface IMessagesList
{
	/**
	 * Shared instance that the logging and exception code in this package reaches as
	 * IMessagesList.Messages.
	 */
	IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);

	@DefaultString("Migration was prepared in {0} millis")
	String migration_was_prepared(long time);

	/**
	 * Takes the elapsed milliseconds first and the number of control results second.
	 */
	@DefaultString("Migration was executed in {0} millis. Control results has {1} items")
	String migration_was_executed(long time, int size);

	@DefaultString("Migration was reverted in {0} millis")
	String migration_was_reverted(long time);

	@DefaultString("Migration was committed in {0} millis")
	String migration_was_committed(long time);

	@DefaultString("Migration was clear in {0} millis")
	String migration_was_clear(long time);


	@DefaultString("Migrator does not support {0} database")
	String migrator_does_not_support_database(DatabaseType databaseType);

	@DefaultString("Data source already contains migration")
	String data_source_already_contains_migration();

	@DefaultString("Migration table has no rows")
	String migration_table_has_no_rows();

	@DefaultString("Migration table has more than one row")
	String migration_table_has_more_than_one_row();

	@DefaultString("An error occurred during migration serialization")
	String migration_serialization_error();

	@DefaultString("An error occurred during migration deserialization")
	String migration_deserialization_error();
}
