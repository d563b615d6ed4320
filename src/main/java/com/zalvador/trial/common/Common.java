package com.zalvador.trial.common;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalvador.trial.R;
import com.zalvador.trial.activities.ActivitiesListFragment;
import com.zalvador.trial.charts.ChartsListFragment;
import com.zalvador.trial.db.activities.ActivitiesDBConstants;
import com.zalvador.trial.db.activities.ActivitiesSQLiteHelper;
import com.zalvador.trial.db.children.ChildrenDBConstants;
import com.zalvador.trial.db.children.ChildrenSQLiteHelper;
import com.zalvador.trial.db.diary.DiaryDBConstants;
import com.zalvador.trial.db.diary.DiarySQLiteHelper;
import com.zalvador.trial.db.reminders.RemindersDBConstants;
import com.zalvador.trial.db.reminders.RemindersSQLiteHelper;
import com.zalvador.trial.db.timers.TimersDBConstants;
import com.zalvador.trial.db.timers.TimersSQLiteHelper;
import com.zalvador.trial.diary.DiaryListFragment;
import com.zalvador.trial.log.Log;
import com.zalvador.trial.preferences.SettingsActivity;
import com.zalvador.trial.reminders.RemindersListFragment;
import com.zalvador.trial.summary.SummaryFragment;
import com.zalvador.trial.timers.TimersFragment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Helpers shared by the whole application.
 *
 * Time convention: a "local time" is the epoch milliseconds of an instant shifted by the device
 * time zone's offset at that instant, so that read as GMT it shows the local wall-clock time.
 * Dates and times of activities, diary entries and date_added columns are stored in this form
 * (convertGMTToLocalTime), turned back into a real epoch with convertLocalTimeToGMT before a
 * Calendar splits them into fields, and formatted as GMT by formatDate and formatTime(..., false).
 */
public class Common {

	/** Length of the vibration given as haptic feedback, in milliseconds. */
	private static final long HAPTIC_FEEDBACK_DURATION = 30;

	//==========================================================================================
	// customPerformHapticFeedback()
	//==========================================================================================
	/**
	 * Vibrates briefly when the app's haptic feedback preference is on (default on). Called first
	 * in click handlers, so it never throws.
	 */
	public static void customPerformHapticFeedback(Context context, int hapticFeedbackConstant) {
		// Any failure here, including a missing preference or vibrator, is only logged.
		try {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			if (preferences.getBoolean(Constants.HAPTIC_FEEDBACK_ENABLED_KEY, true)) {
				Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
				if (vibrator != null) {
					vibrator.vibrate(HAPTIC_FEEDBACK_DURATION);
				}
			}
		} catch (Exception ex) {
			Log.e(context, "Common.customPerformHapticFeedback() ERROR: " + ex.toString());
		}
	} // customPerformHapticFeedback()

	//==========================================================================================
	// setApplicationLanguage()
	//==========================================================================================
	/**
	 * Applies the language preference to the resources of the context and of the activity (the
	 * context may be the application context). "phone_default" keeps the device's own locale;
	 * any other value is a language code, optionally followed by "_" or "-" and a country code.
	 */
	public static void setApplicationLanguage(Context context, Activity activity) {
		try {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			String language = preferences.getString(Constants.LANGUAGE_KEY, Constants.LANGUAGE_DEFAULT);

			Locale locale;
			if (language.equals(Constants.LANGUAGE_DEFAULT)) {
				// The system configuration still holds the device locale after an earlier call
				// changed the app's own.
				locale = Resources.getSystem().getConfiguration().locale;
			} else {
				// E.g. "pt_BR" and "pt-BR" both give Locale("pt", "BR"), and "pt" gives
				// Locale("pt").
				String[] parts = language.split("[_-]");
				locale = (parts.length > 1) ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
			}

			// Month and weekday names formatted with String.format follow the default locale.
			Locale.setDefault(locale);
			// Both are updated because the context and the activity may hold separate Resources.
			updateResourcesLocale(context.getResources(), locale);
			updateResourcesLocale(activity.getResources(), locale);
		} catch (Exception ex) {
			Log.e(context, "Common.setApplicationLanguage() ERROR: " + ex.toString());
		}
	} // setApplicationLanguage()

	@SuppressWarnings("deprecation")
	private static void updateResourcesLocale(Resources resources, Locale locale) {
		// Changes a copy, so the Resources' own configuration is altered only by
		// updateConfiguration.
		Configuration configuration = new Configuration(resources.getConfiguration());
		configuration.locale = locale;
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
	}

	//==========================================================================================
	// convertGMTToLocalTime()
	//==========================================================================================
	/**
	 * Returns the local time for a real epoch: the instant plus the device time zone's offset
	 * (daylight saving included) at that instant. The context is not used and may be null.
	 */
	public static long convertGMTToLocalTime(Context context, long gmtTime) {
		// E.g. in a zone two hours ahead of GMT, gmtTime 0 gives 7200000, which read as GMT shows
		// 02:00.
		return gmtTime + TimeZone.getDefault().getOffset(gmtTime);
	} // convertGMTToLocalTime()

	//==========================================================================================
	// convertLocalTimeToGMT()
	//==========================================================================================
	/**
	 * Inverse of convertGMTToLocalTime: returns the real epoch whose local time is the given
	 * value. The offset is taken at the estimated instant rather than at the local value, so the
	 * result is right next to daylight saving changes as well. Only a wall-clock time repeated
	 * when the clocks go back has two instants; the later one is returned. The context is not
	 * used and may be null.
	 */
	public static long convertLocalTimeToGMT(Context context, long localTime) {
		TimeZone timeZone = TimeZone.getDefault();
		// First guess: the offset at the local value taken as an instant. Near a daylight saving
		// change this can be an hour off, and the second line corrects it. E.g. two hours ahead of
		// GMT, local 7200000 gives 0.
		long estimatedGmtTime = localTime - timeZone.getOffset(localTime);
		return localTime - timeZone.getOffset(estimatedGmtTime);
	} // convertLocalTimeToGMT()

	//==========================================================================================
	// formatTime()
	//==========================================================================================
	/**
	 * Formats the time of day with the time format preference ("0" 12-hour, "1" 24-hour).
	 * With convertToLocalTime false the value is a local time (see convertGMTToLocalTime) and is
	 * printed as it is; with true it is a real epoch and is printed in the device time zone.
	 * A null context gives the default format.
	 */
	public static String formatTime(Context context, long time, boolean convertToLocalTime) {
		// Stays 12-hour for a null context and for a preference that is missing or not a number.
		int timeFormat = Constants.TIME_FORMAT_12_HOUR;
		if (context != null) {
			try {
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
				// The preference is stored as a string. A value that does not parse ends in the
				// catch and keeps 12-hour.
				timeFormat = Integer.parseInt(preferences.getString(Constants.TIME_FORMAT_KEY,
						Constants.TIME_FORMAT_DEFAULT));
			} catch (Exception ex) {
				Log.e(context, "Common.formatTime() ERROR: " + ex.toString());
			}
		}

		// Every value other than the 24-hour constant gives the 12-hour pattern.
		String pattern = (timeFormat == Constants.TIME_FORMAT_24_HOUR) ? "HH:mm" : "h:mm a";
		// A new formatter on each call, so no SimpleDateFormat is shared between threads.
		SimpleDateFormat timeFormatter = new SimpleDateFormat(pattern, Locale.getDefault());
		// GMT prints a local time as it is stored; the device zone turns a real epoch into
		// wall-clock time.
		timeFormatter.setTimeZone(convertToLocalTime ? TimeZone.getDefault() : TimeZone.getTimeZone("GMT"));
		return timeFormatter.format(new Date(time));
	} // formatTime()

	//==========================================================================================
	// formatDate()
	//==========================================================================================
	/** Formats a local time (see convertGMTToLocalTime) with the date format preference. */
	public static String formatDate(Context context, long localTime) {
		return formatDate(context, getDateFormat(context), localTime);
	} // formatDate()

	/**
	 * Formats a local time (see convertGMTToLocalTime) with the given date pattern. A pattern that
	 * is not valid falls back to the default pattern.
	 */
	public static String formatDate(Context context, String datePattern, long localTime) {
		SimpleDateFormat dateFormatter;
		try {
			// The constructor throws for an invalid pattern and for a null one. Both fall back to
			// the default pattern.
			dateFormatter = new SimpleDateFormat(datePattern, Locale.getDefault());
		} catch (Exception ex) {
			Log.e(context, "Common.formatDate() Invalid date format: " + datePattern);
			dateFormatter = new SimpleDateFormat(Constants.DATE_FORMAT_DEFAULT, Locale.getDefault());
		}
		// A local time read as GMT shows the wall-clock date; the device zone would shift it a
		// second time.
		dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
		return dateFormatter.format(new Date(localTime));
	} // formatDate()

	//==========================================================================================
	// getDateFormat()
	//==========================================================================================
	/** Returns the date pattern chosen in the date format preference. */
	public static String getDateFormat(Context context) {
		if (context == null) {
			return Constants.DATE_FORMAT_DEFAULT;
		}
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getString(Constants.DATE_FORMAT_KEY, Constants.DATE_FORMAT_DEFAULT);
	} // getDateFormat()

	//==========================================================================================
	// displayDateFormatPreference()
	//==========================================================================================
	/**
	 * Shows the date format dialog: a preset can be picked or a pattern typed, today's date is
	 * shown in that pattern, and OK stores a valid pattern under the preference key.
	 */
	public static void displayDateFormatPreference(final Context context, final String preferenceKey) {
		// Inflated without a parent because the dialog becomes its parent.
		View view = LayoutInflater.from(context).inflate(R.layout.date_format_layout, null);
		final Spinner presetsSpinner = (Spinner) view.findViewById(R.id.preset_formats_spinner);
		final EditText formatEditText = (EditText) view.findViewById(R.id.format_display_edit_text);
		final TextView resultTextView = (TextView) view.findViewById(R.id.result_text_view);

		// Matched to the option labels by index. A label with no value at its index leaves the
		// typed pattern unchanged (see onItemSelected).
		final String[] presetPatterns = context.getResources().getStringArray(R.array.date_format_values);
		ArrayAdapter<CharSequence> presetsAdapter = ArrayAdapter.createFromResource(context,
				R.array.date_format_options, android.R.layout.simple_spinner_item);
		presetsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		presetsSpinner.setAdapter(presetsAdapter);

		// The preview is updated on every change of the typed pattern.
		formatEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void afterTextChanged(Editable s) {
				String pattern = s.toString();
				if (isValidDatePattern(pattern)) {
					resultTextView.setText(formatDate(context, pattern,
							convertGMTToLocalTime(context, System.currentTimeMillis())));
				} else {
					resultTextView.setText(R.string.no_formatting);
				}
			}
		});

		// Start with the current pattern, and with its preset when it is one.
		String currentPattern = getDateFormat(context);
		// A pattern that matches no preset starts with the first preset selected in the spinner.
		int currentPreset = 0;
		for (int i = 0; i < presetPatterns.length; i++) {
			if (presetPatterns[i].equals(currentPattern)) {
				currentPreset = i;
				break;
			}
		}
		// Set after the watcher is added, so the preview shows the current pattern from the start.
		formatEditText.setText(currentPattern);
		// The listener is set only after this. The spinner still reports this selection later,
		// once, which the flag below handles.
		presetsSpinner.setSelection(currentPreset, false);
		final int initialPreset = currentPreset;

		presetsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			private boolean _initialSelectionSeen = false;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The spinner reports its initial selection once; that must not replace a typed
				// pattern that matches no preset.
				if (!_initialSelectionSeen) {
					_initialSelectionSeen = true;
					// A first report at another position is a real choice and is applied.
					if (position == initialPreset) {
						return;
					}
				}
				if (position < presetPatterns.length) {
					formatEditText.setText(presetPatterns[position]);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});

		new AlertDialog.Builder(context)
				.setTitle(R.string.preference_date_format)
				.setView(view)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String pattern = formatEditText.getText().toString();
						// An invalid pattern is not stored; the preference keeps its value.
						if (isValidDatePattern(pattern)) {
							SharedPreferences.Editor editor =
									PreferenceManager.getDefaultSharedPreferences(context).edit();
							editor.putString(preferenceKey, pattern);
							editor.commit();
						}
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
	} // displayDateFormatPreference()

	private static boolean isValidDatePattern(String pattern) {
		// A blank pattern would format as nothing, so it counts as invalid. The dialog then shows
		// no_formatting.
		if (pattern.trim().length() == 0) {
			return false;
		}
		try {
			new SimpleDateFormat(pattern, Locale.getDefault());
			return true;
		} catch (IllegalArgumentException ex) {
			return false;
		}
	}

	//==========================================================================================
	// getContentFragment()
	//==========================================================================================
	/**
	 * Returns a new instance of the main content fragment with the given id (Constants
	 * FRAGMENT_*). Settings and about have no content fragment, so they and unknown ids give the
	 * summary, the default home screen.
	 */
	public static Fragment getContentFragment(Context context, int fragmentId) {
		// A new instance on each call. Callers must not expect the same fragment back.
		switch (fragmentId) {
			case Constants.FRAGMENT_TIMERS:
				return new TimersFragment();
			case Constants.FRAGMENT_ACTIVITIES:
				return new ActivitiesListFragment();
			case Constants.FRAGMENT_DIARY:
				return new DiaryListFragment();
			case Constants.FRAGMENT_CHARTS:
				return new ChartsListFragment();
			case Constants.FRAGMENT_REMINDERS:
				return new RemindersListFragment();
			case Constants.FRAGMENT_SUMMARY:
			default:
				return new SummaryFragment();
		}
	} // getContentFragment()

	//==========================================================================================
	// hasActionBarMenu()
	//==========================================================================================
	/**
	 * True for the content fragments that show the children spinner in the action bar and read
	 * the child_id argument: the summary and the timers.
	 */
	public static boolean hasActionBarMenu(int fragmentId) {
		return fragmentId == Constants.FRAGMENT_SUMMARY || fragmentId == Constants.FRAGMENT_TIMERS;
	} // hasActionBarMenu()

	//==========================================================================================
	// launchPreferenceScreen()
	//==========================================================================================
	public static void launchPreferenceScreen(Activity activity) {
		activity.startActivity(new Intent(activity, SettingsActivity.class));
	} // launchPreferenceScreen()

	//==========================================================================================
	// getRingtoneName()
	//==========================================================================================
	/** Returns the title of the ringtone, or null for a null uri or a ringtone that cannot be read. */
	public static String getRingtoneName(Context context, String ringtoneUri) {
		if (ringtoneUri == null) {
			return null;
		}
		try {
			Ringtone ringtone = RingtoneManager.getRingtone(context, Uri.parse(ringtoneUri));
			return (ringtone != null) ? ringtone.getTitle(context) : null;
		} catch (Exception ex) {
			Log.e(context, "Common.getRingtoneName() ERROR: " + ex.toString());
			return null;
		}
	} // getRingtoneName()

	//==========================================================================================
	// getApplicationPackageName()
	//==========================================================================================
	public static String getApplicationPackageName(Context context) {
		return context.getPackageName();
	} // getApplicationPackageName()

	//==========================================================================================
	// getApplicationVersion()
	//==========================================================================================
	/** Returns the version name of the app, or an empty string when it cannot be read. */
	public static String getApplicationVersion(Context context) {
		try {
			String versionName = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionName;
			return (versionName != null) ? versionName : "";
		} catch (Exception ex) {
			Log.e(context, "Common.getApplicationVersion() ERROR: " + ex.toString());
			return "";
		}
	} // getApplicationVersion()

	//==========================================================================================
	// isDeviceWiFiOnly()
	//==========================================================================================
	/** True when the device has no telephony, so no call state can be read. */
	public static boolean isDeviceWiFiOnly(Context context) {
		return !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
	} // isDeviceWiFiOnly()

	//==========================================================================================
	// getDeviceAPILevel()
	//==========================================================================================
	public static int getDeviceAPILevel() {
		return Build.VERSION.SDK_INT;
	} // getDeviceAPILevel()

	//==========================================================================================
	// getDesiredLayoutSize()
	//==========================================================================================
	/**
	 * Returns the width and height for the alarm window: as wide as the screen's shorter side, so
	 * it fills the width in portrait and keeps that width in landscape, and the screen's height.
	 */
	public static int[] getDesiredLayoutSize(Context context) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// E.g. 1080 x 1920 in portrait gives 1080 x 1920, and 1920 x 1080 in landscape gives 1080
		// x 1080.
		int width = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
		return new int[] { width, displayMetrics.heightPixels };
	} // getDesiredLayoutSize()

	//==========================================================================================
	// exportApplicationPreferences()
	//==========================================================================================
	/**
	 * Writes every preference as a line name|value|type to the file in the given public external
	 * directory, the form SettingsActivity.importApplicationPreferences reads. When
	 * exportDatabases is set, the app's databases are also copied to ZalvaDor/DB/, where the
	 * import looks for them; as in the import, a failed database copy is only logged. Returns
	 * false when external storage is not writable or the preferences file cannot be written.
	 * Runs on a worker thread.
	 */
	public static boolean exportApplicationPreferences(Context context, String externalDirectory,
			String fileName, boolean exportDatabases) {
		// Only MEDIA_MOUNTED means mounted for reading and writing. A read-only mount also ends
		// here.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			Log.e(context, "Common.exportApplicationPreferences() External Storage Not Writable");
			return false;
		}

		BufferedWriter writer = null;
		try {
			File directory = Environment.getExternalStoragePublicDirectory(externalDirectory);
			// If the directory cannot be made, the FileWriter throws and the method returns false.
			directory.mkdirs();
			writer = new BufferedWriter(new FileWriter(new File(directory, fileName)));

			Map<String, ?> preferences = PreferenceManager.getDefaultSharedPreferences(context).getAll();
			for (Map.Entry<String, ?> preference : preferences.entrySet()) {
				Object value = preference.getValue();
				String type;
				if (value instanceof Boolean) {
					type = "boolean";
				} else if (value instanceof String) {
					type = "string";
				} else if (value instanceof Integer) {
					type = "int";
				} else if (value instanceof Long) {
					type = "long";
				} else if (value instanceof Float) {
					type = "float";
				} else {
					// String sets have no type the import reads.
					continue;
				}
				// E.g. a boolean preference gives a line like "name|true|boolean".
				writer.write(preference.getKey() + "|" + String.valueOf(value) + "|" + type);
				writer.newLine();
			}
		} catch (IOException ex) {
			Log.e(context, "Common.exportApplicationPreferences() ERROR: " + ex.toString());
			return false;
		} finally {
			if (writer != null) {
				try {
					// Closing also writes out the lines still held in the buffer.
					writer.close();
				} catch (IOException ex) {
					Log.e(context, "Common.exportApplicationPreferences() ERROR: " + ex.toString());
				}
			}
		}

		// Reached only after the preferences file was written. A failure there returns false and
		// copies no database.
		if (exportDatabases) {
			exportDatabases(context);
		}

		return true;
	} // exportApplicationPreferences()

	private static void exportDatabases(Context context) {
		File databaseDirectory = Environment.getExternalStoragePublicDirectory("ZalvaDor/DB/");
		databaseDirectory.mkdirs();
		String packageName = getApplicationPackageName(context);

		// An IOException from one copy skips every copy after it.
		try {
			String name = ActivitiesDBConstants.DATABASE_NAME_ACTIVITIES;
			if (!new ActivitiesSQLiteHelper(context).exportDatabase(new File(databaseDirectory, name), packageName, name)) {
				Log.e(context, "Common.exportApplicationPreferences() Activities DB Export Failed");
			}
			name = ChildrenDBConstants.DATABASE_NAME_CHILDREN;
			if (!new ChildrenSQLiteHelper(context).exportDatabase(new File(databaseDirectory, name), packageName, name)) {
				Log.e(context, "Common.exportApplicationPreferences() Children DB Export Failed");
			}
			name = DiaryDBConstants.DATABASE_NAME_DIARY;
			if (!new DiarySQLiteHelper(context).exportDatabase(new File(databaseDirectory, name), packageName, name)) {
				Log.e(context, "Common.exportApplicationPreferences() Diary DB Export Failed");
			}
			name = RemindersDBConstants.DATABASE_NAME_REMINDERS;
			if (!new RemindersSQLiteHelper(context).exportDatabase(new File(databaseDirectory, name), packageName, name)) {
				Log.e(context, "Common.exportApplicationPreferences() Reminders DB Export Failed");
			}
			name = TimersDBConstants.DATABASE_NAME_TIMERS;
			if (!new TimersSQLiteHelper(context).exportDatabase(new File(databaseDirectory, name), packageName, name)) {
				Log.e(context, "Common.exportApplicationPreferences() Timers DB Export Failed");
			}
		} catch (IOException ex) {
			Log.e(context, "Common.exportApplicationPreferences() DB Export ERROR: " + ex.toString());
		}
	}

	//==========================================================================================
	// startAlarm()
	//==========================================================================================
	/**
	 * Sets a wake-up alarm at the given wall-clock time (epoch milliseconds) that broadcasts the
	 * action, with the extras if any, to the receiver class.
	 */
	public static void startAlarm(Context context, Class<?> receiverClass, Bundle extras,
			String action, long alarmTime) {
		try {
			Intent intent = new Intent(context, receiverClass);
			intent.setAction(action);
			if (extras != null) {
				intent.putExtras(extras);
			}

			// Request code 0 and flags 0, as for the other alarms of the app.
			PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);

			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// RTC_WAKEUP wakes the device at the time and reads alarmTime as a real epoch, not a
			// local time.
			alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, sender);
		} catch (Exception ex) {
			Log.e(context, "Common.startAlarm() ERROR: " + ex.toString());
		}
	} // startAlarm()
}
