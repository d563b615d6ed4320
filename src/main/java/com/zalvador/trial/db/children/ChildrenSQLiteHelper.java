package com.zalvador.trial.db.children;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalvador.trial.common.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Creates the children table on first open; the version number must rise with an upgrade step for
 * schema changes to reach existing installs.
 */
public class ChildrenSQLiteHelper extends SQLiteOpenHelper 
{
	// Kept for getDatabasePath in export and import.
	private final Context _context;

	public ChildrenSQLiteHelper(Context context) {
		super(context , ChildrenDBConstants.DATABASE_NAME_CHILDREN, null, ChildrenDBConstants.DATABASE_VERSION_CHILDREN);
		_context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(ChildrenDBConstants.DATABASE_CREATE_CHILDREN);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    //nothing here yet
	}
	
	
	/**
	 * Copies the live database file to the given file; returns false on any failure instead of
	 * throwing.
	 */
	public boolean exportDatabase(File exportedDatabaseFile, String PACKAGE_NAME, String DATABASE_NAME)
			throws IOException 
	{
		boolean result = false;
		
		try
		{
			File internalDatabaseFile = _context.getDatabasePath(DATABASE_NAME);
			
			// Opening for write and closing makes the file exist, with the table already created
			// by onCreate.
			if(!internalDatabaseFile.exists())
			{
				//create it, it is needed for copyFile(...)
				getWritableDatabase().close(); //force it to create file
			}
			else
			{
				// Closes this helper's connection so the copy sees a complete file.
				close();
			}
			
			if(internalDatabaseFile.exists())
			{
				// The input is closed here too, should the target fail to open.
				try (FileInputStream inputStream = new FileInputStream(internalDatabaseFile))
				{
					FileUtils.copyFile(inputStream, new FileOutputStream(exportedDatabaseFile));
				}
				
				result = true;
			}
		}
		catch(Exception e)
		{
		}
		
		return result;
	}

	/**
	 * Overwrites the live database file with the given file; returns false on any failure instead
	 * of throwing.
	 */
	public boolean importDatabase(File exportedDatabaseFile, String PACKAGE_NAME, String DATABASE_NAME)
			throws IOException 
	{
		boolean result = false;
		
		try
		{
			File internalDatabaseFile = _context.getDatabasePath(DATABASE_NAME);
			
			if(!internalDatabaseFile.exists())
			{
				//create it, it is needed for copyFile(...)
				getWritableDatabase().close(); //force it to create file
			}
			else
			{
				// The helper must be closed before the file is replaced, or an open connection
				// keeps using the old data.
				close();
			}
			
			if(internalDatabaseFile.exists())
			{
				FileUtils.copyFile(
						new FileInputStream(exportedDatabaseFile),
						new FileOutputStream(internalDatabaseFile)  
						);
				
				result = true;
			}
		}
		catch(Exception e)
		{
		}
		
		return result;
	}
}
