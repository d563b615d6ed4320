package com.zalvador.trial.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Serves one table of one database at content://<authority>/<table>. Every call opens the
 * database through a new helper and closes it when done, a query when its cursor is closed, so a
 * database file replaced by the settings import is never read through an old connection.
 */
public abstract class TableProvider extends ContentProvider {

	/**
	 * Every call reads and writes only this table; the uri passed in is never used to choose it.
	 */
	private final String _tableName;
	private final String _contentType;

	protected TableProvider(String tableName, String contentType) {
		_tableName = tableName;
		_contentType = contentType;
	}

	/**
	 * Called once per provider call. That call closes the returned helper, so a helper must not be
	 * cached or shared between calls.
	 */
	protected abstract SQLiteOpenHelper createHelper(Context context);

	/**
	 * Nothing is opened here; the helper creates the database on the first call if it is missing.
	 */
	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		// The same type for every uri, since one provider serves one table.
		return _contentType;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		final SQLiteOpenHelper helper = createHelper(getContext());
		Cursor cursor = helper.getReadableDatabase().query(_tableName, projection, selection,
				selectionArgs, null, null, sortOrder);

		// The helper stays open while the cursor is read and is closed with it, so every cursor a
		// caller gets must be closed.
		return new CursorWrapper(cursor) {
			@Override
			public void close() {
				super.close();
				helper.close();
			}
		};
	}

	/**
	 * Returns the table uri with the new row id appended, which the callers parse back; a failed
	 * insert gives the id -1.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteOpenHelper helper = createHelper(getContext());
		long rowId;
		try {
			rowId = helper.getWritableDatabase().insert(_tableName, null, values);
		} finally {
			helper.close();
		}

		return ContentUris.withAppendedId(uri, rowId);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteOpenHelper helper = createHelper(getContext());
		int count;
		try {
			// A null selection updates every row; the count is the number of rows changed.
			count = helper.getWritableDatabase().update(_tableName, values, selection, selectionArgs);
		} finally {
			helper.close();
		}

		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteOpenHelper helper = createHelper(getContext());
		int count;
		try {
			// A null selection deletes every row; the count is the number of rows removed.
			count = helper.getWritableDatabase().delete(_tableName, selection, selectionArgs);
		} finally {
			helper.close();
		}

		return count;
	}
}
