package com.zalvador.trial.children;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.ListView;

import java.util.Calendar;

import org.joda.time.LocalDate;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The age rule: birth dates are stored with Calendar months (0-11) and the list shows whole months
 * since birth. Today comes from the device clock, so the "today in January" case is met only when
 * the tests run in January.
 */
@RunWith(RobolectricTestRunner.class)
public class ChildAgeTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void listAgesAcrossMonthAndYearEnds() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Calendar now = Calendar.getInstance();
		int y = now.get(Calendar.YEAR);
		// In list order (birth date): 31 May, 31 December, 1 and 31 January, the 1st of this month.
		int[][] births = { { y - 2, 4, 31 }, { y - 2, 11, 31 }, { y - 1, 0, 1 }, { y - 1, 0, 31 }, { y, now.get(Calendar.MONTH), 1 } };
		for (int[] b : births) {
			// Each name spells its birth date, with the month raised to 1-12, so every row shows
			// which child it is.
			ChildrenCommon.insertValue(ctx, b[0], b[1], b[2], b[2] + "." + (b[1] + 1) + "." + b[0], "Lee", 1);
		}
		ListView list = ChildrenJobsTest.openList();

		LocalDate today = LocalDate.fromCalendarFields(now);
		for (int i = 0; i < births.length; i++) {
			int[] b = births[i];
			// Joda counts whole years, months and days. Years × 12 + months is the whole-month
			// age, and the days are dropped.
			Period age = new Period(new LocalDate(b[0], b[1] + 1, b[2]), today, PeriodType.yearMonthDay());
			assertEquals(b[2] + "." + (b[1] + 1) + "." + b[0] + " Lee, " + (age.getYears() * 12 + age.getMonths()) + " months",
					ChildrenJobsTest.row(list, i));
		}
	}

	@Test
	public void birthdateReadsCalendarMonths() {
		// Calendar month 0 must read back as January and 11 as December.
		assertEquals(new LocalDate(2024, 1, 31), ChildrenCommon.getChildBirthdate(ctx, ChildrenCommon.insertValue(ctx, 2024, 0, 31, "A", "B", 1)));
		assertEquals(new LocalDate(2023, 12, 31), ChildrenCommon.getChildBirthdate(ctx, ChildrenCommon.insertValue(ctx, 2023, 11, 31, "C", "D", 2)));
	}
}
