package com.zalvador.trial.services;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.zalvador.trial.children.Child;
import com.zalvador.trial.children.ChildrenCommon;
import com.zalvador.trial.common.Constants;
import com.zalvador.trial.log.Log;
import com.zalvador.trial.reminders.Reminder;
import com.zalvador.trial.reminders.RemindersCommon;
import com.zalvador.trial.timers.Timer;
import com.zalvador.trial.timers.TimersCommon;

import java.util.ArrayList;

/**
 * Runs after the device boots and sets up timer and reminder alarms again. Running timers are
 * rebased here because base_time was lost in the restart.
 */
public class OnBootService extends WakefulIntentService {

	public OnBootService() {
		super("OnBootService");
	}

	@Override
	protected void doWakefulWork(Intent intent) {
		Context context = getApplicationContext();

		// set up timers and reminders
		setupTimerAlarms(context);
		// Reminders run outside setupTimerAlarms' try block, so an error in the timers still lets
		// this run.
		setupReminderAlarms(context);
	}

	/**
	 * Each child has four fixed timer types, 100 to 400. These match the cases in the Timer
	 * constructor.
	 */
	private void setupTimerAlarms(Context context) {
		try {
			// load the children
			Child[] children = ChildrenCommon.getChildren(context);

			if (children != null) {
				// set up alarms for all of the children
				int childCount = children.length;
				for (int i = 0; i < childCount; ++i) {
					// get the current event timers for the child
					Timer diaperEventTimer = new Timer(context, Constants.TIMER_TYPE_DIAPER, children[i].getId());
					Timer feedingEventTimer = new Timer(context, Constants.TIMER_TYPE_FEEDING, children[i].getId());
					Timer sleepEventTimer = new Timer(context, Constants.TIMER_TYPE_SLEEP, children[i].getId());
					Timer customEventTimer = new Timer(context, Constants.TIMER_TYPE_CUSTOM, children[i].getId());

					// update the values for the timers
					updateTimer(diaperEventTimer);
					updateTimer(feedingEventTimer);
					updateTimer(sleepEventTimer);
					updateTimer(customEventTimer);

					// start the alarms, if necessary
					startTimerAlarm(context, diaperEventTimer);
					startTimerAlarm(context, feedingEventTimer);
					startTimerAlarm(context, sleepEventTimer);
					startTimerAlarm(context, customEventTimer);
				}
			}
		} catch (Exception e) {
			Log.e(context, "OnBootService.doWakefulWork() ERROR: " + e.toString());
		}		
	}
	
	/**
	 * For a running timer the base is cleared and the offset becomes the wall-clock time since the
	 * start less the time since boot, since the display and alarm code add elapsedRealtime to it.
	 * Stopped timers get offset 0.
	 */
	private void updateTimer(Timer timer) {
		long currentTime = System.currentTimeMillis();

		// update offset time
		if (timer.getActive() == true) {
			long startTime = timer.getStartTime();
			long offsetTime = currentTime - startTime - SystemClock.elapsedRealtime();
			timer.setOffsetTime(offsetTime);
		} else {
			timer.setOffsetTime(0);
		}

		// reset base time (time was lost during system restart)
		timer.setBaseTime(0);
	}

	private void startTimerAlarm(Context context, Timer timer) {
		if (timer.getAlarmActive() == true) {
			TimersCommon.startAlarm(context, timer);
		}		
	}
	
	/**
	 * This is not wrapped in a try, so an exception from loading reminders goes to the caller.
	 */
	private void setupReminderAlarms(Context context) {
		// load all reminders
		ArrayList<Reminder> reminders = RemindersCommon
				.getAllReminders(context);
		// getAllReminders returns null when the query fails.
		int reminderCount = (reminders != null ? reminders.size() : 0);

		// create an alarm for each active reminder
		for (int i = 0; i < reminderCount; ++i) {
			Reminder reminder = reminders.get(i);
			if (reminder.getAlarmActive() == true) {
				RemindersCommon.startAlarm(context, reminder);
			}
		}
	}
}
