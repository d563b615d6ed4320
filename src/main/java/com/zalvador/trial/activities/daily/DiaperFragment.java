/*
 * Shows a form for one diaper entry (type, date and time, notes) and saves it either as a new row
 * or as an update of an existing one. DiaperFragmentActivity supplies the arguments "_id",
 * "child_id" and optionally "child_picked". onActivityCreated wires the views and fills the form
 * with the current time. When "_id" is not negative, a LoadDataAsyncTask reads the row off the UI
 * thread and then refreshes the form. The static _context, text views and _date are shared with
 * the static date and time picker dialogs, which write the picked value back into _date and redraw
 * the matching text.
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

public class DiaperFragment extends Fragment {	
	/**
	 * Static so the static picker classes below can reach it; it is set in onActivityCreated, so
	 * the pickers and setDateInfo/setTimeInfo rely on that having run first.
	 */
	private static Context _context = null;
	private DiaperFragmentActivity _parentActivity = null;
	
	private View _view = null;
	
	private ProgressBar _progressBar = null;
	private RelativeLayout _contentRelativeLayout = null;
	private static TextView _dayTextView = null;
	private static TextView _dayOfWeekTextView = null;
	private static TextView _monthTextView = null;
	private static TextView _yearTextView = null;
	private static TextView _timeTextView = null;
	private LinearLayout _dateLinearLayout = null;
	private Spinner _subTypeSpinner = null;
	private EditText _notesEditText = null;
	private Button _saveButton = null;
	private Button _cancelButton = null;
	
	/**
	 * Row being edited; -1, which is also the default when the argument is missing, means saving
	 * inserts a new entry.
	 */
	private long _id = -1;
	/**
	 * Child the entry belongs to, taken from the "child_id" argument; loadData may replace it with
	 * the stored child.
	 */
	private long _childId = -1;
	Child[] _childrenArray = null;
	/**
	 * Stored diaper value, not a spinner index; it stays -1 until saveData matches a label or a
	 * row is loaded.
	 */
	private int _subType = -1;
	/**
	 * Entry time in the form returned by Common.convertGMTToLocalTime; every Calendar read passes
	 * it through convertLocalTimeToGMT first, and every write converts it back, so the two stay
	 * paired.
	 */
	private static long _date = 0;
	private String _notes = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();

        // Arguments come from DiaperFragmentActivity.setContentFragment; without them both ids
        // stay -1 and the form creates a new entry.
        if (arguments != null) {
        	_id = arguments.getLong("_id", -1);
        	_childId = arguments.getLong("child_id", -1);
        }
        
        _view = inflater.inflate(R.layout.diaper_fragment, null);
        
        return _view;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	
		_parentActivity = (DiaperFragmentActivity) getActivity();
		_context = _parentActivity;
		Common.setApplicationLanguage(_context, _parentActivity);
    	
		// initLayoutItems must run first because every later step uses the views it looks up.
		initLayoutItems();
		initChildrenArray();
		setupButtons();
		setupSpinners();
		
		// Defaults the form to now; for an existing row the background load overwrites this value
		// when it finishes.
		_date = Common.convertGMTToLocalTime(_context, System.currentTimeMillis());
		initDateTimeInfo(_date);
		
		if (_id > -1) {
			loadDataItem();
		}
    }
	
	private void initLayoutItems() {
		_progressBar = (ProgressBar)_view.findViewById(R.id.progress_bar);
		_contentRelativeLayout = (RelativeLayout)_view.findViewById(R.id.content_relative_layout);
		_dayTextView = (TextView)_view.findViewById(R.id.day);
		_dayOfWeekTextView = (TextView)_view.findViewById(R.id.day_of_week);
		_monthTextView = (TextView)_view.findViewById(R.id.month);
		_yearTextView = (TextView)_view.findViewById(R.id.year);
		_dateLinearLayout = (LinearLayout)_view.findViewById(R.id.date_linear_layout);
		_timeTextView = (TextView)_view.findViewById(R.id.time);
		_subTypeSpinner = (Spinner)_view.findViewById(R.id.sub_type_spinner);
		_notesEditText = (EditText)_view.findViewById(R.id.notes_edit_text);
		_saveButton = (Button)_view.findViewById(R.id.save_button);
		_cancelButton = (Button)_view.findViewById(R.id.cancel_button);
	}
	
	private void setupButtons() {
		_dateLinearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Common.customPerformHapticFeedback(_context, HapticFeedbackConstants.VIRTUAL_KEY);
            	displayDatePicker();
            }
        });
		
		_timeTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Common.customPerformHapticFeedback(_context, HapticFeedbackConstants.VIRTUAL_KEY);
            	displayTimePicker();
            }
        });
		
		_cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Common.customPerformHapticFeedback(_context, HapticFeedbackConstants.VIRTUAL_KEY);
            	_parentActivity.finish();
            }
        });
		
		_saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Common.customPerformHapticFeedback(_context, HapticFeedbackConstants.VIRTUAL_KEY);
            	saveData();
            }
        });
	}
	
	private void setupSpinners() {
		String[] diaperTypeArrayOptions = _context.getResources().getStringArray(R.array.diaper_options);
    	ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(_context, android.R.layout.simple_spinner_dropdown_item, diaperTypeArrayOptions);
    	
    	_subTypeSpinner.setAdapter(spinnerArrayAdapter);
	}
	
	private void initChildrenArray() {
		_childrenArray = ChildrenCommon.getChildren(_context);
		
		if (_childrenArray != null) {
			// Builds a copy one entry longer with a Child made from -1 at index 0; for example,
			// two stored children give a three-entry array whose entries 1 and 2 are those
			// children.
			Child[] customChildArray = new Child[_childrenArray.length + 1];
			
			customChildArray[0] = new Child(_context, -1);
			int size = _childrenArray.length;
		    for (int i = 0; i < size; i++) {
		    	customChildArray[i+1] = _childrenArray[i];
		    }
	
		    _childrenArray = customChildArray;
		} else {
			// With no stored children, the array holds only the -1 entry.
			_childrenArray = new Child[1];
			_childrenArray[0] = new Child(_context, -1);
		}
	}
	
	private void initDateTimeInfo(long timestamp) {
		setDateInfo(timestamp);
		setTimeInfo(timestamp);
	}
	
	private static void setDateInfo(long timestamp) {
		Calendar calendar = Calendar.getInstance();
		// _date is converted back before the Calendar reads its fields, matching the conversion
		// applied when _date was set.
		calendar.setTimeInMillis(Common.convertLocalTimeToGMT(_context, timestamp));
		
		_yearTextView.setText(String.valueOf(calendar.get(Calendar.YEAR)));
		// %tB gives the full month name, upper-cased with US rules; %tA below gives the weekday
		// name, and both are formatted in the default locale.
		_monthTextView.setText(String.format("%tB", calendar).toUpperCase(Locale.US));
		_dayTextView.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
		_dayOfWeekTextView.setText(String.format("%tA", calendar));
	}
	
	private static void setTimeInfo(long timestamp) {
		// Unlike setDateInfo, this passes the raw _date to Common.formatTime without the
		// local-to-GMT conversion.
		String formattedTimestamp = Common.formatTime(_context, timestamp, false);
		_timeTextView.setText(formattedTimestamp);
	}
	
	private void saveData() {
    	// diaper_options and diaper_values are parallel arrays: the label at index i is stored as
    	// the value at index i.
    	String[] diaperTypeArrayOptions = _context.getResources().getStringArray(R.array.diaper_options);
    	int[] diaperTypeArrayValues = _context.getResources().getIntArray(R.array.diaper_values);

    	String subType = (String)_subTypeSpinner.getSelectedItem();
		
		// The loop is bounded by the values array. Selecting the label at index 2 sets _subType to
		// diaper_values[2]. With no match, _subType keeps its earlier value: -1 for a new entry,
		// or the loaded value for an edit.
		int size = diaperTypeArrayValues.length;
		for (int i = 0; i < size; i++) {
			if (subType.equals(diaperTypeArrayOptions[i])) {
				_subType = diaperTypeArrayValues[i];
				break;
			}
		}
	
		// A negative id means no row exists yet, so a new one is inserted; otherwise the row with
		// _id is updated with the same four fields.
		if (_id < 0) {
			if (ActivitiesCommon.insertDiaperValue(_context, _subType, _date, _notesEditText.getText().toString(), _childId)) {
				// On success the activity closes; on failure it stays open with the input intact
				// so the user can retry.
				Toast.makeText(_context, R.string.saved_successfully, Toast.LENGTH_LONG).show();
				_parentActivity.finish();
			} else {
				Toast.makeText(_context, R.string.unknown_error, Toast.LENGTH_LONG).show();
			}
		} else {
			ContentValues contentValues = new ContentValues();
			
			contentValues.put("sub_type", _subType);
			contentValues.put("date", _date);
			contentValues.put("note", _notesEditText.getText().toString());
			contentValues.put("child", _childId);
			
			if (ActivitiesCommon.updateValues(_context, contentValues, _id)) {
				Toast.makeText(_context, R.string.saved_successfully, Toast.LENGTH_LONG).show();
				_parentActivity.finish();
			} else {
				Toast.makeText(_context, R.string.unknown_error, Toast.LENGTH_LONG).show();
			}
		}
    }
	
	private void loadDataItem() {
		// The same check as in onActivityCreated, which only calls this when _id is not negative.
		if (_id < 0) {
			Log.w(_context, "DiaperFragment.loadDataItem() Item Id is null. Exiting...");
			
			return;
		}
		
		new LoadDataAsyncTask().execute();
	}
	
	/**
	 * Runs on the background thread of LoadDataAsyncTask and only fills fields; onPostExecute
	 * copies them into the views on the UI thread.
	 */
	private void loadData() {
 		Cursor cursor = null;
 		
 		try {
 			String[] projection = null;
 			String[] selectionArgs = { String.valueOf(_id) };
			String sortOrder = null;
 			cursor = _context.getContentResolver().query(ActivitiesDBConstants.CONTENT_URI_ACTIVITIES, projection, "_id=?", selectionArgs, sortOrder);
 			
 			// If no row has this id, the fields keep their defaults, so the form shows the current
 			// time and no notes.
 			if (cursor.moveToFirst()) {
 				_date = cursor.getLong(cursor.getColumnIndex("date"));
 				_subType = cursor.getInt(cursor.getColumnIndex("sub_type"));
 				_notes = cursor.getString(cursor.getColumnIndex("note"));
 				// The stored child, unless one was picked in the action bar
 				if (!getArguments().getBoolean("child_picked")) {
 					_childId = cursor.getLong(cursor.getColumnIndex("child"));
 				}
 			}
 			
 			cursor.close();
 		} catch (Exception ex) {
 			Log.e(_context, "DiaperFragment.loadData() ERROR: " + ex.toString());
 			
 			if (cursor != null) {
 				cursor.close();
 			}
 		}
	}
	
	private class LoadDataAsyncTask extends AsyncTask<Void, Void, Boolean> {
	    protected void onPreExecute() {
	    	// Hides the form behind the progress bar until the loaded data has been applied.
	    	_progressBar.setVisibility(View.VISIBLE);
	    	_contentRelativeLayout.setVisibility(View.INVISIBLE);
	    }
	    
	    @Override
	    protected Boolean doInBackground(Void... params) {
	    	loadData();
	    	
	        // Always true; onPostExecute does not read the flag.
	        return true;
	    }
	    
	    protected void onPostExecute(Boolean success) {
	    	int[] diaperTypeArrayValues = _context.getResources().getIntArray(R.array.diaper_values);
	    	
	    	int size = diaperTypeArrayValues.length;
	    	// Reverse of the mapping in saveData: it finds the index whose stored value equals
	    	// _subType. If none matches, the spinner keeps its current selection.
	    	for (int i = 0; i < size; i++) {
				if (_subType == diaperTypeArrayValues[i]) {
					_subTypeSpinner.setSelection(i);
					
					break;
				}
			}
	    	
	    	if (_notes != null) {
	    		_notesEditText.setText(_notes);
	    	}
	    	
	    	initDateTimeInfo(_date);
			
	    	_progressBar.setVisibility(View.GONE);
	    	_contentRelativeLayout.setVisibility(View.VISIBLE);
	        
	    	// Makes the activity show the entry's child in the action bar list.
	    	_parentActivity.setChildActionBarSpinner(_childId);
	    }
	}
	
	private void displayDatePicker() {
		DialogFragment newFragment = new DatePickerFragment();
		newFragment.show(_parentActivity.getSupportFragmentManager(), "datePicker");
	}
	
	private void displayTimePicker() {
		DialogFragment dialogFragment = new TimePickerFragment();
		dialogFragment.show(_parentActivity.getSupportFragmentManager(), "timePicker");
	}
	
	/**
	 * Opens on the date held in _date and, on confirmation, writes the chosen day back into it.
	 */
	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
	    @Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
	    	Calendar calendar = Calendar.getInstance();
	    	calendar.setTimeInMillis(Common.convertLocalTimeToGMT(_context, _date));
	        int year = calendar.get(Calendar.YEAR);
	        int month = calendar.get(Calendar.MONTH);
	        int day = calendar.get(Calendar.DAY_OF_MONTH);

	        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);
	        dialog.setIcon(R.drawable.ic_calendar);
	        dialog.setTitle(R.string.date);
	        
	        return dialog;
	    }
	    
	    /**
	     * Only year, month and day change, so the hour and minute of _date are kept; the month is
	     * zero-based on both sides, as Calendar.MONTH and DatePickerDialog both use.
	     */
	    public void onDateSet(DatePicker view, int year, int month, int day) {
	    	Calendar calendar = Calendar.getInstance();
	    	calendar.setTimeInMillis(Common.convertLocalTimeToGMT(_context, _date));
	    	calendar.set(Calendar.YEAR, year);
	    	calendar.set(Calendar.MONTH, month);
	    	calendar.set(Calendar.DAY_OF_MONTH, day);

	    	_date = Common.convertGMTToLocalTime(_context, calendar.getTimeInMillis());
	    	setDateInfo(_date);
	    }
	}
	
	public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
	    @Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
	    	Calendar calendar = Calendar.getInstance();
	    	calendar.setTimeInMillis(Common.convertLocalTimeToGMT(_context, _date));
	    	
	        int hour = calendar.get(Calendar.HOUR_OF_DAY);
	        int minute = calendar.get(Calendar.MINUTE);

	        // The dialog follows the device's 12- or 24-hour setting.
	        TimePickerDialog dialog = new TimePickerDialog(getActivity(), this, hour, minute, DateFormat.is24HourFormat(getActivity()));
	        dialog.setIcon(R.drawable.ic_clock_large);
	        dialog.setTitle(R.string.time);
	        
	        return dialog;
	    }
	    
	    /**
	     * Only hour and minute change and the day is kept, so picking 14:30 on an entry dated the
	     * 5th leaves it on the 5th at 14:30.
	     */
	    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
	    	Calendar calendar = Calendar.getInstance();
	    	calendar.setTimeInMillis(Common.convertLocalTimeToGMT(_context, _date));
	
	    	calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
	    	calendar.set(Calendar.MINUTE, minute);
	    	
	    	_date = Common.convertGMTToLocalTime(_context, calendar.getTimeInMillis());
	    	setTimeInfo(_date);
	    }
	}
}
