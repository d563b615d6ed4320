/*
 * Robolectric tests of the children screens, driven as a user would: open the list, tap or
 * long-press rows, fill and save the child form. Every test goes through the real content
 * providers: it seeds rows with ChildrenCommon, drives the activities, then reads the rows back
 * with query(). Background work runs inline after each test's setup, and idle() drains the paused
 * main looper so list loads and dialogs settle before any assertion. The static helpers openList,
 * row and choose are package-visible, so other tests can use them as well.
 */
package com.zalvador.trial.children;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;

import com.zalvador.trial.R;
import com.zalvador.trial.activities.ActivitiesCommon;
import com.zalvador.trial.db.activities.ActivitiesDBConstants;
import com.zalvador.trial.db.children.ChildrenDBConstants;
import com.zalvador.trial.db.children.ChildrenSQLiteHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The children jobs, each started from the screen a user uses. */
@RunWith(RobolectricTestRunner.class)
public class ChildrenJobsTest {

	/**
	 * The application context that every insert and query goes through, so the rows a test writes
	 * are the ones the screens read.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void runTasksInline() {
		// Runs each AsyncTask's background part at once on the calling thread, so loads and saves
		// have finished when the click returns; anything they post back to the main looper still
		// waits for idle().
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * Runs everything queued on the paused main looper: loader results, posted callbacks and
	 * dialog shows.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens Settings > Children and returns its list, loaded. */
	static ListView openList() {
		// setup() takes the activity through create, start and resume; the idle() after it lets
		// the list's load deliver its rows.
		ChildrenListFragmentActivity activity = Robolectric.buildActivity(ChildrenListFragmentActivity.class).setup().get();
		idle();
		return (ListView) activity.findViewById(android.R.id.list);
	}

	/** Name and age shown on row i. */
	static String row(ListView list, int i) {
		// Builds a fresh row view through the adapter, so this works whether or not the ListView
		// has laid out its children.
		View row = list.getAdapter().getView(i, null, list);
		// Joins the two text views with ", ", giving for example "Ann Lee, 14 months".
		return ((TextView) row.findViewById(R.id.name)).getText() + ", " + ((TextView) row.findViewById(R.id.age)).getText();
	}

	/**
	 * An intent without an "_id" extra opens an empty form for a new child; one carrying a row id
	 * opens that child for editing.
	 */
	private ChildFragmentActivity openChild(Intent intent) {
		ChildFragmentActivity activity = Robolectric.buildActivity(ChildFragmentActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	/**
	 * Sets the text directly, with no key events, which is all the save path reads.
	 */
	private static void type(ChildFragmentActivity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Ordered by _id and moved to the first row, so s() can read at once; on an empty result
	 * getCount() is still usable, as the refusal tests rely on.
	 */
	private Cursor query(Uri uri, String selection) {
		Cursor c = ctx.getContentResolver().query(uri, null, selection, null, "_id");
		c.moveToFirst();
		return c;
	}

	/**
	 * Throws if the column does not exist, so a renamed column fails the test loudly instead of
	 * reading null.
	 */
	private static String s(Cursor c, String column) {
		return c.getString(c.getColumnIndexOrThrow(column));
	}

	@Test
	public void listShowsNameAndAgeInMonths() {
		Calendar born = Calendar.getInstance();
		// The day is set to 1 before going back 14 months, so a month-end date such as the 31st
		// cannot roll into the following month and change the age.
		born.set(Calendar.DAY_OF_MONTH, 1);
		born.add(Calendar.MONTH, -14);
		// Month is zero-based as Calendar gives it; the last argument is the stored gender code.
		ChildrenCommon.insertValue(ctx, born.get(Calendar.YEAR), born.get(Calendar.MONTH), 1, "Ann", "Lee", 2);
		ListView list = openList();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Ann Lee, 14 months", row(list, 0));
	}

	@Test
	public void aTableThatCannotBeReadListsNothing() {
		// Dropping the table makes the list's query fail; the screen must then show an empty list
		// rather than crash.
		new ChildrenSQLiteHelper(ctx).getWritableDatabase().execSQL("DROP TABLE children");
		assertEquals(0, openList().getAdapter().getCount());
	}

	/** Long-presses row i of the list, as a user does, and picks the context menu item with the given title. */
	static void choose(ListView list, int i, int title) {
		// Needs row i to be laid out, which openList's idle ensures. The long press opens the
		// context menu, which Robolectric shows as an AlertDialog whose list items are the
		// MenuItems.
		list.getChildAt(i).performLongClick();
		idle();
		ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		for (int k = 0; k < items.getCount(); k++) {
			// Matches on the resolved title string, so the menu's item order does not matter; each
			// item with that title is clicked.
			if (((MenuItem) items.getItemAtPosition(k)).getTitle().equals(list.getContext().getString(title))) {
				items.performItemClick(null, k, k);
			}
		}
		idle();
	}

	@Test
	public void addChildSavesChildAndBirthMeasurements() {
		// No "_id" extra, so the form starts empty in add mode.
		ChildFragmentActivity a = openChild(new Intent(ctx, ChildFragmentActivity.class));
		type(a, R.id.first_name_edit_text, "Ann");
		type(a, R.id.last_name_edit_text, "Lee");
		a.findViewById(R.id.date_born_text_view).performClick();
		idle();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month 0 is January; the date only reaches the form once the positive button is pressed.
		picker.updateDate(2024, 0, 31);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		((Spinner) a.findViewById(R.id.gender_spinner)).setSelection(1);
		// Height is entered as 50, weight as 7 and 8 once the spinner is on position 1, and head
		// circumference as 35; the expected rows below show these as "7 lbs 8 oz" and "cm".
		type(a, R.id.height_edit_text, "50");
		((Spinner) a.findViewById(R.id.weight_spinner)).setSelection(1);
		type(a, R.id.weight_edit_text, "7");
		type(a, R.id.weight_secondary_edit_text, "8");
		type(a, R.id.head_circumference_edit_text, "35");
		a.findViewById(R.id.save_button).performClick();

		// Saving with inline tasks finishes the activity within the click itself.
		assertTrue(a.isFinishing());
		Cursor c = query(ChildrenDBConstants.CONTENT_URI_CHILDREN, null);
		assertEquals(1, c.getCount());
		// Spinner position 1 is stored as gender 2, and born_month keeps the zero-based 0.
		assertEquals("Ann Lee 2024 0 31 2", s(c, "first_name") + " " + s(c, "last_name") + " " + s(c, "born_year")
				+ " " + s(c, "born_month") + " " + s(c, "born_day") + " " + s(c, "gender"));
		// Kept so that each measurement row can be checked against the new child's id.
		String id = s(c, "_id");
		// One activity row per measurement, in _id order: type 1 height, type 2 weight with its
		// secondary ounces, type 3 head circumference. Each is dated on the birth date and linked
		// to the child; absent secondary values read back as "null".
		c = query(ActivitiesDBConstants.CONTENT_URI_ACTIVITIES, null);
		StringBuilder rows = new StringBuilder();
		do {
			rows.append(s(c, "type")).append(' ').append(s(c, "data")).append(' ').append(s(c, "unit")).append(' ')
					.append(s(c, "data_secondary")).append(' ').append(s(c, "unit_secondary")).append(' ')
					.append(s(c, "year")).append('-').append(s(c, "month")).append('-').append(s(c, "day"))
					.append(' ').append(s(c, "child").equals(id)).append('\n');
		} while (c.moveToNext());
		assertEquals("1 50 cm null null 2024-0-31 true\n2 7 lbs 8 oz 2024-0-31 true\n3 35 cm null null 2024-0-31 true\n",
				rows.toString());
	}

	@Test
	public void tapRowOpensChildAndEditSavesChildAndBirthHeight() {
		// Seeds a child and one type-1 height row linked to it, as a saved child would have.
		long id = ChildrenCommon.insertValue(ctx, 2024, 0, 31, "Ann", "Lee", 2);
		ActivitiesCommon.insertGrowthValue(ctx, 1, -1, "cm", 50, null, null, 2024, 0, 31, id);
		ListView list = openList();
		list.getAdapter().getView(0, null, list).performClick();
		// The row click starts the activity through the application, so the intent is read from
		// the application's shadow.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ChildFragmentActivity.class.getName(), next.getComponent().getClassName());
		// The "_id" extra carries the child's row id, which the form uses to load that child.
		assertEquals(id, next.getLongExtra("_id", -1));

		ChildFragmentActivity a = openChild(next);
		assertEquals("Ann", ((EditText) a.findViewById(R.id.first_name_edit_text)).getText().toString());
		// The height is loaded as a double, hence "50.0" rather than "50".
		assertEquals("50.0", ((EditText) a.findViewById(R.id.height_edit_text)).getText().toString());
		type(a, R.id.first_name_edit_text, "Anna");
		type(a, R.id.height_edit_text, "52");
		a.findViewById(R.id.save_button).performClick();

		assertTrue(a.isFinishing());
		assertEquals("Anna", s(query(ChildrenDBConstants.CONTENT_URI_CHILDREN, null), "first_name"));
		// Exactly one type-1 row must remain afterwards: editing updates the birth height instead
		// of adding a second one.
		Cursor c = query(ActivitiesDBConstants.CONTENT_URI_ACTIVITIES, "type=1");
		assertEquals(1, c.getCount());
		assertEquals(52, c.getDouble(c.getColumnIndexOrThrow("data")), 0);
	}

	@Test
	public void contextViewAndEditOpenTheChild() {
		long id = ChildrenCommon.insertValue(ctx, 2024, 4, 1, "Ann", "Lee", 2);
		// Each pass opens a new list, since choosing an item closes the context menu of the
		// previous one.
		for (int item : new int[] { R.string.view, R.string.edit }) {
			choose(openList(), 0, item);
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(ChildFragmentActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(id, next.getLongExtra("_id", -1));
		}
	}

	@Test
	public void contextDeleteRemovesChildAfterConfirmation() {
		// Two children, so the test shows that only the chosen row goes and the list reloads with
		// the other.
		ChildrenCommon.insertValue(ctx, 2024, 4, 1, "Ann", "Lee", 2);
		ChildrenCommon.insertValue(ctx, 2024, 6, 1, "Bob", "Lee", 1);
		ListView list = openList();
		choose(list, 0, R.string.delete);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The delete waits for this confirmation dialog; nothing is removed until its positive
		// button is pressed.
		assertEquals(ctx.getString(R.string.confirm_delete_child), shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		assertEquals("Bob", s(query(ChildrenDBConstants.CONTENT_URI_CHILDREN, null), "first_name"));
		// After idle() the list has reloaded from the provider and holds only the child that
		// remains.
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(row(list, 0).startsWith("Bob Lee"));
	}

	@Test
	public void missingFirstNameIsRefused() {
		ChildFragmentActivity a = openChild(new Intent(ctx, ChildFragmentActivity.class));
		// A name of spaces only counts as missing, so the check must trim before testing for
		// empty.
		type(a, R.id.first_name_edit_text, "   ");
		type(a, R.id.last_name_edit_text, "Lee");
		a.findViewById(R.id.save_button).performClick();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(ctx.getString(R.string.missing_first_name_dialog_message), shadowOf(dialog).getMessage().toString());
		assertFalse(a.isFinishing());
		// The refusal happens before any insert, and the form stays open for correction.
		assertEquals(0, query(ChildrenDBConstants.CONTENT_URI_CHILDREN, null).getCount());
	}

	@Test
	public void measurementThatIsNoNumberIsRefused() {
		ChildFragmentActivity a = openChild(new Intent(ctx, ChildFragmentActivity.class));
		type(a, R.id.first_name_edit_text, "Ann");
		// "." passes as text but is no number; the save is refused with a toast, and no child row
		// is written.
		type(a, R.id.height_edit_text, ".");
		a.findViewById(R.id.save_button).performClick();

		assertEquals(ctx.getString(R.string.enter_number), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertEquals(0, query(ChildrenDBConstants.CONTENT_URI_CHILDREN, null).getCount());
	}
}
