/*
 * Static helpers that read and write the children table through the content resolver at
 * ChildrenDBConstants.CONTENT_URI_CHILDREN. Each database helper catches any exception, logs it
 * and returns a fallback (0, false or null) rather than throwing. Rows store the birth date as
 * three separate numbers, and those fields are read back in three ways: as a name summary, as
 * Child objects built from ids, or as a Joda LocalDate. Both listing queries sort by born_year,
 * born_month, born_day, so the earliest birth date comes first, and every opened cursor is closed
 * on both the normal and the error path.
 */
package com.zalvador.trial.children;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.zalvador.trial.common.Common;
import com.zalvador.trial.db.children.ChildrenDBConstants;
import com.zalvador.trial.log.Log;

import java.util.ArrayList;

import org.joda.time.LocalDate;

public class ChildrenCommon {

	/**
	 * Inserts one child row and returns its new _id, or 0 if anything fails. getChildBirthdate
	 * reads born_month back as 0-based and adds one, so the month passed here is expected in that
	 * form.
	 */
	public static long insertValue(Context context, int yearOfBirth, int monthOfBirth, int dayOfBirth, String firstName, String lastName, int gender) {
		long _id = 0;
		try {
			ContentValues values = new ContentValues();
			
			values.put("date_added", Common.convertGMTToLocalTime(context, System.currentTimeMillis()));
			values.put("born_year", yearOfBirth);
			values.put("born_month", monthOfBirth);
			values.put("born_day", dayOfBirth);
			values.put("first_name", firstName);
			values.put("last_name", lastName);
			values.put("gender", gender);
			
			// A null uri makes the next line throw, and the catch then leaves _id at 0; a uri
			// ending in "/7" yields 7.
			Uri uri = context.getContentResolver().insert(ChildrenDBConstants.CONTENT_URI_CHILDREN, values);
			
			// The new row id is the last path segment of the returned uri
			_id = Long.parseLong(uri.toString().substring(uri.toString().lastIndexOf("/") + 1));
		} catch (Exception ex) {
			Log.e(context, "ChildrenCommon.insertValue() ERROR: " + ex.toString());
		}
		return _id;
	}

	/**
	 * Returns true even when no row has this _id, because the row count from update is ignored;
	 * only an exception gives false.
	 */
	public static boolean updateValues(Context context, ContentValues values, long _id) {
		boolean ret = true;
		try {
			String whereClause = "_id=?";
			context.getContentResolver().update(ChildrenDBConstants.CONTENT_URI_CHILDREN, values, whereClause, new String[] { String.valueOf(_id) });
		} catch (Exception ex) {
			Log.e(context, "ChildrenCommon.updateValues() ERROR: " + ex.toString());
			ret = false;
		}
		return ret;
	}

	/**
	 * As with updateValues, deleting an id that matches nothing still returns true.
	 */
	public static boolean deleteValue(Context context, long _id) {
		boolean ret = true;
		try {
			String whereClause = "_id=?";
			context.getContentResolver().delete(ChildrenDBConstants.CONTENT_URI_CHILDREN, whereClause, new String[] { String.valueOf(_id) });
		} catch (Exception ex) {
			Log.e(context, "ChildrenCommon.deleteValue() ERROR: " + ex.toString());
			ret = false;
		}
		return ret;
	}

	/**
	 * True only when the query yields at least one row; a null cursor, an empty table or any
	 * exception all give false.
	 */
	public static boolean hasAddedChildren(Context context) {
		Cursor cursor = null;
		boolean retVal = true;
		try {
			String[] projection = null;
			String selection = null;
			String[] selectionArgs = null;
			String sortOrder = null;

			cursor = context.getContentResolver().query(ChildrenDBConstants.CONTENT_URI_CHILDREN, 
					projection, selection, selectionArgs, sortOrder);
			
			if (cursor == null) {
				retVal = false;
				Log.w(context, "Common.hasAddedChildren() Cursor is null. Exiting...");
			} 
			else {
				if (cursor.getCount() > 0) {
					cursor.close();
					return true;
				} 
				cursor.close();
				retVal = false;
			}
		} catch (Exception ex) {
			Log.e(context, "Common.hasAddedChildren() ERROR: " + ex.toString());
			if (cursor != null) {
				cursor.close();
			}
			retVal = false;
		}
		return retVal;
	}

	public static void addNewChild(Context context) {
		Intent newChildIntent = new Intent(context, ChildFragmentActivity.class);
		context.startActivity(newChildIntent);
	}

	/**
	 * Joins each child's first and last name with ", " in birth order, so two rows give "Ann Lee,
	 * Bo Lee". An empty table gives "", while a null cursor or an error gives null.
	 */
	public static String getChildrenSummary(Context context) {
		StringBuilder children = new StringBuilder();
        Cursor cursor = null;
        try {

            String[] projection = { "first_name", "last_name" };
            String selection = null;
            String[] selectionArgs = null;

            cursor = context.getContentResolver().query(
                    ChildrenDBConstants.CONTENT_URI_CHILDREN,
                    projection, selection, selectionArgs,
                    "born_year,born_month,born_day");

            if (cursor == null) {
                Log.w(context, "ChildrenCommon.getChildrenSummary() Cursor is null. Exiting...");
                return null;
            } else {
                boolean firstChild = true;
                while (cursor.moveToNext()) {

                    String firstName = cursor.getString(cursor.getColumnIndex("first_name"));
                    String lastName = cursor.getString(cursor.getColumnIndex("last_name"));

                    // The flag puts the separator only between names, never before the first one.
                    if (!firstChild) {
                        children.append(", ");
                    }
                    // A null name column is appended as the text "null" by string concatenation.
                    children.append(firstName + " " + lastName);
                    firstChild = false;
                }

                cursor.close();
            }
        } catch (Exception ex) {
            Log.e(context, "ChildrenCommon.getChildrenSummary() ERROR: " + ex.toString());
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }

		return children.toString();
	}

    /**
     * Creates one Child per _id in birth order using the Child(context, id) constructor.
     */
    public static Child[] getChildren(Context context) {
        Child[] retArray = null;
        Cursor cursor = null;

        try {
            ArrayList<Child> list = new ArrayList<Child>();

            String[] projection = { "_id" };
            String selection = null;
            String[] selectionArgs = null;

            cursor = context.getContentResolver().query(
                    ChildrenDBConstants.CONTENT_URI_CHILDREN,
                    projection, selection, selectionArgs,
                    "born_year,born_month,born_day");

            if (cursor == null) {
                Log.w(context, "ChildrenCommon.getChildrenSummary() Cursor is null. Exiting...");
            } else {

                while (cursor.moveToNext()) {

                    long childId = cursor.getLong(cursor.getColumnIndex("_id"));

                    Child child = new Child(context, childId);
                    list.add(child);
                }

                cursor.close();

                // An empty table leaves retArray null, so callers get null and never an empty
                // array.
                if (list.size() > 0) {
                    retArray = list.toArray(new Child[list.size()]);
                }
            }
        } catch (Exception ex) {
            Log.e(context, "ChildrenCommon.getChildActionBarArray() ERROR: " + ex.toString());
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }

        return retArray;
    }

    /**
     * Returns the birth date of the child with this _id, or null when no row matches, the cursor
     * is null or reading fails.
     */
    public static LocalDate getChildBirthdate(Context context, long childId) {
        Cursor cursor = null;
        // The -1 values mark "not found"; if no row matches they stay negative and null is
        // returned.
        int bornYear=-1;
        int bornMonth=-1;
        int bornDay=-1;

        try {
            String[] projection = {
                    "born_year",
                    "born_month",
                    "born_day"
            };

            String whereClause = "_id=?";
            String[] selectionArgs = {String.valueOf(childId)};
            String sortOrder = null;

            cursor = context.getContentResolver().query(
                    ChildrenDBConstants.CONTENT_URI_CHILDREN,
                    projection, whereClause, selectionArgs,
                    sortOrder);

            if (cursor == null) {
                Log.w(context, "ChildrenCommon.getChildBirthdate() Cursor is null. Exiting...");
            } else {
                // If several rows matched, the values from the last one are kept.
                while (cursor.moveToNext()) {
                    bornYear = cursor.getInt(cursor.getColumnIndex("born_year"));
                    bornMonth = cursor.getInt(cursor.getColumnIndex("born_month"));
                    bornDay = cursor.getInt(cursor.getColumnIndex("born_day"));
                }
                cursor.close();

                // The stored month is a Calendar month (0-based); LocalDate takes 1 to 12.
                if (bornYear >= 0 && bornMonth >= 0 && bornDay >= 0) {
                    // For example, stored values 2015, 0, 31 give 2015-01-31; an impossible date
                    // such as day 31 of a 30-day month makes LocalDate throw, and the catch
                    // returns null.
                    return new LocalDate(bornYear, bornMonth + 1, bornDay);
                } else {
                    return null;
                }
            }
        } catch (Exception ex) {
            Log.e(context, "ChildrenCommon.getChildBirthdate() ERROR: " + ex.toString());
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }

        // Reached only when the cursor was null.
        return null;
    }

}
