package com.zalvador.trial.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.zalvador.trial.activities.ActivitiesCommon;
import com.zalvador.trial.charts.growth.GrowthChartCommon;
import com.zalvador.trial.children.Child;
import com.zalvador.trial.children.ChildrenCommon;
import com.zalvador.trial.db.activities.ActivitiesDBConstants;
import com.zalvador.trial.db.charts.GrowthDBConstants;
import com.zalvador.trial.db.diary.DiaryDBConstants;
import com.zalvador.trial.db.reminders.RemindersDBConstants;
import com.zalvador.trial.db.timers.TimersDBConstants;
import com.zalvador.trial.diary.DiaryCommon;
import com.zalvador.trial.reminders.Reminder;
import com.zalvador.trial.reminders.RemindersCommon;
import com.zalvador.trial.timers.Timer;
import com.zalvador.trial.timers.TimersCommon;

/** Each provider's contract as the *Common classes and the models use it. */
@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** The values of one column, in the provider's order, as the screens read them. */
	private List<String> column(Uri uri, String name, String selection, String[] args, String sortOrder) {
		List<String> values = new ArrayList<String>();
		Cursor cursor = context.getContentResolver().query(uri, null, selection, args, sortOrder);
		while (cursor.moveToNext()) {
			values.add(cursor.getString(cursor.getColumnIndex(name)));
		}
		cursor.close();
		return values;
	}

	@Test
	public void children() {
		long ann = ChildrenCommon.insertValue(context, 2021, 4, 2, "Ann", "Lee", 2);
		long bob = ChildrenCommon.insertValue(context, 2019, 7, 9, "Bob", "Lee", 1);
		// the id parsed from the returned uri is the new row's
		assertEquals("Bob", new Child(context, bob).getFirstName());
		assertEquals("Ann", new Child(context, ann).getFirstName());
		// sorted by birth date, not by insertion
		assertEquals("Bob Lee, Ann Lee", ChildrenCommon.getChildrenSummary(context));

		ContentValues values = new ContentValues();
		values.put("first_name", "Rob");
		ChildrenCommon.updateValues(context, values, bob);
		ChildrenCommon.deleteValue(context, ann);
		assertEquals("Rob Lee", ChildrenCommon.getChildrenSummary(context));
	}

	@Test
	public void reminders() {
		long meds = RemindersCommon.insertValue(context, 1, 30, "Meds", null, true, false, null, false, null, true, null, null);
		long bath = RemindersCommon.insertValue(context, 2, 0, "Bath", null, false, false, null, false, null, false, null, null);
		assertEquals("Bath", new Reminder(context, bath).getTitle());

		new Reminder(context, meds).setTitle("Vitamins");
		// the summary's query for active reminders
		assertEquals(Arrays.asList("Vitamins"), column(RemindersDBConstants.CONTENT_URI_REMINDERS, "title",
				"alarm_active=?", new String[] { "1" }, "date_added"));

		RemindersCommon.deleteValue(context, meds);
		assertEquals(1, RemindersCommon.getAllReminders(context).size());
		assertEquals(bath, RemindersCommon.getAllReminders(context).get(0).getId());
	}

	@Test
	public void timers() {
		// a new Timer inserts its row; the setters update only its (type, child) row
		new Timer(context, 300, 1).setAlarmHours(3);
		new Timer(context, 300, 2);
		assertEquals(3, new Timer(context, 300, 1).getAlarmHours());
		assertEquals(0, new Timer(context, 300, 2).getAlarmHours());

		TimersCommon.deleteValue(context, 300, 1);
		assertEquals(Arrays.asList("2"), column(TimersDBConstants.CONTENT_URI_TIMERS, "child_id", null, null, null));
	}

	@Test
	public void diary() {
		DiaryCommon.insertValue(context, 2000L, "Second", "b", 1);
		DiaryCommon.insertValue(context, 1000L, "First", "a", 1);
		Uri uri = DiaryDBConstants.CONTENT_URI_DIARY;
		// the list's order, and the summary's unordered query
		assertEquals(Arrays.asList("First", "Second"), column(uri, "title", null, null, "date"));
		List<String> ids = column(uri, "_id", null, null, null);

		ContentValues values = new ContentValues();
		values.put("title", "Later");
		DiaryCommon.updateValues(context, values, Long.parseLong(ids.get(0)));
		DiaryCommon.deleteValue(context, Long.parseLong(ids.get(1)));
		assertEquals(Arrays.asList("Later"), column(uri, "title", "_id=?", new String[] { ids.get(0) }, null));
		assertEquals(1, column(uri, "title", null, null, null).size());
	}

	@Test
	public void activities() {
		ActivitiesCommon.insertGrowthValue(context, 1, 0, "cm", 60.5, null, null, 2021, 3, 1, 7);
		ActivitiesCommon.insertGrowthValue(context, 1, 0, "cm", 52.0, null, null, 2020, 11, 1, 7);
		ActivitiesCommon.insertGrowthValue(context, 2, 0, "kg", 4.0, null, null, 2020, 11, 1, 7);
		ActivitiesCommon.insertDiaperValue(context, 1000L, 7);
		Uri uri = ActivitiesDBConstants.CONTENT_URI_ACTIVITIES;
		// the chart's query for one child's heights, in date order
		String[] heights = { "1", "7" };
		assertEquals(Arrays.asList("2020", "2021"), column(uri, "year", "type=? AND child=?", heights, "year,month,day"));
		List<String> ids = column(uri, "_id", "type=? AND child=?", heights, "year,month,day");

		ContentValues values = new ContentValues();
		values.put("data", 53.5);
		ActivitiesCommon.updateValues(context, values, Long.parseLong(ids.get(0)));
		ActivitiesCommon.deleteValue(context, Long.parseLong(ids.get(1)));
		assertEquals(Arrays.asList("53.5"), column(uri, "data", "type=? AND child=?", heights, "year,month,day"));
		assertEquals(3, column(uri, "_id", null, null, null).size());
	}

	@Test
	public void growthServesTheAssetBeforeTheFirstRun() {
		// no first-run service yet: the provider copies the asset rather than opening an empty file
		assertNotNull(GrowthChartCommon.getGrowthChartSeriesArray(context, GrowthDBConstants.TYPE_LENGTH,
				GrowthDBConstants.SOURCE_CDC, GrowthDBConstants.GENDER_MALE));
		SQLiteDatabase asset = SQLiteDatabase.openDatabase("src/main/assets/growth_charts.db", null, SQLiteDatabase.OPEN_READONLY);
		long assetRows = DatabaseUtils.queryNumEntries(asset, GrowthDBConstants.TABLE_NAME_GROWTH);
		asset.close();
		assertEquals(assetRows, column(GrowthDBConstants.CONTENT_URI_GROWTH, "_id", null, null, "_id").size());
	}
}
