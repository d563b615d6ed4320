package com.zalvador.trial.preferences;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvador.trial.R;
import com.zalvador.trial.children.ChildrenCommon;
import com.zalvador.trial.children.ChildrenListFragmentActivity;
import com.zalvador.trial.common.Common;
import com.zalvador.trial.common.Constants;
import com.zalvador.trial.db.activities.ActivitiesSQLiteHelper;
import com.zalvador.trial.db.children.ChildrenSQLiteHelper;
import com.zalvador.trial.db.diary.DiarySQLiteHelper;
import com.zalvador.trial.db.reminders.RemindersSQLiteHelper;
import com.zalvador.trial.db.timers.TimersSQLiteHelper;
import com.zalvador.trial.log.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

/*
** Class :        SettingsActivity
**
** Description :  Class used to display the general application settings.
**
*/
public class SettingsActivity extends PreferenceActivity implements
  OnSharedPreferenceChangeListener {

  // Always use the simple preferences (PreferenceActivity and not PreferenceFragments)
  // flag.
  private static final boolean ALWAYS_SIMPLE_PREFS = false;

  // Needed Class Global Variable Definitions.
  private Context _context = null;
  private SharedPreferences _preferences = null;


  /*
  ****************************************************************************
  ****************************************************************************
  **
  ** Settings Configuration Preference Change Listener.
  **
  ****************************************************************************
  ****************************************************************************
  */

  /*
  ***********************************************************
  **  onSharedPreferenceChanged()
  **
  **  This is the configuration preference change handler
  **  method. It is run whenever a preference is changed
  **  by the user.
  **
  ***********************************************************
  */
  @Override
  public void onSharedPreferenceChanged(
    SharedPreferences sharedPreferences, String key) {
    // Editor.clear() (reset) reports a null key on newer Android; it names no preference.
    if (key == null) return;
    // A language change restarts this activity so every string reloads in the new language. The
    // summary is set on the instance that is finishing.
    if (key.equals("language_setting")) {
      reloadPreferenceActivity();
      setLanguageSummaryText();
    }
    else if (key.equals("time_format")) {
      setTimeFormatSummaryText();
    }
    else if (key.equals("date_format")) {
      setDateFormatSummaryText();
    }
    else if (key.equals("debug_log_enabled")) {
      // The new debug flag is pushed to the logger at once, so logging follows the checkbox
      // without a restart.
      Log.setDebug(_preferences.getBoolean("debug_log_enabled", false));
    }
    else if (key.equals("home_screen")) {
      setListPreferenceSummary(key, _context.getString(
        R.string.home_screen_summary));
    }
    else if (key.equals("screen_timeout")) {
      setListPreferenceSummary(key, _context.getString(
        R.string.screen_timeout_summary));
    }
    else if (key.equals("animation")) {
      setListPreferenceSummary(key, _context.getString(
        R.string.animation_summary));
    }
    else if (key.equals("length_measurement_format")) {
      // An empty no-value text means an unset measurement format shows no summary at all.
      setListPreferenceSummary(key, "");
    }
    else if (key.equals("weight_measurement_format")) {
      setListPreferenceSummary(key, "");
    }
    else if (key.equals("volume_measurement_format")) {
      setListPreferenceSummary(key, "");
    }
    else if (key.equals("number_of_reminders")) {
      // A null metric makes the summary just the raw stored text.
      setEditTextPreferenceSummary(key, _context.getString(
        R.string.number_of_reminders_summary), null);
    }
    else if (key.equals("number_of_daily_activities")) {
      setEditTextPreferenceSummary(key, _context.getString(
        R.string.number_of_daily_activities_summary), null);
    }
    else if (key.equals("number_of_diary_entries")) {
      setEditTextPreferenceSummary(key, _context.getString(
        R.string.number_of_diary_entries_summary), null);
    }
  }

  /*
  ****************************************************************************
  ****************************************************************************
  **
  ** Override Methods.
  **
  ****************************************************************************
  ****************************************************************************
  */

  /*
  ***********************************************************
  **  onIsMultiPane()
  **
  **  Returns whether the devices supports a layout with two
  **  panes or not.
  **
  ***********************************************************
  */
  @Override
  public boolean onIsMultiPane (){
    // Two panes are used only on extra-large screens outside simple mode. Since
    // isSimplePreferences is true for every non-xlarge screen, this is in effect xlarge with
    // fragment support.
    return isXLargeTablet (this) && !isSimplePreferences(this);
  }

  /*
  ***********************************************************
  **  onBuildHeaders()
  **
  **  Allows us to have header preferences for the Settings
  **  activity.
  **
  ***********************************************************
  */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  @Override
  public void onBuildHeaders(List<Header> target) {
    // Headers are loaded only in fragment mode. Simple mode instead puts one flat preference
    // screen in onCreate through setupSimplePreferencesScreen.
    if (!isSimplePreferences(this)) {
      loadHeadersFromResource(R.xml.main_preferences_headers, target);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // Respond to the action bar's Up/Home button.
      case android.R.id.home:
        // The Up button just closes settings and returns to whatever activity opened it.
        finish();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /*
  ****************************************************************************
  ****************************************************************************
  **
  ** Activity Methods.
  **
  ****************************************************************************
  ****************************************************************************
  */

  /*
  **********************************************************************************
  **  onCreate()
  **
  **  Called on Activity creation, creates our Activity window.
  **
  **  Input Parameters: savedInstanceState: our saved state, necessary in case the
  **                                        screen orientation changes.
  **
  **********************************************************************************
  */
  @Override
  protected void onCreate(
    Bundle savedInstanceState) {

    // Call the super method.
    super.onCreate(savedInstanceState);

    // The activity itself is the context.
    _context = this;

    // Update the preferences variable.
    _preferences = PreferenceManager.getDefaultSharedPreferences(_context);

    // Set the correct language to display our application in.
    Common.setApplicationLanguage(_context, this);

    // Setup the action bar.
    setupActionBar();

    // In the simplified UI, fragments are not used at all and we instead
    // use the older PreferenceActivity APIs.

    // Add 'general' preferences, defined in the XML file.
    setupSimplePreferencesScreen();
  }

  /*
  ***********************************************************
  **  onResume()
  **
  **  Called when the activity will start interacting
  **  with the user.
  **
  ***********************************************************
  */
  @Override
  protected void onResume() {
    // Call the super method.
    super.onResume();

    // If we are on a old version of Android (< 3.0 or non-xlarge screen
    // devices), we need to use a different preference handling method
    // for the listener.
    if (isSimplePreferences(this)) {

      // Register our preference change listener.
      _preferences.registerOnSharedPreferenceChangeListener(this);
    }

    // The children summary is rebuilt on every resume because children are edited in a separate
    // activity launched from this screen.
    setChildrenPreferenceSummary("children");
  }

  /*
  ***********************************************************
  **  onPause()
  **
  **  Called when the system is about to start resuming
  **  another activity.
  **
  ***********************************************************
  */
  @Override
  protected void onPause() {
    // Call the super method.
    super.onPause();

    // If we are on a old version of Android (< 3.0 or non-xlarge screen
    // devices), we need to use a different preference handling method
    // for the listener.
    if (isSimplePreferences(this)) {

      // Unregister our preference change listener.
      _preferences.unregisterOnSharedPreferenceChangeListener(this);
    }
  }

  /*
  ****************************************************************************
  ****************************************************************************
  **
  ** Methods for Setting up the Settings Activity.
  **
  ****************************************************************************
  ****************************************************************************
  */

  /*
  ***********************************************************
  **  setupActionBar()
  **
  **  Used for setting up the action bar.
  **
  ***********************************************************
  */
  private void setupActionBar() {
    // The Up arrow is enabled so android.R.id.home reaches onOptionsItemSelected.
    ActionBar actionBar = getActionBar();

    actionBar.setTitle(R.string.settings);
    actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    actionBar.setHomeButtonEnabled(true);
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setDisplayShowHomeEnabled(true);
  }

  /*
  ***********************************************************
  **  setupSimplePreferencesScreen()
  **
  **  Shows the simplified settings UI if the device
  **  configuration dictates that a simplified, single-pane
  **  UI should be shown.
  **
  ***********************************************************
  */
  private void setupSimplePreferencesScreen() {
    // In fragment mode the activity shows only headers. Each header's fragment loads and wires up
    // its own preferences.
    if (!isSimplePreferences(this)) {
      return;
    }

    // Add 'general' preferences, defined in the XML file.
    addPreferencesFromResource(R.xml.main_preferences);

    // Initialize our preferences.
    initPreferences();
  }

  /*
  ****************************************************************************
  ****************************************************************************
  **
  ** Device Configuration Helper Methods.
  **
  ****************************************************************************
  ****************************************************************************
  */

  /*
  ***********************************************************
  **  isXLargeTablet()
  **
  **  Returns true if the screen is considered to be the
  **  size of extra large tablet, false otherwise.
  **
  ***********************************************************
  */
  @SuppressLint("InlinedApi")
  private static boolean isXLargeTablet(Context context) {
    // The mask isolates the screen-size bits of screenLayout. Sizes are ordered values, so >=
    // XLARGE accepts xlarge and any larger size constant.
    return (context.getResources().getConfiguration().screenLayout
      & Configuration.SCREENLAYOUT_SIZE_MASK)
      >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
  }

  /*
  ***********************************************************
  **  isSimplePreferences()
  **
  **  Determines whether the simplified settings UI should
  **  be shown. This is true if device doesn't have newer
  **  APIs like PreferenceFragment, or the device doesn't
  **  have an extra-large screen. In these cases, a single-pane
  **  "simplified" settings UI should be shown.
  **
  ***********************************************************
  */
  private static boolean isSimplePreferences(Context context) {
    // With ALWAYS_SIMPLE_PREFS false, the choice depends only on the API level and the screen
    // size. Below Honeycomb, PreferenceFragment does not exist.
    return ALWAYS_SIMPLE_PREFS
      || Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB
      || !isXLargeTablet(context);
  }

  /*
  ****************************************************************************
  ****************************************************************************
  **
  ** Activity Preference Initialization Methods.
  **
  ****************************************************************************
  ****************************************************************************
  */

  /*
  ***********************************************************
  **  initPreferences()
  **
  **  Initializes all of the preferences at load time.
  **
  ***********************************************************
  */
  private void initPreferences() {
    // Initialize the basic preferences.
    initBasicPreferences();

    // Initialize the timers preferences.
    initTimersPreferences();

    // Initialize the alarms preferences.
    initAlarmsPreferences();

    // Initialize the locale preferences.
    initLocalePreferences();

    // Initialize the advanced preferences.
    initAdvancedPreferences();

    // Initialize the debug preferences.
    initDebugPreferences();

    // Initialize the rate app preference.
    initRateAppPreference();

    // Initialize the email developer preference.
    initEmailDeveloperPreference();

    // Initialize the about preference.
    initAboutPreference();
  }

  /*
  ***********************************************************
  **  initBasicPreferences()
  **
  **  Initializes the basic preferences at load time for the
  **  settings activity.
  **
  ***********************************************************
  */
  private void initBasicPreferences() {
    // Setup the children preference summary and on preference
    // click listener.
    Preference childrenPreference = findPreference(
      "children");
    childrenPreference.setOnPreferenceClickListener (new OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick (Preference preference){
        // Children are managed in their own activity. The summary is refreshed on return by
        // onResume.
        _context.startActivity(new Intent(_context,
          ChildrenListFragmentActivity.class));
        return true;
      }
    });

    // Setup the home screen preference.
    setListPreferenceSummary("home_screen",
      _context.getString(R.string.home_screen_summary));

    // Setup the number of reminders preference.
    setEditTextPreferenceSummary("number_of_reminders", _context.getString(
      R.string.number_of_reminders_summary), null);

    // Setup the number of daily activities preference.
    setEditTextPreferenceSummary("number_of_daily_activities", _context.getString(
      R.string.number_of_daily_activities_summary), null);

    // Setup the number of diary entries preference.
    setEditTextPreferenceSummary("number_of_diary_entries", _context.getString(
      R.string.number_of_diary_entries_summary), null);
  }

  /*
  ***********************************************************
  **  initTimersPreferences()
  **
  **  Initializes the timers preferences at load time for the
  **  settings activity.
  **
  ***********************************************************
  */
  private void initTimersPreferences() {
    // There are no timers preferences to set up.
  }

  /*
  ***********************************************************
  **  initAlarmsPreferences()
  **
  **  Initializes the alarms preferences at load time for the
  **  settings activity.
  **
  ***********************************************************
  */
  private void initAlarmsPreferences() {
    // Setup the screen timeout preference.
    setListPreferenceSummary("screen_timeout", _context.getString(
      R.string.screen_timeout_summary));

    // Setup the animation preference.
    setListPreferenceSummary("animation", _context.getString(
      R.string.animation_summary));
  }

  /*
  ***********************************************************
  **  initLocalePreferences()
  **
  **  Initializes the locale preferences at load time for the
  **  settings activity.
  **
  ***********************************************************
  */
  private void initLocalePreferences() {
    // Setup the date format preference summary and an
    // on preference click listener.
    Preference dateFormatPreference = findPreference(
      "date_format");
    dateFormatPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference preference) {
        // Returning true marks the click as handled. It stays false when the date format display
        // throws.
        boolean result = false;
        try {
          // Update the date format shown in the date format Button view.
          Common.displayDateFormatPreference(_context,
            "date_format");

          result = true;
        }
        catch (Exception ex) {
          Log.e(_context, "SettingsActivity.initLocalePreferences() Date Format Button ERROR: " +
            ex.toString());
        }

        return result;
      }
    });

    // Setup the language summary text preference.
    setLanguageSummaryText();

    // Setup the time format summary text preference.
    setTimeFormatSummaryText();

    // Setup the date format summary text preference.
    setDateFormatSummaryText();

    // Setup the length measurement format preference.
    setListPreferenceSummary("length_measurement_format", "");

    // Setup the weight measurement format preference.
    setListPreferenceSummary("weight_measurement_format", "");

    // Setup the volume measurement format preference.
    setListPreferenceSummary("volume_measurement_format", "");
  }

  /*
  ***********************************************************
  **  initAdvancedPreferences()
  **
  **  Initializes the advanced preferences at load time for
  **  the settings activity.
  **
  ***********************************************************
  */
  private void initAdvancedPreferences() {

    // Setup the reset app preferences to default preference
    // and an on preference click listener.
    Preference resetAppPreferencesPref = findPreference("reset_app_preferences");
    resetAppPreferencesPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference preference) {
        boolean result = false;
        try {
          AlertDialog.Builder builder = new AlertDialog.Builder(_context);
                  builder.setIcon(android.R.drawable.ic_dialog_alert);
                  builder.setTitle(_context.getString(R.string.reset_app_preferences));
          builder.setMessage(_context.getString(R.string.confirm_reset_app_preferences));
          builder.setPositiveButton(android.R.string.ok,
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int id) {
                // The reset runs only after the user confirms. The dialog is dismissed while the
                // task goes on in the background.
                new resetAppPreferencesAsyncTask().execute();
                dialog.dismiss();
              }
            })
            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
              }
            });

          // Show the builder.
          builder.create().show();

          result = true;
        }
        catch (Exception ex) {
          Log.e(_context, "SettingsActivity.initAdvancedPreferences() Reset App Preferences Button ERROR: " +
            ex.toString());
        }

        return result;
      }
    });

    // Setup the export preferences preference and an
    // on preference click listener.
    Preference exportPreferencesPref = findPreference("export_preferences");
    exportPreferencesPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference preference) {
        boolean result = false;
        try {
          // Export the application preferences to a text file.
          new exportPreferencesAsyncTask().execute();

          result = true;
        }
        catch (Exception ex) {
          Log.e(_context, "SettingsActivity.initAdvancedPreferences() Export Preferences Button ERROR: " +
            ex.toString());
        }

        return result;
      }
    });

    // Setup the import preferences preference and an
    // on preference click listener.
    Preference importPreferencesPref = findPreference("import_preferences");
    importPreferencesPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference preference) {
        boolean result = false;
        try {
          AlertDialog.Builder builder = new AlertDialog.Builder(_context);
                  builder.setIcon(android.R.drawable.ic_dialog_alert);
                  builder.setTitle(_context.getString(R.string.preference_import_preferences_title));
          builder.setMessage(_context.getString(R.string.confirm_import_app_preferences));
          builder.setPositiveButton(android.R.string.ok,
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int id) {
                // Import overwrites current values, so the user must confirm before the task
                // starts.
                new importPreferencesAsyncTask().execute();
                dialog.dismiss();
              }
            })
            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
              }
            });

          // Show the builder.
          builder.create().show();

          result = true;
        }
        catch (Exception ex) {
          Log.e(_context, "SettingsActivity.initAdvancedPreferences() Import Preferences Button ERROR: " +
            ex.toString());
        }

        return result;
      }
    });
  }

  /*
  ***********************************************************
  **  initDebugPreferences()
  **
  **  Initializes the debug preferences at load time for
  **  the settings activity.
  **
  ***********************************************************
  */
  private void initDebugPreferences() {

    // Setup the send debug logs preference and an on preference
    // click listener.
    Preference sendDebugLogsPreference = findPreference(
      "send_debug_logs");
    sendDebugLogsPreference.setOnPreferenceClickListener (new OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick (Preference preference) {
        // Send the current log messages.
        Log.collectAndSendLog(_context);
        return true;
      }
    });

    // Setup the clear debug logs preference and an on preference
    // click listener.
    Preference clearDebugLogsPreference = findPreference(
      "clear_debug_logs");
    clearDebugLogsPreference.setOnPreferenceClickListener (new OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick (Preference preference) {
        // Clear the current log messages.
        Log.clearLogs(_context);
        return true;
      }
    });
  }

  /*
  ****************************************************************************
  ****************************************************************************
  **
  ** Application Preferences Setup Methods.
  **
  ****************************************************************************
  ****************************************************************************
  */

  /*
  **************************************************************************
  **  setupImportPreferences()
  **
  **  This will setup the import preference to import the saved
  **  application preferences.
  **
  **************************************************************************
  */
  private void setupImportPreferences() {
    try {
      Preference importPreference = findPreference("import_preferences");

      if (importPreference != null) {
        // Check that the preferences file exists.
        importPreference.setEnabled(checkPreferencesFileExists(
          "ZalvaDor/Preferences/", "Preferences.txt"));
      }
    }
    catch (Exception ex) {
      Log.e(_context, "SettingsActivity.setupImportPreferences() ERROR: " +
        ex.toString());
    }
  }

  /*
  ***********************************************************
  **  checkPreferencesFileExists()
  **
  **  This will check to see if the preferences file
  **  exists in the specified location.
  **
  ***********************************************************
  */
  private boolean checkPreferencesFileExists(String filePath, String fileName) {
    boolean result = false;
    try {
      // The preferences file to check.
      File filePathObj = Environment.getExternalStoragePublicDirectory(filePath);
      File preferencesFileObj = new File(filePathObj, fileName);

      result = preferencesFileObj.exists();
    }
    catch (Exception ex) {}

    return result;
  }

  /*
  *************************************************************************
  **  importApplicationPreferences()
  **
  **  This will import the application preferences from a text file that
  **  has been saved on external storage.
  **
  **************************************************************************
  */
  private boolean importApplicationPreferences() {
    try {
      boolean result = true;

      // Get the state of the external storage device.
      String state = Environment.getExternalStorageState();

      // A read-only mount is accepted because import only reads from external storage.
      if (Environment.MEDIA_MOUNTED.equals(state) || // check to see if the external storage is mounted.
        Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {

        // Check that the preferences file exists.
        if (checkPreferencesFileExists("ZalvaDor/Preferences/", "Preferences.txt")) {
          // The file to read the preferences from.
          File filePath = Environment.getExternalStoragePublicDirectory("ZalvaDor/Preferences/");
          File preferencesFile = new File(filePath, "Preferences.txt");

          // Get our preferences editor.
          Editor editor = _preferences.edit();

          // Initialize the file reader.
          BufferedReader br = new BufferedReader(new FileReader(preferencesFile));

          String preferenceLine = "";
          while ((preferenceLine = br.readLine()) != null) {
            // Split the preference line into preference name, value
            // and type.
            String[] preferenceInfo = preferenceLine.split("\\|");

            // Each line has the form name|value|type. For example, "time_format|1|string" splits
            // into ["time_format", "1", "string"]. The pipe is escaped because String.split takes
            // a regular expression. Any fields after the third are ignored.
            if (preferenceInfo.length >= 3) {

              // Turn the setting into a preference value.
              if (preferenceInfo[2].toLowerCase(Locale.US).equals("boolean")) {
                editor.putBoolean(preferenceInfo[0], Boolean.parseBoolean(
                  preferenceInfo[1]));
              }
              else if (preferenceInfo[2].toLowerCase(Locale.US).equals("string")) {
                editor.putString(preferenceInfo[0], preferenceInfo[1]);
              }
              else if (preferenceInfo[2].toLowerCase(Locale.US).equals("int")) {
                // A value that is not numeric makes these parses throw NumberFormatException, which
                // the catch below turns into a failed import.
                editor.putInt(preferenceInfo[0], Integer.parseInt(
                  preferenceInfo[1]));
              }
              else if (preferenceInfo[2].toLowerCase(Locale.US).equals("long")) {
                editor.putLong(preferenceInfo[0], Long.parseLong(
                  preferenceInfo[1]));
              }
              else if (preferenceInfo[2].toLowerCase(Locale.US).equals("float")) {
                editor.putFloat(preferenceInfo[0], Float.parseFloat(
                  preferenceInfo[1]));
              }
            }
            else {
              // String.split drops trailing empty fields. A line written as "key|value|" therefore
              // arrives here with length 2 and is stored below as a string. A blank line splits to
              // a single empty field and is only logged.
              Log.e(_context, "SettingsActivity.importApplicationPreferences() Preference Line Error. PreferenceInfo.length: " +
                String.valueOf(preferenceInfo.length));

              // A two-field line is kept as a string value, but only when it has a non-empty key.
              if ((preferenceInfo.length == 2) && (!preferenceInfo[0].equals(""))) {
                editor.putString(preferenceInfo[0], preferenceInfo[1]);
              }
            }
          }
          // Nothing read so far is written. The editor holds every value until the commit below,
          // so an exception during reading leaves the stored preferences unchanged.
          br.close();

          // Save the preferences to the phones local storage.
          editor.commit();

          // Get the package name.
          String packageName = _context.getPackageName();

          // Import the activities database file if it exists.
          File databaseFilePath =
            Environment.getExternalStoragePublicDirectory("ZalvaDor/DB/");
          // The database files are imported only after the preference values are committed. Each
          // file is optional and is skipped when absent. A failed database import is logged but
          // does not change the method's result.
          File activitiesDatabaseFile = new File(databaseFilePath, "activities.db");

          // Check that file exists.
          if (activitiesDatabaseFile.exists()) {
            // To get access to our SQL databases.
            ActivitiesSQLiteHelper activitiesDBHelper = new ActivitiesSQLiteHelper(_context);

            // Import the database and check if the import worked.
            if (!activitiesDBHelper.importDatabase(activitiesDatabaseFile,
              packageName, "activities.db")) {
              Log.e(_context, "SettingsActivity.importApplicationPreferences() Activities DB Import Failed");
            }
          }

          // Import the children database file if it exists.
          File childrenDatabaseFile = new File(databaseFilePath, "children.db");

          // Check that file exists.
          if (childrenDatabaseFile.exists()) {
            // To get access to our SQL databases.
            ChildrenSQLiteHelper childrenDBHelper = new ChildrenSQLiteHelper(_context);

            // Import the database and check if the import worked.
            if (!childrenDBHelper.importDatabase(childrenDatabaseFile, packageName, "children.db")) {
              Log.e(_context, "SettingsActivity.importApplicationPreferences() Children DB Import Failed");
            }
          }

          // Import the diary database file if it exists.
          File diaryDatabaseFile = new File(databaseFilePath, "diary.db");

          // Check that file exists.
          if (diaryDatabaseFile.exists()) {
            // To get access to our SQL databases.
            DiarySQLiteHelper diaryDBHelper = new DiarySQLiteHelper(_context);

            // Import the database and check if the import worked.
            if (!diaryDBHelper.importDatabase(diaryDatabaseFile, packageName, "diary.db")) {
              Log.e(_context, "SettingsActivity.importApplicationPreferences() Diary DB Import Failed");
            }
          }

          // Import the reminders database file if it exists.
          File remindersDatabaseFile = new File(databaseFilePath, "reminders.db");

          // Check that file exists.
          if (remindersDatabaseFile.exists()) {
            // To get access to our SQL databases.
            RemindersSQLiteHelper remindersDBHelper = new RemindersSQLiteHelper(_context);

            // Import the database and check if the import worked.
            if (!remindersDBHelper.importDatabase(remindersDatabaseFile, packageName, "reminders.db")) {
              Log.e(_context, "SettingsActivity.importApplicationPreferences() Reminders DB Import Failed");
            }
          }

          // Import the timers database file if it exists.
          File timersDatabaseFile = new File(databaseFilePath, "timers.db");

          // Check that file exists.
          if (timersDatabaseFile.exists()) {
            // To get access to our SQL databases.
            TimersSQLiteHelper timersDBHelper = new TimersSQLiteHelper(_context);

            // Import the database and check if the import worked.
            if (!timersDBHelper.importDatabase(timersDatabaseFile, packageName, "timers.db")) {
              Log.e(_context, "SettingsActivity.importApplicationPreferences() Timers DB Import Failed");
            }
          }

        }
        else {
          Log.e(_context, "SettingsActivity.importApplicationPreferences() Preference file does not exist.");
          result = false;
        }
      }
      else {
        Log.e(_context, "SettingsActivity.importApplicationPreferences() External Storage Can't Write Or Read State");
        result = false;
      }

      // The result is true once the preferences file was read, even when one of the database
      // imports failed.
      return result;
    }
    catch (IOException | NumberFormatException ex) {
      Log.e(_context, "SettingsActivity.importApplicationPreferences() ERROR: " +
        ex.toString());
      return false;
    }
  }

  /*
  **************************************************************************
  **  initRateAppPreference()
  **
  **  This will initialize the rate application preference and
  **  an associated on preference click listener.
  **
  **************************************************************************
  */
  private void initRateAppPreference() {

    // Setup the rate app preference and an on preference
    // click listener.
    Preference rateAppPreference = findPreference("rate_app");
    rateAppPreference.setOnPreferenceClickListener (new OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick (Preference arg0) {
        boolean result = true;
        try {
          String packageName = "";
          String packageURL = "";

          // Rate the app on the Android service you downloaded the app from.
          if (Log.getAndroidVersion()) {
            packageName = "com.zalvador.trial";
            packageURL = "https://play.google.com/store/apps/details?id=" + packageName;
          }
          else if (Log.getAmazonVersion()) {
            packageName = "com.zalvador.trial";
            packageURL = "http://www.amazon.com/gp/mas/dl/android?p=" + packageName;
          }
          else if (Log.getSamsungVersion()) {
            packageName = "com.zalvador.trial";
            packageURL = "samsungapps://ProductDetail/" + packageName;
          }
          else if (Log.getSlideMeVersion()) {
            packageName = "com.zalvador.trial";
            packageURL = "sam://details?id=" + packageName;
          }

          // When the store app for the URL scheme is missing, the launch throws. In that case the
          // user is sent to a general web page instead.
          try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(packageURL)));
          }
          catch (Exception ex) {
            // Fall back to a general store URL.
            if (Log.getAndroidVersion()) {
              packageURL = "http://play.google.com/store/apps/";
            }
            else if (Log.getAmazonVersion()) {
              packageURL = "http://www.amazon.com/appstore/";
            }
            else if (Log.getSamsungVersion()) {
              packageURL = "http://www.samsungapps.com/";
            }
            else if (Log.getSlideMeVersion()) {
              packageURL = "http://slideme.org/applications/";
            }
            else {
              packageURL = "http://google.com/search?q=Android+Baby+Care+Lite";
            }

            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(packageURL)));
          }
        }
        catch (Exception ex) {
          Log.e(_context, "SettingsActivity.initRateAppPreference() ERROR: " +
            ex.toString());
          Toast.makeText(_context, _context.getString(
            R.string.app_android_rate_app_error), Toast.LENGTH_LONG).show();
          result = false;
        }

        return result;
      }
    });
  }


  /*
  **************************************************************************
  **  initEmailDeveloperPreference()
  **
  **  This will initialize the email developer preference and
  **  an associated on preference click listener.
  **
  **************************************************************************
  */
  private void initEmailDeveloperPreference() {

    // Setup the email developer preference and an on preference
    // click listener.
    Preference emailDeveloperPreference = findPreference(
      "email_developer");
    emailDeveloperPreference.setOnPreferenceClickListener (new OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick (Preference arg0) {
        boolean result = true;
        try {
          // Start the native email application to email us.
          Intent sendEmailIntent = new Intent(Intent.ACTION_SEND);
          // A text/plain ACTION_SEND lets any mail or share app take the message, with recipient
          // and subject filled in.
          sendEmailIntent.setType("text/plain");
          sendEmailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@app-developer.example" });
          sendEmailIntent.putExtra(Intent.EXTRA_SUBJECT, "ZalvaDor - App Feedback");
          startActivity(sendEmailIntent);
        }
        catch (Exception ex) {
          Log.e(_context, "SettingsActivity.initEmailDeveloperPreference() ERROR: " +
              ex.toString());
          Toast.makeText(_context, _context.getString(
            R.string.app_android_email_app_error), Toast.LENGTH_LONG).show();
          result = false;
        }

        return result;
      }
    });
  }

  /*
  **************************************************************************
  **  initAboutPreference()
  **
  **  This will initialize the about preference and
  **  an associated on preference click listener.
  **
  **************************************************************************
  */
  private void initAboutPreference() {
    Preference aboutPreference = findPreference("about");
    aboutPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference preference) {
        boolean result = false;
        try {
          AlertDialog.Builder builder = new AlertDialog.Builder(_context);

          // Inflate the about layout.
          View dialogView = LayoutInflater.from(_context).inflate(R.layout.about_fragment,
            (ViewGroup) SettingsActivity.this.findViewById(R.id.content_scroll_view));

          // Get the application version.
          String appNameVersion = _context.getString(
            R.string.app_name_trial_formatted_version,
            Common.getApplicationVersion(_context));
          TextView aboutTitleTextView = (TextView) dialogView.findViewById(R.id.about_title_text);
          aboutTitleTextView.setText(appNameVersion);

          TextView aboutTextView = (TextView) dialogView.findViewById(R.id.about_text);
          aboutTextView.setMovementMethod(LinkMovementMethod.getInstance());
          // String resources hold escaped tags. Turning "&lt;" back into "<" lets Html.fromHtml
          // see real markup, and LinkMovementMethod makes the links in it clickable.
          aboutTextView.setText(Html.fromHtml((_context.getString(R.string.created_by) +
            _context.getString(R.string.give_feedback) +
            _context.getString(R.string.translations_powered_by) +
            "<br/>" +
            _context.getString(R.string.preference_copyright_text)).replace("&lt;", "<")));

          // Make sure the text is visible when displayed on pre-Honeycomb versions of the Android OS.
          if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            // Below Honeycomb the dialog background is dark, so a light text colour is forced to
            // keep the text readable.
            aboutTextView.setTextColor(_context.getResources().getColor(
                  android.R.color.primary_text_dark_nodisable));
          }

          // The inflated about layout is the whole dialog body. The title carries the formatted
          // app name and version.
          builder.setView(dialogView);
                  builder.setIcon(R.drawable.ic_launcher);
                  builder.setTitle(_context.getString(R.string.about));
                  builder.setPositiveButton(R.string.ok,
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
              }
            });

          // Show the builder.
          builder.create().show();

          result = true;
        }
        catch (Exception ex) {
          Log.e(_context, "SettingsActivity.initAboutPreferences() ERROR: " + ex.toString());
          result = false;
        }

        return result;
      }
    });
  }

  /*
  ****************************************************************************
  ****************************************************************************
  **
  ** Preference Summary and View Setup Methods.
  **
  ****************************************************************************
  ****************************************************************************
  */

  /*
  ***********************************************************
  **  setLanguageSummaryText()
  **
  **  Displays currently selected language as a summary
  **  for the language preference.
  **
  ***********************************************************
  */
  private void setLanguageSummaryText() {
    ListPreference languageListPreference = (ListPreference) findPreference(
      "language_setting");

    if (languageListPreference != null) {
      // Get the currently selected language.
      String appLanguage = _preferences.getString(
        "language_setting",
        "phone_default");

      // Get the localized strings.
      String[] languageOptionsArray = _context.getResources().getStringArray(
        R.array.language_options);
      String[] languageValuesArray = _context.getResources().getStringArray(
        R.array.language_values);

      // Find the language.
      final int arrLen = languageOptionsArray.length;

      for (int i = 0; i < arrLen; i++) {
        if (languageValuesArray[i].equals(appLanguage)) {
          languageListPreference.setSummary(languageOptionsArray[i]);
          break;
        }
      }
    }
  }

  /*
  ***********************************************************
  **  setTimeFormatSummaryText()
  **
  **  Displays currently selected time format as a summary
  **  for the time format preference.
  **
  ***********************************************************
  */
  private void setTimeFormatSummaryText() {
    ListPreference timeFormatListPreference = (ListPreference) findPreference(
      "time_format");

    if (timeFormatListPreference != null) {
      // Get the currently selected time format.
      int timeFormat = Integer.parseInt(_preferences.getString(
        "time_format", Constants.TIME_FORMAT_DEFAULT));

      String timeFormatOption;

      switch (timeFormat) {
        case Constants.TIME_FORMAT_12_HOUR:
          timeFormatOption = _context.getString(R.string.s12_hour_text);
          break;
        case Constants.TIME_FORMAT_24_HOUR:
          timeFormatOption = _context.getString(R.string.s24_hour_text);
          break;
        default:
          timeFormatOption = _context.getString(R.string.preference_time_format_summary);
          break;
      }

      timeFormatListPreference.setSummary(timeFormatOption);
    }
  }

  /*
  ***********************************************************
  **  setDateFormatSummaryText()
  **
  **  Displays currently selected date format as a summary
  **  for the date format preference.
  **
  ***********************************************************
  */
  private void setDateFormatSummaryText() {
    Preference dateFormatPreference = findPreference(
      "date_format");

    if (dateFormatPreference != null) {
      // The summary is a sample: today's date formatted with the current format, so the user sees
      // the effect directly.
      dateFormatPreference.setSummary(Common.formatDate(_context,
        Common.getDateFormat(_context),
        Common.convertGMTToLocalTime(_context, System.currentTimeMillis())));
    }
  }

  /*
  ***************************************************************************
  **  reloadPreferenceActivity()
  **
  **  This method is used to reload the preference activity.
  **  It is called whenever the language setting preference is changed
  **  or the preferences were imported or reset, this way the settings
  **  activity will load in the applications new applied language.
  **
  ***************************************************************************
  */
  @SuppressWarnings("deprecation")
  private void reloadPreferenceActivity() {
    try {
      Intent intent = getIntent();
      // The activity restarts from its own intent with no animation. finish() and
      // overridePendingTransition(0, 0) also remove the closing animation, so the reload looks
      // like an in-place refresh.
      intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
      finish();
      overridePendingTransition(0, 0);
      startActivity(intent);
    }
    catch (Exception ex) {
      Log.e(_context, "SettingsActivity.reloadPreferenceActivity() ERROR: " + ex.toString());
    }
  }

  /*
  ***********************************************************
  **  setListPreferenceSummary()
  **
  **  This is used to setup the summary for a ListPreference
  **  for the activity.
  **
  ***********************************************************
  */
  private void setListPreferenceSummary(String listPreferenceName,
    String noValueString) {
    ListPreference listPreference = (ListPreference) findPreference(
      listPreferenceName);

    if (listPreference != null) {
      // A null default tells an unset key apart from a stored value. getEntry() gives the display
      // label for the current value.
      String listPreferenceValue = _preferences.getString(
        listPreferenceName, null);

      if (listPreferenceValue == null) {
        listPreference.setSummary(noValueString);
      }
      else {
        listPreference.setSummary(listPreference.getEntry());
      }
    }
  }

  /*
  ***********************************************************
  **  setChildrenPreferenceSummary()
  **
  **  This is used to setup the Preference summary for the
  **  children setting preference.
  **
  ***********************************************************
  */
  private void setChildrenPreferenceSummary(String preferenceName) {

    // Get the child preference.
    Preference preference = findPreference(preferenceName);

    if (preference != null) {
      if (ChildrenCommon.hasAddedChildren(_context)) {

        // Get and set the children summary.
        preference.setSummary(ChildrenCommon.getChildrenSummary(_context));
      }
      else { // no children have been added

        // Set the preference to none.
        preference.setSummary(_context.getString(R.string.none));
      }
    }
  }

  /*
  ***********************************************************
  **  setEditTextPreferenceSummary()
  **
  **  This is used to setup the summary for an EditTextPreference
  **  for the activity.
  **
  ***********************************************************
  */
  private void setEditTextPreferenceSummary(
    String editTextPreferenceName, String noValueString,
    String metric) {

    EditTextPreference editTextPreference = (EditTextPreference) findPreference(
      editTextPreferenceName);

    if (editTextPreference != null) {
      // A null default separates an unset key from an empty stored string. An empty stored value
      // shows an empty summary.
      String editTextPreferenceValue = _preferences.getString(
        editTextPreferenceName, null);

      if (editTextPreferenceValue == null) {
        editTextPreference.setSummary(noValueString);
      }
      else {
        if (metric == null) {
          editTextPreference.setSummary(editTextPreferenceValue);
        }
        else {
          // A unit is appended after a space. For example, value "5" with metric "min" gives "5
          // min". All callers in this class pass null.
          editTextPreference.setSummary(editTextPreferenceValue + " " +
            metric);
        }
      }
    }
  }


  /*
  ****************************************************************************
  ****************************************************************************
  **
  ** Nested Classes.
  **
  ****************************************************************************
  ****************************************************************************
  */

  /*
  ****************************************************************************
  ****************************************************************************
  **
  ** Settings Configuration Fragments.
  **
  ****************************************************************************
  ****************************************************************************
  */

  /*
  ******************************************************************************
  **  Settings Screen Layout Setup Preference Fragments for Larger Screen Tabs.
  ******************************************************************************
  */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public static class AboutPreferenceFragment extends PreferenceFragment {
    // Needed variable definitions.
    private Context _context = null;
    /**
     * The owning activity is kept for dialogs, restarts and anything else that needs an activity
     * window.
     */
    Activity _parentActivity = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
      // Call the super method.
      super.onCreate(savedInstanceState);

      // Get the parent activity and application context.
      _parentActivity = getActivity();
      // The application context is kept for strings and preferences. Dialogs and toasts in this
      // fragment use _parentActivity because they need an activity window.
      _context = _parentActivity.getApplicationContext();

      // Set the correct language to display our application in.
      Common.setApplicationLanguage(_context, _parentActivity);

    }

    @Override
    public View onCreateView(LayoutInflater inflator,
      ViewGroup container, Bundle savedInstanceState) {

      // The fragment shows the same about layout in the detail pane, without a dialog.
      View view = inflator.inflate(R.layout.about_fragment, container, false);

      // Get the application version.
      String appNameVersion = _context.getString(
        R.string.app_name_trial_formatted_version,
        Common.getApplicationVersion(_context));
      TextView aboutTitleTextView = (TextView) view.findViewById(R.id.about_title_text);
      aboutTitleTextView.setText(appNameVersion);

      TextView aboutTextView = (TextView) view.findViewById(R.id.about_text);
      aboutTextView.setMovementMethod(LinkMovementMethod.getInstance());
      // "&lt;" is turned back into "<" so the escaped tags in the resources render as HTML. The
      // movement method makes the links respond to taps.
      aboutTextView.setText(Html.fromHtml((_context.getString(R.string.created_by) +
        _context.getString(R.string.give_feedback) +
        _context.getString(R.string.translations_powered_by) +
        "<br/>" +
        _context.getString(R.string.preference_copyright_text)).replace("&lt;", "<")));

      return view;
    }
  }
  /**
   * This fragment shows basic preferences only.
   */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public static class BasicPreferenceFragment extends PreferenceFragment implements
    OnSharedPreferenceChangeListener {

    // Needed variable definitions.
    Context _context = null;
    SharedPreferences _preferences = null;
    Activity _parentActivity = null;

    /*
    ***********************************************************************
    **  onSharedPreferenceChanged()
    **
    **  This is the configuration preference change handler
    **  method. It is run whenever a preference is changed
    **  by the user.
    **
    ***********************************************************************
    */
    @Override
    public void onSharedPreferenceChanged(
      SharedPreferences sharedPreferences, String key) {
      // The fragment handles only the keys on its own screen. Other keys are ignored.
      if (key.equals("home_screen")) {
        setListPreferenceSummary(key, _context.getString(
          R.string.home_screen_summary));
      }
      else if (key.equals("number_of_reminders")) {
        setEditTextPreferenceSummary(key, _context.getString(
          R.string.number_of_reminders_summary), null);
      }
      else if (key.equals("number_of_daily_activities")) {
        setEditTextPreferenceSummary(key, _context.getString(
          R.string.number_of_daily_activities_summary), null);
      }
      else if (key.equals("number_of_diary_entries")) {
        setEditTextPreferenceSummary(key, _context.getString(
          R.string.number_of_diary_entries_summary), null);
      }
    }

    /*
    ****************************************************************************
    **
    ** Override and Activity Lifecycle methods.
    **
    ****************************************************************************
    */

    /*
    ***********************************************************
    **  onCreate()
    **
    **  This method is called when the fragment is first created,
    **  it initializes our basic preference fragment.
    **
    ***********************************************************
    */
    @Override
    public void onCreate(Bundle savedInstanceState) {
      // Call the super method.
      super.onCreate(savedInstanceState);

      // Get the parent activity and application context.
      _parentActivity = getActivity();
      _context = _parentActivity.getApplicationContext();

      // Update the preferences variable.
      _preferences = PreferenceManager.getDefaultSharedPreferences(_context);

      // Set the correct language to display our application in.
      Common.setApplicationLanguage(_context, _parentActivity);

      // Load the preferences from an XML resource.
      addPreferencesFromResource(R.xml.basic_preferences_fragment);

      // Initialize our preferences.
      initBasicPreferences();
    }

    /*
    ***********************************************************
    **  onResume()
    **
    **  Called when the activity will start interacting
    **  with the user.
    **
    ***********************************************************
    */
    @Override
    public void onResume() {
      // Call the super method.
      super.onResume();

      // Register our preference change listener.
      _preferences.registerOnSharedPreferenceChangeListener(this);

      // The children summary is refreshed on every resume because children are changed in another
      // activity.
      setChildrenPreferenceSummary("children");
    }

    /*
    ***********************************************************
    **  onPause()
    **
    **  Called when the system is about to start resuming
    **  another activity.
    **
    ***********************************************************
    */
    @Override
    public void onPause() {
      // Call the super method.
      super.onPause();

      // Unregister our preference change listener.
      _preferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    /*
    ****************************************************************************
    **
    ** Application preference initialization methods.
    **
    ****************************************************************************
    */

    /*
    ***********************************************************
    **  initBasicPreferences()
    **
    **  Initializes the basic preferences at load time for the
    **  settings activity.
    **
    ***********************************************************
    */
    private void initBasicPreferences() {
      // Setup the children preference summary and on preference
      // click listener.
      Preference childrenPreference = findPreference(
        "children");
      childrenPreference.setOnPreferenceClickListener(
        new OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
          // The parent activity starts the children screen. The summary updates when this
          // fragment resumes.
          _parentActivity.startActivity(new Intent(_parentActivity,
            ChildrenListFragmentActivity.class));
          return true;
        }
      });

      // Setup the home screen preference.
      setListPreferenceSummary("home_screen",
        _context.getString(R.string.home_screen_summary));

      // Setup the number of reminders preference.
      setEditTextPreferenceSummary("number_of_reminders", _context.getString(
        R.string.number_of_reminders_summary), null);

      // Setup the number of daily activities preference.
      setEditTextPreferenceSummary("number_of_daily_activities", _context.getString(
        R.string.number_of_daily_activities_summary), null);

      // Setup the number of diary entries preference.
      setEditTextPreferenceSummary("number_of_diary_entries", _context.getString(
        R.string.number_of_diary_entries_summary), null);
    }

    /*
    ****************************************************************************
    **
    ** Preference summary and view setup methods.
    **
    ****************************************************************************
    */

    /*
    ***********************************************************
    **  setListPreferenceSummary()
    **
    **  This is used to setup the summary for a ListPreference
    **  for the activity.
    **
    ***********************************************************
    */
    private void setListPreferenceSummary(String listPreferenceName, String noValueString) {
      // A null default separates an unset key from a stored value. When a value is stored, the
      // label shown comes from the list's entry.
      ListPreference listPreference = (ListPreference) findPreference(listPreferenceName);

      if (listPreference != null) {
        String listPreferenceValue = _preferences.getString(listPreferenceName, null);

        if (listPreferenceValue == null) {
          listPreference.setSummary(noValueString);
        }
        else {
          listPreference.setSummary(listPreference.getEntry());
        }
      }
    }

    /*
    ***********************************************************
    **  setChildrenPreferenceSummary()
    **
    **  This is used to setup the Preference summary for the
    **  children setting preference.
    **
    ***********************************************************
    */
    private void setChildrenPreferenceSummary(String preferenceName) {

      // Get the child preference.
      Preference preference = findPreference(preferenceName);

      if (preference != null) {
        if (ChildrenCommon.hasAddedChildren(_context)) {
          // Get and set the children summary.
          preference.setSummary(ChildrenCommon.getChildrenSummary(_context));
        }
        else { // no children have been added

          // Set the preference to none.
          preference.setSummary(_context.getString(R.string.none));
        }
      }
    }

    /*
    ***********************************************************
    **  setEditTextPreferenceSummary()
    **
    **  This is used to setup the summary for an EditTextPreference
    **  for the activity.
    **
    ***********************************************************
    */
    private void setEditTextPreferenceSummary(
      String editTextPreferenceName, String noValueString,
      String metric) {

      EditTextPreference editTextPreference = (EditTextPreference) findPreference(editTextPreferenceName);

      if (editTextPreference != null) {
        String editTextPreferenceValue = _preferences.getString(editTextPreferenceName, null);

        if (editTextPreferenceValue == null) {
          editTextPreference.setSummary(noValueString);
        }
        else {
          if (metric == null) {
            editTextPreference.setSummary(editTextPreferenceValue);
          }
          else {
            // A value with a metric reads as "value metric". For example, "10" and "days" give "10
            // days".
            editTextPreference.setSummary(editTextPreferenceValue + " " + metric);
          }
        }
      }
    }
  }

  /*
  ****************************************************************************
  ****************************************************************************
  **
  ** Settings Configuration Fragment for Timers.
  **
  ****************************************************************************
  ****************************************************************************
  */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public static class TimersPreferenceFragment extends PreferenceFragment implements
    OnSharedPreferenceChangeListener {

    // Needed variable definitions.
    Activity _parentActivity = null;
    Context _context = null;
    SharedPreferences _preferences = null;

    /*
    ***********************************************************************
    **  onSharedPreferenceChanged()
    **
    **  This is the configuration preference change handler
    **  method. It is run whenever a preference is changed
    **  by the user.
    **
    ***********************************************************************
    */
    @Override
    public void onSharedPreferenceChanged(
      SharedPreferences sharedPreferences, String key) {
      // There are no timers preferences to handle.
    }

    /*
    ****************************************************************************
    **
    ** Override and Activity Lifecycle methods.
    **
    ****************************************************************************
    */

    /*
    ***********************************************************
    **  onCreate()
    **
    **  This method is called when the fragment is first created,
    **  it initializes our timers preference fragment.
    **
    ***********************************************************
    */
    @Override
    public void onCreate(Bundle savedInstanceState) {
      // Call the super method.
      super.onCreate(savedInstanceState);

      // Get the parent activity and application context.
      _parentActivity = getActivity();
      _context = _parentActivity.getApplicationContext();

      // Update the preferences variable.
      _preferences = PreferenceManager.getDefaultSharedPreferences(_context);

      // Set the correct language to display our application in.
      Common.setApplicationLanguage(_context, _parentActivity);

      // Load the preferences from an XML resource.
      addPreferencesFromResource(R.xml.timers_preferences_fragment);

      // Initialize our preferences.
      initTimersPreferences();
    }

    /*
    ***********************************************************
    **  onResume()
    **
    **  Called when the activity will start interacting
    **  with the user.
    **
    ***********************************************************
    */
    @Override
    public void onResume() {
      // Call the super method.
      super.onResume();

      // Register our preference change listener.
      _preferences.registerOnSharedPreferenceChangeListener(this);
    }

    /*
    ***********************************************************
    **  onPause()
    **
    **  Called when the system is about to start resuming
    **  another activity.
    **
    ***********************************************************
    */
    @Override
    public void onPause() {
      // Call the super method.
      super.onPause();

      // Unregister our preference change listener.
      _preferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    /*
    ****************************************************************************
    **
    ** Timers preference initialization methods.
    **
    ****************************************************************************
    */

    /*
    ***********************************************************
    **  initTimersPreferences()
    **
    **  Initializes the timers preferences at load time for the
    **  settings activity.
    **
    ***********************************************************
    */
    private void initTimersPreferences() {
      // There are no timers preferences to set up.
    }
  }

  /*
  ****************************************************************************
  ****************************************************************************
  **
  ** Settings Configuration Fragment for Alarms.
  **
  ****************************************************************************
  ****************************************************************************
  */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public static class AlarmsPreferenceFragment extends PreferenceFragment implements
    OnSharedPreferenceChangeListener {

    // Needed variable definitions.
    Activity _parentActivity = null;
    Context _context = null;
    SharedPreferences _preferences = null;

    /*
    ***********************************************************************
    **  onSharedPreferenceChanged()
    **
    **  This is the configuration preference change handler
    **  method. It is run whenever a preference is changed
    **  by the user.
    **
    ***********************************************************************
    */
    @Override
    public void onSharedPreferenceChanged(
      SharedPreferences sharedPreferences, String key) {
      // Only the two alarm list keys update summaries here.
      if (key.equals("screen_timeout")) {
        setListPreferenceSummary(key, _context.getString(
          R.string.screen_timeout_summary));
      }
      else if (key.equals("animation")) {
        setListPreferenceSummary(key, _context.getString(
          R.string.animation_summary));
      }
    }

    /*
    ****************************************************************************
    **
    ** Override and Activity Lifecycle methods.
    **
    ****************************************************************************
    */

    /*
    ***********************************************************
    **  onCreate()
    **
    **  This method is called when the fragment is first created,
    **  it initializes our alarms preference fragment.
    **
    ***********************************************************
    */
    @Override
    public void onCreate(Bundle savedInstanceState) {
      // Call the super method.
      super.onCreate(savedInstanceState);

      // Get the parent activity and application context.
      _parentActivity = getActivity();
      _context = _parentActivity.getApplicationContext();

      // Update the preferences variable.
      _preferences = PreferenceManager.getDefaultSharedPreferences(_context);

      // Set the correct language to display our application in.
      Common.setApplicationLanguage(_context, _parentActivity);

      // Load the preferences from an XML resource.
      addPreferencesFromResource(R.xml.alarms_preferences_fragment);

      // Initialize our preferences.
      initAlarmsPreferences();
    }

    /*
    ***********************************************************
    **  onResume()
    **
    **  Called when the activity will start interacting
    **  with the user.
    **
    ***********************************************************
    */
    @Override
    public void onResume() {
      // Call the super method.
      super.onResume();

      // Register our preference change listener.
      _preferences.registerOnSharedPreferenceChangeListener(this);
    }

    /*
    ***********************************************************
    **  onPause()
    **
    **  Called when the system is about to start resuming
    **  another activity.
    **
    ***********************************************************
    */
    @Override
    public void onPause() {
      // Call the super method.
      super.onPause();

      // Unregister our preference change listener.
      _preferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    /*
    ****************************************************************************
    **
    ** Application preference initialization methods.
    **
    ****************************************************************************
    */

    /*
    ***********************************************************
    **  initAlarmsPreferences()
    **
    **  Initializes the alarms preferences at load time for the
    **  settings activity.
    **
    ***********************************************************
    */
    private void initAlarmsPreferences() {
      // Setup the screen timeout preference.
      setListPreferenceSummary("screen_timeout", _context.getString(
        R.string.screen_timeout_summary));

      // Setup the animation preference.
      setListPreferenceSummary("animation", _context.getString(
        R.string.animation_summary));
    }

    /*
    ****************************************************************************
    **
    ** Preference summary and view setup methods.
    **
    ****************************************************************************
    */

    /*
    ***********************************************************
    **  setListPreferenceSummary()
    **
    **  This is used to setup the summary for a ListPreference
    **  for the activity.
    **
    ***********************************************************
    */
    private void setListPreferenceSummary(String listPreferenceName, String noValueString) {
      ListPreference listPreference = (ListPreference) findPreference(listPreferenceName);

      if (listPreference != null) {
        // Unset keys show the given no-value text. Set keys show the list entry matching the
        // stored value.
        String listPreferenceValue = _preferences.getString(listPreferenceName, null);

        if (listPreferenceValue == null) {
          listPreference.setSummary(noValueString);
        }
        else {
          listPreference.setSummary(listPreference.getEntry());
        }
      }
    }
  }

  /*
  ****************************************************************************
  ****************************************************************************
  **
  ** Settings Configuration Fragment for Locale.
  **
  ****************************************************************************
  ****************************************************************************
  */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public static class LocalePreferenceFragment extends PreferenceFragment implements
    OnSharedPreferenceChangeListener {

    // Needed variable definitions.
    Activity _parentActivity = null;
    Context _context = null;
    SharedPreferences _preferences = null;

    /*
    ***********************************************************************
    **  onSharedPreferenceChanged()
    **
    **  This is the configuration preference change handler
    **  method. It is run whenever a preference is changed
    **  by the user.
    **
    ***********************************************************************
    */
    @Override
    public void onSharedPreferenceChanged(
      SharedPreferences sharedPreferences, String key) {
      // In fragment mode the summary is updated before the parent activity is restarted in the new
      // language.
      if (key.equals("language_setting")) {
        setLanguageSummaryText();
        reloadPreferenceActivity();
      }
      else if (key.equals("time_format")) {
        setTimeFormatSummaryText();
      }
      else if (key.equals("date_format")) {
        setDateFormatSummaryText();
      }
      else if (key.equals("length_measurement_format")) {
        setListPreferenceSummary(key, "");
      }
      else if (key.equals("weight_measurement_format")) {
        setListPreferenceSummary(key, "");
      }
      else if (key.equals("volume_measurement_format")) {
        setListPreferenceSummary(key, "");
      }
    }

    /*
    ****************************************************************************
    **
    ** Override and Activity Lifecycle methods.
    **
    ****************************************************************************
    */

    /*
    ***********************************************************
    **  onCreate()
    **
    **  This method is called when the fragment is first created,
    **  it initializes our locale preference fragment.
    **
    ***********************************************************
    */
    @Override
    public void onCreate(Bundle savedInstanceState) {
      // Call the super method.
      super.onCreate(savedInstanceState);

      // Get the parent activity and application context.
      _parentActivity = getActivity();
      _context = _parentActivity.getApplicationContext();

      // Update the preferences variable.
      _preferences = PreferenceManager.getDefaultSharedPreferences(_context);

      // Set the correct language to display our application in.
      Common.setApplicationLanguage(_context, _parentActivity);

      // Load the preferences from an XML resource.
      addPreferencesFromResource(R.xml.locale_preferences_fragment);

      // Initialize our preferences.
      initLocalePreferences();
    }

    /*
    ***********************************************************
    **  onResume()
    **
    **  Called when the activity will start interacting
    **  with the user.
    **
    ***********************************************************
    */
    @Override
    public void onResume() {
      // Call the super method.
      super.onResume();

      // Register our preference change listener.
      _preferences.registerOnSharedPreferenceChangeListener(this);
    }

    /*
    ***********************************************************
    **  onPause()
    **
    **  Called when the system is about to start resuming
    **  another activity.
    **
    ***********************************************************
    */
    @Override
    public void onPause() {
      // Call the super method.
      super.onPause();

      // Unregister our preference change listener.
      _preferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    /*
    ****************************************************************************
    **
    ** Application preference initialization methods.
    **
    ****************************************************************************
    */

    /*
    ***********************************************************
    **  initLocalePreferences()
    **
    **  Initializes the locale preferences at load time for the
    **  settings activity.
    **
    ***********************************************************
    */
    private void initLocalePreferences() {
      // Setup the date format preference summary and an
      // on preference click listener.
      Preference dateFormatPreference = findPreference(
        "date_format");
      dateFormatPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
          boolean result = false;
          try {
            // Update the date format shown in the date format Button view.
            Common.displayDateFormatPreference(_parentActivity,
              "date_format");

            result = true;
          }
          catch (Exception ex) {
            Log.e(_context, "SettingsActivity.LocalePreferenceFragment.initLocalePreferences()" +
              " Date Format Button ERROR: " + ex.toString());
          }

          return result;
        }
      });

      // Setup the language summary text preference.
      setLanguageSummaryText();

      // Setup the time format summary text preference.
      setTimeFormatSummaryText();

      // Setup the date format summary text preference.
      setDateFormatSummaryText();

      // Setup the length measurement format preference.
      setListPreferenceSummary("length_measurement_format", "");

      // Setup the weight measurement format preference.
      setListPreferenceSummary("weight_measurement_format", "");

      // Setup the volume measurement format preference.
      setListPreferenceSummary("volume_measurement_format", "");
    }

    /*
    ****************************************************************************
    **
    ** Preference summary and view setup methods.
    **
    ****************************************************************************
    */

    /*
    ***********************************************************
    **  setLanguageSummaryText()
    **
    **  Displays currently selected language as a summary
    **  for the language preference.
    **
    ***********************************************************
    */
    private void setLanguageSummaryText() {
      ListPreference languageListPreference = (ListPreference) findPreference(
        "language_setting");

      if (languageListPreference != null) {
        // Get the currently selected language.
        String appLanguage = _preferences.getString("language_setting",
          "phone_default");

        // Get the localized strings.
        String[] languageOptionsArray = _context.getResources().getStringArray(R.array.language_options);
        String[] languageValuesArray = _context.getResources().getStringArray(R.array.language_values);

        // Find the language.
        final int arrLen = languageOptionsArray.length;

        for (int i = 0; i < arrLen; i++) {
          if (languageValuesArray[i].equals(appLanguage)) {
            languageListPreference.setSummary(languageOptionsArray[i]);
            break;
          }
        }
      }
    }

    /*
    ***********************************************************
    **  setTimeFormatSummaryText()
    **
    **  Displays currently selected time format as a summary
    **  for the time format preference.
    **
    ***********************************************************
    */
    private void setTimeFormatSummaryText() {
      ListPreference timeFormatListPreference = (ListPreference) findPreference(
        "time_format");

      if (timeFormatListPreference != null) {
        // Get the currently selected time format.
        int timeFormat = Integer.parseInt(_preferences.getString("time_format",
          Constants.TIME_FORMAT_DEFAULT));

        String timeFormatOption;

        switch (timeFormat) {
          case Constants.TIME_FORMAT_12_HOUR:
            timeFormatOption = _context.getString(R.string.s12_hour_text);
            break;
          case Constants.TIME_FORMAT_24_HOUR:
            timeFormatOption = _context.getString(R.string.s24_hour_text);
            break;
          default:
            timeFormatOption = _context.getString(R.string.preference_time_format_summary);
            break;
        }

        timeFormatListPreference.setSummary(timeFormatOption);
      }
    }

    /*
    ***********************************************************
    **  setDateFormatSummaryText()
    **
    **  Displays currently selected date format as a summary
    **  for the date format preference.
    **
    ***********************************************************
    */
    private void setDateFormatSummaryText() {
      Preference dateFormatPreference = findPreference("date_format");

      if (dateFormatPreference != null) {
        dateFormatPreference.setSummary(Common.formatDate(_context, Common.getDateFormat(_context),
          Common.convertGMTToLocalTime(_context, System.currentTimeMillis())));
      }
    }

    /*
    ***********************************************************
    **  setListPreferenceSummary()
    **
    **  This is used to setup the summary for a ListPreference
    **  for the activity.
    **
    ***********************************************************
    */
    private void setListPreferenceSummary(String listPreferenceName, String noValueString) {
      ListPreference listPreference = (ListPreference) findPreference(listPreferenceName);

      if (listPreference != null) {
        // A null default lets an unset key show the no-value text instead of a list label.
        String listPreferenceValue = _preferences.getString(listPreferenceName, null);

        if (listPreferenceValue == null) {
          listPreference.setSummary(noValueString);
        }
        else {
          listPreference.setSummary(listPreference.getEntry());
        }
      }
    }

    /*
    ***************************************************************************
    **  reloadPreferenceActivity()
    **
    **  This method is used to reload the preference activity.
    **  It is called whenever the language setting preference is changed,
    **  this way the settings activity will load in the applications new
    **  applied language.
    **
    ***************************************************************************
    */
    @SuppressWarnings("deprecation")
    private void reloadPreferenceActivity() {
      try {
        // The fragment restarts its parent activity from the parent's own intent. The no-animation
        // flag and overridePendingTransition(0, 0) hide both transitions.
        Intent intent = _parentActivity.getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        _parentActivity.finish();
        _parentActivity.overridePendingTransition(0, 0);
        startActivity(intent);
      }
      catch (Exception ex) {
        Log.e(_context, "SettingsActivityLocalePreferenceFragment..reloadPreferenceActivity() ERROR: " +
          ex.toString());
      }
    }
  }


  /*
  ****************************************************************************
  ****************************************************************************
  **
  ** Settings Configuration Fragment for Advanced Settings.
  **
  ****************************************************************************
  ****************************************************************************
  */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public static class AdvancedPreferenceFragment extends PreferenceFragment {

    // Needed variable definitions.
    Activity _parentActivity = null;
    Context _context = null;
    SharedPreferences _preferences = null;

    /*
    ****************************************************************************
    **
    ** Override and Activity Lifecycle methods.
    **
    ****************************************************************************
    */

    /*
    ***********************************************************
    **  onCreate()
    **
    **  This method is called when the fragment is first created,
    **  it initializes our advanced preference fragment.
    **
    ***********************************************************
    */
    @Override
    public void onCreate(Bundle savedInstanceState) {
      // Call the super method.
      super.onCreate(savedInstanceState);

      // Get the parent activity and application context.
      _parentActivity = getActivity();
      // Strings and preferences use the application context. Dialogs below are built on
      // _parentActivity, which gives them an activity window.
      _context = _parentActivity.getApplicationContext();

      // Update the preferences variable.
      _preferences = PreferenceManager.getDefaultSharedPreferences(_context);

      // Set the correct language to display our application in.
      Common.setApplicationLanguage(_context, _parentActivity);

      // Load the preferences from an XML resource.
      addPreferencesFromResource(R.xml.advanced_preferences_fragment);

      // Initialize our preferences.
      initAdvancedPreferences();
    }

    /*
    ****************************************************************************
    **
    ** Application preference initialization and setup methods.
    **
    ****************************************************************************
    */

    /*
    ***********************************************************
    **  initAdvancedPreferences()
    **
    **  Initializes the advanced preferences at load time for
    **  the settings activity.
    **
    ***********************************************************
    */
    private void initAdvancedPreferences() {
      // The debug logging checkbox can't be changed from this screen.
      CheckBoxPreference debugEnablePreference =
          (CheckBoxPreference) findPreference("debug_log_enabled");
      // In fragment mode the debug-log checkbox is shown but cannot be toggled. It can only be
      // changed in the single-pane screen, whose listener applies it to the logger.
      debugEnablePreference.setEnabled(false);

      // Setup the import preferences preference.
      setupImportPreferences();

      // Setup the reset app preferences to default preference
      // and an on preference click listener.
      Preference resetAppPreferencesPref = findPreference("reset_app_preferences");
      resetAppPreferencesPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
          boolean result = false;
          try {
            AlertDialog.Builder builder = new AlertDialog.Builder(_parentActivity);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                    builder.setTitle(_context.getString(R.string.reset_app_preferences));
            builder.setMessage(_context.getString(R.string.confirm_reset_app_preferences));
            builder.setPositiveButton(android.R.string.ok,
              new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                  new resetAppPreferencesAsyncTask().execute();
                  dialog.dismiss();
                }
              })
              .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                  dialog.cancel();
                }
              });

            // Show the builder.
            builder.create().show();

            result = true;
          }
          catch (Exception ex) {
            Log.e(_context, "SettingsActivity.AdvancedPreferenceFragment.initAdvancedPreferences()" +
              " Reset App Preferences Button ERROR: " + ex.toString());
          }

          return result;
        }
      });

      // Setup the export preferences preference and an
      // on preference click listener.
      Preference exportPreferencesPref = findPreference("export_preferences");
      exportPreferencesPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
          boolean result = false;
          try {
            // Export the application preferences to a text file.
            new exportPreferencesAsyncTask().execute();

            result = true;
          }
          catch (Exception ex) {
            Log.e(_context, "SettingsActivity.AdvancedPreferenceFragment.initAdvancedPreferences()" +
              " Export Preferences Button ERROR: " + ex.toString());
          }

          return result;
        }
      });

      // Setup the import preferences preference and an
      // on preference click listener.
      Preference importPreferencesPref = findPreference("import_preferences");
      importPreferencesPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
          boolean result = false;
          try {
            AlertDialog.Builder builder = new AlertDialog.Builder(_parentActivity);
                    builder.setIcon(android.R.drawable.ic_dialog_alert);
                    builder.setTitle(_context.getString(R.string.preference_import_preferences_title));
            builder.setMessage(_context.getString(R.string.confirm_import_app_preferences));
            builder.setPositiveButton(android.R.string.ok,
              new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                  new importPreferencesAsyncTask().execute();
                  dialog.dismiss();
                }
              })
              .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                  dialog.cancel();
                }
              });

            // Show the builder.
            builder.create().show();

            result = true;
          }
          catch (Exception ex) {
            Log.e(_context, "SettingsActivity.AdvancedPreferenceFragment.initAdvancedPreferences()" +
              " Import Preferences Button ERROR: " + ex.toString());
          }

          return result;
        }
      });

      // Setup the send debug logs preference and an on preference
      // click listener.
      Preference sendDebugLogsPreference = findPreference(
        "send_debug_logs");
      sendDebugLogsPreference.setOnPreferenceClickListener (new OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick (Preference preference) {
          // Send the current log messages.
          Log.collectAndSendLog(_parentActivity);
          return true;
        }
      });

      // Setup the clear debug logs preference and an on preference
      // click listener.
      Preference clearDebugLogsPreference = findPreference(
        "clear_debug_logs");
      clearDebugLogsPreference.setOnPreferenceClickListener (new OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick (Preference preference) {
          // Clear the current log messages.
          Log.clearLogs(_parentActivity);
          return true;
        }
      });
    }

    /*
    **************************************************************************
    **
    ** Import preference setup methods.
    **
    **************************************************************************
    */

    /*
    *************************************************************************
    **  importApplicationPreferences()
    **
    **  This will import the application preferences from a text file that
    **  has been saved on external storage.
    **
    **************************************************************************
    */
    private boolean importApplicationPreferences() {
      try {
        boolean result = true;

        // Get the state of the external storage device.
        String state = Environment.getExternalStorageState();

        // Read-only storage is accepted because the import never writes to it.
        if (Environment.MEDIA_MOUNTED.equals(state) || // check to see if the external storage is mounted.
          Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {

          // Check that the preferences file exists.
          if (checkPreferencesFileExists("ZalvaDor/Preferences/", "Preferences.txt")) {
            // The file to read the preferences from.
            File filePath = Environment.getExternalStoragePublicDirectory("ZalvaDor/Preferences/");
            File preferencesFile = new File(filePath, "Preferences.txt");

            // Get our preferences editor.
            Editor editor = _preferences.edit();

            // Initialize the file reader.
            BufferedReader br = new BufferedReader(new FileReader(preferencesFile));

            String preferenceLine = "";
            while ((preferenceLine = br.readLine()) != null) {
              // Split the preference line into preference name, value
              // and type.
              String[] preferenceInfo = preferenceLine.split("\\|");

              // Same line format as the activity import. Each line is name|value|type, and fields
              // after the third are ignored.
              if (preferenceInfo.length >= 3) {

                // Turn the setting into a proper preference value.
                if (preferenceInfo[2].toLowerCase(Locale.US).equals("boolean")) {
                  editor.putBoolean(preferenceInfo[0], Boolean.parseBoolean(
                    preferenceInfo[1]));
                }
                else if (preferenceInfo[2].toLowerCase(Locale.US).equals("string")) {
                  editor.putString(preferenceInfo[0], preferenceInfo[1]);
                }
                else if (preferenceInfo[2].toLowerCase(Locale.US).equals("int")) {
                  // A value that is not numeric throws NumberFormatException here, which the
                  // catch below turns into a failed import.
                  editor.putInt(preferenceInfo[0], Integer.parseInt(
                    preferenceInfo[1]));
                }
                else if (preferenceInfo[2].toLowerCase(Locale.US).equals("long")) {
                  editor.putLong(preferenceInfo[0], Long.parseLong(
                    preferenceInfo[1]));
                }
                else if (preferenceInfo[2].toLowerCase(Locale.US).equals("float")) {
                  editor.putFloat(preferenceInfo[0], Float.parseFloat(
                    preferenceInfo[1]));
                }
              }
              else {
                // A line such as "key|value|" loses its empty trailing field in split, so it
                // arrives here with length 2 and is kept as a string.
                Log.e(_context, "SettingsActivity.AdvancedPreferenceFragment.importApplicationPreferences() Preference Line Error. PreferenceInfo.length: " +
                  String.valueOf(preferenceInfo.length));

                if ((preferenceInfo.length == 2) && (!preferenceInfo[0].equals(""))) {
                  editor.putString(preferenceInfo[0], preferenceInfo[1]);
                }
              }
            }
            // All values are held in the editor until the single commit below, so a failure while
            // reading writes nothing.
            br.close();

            // Save the preferences to the phones local storage.
            editor.commit();

            // Get the package name.
            String packageName = _context.getPackageName();

            // Import the activities database file if it exists.
            File databaseFilePath =
              Environment.getExternalStoragePublicDirectory("ZalvaDor/DB/");
            // The database imports run after the preferences are committed. A missing file is
            // skipped, and a failed import is only logged.
            File activitiesDatabaseFile = new File(databaseFilePath, "activities.db");

            // Check that file exists.
            if (activitiesDatabaseFile.exists()) {
              // To get access to our SQL databases.
              ActivitiesSQLiteHelper activitiesDBHelper = new ActivitiesSQLiteHelper(_context);

              // Import the database and check if the import worked.
              if (!activitiesDBHelper.importDatabase(activitiesDatabaseFile,
                packageName, "activities.db")) {
                Log.e(_context, "SettingsActivity.AdvancedPreferenceFragment.importApplicationPreferences() Activities DB Import Failed");
              }
            }

            // Import the children database file if it exists.
            File childrenDatabaseFile = new File(databaseFilePath, "children.db");

            // Check that file exists.
            if (childrenDatabaseFile.exists()) {
              // To get access to our SQL databases.
              ChildrenSQLiteHelper childrenDBHelper = new ChildrenSQLiteHelper(_context);

              // Import the database and check if the import worked.
              if (!childrenDBHelper.importDatabase(childrenDatabaseFile, packageName, "children.db")) {
                Log.e(_context, "SettingsActivity.AdvancedPreferenceFragment.importApplicationPreferences() Children DB Import Failed");
              }
            }

            // Import the diary database file if it exists.
            File diaryDatabaseFile = new File(databaseFilePath, "diary.db");

            // Check that file exists.
            if (diaryDatabaseFile.exists()) {
              // To get access to our SQL databases.
              DiarySQLiteHelper diaryDBHelper = new DiarySQLiteHelper(_context);

              // Import the database and check if the import worked.
              if (!diaryDBHelper.importDatabase(diaryDatabaseFile, packageName, "diary.db")) {
                Log.e(_context, "SettingsActivity.AdvancedPreferenceFragment.importApplicationPreferences() Diary DB Import Failed");
              }
            }

            // Import the reminders database file if it exists.
            File remindersDatabaseFile = new File(databaseFilePath, "reminders.db");

            // Check that file exists.
            if (remindersDatabaseFile.exists()) {
              // To get access to our SQL databases.
              RemindersSQLiteHelper remindersDBHelper = new RemindersSQLiteHelper(_context);

              // Import the database and check if the import worked.
              if (!remindersDBHelper.importDatabase(remindersDatabaseFile, packageName, "reminders.db")) {
                Log.e(_context, "SettingsActivity.AdvancedPreferenceFragment.importApplicationPreferences() Reminders DB Import Failed");
              }
            }

            // Import the timers database file if it exists.
            File timersDatabaseFile = new File(databaseFilePath, "timers.db");

            // Check that file exists.
            if (timersDatabaseFile.exists()) {
              // To get access to our SQL databases.
              TimersSQLiteHelper timersDBHelper = new TimersSQLiteHelper(_context);

              // Import the database and check if the import worked.
              if (!timersDBHelper.importDatabase(timersDatabaseFile, packageName, "timers.db")) {
                Log.e(_context, "SettingsActivity.AdvancedPreferenceFragment.importApplicationPreferences() Timers DB Import Failed");
              }
            }

          }
          else {
            Log.e(_context, "SettingsActivity.AdvancedPreferenceFragment.importApplicationPreferences() Preference file does not exist.");
            result = false;
          }
        }
        else {
          Log.e(_context, "SettingsActivity.AdvancedPreferenceFragment.importApplicationPreferences() External Storage Can't Write Or Read State");
          result = false;
        }

        return result;
      }
      catch (IOException | NumberFormatException ex) {
        Log.e(_context, "SettingsActivity.AdvancedPreferenceFragment.importApplicationPreferences() ERROR: " +
          ex.toString());
        return false;
      }
    }

    /*
    **************************************************************************
    **  setupImportPreferences()
    **
    **  This will setup the import preference to import the saved
    **  application preferences.
    **
    **************************************************************************
    */
    private void setupImportPreferences() {
      try {
        Preference importPreference = findPreference("import_preferences");

        if (importPreference != null) {
          // Check that the preferences file exists.
          importPreference.setEnabled(checkPreferencesFileExists(
            "ZalvaDor/Preferences/", "Preferences.txt"));
        }
      }
      catch (Exception ex) {
        Log.e(_context, "SettingsActivity.AdvancedPreferenceFragment.setupImportPreferences() ERROR: " +
          ex.toString());
      }
    }

    /*
    ***********************************************************
    **  checkPreferencesFileExists()
    **
    **  This will check to see if the preferences file
    **  exists in the specified location.
    **
    ***********************************************************
    */
    private boolean checkPreferencesFileExists(String filePath, String fileName) {
      boolean result = false;
      try {
        // The preferences file to check.
        File filePathObj = Environment.getExternalStoragePublicDirectory(filePath);
        File preferencesFileObj = new File(filePathObj, fileName);

        result = preferencesFileObj.exists();
      }
      catch (Exception ex) {}

      return result;
    }

    /*
    ***********************************************************
    **  exportPreferencesAsyncTask() asynchronous background task.
    **
    **  This is called to export the current saved application
    **  preferences as a text file to be stored on the users
    **  external storage.
    **
    ***********************************************************
    */
    class exportPreferencesAsyncTask extends AsyncTask<Void, Void, Boolean> {

      private ProgressDialog _dialog;

      @Override
      protected void onPreExecute() {
        // The progress dialog is attached to the parent activity. The application context held in
        // _context could not host a window.
        _dialog = ProgressDialog.show(_parentActivity, "",
          _context.getString(R.string.preference_export_preferences_progress_text),
          true);
      }

      @Override
      protected Boolean doInBackground(Void... args) {
        // The worker thread writes the preferences file into the same folder that the import
        // reads.
        return Common.exportApplicationPreferences(_context,
          "ZalvaDor/Preferences", "Preferences.txt", true);
      }

      @Override
      protected void onPostExecute(Boolean successful) {
        _dialog.dismiss();
        // After a successful export the file now exists, so the import entry is re-enabled.
        if (successful) {
          // Check that the preferences file exists.
          setupImportPreferences();

          // Preferences exported.
          Toast.makeText(_parentActivity, _context.getString(
            R.string.preference_export_preferences_finish_text), Toast.LENGTH_LONG).show();
        }
        else { // error during backup
          // Error during preferences export.
          Toast.makeText(_parentActivity, _context.getString(
            R.string.preference_export_preferences_error_text), Toast.LENGTH_LONG).show();
        }
      }
    }

    /*
    ***********************************************************
    **  importPreferencesAsyncTask() asynchronous background task.
    **
    **  This is called to import the current saved application
    **  preferences to restore a saved restore point.
    **
    ***********************************************************
    */
    class importPreferencesAsyncTask extends AsyncTask<Void, Void, Boolean> {

      private ProgressDialog _dialog;

      @Override
      protected void onPreExecute() {
        _dialog = ProgressDialog.show(_parentActivity, "",
          _context.getString(R.string.preference_import_preferences_progress_text),
          true);
            }

      @Override
      protected Boolean doInBackground(Void... args) {
        // The import runs off the UI thread. Its boolean result picks the toast shown in
        // onPostExecute.
        return importApplicationPreferences();
      }

      @Override
      protected void onPostExecute(Boolean successful) {
        _dialog.dismiss();
        // The page is reloaded whether the import succeeded or failed, so the screen always shows
        // the values actually stored.
        if (successful) {
          // Preferences imported.
          Toast.makeText(_parentActivity, _context.getString(
            R.string.preference_import_preferences_finish_text), Toast.LENGTH_LONG).show();
        }
        else { // error during import
          // Error during preferences import.
          Toast.makeText(_parentActivity, _context.getString(
            R.string.preference_import_preferences_error_text), Toast.LENGTH_LONG).show();
        }

        // Reload the preferences page.
        reloadPreferenceActivity();
      }
    }

    /*
    ***********************************************************
    **  resetAppPreferencesAsyncTask() asynchronous background
    **  task.
    **
    **  This is called to reset the application preferences
    **  by clearing all of the saved preferences.
    **
    ***********************************************************
    */
    class resetAppPreferencesAsyncTask extends AsyncTask<Void, Void, Void> {

      private ProgressDialog _dialog;

      @Override
      protected void onPreExecute() {
        _dialog = ProgressDialog.show(_parentActivity, "",
          _context.getString(R.string.resetting_preferences), true);
      }

      @Override
      protected Void doInBackground(Void... args) {
        Editor editor = _preferences.edit();

        // clear() removes every key, including language and formats, so after the reload every
        // preference shows its default. commit() writes synchronously, which is done here on the
        // background thread.
        editor.clear();

        // Save preferences changes.
        editor.commit();
        return null;
      }

      @Override
      protected void onPostExecute(Void result) {
        _dialog.dismiss();
        Toast.makeText(_context, _context.getString(
          R.string.preferences_reset), Toast.LENGTH_LONG).show();

        // The reload shows the cleared defaults and applies the default language.
        reloadPreferenceActivity();
      }
    }

    /*
    ***************************************************************************
    **  reloadPreferenceActivity()
    **
    **  This method is used to reload the settings preference activity.
    **  It is called after the preferences were imported or reset, this
    **  way the settings activity will show the new preference values.
    **
    ***************************************************************************
    */
    @SuppressWarnings("deprecation")
    private void reloadPreferenceActivity() {
      try {
        // The parent activity restarts after an import or reset so every preference reads its new
        // stored value.
        Intent intent = _parentActivity.getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        _parentActivity.finish();
        _parentActivity.overridePendingTransition(0, 0);
        startActivity(intent);
      }
      catch (Exception ex) {
        Log.e(_context, "SettingsActivity.AdvancedPreferenceFragment.reloadPreferenceActivity() ERROR: " +
          ex.toString());
      }
    }
  }

  /*
  ****************************************************************************
  ****************************************************************************
  **
  ** Settings Configuration Fragment for Feedback.
  **
  ****************************************************************************
  ****************************************************************************
  */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public static class FeedbackPreferenceFragment extends PreferenceFragment {
    // Needed variable definitions.
    Context _context = null;
    Activity _parentActivity = null;

    /*
    ****************************************************************************
    **
    ** Override and Activity Lifecycle methods.
    **
    ****************************************************************************
    */

    /*
    ***********************************************************
    **  onCreate()
    **
    **  This method is called when the fragment is first created,
    **  it initializes our application feedback preference fragment.
    **
    ***********************************************************
    */
    @Override
    public void onCreate(Bundle savedInstanceState) {
      // Call the super method.
      super.onCreate(savedInstanceState);

      // Get the parent activity and application context.
      _parentActivity = getActivity();
      _context = _parentActivity.getApplicationContext();

      // Set the correct language to display our application in.
      Common.setApplicationLanguage(_context, _parentActivity);

      // Load the preferences from an XML resource.
      addPreferencesFromResource(R.xml.feedback_preferences_fragment);

      // Initialize our preferences.
      initFeedbackPreferences();
    }

    /*
    ****************************************************************************
    **
    ** Application preference initialization methods.
    **
    ****************************************************************************
    */

    /*
    ***********************************************************
    **  initFeedbackPreferences()
    **
    **  Initializes the feedback preferences at load time for the
    **  settings activity.
    **
    ***********************************************************
    */
    private void initFeedbackPreferences() {
      // Setup the rate app preference and an on preference
      // click listener.
      Preference rateAppPreference = findPreference("rate_app");
      rateAppPreference.setOnPreferenceClickListener (new OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick (Preference arg0) {
          boolean result = true;
          try {
            String packageName = "";
            String packageURL = "";

            // Rate the app on the Android service you downloaded the app from.
            if (Log.getAndroidVersion()) {
              packageName = "com.zalvador.trial";
              packageURL = "https://play.google.com/store/apps/details?id=" + packageName;
            }
            else if (Log.getAmazonVersion()) {
              packageName = "com.zalvador.trial";
              packageURL = "http://www.amazon.com/gp/mas/dl/android?p=" + packageName;
            }
            else if (Log.getSamsungVersion()) {
              packageName = "com.zalvador.trial";
              packageURL = "samsungapps://ProductDetail/" + packageName;
            }
            else if (Log.getSlideMeVersion()) {
              packageName = "com.zalvador.trial";
              packageURL = "sam://details?id=" + packageName;
            }

            // If no app handles the store link, the catch retries with a plain web URL.
            try {
              startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(packageURL)));
            }
            catch (Exception ex) {
              // Fall back to a general store URL.
              if (Log.getAndroidVersion()) {
                packageURL = "http://play.google.com/store/apps/";
              }
              else if (Log.getAmazonVersion()) {
                packageURL = "http://www.amazon.com/appstore/";
              }
              else if (Log.getSamsungVersion()) {
                packageURL = "http://www.samsungapps.com/";
              }
              else if (Log.getSlideMeVersion()) {
                packageURL = "http://slideme.org/applications/";
              }
              else {
                packageURL = "http://google.com/search?q=Android+Baby+Care+Lite";
              }

              startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(packageURL)));
            }
          }
          catch (Exception ex) {
            Log.e(_context, "FeedbackPreferenceFragment.onPreferenceClick() Rate App Button ERROR: " +
              ex.toString());
            Toast.makeText(_parentActivity, _context.getString(
              R.string.app_android_rate_app_error), Toast.LENGTH_LONG).show();
            result = false;
          }

          return result;
        }
      });

      // Setup the email developer preference and an on preference
      // click listener.
      Preference emailDeveloperPreference = findPreference(
        "email_developer");
      emailDeveloperPreference.setOnPreferenceClickListener (new OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick (Preference arg0) {
          boolean result = true;
          try {
            // Start the native email application to email us.
            Intent sendEmailIntent = new Intent(Intent.ACTION_SEND);
            sendEmailIntent.setType("text/plain");
            sendEmailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@app-developer.example" });
            sendEmailIntent.putExtra(Intent.EXTRA_SUBJECT, "ZalvaDor - App Feedback");
            startActivity(sendEmailIntent);
          }
          catch (Exception ex) {
            Log.e(_context, "SettingsActivity.initEmailDeveloperPreference() ERROR: " +
              ex.toString());
            Toast.makeText(_parentActivity, _context.getString(
              R.string.app_android_email_app_error), Toast.LENGTH_LONG).show();
            result = false;
          }

          return result;
        }
      });
    }
  }

  /*
  ****************************************************************************
  ****************************************************************************
  **
  ** Activity Asynchronous Background Tasks.
  **
  ****************************************************************************
  ****************************************************************************
  */

  /*
  ***********************************************************
  **  exportPreferencesAsyncTask() asynchronous background task.
  **
  **  This is called to export the current saved application
  **  preferences as a text file to be stored on the users
  **  external storage.
  **
  ***********************************************************
  */
  private class exportPreferencesAsyncTask extends AsyncTask<Void, Void, Boolean> {

    private ProgressDialog _dialog;

    @Override
    protected void onPreExecute() {
      // The progress dialog uses the activity, because a dialog needs a window token.
      _dialog = ProgressDialog.show(SettingsActivity.this, "",
        _context.getString(R.string.preference_export_preferences_progress_text),
        true);
    }

    @Override
    protected Boolean doInBackground(Void... args) {
      // The export runs on the worker thread. A false result shows the error toast.
      return Common.exportApplicationPreferences(_context,
        "ZalvaDor/Preferences", "Preferences.txt", true);
    }

    @Override
    protected void onPostExecute(Boolean successful) {
      _dialog.dismiss();
      // Re-checking the file after a successful export enables the import entry.
      if (successful) {
        // Check that the preferences file exists.
        setupImportPreferences();

        // Preferences exported.
        Toast.makeText(_context, _context.getString(
          R.string.preference_export_preferences_finish_text), Toast.LENGTH_LONG).show();
      }
      else { // error during backup
        // Error during preferences export.
        Toast.makeText(_context, _context.getString(
          R.string.preference_export_preferences_error_text), Toast.LENGTH_LONG).show();
      }
    }
  }

  /*
  ***********************************************************
  **  importPreferencesAsyncTask() asynchronous background task.
  **
  **  This is called to import the current saved application
  **  preferences to restore a saved restore point.
  **
  ***********************************************************
  */
  private class importPreferencesAsyncTask extends AsyncTask<Void, Void, Boolean> {

    private ProgressDialog _dialog;

    @Override
    protected void onPreExecute() {
      // Here _context is the activity itself, which is set in onCreate, so the progress dialog has
      // an activity window.
      _dialog = ProgressDialog.show(_context, "",
        _context.getString(R.string.preference_import_preferences_progress_text),
        true);
    }

    @Override
    protected Boolean doInBackground(Void... args) {
      // Runs on the worker thread. Any exception other than IOException or NumberFormatException
      // from the import leaves this method.
      return importApplicationPreferences();
    }

    @Override
    protected void onPostExecute(Boolean successful) {
      _dialog.dismiss();
      // The activity reloads after success or failure, so it shows the stored values and any
      // imported language.
      if (successful) {
        // Preferences imported.
        Toast.makeText(_context, _context.getString(
          R.string.preference_import_preferences_finish_text), Toast.LENGTH_LONG).show();
      }
      else { // error during import
        // Error during preferences import.
        Toast.makeText(_context, _context.getString(
          R.string.preference_import_preferences_error_text), Toast.LENGTH_LONG).show();
      }

      // Reload the preferences page.
      reloadPreferenceActivity();
    }
  }

  /*
  ***********************************************************
  **  resetAppPreferencesAsyncTask() asynchronous background
  **  task.
  **
  **  This is called to reset the application preferences
  **  by clearing all of the saved preferences.
  **
  ***********************************************************
  */
  private class resetAppPreferencesAsyncTask extends AsyncTask<Void, Void, Void> {

    private ProgressDialog _dialog;

    @Override
    protected void onPreExecute() {
      _dialog = ProgressDialog.show(SettingsActivity.this, "",
        _context.getString(R.string.resetting_preferences), true);
    }

    @Override
    protected Void doInBackground(Void... args) {
      Editor editor = _preferences.edit();

      // Every key is removed, including the language setting. The commit runs on the worker thread
      // because it writes synchronously.
      editor.clear();

      // Save preferences changes.
      editor.commit();
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      _dialog.dismiss();
      Toast.makeText(_context, _context.getString(
        R.string.preferences_reset), Toast.LENGTH_LONG).show();

      // The activity restarts so the screen reflects the cleared preferences.
      reloadPreferenceActivity();
    }
  }
}
