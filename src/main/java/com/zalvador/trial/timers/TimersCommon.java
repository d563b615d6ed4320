/*
 * Stores per-child timer rows through the content resolver, and schedules or cancels the
 * wall-clock alarm that notifies AlarmReceiver once a timer's requested duration runs out. Update
 * and delete pick rows by timer type plus child id. startAlarm and cancelAlarm build broadcast
 * intents with the same receiver, action and request code 0, so a later cancel finds the alarm set
 * earlier. Every method catches and logs its own exceptions instead of throwing.
 */
package com.zalvador.trial.timers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.zalvador.trial.common.Constants;
import com.zalvador.trial.db.timers.TimersDBConstants;
import com.zalvador.trial.log.Log;
import com.zalvador.trial.receivers.AlarmReceiver;

public class TimersCommon {		
	
	/**
	 * Writes one new row, storing timerActive, alarmEnabled, alarmIsRecurring and vibrate as 1 or
	 * 0. Returns false after logging if building or inserting throws, and true otherwise.
	 */
	public static boolean insertValue(Context context, int timerType, boolean timerActive, long startTime, long baseTime, long offsetTime,
									  long alarmTime, int alarmHours, int alarmMinutes, long childId, int feedingSide,
									  boolean alarmEnabled, boolean alarmIsRecurring, String ringtone, boolean vibrate, 
									  String vibratePattern, boolean led, String ledPattern, String ledColor) {
		try {
			ContentValues values = new ContentValues();
			values.put("type",						timerType);
			values.put("active", 					(timerActive ? 1 : 0));
			values.put("start_time",				startTime);
			values.put("base_time",					baseTime);
			values.put("offset_time",				offsetTime);
			values.put("alarm_time", 				alarmTime);
			values.put("alarm_hours",				alarmHours);
			values.put("alarm_minutes",				alarmMinutes);
			values.put("child_id", 					childId);
			values.put("feeding_side", 				feedingSide);
			values.put("alarm_active", 				(alarmEnabled ? 1 : 0));
			values.put("alarm_recurring",			(alarmIsRecurring ? 1 : 0));	
			values.put("alarm_ringtone",			ringtone);
			values.put("alarm_vibrate",				(vibrate ? 1 : 0));
			values.put("alarm_vibrate_pattern",		vibratePattern);
			values.put("alarm_led",					led);
			values.put("alarm_led_pattern",			ledPattern);
			values.put("alarm_led_color",			ledColor);							
			context.getContentResolver().insert(TimersDBConstants.CONTENT_URI_TIMERS, values);
		} catch (Exception ex) {
			Log.e(context, "TimersCommon.insertValue() ERROR: " + ex.toString());	
			return false;
		}
		return true;
	}
	
	
	/**
	 * Applies the given columns to every row matching both timer type and child id. The
	 * updated-row count is ignored, so true only means nothing threw, even when no row matched.
	 */
	public static boolean updateValues(Context context, ContentValues values, int timerType, long childId) {
		try {		
			String selection = "type=? AND child_id=?";
			String[] selectionArgs = { String.valueOf(timerType), String.valueOf(childId) };
			context.getContentResolver().update(TimersDBConstants.CONTENT_URI_TIMERS, values, selection, selectionArgs);
		} catch (Exception ex) {
			Log.e(context, "TimersCommon.updateValues() ERROR: " + ex.toString());	
			return false;
		}
		return true;		
	}
	
	
	/**
	 * Removes every row for this type and child; as with updateValues, true does not mean a row
	 * existed.
	 */
	public static boolean deleteValue(Context context, int timerType, long childId) {
		try {
			String selection = "type=? AND child_id=?";
			String[] selectionArgs = { String.valueOf(timerType), String.valueOf(childId) };
			context.getContentResolver().delete(TimersDBConstants.CONTENT_URI_TIMERS, selection, selectionArgs);
		} catch (Exception ex) {
			Log.e(context, "TimersCommon.deleteValue() ERROR: " + ex.toString());
			return false;
		} 
		return true;
	}
	
	
	/**
	 * Schedules an RTC_WAKEUP alarm for the moment the timer will have run alarmHours:alarmMinutes
	 * in total, then records that wall-clock time on the in-memory Timer only.
	 */
	public static void startAlarm(Context context, Timer timer) {	
		try {
			if (Log.getDebug(context)) { Log.i(context, "TimersCommon.startAlarm()"); }				
			
			// With neither a base nor an offset there is no reference point for elapsed time, so
			// nothing is scheduled.
			if (timer.getBaseTime() == 0 && timer.getOffsetTime() == 0) {
				Log.w(context, "TimersCommon.startAlarm() Timer Error. The base time & offset time cannot both be 0! Exiting...");
				return;
			}
			
			// Determine the elapsed time of the timer
			long elapsedTime = 0;
			// A zero base means elapsed time comes from the stored offset; otherwise it is
			// measured from the base on the elapsedRealtime clock.
			if (timer.getBaseTime() == 0) {
				elapsedTime = SystemClock.elapsedRealtime() + timer.getOffsetTime();
			} else {
				elapsedTime = SystemClock.elapsedRealtime() - timer.getBaseTime();
			}
			Log.i(context, "TimersCommon.startAlarm() Elapsed Time: " + elapsedTime); 
			
		 	// Determine the requested alarm time
			long hoursMilli = (timer.getAlarmHours() * 60) * 60 * 1000;
			long minutesMilli = timer.getAlarmMinutes() * 60 * 1000; 
			// Current Time + Requested Alarm Length - Elapsed Time
			long alarmTime = System.currentTimeMillis() + hoursMilli + minutesMilli - elapsedTime;
			Log.i(context, "TimersCommon.startAlarm() Alarm Time: " + alarmTime); 
			
			// Send the timer info to the alarm receiver class
			Intent intent = new Intent(context, AlarmReceiver.class);
			// cancelAlarm matches on this action, so callers must pass it the same string.
			intent.setAction(timer.getAlarmIntentAction());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// Extras tell AlarmReceiver the alarm kind, timer type and child; they take no part in
			// PendingIntent matching.
			Bundle bundle = new Bundle();
			bundle.putInt("alarm_type", Constants.ALARM_TYPE_TIMER);
			bundle.putInt("timer_type", timer.getType());
			bundle.putLong("child_id", timer.getChildId());
			intent.putExtras(bundle);
			
			PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
			
			// Get the AlarmManager service
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			am.set(AlarmManager.RTC_WAKEUP, alarmTime, sender);			
			
			// Record the new alarm time
			timer.setAlarmTime(alarmTime);
			
		} catch (Exception ex) {
			Log.e(context, "TimersCommon.startAlarm() ERROR: " + ex.toString());
		}
	}
	
	
	/**
	 * Rebuilds startAlarm's intent with only the action, which is enough because extras are
	 * ignored when PendingIntents are compared. Both the scheduled alarm and the PendingIntent
	 * itself are cancelled.
	 */
	public static void cancelAlarm(Context context, String alarmAction) {
		try {	
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(context, AlarmReceiver.class);
			intent.setAction(alarmAction);
			
			PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
			am.cancel(sender);
			sender.cancel();
		} catch (Exception ex) {
			Log.e(context, "TimersCommon.cancelAlarm() ERROR: " + ex.toString());
		}
	}
	
	
}
