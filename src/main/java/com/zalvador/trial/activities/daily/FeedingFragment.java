/*
 * Edits one feeding entry: a new one when no "_id" argument is given, or an existing row read from
 * the activities content provider on a background task. onCreateView reads the arguments, and
 * onActivityCreated wires the views, spinners and pickers, sets _date to now, then either loads
 * the row or picks the visible input panel. The sub-type spinner's label decides whether the
 * duration pickers or the amount fields are shown, and saveData maps that label back to its
 * integer value, checks the amount, then inserts or updates through ActivitiesCommon and finishes
 * the parent activity. The static _context, _date and date/time text views are shared with the
 * static nested picker dialogs, which rewrite _date and refresh the labels.
 */
package com.zalvador.trial.activities.daily;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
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
import android.text.format.DateFormat;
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
import com.zalvador.trial.common.Constants;
import com.zalvador.trial.db.activities.ActivitiesDBConstants;
import com.zalvador.trial.log.Log;

import java.util.Calendar;
import java.util.Locale;

/**
 * State is split between static fields, which the nested static dialog fragments can reach, and
 * instance fields used only by this fragment.
 */
public class FeedingFragment extends Fragment {

    /**
     * Feeding Fragment Activity Variables
     */
    private static Context _context 					= null;

    /**
     * Static so that the static setDateInfo and setTimeInfo, called from the picker dialogs, can
     * update them; each call to initLayoutItems points them at that fragment's views.
     */
    private static TextView _dayTextView 				= null;
    private static TextView _dayOfWeekTextView			= null;
    private static TextView _monthTextView 				= null;
    private static TextView _yearTextView 				= null;
    private static TextView _timeTextView 				= null;

    /**
     * Timestamp kept in the local form returned by Common.convertGMTToLocalTime; every Calendar
     * read first converts it back with convertLocalTimeToGMT. It is zero until onActivityCreated
     * sets it.
     */
    private static long _date							= 0;

    /**
     * Runs loadData off the UI thread to fill the instance fields, then copies those fields into
     * the views on the UI thread in onPostExecute.
     */
    private class LoadDataAsyncTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            // Content is hidden while the row loads so half-filled fields are never shown.
            _progressBar.setVisibility(View.VISIBLE);
            _contentRelativeLayout.setVisibility(View.INVISIBLE);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // loadData touches only fields and the content resolver, not views, which is why it
            // can run here; the constant true result is not inspected.
            loadData();

            return true;
        }

        /**
         * Runs on the UI thread after loadData, so every field it reads already holds the loaded
         * row, or its default when no row matched.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            /* Set sleep type array options */
            int[] sleepTypeArrayValues = _context.getResources().getIntArray(R.array.sleep_values);
            int arraySize = sleepTypeArrayValues.length;
            for(int i=0; i<arraySize; i++) {
                if(_subType == sleepTypeArrayValues[i]) {
                    _subTypeSpinner.setSelection(i);
                    break;
                }
            }

            // _notes stays null when no row was found or the note column was null, so the text box
            // is left as is.
            if(_notes != null) {
                _notesEditText.setText(_notes);
            }
            // _date now holds the loaded row's date, so both labels are redrawn from it.
            initDateTimeInfo(_date);

            setCustomViews();

            // The duration pickers are filled even for amount-based entries, whose panel is
            // hidden.
            _hoursNumberPicker.setValue(_durationHours);
            _minutesNumberPicker.setValue(_durationMinutes);

            // The unit stays null unless the row had one, so entries without a unit leave the
            // amount box and unit spinner untouched. The text uses Java's double formatting, so a
            // stored 4 shows as "4.0".
            if(_measurementUnit != null) {
                String[] measurementUnitArray = _context.getResources().getStringArray(R.array.volume_measurement_options);
                _measurementEditText.setText(String.valueOf(_measurement));
                arraySize = measurementUnitArray.length;
                for(int i=0; i<arraySize; i++) {
                    if(_measurementUnit.equals(measurementUnitArray[i])) {
                        _measurementUnitSpinner.setSelection(i);
                        break;
                    }
                }
            }

            /* Set feeding type array options */
            int[] feedingTypeArrayValues = _context.getResources().getIntArray(R.array.feeding_values);
            // Index i of a matching value selects the same index in the spinner, whose adapter was
            // built from feeding_options, so the value and option arrays must stay parallel. With
            // no match the selection is left unchanged.
            arraySize = feedingTypeArrayValues.length;
            for(int i=0; i<arraySize; i++) {
                if(_subType == feedingTypeArrayValues[i]) {
                    _subTypeSpinner.setSelection(i);
                    break;
                }
            }

            // Content is revealed only after all fields above are set.
            _progressBar.setVisibility(View.GONE);
            _contentRelativeLayout.setVisibility(View.VISIBLE);

            // _childId may have been replaced by the row's child in loadData, so the action bar
            // shows the entry's child.
            _parentActivity.setChildActionBarSpinner(_childId);
        }
    }

    /**
     * Set in onActivityCreated; the cancel and save paths finish it to close the screen.
     */
    private FeedingFragmentActivity 	_parentActivity			= null;
    private SharedPreferences 			_preferences			= null;
    private View 						_view 					= null;

    private ProgressBar 				_progressBar 			= null;
    private RelativeLayout 				_contentRelativeLayout 	= null;

    private LinearLayout 				_dateLinearLayout 		= null;

    private LinearLayout 				_durationLinearLayout 	= null;
    private LinearLayout 				_amountLinearLayout 	= null;

    private Spinner 					_subTypeSpinner 		= null;
    private NumberPicker 				_hoursNumberPicker		= null;
    private NumberPicker 				_minutesNumberPicker 	= null;
    private EditText                    _measurementEditText    = null;
    private Spinner 					_measurementUnitSpinner = null;
    private EditText 					_notesEditText 			= null;

    private Button 						_saveButton 			= null;
    private Button 						_cancelButton 			= null;

    /**
     * Row id being edited; -1 means a new entry. onActivityCreated loads when it is above -1, and
     * saveData inserts when it is below 0.
     */
    private long 						_id						= -1;
    /**
     * Child from the "child_id" argument, replaced by the row's child in loadData unless the
     * "child_picked" argument is true.
     */
    private long 						_childId				= -1;

    /**
     * Filled by initChildrenArray with a placeholder child of id -1 at index 0.
     */
    Child[] 							_childrenArray			= null;
    /* Feeding Activity Fields */
    private int 						_subType				= -1;
    private int 						_durationHours 			= -1;
    private int 						_durationMinutes			= -1;
    private String 						_measurementUnit		= null;
    private double 						_measurement			= -1;
    private String 						_notes					= null;

    /**
     * Only reads the arguments and inflates the layout; view lookups wait for onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Missing arguments keep both ids at -1, which makes this a new entry with no child.
        Bundle args = getArguments();
        if(args != null) {
            _id = args.getLong("_id", -1);
            _childId = args.getLong("child_id", -1);
        }

        _view = inflater.inflate(R.layout.feeding_fragment, null);
        return _view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        /**
         * Feeding Fragment Activity Initialization
         */
        _parentActivity = (FeedingFragmentActivity) getActivity();
        // The static _context points at the hosting activity, and the static picker fragments read
        // it.
        _context = _parentActivity;
        _preferences = PreferenceManager.getDefaultSharedPreferences(_context);

        /* Set application language */
        Common.setApplicationLanguage(_context, _parentActivity);

        // initLayoutItems must run first because the setup calls below dereference the view
        // fields. setupSpinners also needs _preferences from above and _id from onCreateView for
        // setLocalePreferences.
        initLayoutItems();
        initChildrenArray();
        setupButtons();
        setupSpinners();
        setupNumberPickers();

        // The current time is stored in the local form that setDateInfo and the pickers expect.
        _date = Common.convertGMTToLocalTime(_context, System.currentTimeMillis());
        initDateTimeInfo(_date);

        // An existing entry fills its views asynchronously, and onPostExecute calls setCustomViews
        // itself, so only new entries pick their panel here.
        if(_id > -1) {
            loadDataItem();
        } else {
            setCustomViews();
        }
    }

    /**
     * Initializes all layout items.
     */
    private void initLayoutItems() {
        /* Progress Bar and Content Layout */
        _progressBar = (ProgressBar) _view.findViewById(R.id.progress_bar);
        _contentRelativeLayout = (RelativeLayout) _view.findViewById(R.id.content_relative_layout);

        /* Date and Time */
        _dayTextView = (TextView)_view.findViewById(R.id.day);
        _dayOfWeekTextView = (TextView)_view.findViewById(R.id.day_of_week);
        _monthTextView = (TextView)_view.findViewById(R.id.month);
        _yearTextView = (TextView)_view.findViewById(R.id.year);
        _dateLinearLayout = (LinearLayout)_view.findViewById(R.id.date_linear_layout);

        _timeTextView = (TextView) _view.findViewById(R.id.time);

        /* Duration & Amount Linear Layout */
        _durationLinearLayout = (LinearLayout) _view.findViewById(R.id.duration_linear_layout);
        _amountLinearLayout = (LinearLayout) _view.findViewById(R.id.amount_linear_layout);

        /* Spinners */
        _subTypeSpinner = (Spinner) _view.findViewById(R.id.sub_type_spinner);
        // The number pickers, amount box and unit spinner are found here; their ranges and
        // adapters are set in setupNumberPickers and setupSpinners.
        _hoursNumberPicker = (NumberPicker) _view.findViewById(R.id.hours_value);
        _minutesNumberPicker = (NumberPicker) _view.findViewById(R.id.minutes_value);
        _measurementEditText = (EditText) _view.findViewById(R.id.measurement_edit_text);
        _measurementUnitSpinner = (Spinner) _view.findViewById(R.id.unit_spinner);

        /* Note */
        _notesEditText = (EditText) _view.findViewById(R.id.notes_edit_text);

        /* Buttons */
        _saveButton = (Button) _view.findViewById(R.id.save_button);
        _cancelButton = (Button) _view.findViewById(R.id.cancel_button);
    }

    /**
     * Initializes button listeners.
     */
    private void setupButtons() {
        // Tapping the date row gives haptic feedback and opens the date dialog, which writes the
        // new date back into _date.
        _dateLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* Haptic Feedback */
                Common.customPerformHapticFeedback(_context, HapticFeedbackConstants.VIRTUAL_KEY);

                displayDatePicker();
            }
        });

        _timeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* Haptic Feedback */
                Common.customPerformHapticFeedback(_context, HapticFeedbackConstants.VIRTUAL_KEY);

                displayTimePicker();
            }
        });

        // Cancel finishes the activity without writing anything.
        _cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* Haptic Feedback */
                Common.customPerformHapticFeedback(_context, HapticFeedbackConstants.VIRTUAL_KEY);

                /* Cancel edit */
                _parentActivity.finish();
            }
        });

        // saveData finishes the activity only on success; a failed check or a failed write keeps
        // the screen open.
        _saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* Haptic Feedback */
                Common.customPerformHapticFeedback(_context, HapticFeedbackConstants.VIRTUAL_KEY);

                /* Save data */
                saveData();
            }
        });
    }

    /**
     * Initializes spinner adapters.
     */
    private void setupSpinners() {
        /* Sub-Type */
        String[] feedingTypeArrayOptions = _context.getResources().getStringArray(R.array.feeding_options);
        /* Create an ArrayAdapter using the string array and a default spinner layout */
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(_context, android.R.layout.simple_spinner_dropdown_item, feedingTypeArrayOptions);
        /* Apply the adapter to the spinner */
        _subTypeSpinner.setAdapter(spinnerArrayAdapter);

        // The adapter items are the option labels, which setCustomViews and saveData cast back to
        // String. Each selection change re-evaluates which panel is shown, and onNothingSelected
        // leaves the panels as they are.
        _subTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                /* Set custom views */
                setCustomViews();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        /* Measurement Units */
        /* Create an ArrayAdapter using the string array and a default spinner layout */
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(_context,
                R.array.volume_measurement_options,
                android.R.layout.simple_spinner_item);
        /* Specify the layout to use when the list of choices appears. */
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        /* Apply the adapter to the spinner. */
        _measurementUnitSpinner.setAdapter(adapter);

        /* Set locale preferences */
        setLocalePreferences();
    }

    /**
     * For new entries, sets the measurement unit spinner to the
     * volume measurement format stored in the preferences.
     */
    private void setLocalePreferences() {
        // Only new entries take the default unit; edited entries get their stored unit in
        // onPostExecute.
        if(_id < 0) {
            /* Set volume measurement spinner selection */
            int volumeMeasurementFormat = Integer.parseInt(_preferences.getString("volume_measurement_format", "1"));
            // The preference holds a 1-based position, so the default "1" selects index 0 and "2"
            // selects index 1.
            _measurementUnitSpinner.setSelection(volumeMeasurementFormat-1);
        }
    }

    /**
     * Initializes the number pickers.
     */
    private void setupNumberPickers() {
        /* Hours */
        _hoursNumberPicker.setMaxValue(24);
        // Hours run from 0 to 24 and minutes from 0 to 59; with wrapping on, scrolling past the
        // top returns to 0.
        _hoursNumberPicker.setMinValue(0);
        _hoursNumberPicker.setWrapSelectorWheel(true);
        _hoursNumberPicker.setValue(0);

        /* Minutes */
        _minutesNumberPicker.setMaxValue(59);
        _minutesNumberPicker.setMinValue(0);
        _minutesNumberPicker.setWrapSelectorWheel(true);
        _minutesNumberPicker.setValue(0);
    }

    /**
     * Loads all the children into an array
     */
    private void initChildrenArray() {
        // getChildren may return null, and both branches below handle it, so the result always has
        // the placeholder at index 0.
        _childrenArray = ChildrenCommon.getChildren(_context);

        /* Add a placeholder child (id -1) to the top of the list */
        if(_childrenArray != null) {
            // With two children the new array has three slots: the placeholder, then the children
            // in their original order.
            Child[] customChildArray = new Child[_childrenArray.length + 1];
            customChildArray[0] = new Child(_context, -1);

            int size = _childrenArray.length;
            for(int i=0; i<size; i++) {
                customChildArray[i+1] = _childrenArray[i];
            }

            _childrenArray = customChildArray;
        } else {
            // With no children the array holds only the placeholder.
            _childrenArray = new Child[1];
            _childrenArray[0] = new Child(_context, -1);
        }
    }

    /**
     * The date and the time labels are both drawn from the same timestamp.
     */
    private void initDateTimeInfo(long timestamp) {
        setDateInfo(timestamp);
        setTimeInfo(timestamp);
    }

    /**
     * Static so DatePickerFragment.onDateSet can refresh the labels; the local-form timestamp is
     * converted back to GMT before it reaches Calendar.
     */
    private static void setDateInfo(long timestamp) {
        /* Update date info */
        Calendar currentDate = Calendar.getInstance();
        /* Convert the local time to GMT */
        currentDate.setTimeInMillis(Common.convertLocalTimeToGMT(_context, timestamp));

        _yearTextView.setText(String.valueOf(currentDate.get(Calendar.YEAR)));

        // %tB gives the full month name in the default locale, which is then upper-cased under US
        // rules; %tA below gives the full weekday name.
        String month = String.format("%tB", currentDate).toUpperCase(Locale.US);
        _monthTextView.setText(month);

        // Calendar.DATE is the day of the month, 1 to 31.
        _dayTextView.setText(String.valueOf(currentDate.get(Calendar.DATE)));

        String dayOfWeek = String.format("%tA", currentDate);
        _dayOfWeekTextView.setText(dayOfWeek);
    }

    /**
     * Static for TimePickerFragment.onTimeSet. Unlike setDateInfo, it passes the local-form
     * timestamp straight to Common.formatTime.
     */
    private static void setTimeInfo(long timestamp) {
        /* Update time info */
        String time = Common.formatTime(_context, timestamp, false);
        _timeTextView.setText(time);
    }

    /**
     * Hides the duration panel first. If the selected label matches a label whose parallel value
     * is the breastfeeding constant, it shows duration and hides amount; any other match does the
     * reverse. With no match, duration stays hidden and amount keeps its previous visibility.
     */
    private void setCustomViews() {
        /* Duration (Hours & Minutes) should only be displayed for certain feeding scenarios */
        _durationLinearLayout.setVisibility(View.GONE);

        /* Set feeding type array options */
        String[] feedingTypeArrayOptions = _context.getResources().getStringArray(R.array.feeding_options);
        int[] feedingTypeArrayValues = _context.getResources().getIntArray(R.array.feeding_values);

        String subType = (String) _subTypeSpinner.getSelectedItem();
        int arraySize = feedingTypeArrayValues.length;
        // The loop is bounded by the values array but also indexes the options array, so both must
        // have the same length.
        for(int i=0; i<arraySize; i++) {
            if(subType.equals(feedingTypeArrayOptions[i])) {
                if(Constants.ACTIVITY_SUB_TYPE_BREASTFEEDING == feedingTypeArrayValues[i]) {
                    _durationLinearLayout.setVisibility(View.VISIBLE);
                    _amountLinearLayout.setVisibility(View.GONE);
                } else {
                    _durationLinearLayout.setVisibility(View.GONE);
                    _amountLinearLayout.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    }

    /**
     * Maps the spinner label to its sub-type value, checks the amount for non-breastfeeding
     * entries, then inserts when _id is below 0 and updates the row otherwise.
     */
    private void saveData() {
        /* Save changes */
        String[] feedingTypeArrayOptions = _context.getResources().getStringArray(R.array.feeding_options);
        int[] feedingTypeArrayValues = _context.getResources().getIntArray(R.array.feeding_values);

        String subType = (String) _subTypeSpinner.getSelectedItem();
        // If no label matches, _subType keeps its earlier value, -1 for a new entry or the loaded
        // one when editing.
        int arraySize = feedingTypeArrayValues.length;
        for(int i=0; i<arraySize; i++) {
            if(subType.equals(feedingTypeArrayOptions[i])) {
                _subType = feedingTypeArrayValues[i];
                break;
            }
        }

        // Both stay null for breastfeeding, and nothing below reads them in that case.
        String measurementUnit = null;
        String measurementData = null;
        // Sub-type 51 records a duration and needs no measurement. All other sub-types must have a
        // measurement that is a number, which is later read with Double.parseDouble.
        if(_subType != Constants.ACTIVITY_SUB_TYPE_BREASTFEEDING) {
            // For example "4.5" parses and is kept, while "abc" or an empty box becomes null and
            // triggers the dialog below.
            measurementUnit = (String) _measurementUnitSpinner.getSelectedItem();
            measurementData = _measurementEditText.getText().toString();
            try {
                Double.parseDouble(measurementData);
            } catch(NumberFormatException e) {
                // Text that is no number, such as a lone ".", is asked for like a missing value
                measurementData = null;
            }


            // Returning here keeps the screen open with the entered values, so the user can add
            // the amount and save again.
            if(measurementData == null || measurementData.equals("")) {
                /* Display dialog alerting user that the measurement has not been set */
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(_parentActivity);
                alertDialogBuilder
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.missing_information)
                        .setMessage(R.string.missing_measurement_dialog_message)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                return;
            }
        }

        // New entries use one of two insert overloads: the duration pair for breastfeeding, or the
        // unit and amount otherwise.
        if(_id < 0) {
            Boolean isDataInserted = false;
            /* Insert new entry */
            if(_subType == Constants.ACTIVITY_SUB_TYPE_BREASTFEEDING) {
                isDataInserted = ActivitiesCommon.insertFeedingValue(_context,
                        _subType,
                        _date,
                        _hoursNumberPicker.getValue(),
                        _minutesNumberPicker.getValue(),
                        _notesEditText.getText().toString(),
                        _childId);
            } else {
                // measurementData is known to parse here, because unparseable text returned early
                // above.
                isDataInserted = ActivitiesCommon.insertFeedingValue(_context,
                        _subType,
                        _date,
                        measurementUnit,
                        Double.parseDouble(measurementData),
                        _notesEditText.getText().toString(),
                        _childId);
            }

            // On failure the screen stays open, so the user can retry without losing input.
            if(isDataInserted) {
                Toast.makeText(_context,
                        R.string.saved_successfully,
                        Toast.LENGTH_LONG).show();

                _parentActivity.finish();
            } else {
                /* Display error message */
                Toast.makeText(_context, R.string.unknown_error, Toast.LENGTH_LONG).show();
            }
        } else {
            // Only the columns of the current kind are written; a row switched between the
            // duration and amount kinds keeps its other columns as stored.
            ContentValues contentValues = new ContentValues();

            contentValues.put("sub_type", _subType);
            contentValues.put("date", _date);
            if(_subType == Constants.ACTIVITY_SUB_TYPE_BREASTFEEDING) {
                contentValues.put("duration_hours", _hoursNumberPicker.getValue());
                contentValues.put("duration_minutes", _minutesNumberPicker.getValue());
            } else {
                contentValues.put("unit", measurementUnit);
                contentValues.put("data", Double.parseDouble(measurementData));
            }
            contentValues.put("note", _notesEditText.getText().toString());
            // The saved child is _childId, which came from the arguments or the loaded row.
            contentValues.put("child", _childId);

            // The row is updated by its _id, and the screen closes only when updateValues reports
            // success.
            if(ActivitiesCommon.updateValues(_context, contentValues, _id)) {
                /* Display success message */
                Toast.makeText(_context,
                        R.string.saved_successfully,
                        Toast.LENGTH_LONG).show();

                _parentActivity.finish();
            } else {
                /* Display error message */
                Toast.makeText(_context, R.string.unknown_error, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Starts the Async Task that loads the data item.
     */
    private void loadDataItem() {
        if(_id < 0) {
            Log.w(_context, "FeedingFragment.loadDataItem() Item Id is null. Exiting...");
        } else {
            // Loading runs on a background thread; the views are filled in onPostExecute.
            new LoadDataAsyncTask().execute();
        }
    }

    /**
     * Reads the activities row whose _id matches into the instance fields. With no match the
     * fields keep their defaults, and on any exception the failure is logged and the fields keep
     * whatever was read before it.
     */
    private void loadData() {
        Cursor cursor = null;

        try {
            String[] projection = null;
            String selection = "_id=?";
            String[] selectionArgs = new String[] {String.valueOf(_id)};
            String sortOrder = null;

            // A null projection returns every column, so all the column names read below are
            // available.
            cursor = _context.getContentResolver().query(
                    ActivitiesDBConstants.CONTENT_URI_ACTIVITIES,
                    projection,
                    selection,
                    selectionArgs,
                    sortOrder);

            // Only the first row is read; the selection is on _id, so at most one row is expected.
            if(cursor.moveToFirst()) {
                /* Date */
                _date = cursor.getLong(cursor.getColumnIndex("date"));

                /* Sub-type */
                _subType = cursor.getInt(cursor.getColumnIndex("sub_type"));

                /* Duration */
                _durationHours = cursor.getInt(cursor.getColumnIndex("duration_hours"));
                _durationMinutes = cursor.getInt(cursor.getColumnIndex("duration_minutes"));

                /* Measurement */
                _measurementUnit = cursor.getString(cursor.getColumnIndex("unit"));
                _measurement = cursor.getDouble(cursor.getColumnIndex("data"));

                /* Notes */
                _notes = cursor.getString(cursor.getColumnIndex("note"));

                /* Child, unless one was picked in the action bar */
                if (!getArguments().getBoolean("child_picked")) {
                    // When the user already picked a child in the action bar, that choice wins
                    // over the stored child.
                    _childId = cursor.getLong(cursor.getColumnIndex("child"));
                }
            }

            // The cursor is closed on the normal path here and in the catch block on failure.
            cursor.close();
        } catch(Exception e) {
            Log.e(_context, "FeedingFragment.loadData() ERROR: " + e.toString());
            if(cursor != null) cursor.close();
        }
    }


    /**
     * Display the Date Picker dialog fragment
     */
    private void displayDatePicker() {
        // A new dialog fragment is created each time and shown on the parent's support fragment
        // manager under the tag "datePicker".
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(_parentActivity.getSupportFragmentManager(), "datePicker");
    }

    /**
     * Date Picker dialog box fragment
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        /**
         * The dialog starts at the date held in the static _date. Calendar.MONTH is zero-based, as
         * DatePickerDialog expects, so month needs no adjustment.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            /* Use the selected date as the default date in the picker */
            final Calendar c = Calendar.getInstance();
            /* Convert the local time to GMT */
            c.setTimeInMillis(Common.convertLocalTimeToGMT(_context, _date));
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            /* Create a new instance of DatePickerDialog and return it */
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
            datePickerDialog.setIcon(R.drawable.ic_calendar);
            datePickerDialog.setTitle(R.string.date);

            return datePickerDialog;
        }

        /**
         * Keeps the time of day from the current _date and replaces only year, month and day, so
         * 14:30 on 3 May becomes 14:30 on 10 June after picking 10 June. Only the date labels are
         * redrawn.
         */
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            /* Update the new date info */
            Calendar currentDate = Calendar.getInstance();
            /* Convert the local time to GMT */
            currentDate.setTimeInMillis(Common.convertLocalTimeToGMT(_context, _date));
            // The zero-based month from the dialog goes straight back into Calendar.MONTH.
            currentDate.set(Calendar.YEAR, year);
            currentDate.set(Calendar.MONTH,  month);
            currentDate.set(Calendar.DATE, day);
            /* Convert GMT to the local time zone */
            _date = Common.convertGMTToLocalTime(_context, currentDate.getTimeInMillis());

            // The static _date is what saveData stores, so the new date is used on the next save.
            setDateInfo(_date);
        }
    }

    /**
     * The time dialog is created the same way as the date dialog, under the tag "timePicker".
     */
    private void displayTimePicker() {
        DialogFragment newFragment = new TimePickerFragment();
        newFragment.show(_parentActivity.getSupportFragmentManager(), "timePicker");
    }

    /**
     * Time Picker dialog box fragment
     */
    public static class TimePickerFragment extends DialogFragment
            implements TimePickerDialog.OnTimeSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            /* Use the selected time as the default time in the picker */
            final Calendar c = Calendar.getInstance();
            /* Convert the local time to GMT */
            c.setTimeInMillis(Common.convertLocalTimeToGMT(_context, _date));
            // HOUR_OF_DAY runs from 0 to 23, and the dialog shows 12- or 24-hour format from the
            // system setting.
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            /* Create a new instance of TimePickerDialog and return it */
            TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(),
                    this,
                    hour,
                    minute,
                    DateFormat.is24HourFormat(getActivity()));
            timePickerDialog.setIcon(R.drawable.ic_clock_large);
            timePickerDialog.setTitle(R.string.time);

            return timePickerDialog;
        }

        /**
         * Keeps the date, seconds and milliseconds from the current _date and replaces only the
         * hour and minute, then redraws just the time label.
         */
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            /* Update the new time info */
            Calendar currentTime = Calendar.getInstance();
            /* Convert the local time to GMT */
            currentTime.setTimeInMillis(Common.convertLocalTimeToGMT(_context, _date));
            currentTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
            currentTime.set(Calendar.MINUTE, minute);
            /* Convert GMT to the local time zone */
            _date = Common.convertGMTToLocalTime(_context, currentTime.getTimeInMillis());

            setTimeInfo(_date);
        }
    }
}
