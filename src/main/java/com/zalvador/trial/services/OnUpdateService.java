/*
 * Re-registers timer alarms after an update: for each stored child it loads the diaper, feeding,
 * sleep and custom timers and asks TimersCommon to start an alarm for those whose alarm is active.
 * Unlike the boot service, it leaves each timer's start, base and offset times as stored. Building
 * a Timer inserts a default row when none exists, so this pass can also create timer rows. A null
 * child list means no work, and any exception ends the pass, so later children are skipped.
 */
package com.zalvador.trial.services;

import android.content.Context;
import android.content.Intent;

import com.zalvador.trial.children.Child;
import com.zalvador.trial.children.ChildrenCommon;
import com.zalvador.trial.common.Constants;
import com.zalvador.trial.log.Log;
import com.zalvador.trial.timers.Timer;
import com.zalvador.trial.timers.TimersCommon;

public class OnUpdateService extends WakefulIntentService {

	public OnUpdateService() {
		super("OnUpdateService()");
	}

	@Override
	protected void doWakefulWork(Intent intent) {
		Context context = getApplicationContext();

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

					// start the alarms, if necessary
					startTimerAlarm(context, diaperEventTimer);
					startTimerAlarm(context, feedingEventTimer);
					startTimerAlarm(context, sleepEventTimer);
					startTimerAlarm(context, customEventTimer);
				}
			}
		} catch (Exception e) {
			Log.e(context, "OnUpdateService.doWakefulWork() ERROR: " + e.toString());
		}	
	}

	private void startTimerAlarm(Context context, Timer timer) {
		if (timer.getAlarmActive() == true) {
			TimersCommon.startAlarm(context, timer);
		}		
	}

}
