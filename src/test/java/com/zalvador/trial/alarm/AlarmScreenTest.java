/*
 * Drives the alarm screen end to end under Robolectric. Each test schedules a timer or reminder
 * alarm through the app's own code, fires its PendingIntent from the shadow AlarmManager, and
 * builds AlarmFragmentActivity from the intent that firing starts. One ActivityController field is
 * shared, so a second alarm reaches the already open screen through newIntent rather than a second
 * activity. Pages are read back through the pager adapter. Results are checked in the stored
 * alarm-active flags, the scheduled alarms, the notification posted under id 1 and whether the
 * activity is finishing.
 */
package com.zalvador.trial.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSystemClock;

import com.zalvador.trial.AndroidPart;
import com.zalvador.trial.BaseFragmentActivity;
import com.zalvador.trial.R;
import com.zalvador.trial.children.ChildrenCommon;
import com.zalvador.trial.common.Common;
import com.zalvador.trial.receivers.ScreenManagementReceiver;
import com.zalvador.trial.reminders.Reminder;
import com.zalvador.trial.reminders.RemindersCommon;
import com.zalvador.trial.reminders.RemindersListFragment;
import com.zalvador.trial.timers.Timer;
import com.zalvador.trial.timers.TimersCommon;
import com.zalvador.trial.timers.TimersFragment;
import com.zalvador.trial.wakelock.AppWakelock;

@RunWith(RobolectricTestRunner.class)
public class AlarmScreenTest {

	private Application app;
	/**
	 * Row id of the child that owns the timer alarms. The timer constructor and the "child_id"
	 * extra both refer to it.
	 */
	private long child;
	/**
	 * Null at the start of each test, since JUnit makes a fresh instance per test. fire sets it on
	 * the first alarm and reuses it for later ones.
	 */
	private ActivityController<AlarmFragmentActivity> screen;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		child = ChildrenCommon.insertValue(app, 2023, 5, 10, "Ann", "Lee", 1);
		// Runs before every test so that wakelock state from an earlier test does not carry over
		// into the wakelock assertions.
		AppWakelock.clearWakeLock();
	}

	/** The alarm is due the given time after the wall clock at "before" (or as late as now). */
	private static void assertDue(long before, long in, long at) {
		// The lower bound uses the clock read before the scheduling step and the upper bound uses
		// the clock now, because the app read the clock somewhere in between. For example, with
		// before = 1000 and in = 300000, at must lie between 301000 and now + 300000.
		assertTrue(at >= before + in && at <= System.currentTimeMillis() + in);
	}

	private static void idle() {
		// Runs every task due now on the paused main looper without moving the clock forward.
		// Posted UI work such as page creation only happens after this call.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	private ScheduledAlarm alarm(String action) {
		// Finds a scheduled alarm by the action of the intent saved in its PendingIntent. It
		// returns the first match, or null when none is scheduled, which tests use to show that an
		// alarm was cancelled.
		for (ScheduledAlarm a : alarms().getScheduledAlarms()) {
			if (action.equals(shadowOf(a.operation).getSavedIntent().getAction())) {
				return a;
			}
		}
		return null;
	}

	private Notification notification() {
		// Null once the app cancels notification 1. Several tests assert exactly that after a
		// dismissal.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
	}

	/** A feeding timer started 10 minutes ago whose alarm, 0:10 after its start, is due now. */
	private Timer feedingAlarm() {
		Timer timer = new Timer(app, 200, child);
		timer.setActive(true);
		// The base time is taken before the clock moves. After advancing 10 minutes, the timer has
		// run for 10 minutes, so an alarm set 10 minutes after its start is already due when
		// startAlarm schedules it.
		timer.setBaseTime(SystemClock.elapsedRealtime());
		ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
		timer.setAlarmMinutes(10);
		timer.setAlarmActive(true);
		TimersCommon.startAlarm(app, timer);
		return timer;
	}

	private Reminder reminderAlarm(boolean recurring) {
		// The 0 and 5 come back as the "00:05" that the page and the notification show. Only the
		// title, description and recurring flag vary between tests.
		long id = RemindersCommon.insertValue(app, 0, 5, "Vitamin D", "One drop", false, recurring, null, true, null, false, null, null);
		Reminder reminder = new Reminder(app, id);
		reminder.setAlarmActive(true);
		return reminder;
	}

	/** Fires the alarm, runs AlarmService and shows the alarm screen it starts (or hands it the new alarm). */
	private AlarmFragmentActivity fire(String action) throws Exception {
		// alarm(action) must find a scheduled alarm; otherwise this line throws a
		// NullPointerException before anything fires.
		AndroidPart.fire(alarm(action).operation);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(AlarmFragmentActivity.class.getName(), started.getComponent().getClassName());
		// The first alarm builds and resumes the screen with setup. Later alarms are handed to the
		// same activity, which is how one screen comes to hold several pages.
		if (screen == null) {
			screen = Robolectric.buildActivity(AlarmFragmentActivity.class, started).setup();
		} else {
			screen.newIntent(started);
		}
		// Lets the screen finish the work it posted while handling the intent, so the new page
		// exists before the caller inspects it.
		idle();
		return screen.get();
	}

	/** A timer alarm, then a repeating or one-off reminder alarm. */
	private AlarmFragmentActivity twoAlarms(boolean recurring) throws Exception {
		// The timer fires first and the reminder second. Because pages are ordered newest first,
		// page 0 is the reminder and page 1 is the timer.
		fire(feedingAlarm().getAlarmIntentAction());
		return fire(reminderAlarm(recurring).getAlarmIntentAction());
	}

	private View page(int position) {
		AlarmFragmentActivity a = screen.get();
		// instantiateItem returns the fragment for that position; its view is the page the tests
		// read fields from.
		return ((Fragment) a.getAlarmViewPagerAdapter().instantiateItem(a.getAlarmViewPager(), position)).getView();
	}

	private static String text(View page, int id) {
		TextView view = (TextView) page.findViewById(id);
		// A hidden field reads as "", so a test can assert that it is not shown. An example is the
		// count field on a screen with a single alarm.
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
	}

	private void tapOnShownPage(int id) {
		// Taps a button on whichever page the pager currently shows, not on a fixed position. The
		// following idle advances the clock so that the removal the animation leads to has
		// happened before the test continues.
		page(screen.get().getAlarmViewPager().getCurrentItem()).findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the shrink animation
	}

	@Test
	public void timerAlarmShowsItsPageAndNotification() throws Exception {
		AlarmFragmentActivity a = fire(feedingAlarm().getAlarmIntentAction());
		// Showing the alarm has taken a wakelock that is still held.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals(1, a.getAlarmViewPager().getCount());
		View page = page(0);
		assertEquals("Ann", text(page, R.id.alarm_name_text_view));
		// "00:10" is the alarm time, 10 minutes after the timer's start. "10:00" further down is
		// the elapsed time on the page.
		assertEquals("00:10", text(page, R.id.alarm_time_text_view));
		assertEquals("", text(page, R.id.alarm_count_text_view));
		// the screen's part: the page's Chronometer ticks
		Chronometer chronometer = (Chronometer) page.findViewById(R.id.chronometer);
		// Calling the tick listener by hand runs one tick. The minutes and seconds field then
		// reflects the 10 minutes by which feedingAlarm advanced the clock.
		chronometer.getOnChronometerTickListener().onChronometerTick(chronometer);
		assertEquals("10:00", text(page, R.id.minutes_seconds_text_view));
		Notification n = notification();
		assertEquals("Ann", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Feeding timer alarm at 00:10", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// FLAG_INSISTENT makes the notification sound repeat until the notification is cancelled
		// or opened.
		assertTrue((n.flags & Notification.FLAG_INSISTENT) != 0);
	}

	@Test
	public void anAlarmSwitchedOffBeforeItFiresOpensNothing() throws Exception {
		Timer timer = feedingAlarm();
		// The PendingIntent is captured while the alarm is still scheduled. Firing it after the
		// stored flag is switched off shows that the receiving side checks the flag and starts no
		// activity.
		ScheduledAlarm alarm = alarm(timer.getAlarmIntentAction());
		timer.setAlarmActive(false);
		AndroidPart.fire(alarm.operation);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void reminderAlarmShowsItsPageAndNotification() throws Exception {
		fire(reminderAlarm(false).getAlarmIntentAction());
		View page = page(0);
		assertEquals("Vitamin D", text(page, R.id.alarm_title_text_view));
		assertEquals("One drop", text(page, R.id.alarm_description_text_view));
		assertEquals("00:05", text(page, R.id.alarm_time_text_view));
		// With a single alarm, the notification text names that alarm. Compare this with the count
		// shown when there are two.
		assertEquals("Reminder at 00:05", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void severalAlarmsArePagesNewestFirst() throws Exception {
		AlarmViewPager pager = twoAlarms(false).getAlarmViewPager();
		assertEquals(2, pager.getCount());
		assertEquals("Vitamin D", text(page(0), R.id.alarm_title_text_view));
		// The count field appears once there are two pages and numbers them from the newest.
		assertEquals("1/2", text(page(0), R.id.alarm_count_text_view));
		assertEquals("Ann", text(page(1), R.id.alarm_name_text_view));
		assertEquals("2/2", text(page(1), R.id.alarm_count_text_view));
		assertEquals("2 alarms", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Moves to page 1, the timer, which reports alarm type 1. The reminder reports type 2.
		pager.showNext();
		assertEquals(1, pager.getAlarm(pager.getCurrentItem()).getAlarmType());
		// A position past the last page gives null rather than throwing.
		assertNull(pager.getAlarm(2));
	}

	@Test
	public void dismissRemovesTheShownAlarmAndClosesAfterTheLast() throws Exception {
		// Uses a recurring reminder, so the second dismissal below re-arms it instead of switching
		// it off.
		AlarmFragmentActivity a = twoAlarms(true);
		a.getAlarmViewPager().showNext();
		tapOnShownPage(R.id.dismiss_button);
		// The timer's stored alarm flag is cleared, while the screen and notification stay for the
		// remaining reminder.
		assertFalse(new Timer(app, 200, child).getAlarmActive());
		assertEquals(1, a.getAlarmViewPager().getCount());
		assertEquals(2, a.getAlarmViewPager().getAlarm(0).getAlarmType());
		assertNotNull(notification());
		assertFalse(a.isFinishing());

		// Kept before dismissing, because the page and its alarm are gone from the pager
		// afterwards.
		Reminder reminder = (Reminder) a.getAlarmViewPager().getAlarm(0);
		long before = System.currentTimeMillis();
		tapOnShownPage(R.id.dismiss_button);
		// a repeating reminder is armed again, 5 minutes from now
		assertTrue(new Reminder(app, reminder.getId()).getAlarmActive());
		// 5 * 60000 is 300000 ms. The re-armed alarm is found again by its intent action.
		assertDue(before, 5 * 60000, alarm(reminder.getAlarmIntentAction()).triggerAtTime);
		assertNull(notification());
		assertTrue(a.isFinishing());
	}

	@Test
	public void dismissingTheOnlyTimerAlarmLetsThePagerLayOutWhileItCloses() throws Exception {
		AlarmFragmentActivity a = fire(feedingAlarm().getAlarmIntentAction());
		tapOnShownPage(R.id.dismiss_button);
		// Dismissing the last page finishes the activity.
		assertTrue(a.isFinishing());
		// the next layout pass, as the ticking chronometer brings, finds the pager told of its zero pages
		a.getAlarmViewPager().requestLayout();
		idle();
		// The adapter reports zero pages after the closing layout pass.
		assertEquals(0, a.getAlarmViewPager().getAdapter().getCount());
	}

	@Test
	public void anAlarmArrivingWhileTheDismissedOneShrinksStaysOnScreen() throws Exception {
		AlarmFragmentActivity a = fire(feedingAlarm().getAlarmIntentAction());
		// Clicked without idling, so the shrink animation is still running when the next alarm
		// arrives.
		page(0).findViewById(R.id.dismiss_button).performClick();
		// Builds the reminder request directly from extras, with alarm_type 2 and reminder_id,
		// instead of firing a scheduled alarm.
		screen.newIntent(new Intent(app, AlarmFragmentActivity.class).putExtra("alarm_type", 2)
				.putExtra("reminder_id", reminderAlarm(false).getId()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the shrink animation ends
		// When the animation ends, only the dismissed timer page is removed. The reminder that
		// arrived meanwhile remains, so the screen does not finish.
		assertEquals(1, a.getAlarmViewPager().getCount());
		assertEquals(2, a.getAlarmViewPager().getAlarm(0).getAlarmType());
		assertFalse(a.isFinishing());
	}

	@Test
	public void longPressOnDismissDismissesAllAfterConfirmation() throws Exception {
		AlarmFragmentActivity a = twoAlarms(false);
		Reminder reminder = (Reminder) a.getAlarmViewPager().getAlarm(0);
		// Makes AsyncTasks run inline, so the dismiss-all work completes during the click and the
		// idle below.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// A long press asks for confirmation first. Nothing is dismissed until the dialog's
		// positive button is clicked.
		page(0).findViewById(R.id.dismiss_button).performLongClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(new Timer(app, 200, child).getAlarmActive());
		assertFalse(new Reminder(app, reminder.getId()).getAlarmActive());
		// The one-off reminder's scheduled alarm is cancelled, not re-armed.
		assertNull(alarm(reminder.getAlarmIntentAction()));
		assertNull(notification());
		assertTrue(a.isFinishing());
	}

	@Test
	public void viewOpensTheRemindersOrTimersSection() throws Exception {
		AlarmFragmentActivity a = twoAlarms(false);
		// The shown page is the reminder, and tapping view starts the main screen with fragment 6.
		// That page then leaves the pager, so the next tap lands on the timer page.
		tapOnShownPage(R.id.view_button);
		assertEquals(6, shadowOf(app).getNextStartedActivity().getIntExtra("main_app_fragment", -1));
		tapOnShownPage(R.id.view_button);
		Intent timers = shadowOf(app).getNextStartedActivity();
		// The timer page opens fragment 2. With no alarm left, the alarm screen finishes.
		assertEquals(2, timers.getIntExtra("main_app_fragment", -1));
		assertTrue(a.isFinishing());
		// Builds the main activity from that intent to check that extra 2 really selects the
		// timers list.
		BaseFragmentActivity main = Robolectric.buildActivity(BaseFragmentActivity.class, timers).setup().get();
		idle();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof TimersFragment);
	}

	@Test
	public void tappingTheNotificationOpensTheSectionAndDismissesTheAlarms() throws Exception {
		AlarmFragmentActivity a = fire(reminderAlarm(false).getAlarmIntentAction());
		Reminder reminder = (Reminder) a.getAlarmViewPager().getAlarm(0);
		// The notification's content intent opens the main activity. That activity in turn starts
		// the alarm screen, whose intent is delivered to the open screen below.
		notification().contentIntent.send();
		BaseFragmentActivity main = Robolectric.buildActivity(BaseFragmentActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		idle();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof RemindersListFragment);
		// Delivering this intent to the open screen is what dismisses the reminder, cancels the
		// notification and finishes the screen.
		screen.newIntent(shadowOf(main).getNextStartedActivity());
		assertFalse(new Reminder(app, reminder.getId()).getAlarmActive());
		assertNull(notification());
		assertTrue(a.isFinishing());
	}

	@Test
	public void swipingTheNotificationAwayDismissesTheAlarms() throws Exception {
		AlarmFragmentActivity a = fire(feedingAlarm().getAlarmIntentAction());
		// Swiping the notification away sends its delete intent. The started activity intent is
		// then handed to the screen, which dismisses the alarms.
		notification().deleteIntent.send();
		screen.newIntent(shadowOf(app).getNextStartedActivity());
		assertFalse(new Timer(app, 200, child).getAlarmActive());
		assertNull(notification());
		assertTrue(a.isFinishing());
	}

	@Test
	public void screenTimeoutReleasesTheScreenWakeLock() throws Exception {
		long before = System.currentTimeMillis();
		fire(feedingAlarm().getAlarmIntentAction());
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		ScheduledAlarm timeout = null;
		// Finds the screen timeout alarm by the receiver its intent targets. If there are several,
		// the last match is kept.
		for (ScheduledAlarm s : alarms().getScheduledAlarms()) {
			if (shadowOf(s.operation).getSavedIntent().getComponent().getClassName().equals(ScreenManagementReceiver.class.getName())) {
				timeout = s;
			}
		}
		// 300 * 1000 ms is 5 minutes after the alarm was shown.
		assertDue(before, 300 * 1000, timeout.triggerAtTime);
		// AlarmManager delivers it with the alarm count filled in
		timeout.operation.send(app, 0, new Intent().putExtra(Intent.EXTRA_ALARM_COUNT, 1));
		idle();
		// The receiver starts a service, which is run here. The service is the step that releases
		// the lock.
		AndroidPart.runStartedServices();
		assertFalse(lock.isHeld());
	}

	@Test
	public void animationPreferencePicksThePageTransition() throws Exception {
		// Each case holds the "animation" preference value, then the transforms expected on page 0
		// and on page 1 during a drag. The transforms are encoded by transformed() as a for alpha,
		// s for scale, x for translation and r for rotation, and "" means page 0 is left
		// untouched.
		String[][] cases = { { "1", "", "asx" }, { "2", "asx", "asx" }, { "3", "a", "a" }, { "CubeIn", "r", "r" } };
		for (String[] c : cases) {
			PreferenceManager.getDefaultSharedPreferences(app).edit().putString("animation", c[0]).commit();
			// A timer alarm requested through extras alone, with timer_type 200 matching the
			// feeding timer.
			Intent intent = new Intent(app, AlarmFragmentActivity.class).putExtra("alarm_type", 1)
					.putExtra("timer_type", 200).putExtra("child_id", child);
			screen = Robolectric.buildActivity(AlarmFragmentActivity.class, intent).setup();
			// The same intent is delivered again after setup, so that the pager has the page 1
			// that the drag reveals.
			screen.newIntent(intent);
			idle();
			AlarmViewPager pager = screen.get().getAlarmViewPager();
			pager.beginFakeDrag();
			// A negative offset drags toward the next page by a quarter of the width, leaving both
			// pages partly transformed.
			pager.fakeDragBy(-pager.getWidth() / 4f);
			assertEquals(c[0], c[1] + "/" + c[2], transformed(page(0)) + "/" + transformed(page(1)));
			// Each case tears its screen down, so the next case reads the newly committed
			// preference on a fresh activity.
			screen.pause().stop().destroy();
		}
	}

	private static String transformed(View v) {
		// Only the direction of each change matters: alpha below 1, scale below 1, any translation
		// and any Y rotation each add one letter.
		return (v.getAlpha() < 1 ? "a" : "") + (v.getScaleX() < 1 ? "s" : "") + (v.getTranslationX() != 0 ? "x" : "")
				+ (v.getRotationY() != 0 ? "r" : "");
	}

	@Test
	public void rotatingWithAReminderPageResizesIt() throws Exception {
		twoAlarms(false);
		RuntimeEnvironment.setQualifiers("+land");
		// Applies the landscape qualifier to the open screen. Both pages, including the reminder
		// page, must then size their layout to the desired width.
		screen.configurationChange();
		int width = Common.getDesiredLayoutSize(app)[0];
		assertEquals(width, page(0).findViewById(R.id.alarm_linear_layout).getLayoutParams().width);
		assertEquals(width, page(1).findViewById(R.id.alarm_linear_layout).getLayoutParams().width);
	}
}
