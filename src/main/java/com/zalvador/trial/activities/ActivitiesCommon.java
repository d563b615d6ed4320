/*
 * Static helpers that write activity rows through the content resolver at
 * ActivitiesDBConstants.CONTENT_URI_ACTIVITIES. Each insert method builds a ContentValues with a
 * date_added stamp, a type and a child id, then adds the columns its activity kind needs. It
 * returns true once insert returns without throwing; any exception is logged and turned into
 * false. updateValues and deleteValue target one row by its _id and likewise report only whether
 * the call threw.
 */
package com.zalvador.trial.activities;

import android.content.ContentValues;
import android.content.Context;

import com.zalvador.trial.common.Common;
import com.zalvador.trial.common.Constants;
import com.zalvador.trial.db.activities.ActivitiesDBConstants;
import com.zalvador.trial.log.Log;

public class ActivitiesCommon
{
	/**
	 * Records a growth measurement keyed by calendar year, month and day rather than by a
	 * timestamp, with type and subType supplied by the caller. The secondary pair is written only
	 * when dataSecondary is non-null and non-empty, and unitSecondary is ignored otherwise. A
	 * non-numeric string such as "abc" makes parseDouble throw, so nothing is inserted and false
	 * is returned.
	 */
	public static boolean insertGrowthValue(Context context, int type, int subType, String unit, double data, String unitSecondary, String dataSecondary, int year, int month, int day, long child)
	{
        try
        {
        	ContentValues values = new ContentValues();
        	// date_added is the moment of the call passed through Common.convertGMTToLocalTime,
        	// independent of the year, month and day columns below.
        	values.put("date_added", Common.convertGMTToLocalTime(context, System.currentTimeMillis()));
        	values.put("year", year);
        	values.put("month", month);
        	values.put("day", day);
        	values.put("type", type);
        	values.put("sub_type", subType);
        	values.put("unit", unit);
        	values.put("data", data);
        	if (dataSecondary != null && !dataSecondary.equals(""))
        	{
	        	values.put("unit_secondary", unitSecondary);
	        	values.put("data_secondary", Double.parseDouble(dataSecondary));
        	}
        	values.put("child", child);

        	context.getContentResolver().insert(ActivitiesDBConstants.CONTENT_URI_ACTIVITIES, values);
        	return true;
        }
        catch (Exception e)
        {
        	Log.e(context, "ActivitiesCommon.insertValue() ERROR: " + e.toString());
        	return false;
        }
	}	

	/**
	 * Full diaper entry: writes subType, the event time and the note next to the fixed
	 * ACTIVITY_TYPE_DIAPER type, and the note is stored as given, null included.
	 */
	public static boolean insertDiaperValue(Context context, int subType, long date, String note, long child)
	{
        try
        {
        	ContentValues values = new ContentValues();
        	values.put("date_added", Common.convertGMTToLocalTime(context, System.currentTimeMillis()));
        	values.put("type", Constants.ACTIVITY_TYPE_DIAPER);
        	values.put("sub_type", subType);
        	values.put("date", date);
        	values.put("note", note);
        	values.put("child", child);

        	context.getContentResolver().insert(ActivitiesDBConstants.CONTENT_URI_ACTIVITIES, values);
        	return true;
        }
        catch (Exception e)
        {
        	Log.e(context, "ActivitiesCommon.insertDiaperValue() ERROR: " + e.toString());
        	return false;
        }
	}	

	/**
	 * Short diaper overload that writes only type, date and child, leaving sub_type and note out
	 * of the row entirely.
	 */
	public static boolean insertDiaperValue(Context context, long date, long child)
	{
        try
        {
        	ContentValues values = new ContentValues();
        	values.put("date_added", Common.convertGMTToLocalTime(context, System.currentTimeMillis()));
        	values.put("type", Constants.ACTIVITY_TYPE_DIAPER);
        	values.put("date", date);
        	values.put("child", child);

        	context.getContentResolver().insert(ActivitiesDBConstants.CONTENT_URI_ACTIVITIES, values);
        	return true;
        }
        catch (Exception e)
        {
        	Log.e(context, "ActivitiesCommon.insertDiaperValue() ERROR: " + e.toString());
        	return false;
        }
	}	

	/**
	 * Short feeding overload with the same minimal column set as the short diaper form; no
	 * sub_type, duration or amount is written.
	 */
	public static boolean insertFeedingValue(Context context, long date, long child)
	{
        try
        {
        	ContentValues values = new ContentValues();
        	values.put("date_added", Common.convertGMTToLocalTime(context, System.currentTimeMillis()));
        	values.put("type", Constants.ACTIVITY_TYPE_FEEDING);
        	values.put("date", date);
        	values.put("child", child);

        	context.getContentResolver().insert(ActivitiesDBConstants.CONTENT_URI_ACTIVITIES, values);
        	return true;
        }
        catch (Exception e)
        {
        	Log.e(context, "ActivitiesCommon.insertFeedingValue() ERROR: " + e.toString());
        	return false;
        }
	}	

	/**
	 * Feeding entry measured by time. The duration is stored as separate hours and minutes columns
	 * exactly as passed, for example 1 and 30 for ninety minutes, with minutes above 59 not
	 * carried into hours.
	 */
	public static boolean insertFeedingValue(Context context, int subType, long date, int durationHours, int durationMinutes, String note, long child)
	{
        try
        {
        	ContentValues values = new ContentValues();
        	values.put("date_added", Common.convertGMTToLocalTime(context, System.currentTimeMillis()));
        	values.put("type", Constants.ACTIVITY_TYPE_FEEDING);
        	values.put("sub_type", subType);
        	values.put("date", date);
        	values.put("duration_hours", durationHours);
        	values.put("duration_minutes", durationMinutes);
        	values.put("note", note);
        	values.put("child", child);

        	context.getContentResolver().insert(ActivitiesDBConstants.CONTENT_URI_ACTIVITIES, values);
        	return true;
        }
        catch (Exception e)
        {
        	Log.e(context, "ActivitiesCommon.insertFeedingValue() ERROR: " + e.toString());
        	return false;
        }
	}	

	/**
	 * Feeding entry measured by amount, with unit and data instead of duration columns. Both
	 * feeding overloads share the shape (int, long, ..., String note, long), so only the two
	 * middle parameter types decide which one a call reaches: (int, int) or (String, double).
	 */
	public static boolean insertFeedingValue(Context context, int subType, long date, String unit, double data, String note, long child)
	{
        try
        {
        	ContentValues values = new ContentValues();
        	values.put("date_added", Common.convertGMTToLocalTime(context, System.currentTimeMillis()));
        	values.put("type", Constants.ACTIVITY_TYPE_FEEDING);
        	values.put("sub_type", subType);
        	values.put("date", date);
        	values.put("unit", unit);
        	values.put("data", data);
        	values.put("note", note);
        	values.put("child", child);

        	context.getContentResolver().insert(ActivitiesDBConstants.CONTENT_URI_ACTIVITIES, values);
        	return true;
        }
        catch (Exception e)
        {
        	Log.e(context, "ActivitiesCommon.insertFeedingValue() ERROR: " + e.toString());
        	return false;
        }
	}	

	/**
	 * Timed sleep entry with the same columns as the timed feeding overload, but type
	 * ACTIVITY_TYPE_SLEEP.
	 */
	public static boolean insertSleepValue(Context context, int subType, long date, int durationHours, int durationMinutes, String note, long child)
	{
        try
        {
        	ContentValues values = new ContentValues();
        	values.put("date_added", Common.convertGMTToLocalTime(context, System.currentTimeMillis()));
        	values.put("type", Constants.ACTIVITY_TYPE_SLEEP);
        	values.put("sub_type", subType);
        	values.put("date", date);
        	values.put("duration_hours", durationHours);
        	values.put("duration_minutes", durationMinutes);
        	values.put("note", note);
        	values.put("child", child);

        	context.getContentResolver().insert(ActivitiesDBConstants.CONTENT_URI_ACTIVITIES, values);
        	return true;
        }
        catch (Exception e)
        {
        	Log.e(context, "ActivitiesCommon.insertSleepValue() ERROR: " + e.toString());
        	return false;
        }
	}	

	/**
	 * Short sleep overload writing only type, date and child.
	 */
	public static boolean insertSleepValue(Context context, long date, long child)
	{
        try
        {
        	ContentValues values = new ContentValues();
        	values.put("date_added", Common.convertGMTToLocalTime(context, System.currentTimeMillis()));
        	values.put("type", Constants.ACTIVITY_TYPE_SLEEP);
        	values.put("date", date);
        	values.put("child", child);

        	context.getContentResolver().insert(ActivitiesDBConstants.CONTENT_URI_ACTIVITIES, values);
        	return true;
        }
        catch (Exception e)
        {
        	Log.e(context, "ActivitiesCommon.insertSleepValue() ERROR: " + e.toString());
        	return false;
        }
	}	

	/**
	 * Applies the caller's ContentValues to the row whose _id equals activityId, so the caller
	 * decides which columns change. The id goes in as a selection argument rather than being
	 * concatenated into the clause. An id that matches nothing still returns true, because the
	 * affected-row count from update is discarded.
	 */
	public static boolean updateValues(Context context, ContentValues contentValues, long activityId)
	{
        try
        {
        	String whereClause = "_id=?";
        	String[] whereArgs = new String[1];
        	whereArgs[0] = String.valueOf(activityId);

        	context.getContentResolver().update(ActivitiesDBConstants.CONTENT_URI_ACTIVITIES, contentValues, whereClause, whereArgs);
        	return true;
        }
        catch (Exception e)
        {
        	Log.e(context, "ActivitiesCommon.updateValues() ERROR: " + e.toString());
        	return false;
        }
	}	

	/**
	 * Deletes the row with the given _id using the same selection as updateValues. It returns true
	 * even when no row matched, and false only if the resolver call throws.
	 */
	public static boolean deleteValue(Context context, long activityId)
	{
        try
        {
        	String whereClause = "_id=?";
        	String[] whereArgs = new String[1];
        	whereArgs[0] = String.valueOf(activityId);

        	context.getContentResolver().delete(ActivitiesDBConstants.CONTENT_URI_ACTIVITIES, whereClause, whereArgs);
        	return true;
        }
        catch (Exception e)
        {
        	Log.e(context, "ActivitiesCommon.deleteValue() ERROR: " + e.toString());
        	return false;
        }
	}
}
