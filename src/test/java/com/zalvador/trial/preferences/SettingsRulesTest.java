/*
 * Checks that exporting preferences writes one key|value|type line per entry and that importing
 * reads them back with their types, that a bad line or missing external storage shows an error
 * toast, that summaries match default and stored values, and that the tablet layout shows headers
 * that open their fragments. Each test builds on the phone settings screen that SettingsScreen
 * opens before it runs, and drives it by clicking preferences and confirming dialogs. Where a test
 * needs the activity to read new values, it writes the shared preferences first and then calls
 * open() for a fresh activity.
 */
package com.zalvador.trial.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import android.app.Fragment;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.zalvador.trial.R;
import com.zalvador.trial.children.ChildrenListFragmentActivity;

/** The preferences file format, the summaries, the failure paths and the tablet headers. */
@SuppressWarnings("deprecation")
@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest extends SettingsScreen {

	@Test
	public void preferencesFileLinesKeepTheirTypes() throws Exception {
		// Export only succeeds with mounted storage, so the state is set before the click.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 1L << 40 is 1099511627776, which is larger than any int, so the long line proves the
		// value is not cut down to 32 bits on the way out or back in.
		prefs.edit().putString("time_format", "1").putBoolean("debug_log_enabled", true).putInt("i", 5)
				.putLong("l", 1L << 40).putFloat("f", 1.5f).commit();
		click("export_preferences");
		// The export lands in Preferences.txt under the public ZalvaDor/Preferences directory, the
		// same place importNonNumericInt writes to.
		File file = new File(external("ZalvaDor/Preferences"), "Preferences.txt");
		List<String> lines = Files.readAllLines(file.toPath());
		// Each line is key, value and type name joined by "|", for example "i|5|int" for
		// putInt("i", 5).
		for (String line : new String[] { "time_format|1|string", "debug_log_enabled|true|boolean", "i|5|int",
				"l|1099511627776|long", "f|1.5|float" }) {
			assertTrue(line, lines.contains(line));
		}

		// Appending keeps the exported lines and adds a line with only two fields and then an
		// empty line, to show that import still succeeds with both.
		try (FileWriter writer = new FileWriter(file, true)) {
			writer.write("two|fields\n\n");
		}
		// Clearing first means that every value asserted below can only have come from the file.
		prefs.edit().clear().commit();
		click("import_preferences");
		// Import asks before it overwrites anything, so nothing is read until the dialog's
		// positive button is pressed.
		confirm();
		assertEquals("1", prefs.getString("time_format", null));
		assertTrue(prefs.getBoolean("debug_log_enabled", false));
		assertEquals(5, prefs.getInt("i", 0));
		assertEquals(1L << 40, prefs.getLong("l", 0));
		assertEquals(1.5f, prefs.getFloat("f", 0), 0);
		// A line with no type field is read as a string, so "two|fields" stores "fields" under
		// "two".
		assertEquals("fields", prefs.getString("two", null));
	}

	/** Writes a preferences file whose int line is not a number, then imports it. */
	void importNonNumericInt() throws Exception {
		// Storage must be mounted, or the import would fail for that reason instead of the bad
		// number.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		external("ZalvaDor/Preferences").mkdirs();
		try (FileWriter writer = new FileWriter(new File(external("ZalvaDor/Preferences"), "Preferences.txt"))) {
			// The first line is valid and the second has "five" where an int is expected.
			writer.write("time_format|1|string\ni|five|int\n");
		}
	}

	@Test
	public void importOfANonNumericValueFailsAndKeepsThePreferences() throws Exception {
		importNonNumericInt();
		// A fresh activity is opened after the file is written.
		open();
		click("import_preferences");
		confirm();
		assertEquals(s(R.string.preference_import_preferences_error_text), ShadowToast.getTextOfLatestToast());
		// time_format still holds its stored default "0" rather than the file's "1", so one bad
		// line stops the import before even the valid lines before it are applied.
		assertEquals("0", prefs.getString("time_format", null));
	}

	@Test
	@Config(qualifiers = "xlarge")
	public void tabletImportOfANonNumericValueFails() throws Exception {
		importNonNumericInt();
		// On a tablet, header 4 holds the import preference; switchToHeader shows its fragment in
		// the right pane.
		activity.switchToHeader(activity.getHeaders().get(4));
		PreferenceFragment advanced = shownFragment();
		advanced.findPreference("import_preferences").performClick(advanced.getPreferenceScreen());
		// Idling lets the confirmation dialog appear before confirm() presses it.
		idle();
		confirm();
		assertEquals(s(R.string.preference_import_preferences_error_text), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exportAndImportFailWithoutExternalStorage() {
		// With storage removed, export fails at once with its own toast, and import still asks for
		// confirmation before failing with its toast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		click("export_preferences");
		assertEquals(s(R.string.preference_export_preferences_error_text), ShadowToast.getTextOfLatestToast());
		click("import_preferences");
		confirm();
		assertEquals(s(R.string.preference_import_preferences_error_text), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void firstOpenStoresTheDefaultsAndShowsThem() {
		// No preferences exist yet, so every summary comes from the defaults written when setUp
		// opened the screen.
		assertEquals(s(R.string.none), summary("children"));
		assertEquals(s(R.string.summary), summary("home_screen"));
		assertEquals("3", summary("number_of_reminders"));
		assertEquals(s(R.string.s5_minutes_text), summary("screen_timeout"));
		assertEquals(s(R.string.animation_default), summary("animation"));
		assertEquals(s(R.string.phone_default_language), summary("language_setting"));
		assertEquals(s(R.string.s12_hour_text), summary("time_format"));
		// The default date summary is today's date formatted as M/d/yyyy.
		assertEquals(new SimpleDateFormat("M/d/yyyy", Locale.US).format(new Date()), summary("date_format"));
		assertEquals(s(R.string.cm), summary("length_measurement_format"));
		// The defaults are stored in the preferences, not only shown: the timeout is kept as the
		// string "300" and reset_timer_when_stopped as false.
		assertEquals("300", prefs.getString("screen_timeout", null));
		assertFalse(prefs.getBoolean("reset_timer_when_stopped", true));
	}

	@Test
	public void summariesOfStoredValues() {
		// commit() writes synchronously, so the activity opened next reads these values when it
		// builds its summaries.
		prefs.edit().putString("home_screen", "6").putString("number_of_diary_entries", "9")
				.putString("screen_timeout", "300").putString("animation", "3").putString("language_setting", "en")
				.putString("time_format", "1").putString("date_format", "yyyy").putString("length_measurement_format", "2")
				.putString("weight_measurement_format", "2").putString("volume_measurement_format", "2").commit();
		open();
		assertEquals(s(R.string.reminders), summary("home_screen"));
		assertEquals("9", summary("number_of_diary_entries"));
		assertEquals(s(R.string.s5_minutes_text), summary("screen_timeout"));
		assertEquals(s(R.string.animation_fade), summary("animation"));
		// The language code "en" is shown by its display name.
		assertEquals("English", summary("language_setting"));
		assertEquals(s(R.string.s24_hour_text), summary("time_format"));
		// The stored date_format is used as a pattern, so "yyyy" shows just the current year.
		assertEquals(new SimpleDateFormat("yyyy", Locale.US).format(new Date()), summary("date_format"));
		assertEquals(s(R.string.inches), summary("length_measurement_format"));
		assertEquals(s(R.string.lbs_oz), summary("weight_measurement_format"));
		assertEquals(s(R.string.oz), summary("volume_measurement_format"));
	}

	/**
	 * Returns the first PreferenceFragment the activity's fragment manager holds, or null if there
	 * is none.
	 */
	PreferenceFragment shownFragment() {
		// The fragment transaction from switchToHeader only runs on the main looper, so idling
		// comes before the search.
		idle();
		for (Fragment fragment : activity.getFragmentManager().getFragments()) {
			if (fragment instanceof PreferenceFragment) {
				return (PreferenceFragment) fragment;
			}
		}
		return null;
	}

	@Test
	@Config(qualifiers = "xlarge")
	public void tabletShowsHeadersAndTheirFragments() {
		List<PreferenceActivity.Header> headers = activity.getHeaders();
		// The xlarge qualifier makes the activity two-paned, with seven headers.
		assertTrue(activity.onIsMultiPane());
		assertEquals(7, headers.size());

		activity.switchToHeader(headers.get(0));
		PreferenceFragment basic = shownFragment();
		// Clicking the children preference inside its fragment starts the children list activity.
		basic.findPreference("children").performClick(basic.getPreferenceScreen());
		assertEquals(ChildrenListFragmentActivity.class.getName(), nextStarted().getComponent().getClassName());

		activity.switchToHeader(headers.get(5));
		PreferenceFragment feedback = shownFragment();
		// Header 5 holds the feedback entry, whose click starts a send intent with a fixed subject
		// while the settings activity stays open.
		feedback.findPreference("email_developer").performClick(feedback.getPreferenceScreen());
		Intent send = nextStarted();
		assertEquals("ZalvaDor - App Feedback", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertFalse(activity.isFinishing());
	}
}
