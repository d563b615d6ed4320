package com.zalvador.trial.db.timers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalvador.trial.common.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class TimersSQLiteHelper extends SQLiteOpenHelper
{
	// Kept for getDatabasePath in export and import.
	private final Context _context;

	public TimersSQLiteHelper(Context context)
	{	
		// The file name is timers.db; callers of export and import must pass that same name.
		super(context, TimersDBConstants.DATABASE_NAME_TIMERS, null, TimersDBConstants.DATABASE_VERSION_TIMERS);
		_context = context;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL(TimersDBConstants.DATABASE_CREATE_TIMERS);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	/**
	 * Any failure, including a missing export target, gives false rather than an exception.
	 */
	public boolean exportDatabase(File exportedDatabaseFile, String appName, String databaseName)
			throws IOException
	{
		boolean result = false;
		
		try
		{
			File internalDatabaseFile = _context.getDatabasePath(databaseName);
	
			/* Create the database if it is missing, otherwise close it before copying */
			if(!internalDatabaseFile.exists())
			{
				// A missing database is created empty, so the export copies an empty table instead
				// of failing.
				getWritableDatabase().close();
			}
			else
			{
				close();
			}
			
			if(internalDatabaseFile.exists())
			{
				// The database stream is closed even when the export target cannot be opened.
				try(FileInputStream internalStream = new FileInputStream(internalDatabaseFile))
				{
					FileUtils.copyFile(internalStream, new FileOutputStream(exportedDatabaseFile));
				}
				result = true;
			}
		}
		catch(Exception e)
		{
			result = false;
		}
		
		return result;
	}

	public boolean importDatabase(File importedDatabaseFile, String appName, String databaseName)
		throws IOException
	{
		boolean result = false;
		
		try
		{
			File internalDatabaseFile = _context.getDatabasePath(databaseName);
	
			/* Create the database if it is missing, otherwise close it before copying */
			if(!internalDatabaseFile.exists())
			{
				// If no file existed, the imported copy replaces a freshly created empty database.
				getWritableDatabase().close();
			}
			else
			{
				close();
			}
			
			if(internalDatabaseFile.exists())
			{
				// The import source is copied byte for byte and its schema is not checked.
				FileUtils.copyFile(new FileInputStream(importedDatabaseFile), new FileOutputStream(internalDatabaseFile));
				result = true;
			}
		}
		catch(Exception e)
		{
			result = false;
		}
		
		return result;
	}
}
