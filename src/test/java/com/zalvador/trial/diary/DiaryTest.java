/*
 * Robolectric tests of diary entries from end to end: adding, listing, viewing, editing and
 * deleting, plus a layout check of the entry screen. Dates are stored as wall-clock fields encoded
 * in GMT (see local()), and the default zone is moved to Tokyo so that any screen that forgets to
 * convert back shows the wrong day. Entries are seeded through DiaryCommon, read back with row(),
 * and the list is reached through the main screen with the diary set as its home section.
 * Background tasks run inline unless a test overrides that, and idle() drains the main looper
 * after clicks.
 */
package com.zalvador.trial.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;
import java.util.TimeZone;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.zalvador.trial.BaseFragmentActivity;
import com.zalvador.trial.R;
import com.zalvador.trial.children.ChildrenCommon;
import com.zalvador.trial.db.diary.DiaryDBConstants;
import com.zalvador.trial.db.diary.DiarySQLiteHelper;

/** Diary jobs as a user runs them: add, list, view, edit and delete entries. */
@RunWith(RobolectricTestRunner.class)
public class DiaryTest {

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The JVM-wide default zone from before the test; it is restored in tearDown so Tokyo does not
	 * leak into other tests.
	 */
	private TimeZone savedZone;

	@Before
	public void setUp() {
		// Makes each AsyncTask run at once on the calling thread, so saves, deletes and list loads
		// are done when a click returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		savedZone = TimeZone.getDefault();
		// East of GMT, so a late-evening entry read without converting back shows the next day.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
	}

	@After
	public void tearDown() {
		// Puts back the zone saved in setUp.
		TimeZone.setDefault(savedZone);
	}

	/** A wall-clock time as the app stores it (see Common.convertGMTToLocalTime). */
	private static long local(int year, int month, int day, int hour, int minute) {
		// The fields are set in GMT, so 23:30 on 5 March becomes the instant 23:30 GMT; a screen
		// that shows it in Tokyo without converting back would show 08:30 on the 6th.
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		// clear() zeroes the seconds and milliseconds, so equal fields always give equal millis.
		calendar.clear();
		calendar.set(year, month, day, hour, minute);
		return calendar.getTimeInMillis();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private DiaryEntryFragmentActivity open(Intent intent) {
		DiaryEntryFragmentActivity activity = Robolectric.buildActivity(DiaryEntryFragmentActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	/**
	 * Mode is "add", "view" or "edit" in the "diary_intent_key" extra; add mode passes -1 as the
	 * id.
	 */
	private DiaryEntryFragmentActivity open(String mode, long id) {
		return open(new Intent(app, DiaryEntryFragmentActivity.class).putExtra("diary_intent_key", mode).putExtra("_id", id));
	}

	private static String text(Object parent, int id) {
		// Accepts either a row view or an activity; for an activity it searches under the content
		// root.
		View root = parent instanceof View ? (View) parent : ((android.app.Activity) parent).findViewById(android.R.id.content);
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void type(android.app.Activity activity, int id, String value) {
		((TextView) activity.findViewById(id)).setText(value);
	}

	/**
	 * DatePickerDialog and TimePickerDialog are AlertDialogs too, so one helper presses positive
	 * on the pickers and on the confirmations alike; idle() then runs what the press posts.
	 */
	private static void pressPositive(Dialog dialog) {
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Returns {date, title, entry, child} of the row, or null when it is gone. */
	private Object[] row(long id) {
		// Selects by _id; try-with-resources closes the cursor even when the row is gone and null
		// is returned.
		try (Cursor c = app.getContentResolver().query(DiaryDBConstants.CONTENT_URI_DIARY, null, "_id=?", new String[] { String.valueOf(id) }, null)) {
			if (!c.moveToFirst()) {
				return null;
			}
			return new Object[] { c.getLong(c.getColumnIndex("date")), c.getString(c.getColumnIndex("title")), c.getString(c.getColumnIndex("entry")), c.getLong(c.getColumnIndex("child")) };
		}
	}

	/**
	 * Child -1 leaves the entry untagged by any inserted child; the new id is recovered as the
	 * highest _id.
	 */
	private long insert(long date, String title, String entry) {
		DiaryCommon.insertValue(app, date, title, entry, -1);
		return insertedId();
	}

	private void tagChild(android.app.Activity activity, int item) {
		// Opens the child chooser and clicks the item at the given index; in these tests index 1
		// is the single inserted child, as the name checks show.
		activity.findViewById(R.id.child_text_view).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
		idle();
	}

	/**
	 * Kept so that a test can pause and resume the main screen after diarySection() has built it.
	 */
	private ActivityController<BaseFragmentActivity> main;

	/** The diary section of the main screen, with its list loaded. */
	private DiaryListFragment diarySection() {
		// home_screen "4" makes the main screen open on the diary list in content_frame; commit()
		// writes synchronously, before the activity reads it.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("home_screen", "4").commit();
		main = Robolectric.buildActivity(BaseFragmentActivity.class).setup();
		idle();
		return (DiaryListFragment) main.get().getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/**
	 * A fake menu item carrying the same AdapterContextMenuInfo a long press would give, so
	 * onContextItemSelected can be driven directly. In these tests id 2 opens the editor and id 3
	 * asks to delete.
	 */
	private static RoboMenuItem contextItem(int id, final View row, final int position) {
		return new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(row, position, 0);
			}
		};
	}

	/**
	 * Native graphics mode measures real text widths, so the layout check below reflects how wide
	 * the date and time actually draw.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void dateImageAndTimeFitA320dpWideScreen() {
		// a long weekday and month, and a time with two-digit hours
		DiaryEntryFragmentActivity entry = open("view", insert(local(2023, Calendar.SEPTEMBER, 27, 12, 45), "Walk", "Park"));
		// A time view that runs past its parent's width gets clipped, which is what this assertion
		// catches.
		TextView time = (TextView) entry.findViewById(R.id.time);
		// the row is the screen's width less the form's padding; past its end the time is cut off
		assertTrue(time.getRight() <= ((View) time.getParent()).getWidth());
	}

	@Test
	public void addEntryWithDateTimeAndChildTag() {
		// The child has to exist before the chooser opens so that it appears in the list.
		long childId = ChildrenCommon.insertValue(app, 2023, 4, 1, "Ana", "Lee", 2);
		DiaryEntryFragmentActivity activity = open("add", -1);
		// Add mode shows the editable title and hides its read-only twin.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.title_edit_text).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.title_text_view).getVisibility());

		type(activity, R.id.title_edit_text, "First steps");
		type(activity, R.id.entry_edit_text, "Three steps to the sofa");
		activity.findViewById(R.id.date_linear_layout).performClick();
		idle();
		DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		datePicker.updateDate(2024, Calendar.MARCH, 5);
		pressPositive(datePicker);
		activity.findViewById(R.id.time).performClick();
		idle();
		TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		timePicker.updateTime(23, 30);
		pressPositive(timePicker);
		// The fields show the picked local day, weekday and time, not shifted by the Tokyo zone.
		assertEquals("5", text(activity, R.id.day));
		assertEquals("Tuesday", text(activity, R.id.day_of_week));
		assertEquals("11:30 PM", text(activity, R.id.time));
		tagChild(activity, 1);
		assertEquals("Ana", text(activity, R.id.child_text_view));

		activity.findViewById(R.id.save_button).performClick();

		Object[] row = row(insertedId());
		// Compared to the minute, so any seconds or milliseconds kept from the current clock do
		// not matter.
		assertEquals(local(2024, Calendar.MARCH, 5, 23, 30) / 60000, (Long) row[0] / 60000);
		assertEquals("First steps", row[1]);
		assertEquals("Three steps to the sofa", row[2]);
		assertEquals(childId, row[3]);
		assertTrue(activity.isFinishing());
	}

	/**
	 * Takes the newest row by _id; the assertion fails if the table is empty.
	 */
	private long insertedId() {
		try (Cursor c = app.getContentResolver().query(DiaryDBConstants.CONTENT_URI_DIARY, null, null, null, "_id DESC")) {
			assertTrue(c.moveToFirst());
			return c.getLong(c.getColumnIndex("_id"));
		}
	}

	@Test
	public void listShowsEntriesByDateWithTheirLocalDayWeekdayTimeAndTitle() {
		// Inserted later-first, so the order shown proves the list sorts by date and not by
		// insertion.
		insert(local(2024, Calendar.MARCH, 7, 8, 15), "Later", "b");
		insert(local(2024, Calendar.MARCH, 5, 23, 30), "Earlier", "a");

		ListView list = diarySection().getListView();

		assertEquals(2, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("Earlier", text(first, R.id.title));
		// Day 5, not 6: the stored 23:30 GMT is read back as the wall-clock time, not moved nine
		// hours into the next day.
		assertEquals("5", text(first, R.id.day));
		assertEquals("Tue", text(first, R.id.day_of_week));
		assertEquals("Mar", text(first, R.id.month));
		assertEquals("2024", text(first, R.id.year));
		assertEquals("11:30 PM", text(first, R.id.time));
		assertEquals("Later", text(list.getAdapter().getView(1, null, list), R.id.title));
	}

	@Test
	public void aTableThatCannotBeReadListsNothing() {
		// With the table dropped the list query fails, and the section must show no rows rather
		// than crash.
		new DiarySQLiteHelper(app).getWritableDatabase().execSQL("DROP TABLE diary");
		assertEquals(0, diarySection().getListView().getAdapter().getCount());
	}

	@Test
	public void tappingARowOrItsContextItemsOpensTheEntry() {
		long id = insert(local(2024, Calendar.MARCH, 5, 23, 30), "Bath", "Loved it");
		DiaryListFragment fragment = diarySection();
		ListView list = fragment.getListView();
		View row = list.getAdapter().getView(0, null, list);

		row.performClick();
		// The row click starts the viewer through the application, while the context item below
		// starts the editor through the fragment's activity, hence the two different shadows.
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("view", view.getStringExtra("diary_intent_key"));
		assertEquals(id, view.getLongExtra("_id", -1));

		fragment.onContextItemSelected(contextItem(2, row, 0));
		Intent edit = shadowOf(fragment.getActivity()).getNextStartedActivity();
		assertEquals("edit", edit.getStringExtra("diary_intent_key"));
		assertEquals(id, edit.getLongExtra("_id", -1));

		DiaryEntryFragmentActivity viewer = open(view);
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.title_text_view).getVisibility());
		assertEquals(View.GONE, viewer.findViewById(R.id.title_edit_text).getVisibility());
		// View mode hides the edit fields and the save button and shows read-only text instead.
		assertEquals(View.GONE, viewer.findViewById(R.id.save_button).getVisibility());
		assertEquals("Bath", text(viewer, R.id.title_text_view));
		assertEquals("Loved it", text(viewer, R.id.entry_text_view));
		assertEquals("5", text(viewer, R.id.day));
		assertEquals("11:30 PM", text(viewer, R.id.time));
	}

	@Test
	public void editFromViewModeChangesTextAndChildTag() {
		long childId = ChildrenCommon.insertValue(app, 2023, 4, 1, "Ana", "Lee", 2);
		long date = local(2024, Calendar.MARCH, 5, 23, 30);
		long id = insert(date, "Bath", "Loved it");
		DiaryEntryFragmentActivity viewer = open("view", id);

		// The menu's edit action finishes the viewer and starts the editor for the same id.
		shadowOf(viewer).clickMenuItem(R.id.edit_entry);
		Intent edit = shadowOf(viewer).getNextStartedActivity();
		assertTrue(viewer.isFinishing());
		DiaryEntryFragmentActivity editor = open(edit);
		assertEquals("Bath", text(editor, R.id.title_edit_text));
		type(editor, R.id.title_edit_text, "First bath");
		tagChild(editor, 1);
		editor.findViewById(R.id.save_button).performClick();

		// Only the title and the child tag change; the stored date must come back unchanged.
		assertEquals(date, row(id)[0]);
		assertEquals("First bath", row(id)[1]);
		assertEquals(childId, row(id)[3]);
		assertTrue(editor.isFinishing());
	}

	@Test
	public void deleteAfterConfirmationFromViewModeAndFromTheList() {
		// Dated on the 1st, 2nd and 3rd; once the second is gone, the third sits at list position
		// 1.
		long kept = insert(local(2024, Calendar.MARCH, 1, 9, 0), "Kept", "k");
		long fromView = insert(local(2024, Calendar.MARCH, 2, 9, 0), "Gone", "g");
		long fromList = insert(local(2024, Calendar.MARCH, 3, 9, 0), "Gone too", "g");

		DiaryEntryFragmentActivity viewer = open("view", fromView);
		shadowOf(viewer).clickMenuItem(R.id.delete_entry);
		// Nothing is deleted and the viewer stays open until the confirmation is accepted.
		assertFalse(viewer.isFinishing());
		pressPositive(ShadowDialog.getLatestDialog());
		assertEquals(null, row(fromView));
		assertTrue(viewer.isFinishing());

		DiaryListFragment fragment = diarySection();
		ListView list = fragment.getListView();
		fragment.onContextItemSelected(contextItem(3, list.getAdapter().getView(1, null, list), 1));
		pressPositive(ShadowDialog.getLatestDialog());
		assertEquals(null, row(fromList));
		// The list has already reloaded to the one entry left.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Kept", row(kept)[1]);
	}

	@Test
	public void deleteConfirmedAfterAResumeBeforeTheListReloads() {
		long id = insert(local(2024, Calendar.MARCH, 3, 9, 0), "Gone", "g");
		DiaryListFragment fragment = diarySection();
		ListView list = fragment.getListView();
		fragment.onContextItemSelected(contextItem(3, list.getAdapter().getView(0, null, list), 0));
		Dialog confirm = ShadowDialog.getLatestDialog();
		// screen off and on with the dialog open; the reload has not run yet
		ShadowPausedAsyncTask.overrideExecutor(task -> { });
		main.pause().resume();
		pressPositive(confirm);
		assertEquals(null, row(id));
	}
}
