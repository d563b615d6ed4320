package com.zalvador.trial.db.reminders;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalvador.trial.common.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class RemindersSQLiteHelper extends SQLiteOpenHelper
{
	// Kept for getDatabasePath in export and import.
	private final Context _context;

	public RemindersSQLiteHelper(Context context)
	{
		// Uses the fixed reminders.db name, while the export and import paths take the name as a
		// parameter, so both must agree.
		super(context, RemindersDBConstants.DATABASE_NAME_REMINDERS, null, RemindersDBConstants.DATABASE_VERSION_REMINDERS);
		_context = context;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL(RemindersDBConstants.DATABASE_CREATE_REMINDERS);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
	
	/**
	 * Returns false on any failure, since every exception is caught, so the declared IOException
	 * never reaches a caller.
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
				// Opening the database once creates the file, so there is something to copy.
				getWritableDatabase().close();
			}
			else
			{
				// Closing first lets the copy read a file that is no longer open through this
				// helper.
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
				getWritableDatabase().close();
			}
			else
			{
				close();
			}
			
			if(internalDatabaseFile.exists())
			{
				// Overwrites the live file; the helper stays closed, so the next
				// getWritableDatabase reopens the imported data.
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
