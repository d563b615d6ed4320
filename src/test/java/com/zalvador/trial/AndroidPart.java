package com.zalvador.trial;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Method;

import android.app.AlarmManager;
import android.app.Application;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Test helper: plays Android's part for what the app leaves to the system, i.e. runs the services it
 * started and fires the alarms it scheduled.
 */
public final class AndroidPart {

	private AndroidPart() {
	}

	/** Runs every service the app has started so far, in order, the way Android would. */
	public static void runStartedServices() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		// Each intent is taken off the queue before it runs, so services started by a running
		// service are run by this same loop.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			runService(intent);
		}
	}

	/** Creates the IntentService the intent names and hands it the intent, as Android's worker thread does. */
	@SuppressWarnings("unchecked")
	public static void runService(Intent intent) throws Exception {
		// Works only for explicit intents naming an IntentService subclass, whose class name is
		// loaded directly.
		Class<? extends IntentService> serviceClass = (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
		IntentService service = Robolectric.buildIntentService(serviceClass, intent).create().get();
		// onHandleIntent is protected, so it is called through reflection on the IntentService
		// declaration, which dispatches to the subclass.
		Method onHandleIntent = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
		onHandleIntent.setAccessible(true);
		onHandleIntent.invoke(service, intent);
		service.onDestroy();
	}

	/** The next alarm the app has scheduled, or null. */
	public static ShadowAlarmManager.ScheduledAlarm nextAlarm() {
		AlarmManager alarmManager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.ALARM_SERVICE);
		return shadowOf(alarmManager).getNextScheduledAlarm();
	}

	/** Fires a scheduled alarm's PendingIntent (a broadcast to one of the app's receivers) and runs the services it starts. */
	public static void fire(PendingIntent operation) throws Exception {
		operation.send();
		// The broadcast is delivered on the main looper, which must be idled before the receiver
		// has started any service.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		runStartedServices();
	}
}
