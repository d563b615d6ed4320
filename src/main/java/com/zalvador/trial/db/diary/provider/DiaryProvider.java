/*
 * Binds TableProvider to the diary table, so each operation opens its own DiarySQLiteHelper and
 * closes it when the call ends.
 */
package com.zalvador.trial.db.diary.provider;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalvador.trial.db.TableProvider;
import com.zalvador.trial.db.diary.DiaryDBConstants;
import com.zalvador.trial.db.diary.DiarySQLiteHelper;

/**
 * Serves the diary table of diary.db at DiaryDBConstants.CONTENT_URI_DIARY.
 */
public class DiaryProvider extends TableProvider {

	public DiaryProvider() {
		super(DiaryDBConstants.TABLE_NAME_DIARY, DiaryDBConstants.CONTENT_TYPE_DIARY);
	}

	@Override
	protected SQLiteOpenHelper createHelper(Context context) {
		// A new helper on every call matches TableProvider closing it after each use.
		return new DiarySQLiteHelper(context);
	}
}
