/*
 * Holds the fixed names that the timers storage shares: the provider authority and URI, the MIME
 * type for a set of rows, and the database file name, version, table and column names.
 * TimersSQLiteHelper opens the file by name and version and runs DATABASE_CREATE_TIMERS in
 * onCreate. That statement is built from the same column constants. It makes every INTEGER column
 * NOT NULL, so each insert must supply all of them.
 */
package com.zalvador.trial.db.timers;

import android.net.Uri;

public class TimersDBConstants
{
	// These constants define the Timers DB Authority and URI
	public static final String AUTHORITY_TIMERS = "com.zalvador.trial.db.timers.provider.timersprovider";
	/**
	 * Built from the authority plus the /timers path, so changing AUTHORITY_TIMERS changes this
	 * URI with it.
	 */
	public static final String CONTENT_URI_TIMERS_PATH = "content://" + AUTHORITY_TIMERS + "/timers";
	
	/**
	 * Parsed once when the class loads, so the same Uri object can be reused.
	 */
	public static final Uri CONTENT_URI_TIMERS = Uri.parse(CONTENT_URI_TIMERS_PATH);
	
	/**
	 * The vnd.android.cursor.dir prefix marks a set of rows rather than a single item.
	 */
	public static final String CONTENT_TYPE_TIMERS = "vnd.android.cursor.dir/vnd.zalvador.pro.timers";
	
	// These constants define the table metadata for the timers DB
	public static final String DATABASE_NAME_TIMERS = "timers.db";
	/**
	 * TimersSQLiteHelper's onUpgrade has no body, so raising this version alone changes no table.
	 */
	public static final int DATABASE_VERSION_TIMERS = 1;
	public static final String TABLE_NAME_TIMERS = "timers";
	
	// These constants define the column names for the Timers DB
	public static final String COLUMN_ID = "_id";
	/**
	 * Stored as INTEGER NOT NULL.
	 */
	public static final String COLUMN_TYPE = "type";
	public static final String COLUMN_ACTIVE = "active";
	/**
	 * Unlike the reminders table, the start time here is NOT NULL.
	 */
	public static final String COLUMN_START_TIME = "start_time";
	public static final String COLUMN_BASE_TIME = "base_time";
	public static final String COLUMN_OFFSET_TIME = "offset_time";
	public static final String COLUMN_ALARM_TIME = "alarm_time";
	public static final String COLUMN_ALARM_HOURS = "alarm_hours";
	public static final String COLUMN_ALARM_MINUTES = "alarm_minutes";
	/**
	 * INTEGER NOT NULL with no foreign key in the CREATE statement, so the database itself does
	 * not check that the id exists anywhere.
	 */
	public static final String COLUMN_CHILD_ID = "child_id";
	public static final String COLUMN_FEEDING_SIDE = "feeding_side";
	public static final String COLUMN_ALARM_ACTIVE = "alarm_active";
	public static final String COLUMN_ALARM_RECURRING = "alarm_recurring";
	/**
	 * Only this column and the pattern and colour columns below may be null.
	 */
	public static final String COLUMN_ALARM_RINGTONE = "alarm_ringtone";
	public static final String COLUMN_ALARM_VIBRATE = "alarm_vibrate";
	public static final String COLUMN_ALARM_VIBRATE_PATTERN = "alarm_vibrate_pattern";
	public static final String COLUMN_ALARM_LED = "alarm_led";
	public static final String COLUMN_ALARM_LED_PATTERN = "alarm_led_pattern";
	/**
	 * Last column: the only one with no trailing comma in the CREATE statement, so adding a column
	 * after it means adding that comma.
	 */
	public static final String COLUMN_ALARM_LED_COLOR = "alarm_led_color";
	
	// This query creates the Timers DB
	public static final String DATABASE_CREATE_TIMERS =
		"CREATE TABLE " + TABLE_NAME_TIMERS +
			"( " +
			COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
			COLUMN_TYPE + " INTEGER NOT NULL, " +
			COLUMN_ACTIVE + " INTEGER NOT NULL, " +
			COLUMN_START_TIME + " INTEGER NOT NULL, " +
			COLUMN_BASE_TIME + " INTEGER NOT NULL, " +
			COLUMN_OFFSET_TIME + " INTEGER NOT NULL, " +
			COLUMN_ALARM_TIME + " INTEGER NOT NULL, " +
			COLUMN_ALARM_HOURS + " INTEGER NOT NULL, " +
			COLUMN_ALARM_MINUTES + " INTEGER NOT NULL, " +
			COLUMN_CHILD_ID + " INTEGER NOT NULL, " +
			COLUMN_FEEDING_SIDE + " INTEGER NOT NULL, " +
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
