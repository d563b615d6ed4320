package com.zalvador.trial.activities.growth;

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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.zalvador.trial.log.Log;

import java.util.Calendar;
import java.util.Locale;

public class GrowthFragment extends Fragment {

	/**
	 * Static so the static date helpers and DatePickerFragment can use it. It holds the parent
	 * activity, so it outlives that activity until it is replaced.
	 */
	private static Context _context = null;
	private GrowthFragmentActivity _parentActivity = null;
	private SharedPreferences _preferences = null;
	private View _view = null;
	private long _id = -1;
	private long _childId = -1;

	// Layout Items
	private ProgressBar _progressBar = null;
	private RelativeLayout _contentRelativeLayout = null;
	/**
	 * These views and the date fields are static so the static setDateInfo and the nested
	 * DatePickerFragment can reach them. Only one instance of this fragment can own them at a
	 * time.
	 */
	private static TextView _dayTextView = null, _dayOfWeekTextView = null, _monthTextView = null, _yearTextView = null;
	private LinearLayout _dateLinearLayout = null;
	private Button _saveButton = null, _cancelButton = null;
	private Spinner _measurementTypeSpinner = null;
	private EditText _measurementEditText = null;
	private Spinner _measurementUnitSpinner = null;
	private EditText _measurementSecondaryEditText = null;
	private TextView _measurementUnitTextView = null;

	// Date
	private static int _year = 0, _month = 0, _day = 0;

	// Values
	private int _measurementType = -1;
	private String _measurementUnit = null;
	private double _measurement = -1;
	private String _measurementUnitSecondary = null;
	private double _measurementSecondary = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Get the arguments passed to instantiate the Fragment
		Bundle arguments = getArguments();
		if (arguments != null) {
			// We have values passed.  Grab them
			_id = arguments.getLong("_id", -1);
			_childId = arguments.getLong("child_id", -1);
		}

		// Inflate the view
		_view = inflater.inflate(R.layout.growth_fragment, null);
		return _view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Define parent
		_parentActivity = (GrowthFragmentActivity) getActivity();

		// Grab the activity context for reuse
		_context = _parentActivity;
		_preferences = PreferenceManager.getDefaultSharedPreferences(_context);

		// Set language
		Common.setApplicationLanguage(_context, _parentActivity);

		// Initiate the Layout items
		initLayoutItems();

		// Setup Buttons
		setupButtons();

		// Set Date info for the current activity
		setDateInfo(Common.convertGMTToLocalTime(_context, System.currentTimeMillis()));

		// Set Preferences
		setLocalePreferences();

		// Check if it is new or existing item
		if (_id < 0) {
			// This is an insert
			// Setup Spinners
			setupSpinners();
		} else {
			// Update - Load item data
			loadDataItem();
		}
	}

	/**
	 * Initiate the layout items
	 */
	private void initLayoutItems() {
		// Find the ProgressBar
		_progressBar = (ProgressBar) _view.findViewById(R.id.progress_bar);

		// Find the Content RelativeLayout
		_contentRelativeLayout = (RelativeLayout) _view.findViewById(R.id.content_relative_layout);

		// Find the TextFields
		_dayTextView = (TextView) _view.findViewById(R.id.day);
		_dayOfWeekTextView = (TextView) _view.findViewById(R.id.day_of_week);
		_monthTextView = (TextView) _view.findViewById(R.id.month);
		_yearTextView = (TextView) _view.findViewById(R.id.year);

		// Find the DateLinearLayout
		_dateLinearLayout = (LinearLayout) _view.findViewById(R.id.date_linear_layout);

		// Find the Measurement
		_measurementEditText = (EditText) _view.findViewById(R.id.measurement_edit_text);

		// Find the Measurement Unit
		_measurementUnitSpinner = (Spinner) _view.findViewById(R.id.unit_spinner);	

		// Find the secondary Measurement (shown when pounds are selected)
		_measurementSecondaryEditText = (EditText) _view.findViewById(R.id.measurement_secondary_edit_text);
		
		// Find the secondary Measurement Unit (shown when pounds are selected)
		_measurementUnitTextView = (TextView) _view.findViewById(R.id.unit_secondary_text_view);
		
		// Find the Measurement Type
		_measurementTypeSpinner = (Spinner) _view.findViewById(R.id.measurement_type_spinner);		

		// Find the Save and Cancel Buttons
		_saveButton = (Button) _view.findViewById(R.id.save_button);
		_cancelButton = (Button) _view.findViewById(R.id.cancel_button);
	}

	private void setLocalePreferences() {
		// Get the currently selected from the Spinner
		int measurementTypePosition = _measurementTypeSpinner.getSelectedItemPosition();
		String[] measurementTypeArray =  _context.getResources().getStringArray(R.array.growth_type_options);
		String measurementType = measurementTypeArray[measurementTypePosition];

		// In insert mode, or when the type spinner no longer matches the loaded record, the unit
		// defaults come from preferences; otherwise the stored unit is restored. The check assumes
		// stored type values are spinner positions plus one, so type 1 sits at position 0.
		if (_id < 0 || (_measurementType-1) != measurementTypePosition) {
			// Insert mode or changed type - Determine preferences
			// Check to see if Weight or Height was selected
			if (measurementType.equals(_context.getString(R.string.weight))) {
				// Set measurement system based on the Measurement Preferences Weight
				int weightMeasurementFormat = Integer.parseInt(_preferences.getString("weight_measurement_format", "1"));

				// Preference values are 1-based strings, so "1" selects the first unit. A
				// non-numeric value makes parseInt throw.
				_measurementUnitSpinner.setSelection(weightMeasurementFormat - 1);
			} else {
				// Set measurement system based on the Measurement Preferences - Length
				int lengthMeasurementFormat = Integer.parseInt(_preferences.getString("length_measurement_format", "1"));

				_measurementUnitSpinner.setSelection(lengthMeasurementFormat - 1);
			}

			// Set the Measurement hint
			_measurementEditText.setHint(measurementType);
		} else {
			// Update mode - Set values from existing item
			String measurementUnitArray[];
			// Type value 2 is treated as weight everywhere in this class; every other type uses
			// the length units.
			if (_measurementType == Constants.ACTIVITY_TYPE_WEIGHT) {
				measurementUnitArray = _context.getResources().getStringArray(R.array.weight_measurement_options);
			} else {			
				measurementUnitArray = _context.getResources().getStringArray(R.array.length_measurement_options);
			}
			
			int optionArraySize = measurementUnitArray.length;
			for (int i = 0; i < optionArraySize; i++) {
				// A stored unit that matches no option leaves the spinner where it was. If the
				// loaded record had no unit, _measurementUnit is null and this throws.
				if (_measurementUnit.equals(measurementUnitArray[i])) {
					_measurementUnitSpinner.setSelection(i);
					break;
				}
			}

		}
	}

	private void setupButtons() {
		// Set the date onClick Listener
		_dateLinearLayout.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				Common.customPerformHapticFeedback(_context, HapticFeedbackConstants.VIRTUAL_KEY);
				displayDatePicker();
			}
		});

		// Set Cancel Button onClick Listener
		_cancelButton.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				Common.customPerformHapticFeedback(_context, HapticFeedbackConstants.VIRTUAL_KEY);
				_parentActivity.finish();

			}
		});

		// Set Save Button onClick Listener
		_saveButton.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				Common.customPerformHapticFeedback(_context, HapticFeedbackConstants.VIRTUAL_KEY);
				saveData();
			}
		});
	}

	/**
	 * Display the date according to the current locale
	 */
	private static void setDateInfo(long timeInMillis) {
		// Get an instance of the calendar
		Calendar calendar = Calendar.getInstance();

		// Set the date timestamp in milliseconds
		calendar.setTimeInMillis(Common.convertLocalTimeToGMT(_context, timeInMillis));

		// Set the Day
		_day = calendar.get(Calendar.DATE);

		// Set the month
		_month = calendar.get(Calendar.MONTH);

		// Set the Year
		_year = calendar.get(Calendar.YEAR);

		// Set the view info
		_yearTextView.setText(String.valueOf(calendar.get(Calendar.YEAR)));

		// The month name follows the default locale but is upper-cased with US rules, so
		// locale-specific case mappings are not applied.
		_monthTextView.setText(String.format("%tB", calendar).toUpperCase(Locale.US));

		_dayTextView.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
		_dayOfWeekTextView.setText(String.format("%tA", calendar));		
	}	

	/**
	 * Save a new item or update the existing one
	 */
	private void saveData() {
		// Grab the Measurement Type
		String measurementType = (String) _measurementTypeSpinner.getSelectedItem();

		// Determine correct value based on measurement type
		String[] measurementTypeOptionsArray = _context.getResources().getStringArray(R.array.growth_type_options);
		int[] measurementTypeValuesArray = _context.getResources().getIntArray(R.array.growth_type_values);

		// Store the correct value
		int measurementTypeValue = -1;
		int measurementTypeOptionsArraySize = measurementTypeOptionsArray.length;
		for (int i = 0; i < measurementTypeOptionsArraySize; i++) {
			// If no option matches, the type stays -1 and is saved that way.
			if (measurementType.equals(measurementTypeOptionsArray[i])) {
				measurementTypeValue = measurementTypeValuesArray[i];
				break;
			}
		}

		// Grab the Measurement Unit
		String measurementUnit = (String) _measurementUnitSpinner.getSelectedItem();

		// Grab the Measurements
		String measurementData = _measurementEditText.getText().toString();

		// Grab the Secondary Measurements, which only pounds show and take
		String measurementDataSecondary = _context.getString(R.string.lbs).equals(measurementUnit) ? _measurementSecondaryEditText.getText().toString() : "";
		try {
			// Text that is no number, such as a lone ".", is asked for like a missing value
			Double.parseDouble(measurementData);
			if (!measurementDataSecondary.equals("")) {
				Double.parseDouble(measurementDataSecondary);
			}
		} catch (NumberFormatException e) {
			measurementData = null;
		}
		// Verify a value was entered. Then Save
		if (measurementData != null && !measurementData.equals("")) {
			// Check for new item or update
			if (_id < 0) {
				// Insert new Data
				if (ActivitiesCommon.insertGrowthValue(_context, measurementTypeValue, -1, measurementUnit, Double.parseDouble(measurementData), _context.getString(R.string.oz), measurementDataSecondary, _year, _month, _day, _childId)) {
					Toast.makeText(_context, R.string.saved_successfully, Toast.LENGTH_LONG).show();

					// Return to the previous activity and update the list
					_parentActivity.finish();
				} else {
					Toast.makeText(_context, R.string.unknown_error, Toast.LENGTH_LONG).show();
				}
			} else {
				// Update existing item
				// Create a ContentValues
				ContentValues contentValues = new ContentValues();
				contentValues.put("type", measurementTypeValue);
				contentValues.put("unit", measurementUnit);
				// Both values were checked above to read as numbers.
				contentValues.put("data", Double.parseDouble(measurementData));
				// The secondary pair is written only when text was entered. Otherwise a stored
				// secondary value is kept with pounds and cleared with any other unit.
				if (measurementDataSecondary != null && !measurementDataSecondary.equals("")) {
					contentValues.put("unit_secondary", _context.getString(R.string.oz));
					contentValues.put("data_secondary", Double.parseDouble(measurementDataSecondary));
				} else if (!_context.getString(R.string.lbs).equals(measurementUnit)) {
					contentValues.putNull("unit_secondary");
					contentValues.putNull("data_secondary");
				}
				contentValues.put("year", _year);
				contentValues.put("month", _month);
				contentValues.put("day", _day);
				contentValues.put("child", _childId);

				if (ActivitiesCommon.updateValues(_context, contentValues, _id)) {	
					Toast.makeText(_context, R.string.saved_successfully, Toast.LENGTH_LONG).show();

					// Return to the previous activity and update the list
					_parentActivity.finish();
				} else {
					Toast.makeText(_context, R.string.unknown_error, Toast.LENGTH_LONG).show();
				}
			}
		} else {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(_parentActivity);

			// set title
			alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.missing_information);

			// set dialog message
			alertDialogBuilder.setMessage(R.string.missing_measurement_dialog_message).setCancelable(false)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					// Just close the dialog
					dialog.dismiss();
				}
			});

			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();

			// show it
			alertDialog.show();
		}
	}

	/**
	 * Asynchronously load the item data from the provided Id
	 */
	private void loadDataItem() {
		// Make sure there is an valid id
		if (_id < 0) {
			Log.w(_context, "GrowthFragment.loadDataItem() Item Id is null. Exiting...");
		} else {
			// Load the item table data
			new LoadDataAsyncTask().execute();
		}
	}

	/**
	 * Load the values from the passed _id
	 */
	private void loadData() {
		// Create projection
		String[] projection = null;

		// Create the selection argument String Array
		String[] selectionArgs = { String.valueOf(_id) };

		// Create a sortOrder, so you order the results
		String sortOrder = null;		

		Cursor cursor = null;

		// This runs on the AsyncTask worker thread and only writes fields. The views are updated
		// in onPostExecute.
		try {
			// Retrieve the values based on the _id
			cursor =_context.getContentResolver().query(ActivitiesDBConstants.CONTENT_URI_ACTIVITIES, 
					projection, 
					"_id=?", 
					selectionArgs, 
					sortOrder);

			// When no row matches the id, the fields keep their defaults: type -1, unit null and
			// measurement -1.
			if (cursor.moveToFirst()) {
				// Store the type
				_measurementType = cursor.getInt(cursor.getColumnIndex("type"));

				// Store the unit
				_measurementUnit = cursor.getString(cursor.getColumnIndex("unit"));

				// Store the measurement
				_measurement = cursor.getDouble(cursor.getColumnIndex("data"));

				// Store the secondary unit
				_measurementUnitSecondary = cursor.getString(cursor.getColumnIndex("unit_secondary"));

				// Store the secondary measurement
				_measurementSecondary = cursor.getDouble(cursor.getColumnIndex("data_secondary"));

				// Set the date info
				_year = cursor.getInt(cursor.getColumnIndex("year"));
				_month = cursor.getInt(cursor.getColumnIndex("month"));
				_day = cursor.getInt(cursor.getColumnIndex("day"));
				
				// Child ID, unless one was picked in the action bar
				if (!getArguments().getBoolean("child_picked")) {
					_childId = cursor.getLong(cursor.getColumnIndex("child"));
				}
			}

			// Any failure is logged and swallowed, so onPostExecute still runs on whatever fields
			// were loaded.
			cursor.close();
		} catch (Exception e) {
			Log.e(_context, "GrowthFragment.loadData() ERROR: " + e.toString());

			// Make sure the cursor is closed
			if (cursor != null) {
				cursor.close();
			}
		} 	

	}

	/**
	 * Creates and displays a DatePickerFragment
	 */
	private void displayDatePicker() {
		DialogFragment newFragment = new DatePickerFragment();
		newFragment.show(_parentActivity.getSupportFragmentManager(), "datePicker");
	}

	/**
	 * DatePicker Fragment
	 */
	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the current date as the default date
			final Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);

			// Create and return a new instance of DatePickerDialog
			DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
			datePickerDialog.setIcon(R.drawable.ic_calendar);
			datePickerDialog.setTitle(R.string.date);
			return datePickerDialog;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// The picked date is applied to the current time, so the time of day comes from now.
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());		
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, month);
			calendar.set(Calendar.DAY_OF_MONTH, day);

			// Stored first because setDateInfo writes the same fields again from the converted
			// time.
			_day = day;
			_month = month;
			_year = year;

			// Set the date information views
			setDateInfo(Common.convertGMTToLocalTime(_context, calendar.getTimeInMillis()));
		}
	}

	/**
	 * Setup the Spinners 
	 */
	private void setupSpinners() {
		_measurementTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			ArrayAdapter<CharSequence> adapter = null;
			String measurementType = null;			
			String[] measurementTypeArray;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Get measurement type based on selection
				measurementTypeArray = _context.getResources().getStringArray(R.array.growth_type_options);
				measurementType = measurementTypeArray[position];

				if (measurementType.equals(_context.getString(R.string.weight))) {
					adapter = ArrayAdapter.createFromResource(_context, R.array.weight_measurement_options, android.R.layout.simple_spinner_item);
					// Specify the layout to use when the list of choices appears
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					// Apply the adapter to the spinner
					_measurementUnitSpinner.setAdapter(adapter);
					// This selects the unit from preferences, or from the loaded record.
					// Visibility is checked after it, so the default unit decides whether the
					// ounces field shows.
					setLocalePreferences();

					// Hide/Show secondary measurement
					if (_measurementUnitSpinner.getSelectedItem().toString().equals(_context.getString(R.string.lbs))) {
						_measurementSecondaryEditText.setVisibility(View.VISIBLE);
						_measurementUnitTextView.setVisibility(View.VISIBLE);
					} else {
						_measurementSecondaryEditText.setVisibility(View.GONE);
						_measurementUnitTextView.setVisibility(View.GONE);
					}
				} else {
					adapter = ArrayAdapter.createFromResource(_context, R.array.length_measurement_options, android.R.layout.simple_spinner_item);
					// Specify the layout to use when the list of choices appears
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					// Apply the adapter to the spinner
					_measurementUnitSpinner.setAdapter(adapter);
					setLocalePreferences();
					_measurementSecondaryEditText.setVisibility(View.GONE);
					_measurementUnitTextView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// Nothing to do here				
			}			
		});		

		// Assign listener
		_measurementUnitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			String measurementUnit = null;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// Get which unit is selected
				measurementUnit = _measurementUnitSpinner.getSelectedItem().toString();

				// Hide/Show secondary measurement
				if (measurementUnit.equals(_context.getString(R.string.lbs))) {
					_measurementSecondaryEditText.setVisibility(View.VISIBLE);
					_measurementUnitTextView.setVisibility(View.VISIBLE);
				} else {
					_measurementSecondaryEditText.setVisibility(View.GONE);
					_measurementUnitTextView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// Nothing to do here
			}						
		});
	}	

	// LoadDataAsyncTask Class
	private class LoadDataAsyncTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			// Show the Progress Bar
			_progressBar.setVisibility(View.VISIBLE);

			// Hide the Content
			_contentRelativeLayout.setVisibility(View.INVISIBLE);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Load the data table values
			loadData();

			return true;
		}

		/**
		 * This runs on the UI thread after loadData. The adapters are set before the unit lookup,
		 * because setSelection indexes into the adapter that is currently attached.
		 */
		@Override
		protected void onPostExecute(final Boolean success) {
			// Get the measurement type values
			int[] measurementTypeArray =  _context.getResources().getIntArray(R.array.growth_type_values);

			// Set the Spinners to the proper location
			int measurementTypeArraySize =  measurementTypeArray.length;
			int measurementUnitArraySize;
			String measurementUnitArray[];
			for (int i = 0; i < measurementTypeArraySize; i++) {
				// Stored types are matched by value, not by position. A type that appears in no
				// entry leaves the spinners as they were.
				if (_measurementType == measurementTypeArray[i]) {
					// Set the measurement type spinner
					_measurementTypeSpinner.setSelection(i);

					// Determine which measurement array to load (2 = weight)
					if (_measurementType == Constants.ACTIVITY_TYPE_WEIGHT) {
						// Create an ArrayAdapter using the weight string array and a default spinner layout
						ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(_context, R.array.weight_measurement_options, android.R.layout.simple_spinner_item);
						// Specify the layout to use when the list of choices appears
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						// Apply the adapter to the spinner
						_measurementUnitSpinner.setAdapter(adapter);
					} else {
						// Create an ArrayAdapter using the length string array and a default spinner layout
						ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(_context, R.array.length_measurement_options, android.R.layout.simple_spinner_item);
						// Specify the layout to use when the list of choices appears
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						// Apply the adapter to the spinner
						_measurementUnitSpinner.setAdapter(adapter);
					}
					break;
				}
			}
			
			// Determine which measurement array to look the unit up in
			if (_measurementType == Constants.ACTIVITY_TYPE_WEIGHT) {
				measurementUnitArray = _context.getResources().getStringArray(R.array.weight_measurement_options);			
			} else {
				measurementUnitArray = _context.getResources().getStringArray(R.array.length_measurement_options);
			}
			measurementUnitArraySize =  measurementUnitArray.length;
			
			// Set the spinner			
			for (int i = 0; i < measurementUnitArraySize; i++) {
				// A null unit from a missing row throws here.
				if (_measurementUnit.equals(measurementUnitArray[i])) {
					_measurementUnitSpinner.setSelection(i);
					break;
				}
			}

			// Set the measurement value
			_measurementEditText.setText(String.valueOf(_measurement));

			// Set the secondary measurement value
			if (_measurementUnitSecondary != null) {
				_measurementSecondaryEditText.setText(String.valueOf(_measurementSecondary));
			}

			// Create a Calendar instance
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			calendar.set(Calendar.YEAR, _year);
			calendar.set(Calendar.MONTH, _month);
			// Applies the stored fields to today's time of day. This is the same pattern the date
			// picker uses.
			calendar.set(Calendar.DAY_OF_MONTH, _day);

			// Set the correct date information
			setDateInfo(Common.convertGMTToLocalTime(_context, calendar.getTimeInMillis()));

			// Do Spinners setup
			setupSpinners();

			// Show the content
			_progressBar.setVisibility(View.GONE);
			_contentRelativeLayout.setVisibility(View.VISIBLE);	
			
			// Set correct child
			_parentActivity.setChildActionBarSpinner(_childId);
		}
	}



}
