/*
 * Drives the Summary screen through Robolectric. Each test seeds the database or preferences,
 * launches the activity with the shared helpers, then reads back the rows of a Summary list and
 * clicks them to see which screen or activity they open. stored() builds timestamps in the form
 * the app keeps them, rows() and text() read a list, and open() clicks a row and returns the
 * intent it started. Two tests change process-wide state, the default time zone and a system
 * property, and restore() puts both back after every test.
 */
package com.zalvador.trial.summary;

import static com.zalvador.trial.BaseFragmentActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.zalvador.trial.BaseFragmentActivity;
import com.zalvador.trial.R;
import com.zalvador.trial.activities.ActivitiesCommon;
import com.zalvador.trial.activities.ActivitiesListFragment;
import com.zalvador.trial.activities.daily.DiaperFragmentActivity;
import com.zalvador.trial.diary.DiaryCommon;
import com.zalvador.trial.diary.DiaryEntryFragmentActivity;
import com.zalvador.trial.diary.DiaryListFragment;
import com.zalvador.trial.common.Common;
import com.zalvador.trial.reminders.ReminderFragmentActivity;
import com.zalvador.trial.reminders.RemindersCommon;
import com.zalvador.trial.reminders.RemindersListFragment;
import com.zalvador.trial.timers.Timer;
import com.zalvador.trial.timers.TimersFragment;

/** The Summary section: running timers, the latest reminders, daily activities and diary entries. */
@RunWith(RobolectricTestRunner.class)
public class SummaryFragmentTest {

	/**
	 * Application context, shared with the database helpers and Timer so all of them see the same
	 * data.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The default zone as it was when the test object was built, kept so restore() can undo a test
	 * that changes it.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restore() {
		// Without this, the Tokyo zone set in one test would shift the times that every later test
		// in the same JVM formats.
		TimeZone.setDefault(zone);
		System.clearProperty("robolectric.areWindowsMarkedVisible");
	}

	/** A wall-clock time as the app stores it (Common.convertGMTToLocalTime: read as GMT it shows that time). */
	private static long stored(int day, int hour, int minute) {
		// Working in GMT means the millis, read back as GMT, give exactly this day, hour and
		// minute whatever the default zone is.
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		// clear() zeroes seconds and milliseconds, which getInstance would otherwise fill from the
		// current time, so equal arguments always give equal values.
		calendar.clear();
		calendar.set(2024, Calendar.MARCH, day, hour, minute);
		return calendar.getTimeInMillis();
	}

	/** The item rows of a Summary list, without the dividers between them. */
	private static List<View> rows(BaseFragmentActivity activity, int layoutId) {
		ViewGroup layout = (ViewGroup) activity.findViewById(layoutId);
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < layout.getChildCount(); i++) {
			// A child counts as a row only when it holds a title view; the dividers have none.
			if (layout.getChildAt(i).findViewById(R.id.title) != null) {
				rows.add(layout.getChildAt(i));
			}
		}
		return rows;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static Intent open(BaseFragmentActivity activity, View row) {
		row.performClick();
		// Robolectric removes the intent it returns, so each call sees only the activity started
		// by this click.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void showsRunningTimersAndTheHeaderOpensTimers() {
		// a Chronometer ticks only in a visible window, and Robolectric marks windows visible only when asked
		System.setProperty("robolectric.areWindowsMarkedVisible", "true");
		// addChild, setPref, launch and content come from the statically imported
		// BaseFragmentActivityTest.
		long child = addChild("Ann");
		Timer timer = new Timer(context, 200, child);
		timer.setOffsetTime(0);
		// 3,723,000 ms is 3723 s, or 1 h 2 min 3 s, so the display shows hours "1" and
		// minutes-seconds "02:03".
		timer.setBaseTime(SystemClock.elapsedRealtime() - 3723000L);
		timer.setActive(true);
		BaseFragmentActivity activity = launch();
		assertEquals("1", ((TextView) activity.findViewById(R.id.feeding_hours)).getText().toString());
		assertEquals("02:03", ((TextView) activity.findViewById(R.id.feeding_minutes_seconds)).getText().toString());
		// Clicking the timers block must swap the content for TimersFragment.
		activity.findViewById(R.id.timers_layout).performClick();
		assertTrue(content(activity) instanceof TimersFragment);
	}

	@Test
	public void showsTheLatestDailyActivitiesAndDiaryEntriesAndOpensThem() {
		long child = addChild("Ann");
		setPref("number_of_daily_activities", "3");
		setPref("number_of_diary_entries", "2");
		// Days 11 to 14 each get one diaper activity and one diary entry at 10:00; with limits of
		// 3 and 2 the lists keep the newest, day 14 first.
		for (int day = 11; day <= 14; day++) {
			ActivitiesCommon.insertDiaperValue(context, 1, stored(day, 10, 0), "", child);
			DiaryCommon.insertValue(context, stored(day, 10, 0), "Entry " + day, "text", child);
		}
		BaseFragmentActivity activity = launch();
		List<View> daily = rows(activity, R.id.daily_activities_layout);
		assertEquals(3, daily.size());
		assertEquals("14", text(daily.get(0), R.id.day));
		// The third daily row is day 12, so day 11 falls past the limit.
		assertEquals("12", text(daily.get(2), R.id.day));
		List<View> diary = rows(activity, R.id.diary_layout);
		assertEquals(2, diary.size());
		assertEquals("Entry 14", text(diary.get(0), R.id.title));
		assertEquals("Entry 13", text(diary.get(1), R.id.title));

		Intent diaper = open(activity, daily.get(0));
		assertEquals(DiaperFragmentActivity.class.getName(), diaper.getComponent().getClassName());
		// The day-14 diaper is the fourth one inserted, and its row passes that id, 4, as _id.
		assertEquals(4L, diaper.getLongExtra("_id", -1));
		Intent entry = open(activity, diary.get(0));
		assertEquals(DiaryEntryFragmentActivity.class.getName(), entry.getComponent().getClassName());
		assertEquals("view", entry.getStringExtra("diary_intent_key"));
		assertEquals(4L, entry.getLongExtra("_id", -1));
	}

	@Test
	public void showsTheLatestActiveRemindersAndOpensThem() {
		setPref("number_of_reminders", "1");
		long older = RemindersCommon.insertValue(context, 1, 0, "Older", "", true, false, null, false, null, false, null, null);
		long newer = RemindersCommon.insertValue(context, 2, 0, "Newer", "", true, false, null, false, null, false, null, null);
		// Inserted with false where the other two have true, so this reminder must not appear.
		RemindersCommon.insertValue(context, 3, 0, "Off", "", false, false, null, false, null, false, null, null);
		ContentValues values = new ContentValues();
		values.put("date_added", 1000L);
		// Moving older's date_added back to 1000 leaves newer as the latest, so with a limit of
		// one only Newer shows.
		RemindersCommon.updateValues(context, values, older);
		BaseFragmentActivity activity = launch();
		List<View> reminders = rows(activity, R.id.reminders_layout);
		assertEquals(1, reminders.size());
		assertEquals("Newer", text(reminders.get(0), R.id.title));
		Intent intent = open(activity, reminders.get(0));
		assertEquals(ReminderFragmentActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(newer, intent.getLongExtra("_id", -1));
	}

	@Test
	public void rowsShowTheStoredWallClockDayAndTime() {
		// Tokyo is ahead of GMT, so a row that formatted its time with the default zone would show
		// a different hour from 11:30 PM.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
		long child = addChild("Ann");
		ActivitiesCommon.insertDiaperValue(context, 1, stored(15, 23, 30), "", child);
		DiaryCommon.insertValue(context, stored(15, 23, 30), "Late", "text", child);
		long reminder = RemindersCommon.insertValue(context, 1, 0, "Late", "", true, false, null, false, null, false, null, null);
		ContentValues values = new ContentValues();
		// The reminder's start_time goes through convertLocalTimeToGMT, unlike the diaper and
		// diary values, and must still show the same wall-clock time.
		values.put("start_time", Common.convertLocalTimeToGMT(context, stored(15, 22, 30)));
		RemindersCommon.updateValues(context, values, reminder);
		BaseFragmentActivity activity = launch();
		// The first row of each list must show the same day, month and time.
		for (View row : new View[] {rows(activity, R.id.daily_activities_layout).get(0), rows(activity, R.id.diary_layout).get(0),
				rows(activity, R.id.reminders_layout).get(0)}) {
			assertEquals("15", text(row, R.id.day));
			assertEquals("March", text(row, R.id.month));
			assertEquals("11:30 PM", text(row, R.id.time));
		}
	}

	@Test
	public void emptyListsOpenTheirSections() {
		BaseFragmentActivity activity = launch();
		int[] layouts = {R.id.reminders_layout, R.id.daily_activities_layout, R.id.diary_layout};
		Class<?>[] sections = {RemindersListFragment.class, ActivitiesListFragment.class, DiaryListFragment.class};
		for (int i = 0; i < layouts.length; i++) {
			// A fresh SummaryFragment on every pass, because the click on the previous pass left
			// another section in the content frame.
			SummaryFragment summary = new SummaryFragment();
			activity.setContentFragment(summary, 1);
			content(activity);
			((ViewGroup) summary.getView().findViewById(layouts[i])).getChildAt(0).performClick();
			// With nothing stored, the first child of each list is what gets clicked, and it must
			// open that list's own section.
			assertEquals(sections[i], content(activity).getClass());
		}
	}

	@Test
	public void blankCountPreferenceLeavesTheOtherListsShown() {
		// A blank count must not break the screen: Summary still shows, and the other lists are
		// still built.
		setPref("number_of_diary_entries", "");
		BaseFragmentActivity activity = launch();
		assertTrue(content(activity) instanceof SummaryFragment);
		// No reminders are stored, so the reminders list holds exactly one child.
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.reminders_layout)).getChildCount());
	}
}
