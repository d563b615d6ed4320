/*
 * Defines the children database: its file and table names, version, column names, content URI and
 * the CREATE TABLE statement. ChildrenSQLiteHelper.onCreate runs that statement when it first
 * creates the file. The statement is built from the column constants, so renaming one also changes
 * the schema text.
 */
package com.zalvador.trial.db.children;

import android.net.Uri;

public class ChildrenDBConstants {

	/******************************** Children database **********************************/
	public static final String TABLE_NAME_CHILDREN = "children";
	public static final String DATABASE_NAME_CHILDREN = "children.db";
	/**
	 * SQLiteOpenHelper reads this value, but the helper's onUpgrade runs no SQL.
	 */
	public static final int DATABASE_VERSION_CHILDREN = 1;
	public static final String CONTENT_TYPE_CHILDREN = "vnd.android.cursor.dir/vnd.zalvador.pro.children";
	
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_DATE_ADDED = "date_added";
	/**
	 * Each part of the birth date is its own INTEGER NOT NULL column, in the forms noted.
	 */
	public static final String COLUMN_BORN_YEAR = "born_year"; //YYYY
	public static final String COLUMN_BORN_MONTH = "born_month"; //MM
	public static final String COLUMN_BORN_DAY = "born_day"; //DD
	public static final String COLUMN_FIRST_NAME = "first_name";
	/**
	 * Only last_name may be NULL. date_added, the birth parts, first_name and gender are all NOT
	 * NULL, so an insert lacking any of them fails.
	 */
	public static final String COLUMN_LAST_NAME = "last_name";
	public static final String COLUMN_GENDER = "gender";
	//*******************************************************************************************
	public static final String AUTHORITY_CHILDREN = "com.zalvador.trial.db.children.provider.childrenprovider";
	public static final Uri CONTENT_URI_CHILDREN = Uri.parse("content://" +AUTHORITY_CHILDREN+ "/"+TABLE_NAME_CHILDREN);
	/**
	 * Holds the same text as CONTENT_URI_CHILDREN, as a string that is not parsed.
	 */
	public static final String CONTENT_URI_CHILDREN_PATH = "content://" +AUTHORITY_CHILDREN+ "/"+TABLE_NAME_CHILDREN;
	
	/*************************************** SQL ****************************************/
	public static final String DATABASE_CREATE_CHILDREN = 
			"CREATE TABLE "+ TABLE_NAME_CHILDREN + "( "+
					COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "+
					COLUMN_DATE_ADDED + " INTEGER NOT NULL, "+
					COLUMN_BORN_YEAR + " INTEGER NOT NULL, "+
					COLUMN_BORN_MONTH + " INTEGER NOT NULL, "+
					COLUMN_BORN_DAY + " INTEGER NOT NULL, "+
					COLUMN_FIRST_NAME + " TEXT NOT NULL, "+
					COLUMN_LAST_NAME + " TEXT, "+
					COLUMN_GENDER + " INTEGER NOT NULL"+
					");"; //1=male, 2=female
	
	/*************************************** SQL END ****************************************/
}
