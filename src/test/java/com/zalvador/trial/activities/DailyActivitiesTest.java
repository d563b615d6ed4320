/*
 * Exercises the daily-activity screens (diaper, feeding, sleep) end to end, the way a user taps
 * through them. Each test seeds children or rows through Ui and ActivitiesCommon, opens the list
 * with openList(), drives menus, dialogs, spinners and pickers, and then reads the stored rows
 * back through Ui.stored(), which returns them in _id order. Every UI step is followed by
 * Ui.idle(), so listeners and async loads have run before anything is checked. The list field is
 * shared state that openList() sets; listView() and menu clicks need it first.
 */
package com.zalvador.trial.activities;

import static com.zalvador.trial.activities.Ui.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;

import com.zalvador.trial.BaseFragmentActivity;
import com.zalvador.trial.R;
import com.zalvador.trial.activities.daily.DailyActivity;
import com.zalvador.trial.activities.daily.DailyActivityListFragmentActivity;
import com.zalvador.trial.activities.daily.DiaperFragmentActivity;
import com.zalvador.trial.activities.daily.FeedingFragmentActivity;
import com.zalvador.trial.activities.daily.SleepFragmentActivity;
import com.zalvador.trial.activities.growth.GrowthListFragmentActivity;
import com.zalvador.trial.children.ChildFragmentActivity;
import com.zalvador.trial.common.Common;
import com.zalvador.trial.db.activities.ActivitiesSQLiteHelper;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DailyActivitiesTest {

	/**
	 * Set by openList(); null until then, so listView() and menu clicks must come after it.
	 */
	private DailyActivityListFragmentActivity list;

	/**
	 * Reaches the ListView inside the fragment hosted in generic_list_fragment, whose adapter
	 * holds the rows shown.
	 */
	private ListView listView() {
		return list.getSupportFragmentManager().findFragmentById(R.id.generic_list_fragment).getView().findViewById(android.R.id.list);
	}

	private void openList() {
		list = Robolectric.buildActivity(DailyActivityListFragmentActivity.class).setup().get();
		idle();
	}

	/** List → New activity → the type chosen in the dialog → its editor, with the child picked. */
	private <T extends Activity> T newActivity(int type, Class<T> cls, int child) {
		openList();
		// The new_activity menu item opens a type dialog; its item index (0 diaper, 1 feeding, 2
		// sleep in these tests) picks which editor next() must find started.
		shadowOf(list).clickMenuItem(R.id.new_activity);
		clickDialogItem(type);
		T editor = next(list, cls);
		pickChild(editor, child);
		return editor;
	}

	/**
	 * idle() lets the spinner's selection callback run, which is what shows or hides the duration
	 * and amount sections.
	 */
	private static void select(Activity a, int spinner, int position) {
		((Spinner) view(a, spinner)).setSelection(position);
		idle();
	}

	private static void type(Activity a, int field, String text) {
		((EditText) view(a, field)).setText(text);
	}

	private static void duration(Activity a, int hours, int minutes) {
		((NumberPicker) view(a, R.id.hours_value)).setValue(hours);
		((NumberPicker) view(a, R.id.minutes_value)).setValue(minutes);
	}

	/** A daily row at local 2024-03-day hour:minute, stored the app's way (shifted local time). */
	private static long at(int day, int hour, int minute) {
		// Calendar months count from 0, so month 2 is March, matching the 3/5/2024-style dates the
		// list rows are expected to show.
		Calendar c = Calendar.getInstance();
		c.set(2024, 2, day, hour, minute, 0);
		return Common.convertGMTToLocalTime(ctx(), c.getTimeInMillis());
	}

	@Test
	public void activitiesSectionOpensTheDailyAndGrowthLists() {
		// With home_screen set to "3", the home screen is expected to hold a ListFragment of
		// categories in content_frame: row 0 opens the daily list and row 1 the growth list.
		PreferenceManager.getDefaultSharedPreferences(ctx()).edit().putString("home_screen", "3").commit();
		BaseFragmentActivity home = Robolectric.buildActivity(BaseFragmentActivity.class).setup().get();
		idle();
		ListView categories = ((ListFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame)).getListView();
		// A null view is enough here; only the position and id reach the click handler, and next()
		// asserts which screen was started.
		categories.performItemClick(null, 0, 0);
		next(home, DailyActivityListFragmentActivity.class);
		categories.performItemClick(null, 1, 1);
		next(home, GrowthListFragmentActivity.class);
	}

	@Test
	public void recordsADiaperChangeForTheChosenChild() {
		long[] kids = twoChildren();
		// Type item 0 is diaper and child position 1 is Ben; sub-type spinner position 1 is stored
		// as sub_type 42, under type 4.
		DiaperFragmentActivity diaper = newActivity(0, DiaperFragmentActivity.class, 1);
		select(diaper, R.id.sub_type_spinner, 1);
		click(diaper, R.id.date_linear_layout);
		((DatePickerDialog) dialog()).updateDate(2024, 2, 5);
		confirmDialog();
		click(diaper, R.id.time);
		((TimePickerDialog) dialog()).updateTime(21, 40);
		confirmDialog();
		type(diaper, R.id.notes_edit_text, "rash");
		click(diaper, R.id.save_button);

		ContentValues row = stored()[0];
		// Joining the fields into one string lets a single assertion show every mismatched column
		// at once.
		assertEquals("4 42 rash " + kids[1], row.get("type") + " " + row.get("sub_type") + " " + row.get("note") + " " + row.get("child"));
		long date = row.getAsLong("date");
		assertEquals("3/5/2024 9:40 PM", Common.formatDate(ctx(), date) + " " + Common.formatTime(ctx(), date, false));
		// A successful save finishes the editor.
		assertEquals(true, diaper.isFinishing());
	}

	@Test
	public void recordsFeedingsByDurationAndByAmount() {
		long[] kids = twoChildren();
		FeedingFragmentActivity feeding = newActivity(1, FeedingFragmentActivity.class, 0);
		// The default feeding sub-type edits a duration; 0 hours 25 minutes is stored as sub_type
		// 51 with "0:25".
		assertEquals(View.VISIBLE, view(feeding, R.id.duration_linear_layout).getVisibility());
		duration(feeding, 0, 25);
		click(feeding, R.id.save_button);

		feeding = newActivity(1, FeedingFragmentActivity.class, 1);
		// Sub-type position 2 (stored as 53) swaps the duration section for the amount section;
		// unit position 1 is stored as "oz".
		select(feeding, R.id.sub_type_spinner, 2);
		assertEquals(View.VISIBLE, view(feeding, R.id.amount_linear_layout).getVisibility());
		assertEquals(View.GONE, view(feeding, R.id.duration_linear_layout).getVisibility());
		type(feeding, R.id.measurement_edit_text, "120");
		select(feeding, R.id.unit_spinner, 1);
		click(feeding, R.id.save_button);

		ContentValues[] rows = stored();
		// rows[0] is the first save (Ann's timed feeding) because stored() orders by _id.
		assertEquals("5 51 0:25 " + kids[0], rows[0].get("type") + " " + rows[0].get("sub_type") + " "
				+ rows[0].get("duration_hours") + ":" + rows[0].get("duration_minutes") + " " + rows[0].get("child"));
		assertEquals("5 53 120 oz " + kids[1], rows[1].get("type") + " " + rows[1].get("sub_type") + " "
				+ rows[1].get("data") + " " + rows[1].get("unit") + " " + rows[1].get("child"));
	}

	@Test
	public void aFeedingAmountThatIsNoNumberIsAskedForAgain() {
		twoChildren();
		FeedingFragmentActivity feeding = newActivity(1, FeedingFragmentActivity.class, 0);
		select(feeding, R.id.sub_type_spinner, 2);
		// "." has no numeric value, so the save is refused with a "Missing Information" dialog and
		// no row is written.
		type(feeding, R.id.measurement_edit_text, ".");
		click(feeding, R.id.save_button);
		assertEquals("Missing Information", shadowOf(dialog()).getTitle().toString());
		assertEquals(0, stored().length);
	}

	@Test
	public void recordsASleep() {
		long[] kids = twoChildren();
		SleepFragmentActivity sleep = newActivity(2, SleepFragmentActivity.class, 1);
		// Sleep sub-type position 1 is stored as 62; the duration is stored as separate numbers,
		// so 10 h 5 min reads back as "10:5" without padding.
		select(sleep, R.id.sub_type_spinner, 1);
		duration(sleep, 10, 5);
		click(sleep, R.id.save_button);

		ContentValues row = stored()[0];
		assertEquals("6 62 10:5 " + kids[1], row.get("type") + " " + row.get("sub_type") + " "
				+ row.get("duration_hours") + ":" + row.get("duration_minutes") + " " + row.get("child"));
	}

	private long[] threeActivities() {
		long[] kids = twoChildren();
		// Inserted out of date order (day 5, day 7, day 6), so the list's order shows its own
		// sorting rather than insertion order; _ids follow this call order.
		ActivitiesCommon.insertDiaperValue(ctx(), 41, at(5, 9, 30), "", kids[0]);
		ActivitiesCommon.insertSleepValue(ctx(), 62, at(7, 20, 0), 10, 5, "", kids[1]);
		ActivitiesCommon.insertFeedingValue(ctx(), 53, at(6, 7, 15), "ml", 120, "", kids[0]);
		openList();
		return kids;
	}

	@Test
	public void listsDailyActivitiesNewestFirst() {
		threeActivities();
		// Newest first: the day-7 sleep, then the day-6 feeding, then the day-5 diaper; the sleep
		// detail pads its duration to "10:05".
		assertArrayEquals(new String[] {"Sleep|Night - 10:05|3/7/2024 8:00 PM", "Feeding|Formula|3/6/2024 7:15 AM",
				"Diaper|Wet|3/5/2024 9:30 AM"}, rows(listView()));
	}

	@Test
	public void aTableThatCannotBeReadListsNothing() {
		twoChildren();
		// With the table dropped the list's query cannot succeed; the screen is expected to show
		// zero rows rather than fail.
		new ActivitiesSQLiteHelper(ctx()).getWritableDatabase().execSQL("DROP TABLE activities");
		openList();
		assertEquals(0, listView().getAdapter().getCount());
	}

	@Test
	public void tappingARowOpensItForViewAndEdit() {
		long[] kids = threeActivities();
		// Ben's sleep opens with Ben in the picker
		listView().getAdapter().getView(0, null, listView()).performClick();
		assertEquals(1, next(list, SleepFragmentActivity.class).getActionBar().getSelectedNavigationIndex());
		listView().getAdapter().getView(1, null, listView()).performClick();
		FeedingFragmentActivity feeding = next(list, FeedingFragmentActivity.class);
		assertEquals(2, ((Spinner) view(feeding, R.id.sub_type_spinner)).getSelectedItemPosition());
		assertEquals(View.VISIBLE, view(feeding, R.id.amount_linear_layout).getVisibility());
		// The stored amount 120 comes back into the field as "120.0".
		assertEquals("120.0", ((EditText) view(feeding, R.id.measurement_edit_text)).getText().toString());

		// Ann's entry moved to the child picked in the action bar, Ben, who stays shown and is saved.
		pickChild(feeding, 1);
		assertEquals(1, feeding.getActionBar().getSelectedNavigationIndex());
		type(feeding, R.id.measurement_edit_text, "150");
		click(feeding, R.id.save_button);
		// The feeding was the third insert, so index 2 in _id order; finding 150 there shows the
		// edit updated the row in place rather than adding one.
		ContentValues row = stored()[2];
		assertEquals("53 150 " + kids[1], row.get("sub_type") + " " + row.get("data") + " " + row.get("child"));
	}

	@Test
	public void contextMenuDeletesOne() {
		threeActivities();
		ListView listView = listView();
		// Menu item 3 on row 0 deletes the newest row (the sleep) after the confirm dialog,
		// leaving the feeding on top.
		list.getSupportFragmentManager().findFragmentById(R.id.generic_list_fragment)
				.onContextItemSelected(contextItem(3, listView, 0));
		confirmDialog();
		assertEquals(2, stored().length);
		assertEquals(2, listView.getAdapter().getCount());
		assertEquals("Feeding", text(listView.getAdapter().getView(0, null, listView), R.id.title));
	}

	@Test
	public void withoutAChildTheEntryScreenOffersToAddOne() {
		// No children exist here, so New activity shows "Child Required"; its positive button
		// leads to ChildFragmentActivity.
		openList();
		shadowOf(list).clickMenuItem(R.id.new_activity);
		assertEquals("Child Required", shadowOf(dialog()).getTitle().toString());
		confirmDialog();
		next(list, ChildFragmentActivity.class);
	}

	private static String detail(int type, int subType, int hours, int minutes) {
		// Only type, sub-type, hours and minutes vary between calls; every other argument is
		// fixed.
		return new DailyActivity(ctx(), 1, 0, 0, hours, minutes, type, subType, null, 0, null, 0, null, 1).getDetail();
	}

	@Test
	public void detailTextPerSubType() {
		// Sub-types pick the label (43 wet and dirty, 52 breast milk); sleep durations are padded
		// to two digits, and sub-type 0 or -1 falls back to the type's timer label.
		assertEquals("Wet and Dirty", detail(4, 43, 0, 0));
		assertEquals("Breast Milk", detail(5, 52, 0, 0));
		assertEquals("Nap - 01:05", detail(6, 61, 1, 5));
		assertEquals("Night - 12:30", detail(6, 62, 12, 30));
		assertEquals("Diaper Timer", detail(4, 0, 0, 0));
		assertEquals("Feeding Timer", detail(5, -1, 0, 0));
		assertEquals("Sleep Timer", detail(6, 0, 0, 0));
	}
}
