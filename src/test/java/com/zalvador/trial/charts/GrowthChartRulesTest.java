/*
 * Checks the numbers behind the growth chart without opening its screen. setUp adds one child and
 * runs the first-run service so that the reference database exists. measure stores a measurement
 * the way the growth screen does. The child's line and the percentile curves are read from
 * GrowthChartCommon through the reflective helpers in GrowthChartsTest.
 */
package com.zalvador.trial.charts;

import static com.zalvador.trial.charts.GrowthChartsTest.color;
import static com.zalvador.trial.charts.GrowthChartsTest.field;
import static com.zalvador.trial.charts.GrowthChartsTest.points;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.jjoe64.graphview.GraphViewSeries;
import com.zalvador.trial.AndroidPart;
import com.zalvador.trial.R;
import com.zalvador.trial.activities.ActivitiesCommon;
import com.zalvador.trial.charts.growth.GrowthChartCommon;
import com.zalvador.trial.children.ChildrenCommon;
import com.zalvador.trial.services.OnFirstRunService;

import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the growth chart rests on: the age in months of a measurement, the conversion to cm
 * and kg, and the reference curves read from assets/growth_charts.db.
 */
@RunWith(RobolectricTestRunner.class)
public class GrowthChartRulesTest {

	private Context context;
	private long childId;
	private LocalDate birth;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// The last argument, 2, gives this child the girls' curves in GrowthChartsTest's usage.
		// The month argument is Calendar-based.
		childId = ChildrenCommon.insertValue(context, 2022, 9, 10, "Ada", "", 2);
		// Dates below are set from the birthdate the app reads, so they hold whichever way it reads it.
		birth = ChildrenCommon.getChildBirthdate(context, childId);
		// The curves come from the copy of the growth database that the first run makes.
		AndroidPart.runService(new Intent(context, OnFirstRunService.class));
	}

	/** Stores a measurement the way the growth screen does: Calendar month (0-11), ounces as text. */
	private void measure(int type, LocalDate date, int unit, double data, String ounces) {
		// Joda months run from 1 to 12, so one is subtracted to store the Calendar month that the
		// growth screen stores.
		ActivitiesCommon.insertGrowthValue(context, type, -1, context.getString(unit), data, context.getString(R.string.oz),
				ounces, date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth(), childId);
	}

	private double[][] childLine(int type) throws Exception {
		return points(GrowthChartCommon.getChildGrowthChartSeries(context, type, childId));
	}

	@Test
	public void ageIsWholeMonthsPlusDaysOver30Point5InDateOrder() throws Exception {
		LocalDate january = new LocalDate(birth.getYear() + 1, 1, 25);
		// Inserted out of date order on purpose. The line must come back sorted by date, which the
		// value check at the end shows as 50, 70, 92.
		measure(1, birth.plusYears(2).plusMonths(3).plusDays(5), R.string.cm, 92, "");
		measure(1, january, R.string.cm, 70, "");
		measure(1, birth, R.string.cm, 50, "");

		double[][] line = childLine(1);
		assertEquals(3, line.length);
		assertEquals(0, line[0][0], 1e-9);
		// January, 15 days past the birth day of month
		assertEquals(13 - birth.getMonthOfYear() + 15 / 30.5, line[1][0], 1e-9);
		// 2 years and 3 months are 27 months, and 5 / 30.5 ≈ 0.164 is added.
		assertEquals(27 + 5 / 30.5, line[2][0], 1e-9);
		assertArrayEquals(new double[] { 50, 70, 92 }, new double[] { line[0][1], line[1][1], line[2][1] }, 0);
	}

	@Test
	public void inchesAndPoundsWithOuncesBecomeCentimetresAndKilograms() throws Exception {
		measure(1, birth, R.string.inches, 20, "");
		measure(1, birth.plusMonths(1), R.string.cm, 55, "");
		measure(2, birth, R.string.lbs, 7, "8");
		measure(2, birth.plusMonths(1), R.string.lbs, 10, "");
		measure(2, birth.plusMonths(2), R.string.kg, 5.5, "");

		double[][] length = childLine(1);
		// 20 inches × 2.54 = 50.8 cm.
		assertEquals(50.8, length[0][1], 1e-9);
		assertEquals(55, length[1][1], 0);
		double[][] weight = childLine(2);
		// 7 lb 8 oz is 3.175144 + 0.226796 = 3.40194 kg. The ounces text is added to the pound
		// value.
		assertEquals(7 * 0.453592 + 8 * 0.0283495, weight[0][1], 1e-9);
		assertEquals(4.53592, weight[1][1], 1e-9);
		// Values already in cm or kg pass through unchanged.
		assertEquals(5.5, weight[2][1], 0);
	}

	@Test
	public void onePercentileCurvePerSeriesInStoredOrderCoveringBirthTo36Months() throws Exception {
		// Runs every source, type 1 to 3 and gender 1 to 2, and expects three curves each time.
		// The curves must carry the source's percentile labels and the chart colour list in order.
		for (String source : new String[] { "cdc", "who" }) {
			String[] percentiles = source.equals("cdc") ? new String[] { "5", "50", "95" } : new String[] { "3", "50", "97" };
			for (int type = 1; type <= 3; type++) {
				double[][] boys50 = null;
				for (int gender = 1; gender <= 2; gender++) {
					GraphViewSeries[] curves = GrowthChartCommon.getGrowthChartSeriesArray(context, type, source, gender);
					String at = source + " type " + type + " gender " + gender;
					assertEquals(at, 3, curves.length);
					double[][] below = null;
					for (int i = 0; i < 3; i++) {
						assertEquals(at, percentiles[i] + " percentile", field(curves[i], "description"));
						assertEquals(at, Color.parseColor(ChartConstants.CHART_GROWTH_COLOR_LIST[i]), color(curves[i]));
						double[][] curve = points(curves[i]);
						// Every curve must span from at most 0.5 to at least 35.5 months.
						assertTrue(at, curve[0][0] <= 0.5 && curve[curve.length - 1][0] >= 35.5);
						for (int p = 0; p < curve.length; p++) {
							// x strictly increases along a curve. Each point must also lie above
							// the same-index point of the curve below, which assumes all three
							// curves share their x positions.
							assertTrue(at, p == 0 || curve[p][0] > curve[p - 1][0]);
							assertTrue(at, below == null || curve[p][1] > below[p][1]);
						}
						below = curve;
					}
					double[][] median = points(curves[1]);
					if (gender == 1) {
						boys50 = median;
					} else {
						// The girls' median must end at a different value from the boys', which
						// shows that gender selects different rows.
						assertTrue(at, median[median.length - 1][1] != boys50[boys50.length - 1][1]);
					}
				}
			}
		}
		// Published values: CDC wtageinf boys P50 at 0.5 months; WHO length-for-age girls median at birth
		assertEquals(4.003106424, points(GrowthChartCommon.getGrowthChartSeriesArray(context, 2, "cdc", 1)[1])[0][1], 0);
		// Index [1] is the median curve, and [0][1] is its first value.
		assertEquals(49.1477, points(GrowthChartCommon.getGrowthChartSeriesArray(context, 1, "who", 2)[1])[0][1], 0);
	}
}
