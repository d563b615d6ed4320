/*
 * Binds TableProvider to the timers table, so each operation opens its own TimersSQLiteHelper and
 * closes it when the call ends.
 */
package com.zalvador.trial.db.timers.provider;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalvador.trial.db.TableProvider;
import com.zalvador.trial.db.timers.TimersDBConstants;
import com.zalvador.trial.db.timers.TimersSQLiteHelper;

/**
 * Serves the timers table of timers.db at TimersDBConstants.CONTENT_URI_TIMERS.
 */
public class TimersProvider extends TableProvider {

	public TimersProvider() {
		super(TimersDBConstants.TABLE_NAME_TIMERS, TimersDBConstants.CONTENT_TYPE_TIMERS);
	}

	@Override
	protected SQLiteOpenHelper createHelper(Context context) {
		// A new helper is needed on each call, since TableProvider closes the one it is given.
		return new TimersSQLiteHelper(context);
	}
}
