/*
 * Performs one-time setup on a wakeful background thread: it writes a default language preference,
 * then opens and immediately closes each of the app's database helpers once. doWakefulWork fills
 * the two fields first, and both private helpers read them, so the helpers depend on being called
 * from there after that assignment. A failure in the preference step or in any of the first four
 * database helpers is logged and skips every later step. The growth-chart database has its own
 * error handling, so its failures are logged without stopping the method.
 */
package com.zalvador.trial.services;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zalvador.trial.db.activities.ActivitiesSQLiteHelper;
import com.zalvador.trial.db.charts.GrowthSQLiteHelper;
import com.zalvador.trial.db.children.ChildrenSQLiteHelper;
import com.zalvador.trial.db.diary.DiarySQLiteHelper;
import com.zalvador.trial.db.timers.TimersSQLiteHelper;
import com.zalvador.trial.log.Log;

public class OnFirstRunService extends WakefulIntentService {
	/**
	 * Both fields stay null until doWakefulWork assigns them at the start of its try block.
	 */
	private Context _context = null;
	private SharedPreferences _preferences = null;

	public OnFirstRunService() {
		super("OnFirstRunService");
	}

	@Override
	protected void doWakefulWork(Intent intent) {
		try {
			// retrieve the application context
			_context = getApplicationContext();
			Log.i(_context, "OnFirstRunService.doWakefulWork()");

			// get the default shared preferences
			_preferences = PreferenceManager.getDefaultSharedPreferences(_context);

			// set preferences
			setLanguage();

			// set up the databases
			setupDatabases();
		} catch (Exception e) {
			Log.e(_context, "OnFirstRunService.doWakefulWork() ERROR: " + e.toString());
		}
	}

	private void setLanguage() {
		SharedPreferences.Editor prefsEditor = _preferences.edit();
		// This overwrites any stored value, so running it again sets a language the user picked
		// back to phone_default; commit writes synchronously, which is acceptable on this
		// background thread.
		prefsEditor.putString("language_setting", "phone_default");
		prefsEditor.commit();
	}
	
	private void setupDatabases() {
		// Instantiate DBs here for initial setup, after install
		
		// Children
		ChildrenSQLiteHelper childrenDBHelper = new ChildrenSQLiteHelper(_context);
		childrenDBHelper.getReadableDatabase();
		childrenDBHelper.close();

		// Diary
		DiarySQLiteHelper diaryDBHelper = new DiarySQLiteHelper(_context);
		diaryDBHelper.getReadableDatabase();
		diaryDBHelper.close();

		// Timers
		TimersSQLiteHelper timersDBHelper = new TimersSQLiteHelper(_context);
		timersDBHelper.getReadableDatabase();
		timersDBHelper.close();
		
		// Activities
		ActivitiesSQLiteHelper activitiesDBHelper = new ActivitiesSQLiteHelper(_context);
		activitiesDBHelper.getReadableDatabase();
		activitiesDBHelper.close();
		
		// Growth charts, from pre-existing database
		GrowthSQLiteHelper growthChartsDbHelper = new GrowthSQLiteHelper(_context);
		// Create and open sit in separate try blocks, so a failed create still lets the open run,
		// and close below runs after either failure.
		try {
			// create db
			growthChartsDbHelper.createDataBase(_context);
		} catch (Exception e) {
			Log.e(_context, "OnFirstFunService.setupDatabases() Create DB ERROR: " + e.toString());
		}
		
		try {
			// open db
			growthChartsDbHelper.openDataBase(_context);
		} catch (Exception e) {
			Log.e(_context, "OnFirstFunService.setupDatabases() Open DB ERROR: " + e.toString());
		}
		growthChartsDbHelper.close();
	}
}
