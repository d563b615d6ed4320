/*
 * Binds TableProvider to the activities table, so each query, insert, update or delete opens its
 * own ActivitiesSQLiteHelper and closes it when the call ends.
 */
package com.zalvador.trial.db.activities.provider;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalvador.trial.db.TableProvider;
import com.zalvador.trial.db.activities.ActivitiesDBConstants;
import com.zalvador.trial.db.activities.ActivitiesSQLiteHelper;

/**
 * Serves the activities table of activities.db at ActivitiesDBConstants.CONTENT_URI_ACTIVITIES.
 */
public class ActivitiesProvider extends TableProvider {

	public ActivitiesProvider() {
		super(ActivitiesDBConstants.TABLE_NAME_ACTIVITIES, ActivitiesDBConstants.CONTENT_TYPE_ACTIVITIES);
	}

	@Override
	protected SQLiteOpenHelper createHelper(Context context) {
		// A new helper is needed on each call, because TableProvider closes the one it gets once
		// the operation is over.
		return new ActivitiesSQLiteHelper(context);
	}
}
