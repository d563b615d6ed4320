/*
 * Shows one diary entry for adding, editing or viewing, chosen by the diary_intent_key argument
 * together with the entry's _id. onActivityCreated binds the views, builds the child list with a
 * leading "no child" entry and wires the click handlers. An add starts at the current time, while
 * edit and view load the row on a background task and fill the views once it finishes. The entry
 * date lives in static fields shared with the two static nested picker dialogs, which rewrite it
 * and refresh the static date and time views. Save inserts or updates the row through DiaryCommon
 * and then finishes the host activity.
 */
package com.zalvador.trial.diary;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zalvador.trial.R;
import com.zalvador.trial.children.Child;
import com.zalvador.trial.children.ChildrenCommon;
import com.zalvador.trial.common.Common;
import com.zalvador.trial.db.diary.DiaryDBConstants;
import com.zalvador.trial.log.Log;

import java.util.Calendar;
import java.util.Locale;

public class DiaryEntryFragment extends Fragment {
	// Layout items
	private static Context _context = null;
	/**
	 * These views are static and are written by the static setDateInfo and setTimeInfo, which the
	 * nested picker dialogs call, so every instance of this fragment shares one set of date and
	 * time views.
	 */
	private static TextView _dayTextView = null;
	private static TextView _dayOfWeekTextView = null;
	private static TextView _monthTextView = null;
	private static TextView _yearTextView = null;
	private static TextView _timeTextView = null;
	/**
	 * The entry timestamp is kept in the form Common.convertGMTToLocalTime returns; it is static
	 * so the nested picker dialogs can read and replace it, and saveEntry writes it unchanged to
	 * the "date" column.
	 */
	private static long _date = 0;
	private DiaryEntryFragmentActivity _parentActivity = null;
	private View _view = null;
	private ProgressBar _progressBar = null;
	private RelativeLayout _contentRelativeLayout = null;
	private LinearLayout _dateLinearLayout = null;
	private TextView _childTextView = null;
	private EditText _titleEditText = null;
	private EditText _entryEditText = null;
	private TextView _titleTextView = null;
	private TextView _entryTextView = null;
	private Button _cancelButton = null;
	private Button _saveButton = null;
	private View _buttonVerticalDivider = null;
	// Intent extras
	private String _intentType = null;
	// Data items
	private long _id = -1;
	private String _title = null;
	private String _entry = null;
	/**
	 * -1 means no child is tagged; new entries keep -1 until a child is picked, and index 0 of
	 * _childrenArray also carries -1.
	 */
	private long _childId = -1;
	// Misc
	Child[] _childrenArray = null;

	// DatePicker Dialog fragment
	public static class DatePickerFragment extends DialogFragment
			implements DatePickerDialog.OnDateSetListener {

		/**
		 * Runs when the picker is shown, so it always opens on whatever _date holds at that
		 * moment, including changes made by an earlier pick.
		 */
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the entry's current date as the default date in the picker
			Calendar calendar = Calendar.getInstance();

			// The stored value is converted back before a Calendar reads it, so the fields shown
			// match what setDateInfo displays.
			calendar.setTimeInMillis(Common.convertLocalTimeToGMT(_context,
					_date));

			final int year = calendar.get(Calendar.YEAR);
			final int month = calendar.get(Calendar.MONTH);
			final int day = calendar.get(Calendar.DAY_OF_MONTH);

			// Create a new instance of DatePickerDialog and return it
			DatePickerDialog datePickerDialog = new DatePickerDialog(
					getActivity(), this, year, month, day);

			datePickerDialog.setIcon(R.drawable.ic_calendar);
			datePickerDialog.setTitle(R.string.date);

			return datePickerDialog;
		}

		/**
		 * Only year, month and day are replaced; the hour and minute survive, so an entry at 14:30
		 * on 3 May moved to 10 June stays at 14:30. The picker's month is zero-based like
		 * Calendar.MONTH, so it is set directly.
		 */
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// Apply the chosen date to the entry, keeping its time
			Calendar calendar = Calendar.getInstance();

			calendar.setTimeInMillis(Common.convertLocalTimeToGMT(_context,
					_date));

			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, month);
			calendar.set(Calendar.DAY_OF_MONTH, day);

			// Converting back keeps _date in the same stored form that loadDiaryEntry reads and
			// saveEntry writes.
			_date = Common.convertGMTToLocalTime(_context,
					calendar.getTimeInMillis());

			// Only the date views are refreshed here; the time is untouched, so its view stays
			// correct.
			DiaryEntryFragment.setDateInfo(_date);
		}
	}

	// TimePicker Dialog fragment
	public static class TimePickerFragment extends DialogFragment implements
			TimePickerDialog.OnTimeSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the entry's current time as the default values for the picker
			Calendar calendar = Calendar.getInstance();

			calendar.setTimeInMillis(Common.convertLocalTimeToGMT(_context,
					_date));

			// HOUR_OF_DAY gives 0 to 23, which is what TimePickerDialog takes whether or not it
			// displays a 24-hour clock.
			final int hour = calendar.get(Calendar.HOUR_OF_DAY);
			final int minute = calendar.get(Calendar.MINUTE);

			// Create a new instance of TimePickerDialog and return it
			TimePickerDialog timePickerDialog = new TimePickerDialog(
					getActivity(), this, hour, minute,
					DateFormat.is24HourFormat(getActivity()));

			timePickerDialog.setIcon(R.drawable.ic_clock_large);
			timePickerDialog.setTitle(R.string.time);

			return timePickerDialog;
		}

		/**
		 * Only hour and minute are replaced; day, month, year, seconds and milliseconds already in
		 * _date are kept.
		 */
		public void onTimeSet(TimePicker view, int hour, int minute) {
			// Apply the chosen time to the entry, keeping its date
			Calendar calendar = Calendar.getInstance();

			calendar.setTimeInMillis(Common.convertLocalTimeToGMT(_context,
					_date));

			calendar.set(Calendar.HOUR_OF_DAY, hour);
			calendar.set(Calendar.MINUTE, minute);

			_date = Common.convertGMTToLocalTime(_context,
					calendar.getTimeInMillis());

			DiaryEntryFragment.setTimeInfo(_date);
		}
	}

	/**
	 * Reads the mode and row id from the arguments; with no arguments _intentType stays null and
	 * _id stays -1.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Get incoming arguments
		Bundle arguments = getArguments();

		if (arguments != null) {
			_intentType = arguments.getString("diary_intent_key", null);

			_id = arguments.getLong("_id", -1);
		}

		// Inflate the layout for this fragment
		_view = inflater.inflate(R.layout.diary_entry_fragment, null);
		return _view;
	}

	/**
	 * setupLayoutItems must run before setupButtons and the mode branch, since both use the views
	 * it looks up, and initChildrenArray must run before setChildTag, which searches that array.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		_parentActivity = (DiaryEntryFragmentActivity) getActivity();
		_context = _parentActivity;

		setupLayoutItems();
		initChildrenArray();
		setupButtons();

		// Requires a non-null diary_intent_key; a missing one makes this call throw.
		if (_intentType.equals("add")) {
			// New entries start at the current date and time
			_date = Common.convertGMTToLocalTime(_context,
					System.currentTimeMillis());

			// Init date info
			initDateTimeInfo(_date);
			_progressBar.setVisibility(View.GONE);
			_contentRelativeLayout.setVisibility(RelativeLayout.VISIBLE);

			// _childId is still -1 here, so the child label shows the tag prompt.
			setChildTag(_childId);
		} else {
			// With _id of -1 nothing is loaded; edit and view both start the same task, and the
			// mode is told apart later in onPostExecute.
			if (_id > -1) {
				if (_intentType.equals("edit")) {
					// Retrieve existing entry data
					new LoadDiaryEntryAsyncTask().execute();
				} else { // _intentType.equals("view")
					// Retrieve existing entry data
					new LoadDiaryEntryAsyncTask().execute();
				}
			}
		}
	}

	private void setupLayoutItems() {
		_progressBar = (ProgressBar) _view.findViewById(R.id.progress_bar);
		_contentRelativeLayout = (RelativeLayout) _view
				.findViewById(R.id.content_relative_layout);
		_dayTextView = (TextView) _view.findViewById(R.id.day);
		_dayOfWeekTextView = (TextView) _view.findViewById(R.id.day_of_week);
		_monthTextView = (TextView) _view.findViewById(R.id.month);
		_yearTextView = (TextView) _view.findViewById(R.id.year);
		_dateLinearLayout = (LinearLayout) _view
				.findViewById(R.id.date_linear_layout);
		_timeTextView = (TextView) _view.findViewById(R.id.time);
		_childTextView = (TextView) _view.findViewById(R.id.child_text_view);
		_titleEditText = (EditText) _view.findViewById(R.id.title_edit_text);
		_entryEditText = (EditText) _view.findViewById(R.id.entry_edit_text);
		_titleTextView = (TextView) _view.findViewById(R.id.title_text_view);
		_entryTextView = (TextView) _view.findViewById(R.id.entry_text_view);
		_buttonVerticalDivider = _view.findViewById(R.id.button_vertical_divider);
		_cancelButton = (Button) _view.findViewById(R.id.cancel_button);
		_saveButton = (Button) _view.findViewById(R.id.save_button);
	}

	private void setupButtons() {
		// In view mode no click listeners are attached, so date, time and child cannot be changed,
		// and the clickable backgrounds are swapped for a transparent one.
		if (_intentType.equals("view")) {
			_saveButton.setVisibility(View.GONE);
			_cancelButton.setVisibility(View.GONE);
			_buttonVerticalDivider.setVisibility(View.GONE);

			_dateLinearLayout.setBackgroundResource(R.drawable.transparent);
			_timeTextView.setBackgroundResource(R.drawable.transparent);
			_childTextView.setBackgroundResource(R.drawable.transparent);
		} else {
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

			_childTextView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Common.customPerformHapticFeedback(_context, HapticFeedbackConstants.VIRTUAL_KEY);
					displayChildPickerDialog();
				}
			});

			// Cancel finishes the activity without writing anything.
			_cancelButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Common.customPerformHapticFeedback(_context, HapticFeedbackConstants.VIRTUAL_KEY);
					_parentActivity.finish();
				}
			});

			_saveButton.setText(R.string.save);
			_saveButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Common.customPerformHapticFeedback(_context, HapticFeedbackConstants.VIRTUAL_KEY);
					saveEntry();
				}
			});
		}
	}

	private void initDateTimeInfo(long timestamp) {
		// Set date info
		setDateInfo(timestamp);

		// Set time info
		setTimeInfo(timestamp);
	}

	/**
	 * %tB and %tA format the full month and weekday names in the default locale; the month is then
	 * upper-cased with US rules, so for example May shows as MAY.
	 */
	private static void setDateInfo(long timestamp) {
		Calendar calendar = Calendar.getInstance();

		calendar.setTimeInMillis(Common.convertLocalTimeToGMT(_context,
				timestamp));
		_yearTextView.setText(String.valueOf(calendar.get(Calendar.YEAR)));
		_monthTextView.setText(String.format("%tB", calendar).toUpperCase(
				Locale.US));
		_dayTextView.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
		_dayOfWeekTextView.setText(String.format("%tA", calendar));
	}

	private static void setTimeInfo(long timestamp) {
		// The stored timestamp is handed to Common.formatTime without the GMT conversion
		// setDateInfo applies.
		_timeTextView.setText(Common.formatTime(_context, timestamp, false));
	}

	/**
	 * Both the edit fields and the read-only text views get the text; onPostExecute then decides
	 * which pair is visible.
	 */
	private void setEntryInfo() {
		_titleEditText.setText(_title);
		_entryEditText.setText(_entry);

		_titleTextView.setText(_title);
		_entryTextView.setText(_entry);

		// Init child tag
		setChildTag(_childId);
	}

	/**
	 * Only reachable from the save button, which exists in add and edit modes; after either branch
	 * the activity finishes whether or not the write worked.
	 */
	private void saveEntry() {
		if (_intentType.equals("add")) {
			// Add entry to database
			DiaryCommon.insertValue(_context, _date,
					_titleEditText.getText().toString(),
					_entryEditText.getText().toString(), _childId);
		} else {
			// Edit existing entry
			ContentValues contentValues = new ContentValues();
			// The keys are the same column names loadDiaryEntry reads back.
			contentValues.put("date", _date);
			contentValues.put("title", _titleEditText
					.getText().toString());
			contentValues.put("entry", _entryEditText
					.getText().toString());
			contentValues.put("child",
					_childId);

			DiaryCommon.updateValues(_context, contentValues, _id);
		}

		_parentActivity.finish();
	}

	/**
	 * Builds the list the child picker shows: index 0 is a Child with id -1 meaning no child,
	 * followed by the stored children, so with two children the array has three elements and
	 * picking index 2 selects the second child. When getChildren returns null only the id -1 entry
	 * remains.
	 */
	private void initChildrenArray() {
		// Get list of children
		_childrenArray = ChildrenCommon.getChildren(_context);

		if (_childrenArray != null) {
			Child[] customChildArray = new Child[_childrenArray.length + 1];

			customChildArray[0] = new Child(_context, -1);

			for (int i = 0, size = _childrenArray.length; i < size; i++) {
				customChildArray[i + 1] = _childrenArray[i];
			}

			_childrenArray = customChildArray;
		} else {
			_childrenArray = new Child[1];
			_childrenArray[0] = new Child(_context, -1);
		}
	}

	/**
	 * The search compares the field _childId; callers pass that same field. When no child has that
	 * id, the label keeps its previous text.
	 */
	private void setChildTag(long id) {
		if (_childId >= 0) {
			for (int i = 0, size = _childrenArray.length; i < size; i++) {
				if (_childId == _childrenArray[i].getId()) {
					_childTextView.setText(_childrenArray[i].getFirstName());

					break;
				}
			}
		} else {
			_childTextView.setText(R.string.tag_child);
		}
	}

	/**
	 * Names are copied in array order, so the dialog's position maps straight back to
	 * _childrenArray; choosing position 0 sets _childId to -1 and the label returns to the tag
	 * prompt.
	 */
	private void displayChildPickerDialog() {
		String[] childrenTextArray = new String[_childrenArray.length];

		for (int i = 0, size = _childrenArray.length; i < size; i++) {
			childrenTextArray[i] = _childrenArray[i].getFirstName();
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.tag_child);
		builder.setItems(childrenTextArray,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						_childId = _childrenArray[which].getId();
						setChildTag(_childId);
						dialog.dismiss();
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Called from the background task; it fills _date, _title, _entry and _childId, which
	 * onPostExecute then reads on the UI thread.
	 */
	private void loadDiaryEntry() {
		// init variables
		String[] projection = null;
		String selection = null;
		String[] selectionArgs = null;
		String sortOrder = null;

		Cursor cursor = null;

		try {
			projection = null; // return all columns
			selection = "_id=?";
			// The row id is bound as a selection argument rather than built into the query text.
			selectionArgs = new String[] { String.valueOf(_id) };
			sortOrder = null;

			cursor = _context.getContentResolver().query(
					DiaryDBConstants.CONTENT_URI_DIARY, projection, selection,
					selectionArgs, sortOrder);

			// When no row matches, the fields keep their earlier values, so _date stays at 0 and
			// the title and body stay null.
			if (cursor.moveToFirst()) {
				_date = cursor.getLong(cursor
						.getColumnIndex("date"));
				_title = cursor.getString(cursor
						.getColumnIndex("title"));
				_entry = cursor.getString(cursor
						.getColumnIndex("entry"));
				_childId = cursor.getLong(cursor
						.getColumnIndex("child"));
			}

			cursor.close();
		} catch (Exception e) {
			Log.e(_context, "DiaryEntryActivity.loadDiaryEntry() ERROR: "
					+ e.toString());

			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private void displayDatePicker() {
		DialogFragment newFragment = new DatePickerFragment();
		newFragment.show(_parentActivity.getSupportFragmentManager(),
				"datePicker");
	}

	private void displayTimePicker() {
		DialogFragment dialogFragment = new TimePickerFragment();
		dialogFragment.show(_parentActivity.getSupportFragmentManager(),
				"timePicker");
	}

	/**
	 * onPreExecute hides the content behind the progress bar; doInBackground always returns true
	 * and onPostExecute ignores it, showing whatever loadDiaryEntry left in the fields.
	 */
	private class LoadDiaryEntryAsyncTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			_progressBar.setVisibility(View.VISIBLE);
			_contentRelativeLayout.setVisibility(RelativeLayout.INVISIBLE);
		}

		@Override
		protected Boolean doInBackground(Void... args) {
			// Retrieve existing entry data
			loadDiaryEntry();

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Init date info
			initDateTimeInfo(_date);

			// Set entry info
			setEntryInfo();

			// View mode shows read-only text views and edit mode shows the editable fields.
			if (_intentType.equals("view")) {
				_titleEditText.setVisibility(View.GONE);
				_entryEditText.setVisibility(View.GONE);

				_titleTextView.setVisibility(View.VISIBLE);
				_entryTextView.setVisibility(View.VISIBLE);
			} else {
				_titleEditText.setVisibility(View.VISIBLE);
				_entryEditText.setVisibility(View.VISIBLE);

				_titleTextView.setVisibility(View.GONE);
				_entryTextView.setVisibility(View.GONE);
			}

			_progressBar.setVisibility(View.GONE);
			_contentRelativeLayout.setVisibility(RelativeLayout.VISIBLE);
		}
	}
}
