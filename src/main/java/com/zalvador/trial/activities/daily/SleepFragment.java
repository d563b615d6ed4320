/*
 * Provides a form for adding or editing one sleep entry: date and time, a sleep type spinner,
 * duration pickers for hours and minutes, and notes. An "_id" argument of -1 means a new entry
 * that is inserted on save. Any other id is loaded on a background task, shown in the views, and
 * updated in place on save. The context, _date and the date and time text views are static, so the
 * static date and time picker dialogs can read and change the form. Each Calendar read passes
 * _date through convertLocalTimeToGMT first, and each result is stored back through
 * convertGMTToLocalTime.
 */
package com.zalvador.trial.activities.daily;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.zalvador.trial.R;
import com.zalvador.trial.activities.ActivitiesCommon;
import com.zalvador.trial.children.Child;
import com.zalvador.trial.children.ChildrenCommon;
import com.zalvador.trial.common.Common;
import com.zalvador.trial.db.activities.ActivitiesDBConstants;
import com.zalvador.trial.log.Log;

import java.util.Calendar;
import java.util.Locale;

public class SleepFragment extends Fragment {

	/**
	 * Static so the static picker dialog classes can reach it; it holds the activity of the most
	 * recently created instance.
	 */
	private static Context _context = null;
	private SleepFragmentActivity _parentActivity = null;
	private View _view = null;
	private ProgressBar _progressBar = null;
	private RelativeLayout _contentRelativeLayout = null;

	// GUI elements
	//Date
	private static TextView _dayTextView = null;
	private static TextView _dayOfWeekTextView = null;
	private static TextView _monthTextView = null;
	private static TextView _yearTextView = null;
	private LinearLayout _dateLinearLayout = null;

	//Time
	private static TextView _timeTextView = null;
	
	//Type
	private Spinner _subTypeSpinner = null;
	
	//Value
	private NumberPicker _hoursNumberPicker = null;
	private NumberPicker _minutesNumberPicker = null;
	
	//Notes
	private EditText _notesEditText = null;

	//Save/Cancel
	private Button _saveButton = null;
	private Button _cancelButton = null;

	/********************************************************************/

	// Argument values
	private long _id = -1;
	/**
	 * Read from the arguments. When editing, loadData replaces it with the row's child unless
	 * "child_picked" is set.
	 */
	private long _childId = -1;
	
	//Children
	Child[] _childrenArray = null;

	// Item values
	private static long _date = 0;
	/**
	 * Stays -1 until saveData maps the spinner text or loadData reads the row.
	 */
	private int _subType = -1;
	private int _durationHours = -1;
	private int _durationMinutes = -1;
	private String _notes = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Taken from the fragment arguments
		Bundle arguments = getArguments();
		if (arguments != null) {
			// A missing "_id" leaves -1, which selects the insert path in saveData and skips
			// loading.
			_id = arguments.getLong("_id", -1);
			_childId = arguments.getLong("child_id", -1);
		}

		_view = inflater.inflate(R.layout.sleep_fragment, null);

		return _view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The host must be a SleepFragmentActivity, or this cast throws ClassCastException.
		_parentActivity = (SleepFragmentActivity) getActivity();
		_context = _parentActivity;
		Common.setApplicationLanguage(_context, _parentActivity);

		// The views must be found before the buttons, spinner and pickers are set up.
		initLayoutItems();
		initChildrenArray();
		setupButtons();
		setupSpinners();
		setupNumberPickers();

		// New entries default to now; edits overwrite this once the row loads.
		_date = Common.convertGMTToLocalTime(_context, System.currentTimeMillis());
		initDateTimeInfo(_date);

		if (_id > -1) { // Editing
			loadDataItem();
		}
	}

	private void initLayoutItems() {
		_progressBar = (ProgressBar) _view.findViewById(R.id.progress_bar);
		_contentRelativeLayout = (RelativeLayout) _view.findViewById(R.id.content_relative_layout);

		_dayTextView = (TextView) _view.findViewById(R.id.day);
		_dayOfWeekTextView = (TextView) _view.findViewById(R.id.day_of_week);
		_monthTextView = (TextView) _view.findViewById(R.id.month);
		_yearTextView = (TextView) _view.findViewById(R.id.year);
		_dateLinearLayout = (LinearLayout) _view.findViewById(R.id.date_linear_layout);
		_timeTextView = (TextView) _view.findViewById(R.id.time);

		_subTypeSpinner = (Spinner) _view.findViewById(R.id.sub_type_spinner);

		_hoursNumberPicker = (NumberPicker) _view.findViewById(R.id.hours_value);
		_minutesNumberPicker = (NumberPicker) _view.findViewById(R.id.minutes_value);

		_notesEditText = (EditText) _view.findViewById(R.id.notes_edit_text);

		_saveButton = (Button) _view.findViewById(R.id.save_button);
		_cancelButton = (Button) _view.findViewById(R.id.cancel_button);
	}

	private void setupButtons() {

		_dateLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Common.customPerformHapticFeedback(_context, HapticFeedbackConstants.VIRTUAL_KEY);
				displayDatePicker();
			}
		});

		_timeTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Common.customPerformHapticFeedback(_context, HapticFeedbackConstants.VIRTUAL_KEY);
				displayTimePicker();
			}
		});

		_cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Common.customPerformHapticFeedback(_context, HapticFeedbackConstants.VIRTUAL_KEY);
				_parentActivity.finish();
			}
		});

		_saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Common.customPerformHapticFeedback(_context, HapticFeedbackConstants.VIRTUAL_KEY);
				saveData();
			}
		});

	}

	private void setupSpinners() {
		String[] sleepTypeArrayOptions = _context.getResources().getStringArray(R.array.sleep_options);
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(_context, android.R.layout.simple_spinner_dropdown_item,
				sleepTypeArrayOptions);
		_subTypeSpinner.setAdapter(spinnerArrayAdapter);
	}

	private void setupNumberPickers() {
		// Hours run from 0 to 24 inclusive; wrapping makes scrolling past 24 return to 0.
		_hoursNumberPicker.setMaxValue(24);
		_hoursNumberPicker.setMinValue(0);
		_hoursNumberPicker.setWrapSelectorWheel(true);
		_hoursNumberPicker.setValue(0);

		_minutesNumberPicker.setMaxValue(59);
		_minutesNumberPicker.setMinValue(0);
		_minutesNumberPicker.setWrapSelectorWheel(true);
		_minutesNumberPicker.setValue(0);
	}

	private void initChildrenArray() {
		_childrenArray = ChildrenCommon.getChildren(_context);
		if (_childrenArray != null) {
			// Take all childrenArray, and add "No child" as the first option with id=-1
			Child[] childrenArrayTmp = new Child[_childrenArray.length + 1];
			// A Child with id -1 is the "no child" entry; for example, two children yield an array
			// of three, with theirs at indexes 1 and 2.
			childrenArrayTmp[0] = new Child(_context, -1);

			int size = _childrenArray.length;
			for (int i = 0; i < size; i++) {
				childrenArrayTmp[i + 1] = _childrenArray[i];
			}

			_childrenArray = childrenArrayTmp;
		} else { // No Children
			_childrenArray = new Child[1];
			_childrenArray[0] = new Child(_context, -1);
		}
	}

	private void initDateTimeInfo(long timestamp) {
		setDateInfo(timestamp);
		setTimeInfo(timestamp);
	}

	private static void setDateInfo(long timestamp) {
		Calendar cal = Calendar.getInstance();
		// Calendar fields are read from the converted value, the same step the picker dialogs use
		// before editing a date.
		cal.setTimeInMillis(Common.convertLocalTimeToGMT(_context, timestamp));

		_yearTextView.setText((String.valueOf(cal.get(Calendar.YEAR))));
		// The month name follows the default locale, and is then upper-cased with US casing rules.
		_monthTextView.setText(String.format("%tB", cal).toUpperCase(Locale.US));
		_dayTextView.setText((String.valueOf(cal.get(Calendar.DAY_OF_MONTH))));
		_dayOfWeekTextView.setText(String.format("%tA", cal));
	}

	private static void setTimeInfo(long timestamp) {
		// Unlike setDateInfo, the timestamp is handed to Common.formatTime without conversion.
		String time = Common.formatTime(_context, timestamp, false);
		_timeTextView.setText(time);
	}

	// ////////////////DB
	// INSERT / UPDATE
	private void saveData() {

		// The spinner holds display strings; the stored sub type is the value at the same index
		// in sleep_values, so both arrays must have the same order and length.
		String[] sleepTypeArrayOptions = _context.getResources().getStringArray(R.array.sleep_options);
		int[] sleepTypeArrayValues = _context.getResources().getIntArray(R.array.sleep_values);

		// The match is done by display text. If nothing matches, _subType keeps its previous
		// value, which is -1 for a new item.
		String subType = (String) _subTypeSpinner.getSelectedItem();

		int arraySize = sleepTypeArrayValues.length;
		// The loop is bounded by the values array, so sleep_options must be at least as long.
		for (int i = 0; i < arraySize; i++) {
			if (subType.equals(sleepTypeArrayOptions[i])) {
				_subType = sleepTypeArrayValues[i];
				break;
			}
		}

		if (_id < 0) { // New item
			// Hours and minutes come straight from the pickers; on failure the form stays open for
			// another try.
			if (ActivitiesCommon.insertSleepValue(_context, _subType, _date, _hoursNumberPicker.getValue(), _minutesNumberPicker.getValue(),
					_notesEditText.getText().toString(), _childId)) {
				Toast.makeText(_context, R.string.saved_successfully, Toast.LENGTH_LONG).show();
				_parentActivity.finish();
			} else {
				Toast.makeText(_context, R.string.unknown_error, Toast.LENGTH_LONG).show();
			}
		} else { // Editing item
			// ContentValues
			ContentValues values = new ContentValues();

			// These column names are the same ones loadData reads back.
			values.put("sub_type", _subType);
			values.put("date", _date);
			values.put("duration_hours", _hoursNumberPicker.getValue());
			values.put("duration_minutes", _minutesNumberPicker.getValue());
			values.put("note", _notesEditText.getText().toString());
			values.put("child", _childId);

			// The row is updated by _id; a false result shows an error and keeps the form open.
			if (ActivitiesCommon.updateValues(_context, values, _id)) {
				Toast.makeText(_context, R.string.saved_successfully, Toast.LENGTH_LONG).show();
				_parentActivity.finish();
			} else {
				Toast.makeText(_context, R.string.unknown_error, Toast.LENGTH_LONG).show();
			}
		}
	}

	// ////// Async load

	private void loadDataItem() {
		// Reached only when editing; the check logs and returns for a negative id.
		if (_id < 0) {
			Log.w(_context, "SleepFragment.loadDataItem() Item Id is null. Exiting...");
		} else {
			new LoadDataAsyncTask().execute();
		}
	}

	/**
	 * Shows the progress bar while the row is read off the UI thread. It then copies the loaded
	 * fields into the views on the UI thread, since views may only be touched there.
	 */
	private class LoadDataAsyncTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			_progressBar.setVisibility(View.VISIBLE);
			_contentRelativeLayout.setVisibility(View.INVISIBLE);
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			// loadData only fills fields; the result is always true, even when the query fails.
			loadData();
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			// Init the views with:
			// Sub Type
			int[] sleepTypeArrayValues = _context.getResources().getIntArray(R.array.sleep_values);

			int arraySize = sleepTypeArrayValues.length;
			for (int i = 0; i < arraySize; i++) {
				// Turns the stored value back into a spinner index; an unknown value leaves the
				// spinner at its default entry.
				if (_subType == sleepTypeArrayValues[i]) {
					_subTypeSpinner.setSelection(i);
					break;
				}
			}

			//Notes
			if (_notes != null) {
				_notesEditText.setText(_notes);
			}

			// Date
			initDateTimeInfo(_date);

			// Duration
			_hoursNumberPicker.setValue(_durationHours);
			_minutesNumberPicker.setValue(_durationMinutes);

			_progressBar.setVisibility(View.GONE);
			_contentRelativeLayout.setVisibility(View.VISIBLE);
			// Makes the activity's dropdown match the child that was loaded or picked.
			_parentActivity.setChildActionBarSpinner(_childId);
		}
	}

	// Query the DB
	private void loadData() {
		Cursor c = null;

		try {
			String[] projection = null;
			String selection = "_id=?";
			String[] selectionArgs = { String.valueOf(_id) };
			String sortOrder = null;
			c = _context.getContentResolver().query(ActivitiesDBConstants.CONTENT_URI_ACTIVITIES, projection, selection, selectionArgs, sortOrder);
			// Only the first row is used; with no row the fields keep their defaults.
			if (c.moveToFirst()) {
				// Date
				_date = c.getLong(c.getColumnIndex("date"));

				// Sub Type
				_subType = c.getInt(c.getColumnIndex("sub_type"));

				// Duration
				_durationHours = c.getInt(c.getColumnIndex("duration_hours"));
				_durationMinutes = c.getInt(c.getColumnIndex("duration_minutes"));

				// Notes
				_notes = c.getString(c.getColumnIndex("note"));

				// Child, unless one was picked in the action bar
				if (!getArguments().getBoolean("child_picked")) {
					_childId = c.getLong(c.getColumnIndex("child"));
				}
			}
			c.close();

		} catch (Exception e) {
			// Any failure is logged and the cursor closed; fields read before the failure keep
			// their new values.
			Log.e(_context, "SleepFragment.loadData() ERROR: " + e.toString());

			if (c != null) {
				c.close();
			}

		}
	}

	// ////// DATE & TIME
	// DatePicker
	private void displayDatePicker() {
		DialogFragment newFragment = new DatePickerFragment();
		newFragment.show(_parentActivity.getSupportFragmentManager(), "datePicker");
	}

	/**
	 * Static nested class with no link to a fragment instance; it reads and writes the form only
	 * through the static fields.
	 */
	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			Calendar cal = Calendar.getInstance();
			// The dialog opens on the date currently held in _date.
			cal.setTimeInMillis(Common.convertLocalTimeToGMT(_context, _date));
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH);
			int day = cal.get(Calendar.DAY_OF_MONTH);

			DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);
			dialog.setIcon(R.drawable.ic_calendar);
			dialog.setTitle(R.string.date);

			return dialog;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// When the date is set, we should store it.
			Calendar cal = Calendar.getInstance();
			// Starts from the current _date so the time of day survives; only the year, month and
			// day change.
			cal.setTimeInMillis(Common.convertLocalTimeToGMT(_context, _date));
			cal.set(Calendar.YEAR, year);
			cal.set(Calendar.MONTH, month);
			cal.set(Calendar.DAY_OF_MONTH, day);

			_date = Common.convertGMTToLocalTime(_context, cal.getTimeInMillis());
			// Only the date views are refreshed; the time text is untouched.
			setDateInfo(_date);
		}
	}

	// TimePicker
	private void displayTimePicker() {
		DialogFragment newFragment = new TimePickerFragment();
		newFragment.show(_parentActivity.getSupportFragmentManager(), "timePicker");
	}

	public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(Common.convertLocalTimeToGMT(_context, _date));
			int hour = cal.get(Calendar.HOUR_OF_DAY);
			int minute = cal.get(Calendar.MINUTE);

			// Create a new instance of TimePickerDialog and return it
			TimePickerDialog dialog = new TimePickerDialog(getActivity(), this, hour, minute, DateFormat.is24HourFormat(getActivity()));
			dialog.setIcon(R.drawable.ic_clock_large);
			dialog.setTitle(R.string.time);

			return dialog;
		}

		@Override
		public void onTimeSet(TimePicker view, int hour, int minute) {
			// Store the time chosen by the user
			Calendar cal = Calendar.getInstance();
			// The date, seconds and milliseconds come from the current _date; only the hour and
			// minute are replaced.
			cal.setTimeInMillis(Common.convertLocalTimeToGMT(_context, _date));
			cal.set(Calendar.HOUR_OF_DAY, hour);
			cal.set(Calendar.MINUTE, minute);

			_date = Common.convertGMTToLocalTime(_context, cal.getTimeInMillis());
			// Only the time view is refreshed.
			setTimeInfo(_date);
		}
	}
}
