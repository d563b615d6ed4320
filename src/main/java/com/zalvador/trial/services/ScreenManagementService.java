/*
 * Releases the app wake lock that AlarmService takes before opening the alarm screen, on a wakeful
 * background thread. The incoming intent is ignored, and any exception is logged rather than
 * thrown.
 */
package com.zalvador.trial.services;

import android.content.Context;
import android.content.Intent;

import com.zalvador.trial.log.Log;
import com.zalvador.trial.wakelock.AppWakelock;

public class ScreenManagementService extends WakefulIntentService {

	public ScreenManagementService() {
		super("ScreenManagementAlarmService");
	}

	@Override
	protected void doWakefulWork(Intent intent) {
		Context context = getApplicationContext();
		Log.i(context, "ScreenManagementService.doWakefulWork()");

		try {
			// clear the wake lock
			AppWakelock.clearWakeLock();
		} catch (Exception e) {
			Log.e(context, "ScreenManagementService.doWakefulWork() ERROR: " + e.toString());
		}
	}
}
