package com.zalvador.trial.db.activities;

import android.net.Uri;

/**
 * Constants used in creating and querying the explicit database named
 * activities.db.
 */
public class ActivitiesDBConstants {

	/** Authority for restricting content access to this program. */
	public static final String AUTHORITY_ACTIVITIES = "com.zalvador.trial.db.activities.provider.activitiesprovider";

	/** Content URI: Activities table. */
	public static final Uri CONTENT_URI_ACTIVITIES = Uri
			.parse("content://"
					+ AUTHORITY_ACTIVITIES
					+ "/"
					+ ActivitiesDBConstants.TABLE_NAME_ACTIVITIES);

	/** Activities table URI. */
	public static final String CONTENT_URI_ACTIVITIES_PATH = "content://"
			+ AUTHORITY_ACTIVITIES + "/" + ActivitiesDBConstants.TABLE_NAME_ACTIVITIES;

	/** Content type: Activities table */
	public static final String CONTENT_TYPE_ACTIVITIES = "vnd.android.cursor.dir/vnd.zalvador.pro.activities";

	/** Name of the database stored on disk. */
	public static final String DATABASE_NAME_ACTIVITIES = "activities.db";

	/** Version number of the database. */
	public static final int DATABASE_VERSION_ACTIVITIES = 1;

	/** Name of the Activities table. */
	public static final String TABLE_NAME_ACTIVITIES = "activities";

	/**
	 * Android cursor adapters expect the name "_id" for the row id. AUTOINCREMENT stops SQLite
	 * from reusing the ids of deleted rows.
	 */
	public static final String COLUMN_ID = "_id";
	/**
	 * Declared NOT NULL, so an insert without this value fails.
	 */
	public static final String COLUMN_DATE_ADDED = "date_added";
	/**
	 * The date is stored as one INTEGER, and the year, month and day are also stored in their own
	 * columns.
	 */
	public static final String COLUMN_DATE = "date";
	/**
	 * A duration is split into separate hour and minute integers.
	 */
	public static final String COLUMN_DURATION_HOURS = "duration_hours";
	public static final String COLUMN_DURATION_MINUTES = "duration_minutes";
	public static final String COLUMN_YEAR = "year";
	public static final String COLUMN_MONTH = "month";
	public static final String COLUMN_DAY = "day";
	/**
	 * Type is NOT NULL, while sub_type may be left empty.
	 */
	public static final String COLUMN_TYPE = "type";
	public static final String COLUMN_SUB_TYPE = "sub_type";
	/**
	 * Each TEXT unit is paired with a REAL value, and the secondary unit and value form a second
	 * pair of the same kind.
	 */
	public static final String COLUMN_UNIT = "unit";
	public static final String COLUMN_DATA = "data";
	public static final String COLUMN_UNIT_SECONDARY = "unit_secondary";
	public static final String COLUMN_DATA_SECONDARY = "data_secondary";
	public static final String COLUMN_FEEDING_SIDE = "feeding_side";
	public static final String COLUMN_NOTE = "note";
	/**
	 * NOT NULL, so every row must name a child.
	 */
	public static final String COLUMN_CHILD = "child";

	/** SQL statement to create "Activities" table. */
	public static final String DATABASE_CREATE_ACTIVITIES = "CREATE TABLE "
			+ ActivitiesDBConstants.TABLE_NAME_ACTIVITIES + "( "
			+ ActivitiesDBConstants.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ ActivitiesDBConstants.COLUMN_DATE_ADDED + " INTEGER NOT NULL, "
			+ ActivitiesDBConstants.COLUMN_DATE + " INTEGER, "
			+ ActivitiesDBConstants.COLUMN_DURATION_HOURS + " INTEGER, "
			+ ActivitiesDBConstants.COLUMN_DURATION_MINUTES + " INTEGER, "
			+ ActivitiesDBConstants.COLUMN_YEAR + " INTEGER, "
			+ ActivitiesDBConstants.COLUMN_MONTH + " INTEGER, "
			+ ActivitiesDBConstants.COLUMN_DAY + " INTEGER, "
			+ ActivitiesDBConstants.COLUMN_TYPE + " INTEGER NOT NULL, "
			+ ActivitiesDBConstants.COLUMN_SUB_TYPE + " INTEGER, "
			+ ActivitiesDBConstants.COLUMN_UNIT + " TEXT, "
			+ ActivitiesDBConstants.COLUMN_DATA + " REAL, "
			+ ActivitiesDBConstants.COLUMN_UNIT_SECONDARY + " TEXT, "
			+ ActivitiesDBConstants.COLUMN_DATA_SECONDARY + " REAL, "
			+ ActivitiesDBConstants.COLUMN_FEEDING_SIDE + " INTEGER, "
			+ ActivitiesDBConstants.COLUMN_NOTE + " TEXT, "
			+ ActivitiesDBConstants.COLUMN_CHILD + " INTEGER NOT NULL" + ");";
}
