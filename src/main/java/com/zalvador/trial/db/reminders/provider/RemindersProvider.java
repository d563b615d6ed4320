/*
 * Binds TableProvider to the reminders table, so every query, insert, update or delete opens its
 * own RemindersSQLiteHelper and closes it when the call ends.
 */
package com.zalvador.trial.db.reminders.provider;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalvador.trial.db.TableProvider;
import com.zalvador.trial.db.reminders.RemindersDBConstants;
import com.zalvador.trial.db.reminders.RemindersSQLiteHelper;

/**
 * Serves the reminders table of reminders.db at RemindersDBConstants.CONTENT_URI_REMINDERS.
 */
public class RemindersProvider extends TableProvider {

	/**
	 * Android builds providers through this no-argument constructor, so the table and content type
	 * cannot come from outside.
	 */
	public RemindersProvider() {
		super(RemindersDBConstants.TABLE_NAME_REMINDERS, RemindersDBConstants.CONTENT_TYPE_REMINDERS);
	}

	@Override
	protected SQLiteOpenHelper createHelper(Context context) {
		return new RemindersSQLiteHelper(context);
	}
}
