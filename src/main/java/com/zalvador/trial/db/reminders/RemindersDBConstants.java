/*
 * Holds the fixed names that the reminders storage shares: the content provider authority and URI,
 * the MIME type for a set of rows, and the database file name, version, table and column names.
 * RemindersSQLiteHelper passes the name and version to SQLiteOpenHelper and runs
 * DATABASE_CREATE_REMINDERS in onCreate. The CREATE statement is built from the column constants,
 * so the schema and the names used to query it stay in step.
 */
package com.zalvador.trial.db.reminders;

import android.net.Uri;

public class RemindersDBConstants
{
	// These constants define the Reminders DB Authority and URI
	public static final String AUTHORITY_REMINDERS = "com.zalvador.trial.db.reminders.provider.remindersprovider";
	/**
	 * Built from the authority plus the /reminders path, so changing AUTHORITY_REMINDERS changes
	 * this URI with it.
	 */
	public static final String CONTENT_URI_REMINDERS_PATH = "content://" + AUTHORITY_REMINDERS + "/reminders";
	
	/**
	 * Parsed once when the class loads, so the same Uri object can be reused.
	 */
	public static final Uri CONTENT_URI_REMINDERS = Uri.parse(CONTENT_URI_REMINDERS_PATH);
	
	/**
	 * vnd.android.cursor.dir is the Android MIME prefix for a set of rows; a single row uses
	 * vnd.android.cursor.item.
	 */
	public static final String CONTENT_TYPE_REMINDERS = "vnd.android.cursor.dir/vnd.zalvador.pro.reminders";
	
	// These constants define the table metadata for the Reminders DB
	public static final String DATABASE_NAME_REMINDERS = "reminders.db";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the database file and calls
	 * onUpgrade when it is raised. RemindersSQLiteHelper's onUpgrade has no body, so raising the
	 * number alone changes no schema.
	 */
	public static final int DATABASE_VERSION_REMINDERS = 1;
	public static final String TABLE_NAME_REMINDERS = "reminders";
	
	// These constants define the column names for the Reminders DB
	public static final String COLUMN_ID = "_id";
	/**
	 * These names must match the CREATE statement below, which is built from these same
	 * constants.
	 */
	public static final String COLUMN_DATE_ADDED = "date_added";
	/**
	 * Hours and minutes are stored as two separate NOT NULL integers.
	 */
	public static final String COLUMN_HOURS = "reminder_hours";
	public static final String COLUMN_MINUTES = "reminder_minutes";
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_DESCRIPTION = "description";
	/**
	 * Apart from _id, this is the only INTEGER column in the table that may be null.
	 */
	public static final String COLUMN_START_TIME = "start_time";
	/**
	 * SQLite has no boolean type, so this flag and the other alarm flags are stored as INTEGER NOT
	 * NULL.
	 */
	public static final String COLUMN_ALARM_ACTIVE = "alarm_active";
	public static final String COLUMN_ALARM_RECURRING = "alarm_recurring";
	/**
	 * The ringtone, pattern and colour columns are nullable TEXT.
	 */
	public static final String COLUMN_ALARM_RINGTONE = "alarm_ringtone";
	public static final String COLUMN_ALARM_VIBRATE = "alarm_vibrate";
	public static final String COLUMN_ALARM_VIBRATE_PATTERN = "alarm_vibrate_pattern";
	public static final String COLUMN_ALARM_LED = "alarm_led";
	public static final String COLUMN_ALARM_LED_PATTERN = "alarm_led_pattern";
	/**
	 * Last column: in the CREATE statement it is the only one with no trailing comma, so adding a
	 * column after it means adding that comma.
	 */
	public static final String COLUMN_ALARM_LED_COLOR = "alarm_led_color";
	
	// This query creates the Reminders DB
	public static final String DATABASE_CREATE_REMINDERS =
			"CREATE TABLE " +
			TABLE_NAME_REMINDERS +
			"( " +
			COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
			COLUMN_DATE_ADDED + " INTEGER NOT NULL, " +
			COLUMN_HOURS + " INTEGER NOT NULL, " +
			COLUMN_MINUTES + " INTEGER NOT NULL, " +
			COLUMN_TITLE + " TEXT NOT NULL, " +
			COLUMN_DESCRIPTION + " TEXT, " +
			COLUMN_START_TIME + " INTEGER, " +
			COLUMN_ALARM_ACTIVE + " INTEGER NOT NULL, " +
			COLUMN_ALARM_RECURRING + " INTEGER NOT NULL, " +
			COLUMN_ALARM_RINGTONE + " TEXT, " +
			COLUMN_ALARM_VIBRATE + " INTEGER NOT NULL, " +
			COLUMN_ALARM_VIBRATE_PATTERN + " TEXT, " +
			COLUMN_ALARM_LED + " INTEGER NOT NULL, " +
			COLUMN_ALARM_LED_PATTERN + " TEXT, " +
			COLUMN_ALARM_LED_COLOR + " TEXT" +
			");";
}
