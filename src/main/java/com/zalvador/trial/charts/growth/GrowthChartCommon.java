/*
 * Builds GraphView series for growth charts from two content providers. Reference curves come from
 * the growth table: one query collects the distinct percentiles for a source, type and gender,
 * then a second query per percentile loads its age and value points, and each percentile becomes a
 * coloured series. The child's own curve comes from recorded activities of the same type, with
 * each date turned into age in months since birth and imperial readings converted to centimetres
 * or kilograms. Each method closes its cursor and returns null on a null cursor or any exception.
 */
package com.zalvador.trial.charts.growth;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GraphViewSeries;
import com.zalvador.trial.R;
import com.zalvador.trial.charts.ChartConstants;
import com.zalvador.trial.children.Child;
import com.zalvador.trial.children.ChildrenCommon;
import com.zalvador.trial.db.activities.ActivitiesDBConstants;
import com.zalvador.trial.db.charts.GrowthDBConstants;
import com.zalvador.trial.log.Log;

import java.util.ArrayList;

import org.joda.time.LocalDate;
import org.joda.time.Period;
import org.joda.time.PeriodType;

public class GrowthChartCommon {
	public static GraphViewSeries[] getGrowthChartSeriesArray(Context context,
			int chartType, String chartSource, int gender) {
		Cursor allGrowthCursor = null;

		try {
			String[] projection = null;
			String selection = "source=? AND type=? AND gender=?";
			String[] selectionArgs = { chartSource,
					String.valueOf(chartType), String.valueOf(gender) };
			// Rows come back in _id order, so percentiles are collected in the order of their
			// first row, and that order fixes each one's colour.
			String sortOrder = "_id,percentile";
			allGrowthCursor = context.getContentResolver().query(
					GrowthDBConstants.CONTENT_URI_GROWTH, projection,
					selection, selectionArgs, sortOrder);

			if (allGrowthCursor == null) {
				Log.w(context,
						"ChartsFragment.getGrowthChartSeriesArray() Cursor is null. Exiting...");
				return null;
			} else {
				ArrayList<Integer> growthPercentileArrayList = new ArrayList<Integer>();

				while (allGrowthCursor.moveToNext()) {
					int percentile = allGrowthCursor
							.getInt(allGrowthCursor
									.getColumnIndex("percentile"));
					// contains compares boxed Integers by value, so each percentile is kept once;
					// rows for 5, 50, 95, 5, 50 give the list [5, 50, 95].
					if (!growthPercentileArrayList.contains(percentile)) {
						growthPercentileArrayList.add(percentile);
					}
				}

				allGrowthCursor.close();

				ArrayList<GraphViewSeries> allGrowthChartArrayList = new ArrayList<GraphViewSeries>();
				int growthPercentileListSize = growthPercentileArrayList.size();
				for (int i = 0; i < growthPercentileListSize; i++) {
					int percentile = growthPercentileArrayList.get(i);
					GraphView.GraphViewData[] gvd = getChartSeriesDataGrowth(context,
							chartType, chartSource, gender, percentile);

					GraphViewSeries.GraphViewStyle graphViewStyle = new GraphViewSeries.GraphViewStyle();
					// Series i takes palette entry i; the palette has 20 entries, so a 21st
					// percentile throws ArrayIndexOutOfBoundsException and the catch returns null
					// for the whole chart.
					graphViewStyle.color = Color
							.parseColor(ChartConstants.CHART_GROWTH_COLOR_LIST[i]);
					// The label is the number followed by the localized word, such as 50 and the
					// percentile string.
					GraphViewSeries series = new GraphViewSeries(percentile
							+ " " + context.getString(R.string.percentile),
							graphViewStyle, gvd);
					allGrowthChartArrayList.add(series);
				}

				return allGrowthChartArrayList
						.toArray(new GraphViewSeries[allGrowthChartArrayList
								.size()]);
			}
		} catch (Exception e) {
			Log.e(context,
					"ChartsFragment.getGrowthChartSeriesArray() ERROR: "
							+ e.toString());
			if (allGrowthCursor != null)
				allGrowthCursor.close();
			return null;
		}
	}

	public static GraphView.GraphViewData[] getChartSeriesDataGrowth(Context context,
			int chartType, String chartSource, int gender, int percentile) {
		Cursor growthCursor = null;
		GraphView.GraphViewData[] gvd = null;

		try {
			String[] projection = null;
			String selection = "source=? AND type=? AND gender=? AND percentile=?";
			String[] selectionArgs = { chartSource,
					String.valueOf(chartType), String.valueOf(gender),
					String.valueOf(percentile) };
			String sortOrder = "_id";
			growthCursor = context.getContentResolver().query(
					GrowthDBConstants.CONTENT_URI_GROWTH, projection,
					selection, selectionArgs, sortOrder);

			if (growthCursor == null) {
				Log.w(context,
						"ChartsFragment.getChartSeriesDataGrowth() Cursor is null. Exiting...");
				return gvd;
			} else {
				int index = 0;
				// The array is sized from getCount before reading, so each row fills one slot in
				// _id order; no matching rows gives an empty array, not null.
				gvd = new GraphView.GraphViewData[growthCursor.getCount()];

				while (growthCursor.moveToNext()) {
					double age = growthCursor.getDouble(growthCursor
							.getColumnIndex("age"));
					double data = growthCursor.getDouble(growthCursor
							.getColumnIndex("data"));
					// x is the age value and y the measurement, both read as stored.
					gvd[index] = new GraphView.GraphViewData(age, data);
					index++;
				}

				growthCursor.close();
				return gvd;
			}
		} catch (Exception e) {
			Log.e(context,
					"ChartsFragment.getChartSeriesDataGrowth() ERROR: "
							+ e.toString());
			if (growthCursor != null)
				growthCursor.close();
			return null;
		}
	}

	public static GraphViewSeries getChildGrowthChartSeries(Context context,
			int chartType, long childId) {
		Cursor childActivitiesCursor = null;

		try {
			String[] projection = null;
			String selection = "type=? AND child=?";
			String[] selectionArgs = { String.valueOf(chartType),
					String.valueOf(childId) };
			// Sorting by date keeps the child's points in time order, so the line runs left to
			// right.
			String sortOrder = "year,month,day";
			childActivitiesCursor = context.getContentResolver().query(
					ActivitiesDBConstants.CONTENT_URI_ACTIVITIES, projection,
					selection, selectionArgs, sortOrder);

			if (childActivitiesCursor == null) {
				Log.w(context,
						"ChartsFragment.getChildGrowthChartSeries() Cursor is null. Exiting...");
				return null;
			} else {
				int index = 0;
				GraphView.GraphViewData[] gvd = new GraphView.GraphViewData[childActivitiesCursor
						.getCount()];

				// A child with no activities of this type gets no series at all rather than an
				// empty one.
				if (gvd.length == 0) {
					Log.w(context,
							"ChartsFragment.getChildGrowthChartSeries() No child data is available. Exiting...");
					childActivitiesCursor.close();
					return null;
				} else {
					while (childActivitiesCursor.moveToNext()) {
						String unit = childActivitiesCursor
								.getString(childActivitiesCursor
										.getColumnIndex("unit"));
						int year = childActivitiesCursor
								.getInt(childActivitiesCursor
										.getColumnIndex("year"));
						int month = childActivitiesCursor
								.getInt(childActivitiesCursor
										.getColumnIndex("month"));
						int day = childActivitiesCursor
								.getInt(childActivitiesCursor
										.getColumnIndex("day"));
						// month is stored 0-based (Calendar); LocalDate takes 1-12.
						LocalDate activityDate = new LocalDate(year, month + 1, day);
						LocalDate childBirthDate = ChildrenCommon
								.getChildBirthdate(context, childId);

						// PeriodType.yearMonthDayTime keeps whole years, months and days
						// separately, with no weeks field taking part of the days.
						Period period = new Period(childBirthDate,
								activityDate, PeriodType.yearMonthDayTime());

						int periodYears = period.getYears();
						int periodDays = period.getDays();
						// Days count as fractions of a 30.5-day month; a period of 1 year, 2
						// months and 15 days gives 12 + 2 + 15/30.5 ≈ 14.49 months.
						double ageInMonths = ((12 * periodYears)
								+ period.getMonths() + (periodDays / 30.50));

						double data = childActivitiesCursor
								.getDouble(childActivitiesCursor
										.getColumnIndex("data"));
						double dataSecondary = childActivitiesCursor
								.getDouble(childActivitiesCursor
										.getColumnIndex("data_secondary"));

						// The stored unit is matched against the localized inches and lbs strings;
						// inches become centimetres, pounds become kilograms, and any other unit
						// is plotted as stored.
						if (unit.equals(context.getString(R.string.inches))) {
							data *= 2.54;
						} else if (unit.equals(context.getString(R.string.lbs))) {
							data *= 0.45359200;
							Log.e(context,
									"ChartsFragment.getChildGrowthChartSeries() dataSecondary: "
											+ dataSecondary);
							// data_secondary counts as ounces; 10 lbs with 8 oz gives 4.5359 +
							// 0.2268 ≈ 4.7627 kg.
							if (dataSecondary > 0.0)
								data += dataSecondary * 0.02834950;
						}

						Log.v(context,
								"ChartsFragment.getChildGrowthChartSeries() Months: "
										+ ageInMonths + " Data: " + data);

						gvd[index] = new GraphView.GraphViewData(ageInMonths, data);
						index++;
					}

					childActivitiesCursor.close();

					GraphViewSeries.GraphViewStyle graphViewStyle = new GraphViewSeries.GraphViewStyle();
					// The child's line is white, a colour not in the percentile palette.
					graphViewStyle.color = Color.WHITE;

					Child child = new Child(context, childId);

					// The series is labelled with the child's first name.
					return new GraphViewSeries(
							child.getFirstName(), graphViewStyle, gvd);
				}

			}
		} catch (Exception e) {
			Log.e(context,
					"ChartsFragment.getChildGrowthChartSeries() ERROR: "
							+ e.toString());
			if (childActivitiesCursor != null)
				childActivitiesCursor.close();
			return null;
		}
	}
}
