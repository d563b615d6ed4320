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
	 * @param notificationId The id the alarm notification was posted under
	 */
	public static void cancelAlarm(Context context, int notificationId) {
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Only the notification posted under that id is removed.
		notificationManager.cancel(notificationId);
	}
}
