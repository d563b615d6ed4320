/*
 * Opens the settings activity under Robolectric and gives the settings tests short helpers for
 * doing what a user would: click a preference, pick a list entry, type into a text dialog, and
 * confirm the latest dialog. AsyncTasks run inline and idle() drains the main looper after each
 * action, so results are in place by the time a helper returns. Each test gets a fresh instance,
 * which saves the default time zone and locale, and tearDown puts them back.
 */
package com.zalvador.trial.preferences;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.Locale;
import java.util.TimeZone;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.zalvador.trial.log.Log;

/** The settings screen on a phone, driven as the user does: helpers for the settings tests. */
@SuppressWarnings("deprecation")
public abstract class SettingsScreen {

	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The activity reads this same default store, so values committed here before open() show up
	 * on the next screen.
	 */
	final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	/**
	 * These are captured when JUnit builds the instance, before setUp, so tearDown restores
	 * whatever the defaults were before the test changed them.
	 */
	final TimeZone timeZone = TimeZone.getDefault();
	final Locale locale = Locale.getDefault();
	ActivityController<SettingsActivity> controller;
	SettingsActivity activity;

	@Before
	public void setUp() {
		// AsyncTasks run on the calling thread, so a task started by a click has finished before
		// the click helper returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Log.setDebug(false);
		open();
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(timeZone);
		Locale.setDefault(locale);
	}

	void open() {
		// setup() takes the new activity through create, start and resume. Each call makes a new
		// activity and leaves the previous one as it was.
		controller = Robolectric.buildActivity(SettingsActivity.class).setup();
		activity = controller.get();
	}

	static void idle() {
		// The main looper is paused, so posted work such as dialogs, fragment transactions and
		// started activities happens only when it is idled.
		shadowOf(Looper.getMainLooper()).idle();
	}

	Preference pref(String key) {
		return activity.findPreference(key);
	}

	String summary(String key) {
		// String.valueOf turns a null summary into the text "null", so a comparison fails instead
		// of throwing.
		return String.valueOf(pref(key).getSummary());
	}

	void click(String key) {
		// Idling after the click lets the dialog or started activity the preference produces
		// appear.
		pref(key).performClick(activity.getPreferenceScreen());
		idle();
	}

	/** Opens the list dialog and taps the entry with the value. */
	void pick(String key, String value) {
		click(key);
		ListPreference list = (ListPreference) pref(key);
		// The list dialog is an AlertDialog, and the value is turned into its position through the
		// preference's own values.
		shadowOf((AlertDialog) list.getDialog()).clickOnItem(list.findIndexOfValue(value));
		idle();
	}

	/** Opens the text dialog, types and presses OK. */
	void type(String key, String text) {
		click(key);
		EditTextPreference edit = (EditTextPreference) pref(key);
		// Text is set directly on the dialog's EditText and then OK is pressed, so the preference
		// saves it as if it were typed.
		edit.getEditText().setText(text);
		((AlertDialog) edit.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	static void confirm() {
		// Presses the positive button on the most recently shown alert dialog, so it must follow
		// the action that opened that dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	Intent nextStarted() {
		// Each call takes the next started activity off the queue.
		return shadowOf(app).getNextStartedActivity();
	}

	String s(int id) {
		return app.getString(id);
	}

	static File external(String path) {
		// Gives the directory under public external storage that export and import use.
		return Environment.getExternalStoragePublicDirectory(path);
	}
}
