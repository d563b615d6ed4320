package com.zalvador.trial.db.activities;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalvador.trial.common.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Opens activities.db and copies its file to or from external storage for backup and restore.
 */
public class ActivitiesSQLiteHelper extends SQLiteOpenHelper {
	// Kept for getDatabasePath in export and import.
	private final Context _context;


	public ActivitiesSQLiteHelper(Context context) {
		// Version 1 with an empty onUpgrade, so raising the version leaves the existing table
		// unchanged.
		super(context, ActivitiesDBConstants.DATABASE_NAME_ACTIVITIES, null,
				ActivitiesDBConstants.DATABASE_VERSION_ACTIVITIES);
		_context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(ActivitiesDBConstants.DATABASE_CREATE_ACTIVITIES);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	/** Exports a copy of the named internal database to the given file. */
    public boolean exportDatabase(File exportedDatabaseFile, String packageName,
    		String databaseName) throws IOException {
    	boolean databaseExportSuccessful = false;
        try {
            File internalDatabaseFile = _context.getDatabasePath(databaseName);
            if (!internalDatabaseFile.exists()) {
                // Opening a writable database creates the file if it is missing, so an empty
                // database can still be exported.
                getWritableDatabase().close();
            } else {
                // Closes open connections before the file is copied.
                close();
            }
            // Checked again because creating the file above might fail.
            if (internalDatabaseFile.exists()) {
                // The input is closed here too if the output cannot be opened.
                try (FileInputStream inputStream = new FileInputStream(internalDatabaseFile)) {
                    FileUtils.copyFile(inputStream, new FileOutputStream(exportedDatabaseFile));
                }
                databaseExportSuccessful = true;
            }
        } catch (Exception e) {
            // Failures are reported through the return value
        }

        return databaseExportSuccessful;
    }

    /** Imports a copy of the named internal database from a selected file. */
    public boolean importDatabase(File exportedDatabaseFile, String packageName,
    		String databaseName) throws IOException {
    	boolean databaseImportSuccessful = false;
        try {
            File internalDatabaseFile = _context.getDatabasePath(databaseName);
            // Ensures the internal file exists so the imported copy overwrites a real database
            // path.
            if (!internalDatabaseFile.exists()) {
                getWritableDatabase().close();
            } else {
                // Closes open connections so they do not keep using the file while it is replaced.
                close();
            }
            if (internalDatabaseFile.exists()) {
                FileUtils.copyFile(new FileInputStream(exportedDatabaseFile),
                        new FileOutputStream(internalDatabaseFile));
                databaseImportSuccessful = true;
            }
        } catch (Exception e) {
            // Failures are reported through the return value
        }

        return databaseImportSuccessful;
    }
}
