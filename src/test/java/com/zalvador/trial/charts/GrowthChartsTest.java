/*
 * Runs the growth chart screen as a user would, reading the graph's title, series, colours and
 * points by reflection because the graph object offers no getters for them. setUp adds a boy and
 * runs the first-run service, which provides the growth database the chart reads. AsyncTasks are
 * forced inline so that the chart is built once the main looper idles. The static helpers graph,
 * points, color and field are also used by GrowthChartRulesTest.
 */
package com.zalvador.trial.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jjoe64.graphview.GraphView;
import com.zalvador.trial.AndroidPart;
import com.zalvador.trial.BaseFragmentActivity;
import com.zalvador.trial.R;
import com.zalvador.trial.activities.ActivitiesCommon;
import com.zalvador.trial.charts.growth.GrowthChartsFragmentActivity;
import com.zalvador.trial.children.ChildrenCommon;
import com.zalvador.trial.services.OnFirstRunService;

import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The growth chart screen as a user runs it: Charts → Growth, the type and source pickers, the
 * percentile curves with the child's own line, and the legend.
 */
@RunWith(RobolectricTestRunner.class)
public class GrowthChartsTest {

	private Context context;
	private long boyId;
	private LocalDate birth;

	@Before
	public void setUp() throws Exception {
		// Runs AsyncTasks on the calling thread, so each idle() below sees the finished chart.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		context = RuntimeEnvironment.getApplication();
		// Gender 1, which picks the boys' curves, as the median check in the first test shows.
		boyId = ChildrenCommon.insertValue(context, 2023, 4, 10, "Leo", "", 1);
		// Dates below are set from the birthdate the app reads, so they hold whichever way it reads it.
		birth = ChildrenCommon.getChildBirthdate(context, boyId);
		// The chart reads the copy of the growth database that the first run makes.
		AndroidPart.runService(new Intent(context, OnFirstRunService.class));
	}

	/** Stores a weight the way the growth screen does: Calendar month (0-11), unit text, ounces as text. */
	private void weigh(LocalDate date, String unit, double data, String ounces) {
		// Type 2 is weight, the chart selected by type spinner position 1.
		ActivitiesCommon.insertGrowthValue(context, 2, -1, unit, data, context.getString(R.string.oz), ounces,
				date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth(), boyId);
	}

	@Test
	public void chartsGrowthOpensChartForTheChosenChildWithMenuLockedUntilReturn() throws Exception {
		// A second child, a girl. The chart's navigation can then switch from Leo's boys' curve to
		// her girls' curve.
		ChildrenCommon.insertValue(context, 2024, 1, 3, "Mia", "", 2);
		ActivityController<BaseFragmentActivity> base = Robolectric.buildActivity(BaseFragmentActivity.class).setup();
		// Runs the services that opening the base activity started before the menu is used.
		AndroidPart.runStartedServices();
		idle();
		BaseFragmentActivity activity = base.get();
		click(activity, R.id.menu_frame, 4); // Charts
		click(activity, R.id.content_frame, 0); // Growth
		SlidingMenu menu = activity.getSlidingMenu();
		// The sliding menu is locked while the chart is open, and pause and resume of the base
		// activity unlock it again below.
		assertEquals(SlidingMenu.TOUCHMODE_NONE, menu.getTouchModeAbove());

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(GrowthChartsFragmentActivity.class.getName(), started.getComponent().getClassName());
		Activity chart = Robolectric.buildActivity(GrowthChartsFragmentActivity.class, started).setup().get();
		idle();
		// Leo has no height measurements: the three CDC curves alone
		assertEquals("Height (CDC)", title(chart));
		assertEquals("[5 percentile, 50 percentile, 95 percentile]", names(chart));
		// CDC length-for-age median at 0.5 months: Leo's boys' curve, then Mia's girls' curve
		assertEquals(52.6959753, points(series(chart).get(1))[0][1], 0);
		// Navigation item 1 is Mia. Her median differs from Leo's at the same age.
		chart.getActionBar().setSelectedNavigationItem(1);
		idle();
		assertEquals(51.68358057, points(series(chart).get(1))[0][1], 0);

		base.pause().resume();
		idle();
		assertEquals(SlidingMenu.TOUCHMODE_FULLSCREEN, menu.getTouchModeAbove());
	}

	@Test
	public void weightChartsShowCurvesAndTheBoysLineForCdcAndWho() throws Exception {
		weigh(birth.plusDays(15), context.getString(R.string.lbs), 7, "8");
		// January of the year after birth, on the birth day of the month.
		LocalDate january = new LocalDate(birth.getYear() + 1, 1, birth.getDayOfMonth());
		weigh(january, context.getString(R.string.kg), 8.1, "");
		weigh(birth.plusMonths(14).plusDays(15), context.getString(R.string.lbs), 22, "");
		// Built without an intent extra. The chart shows Leo, the only child, as the names below
		// confirm.
		Activity chart = Robolectric.buildActivity(GrowthChartsFragmentActivity.class).setup().get();
		idle();

		select(chart, R.id.chart_type_spinner, 1);
		assertEquals("Weight (CDC)", title(chart));
		assertEquals("[5 percentile, 50 percentile, 95 percentile, Leo]", names(chart));
		List<?> series = series(chart);
		// The boy's line on top, in white; its ages and values are checked in GrowthChartRulesTest
		assertEquals(3, points(series.get(3)).length);
		assertEquals(Color.WHITE, color(series.get(3)));

		select(chart, R.id.chart_source_spinner, 1);
		assertEquals("Weight (WHO)", title(chart));
		assertEquals("[3 percentile, 50 percentile, 97 percentile, Leo]", names(chart));
		// There are no head measurements, so no child line is added and only the three curves
		// remain.
		select(chart, R.id.chart_type_spinner, 2);
		assertEquals("Head Circumference (WHO)", title(chart));
		assertEquals("[3 percentile, 50 percentile, 97 percentile]", names(chart));
	}

	@Test
	public void chartOpensWithoutCurvesWhileTheGrowthDatabaseIsNotCopiedYet() throws Exception {
		// Removes the copied database. The chart must still open with its title and simply show no
		// series.
		context.deleteDatabase("growth_charts.db");
		Activity chart = Robolectric.buildActivity(GrowthChartsFragmentActivity.class).setup().get();
		idle();
		assertEquals("Height (CDC)", title(chart));
		assertEquals(0, series(chart).size());
	}

	@Test
	public void legendIsDrawnOnlyWhenDisplayLegendIsSet() throws Exception {
		// The legend is off until the "display_legend" preference is set. Each call opens a new
		// chart, so the second call reads the updated preference.
		assertFalse(drawnTexts().contains("50 percentile"));
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("display_legend", true).commit();
		assertTrue(drawnTexts().contains("50 percentile"));
	}

	/** Opens the chart and draws its graph, returning the texts it drew. */
	private List<String> drawnTexts() {
		Activity chart = Robolectric.buildActivity(GrowthChartsFragmentActivity.class).setup().get();
		idle();
		GraphView graph = graph(chart);
		// Bitmap.createBitmap rejects a zero width or height, so this relies on the graph having
		// been laid out by setup.
		Canvas canvas = new Canvas(Bitmap.createBitmap(graph.getWidth(), graph.getHeight(), Bitmap.Config.ARGB_8888));
		graph.draw(canvas);
		// The shadow canvas records each drawText call, which is how legend labels become visible
		// to the test.
		ShadowCanvas drawn = shadowOf(canvas);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
			texts.add(drawn.getDrawnTextEvent(i).text);
		}
		return texts;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(BaseFragmentActivity activity, int frame, int position) {
		ListView list = ((ListFragment) activity.getSupportFragmentManager().findFragmentById(frame)).getListView();
		// Builds a row view for the position and passes the position as the id too. The list's
		// item-click listener then runs as on a real tap.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	/**
	 * The spinner reports selection through a posted callback, so the looper is idled after
	 * setting it.
	 */
	private static void select(Activity chart, int spinner, int position) {
		((Spinner) chart.findViewById(spinner)).setSelection(position);
		idle();
	}

	static GraphView graph(Activity chart) {
		LinearLayout holder = (LinearLayout) chart.findViewById(R.id.chart_linear_layout);
		// Expects exactly one graph in the holder, so a chart that was added instead of replaced
		// fails here.
		assertEquals(1, holder.getChildCount());
		return (GraphView) holder.getChildAt(0);
	}

	private static String title(Activity chart) throws Exception {
		return (String) field(graph(chart), "_title");
	}

	private static List<?> series(Activity chart) throws Exception {
		return (List<?>) field(graph(chart), "_series");
	}

	private static String names(Activity chart) throws Exception {
		StringBuilder names = new StringBuilder();
		for (Object s : series(chart)) {
			// Produces "[a, b, c]" so that test expectations can be written as one string.
			names.append(names.length() == 0 ? "[" : ", ").append(field(s, "description"));
		}
		return names.append("]").toString();
	}

	static int color(Object series) throws Exception {
		return (Integer) field(field(series, "style"), "color");
	}

	/** The (x, y) points of a GraphViewSeries. */
	static double[][] points(Object series) throws Exception {
		// The series keeps its data points in the values array. Each point holds valueX and valueY
		// as Double.
		Object[] values = (Object[]) field(series, "values");
		double[][] points = new double[values.length][];
		for (int i = 0; i < values.length; i++) {
			points[i] = new double[] { (Double) field(values[i], "valueX"), (Double) field(values[i], "valueY") };
		}
		return points;
	}

	/** Reads a field of the graph stand-in, which offers no getters since the app reads nothing back. */
	static Object field(Object owner, String name) throws Exception {
		// getDeclaredField only sees fields declared by that exact class, so the loop walks up the
		// superclasses. It throws NoSuchFieldException once Object has been passed without a
		// match.
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}
}
