/*
 * Checks how TimersCommon schedules and cancels timer alarms, reading them back from Robolectric's
 * shadow of AlarmManager. A timer's alarm falls due its alarm hours and minutes after the timer
 * started. How long it has run comes from its base on the elapsedRealtime clock or, after a
 * reboot, from its offset. Each alarm carries an intent for AlarmReceiver whose action names the
 * timer type and child, and cancelling by that action removes only that one alarm.
 */
package com.zalvador.trial.timers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowSystemClock;

import com.zalvador.trial.receivers.AlarmReceiver;

@RunWith(RobolectricTestRunner.class)
public class TimerAlarmRulesTest {

	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Shadow of the alarm service, through which the scheduled alarms are read back.
	 */
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));

	private static final long MINUTE = 60 * 1000L;

	/** The alarm is due the given time after the wall clock at "before" (or as late as now). */
	private static void assertDue(long before, long in, long at) {
		// The lower bound uses the wall clock before scheduling and the upper bound uses it after,
		// so time passing during the call cannot fail the check.
		assertTrue(at >= before + in && at <= System.currentTimeMillis() + in);
	}

	@Test
	public void alarmIsDueItsHoursAndMinutesAfterTheStartAndNamesItsTimer() {
		Timer timer = new Timer(ctx, 300, 7);
		timer.setAlarmHours(2);
		timer.setAlarmMinutes(15);
		// a timer that is not running (base and offset 0) gets no alarm
		TimersCommon.startAlarm(ctx, timer);
		// With base and offset both 0 the timer counts as stopped, so nothing is scheduled.
		assertTrue(alarms.getScheduledAlarms().isEmpty());

		// running for 30 minutes, measured from its base on the elapsedRealtime clock
		timer.setBaseTime(SystemClock.elapsedRealtime());
		ShadowSystemClock.advanceBy(Duration.ofMinutes(30));
		long before = System.currentTimeMillis();
		TimersCommon.startAlarm(ctx, timer);
		ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		// 2 h 15 min is 135 min; 30 min have run, so the alarm is due 105 min after now.
		assertDue(before, 105 * MINUTE, alarm.triggerAtTime);
		// A Timer built afresh reads back the same alarm time, so startAlarm must store it.
		assertEquals(alarm.triggerAtTime, new Timer(ctx, 300, 7).getAlarmTime());
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(AlarmReceiver.class.getName(), intent.getComponent().getClassName());
		// The action joins the type 300 and child id 7, giving each timer of each child its own
		// action.
		assertEquals("com.zalvador.trial.timer.300.7", intent.getAction());
		assertEquals(1, intent.getExtras().getInt("alarm_type"));
		assertEquals(300, intent.getExtras().getInt("timer_type"));
		assertEquals(7L, intent.getExtras().getLong("child_id"));

		// after a reboot the base is 0 and the offset holds the time run before it
		timer.setBaseTime(0);
		// With base 0, elapsedRealtime plus this offset is 100 min of running, so 135 − 100 leaves
		// 35 min.
		timer.setOffsetTime(100 * MINUTE - SystemClock.elapsedRealtime());
		before = System.currentTimeMillis();
		TimersCommon.startAlarm(ctx, timer);
		assertDue(before, 35 * MINUTE, alarms.getNextScheduledAlarm().triggerAtTime);
	}

	@Test
	public void cancellingOneTimersAlarmLeavesTheOthers() {
		Timer sleep = new Timer(ctx, 300, 7);
		Timer sleepOfAnotherChild = new Timer(ctx, 300, 8);
		for (Timer timer : new Timer[] { sleep, sleepOfAnotherChild }) {
			timer.setBaseTime(SystemClock.elapsedRealtime());
			timer.setAlarmMinutes(20);
			TimersCommon.startAlarm(ctx, timer);
		}
		// Both timers have type 300 but different children, so their actions differ and only
		// sleep's alarm is removed.
		TimersCommon.cancelAlarm(ctx, sleep.getAlarmIntentAction());
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(sleepOfAnotherChild.getAlarmIntentAction(),
				shadowOf(alarms.getScheduledAlarms().get(0).operation).getSavedIntent().getAction());
	}
}
