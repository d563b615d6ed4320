/*
 * Builds a summary screen with four sections: four running timers, the newest reminders with an
 * active alarm, the newest diaper, feeding and sleep activities, and the newest diary entries. The
 * child id comes from the fragment arguments in onCreateView. onActivityCreated then sets the
 * title, caches view references, builds the timers and fills the three list sections from
 * content-provider queries. A Chronometer started in onResume and stopped in onPause refreshes the
 * timer texts on each tick. Each list is capped by a count stored as a string in default shared
 * preferences, has dividers between rows, and shows a clickable placeholder when the query returns
 * no rows.
 */
package com.zalvador.trial.summary;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvador.trial.BaseFragmentActivity;
import com.zalvador.trial.R;
import com.zalvador.trial.activities.daily.DailyActivity;
import com.zalvador.trial.activities.daily.DiaperFragmentActivity;
import com.zalvador.trial.activities.daily.FeedingFragmentActivity;
import com.zalvador.trial.activities.daily.SleepFragmentActivity;
import com.zalvador.trial.children.ChildrenCommon;
import com.zalvador.trial.common.Common;
import com.zalvador.trial.common.Constants;
import com.zalvador.trial.db.activities.ActivitiesDBConstants;
import com.zalvador.trial.db.diary.DiaryDBConstants;
import com.zalvador.trial.db.reminders.RemindersDBConstants;
import com.zalvador.trial.diary.DiaryEntry;
import com.zalvador.trial.diary.DiaryEntryFragmentActivity;
import com.zalvador.trial.log.Log;
import com.zalvador.trial.reminders.Reminder;
import com.zalvador.trial.reminders.ReminderFragmentActivity;
import com.zalvador.trial.timers.Timer;

import java.util.Calendar;

public class SummaryFragment extends Fragment {
	
	/**
	 * Set in onActivityCreated to the same object as _parentActivity and null before that, so
	 * every helper that uses it must run after that point.
	 */
	private Context _context = null;
	private BaseFragmentActivity _parentActivity = null;
	private SharedPreferences _preferences = null;
	
	/**
	 * Root view inflated in onCreateView; every view lookup in this fragment is made through it.
	 */
	private View _view = null;
	
	/**
	 * Looked up again and started on every onResume; onPause stops it, so ticks only arrive while
	 * the fragment is resumed.
	 */
	private Chronometer _chronometer = null;
	/**
	 * Stays -1 when the fragment has no arguments or no "child_id" key; it is passed unchanged to
	 * each Timer.
	 */
	private long _childId = -1L;
	
	//Layout 
	private LinearLayout _timersLayout = null;
	/**
	 * Section containers that the setup methods empty and then refill with inflated rows.
	 */
	private LinearLayout _remindersLayout = null;
	private LinearLayout _dailyActivitiesLayout = null;
	private LinearLayout _diaryLayout = null;
	
	//title dividers
	private View _timersTitleDivider = null;
	/**
	 * Divider views that setupLayoutButtons colours; they are never hidden.
	 */
	private View _remindersTitleDivider = null;
	private View _dailyActivitiesTitleDivider = null;
	private View _diaryTitleDivider = null;
	
	//timer     
	private LinearLayout _diaperTimerLinearLayout = null;
	/**
	 * Row containers for each timer; their child views are looked up inside these rows rather than
	 * in the whole view.
	 */
	private LinearLayout _feedingTimerLinearLayout = null;
	private LinearLayout _sleepTimerLinearLayout = null;
	private LinearLayout _customTimerLinearLayout = null;
	
	//timer text views
	private TextView _diaperHoursTextView = null; 
	/**
	 * Hours and "mm:ss" texts that updateTimerTextView rewrites on each tick while the matching
	 * timer is active.
	 */
	private TextView _diaperMinutesSecondsTextView = null;
	private TextView _feedingHoursTextView = null; 
	private TextView _feedingMinutesSecondsTextView = null;
	private TextView _sleepHoursTextView = null; 
	private TextView _sleepMinutesSecondsTextView = null;
	private TextView _customHoursTextView = null; 
						
	private TextView _customMinutesSecondsTextView = null;
	
	/**
	 * Alarm icons whose visibility is set once in initAlarmViews from each timer's alarm flag.
	 */
	private ImageView _diaperAlarmImageView = null;
	private ImageView _feedingAlarmImageView = null;
	private ImageView _sleepAlarmImageView = null;
	private ImageView _customAlarmImageView = null;
	
	/**
	 * Built in setupTimers and read on every chronometer tick, so setupTimers must run before the
	 * chronometer starts.
	 */
	private Timer _diaperTimer = null;
	private Timer _feedingTimer = null;
	private Timer _sleepTimer = null;
	private Timer _customTimer = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// getArguments returns null when the fragment was created without a bundle, so the null
		// check keeps the default child id.
		Bundle extras = getArguments();
		if (extras != null) {
			_childId = extras.getLong("child_id", -1L);
		}	
		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		_view = inflater.inflate(R.layout.summary_fragment, container, false);
		return _view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The cast requires the host activity to be a BaseFragmentActivity; any other host fails
		// here with a ClassCastException.
		_parentActivity = (BaseFragmentActivity)this.getActivity();
		_context = _parentActivity;
		
		_preferences = PreferenceManager.getDefaultSharedPreferences(_context);
		// Runs before any section is filled, so every text set below comes after this call.
		Common.setApplicationLanguage(_context, _parentActivity);
		
		//load UI
		setupActionBar();
		// initLayoutItems must come before setupLayoutButtons and setupTimers, because both
		// dereference the view fields it assigns.
		initLayoutItems();
		setupLayoutButtons();
		
		//load the timers
		setupTimers();
		
		//load the latest reminders
		setupReminders();
		
		//load the latest daily activities
		setupDailyActivities();
		
		//load the diary entries
		setupDiaryEntries();
	}

	
	@Override
	public void onResume() {
		// onResume comes after onActivityCreated, so the timers already exist when the first tick
		// calls updateTimerTextViews.
		super.onResume();
		//Set up the chronometer to change the text displayed by the timer (1 per second).
		setupChronometer();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Stopping the chronometer stops the tick callbacks, so the timer texts are not updated
		// while the fragment is paused.
		if (_chronometer != null) {
			_chronometer.stop();
		}
	}
	
	
	//////////////////////////////////////////
	//       Activity specific methods
	//////////////////////////////////////////
	
	//UI
	
	
	private void setupActionBar() {
		ActionBar actionBar = _parentActivity.getActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		
		// The title is chosen by whether any child has been added: the plain summary title when
		// none has, otherwise the "summary for" title.
		if (!ChildrenCommon.hasAddedChildren(_context)) {
			actionBar.setTitle(R.string.summary);
		} else {
			actionBar.setTitle(R.string.summary_for);
		}
	}

	private void initLayoutItems() {
		// Row containers are found first, and then each row's hours, minutes/seconds and alarm
		// views are searched for inside that row.
		_timersLayout = (LinearLayout)_view.findViewById(R.id.timers_layout);
		_timersTitleDivider = _view.findViewById(R.id.timers_horizontal_divider);
		
		//timer text view containers (rows)
		_diaperTimerLinearLayout = (LinearLayout)_view.findViewById(R.id.diaper_timer_row);
		
		//timer text views
		_diaperHoursTextView = (TextView)_diaperTimerLinearLayout.findViewById(R.id.diaper_hours);
		_diaperMinutesSecondsTextView = (TextView)_diaperTimerLinearLayout.findViewById(R.id.diaper_minutes_seconds);
		_diaperAlarmImageView = (ImageView)_diaperTimerLinearLayout.findViewById(R.id.diaper_alarm_image_view);
		
		_feedingTimerLinearLayout = (LinearLayout)_view.findViewById(R.id.feeding_timer_row);
		_feedingHoursTextView = (TextView)_feedingTimerLinearLayout.findViewById(R.id.feeding_hours);
		_feedingMinutesSecondsTextView = (TextView)_feedingTimerLinearLayout.findViewById(R.id.feeding_minutes_seconds);
		_feedingAlarmImageView = (ImageView)_feedingTimerLinearLayout.findViewById(R.id.feeding_alarm_image_view);
		
		_sleepTimerLinearLayout = (LinearLayout)_view.findViewById(R.id.sleep_timer_row);
		_sleepHoursTextView = (TextView)_sleepTimerLinearLayout.findViewById(R.id.sleep_hours);
		_sleepMinutesSecondsTextView = (TextView)_sleepTimerLinearLayout.findViewById(R.id.sleep_minutes_seconds);
		_sleepAlarmImageView = (ImageView)_sleepTimerLinearLayout.findViewById(R.id.sleep_alarm_image_view);
		
		_customTimerLinearLayout = (LinearLayout)_view.findViewById(R.id.custom_timer_row);
		_customHoursTextView = (TextView)_customTimerLinearLayout.findViewById(R.id.custom_hours);
		_customMinutesSecondsTextView = (TextView)_customTimerLinearLayout.findViewById(R.id.custom_minutes_seconds);
		_customAlarmImageView = (ImageView)_customTimerLinearLayout.findViewById(R.id.custom_alarm_image_view);
		
		_remindersLayout = (LinearLayout)_view.findViewById(R.id.reminders_layout);
		_remindersTitleDivider = _view.findViewById(R.id.reminders_horizontal_divider);
		
		_dailyActivitiesLayout = (LinearLayout)_view.findViewById(R.id.daily_activities_layout);
		_dailyActivitiesTitleDivider = _view.findViewById(R.id.daily_activities_horizontal_divider);
		
		_diaryLayout = (LinearLayout)_view.findViewById(R.id.diary_layout);//diary
		_diaryTitleDivider = _view.findViewById(R.id.diary_horizontal_divider);
	}
	
	private void setupLayoutButtons() {
		// All four section dividers get the same holo dark blue colour.
		_timersTitleDivider.setBackgroundColor(_context.getResources().getColor(android.R.color.holo_blue_dark));
		_remindersTitleDivider.setBackgroundColor(_context.getResources().getColor(android.R.color.holo_blue_dark));
		_dailyActivitiesTitleDivider.setBackgroundColor(_context.getResources().getColor(android.R.color.holo_blue_dark));
		_diaryTitleDivider.setBackgroundColor(_context.getResources().getColor(android.R.color.holo_blue_dark));
		
		// Here only the timers section gets a click listener; the other sections become clickable
		// only through their rows or through the empty placeholder.
		_timersLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//switch to the timers content
				_parentActivity.setContentFragment(Common.getContentFragment(_context, Constants.FRAGMENT_TIMERS), Constants.FRAGMENT_TIMERS);

			}
		});
	}

	
	//Timer methods
	
	
	private void setupTimers() {
		//timer types: 100 diaper, 200 feeding, 300 sleep, 400 custom
		_diaperTimer = new Timer(_context, Constants.TIMER_TYPE_DIAPER, _childId);
		// Each timer is built from its type constant and the same child id. initAlarmViews is
		// called last because it reads the alarm flag of all four timers.
		_feedingTimer = new Timer(_context, Constants.TIMER_TYPE_FEEDING, _childId);
		_sleepTimer = new Timer(_context, Constants.TIMER_TYPE_SLEEP, _childId);
		_customTimer = new Timer(_context, Constants.TIMER_TYPE_CUSTOM, _childId);
		initAlarmViews();
		
	}

	/**
	 * Set up the timers to show/hide their alarms if they have them active.
	 */
	private void initAlarmViews() {
		// INVISIBLE rather than GONE keeps the icon's space in the row, so the timer texts do not
		// shift when an alarm is off.
		_diaperAlarmImageView.setVisibility((_diaperTimer.getAlarmActive()) ? View.VISIBLE : View.INVISIBLE);
		_feedingAlarmImageView.setVisibility((_feedingTimer.getAlarmActive()) ? View.VISIBLE : View.INVISIBLE);
		_sleepAlarmImageView.setVisibility((_sleepTimer.getAlarmActive()) ? View.VISIBLE : View.INVISIBLE);
		_customAlarmImageView.setVisibility((_customTimer.getAlarmActive()) ? View.VISIBLE : View.INVISIBLE);
	}
	
	
	private void setupChronometer() {
		// setOnChronometerTickListener replaces any earlier listener, so repeated resumes do not
		// stack callbacks. The chronometer serves only as a once-per-second trigger for
		// updateTimerTextViews.
		_chronometer = (Chronometer)_view.findViewById(R.id.chronometer);
		_chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
			
			@Override
			public void onChronometerTick(Chronometer chronometer) {
				updateTimerTextViews();
			}
		});
		_chronometer.start();
		
	}
	
	private void updateTimerTextViews() {
		// Inactive timers are skipped, so their texts keep whatever was last written to them.
		if (_diaperTimer.getActive()) {
			updateTimerTextView(_diaperTimer, _diaperTimerLinearLayout, _diaperHoursTextView, _diaperMinutesSecondsTextView);
		}
		if (_feedingTimer.getActive()) {
			updateTimerTextView(_feedingTimer, _feedingTimerLinearLayout, _feedingHoursTextView, _feedingMinutesSecondsTextView);
		}
		if (_sleepTimer.getActive()) {
			updateTimerTextView(_sleepTimer, _sleepTimerLinearLayout, _sleepHoursTextView, _sleepMinutesSecondsTextView);
		}
		if (_customTimer.getActive()) {
			updateTimerTextView(_customTimer, _customTimerLinearLayout, _customHoursTextView, _customMinutesSecondsTextView);
		}
	}
	
	/**
	 * Update a timer to display the elapsed time of the timer in a given View.
	 * @param timer The timer to display
	 * @param timerLinearLayout The LinearLayout housing a given timer
	 * @param hoursTextView The hours TextView
	 * @param minutesSecondsTextView The minutes and seconds TextView
	 */
	private void updateTimerTextView(Timer timer, LinearLayout timerLinearLayout, TextView hoursTextView, TextView minutesSecondsTextView) {
		// The elapsed time is derived from the timer's base time and offset, measured against
		// SystemClock.elapsedRealtime().
		long startTime = timer.getBaseTime();
		long offsetTime = timer.getOffsetTime();
		
		long now = SystemClock.elapsedRealtime();
		
		// A base time and an offset that are both zero are treated as invalid. The timer is marked
		// inactive through setActive(false), stored back by type, logged, and given no text.
		if (startTime == 0 && offsetTime == 0) {
			timer.setActive(false);
			updateTimerAlarm(timer);
			Log.w(_context, "TimersFragment.updateTimerTextView() Timer Error. The base time & offset time cannot both be 0! Exiting...");
			return;
		}
		
		// Integer division truncates to whole seconds. Example: base 1,000,000 ms, offset 5,000
		// ms, now 4,726,500 ms gives (4,726,500 + 5,000 − 1,000,000) / 1000 = 3731 s.
		long elapsedSeconds = (now + offsetTime - startTime) / 1000L;//elapsed seconds
		
		// Hours are neither padded nor capped. Continuing the example, 3731 / 3600 = 1 hour and
		// 131 seconds remain, so the hours text is "1".
		long hours = elapsedSeconds / 3600L;
		String hoursString = String.valueOf(hours);
		elapsedSeconds -= (hours * 3600L); //remove the whole hours
		
		// 131 / 60 = 2 minutes, padded to "02".
		long minutes = elapsedSeconds / 60L; //calculate remaining minutes
		String minutesString = String.valueOf(minutes);
		minutesString = ((minutes < 10) ? "0" : "") + minutesString;
		
		// 131 % 60 = 11 seconds, so the second text shows "02:11".
		long seconds = elapsedSeconds % 60;
		String secondsString = String.valueOf(seconds);
		secondsString = ((seconds < 10) ? "0" : "") + secondsString; //should be size 2
		
		//Update minutes and seconds
		if (hoursTextView == null || minutesSecondsTextView == null) {
			//timer is running but we have no place to display the time
			timer.setActive(false);
			updateTimerAlarm(timer);
			Log.w(_context, "TimersFragment.updateTimerTextView() Layout Error. The hours, minutes or seconds TextViews are null! Exiting...");
		} else {
			hoursTextView.setText(hoursString);
			minutesSecondsTextView.setText(minutesString + ":" + secondsString);
		}	
	}
	
	
	/**
	 * Writes the given timer back into the field that matches its type; an unknown type changes
	 * nothing. No alarm view is touched here.
	 */
	private void updateTimerAlarm(Timer timer) {
		switch (timer.getType()) {
		case Constants.TIMER_TYPE_DIAPER: //diaper
			_diaperTimer = timer;
			break;
		case Constants.TIMER_TYPE_FEEDING: //feeding
			_feedingTimer = timer;
			break;
		case Constants.TIMER_TYPE_SLEEP: //sleep
			_sleepTimer = timer;
			break;
		case Constants.TIMER_TYPE_CUSTOM: //custom
			_customTimer = timer;
			break;
		default:
			break; 
		}
	}
	
	
	private void setupReminders() {
		//get the number of reminders the user wishes to view
		_remindersLayout.removeAllViews();
		Cursor reminderCursor = null;
		try {
			// The preference is stored as a string, so it is parsed here.
			int numberOfReminders = Integer.parseInt(_preferences.getString("number_of_reminders", "3"));//default to 3 for safety
			String[] columns = null; 
			// Matches rows whose alarm_active column equals "1", newest date_added first. Only the
			// first numberOfReminders rows are turned into views.
			String[] selectionArgs = {"1"};
			//Querying the database for reminders with an active alarm
			reminderCursor = _context.getContentResolver().query(
					RemindersDBConstants.CONTENT_URI_REMINDERS, 
					columns, 
					"alarm_active=?",
					selectionArgs, 
					"date_added DESC");
			
			// When the query returns null, the section stays empty apart from a warning in the
			// log.
			if (reminderCursor != null) {
				int count = 0;
				LayoutInflater inflater = _parentActivity.getLayoutInflater();
				
				while (reminderCursor.moveToNext()) {
					
					count++;
					if (count > 1) {//only add horizontal dividers between elements not after the last one
						//insert horizontal divider
						View horizontalDivider = inflater.inflate(R.layout.horizontal_divider_layout, null);
						_remindersLayout.addView(horizontalDivider);
					}
					
					// Only the id is read from the cursor; the Reminder is built from that id and
					// the context, and its getters supply the row texts.
					long id = reminderCursor.getLong(reminderCursor.getColumnIndex("_id"));
					// Declared final so the row's click listener can capture it.
					final Reminder reminderItem = new Reminder(_context, id);
					
					//prepare a new linear layout to hold the day, day of week, local alarm time, title, details for the reminder 
					LinearLayout reminderRowLinearLayout = (LinearLayout)inflater.inflate(R.layout.reminder_summary_item, null);
					    	
					//set up the views holding data
					TextView dayOfWeekTextView = (TextView)reminderRowLinearLayout.findViewById(R.id.day_of_week);
					TextView dayTextView = (TextView)reminderRowLinearLayout.findViewById(R.id.day);
					TextView localTimeTextView = (TextView)reminderRowLinearLayout.findViewById(R.id.time);
					TextView monthTextView = (TextView)reminderRowLinearLayout.findViewById(R.id.month); 
					TextView titleTextView = (TextView)reminderRowLinearLayout.findViewById(R.id.title);
					TextView descriptionTextView = (TextView)reminderRowLinearLayout.findViewById(R.id.description);
					TextView reminderTextView = (TextView)reminderRowLinearLayout.findViewById(R.id.reminder);
					
					//create a new date object for the calendar
					Calendar calendar = Calendar.getInstance();
					// The stored local alarm time goes through Common.convertLocalTimeToGMT, and
					// the same converted value feeds both the calendar and the time text.
					long dateTimeLong = Common.convertLocalTimeToGMT(_context, reminderItem.getLocalAlarmTime());
					calendar.setTimeInMillis(dateTimeLong);
					
					//set the day as an integer
					int day = calendar.get(Calendar.DAY_OF_MONTH);
					// Days below 10 get a leading zero, so 7 shows as "07".
					String dayString = day < 10 ? "0" + String.valueOf(day) : String.valueOf(day);
					dayTextView.setText(dayString);
					
					// %ta gives the abbreviated weekday and %tB the full month name, both in the
					// default locale because no Locale is passed.
					dayOfWeekTextView.setText(String.format("%ta", calendar));
					monthTextView.setText(String.format("%tB", calendar));
					
					//set the time string
					localTimeTextView.setText(Common.formatTime(_context, dateTimeLong, true));
					
					titleTextView.setText(reminderItem.getTitle());
					descriptionTextView.setText(reminderItem.getDescription());	
					reminderTextView.setText(reminderItem.getReminderText());
					
					//set background
					reminderRowLinearLayout.setBackgroundResource(R.drawable.item_background_holo_dark);
					// A tap opens the reminder screen with the reminder's id under the "_id"
					// extra.
					reminderRowLinearLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(_context, ReminderFragmentActivity.class);
							intent.putExtra("_id", reminderItem.getId()); 
							startActivity(intent);
						}
					});
					
					_remindersLayout.addView(reminderRowLinearLayout);
					
					// The limit is checked after a row is added, so at least one row appears
					// whenever the cursor has data. With a preference of "0", the first row is
					// added, count becomes 1 >= 0, and the loop stops.
					if (count >= numberOfReminders) {
						break;
					}
				}
				
				// count is 0 only when the cursor had no rows. The placeholder then switches the
				// parent to the reminders fragment when tapped.
				if (count == 0) {
					View noRemindersLayout = _parentActivity.getLayoutInflater().inflate(R.layout.no_items_layout, null);
					noRemindersLayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							//switch to the reminders content
							_parentActivity.setContentFragment(Common.getContentFragment(_context, Constants.FRAGMENT_REMINDERS), Constants.FRAGMENT_REMINDERS);
							
						}
					});
					_remindersLayout.addView(noRemindersLayout);
				}
				
				// Closed here on the normal path; the catch block closes the cursor when an
				// exception skips this line.
				reminderCursor.close();
			} else {
				Log.w(_context, "SummaryFragment.setupReminders() Cursor is null. Exiting...");
			}
			
		} catch (Exception e) {
			Log.e(_context, "SummaryFragment.setupReminders() ERROR: " + e.toString());
			if (reminderCursor != null) {
				reminderCursor.close();
			}
		}
	}
	
	
	//Daily activities method
	private void setupDailyActivities() {
		//get the number of daily activities the user wishes to view
		_dailyActivitiesLayout.removeAllViews();
		Cursor activitiesCursor = null;//all activities
		try {
			// Same parsing rules as the reminders count: "3" when the key is absent, and the catch
			// below when the value is not a number.
			int numberOfActivities = Integer.parseInt(_preferences.getString("number_of_daily_activities", "3"));//default to 3 for safety
			String[] columns = null; 
			//daily activity types: 4 diaper, 5 feeding, 6 sleep
			String[] selectionArgs = {
					String.valueOf(Constants.ACTIVITY_TYPE_DIAPER),
					String.valueOf(Constants.ACTIVITY_TYPE_FEEDING), 
					String.valueOf(Constants.ACTIVITY_TYPE_SLEEP)
			};
			//Querying the database
			activitiesCursor = _context.getContentResolver().query(
					ActivitiesDBConstants.CONTENT_URI_ACTIVITIES, //content URI
					columns, 
					"type=? OR type=? OR type=?",
					selectionArgs, 
					"date DESC");
			
			if (activitiesCursor != null) {
				int numberOfRecentActivitiesAdded = 0;
				
				//inflating the layout
				LayoutInflater inflater = _parentActivity.getLayoutInflater();
				
				
				while (activitiesCursor.moveToNext()) {
					//tries extracting all of the attributes from the cursor row
					
					numberOfRecentActivitiesAdded++;
					// A divider is inserted before every row except the first, so n rows get n − 1
					// dividers.
					if (numberOfRecentActivitiesAdded > 1) {//only add horizontal dividers between elements not after the last one
						//insert horizontal divider
						View horizontalDivider = inflater.inflate(R.layout.horizontal_divider_layout, null);
						_dailyActivitiesLayout.addView(horizontalDivider);
					}
					
					// Every column is read by name from the current row and passed into a
					// DailyActivity, which later supplies the title, detail, date and type.
					long id = activitiesCursor.getLong(activitiesCursor.getColumnIndex("_id"));	
					long dateAdded = activitiesCursor.getLong(activitiesCursor.getColumnIndex("date_added"));
					
					long date = activitiesCursor.getLong(activitiesCursor.getColumnIndex("date"));
					int durHours = activitiesCursor.getInt(activitiesCursor.getColumnIndex("duration_hours"));
					int durMinutes = activitiesCursor.getInt(activitiesCursor.getColumnIndex("duration_minutes"));
					
					int type = activitiesCursor.getInt(activitiesCursor.getColumnIndex("type"));
					int subType = activitiesCursor.getInt(activitiesCursor.getColumnIndex("sub_type"));
					String unit = activitiesCursor.getString(activitiesCursor.getColumnIndex("unit"));
					Double data = activitiesCursor.getDouble(activitiesCursor.getColumnIndex("data"));
					
					String unitSecondary = activitiesCursor.getString(activitiesCursor.getColumnIndex("unit_secondary"));
					Double dataSecondary = activitiesCursor.getDouble(activitiesCursor.getColumnIndex("data_secondary"));
					
					String note = activitiesCursor.getString(activitiesCursor.getColumnIndex("note"));
					long childId = activitiesCursor.getLong(activitiesCursor.getColumnIndex("child"));
					
					final DailyActivity dailyActivityItem = new DailyActivity(_context, id, dateAdded, date, durHours, durMinutes, type, subType, unit, data, unitSecondary, dataSecondary, note, childId);
					
					//prepare a new linear layout to hold the day, day of week, local alarm time, title, details for the daily activity 
					LinearLayout dailyActivityRowLinearLayout = (LinearLayout)inflater.inflate(R.layout.daily_activity_summary_item, null);
					    	
					//set up the views holding data
					TextView dayOfWeekTextView = (TextView)dailyActivityRowLinearLayout.findViewById(R.id.day_of_week);
					TextView dayTextView = (TextView)dailyActivityRowLinearLayout.findViewById(R.id.day);
					TextView localTimeTextView = (TextView)dailyActivityRowLinearLayout.findViewById(R.id.time);
					TextView monthTextView = (TextView)dailyActivityRowLinearLayout.findViewById(R.id.month);
					TextView titleTextView = (TextView)dailyActivityRowLinearLayout.findViewById(R.id.title);
					TextView detailTextView = (TextView)dailyActivityRowLinearLayout.findViewById(R.id.detail);
					
					//create a new date object for the calendar
					Calendar calendar = Calendar.getInstance();
					// The stored date is converted with Common.convertLocalTimeToGMT, and the
					// result drives the day, weekday, month and time texts.
					long dateTimeLong = Common.convertLocalTimeToGMT(_context, dailyActivityItem.getDate());
					calendar.setTimeInMillis(dateTimeLong);
					
					//set the day as an integer
					int day = calendar.get(Calendar.DAY_OF_MONTH);
					String dayString = day < 10 ? "0" + String.valueOf(day) : String.valueOf(day);
					dayTextView.setText(dayString);
					
					dayOfWeekTextView.setText(String.format("%ta", calendar));
					monthTextView.setText(String.format("%tB", calendar));
					
					//set the time string
					localTimeTextView.setText(Common.formatTime(_context, dateTimeLong, true));
					
					// The title text is the DailyActivity's toString result, and the detail line
					// comes from getDetail.
					titleTextView.setText(dailyActivityItem.toString());
					detailTextView.setText(dailyActivityItem.getDetail());
										
					dailyActivityRowLinearLayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							//open the matching daily activity screen for this item
							Intent intent;
							// Each supported type opens its own screen with the activity id under
							// "_id"; any other type returns before an Intent is started.
							switch(dailyActivityItem.getType()) {
							case Constants.ACTIVITY_TYPE_DIAPER: //diaper
								intent = new Intent(_context, DiaperFragmentActivity.class);
								break;
							case Constants.ACTIVITY_TYPE_FEEDING: //feeding
								intent = new Intent(_context, FeedingFragmentActivity.class);
								break;
							case Constants.ACTIVITY_TYPE_SLEEP: //sleep
								intent = new Intent(_context, SleepFragmentActivity.class);
								break;
							default: //other types take no action
								return;
							}
							intent.putExtra("_id", dailyActivityItem.getId()); 
							startActivity(intent);
						}
					});
					
					_dailyActivitiesLayout.addView(dailyActivityRowLinearLayout);
					
					// Same post-add limit check as the reminders, so a non-empty cursor always
					// yields at least one row.
					if (numberOfRecentActivitiesAdded >= numberOfActivities) {
						break;
					}
				}
				
				// The placeholder appears only when no row was read, and a tap switches the parent
				// to the activities fragment.
				if (numberOfRecentActivitiesAdded == 0) {
					View noActivitiesLayout = _parentActivity.getLayoutInflater().inflate(R.layout.no_items_layout, null);
					noActivitiesLayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							//switch to the daily activities content
							_parentActivity.setContentFragment(Common.getContentFragment(_context, Constants.FRAGMENT_ACTIVITIES), Constants.FRAGMENT_ACTIVITIES);		
						}
					});
					_dailyActivitiesLayout.addView(noActivitiesLayout);
				}
				
				// The success path closes the cursor here; failures close it in the catch block.
				activitiesCursor.close();
			} else {
				Log.w(_context, "SummaryFragment.setupActivities() Cursor is null. Exiting...");
			}
			
		} catch (Exception e) {
			Log.e(_context, "SummaryFragment.setupActivities() ERROR: " + e.toString());
			if (activitiesCursor != null) {
				activitiesCursor.close();
			}
		}
	}
	
	private void setupDiaryEntries() {
		// Cleared before the query so the section never shows stale or duplicated entries.
		_diaryLayout.removeAllViews();
		
		//get the number of diary entries the user wishes to view
		Cursor diaryCursor = null;
		try {
			// Parsed like the other two limits; a non-numeric value lands in the catch block.
			int numberOfEntries = Integer.parseInt(_preferences.getString("number_of_diary_entries", "3"));//default to 3 for safety
			String[] columns = null; 
			String[] selectionArgs = null;
			String orderBy = "date DESC";
			//Querying the database
			diaryCursor = _context.getContentResolver().query(
					DiaryDBConstants.CONTENT_URI_DIARY, 
					columns, 
					null,
					selectionArgs, 
					orderBy);
			
			if (diaryCursor != null) {
				int numberOfRecentDiaryEntriesAdded = 0;
				//inflating the layout
				LayoutInflater inflater = _parentActivity.getLayoutInflater();
				
				while (diaryCursor.moveToNext()) {
					numberOfRecentDiaryEntriesAdded++;
					// A divider goes before each entry after the first.
					if (numberOfRecentDiaryEntriesAdded > 1) {//only add horizontal dividers between elements not after the last one
						//insert horizontal divider
						View horizontalDivider = inflater.inflate(R.layout.horizontal_divider_layout, null);
						_diaryLayout.addView(horizontalDivider);
					}
					
					long id = diaryCursor.getLong(diaryCursor.getColumnIndex("_id"));	
					long date = diaryCursor.getLong(diaryCursor.getColumnIndex("date"));
					String title = diaryCursor.getString(diaryCursor.getColumnIndex("title"));
					String entry = diaryCursor.getString(diaryCursor.getColumnIndex("entry"));
					
					// The entry is built only from the four columns read above; unlike the
					// reminder, no context is passed.
					final DiaryEntry diaryItem = new DiaryEntry(id, date, title, entry);
					//prepare a new linear layout to hold the day, day of week, time, title, details for the diary entry 
					LinearLayout diaryRowLinearLayout = (LinearLayout)inflater.inflate(R.layout.diary_summary_item, null);
					    	
					//set up the views holding data
					TextView dayOfWeekTextView = (TextView)diaryRowLinearLayout.findViewById(R.id.day_of_week);
					TextView dayTextView = (TextView)diaryRowLinearLayout.findViewById(R.id.day);
					TextView localTimeTextView = (TextView)diaryRowLinearLayout.findViewById(R.id.time);
					TextView monthTextView = (TextView)diaryRowLinearLayout.findViewById(R.id.month); 
					TextView titleTextView = (TextView)diaryRowLinearLayout.findViewById(R.id.title);
					TextView detailTextView = (TextView)diaryRowLinearLayout.findViewById(R.id.detail);
					
					//create a new date object for the calendar
					Calendar calendar = Calendar.getInstance();
					// The date is converted the same way as in the other two sections before it
					// fills the calendar and time texts.
					long dateTimeLong = Common.convertLocalTimeToGMT(_context, diaryItem.getDate());
					calendar.setTimeInMillis(dateTimeLong);
					
					//set the day as an integer
					int day = calendar.get(Calendar.DAY_OF_MONTH);
					String dayString = day < 10 ? "0" + String.valueOf(day) : String.valueOf(day);
					dayTextView.setText(dayString);
					
					dayOfWeekTextView.setText(String.format("%ta", calendar));
					monthTextView.setText(String.format("%tB", calendar));
					
					//set the time string
					localTimeTextView.setText(Common.formatTime(_context, dateTimeLong, true));
					
					titleTextView.setText(diaryItem.getTitle());
					detailTextView.setText(diaryItem.getEntry());	
					
					// A tap opens the diary entry screen with "diary_intent_key" set to "view" and
					// the entry id under "_id".
					diaryRowLinearLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(_context, DiaryEntryFragmentActivity.class);
							intent.putExtra("diary_intent_key", "view");
							intent.putExtra("_id", diaryItem.getId()); 
							startActivity(intent);
						}
					});
					
					_diaryLayout.addView(diaryRowLinearLayout);
					
					// Checked after adding, so a limit of zero or less still shows one entry when
					// any exist.
					if (numberOfRecentDiaryEntriesAdded >= numberOfEntries) {
						break;
					}
				}
				
				// The placeholder appears only for an empty cursor, and tapping it switches the
				// parent to the diary fragment.
				if (numberOfRecentDiaryEntriesAdded == 0) { //no diary entries exist
					View noEntriesLayout = _parentActivity.getLayoutInflater().inflate(R.layout.no_items_layout, null);
					noEntriesLayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							//switch to the diary content
							_parentActivity.setContentFragment(Common.getContentFragment(_context, Constants.FRAGMENT_DIARY), Constants.FRAGMENT_DIARY);		
						}
					});
					_diaryLayout.addView(noEntriesLayout);
				}
				
				diaryCursor.close();
			} else {
				Log.w(_context, "SummaryFragment.setupDiaryEntries() Cursor is null. Exiting...");
			}
			
		} catch (Exception e) {
			Log.e(_context, "SummaryFragment.setupDiaryEntries() ERROR: " + e.toString());
			if (diaryCursor != null) {
				diaryCursor.close();
			}
		}
	}
}
