/*
 * Shows a form to add a child, or to edit the child given by the "_id" argument, together with the
 * child's birth height, weight and head circumference, and writes the result through
 * ChildrenCommon and ActivitiesCommon. onActivityCreated binds the widgets, wires the buttons and
 * spinners, applies the unit preferences and sets the birth date to today. For an existing id it
 * then starts LoadChildAsyncTask, whose background step queries the child row and then the three
 * measurement rows dated on that birth date, and whose post step fills the widgets. The birth date
 * lives in static fields that setDateInfo and the static DatePickerFragment share, so the picker
 * opens on the shown date and writes back into the same label. saveChild checks the name and
 * numbers, writes the child row and then the measurement rows, and finishes the activity on
 * success.
 */
package com.zalvador.trial.children;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvador.trial.R;
import com.zalvador.trial.activities.ActivitiesCommon;
import com.zalvador.trial.common.Common;
import com.zalvador.trial.common.Constants;
import com.zalvador.trial.db.activities.ActivitiesDBConstants;
import com.zalvador.trial.db.children.ChildrenDBConstants;
import com.zalvador.trial.log.Log;

import java.util.Calendar;

public class ChildFragment extends Fragment {

    //////////////////////////////////////////////////////////////////////////////////////////
    // Private Variables
    //////////////////////////////////////////////////////////////////////////////////////////

    private static Context _context = null;
    /**
     * Read from Log.getDebug in onActivityCreated; when set, the lifecycle step is written as a
     * verbose log line.
     */
    private boolean _debug = false;

    private ChildFragmentActivity _parentActivity = null;
    private View _view = null;
    /**
     * Row id of the child being edited, taken from the "_id" argument. -1, the default when the
     * argument is absent, means a new child, so loadChildInfo loads nothing and saveChild inserts
     * instead of updating.
     */
    private long _id = -1;
    /**
     * Ids of the loaded birth measurement rows; -1 (none loaded) makes saveChildStats insert.
     */
    private long _heightId = -1;
    /**
     * Play the same role as _heightId for the weight and head circumference rows, and are set by
     * loadChildBirthWeight and loadChildBirthHeadCircumference.
     */
    private long _weightId = -1;
    private long _headCircumferenceId = -1;

    private ProgressBar _progressBar = null;
    private RelativeLayout _contentRelativeLayout = null;
    private Button _saveButton = null;
    private Button _cancelButton = null;
    private EditText _firstNameEditText = null;
    private EditText _lastNameEditText = null;
    private Spinner _genderSpinner = null;
    private EditText _heightEditText = null;
    private EditText _weightEditText = null;
    private EditText _headCircumferenceEditText = null;
    private EditText _weightSecondaryEditText = null;
    private TextView _weightSecondaryTextView = null;
    private Spinner _heightSpinner = null;
    private Spinner _weightSpinner = null;
    private Spinner _headCircumferenceSpinner = null;
    /**
     * Static so that setDateInfo, which is static and is also reached from the static
     * DatePickerFragment, can write the formatted birth date into this label.
     */
    private static TextView _dateBornTextView = null;

    /**
     * Loaded values held between the background query and onPostExecute. While no row is found,
     * the measurement doubles stay -1 and the units stay null, and onPostExecute fills a
     * measurement box only when its unit is non-null.
     */
    private String _firstName = null;
    private String _lastName = null;
    /**
     * Birth date shared with DatePickerFragment. The month follows Calendar numbering, with 0 for
     * January, both as picked and as written to the born_month and month columns.
     */
    private static int _bornYear = 0;
    private static int _bornMonth = 0;
    private static int _bornDay = 0;
    /**
     * Gender code is the spinner position plus one, so 1 selects the first entry; saveChild and
     * onPostExecute convert in each direction.
     */
    private int _gender = 1;
    private double _height = -1;
    private String _heightUnit = null;
    private double _weight = -1;
    private String _weightUnit = null;
    private double _weightSecondary = -1;
    private double _headCircumference = -1;
    private String _headCircumferenceUnit = null;

    //////////////////////////////////////////////////////////////////////////////////////////
    // Initialize Fragment
    //////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Only the id is read here; the widgets are bound later in onActivityCreated, once the
        // activity exists.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            _id = bundle.getLong("_id", -1);
        }

        _view = inflater.inflate(R.layout.child_fragment,null);

        return _view;
    }

    @Override 
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Ensure activity and context are correct to use throughout activity
        _parentActivity = (ChildFragmentActivity) getActivity();
        // The activity is kept as the context because the static setDateInfo needs one without a
        // fragment instance.
        _context = _parentActivity;

        _debug = Log.getDebug(_context);
        if (_debug) Log.v(_context, "ChildFragment.onActivityCreated()");

        // Set application language and locale based on preference
        Common.setApplicationLanguage(_context, _parentActivity);

        // Order matters. Widgets must be bound before listeners and selections are set, and
        // initDateBorn needs the date label. loadChildInfo runs last so that loaded values
        // overwrite the defaults (today and the preferred units).
        initLayoutItems();
        setupButtons();
        setupSpinners();

        // Set locale specific settings
        setLocalePreferences();

        // Initialize the birth date to today
        initDateBorn();

        // Load the child
        loadChildInfo();
    }

    private void initLayoutItems() {

        _progressBar = (ProgressBar) _view.findViewById(R.id.progress_bar);
        _contentRelativeLayout = (RelativeLayout) _view.findViewById(R.id.content_relative_layout);
        _saveButton = (Button) _view.findViewById(R.id.save_button);
        _cancelButton = (Button) _view.findViewById(R.id.cancel_button);
        _firstNameEditText = (EditText) _view.findViewById(R.id.first_name_edit_text);
        _lastNameEditText = (EditText) _view.findViewById(R.id.last_name_edit_text);
        _dateBornTextView = (TextView) _view.findViewById(R.id.date_born_text_view);
        _genderSpinner = (Spinner)  _view.findViewById(R.id.gender_spinner);
        // Set "date_born_text_view" background color to account for colors of holo dark theme
        _dateBornTextView.setBackgroundResource(R.drawable.item_background_holo_dark);
        _heightEditText = (EditText) _view.findViewById(R.id.height_edit_text);
        _weightEditText = (EditText) _view.findViewById(R.id.weight_edit_text);
        _headCircumferenceEditText = (EditText) _view.findViewById(R.id.head_circumference_edit_text);
        _weightSecondaryEditText = (EditText) _view.findViewById(R.id.weight_secondary_edit_text);
        _weightSecondaryTextView = (TextView) _view.findViewById(R.id.weight_secondary_text_view);
        _heightSpinner = (Spinner) _view.findViewById(R.id.height_spinner);
        _weightSpinner = (Spinner) _view.findViewById(R.id.weight_spinner);
        _headCircumferenceSpinner = (Spinner) _view.findViewById(R.id.head_circumference_spinner);
    }

    private void setupButtons() {
        _cancelButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                Common.customPerformHapticFeedback(_context, HapticFeedbackConstants.VIRTUAL_KEY);
                _parentActivity.finish();
            }
        });

        _saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Common.customPerformHapticFeedback(_context, HapticFeedbackConstants.VIRTUAL_KEY);
                saveChild();
            }
        });

        _dateBornTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Common.customPerformHapticFeedback(_context, HapticFeedbackConstants.VIRTUAL_KEY);
                displayDatePicker();
            }
        });
    }

    /**
     * Ties the ounces box and its label to the weight unit: they are shown only when the selected
     * text equals the lbs string and are GONE otherwise. While hidden, the ounces box is ignored
     * by both saveChild and saveChildStats.
     */
    private void setupSpinners() {
        _weightSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, 
                    int pos, long id) {

                if (_weightSpinner.getSelectedItem().toString().equals(_context.getString(R.string.lbs))) {
                    _weightSecondaryEditText.setVisibility(View.VISIBLE);
                    _weightSecondaryTextView.setVisibility(View.VISIBLE);
                } else {
                    _weightSecondaryEditText.setVisibility(View.GONE);
                    _weightSecondaryTextView.setVisibility(View.GONE);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    /**
     * Preferences hold one-based option numbers as strings, while spinner positions are
     * zero-based; a stored "2", for example, selects position 1. A missing preference falls back
     * to "1", the first option.
     */
    private void setLocalePreferences() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context);

        // Length units
        int lengthMeasurementFormatInt = Integer.parseInt(prefs.getString("length_measurement_format", "1"));
        _heightSpinner.setSelection(lengthMeasurementFormatInt - 1);
        _headCircumferenceSpinner.setSelection(lengthMeasurementFormatInt - 1);

        // Weight units
        int weightMeasurementFormatInt = Integer.parseInt(prefs.getString("weight_measurement_format", "1"));
        _weightSpinner.setSelection(weightMeasurementFormatInt - 1);
    }

    /**
     * Sets the default birth date before any load. An existing child's date replaces it in
     * onPostExecute; if the child row is not found, today stays.
     */
    private void initDateBorn() {
        // Default to today's date
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        setDateInfo(year, month, day);
    }

    /**
     * The dialog reads and writes the static birth date fields, so it needs no arguments from this
     * fragment.
     */
    private void displayDatePicker() {
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(_parentActivity.getSupportFragmentManager(), "datePicker");
    }

    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // Opens on the current birth date; _bornMonth is already 0-based, as DatePickerDialog
            // expects.
            DatePickerDialog dpd = new DatePickerDialog(getActivity(), this, _bornYear, _bornMonth, _bornDay);
            dpd.setIcon(R.drawable.ic_calendar);
            dpd.setTitle(R.string.date);
            return dpd; 
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // The picked values pass through a Calendar and are read back from it before being
            // stored, so the stored fields are the calendar's normalized ones. For a date the
            // picker accepts, they equal the picked values.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, month);
            cal.set(Calendar.DAY_OF_MONTH, day);

            setDateInfo(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        }
    }

    /**
     * The one place the birth date changes. It stores the fields first, since the picker and the
     * save and load queries read them, and then shows the date formatted. The Calendar keeps the
     * current time of day; only its year, month and day are replaced before Common converts and
     * formats it.
     */
    private static void setDateInfo(int year, int month, int day){

        _bornYear = year;
        _bornMonth = month;
        _bornDay = day;

        // Get calendar object
        Calendar c = Calendar.getInstance();
        // Set the calendar object with a date
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, day);

        _dateBornTextView.setText(Common.formatDate(_context, Common.convertGMTToLocalTime(_context, c.getTimeInMillis())));
    }

    /**
     * Reads the form, validates it, then inserts or updates. Gender comes from the position, so
     * the second entry gives 2. A first name that is empty after trimming only brings up a dialog
     * and writes nothing; the last name may be empty.
     */
    private void saveChild() {
        String firstName = _firstNameEditText.getText().toString().trim();
        String lastName = _lastNameEditText.getText().toString().trim();
        int gender = _genderSpinner.getSelectedItemPosition() + 1;

        if (firstName != null && !firstName.equals("")) {
            // The shown measurements are read as numbers before any row is written, so text that
            // is not a number (a lone ".") saves nothing and leaves the form open.
            try {
                // Only visible, non-empty boxes are checked, matching what saveChildStats parses;
                // a hidden ounces box is not read.
                for (EditText measurement : new EditText[] { _heightEditText, _weightEditText, _weightSecondaryEditText, _headCircumferenceEditText }) {
                    if (measurement.getVisibility() == View.VISIBLE && measurement.length() > 0) Double.parseDouble(measurement.getText().toString());
                }
            } catch (NumberFormatException e) {
                Toast.makeText(_context, R.string.enter_number, Toast.LENGTH_LONG).show();
                return;
            }
            // -1 from the arguments means a new child, so a row is inserted; otherwise the row
            // with _id is updated.
            if (_id < 0) {
                // Insert a new child
                long childId = ChildrenCommon.insertValue(_context, _bornYear, _bornMonth, _bornDay, firstName, lastName, gender);
                // Birth measurements are saved only after the child row gets a positive id, since
                // each growth row refers to that id.
                if (childId > 0) {
                    // Save birth statistics if successful
                    saveChildStats(childId);

                    // saveChildStats returns nothing, so this toast and finish depend only on the
                    // child row having been written.
                    Toast.makeText(_context, R.string.child_saved_successfully, Toast.LENGTH_LONG).show();
                    _parentActivity.finish();
                } else {
                    Toast.makeText(_context, R.string.unknown_error, Toast.LENGTH_LONG).show();
                }
            } else {
                // Update an existing child
                ContentValues values = new ContentValues();
                // These column names match those read back in loadChild. The whole child row is
                // rewritten, including a changed birth date.
                values.put("born_year", _bornYear);
                values.put("born_month", _bornMonth);
                values.put("born_day", _bornDay);
                values.put("first_name", firstName);
                values.put("last_name", lastName);
                values.put("gender", gender);

                // Measurements are saved only when the update reports success, and they go to the
                // same _id.
                boolean success = ChildrenCommon.updateValues(_context, values, _id);

                if (success) {
                    saveChildStats(_id);
                    Toast.makeText(_context, R.string.child_saved_successfully, Toast.LENGTH_LONG).show();
                    _parentActivity.finish();
                } else {
                    Toast.makeText(_context, R.string.unknown_error, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // With no first name, a non-cancelable dialog whose OK only closes it appears, leaving
            // the form as typed.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(_parentActivity);

            // Set dialog attributes
            alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle(R.string.missing_information)
            .setMessage(R.string.missing_first_name_dialog_message)
            .setCancelable(false)
            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int id) {
                    // Close alert dialog
                    dialog.dismiss();
                }
            });
            alertDialogBuilder.create().show();
        }
    }

    /**
     * Type codes: 1 height, 2 weight, 3 head circumference. The same codes are used in the load
     * queries. A blank field is skipped. saveChild has checked that the others read as numbers.
     */
    private void saveChildStats(long childId) {
        // Height
        String height = _heightEditText.getText().toString();

        // An existing height row whose box was cleared is left as stored, since only non-empty
        // text reaches the insert or the update.
        if (height != null && !height.equals("")) {

            // -1 means no birth row was found when loading, or this is a new child, so a row is
            // inserted; otherwise the loaded row is rewritten by its id.
            if (_heightId < 0) {

                // Insert growth value
                ActivitiesCommon.insertGrowthValue(_context, Constants.ACTIVITY_TYPE_HEIGHT, -1, (String) _heightSpinner.getSelectedItem(), Double.parseDouble(height), null, null, _bornYear, _bornMonth, _bornDay, childId);
            } else {

                // Update growth value
                ContentValues values = new ContentValues();
                // Year, month and day are rewritten from the current birth date. When the birth
                // date is edited, the measurement row moves with it, and the next load, which
                // matches on the birth date, still finds it.
                values.put("type", Constants.ACTIVITY_TYPE_HEIGHT);
                values.put("unit", (String) _heightSpinner.getSelectedItem());
                values.put("data", Double.parseDouble(height));
                values.put("year", _bornYear);
                values.put("month", _bornMonth);
                values.put("day", _bornDay);
                values.put("child", childId);
                ActivitiesCommon.updateValues(_context, values, _heightId);
            }
        }

        // Weight
        String weight = _weightEditText.getText().toString();

        // Weight secondary, taken only while its box is shown (pounds); a hidden one is no value
        String weightSecondary = _weightSecondaryEditText.getVisibility() == View.VISIBLE ? _weightSecondaryEditText.getText().toString() : "";

        // On insert, the oz unit name and the secondary text are passed as they are, empty text
        // included, and insertGrowthValue decides what to store.
        if (weight != null && !weight.equals("")) {

            if (_weightId < 0) {

                // Insert growth value
                ActivitiesCommon.insertGrowthValue(_context, Constants.ACTIVITY_TYPE_WEIGHT, -1, (String) _weightSpinner.getSelectedItem(), Double.parseDouble(weight), _context.getString(R.string.oz), weightSecondary, _bornYear, _bornMonth, _bornDay, childId);
            } else {

                // Update growth value
                ContentValues values = new ContentValues();
                // data holds the main number and data_secondary holds the ounces; for example, 7
                // lbs 4 oz stores 7 here and 4 below.
                values.put("type", Constants.ACTIVITY_TYPE_WEIGHT);
                values.put("unit", (String) _weightSpinner.getSelectedItem());
                values.put("data", Double.parseDouble(weight));
                // On update, the secondary columns are written when secondary text is present and
                // cleared otherwise, as the form shows no ounces then.
                if (weightSecondary != null && !weightSecondary.equals("")) {
                    values.put("unit_secondary", _context.getString(R.string.oz));
                    values.put("data_secondary", Double.parseDouble(weightSecondary));
                } else {
                    values.putNull("unit_secondary");
                    values.putNull("data_secondary");
                }
                // Re-dated to the birth date, as for height.
                values.put("year", _bornYear);
                values.put("month", _bornMonth);
                values.put("day", _bornDay);
                values.put("child", childId);
                ActivitiesCommon.updateValues(_context, values, _weightId);
            }
        }

        // Head Circumference
        String headCircumference = _headCircumferenceEditText.getText().toString();

        if (headCircumference != null && !headCircumference.equals("")) {

            // Same insert-or-update rule as for height, keyed on _headCircumferenceId, with the
            // unit taken from a spinner that shares the length options with height.
            if (_headCircumferenceId < 0) {

                // Insert growth value
                ActivitiesCommon.insertGrowthValue(_context, Constants.ACTIVITY_TYPE_HEAD_CIRCUMFERENCE, -1, (String) _headCircumferenceSpinner.getSelectedItem(), Double.parseDouble(headCircumference), null, null, _bornYear, _bornMonth, _bornDay, childId);
            } else {
                // Update growth value
                ContentValues values = new ContentValues();
                values.put("type", Constants.ACTIVITY_TYPE_HEAD_CIRCUMFERENCE);
                values.put("unit", (String) _headCircumferenceSpinner.getSelectedItem());
                values.put("data", Double.parseDouble(headCircumference));
                values.put("year", _bornYear);
                values.put("month", _bornMonth);
                values.put("day", _bornDay);
                values.put("child", childId);
                ActivitiesCommon.updateValues(_context, values, _headCircumferenceId);
            }
        }
    }

    /**
     * Only an existing child (id >= 0) is loaded; for a new child a warning is logged and the form
     * keeps its defaults.
     */
    private void loadChildInfo() {
        if (_id < 0) {
            Log.w(_context, "ChildFragment.loadChildInfo() Child Id is null. Exiting...");
        } else {
            new LoadChildAsyncTask().execute();
        }
    }

    /**
     * Runs the queries off the UI thread and fills the widgets back on it. The loaded values
     * travel through the fragment fields, not through the Boolean result, which doInBackground
     * sets to true and onPostExecute does not read.
     */
    private class LoadChildAsyncTask extends AsyncTask<Void, Void, Boolean> {

        // Before running code in separate thread
        @Override
        protected void onPreExecute() {

            // Show progress bar
            _progressBar.setVisibility(View.VISIBLE);
            // The content is made INVISIBLE rather than GONE, so the layout keeps its size while
            // the progress bar shows.
            _contentRelativeLayout.setVisibility(View.INVISIBLE);
        }

        // The code to be executed in a background thread.
        @Override
        protected Boolean doInBackground(Void... params) {

            // Only fills fields; no widget is touched here, because this runs off the UI thread.
            loadChild(_id);
            return true;
        }

        // After executing the code in the thread
        @Override
        protected void onPostExecute(Boolean result) {

            _firstNameEditText.setText(_firstName);
            _lastNameEditText.setText(_lastName);
            // Reapplies the loaded birth date to the label; if no row was found, the fields still
            // hold today from initDateBorn.
            setDateInfo(_bornYear, _bornMonth, _bornDay);
            // A stored gender of 2 selects position 1.
            _genderSpinner.setSelection(_gender - 1);

            // Hide progress bar
            _progressBar.setVisibility(View.GONE);	
            _contentRelativeLayout.setVisibility(View.VISIBLE);

            // Loaded units are matched against the option texts to find spinner positions. A unit
            // missing from the array leaves the preference-based selection made by
            // setLocalePreferences.
            String[] lengthUnitArray = _context.getResources().getStringArray(R.array.length_measurement_options);
            int lengthArraySize = lengthUnitArray.length;
            String[] weightUnitArray = _context.getResources().getStringArray(R.array.weight_measurement_options);
            int weightArraySize = weightUnitArray.length;

            // Height
            if (_heightUnit != null) {
                // String.valueOf shows a whole value with a decimal, so 50 appears as 50.0.
                _heightEditText.setText(String.valueOf(_height));
                for (int i=0; i < lengthArraySize; i++) {
                    if (_heightUnit.equals(lengthUnitArray[i])) {
                        _heightSpinner.setSelection(i);
                        break;
                    }
                }
            }

            // Weight
            if (_weightUnit != null) {
                _weightEditText.setText(String.valueOf(_weight));
                // Selecting the weight unit fires the spinner listener, which shows the ounces box
                // for lbs.
                for (int i=0; i < weightArraySize; i++) {
                    if (_weightUnit.equals(weightUnitArray[i])) {
                        _weightSpinner.setSelection(i);
                        break;
                    }
                }

                // Zero ounces leaves the box blank, so 7 lbs 0 oz shows only the 7.0.
                if (_weightSecondary > 0) {
                    _weightSecondaryEditText.setText(String.valueOf(_weightSecondary));
                }
            }

            // Head circumference
            if (_headCircumferenceUnit != null) {
                _headCircumferenceEditText.setText(String.valueOf(_headCircumference));
                for (int i=0; i < lengthArraySize; i++) {
                    if (_headCircumferenceUnit.equals(lengthUnitArray[i])) {
                        _headCircumferenceSpinner.setSelection(i);
                        break;
                    }
                }          
            }
        }
    }

    /**
     * Reads the child row for id into the fields, then the birth measurements. The measurements
     * must come second, because their queries match on the born date just read.
     */
    private void loadChild(long id) {

        Cursor c = null;

        try {

            String[] projection = null;

            // Create a selection clause based on the _id
            String selection = "_id=?";

            // Create an array to hold selection arguments
            String[] selectionArgs = { String.valueOf(id) };

            String sortOrder = null;

            c = _context.getContentResolver().query(
                    ChildrenDBConstants.CONTENT_URI_CHILDREN, 
                    projection,
                    selection,
                    selectionArgs,
                    sortOrder);	

            // With no matching row the defaults stay, for example today's date and gender 1.
            if (c.moveToFirst()) {

                _firstName = c.getString(c.getColumnIndex("first_name"));
                _lastName = c.getString(c.getColumnIndex("last_name"));
                _bornYear = c.getInt(c.getColumnIndex("born_year"));
                _bornMonth = c.getInt(c.getColumnIndex("born_month"));
                _bornDay = c.getInt(c.getColumnIndex("born_day"));
                _gender = c.getInt(c.getColumnIndex("gender"));
            }	

            c.close();

        } catch (Exception e) {
            // A failed query is logged and not rethrown. The cursor is closed here because the
            // close inside the try was skipped.
            Log.e(_context, "ChildFragment.loadChild() ERROR: " + e.toString());
            if (c != null) c.close();
        }

        // Runs even after an error, using whatever birth date the fields then hold.
        loadChildStats(_id);
    }

    /**
     * The three lookups are independent, so a missing row for one does not stop the others; each
     * sets its own id, value and unit and queries with the field _id.
     */
    private void loadChildStats(long id) {

        loadChildBirthHeight(_id);
        loadChildBirthWeight(_id);
        loadChildBirthHeadCircumference(_id);
    }

    /**
     * Finds the height-type row for this child dated on the birth date. When several match, only
     * the first row the provider returns is used, since no sort order is given.
     */
    private void loadChildBirthHeight(long id) {

        Cursor c = null;

        try {

            String[] projection = null;

            // Create a selection clause based on child, type and birth date
            String selection = "child=? AND type=? AND year=? AND month=? AND day=?";

            // Create an array to hold selection arguments
            String[] selectionArgs = { String.valueOf(id), String.valueOf(Constants.ACTIVITY_TYPE_HEIGHT), String.valueOf(_bornYear), String.valueOf(_bornMonth), String.valueOf(_bornDay) };

            String sortOrder = null;

            c = _context.getContentResolver().query(
                    ActivitiesDBConstants.CONTENT_URI_ACTIVITIES, 
                    projection,
                    selection,
                    selectionArgs,
                    sortOrder);	

            // With no match, _heightId stays -1, so a later save inserts a new row.
            if (c.moveToFirst()) {

                _heightId = c.getLong(c.getColumnIndex("_id"));
                _height = c.getDouble(c.getColumnIndex("data"));
                _heightUnit = c.getString(c.getColumnIndex("unit"));
            }	

            c.close();

        } catch (Exception e) {
            Log.e(_context, "ChildFragment.loadChildBirthHeight() ERROR: " + e.toString());
            if (c != null) c.close();
        }
    }

    /**
     * Same lookup as for height with the weight type, also reading the ounces from data_secondary.
     */
    private void loadChildBirthWeight(long id) {

        Cursor c = null;

        try {

            String[] projection = null;

            // Create a selection clause based on child, type and birth date
            String selection = "child=? AND type=? AND year=? AND month=? AND day=?";

            // Create an array to hold selection arguments
            String[] selectionArgs = { String.valueOf(id), String.valueOf(Constants.ACTIVITY_TYPE_WEIGHT), String.valueOf(_bornYear), String.valueOf(_bornMonth), String.valueOf(_bornDay) };

            String sortOrder = null;

            c = _context.getContentResolver().query(
                    ActivitiesDBConstants.CONTENT_URI_ACTIVITIES, 
                    projection,
                    selection,
                    selectionArgs,
                    sortOrder);	

            if (c.moveToFirst()) {

                _weightId = c.getLong(c.getColumnIndex("_id"));
                _weight = c.getDouble(c.getColumnIndex("data"));
                _weightUnit = c.getString(c.getColumnIndex("unit"));
                // Zero here means there are no ounces to show, as onPostExecute treats it.
                _weightSecondary = c.getDouble(c.getColumnIndex("data_secondary"));
            }	

            c.close();

        } catch (Exception e) {
            Log.e(_context, "ChildFragment.loadChildBirthWeight() ERROR: " + e.toString());
            if (c != null) c.close();
        }
    }

    /**
     * Same lookup with the head circumference type.
     */
    private void loadChildBirthHeadCircumference(long id) {

        Cursor c = null;

        try {

            String[] projection = null;

            // Create a selection clause based on child, type and birth date
            String selection = "child=? AND type=? AND year=? AND month=? AND day=?";

            // Create an array to hold selection arguments
            String[] selectionArgs = { String.valueOf(id), String.valueOf(Constants.ACTIVITY_TYPE_HEAD_CIRCUMFERENCE), String.valueOf(_bornYear), String.valueOf(_bornMonth), String.valueOf(_bornDay) };

            String sortOrder = null;

            c = _context.getContentResolver().query(
                    ActivitiesDBConstants.CONTENT_URI_ACTIVITIES, 
                    projection,
                    selection,
                    selectionArgs,
                    sortOrder);	

            if (c.moveToFirst()) {

                _headCircumferenceId = c.getLong(c.getColumnIndex("_id"));
                _headCircumference = c.getDouble(c.getColumnIndex("data"));
                _headCircumferenceUnit = c.getString(c.getColumnIndex("unit"));
            }	

            c.close();

        } catch (Exception e) {
            Log.e(_context, "ChildFragment.loadChildBirthHeadCircumference() ERROR: " + e.toString());
            if (c != null) c.close();
        }
    }
}
