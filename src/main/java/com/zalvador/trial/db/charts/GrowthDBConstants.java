/*
 * Names the growth-chart database, its table, columns, coded values and content URI. No CREATE
 * statement is defined here. GrowthSQLiteHelper.onCreate runs no SQL, so the table comes from the
 * asset file that createDataBase copies into the database path.
 */
package com.zalvador.trial.db.charts;

import android.net.Uri;

public class GrowthDBConstants {

	/******************************** Growth charts table **************************************/
	public static final String TABLE_NAME_GROWTH = "growth_charts";
	/**
	 * The same name serves as the asset read by copyDataBase and as the on-device file it writes,
	 * so both must match.
	 */
	public static final String DATABASE_NAME_GROWTH = "growth_charts.db";
	public static final int DATABASE_VERSION_GROWTH = 1;
	public static final String CONTENT_TYPE_GROWTH = "vnd.android.cursor.dir/vnd.zalvador.pro.growth";

	//*** columns ***
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_TYPE = "type";
	public static final String COLUMN_AGE = "age";
	public static final String COLUMN_PERCENTILE = "percentile";
	public static final String COLUMN_DATA = "data";
	public static final String COLUMN_GENDER = "gender";
	public static final String COLUMN_SOURCE = "source";
	//*** columns END ***

	//*******************************************************************************************
	public static final String AUTHORITY_GROWTH = "com.zalvador.trial.db.charts.provider.growthprovider";
	public static final Uri CONTENT_URI_GROWTH = Uri.parse("content://" +AUTHORITY_GROWTH+ "/"+TABLE_NAME_GROWTH);
	public static final String CONTENT_URI_GROWTH_PATH = "content://" +AUTHORITY_GROWTH+ "/"+TABLE_NAME_GROWTH;

	public static final String SOURCE_CDC = "cdc";
	/**
	 * Gender codes 1 and 2 follow the children table's 1=male, 2=female note.
	 */
	public static final int GENDER_MALE = 1;
	public static final int GENDER_FEMALE = 2;
	public static final int TYPE_LENGTH = 1;
	public static final int TYPE_WEIGHT = 2;
	public static final int TYPE_HEAD_CIRCUMFERENCE = 3;
}
