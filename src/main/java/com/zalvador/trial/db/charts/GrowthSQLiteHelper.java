package com.zalvador.trial.db.charts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalvador.trial.common.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Holds no schema of its own: onCreate is empty because the tables come from the asset copy made
 * by createDataBase.
 */
public class GrowthSQLiteHelper extends SQLiteOpenHelper 
{
	// Kept for getDatabasePath in export and import.
	private final Context _context;

	//*******************************************************************************************
	public GrowthSQLiteHelper(Context context) {
		super(context , GrowthDBConstants.DATABASE_NAME_GROWTH, null, GrowthDBConstants.DATABASE_VERSION_GROWTH);
		_context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    //nothing here yet
	}
	//*******************************************************************************************
	
	/**
	 * Creates a empty database on the system and rewrites it with your own database.
	 * */
	public void createDataBase(Context context) throws IOException
	{
		// The path Android gives for the database file, where the copy is written.
		String DB_PATH = context.getDatabasePath(GrowthDBConstants.DATABASE_NAME_GROWTH).getPath();
		boolean dbExist = checkDataBase(context, DB_PATH);

		// The copy runs only when the file cannot be opened, so an existing database, even an
		// outdated one, is never replaced.
		if(!dbExist)
		{
			//By calling this method and empty database will be created into the default system path
			//of your application so we are gonna be able to overwrite that database with our database.
			this.getReadableDatabase();
			// The helper's connection is closed before the file under it is overwritten.
			close();

			try 
			{
				// Runs after getReadableDatabase so the databases folder and file exist before
				// being overwritten.
				copyDataBase(context, DB_PATH);
			} 
			catch (Exception ex) 
			{
				// Any copy failure is rethrown as an Error, which callers catching Exception will
				// not catch.
				throw new Error("GrowthSQLiteHelper.createDataBase() ERROR: " + ex.toString());
			}
		}
	}

	/**
	 * Opens the database read-only.
	 * @param context Context
	 */
	@SuppressLint("SdCardPath")
	public void openDataBase(Context context) throws SQLException 
	{
		String DB_PATH = context.getDatabasePath(GrowthDBConstants.DATABASE_NAME_GROWTH).getPath();
		// The opened database is closed at once and not returned, so this call only confirms the
		// file can be opened read-only.
		SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READONLY).close();
	}

	/**
	 * Check if the database already exist to avoid re-copying the file each time you open the application.
	 * @param context Context
	 */
	@SuppressLint("SdCardPath")
	private boolean checkDataBase(Context context, String DB_PATH) 
	{
		SQLiteDatabase checkDB = null;
		try 
		{
			// A failure to open, for any reason, is treated as no database and leads to a fresh
			// copy.
			checkDB = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READONLY);

		} 
		catch (Exception exception) 
		{
			//nothing here, just database doesn't exist yet
		}
		if (checkDB != null) 
		{
			checkDB.close();
		}
		// The check database is closed above, so only the result of the attempt is returned.
		return checkDB != null ? true : false;
	}

	/**
	 * Copies your database from your local assets-folder to the just created empty database in the system folder, from where it can be accessed and handled.
	 * This is done by transferring byte stream.
	 * @param context Context
	 */
	@SuppressLint("SdCardPath")
	private void copyDataBase(Context context, String DB_PATH) throws IOException 
	{
		//Open your local db as the input stream
		InputStream myInput = context.getAssets().open(GrowthDBConstants.DATABASE_NAME_GROWTH);

		//Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(DB_PATH);

		//transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at end of stream; a zero-length read would also end the loop.
		while ((length = myInput.read(buffer)) > 0) 
		{
			myOutput.write(buffer, 0, length);
		}

		//Close the streams
		myOutput.flush();
		// The streams are closed only on success; an exception while copying leaves both open.
		myOutput.close();
		myInput.close();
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

			// Opening for write and closing forces the file into existence so there is something
			// to copy.
			if(!internalDatabaseFile.exists())
			{
				//create it, it is needed for copyFile(...)
				getWritableDatabase().close(); //force it to create file
			}
			else
			{
				// Closes this helper's open connection so the file is not copied mid-write.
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
				// The helper must be closed before the file is replaced, or the open connection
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
