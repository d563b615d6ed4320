package com.zalvador.trial.services;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalvador.trial.alarm.AlarmFragmentActivity;
import com.zalvador.trial.common.Constants;
import com.zalvador.trial.log.Log;
import com.zalvador.trial.reminders.Reminder;
import com.zalvador.trial.timers.Timer;
import com.zalvador.trial.wakelock.AppWakelock;

/**
 * Runs an alarm that has fired: it checks that the timer or reminder is still armed, then opens
 * the alarm screen. Extras are passed on unchanged, so the activity sees the same alarm_type and
 * id keys.
 */
public class AlarmService extends WakefulIntentService {

	public AlarmService() {
		super("AlarmService");
	}

	@Override
	protected void doWakefulWork(Intent intent) {
		Context context = getApplicationContext();
		Log.i(context, "AlarmService.doWakefulWork()");

		try {
			// get extras from intent that we can access
			Bundle parameters = intent.getExtras();

			// timer or reminder alarm?
			int alarmType = parameters.getInt("alarm_type", -1);
			// Only alarm_type 1 means a timer. Any other value, including a missing key (-1), is
			// treated as a reminder.
			if (alarmType == Constants.ALARM_TYPE_TIMER) {
				// load the timer
				int timerType = parameters.getInt("timer_type", -1);
				long timerChildId = parameters.getLong("child_id", -1);
				Timer timer = new Timer(context, timerType, timerChildId);

				// ensure that the timer is currently active
				if (timer.getAlarmActive() == false) {
					// Returns when the alarm was switched off after it was scheduled, so no screen
					// and no wake lock are taken.
					return;
				}
			} else { // alarm type is reminder
				// load the reminder
				long reminderId = parameters.getLong("reminder_id", -1);
				Reminder reminder = new Reminder(context, reminderId);

				// ensure that the reminder is currently active
				if (reminder.getAlarmActive() == false) {
					return;
				}
			}

			// create the timer or reminder alarm dialog
			Intent alarmIntent = new Intent(context,
					AlarmFragmentActivity.class);
			// Passes on the original extras so the activity can tell the alarm type and load the
			// same timer or reminder.
			alarmIntent.putExtras(parameters);
			// NEW_TASK is required to start an activity from a service context.
			alarmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

			// acquire a wake lock before creating the activity
			AppWakelock.acquireWakeLock(context);

			// start the activity
			context.startActivity(alarmIntent);
		} catch (Exception e) {
			// A null extras bundle or a failed load also ends up here, so an alarm can be dropped
			// with only a log line.
			Log.e(context,
					"AlarmService.doWakefulWork() ERROR: " + e.toString());
		}
	}
}
