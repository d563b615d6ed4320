/*
 * Holds one timer for a pair of timer type and child id, extending Alarm with timing and feeding
 * fields that mirror a row in the timers database. The constructor picks a display name from the
 * type, then loadTimer reads the matching row through the content resolver, or inserts a default
 * row if none exists. Getters return only the cached values, while every setter updates its field
 * and writes that single column through TimersCommon.updateValues, keyed by type and child id.
 * Values are read from the database only at construction, so a change saved by another Timer
 * object for the same pair is not seen here.
 */
package com.zalvador.trial.timers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zalvador.trial.R;
import com.zalvador.trial.alarm.Alarm;
import com.zalvador.trial.common.Common;
import com.zalvador.trial.common.Constants;
import com.zalvador.trial.db.timers.TimersDBConstants;
import com.zalvador.trial.log.Log;

public class Timer extends Alarm implements Comparable<Timer> {
	private Context _context = null;
	private int _type = -1;
	private String _name = null;
	private boolean _active = false;
	/**
	 * Wall-clock milliseconds, since OnBootService subtracts it from System.currentTimeMillis.
	 */
	private long _startTime = 0;
	private long _baseTime = 0;
	/**
	 * After a reboot, OnBootService sets this for a running timer to the wall-clock time since
	 * start less the uptime. For example, a timer started at 1,000,000 ms, with the clock now at
	 * 1,600,000 ms and 50,000 ms since boot, gets 550,000.
	 */
	private long _offsetTime = 0;

	private long _alarmTime = 0;
	private int _alarmHours = 0;
	private int _alarmMinutes = 0;

	private long _childId = -1;

	/**
	 * Stays -1 if loading fails, while a freshly inserted row sets it to 0.
	 */
	private int _feedingSide = -1;

	/**
	 * Every construction runs a database query and possibly an insert, so creating a Timer is not
	 * free. The type and child id together select the row.
	 */
	public Timer(Context context, int type, long childId) {
		// instantiate the underlying alarm as a timer alarm
		super(Constants.ALARM_TYPE_TIMER);

		// cache context and type
		_context = context;
		_type = type;

		// store ID of the associated child
		_childId = childId;

		// determine name based on type
		switch (_type) {
		case Constants.TIMER_TYPE_DIAPER:
			_name = _context.getString(R.string.diaper);
			break;
		case Constants.TIMER_TYPE_FEEDING:
			_name = _context.getString(R.string.feeding);
			break;
		case Constants.TIMER_TYPE_SLEEP:
			_name = _context.getString(R.string.sleep);
			break;
		case Constants.TIMER_TYPE_CUSTOM:
			_name = _context.getString(R.string.custom);
			break;
		// A type outside the four known constants gets the unknown name, but it is still loaded
		// and, if missing, inserted under that type value.
		default:
			_name = _context.getString(R.string.unknown);
			break;
		}

		// load the timer
		loadTimer(context, type, childId);
	}

	public int getType() {
		return _type;
	}

	public long getChildId() {
		return _childId;
	}

	public String getName() {
		return _name;
	}

	public boolean getActive() {
		return _active;
	}

	public void setActive(boolean active) {
		_active = active;

		// update the DB
		ContentValues values = new ContentValues();
		// Stored as 1 or 0, matching the == 1 test that loadTimer uses when reading it back.
		values.put("active", (active == true ? 1 : 0));
		// Each setter issues its own update, so changing several fields costs one database write
		// per field.
		TimersCommon.updateValues(_context, values, _type, _childId);
	}

	public long getStartTime() {
		return _startTime;
	}

	public void setStartTime(long startTime) {
		_startTime = startTime;

		// update the DB
		ContentValues values = new ContentValues();
		values.put("start_time", startTime);
		TimersCommon.updateValues(_context, values, _type, _childId);
	}

	public long getBaseTime() {
		return _baseTime;
	}

	public void setBaseTime(long baseTime) {
		_baseTime = baseTime;

		// update the DB
		ContentValues values = new ContentValues();
		values.put("base_time", baseTime);
		TimersCommon.updateValues(_context, values, _type, _childId);
	}

	public long getOffsetTime() {
		return _offsetTime;
	}

	public void setOffsetTime(long offsetTime) {
		_offsetTime = offsetTime;

		// update the DB
		ContentValues values = new ContentValues();
		values.put("offset_time", offsetTime);
		TimersCommon.updateValues(_context, values, _type, _childId);
	}

	public long getAlarmTime() {
		return _alarmTime;
	}

	public void setAlarmTime(long alarmTime) {
		_alarmTime = alarmTime;

		// update the DB
		ContentValues values = new ContentValues();
		values.put("alarm_time", alarmTime);
		TimersCommon.updateValues(_context, values, _type, _childId);
	}

	public int getAlarmHours() {
		return _alarmHours;
	}

	public void setAlarmHours(int alarmHours) {
		_alarmHours = alarmHours;

		// update the DB
		ContentValues values = new ContentValues();
		values.put("alarm_hours", alarmHours);
		TimersCommon.updateValues(_context, values, _type, _childId);
	}

	public int getAlarmMinutes() {
		return _alarmMinutes;
	}

	public void setAlarmMinutes(int alarmMinutes) {
		_alarmMinutes = alarmMinutes;

		// update the DB
		ContentValues values = new ContentValues();
		values.put("alarm_minutes", alarmMinutes);
		TimersCommon.updateValues(_context, values, _type, _childId);
	}

	@Override
	public void setAlarmActive(boolean alarmActive) {
		// update the DB
		ContentValues values = new ContentValues();
		values.put("alarm_active",
				(alarmActive == true ? 1 : 0));
		// The database is written before the superclass, so if updateValues throws, the Alarm
		// state keeps its old value.
		TimersCommon.updateValues(_context, values, _type, _childId);

		// update it in the super class (Alarm)
		super.setAlarmActive(alarmActive);
	}

	@Override
	public void setRecurring(boolean recurring) {
		// update the DB
		ContentValues values = new ContentValues();
		values.put("alarm_recurring",
				(recurring == true ? 1 : 0));
		TimersCommon.updateValues(_context, values, _type, _childId);

		// update it in the super class (Alarm)
		super.setRecurring(recurring);
	}

	@Override
	public void setRingtone(String ringtone) {
		// update the DB
		ContentValues values = new ContentValues();
		values.put("alarm_ringtone", ringtone);
		TimersCommon.updateValues(_context, values, _type, _childId);

		// update it in the super class (Alarm)
		super.setRingtone(ringtone);
	}

	@Override
	public void setVibrate(boolean vibrate) {
		// update the DB
		ContentValues values = new ContentValues();
		values.put("alarm_vibrate", (vibrate == true ? 1
				: 0));
		TimersCommon.updateValues(_context, values, _type, _childId);

		// update it in the super class (Alarm)
		super.setVibrate(vibrate);
	}

	@Override
	public void setVibratePattern(String pattern) {
		// update the DB
		ContentValues values = new ContentValues();
		values.put("alarm_vibrate_pattern", pattern);
		TimersCommon.updateValues(_context, values, _type, _childId);

		// update it in the super class (Alarm)
		super.setVibratePattern(pattern);
	}

	@Override
	public void setLed(boolean led) {
		// update the DB
		ContentValues values = new ContentValues();
		values.put("alarm_led", (led == true ? 1 : 0));
		TimersCommon.updateValues(_context, values, _type, _childId);

		// update it in the super class (Alarm)
		super.setLed(led);
	}

	@Override
	public void setLedPattern(String pattern) {
		// update the DB
		ContentValues values = new ContentValues();
		values.put("alarm_led_pattern", pattern);
		TimersCommon.updateValues(_context, values, _type, _childId);

		// update it in the super class (Alarm)
		super.setLedPattern(pattern);
	}

	@Override
	public void setLedColor(String color) {
		// update the DB
		ContentValues values = new ContentValues();
		values.put("alarm_led_color", color);
		TimersCommon.updateValues(_context, values, _type, _childId);

		// update it in the super class (Alarm)
		super.setLedColor(color);
	}

	/**
	 * Builds an action unique to this type and child pair. For example, type 2 and child 7 give
	 * the package name followed by .timer.2.7, so the alarm intents of different timers can be
	 * told apart.
	 */
	public String getAlarmIntentAction() {
		return Common.getApplicationPackageName(_context) + ".timer." + String.valueOf(_type) + "." + String.valueOf(_childId);
	}
	
	public int getFeedingSide() {
		return _feedingSide;
	}

	public void setFeedingSide(int feedingSide) {
		_feedingSide = feedingSide;

		// update the DB
		ContentValues values = new ContentValues();
		values.put("feeding_side", feedingSide);
		TimersCommon.updateValues(_context, values, _type, _childId);
	}

	@Override
	public String toString() {
		// override toString() so we can use sorting by timer type
		return String.valueOf(_type);
	}

	/**
	 * Compares the decimal strings of the two types character by character. For types 1 and 3 this
	 * is "1".compareTo("3"), which is negative and places type 1 first. The -1 branch is reached
	 * only if a toString returns null.
	 */
	@Override
	public int compareTo(Timer another) {
		if (toString() != null && another.toString() != null) {
			return toString().compareTo(another.toString());
		} else {
			return -1;
		}
	}

	private void loadTimer(Context context, int type, long childId) {
		Cursor c = null;

		try {
			c = context.getContentResolver()
					.query(TimersDBConstants.CONTENT_URI_TIMERS,
							null,
							"type=? AND child_id=?",
							new String[] { String.valueOf(type), String.valueOf(childId) },
							null);
			boolean timerExists = false;
			// Only the first row for the pair is read, and any further duplicates are ignored.
			if (c.moveToFirst() == true) {
				// load variables
				_active = (c.getInt(c.getColumnIndex("active")) == 1);
				_startTime = c.getLong(c.getColumnIndex("start_time"));
				_baseTime = c.getLong(c.getColumnIndex("base_time"));
				_offsetTime = c.getLong(c.getColumnIndex("offset_time"));
				_alarmTime = c.getLong(c.getColumnIndex("alarm_time"));
				_alarmHours = c.getInt(c.getColumnIndex("alarm_hours"));
				_alarmMinutes = c.getInt(c.getColumnIndex("alarm_minutes"));
				_feedingSide = c.getInt(c.getColumnIndex("feeding_side"));

				// Calls the super setters directly, so the overrides in this class, each of which
				// issues a database update, are skipped while merely loading.
				super.setAlarmActive(c.getInt(c.getColumnIndex("alarm_active")) == 1);
				super.setRecurring(c.getInt(c.getColumnIndex("alarm_recurring")) == 1);
				super.setRingtone(c.getString(c.getColumnIndex("alarm_ringtone")));
				super.setVibrate(c.getInt(c.getColumnIndex("alarm_vibrate")) == 1);
				super.setVibratePattern(c.getString(c.getColumnIndex("alarm_vibrate_pattern")));
				super.setLed(c.getInt(c.getColumnIndex("alarm_led")) == 1);
				super.setLedPattern(c.getString(c.getColumnIndex("alarm_led_pattern")));
				super.setLedColor(c.getString(c.getColumnIndex("alarm_led_color")));

				// timer exists in the DB
				timerExists = true;
			}
			c.close();

			// if DB values do not exist, create them
			if (timerExists == false) {
				// Inserts a default row for this pair and mirrors the defaults locally. The Alarm
				// settings keep whatever the superclass already held, since the super setters
				// above did not run.
				TimersCommon.insertValue(context, type, false, 0, 0, 0, 0, 0, 0, childId, 0, false, false, null, false, null, false, null, null);
				_active = false;
				_startTime = 0;
				_baseTime = 0;
				_offsetTime = 0;
				_alarmTime = 0;
				_alarmHours = 0;
				_alarmMinutes = 0;
				_feedingSide = 0;
			}
		} catch (Exception e) {
			// Any exception is logged here, no row is inserted, and fields not yet assigned keep
			// their initial values, such as feeding side -1.
			Log.e(context, "Timer.loadTimer() ERROR: " + e.toString());

			// close the cursor
			if (c != null) {
				c.close();
			}
		}
	}
}
