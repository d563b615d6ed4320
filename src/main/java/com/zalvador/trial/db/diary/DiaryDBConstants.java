/*
 * Defines the diary database: its file and table names, version, columns, content URI and the
 * CREATE TABLE statement. DiarySQLiteHelper.onCreate runs that statement when the file is first
 * made.
 */
package com.zalvador.trial.db.diary;

import android.net.Uri;

public class DiaryDBConstants {

	/******************************** Diary database **********************************/
	public static final String TABLE_NAME_DIARY = "diary";
	public static final String DATABASE_NAME_DIARY = "diary.db";
	public static final int DATABASE_VERSION_DIARY = 1;
	public static final String CONTENT_TYPE_DIARY = "vnd.android.cursor.dir/vnd.zalvador.pro.diary";
	
	public static final String COLUMN_ID = "_id";
	/**
	 * Declared INTEGER with no NOT NULL, so an entry may have no child.
	 */
	public static final String COLUMN_CHILD = "child"; //_ID from children table
	/**
	 * date and entry are NOT NULL, while title may be NULL.
	 */
	public static final String COLUMN_DATE = "date";
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_ENTRY = "entry";
	//*******************************************************************************************
	public static final String AUTHORITY_DIARY = "com.zalvador.trial.db.diary.provider.diaryprovider";
	public static final Uri CONTENT_URI_DIARY = Uri.parse("content://" +AUTHORITY_DIARY+ "/"+TABLE_NAME_DIARY);
	public static final String CONTENT_URI_DIARY_PATH = "content://" +AUTHORITY_DIARY+ "/"+TABLE_NAME_DIARY;
	
	/*************************************** SQL ****************************************/
	public static final String DATABASE_CREATE_DIARY = 
			"CREATE TABLE "+ TABLE_NAME_DIARY + "( "+
					COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "+
					COLUMN_DATE + " INTEGER NOT NULL, "+
					COLUMN_TITLE + " TEXT, "+
					COLUMN_ENTRY + " TEXT NOT NULL, "+
					COLUMN_CHILD + " INTEGER" +
					");";
	/*************************************** SQL END ****************************************/
}
