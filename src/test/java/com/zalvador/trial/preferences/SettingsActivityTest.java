/*
 * Robolectric tests of every item on the settings screen, each driven from its preference key
 * through helpers and fields inherited from SettingsScreen: click, pick, type, summary, prefs,
 * activity, controller and confirm. A test checks three things: what the preference stores, what
 * its summary shows, and what happens elsewhere, such as which screen opens next, the units the
 * entry screens start with, or the files export writes and import reads back. Export, import,
 * debug logging and the external links are each covered.
 */
package com.zalvador.trial.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.preference.ListPreference;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.zalvador.trial.BaseFragmentActivity;
import com.zalvador.trial.R;
import com.zalvador.trial.activities.daily.FeedingFragmentActivity;
import com.zalvador.trial.children.ChildFragmentActivity;
import com.zalvador.trial.children.ChildrenCommon;
import com.zalvador.trial.children.ChildrenListFragmentActivity;
import com.zalvador.trial.db.diary.DiaryDBConstants;
import com.zalvador.trial.diary.DiaryCommon;
import com.zalvador.trial.diary.DiaryListFragment;
import com.zalvador.trial.log.Log;

/** Every settings job on a phone, started from the preference the user touches in main_preferences. */
@SuppressWarnings("deprecation")
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest extends SettingsScreen {

	@Test
	public void childrenOpensTheChildrenScreenAndSummarisesThemOnReturn() {
		// With no children the summary reads the "none" string; pausing and resuming re-reads the
		// children and shows their full names.
		assertEquals(s(R.string.none), summary("children"));
		click("children");
		assertEquals(ChildrenListFragmentActivity.class.getName(), nextStarted().getComponent().getClassName());

		ChildrenCommon.insertValue(app, 2024, 3, 1, "Ada", "Lovelace", 2);
		controller.pause().resume();
		assertEquals("Ada Lovelace", summary("children"));
	}

	@Test
	public void homeScreenIsOpenedOnTheNextStart() {
		// Value "4" is the diary; the next main screen built opens DiaryListFragment in
		// content_frame.
		pick("home_screen", "4");
		assertEquals(s(R.string.diary), summary("home_screen"));

		BaseFragmentActivity base = Robolectric.buildActivity(BaseFragmentActivity.class).setup().get();
		idle();
		assertTrue(base.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof DiaryListFragment);
	}

	@Test
	public void summaryCountsAreTypedAndShown() {
		for (String key : new String[] { "number_of_reminders", "number_of_daily_activities", "number_of_diary_entries" }) {
			// The counts are stored as strings, so "7" is read back with getString and shown as
			// the summary.
			type(key, "7");
			assertEquals("7", prefs.getString(key, null));
			assertEquals("7", summary(key));
		}
	}

	@Test
	public void screenTimeoutIsStoredInSeconds() {
		// The value is in seconds: "600" is shown as the ten-minute entry.
		pick("screen_timeout", "600");
		assertEquals("600", prefs.getString("screen_timeout", null));
		assertEquals(s(R.string.s10_minutes_text), summary("screen_timeout"));
	}

	@Test
	public void animationSummaryShowsTheChosenTransition() {
		pick("animation", "CubeIn");
		assertEquals(s(R.string.animation_cube_in), summary("animation"));
	}

	@Test
	public void languageOffersThePhonesAndEnglishAndReloadsTheScreenInIt() {
		// the app's texts are in English only
		assertEquals(s(R.string.phone_default_language) + ", English",
				TextUtils.join(", ", ((ListPreference) pref("language_setting")).getEntries()));
		// Picking a language finishes the screen and starts a fresh SettingsActivity, which then
		// runs with that locale.
		pick("language_setting", "en");
		assertTrue(activity.isFinishing());
		Intent reload = nextStarted();
		assertEquals(SettingsActivity.class.getName(), reload.getComponent().getClassName());

		activity = Robolectric.buildActivity(SettingsActivity.class, reload).setup().get();
		assertEquals("en", activity.getResources().getConfiguration().locale.getLanguage());
		assertEquals("English", summary("language_setting"));
	}

	@Test
	public void timeFormatShowsItsName() {
		// Value "1" is shown as the 24-hour format.
		pick("time_format", "1");
		assertEquals(s(R.string.s24_hour_text), summary("time_format"));
	}

	@Test
	public void dateFormatDialogStoresThePatternAndTodayIsTheSummary() {
		// A zone where today's date is not the GMT date, so a date printed in GMT would show.
		int gmtHour = Calendar.getInstance(TimeZone.getTimeZone("GMT")).get(Calendar.HOUR_OF_DAY);
		TimeZone.setDefault(TimeZone.getTimeZone(gmtHour < 12 ? "Etc/GMT+12" : "Etc/GMT-14"));

		click("date_format");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.format_display_edit_text)).setText("yyyy-MM-dd");
		// Today in the default zone, which the dialog previews live as the pattern is typed.
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
		assertEquals(today, ((TextView) dialog.findViewById(R.id.result_text_view)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		assertEquals("yyyy-MM-dd", prefs.getString("date_format", null));
		assertEquals(today, summary("date_format"));
	}

	@Test
	public void unitsAreWhereTheEntryScreensStart() {
		// Value "2" in each of the three unit preferences selects inches, lbs/oz and oz, as the
		// summary and the spinners show.
		pick("length_measurement_format", "2");
		pick("weight_measurement_format", "2");
		pick("volume_measurement_format", "2");
		assertEquals(s(R.string.lbs_oz), summary("weight_measurement_format"));

		// Built after the picks, so its spinners start on the stored units.
		ChildFragmentActivity child = Robolectric.buildActivity(ChildFragmentActivity.class).setup().get();
		assertEquals(s(R.string.inches), ((Spinner) child.findViewById(R.id.height_spinner)).getSelectedItem());
		assertEquals(s(R.string.lbs), ((Spinner) child.findViewById(R.id.weight_spinner)).getSelectedItem());
		// A child is inserted before the feeding screen is built.
		ChildrenCommon.insertValue(app, 2024, 3, 1, "Ada", "Lovelace", 2);
		FeedingFragmentActivity feeding = Robolectric.buildActivity(FeedingFragmentActivity.class).setup().get();
		assertEquals(s(R.string.oz), ((Spinner) feeding.findViewById(R.id.unit_spinner)).getSelectedItem());
	}

	@Test
	public void resetClearsEveryPreferenceAfterConfirmation() {
		pick("time_format", "1");
		click("reset_app_preferences");
		// Until the reset is confirmed the stored value is untouched.
		assertEquals("1", prefs.getString("time_format", null));
		confirm();
		// After confirmation every preference is gone; a toast follows and the settings screen is
		// restarted.
		assertTrue(prefs.getAll().isEmpty());
		assertEquals(s(R.string.preferences_reset), ShadowToast.getTextOfLatestToast());
		assertEquals(SettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void exportWritesPreferencesAndDatabases() {
		// Export needs mounted external storage; it writes Preferences.txt and a copy of each of
		// the five databases, and each file must be non-empty.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ChildrenCommon.insertValue(app, 2024, 3, 1, "Ada", "Lovelace", 2);
		click("export_preferences");
		assertEquals(s(R.string.preference_export_preferences_finish_text), ShadowToast.getTextOfLatestToast());
		assertTrue(new File(external("ZalvaDor/Preferences"), "Preferences.txt").length() > 0);
		for (String db : new String[] { "activities.db", "children.db", "diary.db", "reminders.db", "timers.db" }) {
			assertTrue(db, new File(external("ZalvaDor/DB"), db).length() > 0);
		}
	}

	/**
	 * Counts diary rows and closes the cursor through try-with-resources.
	 */
	int diaryEntries() {
		try (Cursor cursor = app.getContentResolver().query(DiaryDBConstants.CONTENT_URI_DIARY, null, null, null, null)) {
			return cursor.getCount();
		}
	}

	@Test
	public void importBringsBackPreferencesAndTheDiaryEntry() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The child, the diary entry and time_format exist at export time; the reset and the
		// delete below then remove the preference and the entry, so only the import can bring them
		// back.
		long child = ChildrenCommon.insertValue(app, 2024, 3, 1, "Ada", "Lovelace", 2);
		DiaryCommon.insertValue(app, 1700000000000L, "First smile", "Today", child);
		pick("time_format", "1");
		click("export_preferences");
		click("reset_app_preferences");
		confirm();
		Cursor cursor = app.getContentResolver().query(DiaryDBConstants.CONTENT_URI_DIARY, null, null, null, null);
		cursor.moveToFirst();
		DiaryCommon.deleteValue(app, cursor.getLong(cursor.getColumnIndex("_id")));
		cursor.close();
		assertEquals(0, diaryEntries());

		// Opens the settings screen that the reset restarted, using its intent.
		activity = Robolectric.buildActivity(SettingsActivity.class, nextStarted()).setup().get();
		click("import_preferences");
		// Import also waits for confirmation before it changes anything.
		assertEquals(0, diaryEntries());
		confirm();
		assertEquals(s(R.string.preference_import_preferences_finish_text), ShadowToast.getTextOfLatestToast());
		assertEquals("1", prefs.getString("time_format", null));
		// The diary entry and its child come back from the exported databases along with the
		// preference.
		assertEquals(1, diaryEntries());
		assertEquals("Ada Lovelace", ChildrenCommon.getChildrenSummary(app));
	}

	@Test
	public void debugLoggingFollowsTheCheckbox() {
		// Each click toggles the checkbox, and Log.getDebug follows it.
		click("debug_log_enabled");
		assertTrue(Log.getDebug(app));
		click("debug_log_enabled");
		assertFalse(Log.getDebug(app));
	}

	/**
	 * The send action starts a chooser whose EXTRA_INTENT holds the send intent with the log as
	 * its text; null means nothing was started.
	 */
	String sentLog() {
		click("send_debug_logs");
		Intent chooser = nextStarted();
		return chooser == null ? null
				: ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void debugLogIsSentAndCleared() {
		// Logging is turned on first, so the error line is written to the log that gets sent.
		click("debug_log_enabled");
		Log.e(app, "marker line");
		assertTrue(sentLog().contains("marker line"));

		click("clear_debug_logs");
		// Once cleared there is no log to send: no chooser starts, and a dialog reports that the
		// log could not be retrieved.
		assertEquals(null, sentLog());
		assertEquals(s(R.string.log_file_retrieval_failure),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void rateAppOpensThisAppsStorePage() {
		// Opens a view intent on the store page for this app's own package name.
		click("rate_app");
		Intent view = nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), view.getDataString());
	}

	@Test
	public void emailDeveloperFillsAddressAndSubject() {
		// Starts a send intent filled with the developer address and a fixed subject.
		click("email_developer");
		Intent send = nextStarted();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("support@app-developer.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("ZalvaDor - App Feedback", send.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void aboutShowsNameAndVersion() {
		// The settings About item shows the same title, with name and version, as the main menu's
		// About row.
		click("about");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("ZalvaDor Trial 1.0", ((TextView) dialog.findViewById(R.id.about_title_text)).getText().toString());
	}
}
