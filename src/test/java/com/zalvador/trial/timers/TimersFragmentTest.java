/*
 * Runs the Timers screen in a real BaseFragmentActivity under Robolectric. Each test starts with
 * one child stored and the Timers section opened from the left menu. Tests act on the screen by
 * tapping views, by calling the fragment's context-menu handler directly, and by advancing the
 * clock and then firing the Chronometer tick by hand. They then check state in two places. A fresh
 * Timer reads stored state back, while the displayed text and the activities table show what the
 * screen did. Alarm tests also read AlarmManager's shadow, and one test recreates the activity
 * from saved state.
 */
package com.zalvador.trial.timers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowSystemClock;

import com.zalvador.trial.BaseFragmentActivity;
import com.zalvador.trial.R;
import com.zalvador.trial.children.ChildrenCommon;
import com.zalvador.trial.db.activities.ActivitiesDBConstants;

@RunWith(RobolectricTestRunner.class)
public class TimersFragmentTest {

	/**
	 * Application context shared by the database, preferences and Timer.
	 */
	private Context ctx;
	/**
	 * Id of the child stored in openTimers(); the timers and activity records checked below belong
	 * to it.
	 */
	private long child;
	/**
	 * Kept so a test can tear the activity down and build a new one from saved state.
	 */
	private ActivityController<BaseFragmentActivity> screen;
	private BaseFragmentActivity activity;
	/**
	 * The content fragment opened in openTimers(); menu() sends its items here.
	 */
	private Fragment timers;

	@Before
	public void openTimers() {
		ctx = RuntimeEnvironment.getApplication();
		child = ChildrenCommon.insertValue(ctx, 2023, 5, 10, "Ann", "Lee", 1);
		// setup() takes the activity through create, start and resume so its menu and content
		// frames exist.
		screen = Robolectric.buildActivity(BaseFragmentActivity.class).setup();
		activity = screen.get();
		timers = open(1);
		assertTrue(timers instanceof TimersFragment);
	}

	/** Picks a section in the left menu: 0 Summary, 1 Timers. */
	private Fragment open(int item) {
		ListFragment menu = (ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
		// The position doubles as the row id for the click.
		menu.getListView().performItemClick(null, item, item);
		// Without idling, the fragment transaction started by the click would not have run, and
		// the content frame would still hold the old fragment.
		idle();
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Lets the given seconds pass, then plays the screen's part: its Chronometer ticks. */
	private void pass(long seconds) {
		ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
		idle();
		Chronometer chronometer = (Chronometer) activity.findViewById(R.id.chronometer);
		// The tick is fired by hand, since a Chronometer ticks only in a visible window; this
		// makes the displayed time update from the advanced clock.
		chronometer.getOnChronometerTickListener().onChronometerTick(chronometer);
	}

	private static void idle() {
		// Runs every task queued on the main looper, such as fragment transactions and posted UI
		// work.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void tap(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	private void menu(int id) {
		// Calls the handler directly with a fake item carrying only the id, so no long press or
		// menu inflation is needed.
		timers.onContextItemSelected(new RoboMenuItem(id));
		idle();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private int activities(int type) {
		// Counts this child's rows of one type in the activities table; the try-with-resources
		// block closes the cursor.
		try (Cursor c = ctx.getContentResolver().query(ActivitiesDBConstants.CONTENT_URI_ACTIVITIES, null,
				"type=? AND child=?", new String[] { "" + type, "" + child }, null)) {
			return c.getCount();
		}
	}

	@Test
	public void tappingARowStartsAndStopsItsTimerAndRecordsAnActivity() {
		tap(R.id.feeding_timer_row);
		Timer t = new Timer(ctx, 200, child);
		assertTrue(t.getActive());
		// A base above 0 marks a running timer, taken from elapsedRealtime when the row was
		// tapped.
		assertTrue(t.getBaseTime() > 0);
		assertEquals(1, activities(5));

		tap(R.id.feeding_timer_row);
		t = new Timer(ctx, 200, child);
		assertFalse(t.getActive());
		assertEquals(0, t.getBaseTime());
		// Still one: the stop adds no second record, so one record comes only from the start.
		assertEquals(1, activities(5));
	}

	@Test
	public void contextMenuStartsRestartsAndStops() {
		menu(101);
		menu(301);
		menu(401);
		// Each of these items leaves one activity record of its own type for the child.
		assertEquals(1, activities(4));
		assertEquals(1, activities(6));
		assertTrue(new Timer(ctx, 400, child).getActive());

		pass(90);
		long now = SystemClock.elapsedRealtime();
		menu(303);
		Timer sleep = new Timer(ctx, 300, child);
		assertTrue(sleep.getActive());
		// After 90 s the restart moves the base to the new now or later, without writing another
		// record.
		assertTrue(sleep.getBaseTime() >= now);
		assertEquals(1, activities(6));

		menu(302);
		assertFalse(new Timer(ctx, 300, child).getActive());
	}

	@Test
	public void elapsedTimeShowsOnTimersAndSummary() {
		tap(R.id.feeding_timer_row);
		// 3725 s is 1 h 2 min 5 s, so the display shows hours "1" and "02:05".
		pass(3725);
		assertEquals("1", text(R.id.feeding_hours));
		assertEquals("02:05", text(R.id.feeding_minutes_seconds));

		open(0);
		// The Summary section shows the same timer; one more minute gives 1 h 3 min 5 s.
		pass(60);
		assertEquals("1", text(R.id.feeding_hours));
		assertEquals("03:05", text(R.id.feeding_minutes_seconds));
	}

	@Test
	public void aTimerKeptAcrossARebootCountsItsOffset() {
		// after a reboot a running timer has base 0 and the time it ran before as offset
		Timer diaper = new Timer(ctx, 100, child);
		diaper.setActive(true);
		// With base 0 the time run is elapsedRealtime plus this offset, exactly 2 h, so the
		// display shows "2" and "00:00".
		diaper.setOffsetTime(2 * 3600 * 1000L - SystemClock.elapsedRealtime());
		open(1);
		pass(0);
		assertEquals("2", text(R.id.diaper_hours));
		assertEquals("00:00", text(R.id.diaper_minutes_seconds));
	}

	@Test
	public void feedingSideIsStoredAndShown() {
		tap(R.id.feeding_side_right_radio);
		assertEquals(1, new Timer(ctx, 1, child).getFeedingSide());
		// Reopening the section rebuilds the fragment, so the checked radio button must come from
		// stored state.
		open(1);
		assertTrue(((RadioButton) activity.findViewById(R.id.feeding_side_right_radio)).isChecked());
		assertFalse(((RadioButton) activity.findViewById(R.id.feeding_side_left_radio)).isChecked());
	}

	@Test
	public void setAlarmThenCancelIt() throws Exception {
		tap(R.id.feeding_timer_row);
		// The timer has run 10 min before the alarm dialog opens.
		pass(600);
		menu(204);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((NumberPicker) dialog.findViewById(R.id.hours_value)).setValue(1);
		((NumberPicker) dialog.findViewById(R.id.minutes_value)).setValue(30);
		((CheckBox) dialog.findViewById(R.id.repeat_checkbox)).setChecked(true);
		((CheckBox) dialog.findViewById(R.id.vibrate_checkbox)).setChecked(true);
		dialog.findViewById(R.id.ringtone_text_view).performClick();
		// The ringtone row starts the system picker for a result, and the test answers it as the
		// picker would.
		Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
		Uri tone = Uri.parse("content://media/internal/audio/media/7");
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
		long before = System.currentTimeMillis();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();

		Timer t = new Timer(ctx, 200, child);
		assertTrue(t.getAlarmActive());
		assertEquals(1, t.getAlarmHours());
		assertEquals(30, t.getAlarmMinutes());
		assertTrue(t.getRecurring());
		assertTrue(t.getVibrate());
		assertEquals(tone.toString(), t.getRingtone());
		ShadowAlarmManager alarms = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
		ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		// 1 h 30 min after the start, which was 10 min ago
		assertEquals(before + 80 * 60 * 1000L, alarm.triggerAtTime, 2000);
		// The stored alarm time matches what was scheduled.
		assertEquals(alarm.triggerAtTime, t.getAlarmTime());

		menu(205);
		// Cancelling clears both the stored flag and the scheduled alarm.
		assertFalse(new Timer(ctx, 200, child).getAlarmActive());
		assertTrue(alarms.getScheduledAlarms().isEmpty());

		// the alarm repeats: starting the timer again arms it again
		menu(202);
		menu(201);
		assertTrue(new Timer(ctx, 200, child).getAlarmActive());
		assertEquals(1, alarms.getScheduledAlarms().size());
	}

	@Test
	public void aRingtonePickedWhileTheScreenIsRecreatedDoesNotCrashIt() {
		tap(R.id.feeding_timer_row);
		menu(204);
		ShadowDialog.getLatestDialog().findViewById(R.id.ringtone_text_view).performClick();
		// The request code is kept so the result can be sent to the new activity with the same
		// code.
		int request = shadowOf(activity).getNextStartedActivityForResult().requestCode;
		Bundle state = new Bundle();
		screen.pause().stop().saveInstanceState(state).destroy();
		// as Android does: the new screen gets the picker's result after its start, before its resume
		screen = Robolectric.buildActivity(BaseFragmentActivity.class).create(state).start().restoreInstanceState(state).postCreate(state);
		Uri tone = Uri.parse("content://media/internal/audio/media/7");
		// Registers media info for the picked tone so a MediaPlayer given that Uri can load it
		// under Robolectric.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ctx, tone), new ShadowMediaPlayer.MediaInfo());
		shadowOf(screen.get()).callOnActivityResult(request, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
		screen.resume();
		idle();
		// The recreated screen must still show the Timers section after taking the result.
		assertTrue(screen.get().getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof TimersFragment);
	}

	@Test
	public void resetTimerWhenStoppedClearsTheDisplay() {
		// commit() writes the preference at once, before the timer is started.
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("reset_timer_when_stopped", true).commit();
		tap(R.id.sleep_timer_row);
		pass(65);
		// 65 s show as "01:05".
		assertEquals("01:05", text(R.id.sleep_minutes_seconds));
		tap(R.id.sleep_timer_row);
		assertEquals("0", text(R.id.sleep_hours));
		// With the preference set, stopping the timer returns its display to zero instead of
		// leaving the last time.
		assertEquals("00:00", text(R.id.sleep_minutes_seconds));
	}
}
