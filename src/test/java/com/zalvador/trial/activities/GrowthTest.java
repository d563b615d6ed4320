/*
 * Covers the growth screens: recording, listing, editing and deleting height and weight
 * measurements, and how units follow the preferences. Tests seed children or rows with
 * Ui.twoChildren() and ActivitiesCommon.insertGrowthValue, open the list with openList(), and then
 * check either the list rows or the stored columns via Ui.stored(). listFragment() and listView()
 * read the list field, so openList() must run first. The list is expected to order measurements by
 * date, oldest first, and its dates come from stored year, month and day columns.
 */
package com.zalvador.trial.activities;

import static com.zalvador.trial.activities.Ui.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.zalvador.trial.R;
import com.zalvador.trial.activities.growth.Growth;
import com.zalvador.trial.activities.growth.GrowthFragmentActivity;
import com.zalvador.trial.activities.growth.GrowthListFragmentActivity;
import com.zalvador.trial.children.ChildFragmentActivity;
import com.zalvador.trial.db.activities.ActivitiesSQLiteHelper;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GrowthTest {

	/**
	 * Set by openList(); every lookup of the list fragment or its rows depends on it.
	 */
	private GrowthListFragmentActivity list;

	private void openList() {
		list = Robolectric.buildActivity(GrowthListFragmentActivity.class).setup().get();
		idle();
	}

	private Fragment listFragment() {
		return list.getSupportFragmentManager().findFragmentById(R.id.generic_list_fragment);
	}

	private ListView listView() {
		return listFragment().getView().findViewById(android.R.id.list);
	}

	/**
	 * Unlike the daily list, new_measurement starts the editor directly, with no type dialog.
	 */
	private GrowthFragmentActivity newMeasurement() {
		openList();
		shadowOf(list).clickMenuItem(R.id.new_measurement);
		return next(list, GrowthFragmentActivity.class);
	}

	private static void select(Activity a, int spinner, int position) {
		((Spinner) view(a, spinner)).setSelection(position);
		idle();
	}

	/**
	 * Reads an editor field as plain text, so a stored 12 shows as "12.0" here.
	 */
	private static String field(Activity a, int id) {
		return ((EditText) view(a, id)).getText().toString();
	}

	/**
	 * Space-joined values of the given keys; a missing key prints as "null", and trim() drops the
	 * trailing space.
	 */
	private static String values(ContentValues row, String... keys) {
		StringBuilder s = new StringBuilder();
		for (String key : keys) {
			s.append(row.get(key)).append(' ');
		}
		return s.toString().trim();
	}

	@Test
	public void recordsAWeightInPoundsAndOuncesForTheChosenChild() {
		long[] kids = twoChildren();
		GrowthFragmentActivity growth = newMeasurement();
		// Child position 1 is Ben; type position 1 is weight (stored as type 2), and unit position
		// 1 is lbs, which shows the secondary ounces field.
		pickChild(growth, 1);
		select(growth, R.id.measurement_type_spinner, 1);
		select(growth, R.id.unit_spinner, 1);
		assertEquals(View.VISIBLE, view(growth, R.id.measurement_secondary_edit_text).getVisibility());
		((EditText) view(growth, R.id.measurement_edit_text)).setText("12");
		((EditText) view(growth, R.id.measurement_secondary_edit_text)).setText("5");
		click(growth, R.id.date_linear_layout);
		((DatePickerDialog) dialog()).updateDate(2024, 0, 15);
		confirmDialog();
		click(growth, R.id.save_button);

		assertEquals("2 lbs 12 oz 5 2024 0 15 " + kids[1], values(stored()[0], "type", "unit", "data", "unit_secondary",
				"data_secondary", "year", "month", "day", "child"));
	}

	@Test
	public void aMeasurementThatIsNoNumberIsAskedForAgain() {
		twoChildren();
		GrowthFragmentActivity growth = newMeasurement();
		((EditText) view(growth, R.id.measurement_edit_text)).setText(".");
		click(growth, R.id.save_button);
		assertEquals("Missing Information", shadowOf(dialog()).getTitle().toString());
		assertEquals(0, stored().length);
	}

	private long[] twoMeasurements() {
		long[] kids = twoChildren();
		// Ben's weight (Feb 3, month 1) is inserted first and Ann's height (Jan 15) second, so _id
		// order is the reverse of date order.
		ActivitiesCommon.insertGrowthValue(ctx(), 2, -1, "lbs", 12, "oz", "5", 2024, 1, 3, kids[1]);
		ActivitiesCommon.insertGrowthValue(ctx(), 1, -1, "inches", 20.5, "oz", "", 2024, 0, 15, kids[0]);
		openList();
		return kids;
	}

	@Test
	public void aTableThatCannotBeReadListsNothing() {
		// No children are needed; the dropped table alone makes the list show zero rows.
		new ActivitiesSQLiteHelper(ctx()).getWritableDatabase().execSQL("DROP TABLE activities");
		openList();
		assertEquals(0, listView().getAdapter().getCount());
	}

	@Test
	public void listsMeasurementsByDateWithTheirOwnDayInAnyZone() {
		twoMeasurements();
		TimeZone zone = TimeZone.getDefault();
		try {
			// Far east and far west: at any hour of the day one of them is a calendar day off GMT.
			for (String id : new String[] {"Pacific/Kiritimati", "Etc/GMT+12"}) {
				TimeZone.setDefault(TimeZone.getTimeZone(id));
				// Oldest first, and each row keeps its stored calendar day whichever zone is set.
				assertArrayEquals(id, new String[] {"Height|20.5 inches|1/15/2024", "Weight|12.0 lbs 5.0  oz|2/3/2024"}, rows(listView()));
			}
		} finally {
			// Restoring the default in finally keeps the changed zone from leaking into later
			// tests in the same JVM.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void contextMenuOpensOneForViewAndEdit() {
		long[] kids = twoMeasurements();
		// Menu item 2 on row 1 (the weight, as rows are oldest first) opens it in the editor with
		// type, unit, both values and Ben's picker position restored.
		listFragment().onContextItemSelected(contextItem(2, listView(), 1));
		GrowthFragmentActivity growth = next(list, GrowthFragmentActivity.class);
		assertEquals(1, ((Spinner) view(growth, R.id.measurement_type_spinner)).getSelectedItemPosition());
		assertEquals("lbs", ((Spinner) view(growth, R.id.unit_spinner)).getSelectedItem());
		assertEquals("12.0 5.0", field(growth, R.id.measurement_edit_text) + " " + field(growth, R.id.measurement_secondary_edit_text));
		assertEquals(View.VISIBLE, view(growth, R.id.measurement_secondary_edit_text).getVisibility());
		assertEquals(1, growth.getActionBar().getSelectedNavigationIndex());

		((EditText) view(growth, R.id.measurement_edit_text)).setText("13");
		click(growth, R.id.save_button);
		// The weight was inserted first, so stored()[0] shows the edit landed on the same row with
		// only data changed to 13.
		assertEquals("2 lbs 13 5 2024 1 3 " + kids[1], values(stored()[0], "type", "unit", "data", "data_secondary", "year", "month", "day", "child"));
	}

	@Test
	public void contextMenuDeletesOne() {
		twoMeasurements();
		// Item 3 on row 0 deletes the height once confirmed, leaving only the weight.
		listFragment().onContextItemSelected(contextItem(3, listView(), 0));
		confirmDialog();
		assertEquals(1, stored().length);
		assertArrayEquals(new String[] {"Weight|12.0 lbs 5.0  oz|2/3/2024"}, rows(listView()));
	}

	@Test
	public void withoutAChildNewMeasurementOffersToAddOne() {
		// Without children the positive button of the prompt starts ChildFragmentActivity.
		openList();
		shadowOf(list).clickMenuItem(R.id.new_measurement);
		confirmDialog();
		next(list, ChildFragmentActivity.class);
	}

	@Test
	public void unitsFollowThePreferencesAndOuncesGoWithPounds() {
		twoChildren();
		// Format "2" for both weight and length gives inches for the default type and lbs for
		// weight; only lbs shows the ounces field, and unit position 0 hides it again.
		PreferenceManager.getDefaultSharedPreferences(ctx()).edit().putString("weight_measurement_format", "2")
				.putString("length_measurement_format", "2").commit();
		GrowthFragmentActivity growth = newMeasurement();
		assertEquals("inches", ((Spinner) view(growth, R.id.unit_spinner)).getSelectedItem());
		assertEquals(View.GONE, view(growth, R.id.measurement_secondary_edit_text).getVisibility());
		select(growth, R.id.measurement_type_spinner, 1);
		assertEquals("lbs", ((Spinner) view(growth, R.id.unit_spinner)).getSelectedItem());
		assertEquals(View.VISIBLE, view(growth, R.id.measurement_secondary_edit_text).getVisibility());
		select(growth, R.id.unit_spinner, 0);
		assertEquals(View.GONE, view(growth, R.id.measurement_secondary_edit_text).getVisibility());
	}

	private static String detail(int type, String unit, double value, String unitSecondary, double secondary) {
		// Only the type, units and values vary; the date, child and other arguments are fixed.
		return new Growth(ctx(), 1, 0, 2024, 0, 1, type, unit, value, unitSecondary, secondary, null, 1).getDetail();
	}

	@Test
	public void detailNamesTheUnitInSingularOrPluralAndAddsOuncesToWeight() {
		// The unit word follows the value, not the given spelling: 1.0 gives "lb", 7.0 gives
		// "lbs". Ounces are added only for weight (type 2) with a secondary unit, and type 7
		// yields an empty detail.
		assertEquals("1.0 lb 4.0  oz", detail(2, "lbs", 1, "oz", 4));
		assertEquals("7.0 lbs", detail(2, "lb", 7, null, 0));
		assertEquals("1.0 inch", detail(1, "inches", 1, null, 0));
		assertEquals("20.5 inches", detail(1, "inch", 20.5, "oz", 3));
		assertEquals("35.0 cm", detail(3, "cm", 35, null, 0));
		assertEquals("", detail(7, "cm", 35, null, 0));
	}
}
