package com.zalvador.trial.alarm;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Static helpers shared by the alarm screens.
 */
public class AlarmCommon {
	
	/**
	 * Cancels a given alarm.
	 * @param context The application context
	 * @param alarmType The type of alarm for which the alarm is set
	 */
	public static void cancelAlarm(Context context, int alarmType) {
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The alarm type is used as the notification id, so only the notification posted under
		// that id is removed.
		notificationManager.cancel(alarmType);
	}
}
