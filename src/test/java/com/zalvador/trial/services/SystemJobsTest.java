/*
 * Checks the work done without a screen: the first launch of the main activity, the boot-completed
 * broadcast and the package-replaced broadcast. Timers and reminders with alarms are set up
 * through their model classes. Broadcasts go to the manifest receivers that match them, and
 * AndroidPart.runStartedServices is then called. Results are read back from the preferences, the
 * database files and the shadow AlarmManager's scheduled alarms, which are keyed by intent action.
 */
package com.zalvador.trial.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import com.zalvador.trial.AndroidPart;
import com.zalvador.trial.BaseFragmentActivity;
import com.zalvador.trial.children.ChildrenCommon;
import com.zalvador.trial.reminders.Reminder;
import com.zalvador.trial.reminders.RemindersCommon;
import com.zalvador.trial.timers.Timer;

/** The jobs Android starts without a screen: first run, device boot, app update. */
@RunWith(RobolectricTestRunner.class)
public class SystemJobsTest {

	private static final long HOUR = 3600000L;

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The same AlarmManager the app schedules on, read through its shadow.
	 */
	private final AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

	/** A child's feeding timer, started as the timers screen does, with an alarm after two hours. */
	private Timer runningTimerWithAlarm(long startTime) {
		long child = ChildrenCommon.insertValue(app, 2021, 4, 2, "Ann", "Lee", 2);
		// The timer is identified by 200 and the child id, and the boot test builds it again from
		// those same values.
		Timer timer = new Timer(app, 200, child);
		timer.setActive(true);
		timer.setOffsetTime(0);
		// The base is the elapsed time when the timer starts and the offset is 0, while the start
		// time is wall-clock time; the boot test checks how these are rebuilt after a reboot.
		timer.setBaseTime(SystemClock.elapsedRealtime());
		timer.setStartTime(startTime);
		timer.setAlarmHours(2);
		// Arming with two alarm hours puts the timer's alarm at startTime + 2 h.
		timer.setAlarmActive(true);
		return timer;
	}

	/** Trigger time of each scheduled alarm, by its intent's action. */
	private Map<String, Long> scheduledAlarms() {
		Map<String, Long> alarms = new HashMap<String, Long>();
		for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
			// Keyed by action, so two alarms with the same action would leave only the later one
			// in the map.
			alarms.put(shadowOf(alarm.operation).getSavedIntent().getAction(), alarm.triggerAtTime);
		}
		return alarms;
	}

	/**
	 * Delivers a system broadcast to the receivers the manifest declares for it, as Android does.
	 * (Robolectric's sendBroadcast drops the receivers' data schemes, so PACKAGE_REPLACED would
	 * reach none.)
	 */
	private void broadcast(Intent intent) throws Exception {
		// The receivers are resolved from the manifest, created by reflection and called in turn
		// with the same intent.
		for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
			((BroadcastReceiver) Class.forName(info.activityInfo.name).newInstance()).onReceive(app, intent);
		}
		// This runs only after every receiver has returned.
		AndroidPart.runStartedServices();
	}

	@Test
	public void firstRunSetsTheLanguageAndCreatesTheDatabases() throws Exception {
		// Launching the main activity for the first time does the first-run work.
		Robolectric.buildActivity(BaseFragmentActivity.class).setup();
		AndroidPart.runStartedServices();

		// First run stores "phone_default" as the language setting.
		assertEquals("phone_default", PreferenceManager.getDefaultSharedPreferences(app).getString("language_setting", null));
		for (String name : new String[] { "children.db", "diary.db", "timers.db", "activities.db" }) {
			assertTrue(name, app.getDatabasePath(name).exists());
		}
		// growth_charts.db is the asset's copy
		SQLiteDatabase asset = SQLiteDatabase.openDatabase("src/main/assets/growth_charts.db", null, SQLiteDatabase.OPEN_READONLY);
		SQLiteDatabase copy = SQLiteDatabase.openDatabase(app.getDatabasePath("growth_charts.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// The copied database must have as many growth_charts rows as the bundled asset.
		assertEquals(DatabaseUtils.queryNumEntries(asset, "growth_charts"), DatabaseUtils.queryNumEntries(copy, "growth_charts"));
		asset.close();
		copy.close();
	}

	@Test
	public void bootSchedulesTheTimerAndReminderAlarmsAgain() throws Exception {
		// The timer started an hour ago, so its alarm at start + 2 h is still an hour away.
		long startTime = System.currentTimeMillis() - HOUR;
		runningTimerWithAlarm(startTime);
		long reminderId = RemindersCommon.insertValue(app, 0, 45, "Meds", null, true, false, null, false, null, false, null, null);
		new Reminder(app, reminderId).setAlarmActive(true);
		// the reboot drops every alarm; the device has been up ten minutes when the boot broadcast comes
		for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
			// Cancelling every alarm leaves the state a reboot leaves, so any alarm found after
			// the broadcast was scheduled by the boot work.
			alarmManager.cancel(alarm.operation);
		}
		// Ten minutes of looper time also moves SystemClock.elapsedRealtime forward by ten
		// minutes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));

		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));

		Timer timer = new Timer(app, 200, ChildrenCommon.getChildren(app)[0].getId());
		Reminder reminder = new Reminder(app, reminderId);
		// After boot the base is 0 and the offset carries the elapsed time, e.g. with
		// elapsedRealtime at 10 minutes the offset must be about 50 minutes, giving one hour
		// within a minute.
		assertEquals(0, timer.getBaseTime());
		// the timers screen shows elapsedRealtime + offset: the hour since the start
		assertEquals(HOUR, SystemClock.elapsedRealtime() + timer.getOffsetTime(), 60000);
		Map<String, Long> alarms = scheduledAlarms();
		// The timer alarm is back at start + 2 h within a second, and the reminder alarm is at its
		// stored start + 45 min, which is 2700000 ms, exactly.
		assertEquals(startTime + 2 * HOUR, alarms.get(timer.getAlarmIntentAction()), 1000);
		assertEquals(reminder.getStartTime() + 45 * 60000L, (long) alarms.get(reminder.getAlarmIntentAction()));
	}

	@Test
	public void packageReplacedSchedulesTheTimerAlarmAgain() throws Exception {
		Timer timer = runningTimerWithAlarm(System.currentTimeMillis());

		// The data URI names the package, as the system's own broadcast does.
		broadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.zalvador.trial")));
		ScheduledAlarm later = AndroidPart.nextAlarm();
		// The first alarm scheduled after the update fires about five seconds from now, within a
		// second.
		assertEquals(System.currentTimeMillis() + 5000, later.triggerAtTime, 1000);
		// Firing that alarm must leave the timer's own alarm about two hours from now, matching a
		// start time of now.
		AndroidPart.fire(later.operation);

		assertEquals(System.currentTimeMillis() + 2 * HOUR, scheduledAlarms().get(timer.getAlarmIntentAction()), 1000);
	}
}
