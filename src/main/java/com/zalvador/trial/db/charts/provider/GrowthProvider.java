package com.zalvador.trial.db.charts.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.zalvador.trial.db.charts.GrowthDBConstants;

/**
 * Serves the read-only growth_charts table at GrowthDBConstants.CONTENT_URI_GROWTH. The database
 * is a copy of assets/growth_charts.db. It is not opened through the helper's getReadableDatabase:
 * before the copy, that would create an empty file, which createDataBase then takes for the copy.
 */
public class GrowthProvider extends ContentProvider {

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return GrowthDBConstants.CONTENT_TYPE_GROWTH;
	}

	/**
	 * Opens the copy that the first-run service made, read-only until the cursor is closed.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		Context context = getContext();

		// OPEN_READONLY without a create flag, so a missing copy makes this throw instead of
		// leaving an empty file behind.
		final SQLiteDatabase database = SQLiteDatabase.openDatabase(
				context.getDatabasePath(GrowthDBConstants.DATABASE_NAME_GROWTH).getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		Cursor cursor = database.query(GrowthDBConstants.TABLE_NAME_GROWTH, projection, selection,
				selectionArgs, null, null, sortOrder);

		// Each query opens its own connection, which stays open until the cursor is closed.
		return new CursorWrapper(cursor) {
			@Override
			public void close() {
				super.close();
				database.close();
			}
		};
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// The table is read-only, so every write call throws.
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
