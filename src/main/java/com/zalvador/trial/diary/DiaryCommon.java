/*
 * Inserts, updates and deletes diary rows through the ContentResolver at
 * DiaryDBConstants.CONTENT_URI_DIARY. Update and delete target one row by its _id. Any exception
 * is logged and turned into a false return instead of being thrown.
 */
package com.zalvador.trial.diary;

import android.content.ContentValues;
import android.content.Context;

import com.zalvador.trial.db.diary.DiaryDBConstants;
import com.zalvador.trial.log.Log;

public class DiaryCommon
{
	public static boolean insertValue(Context context, long dateTime, String title, String entry, long selectedChild)
	{
		boolean result = true;
		
		try
		{
			ContentValues cv = new ContentValues();
			// The column keys are literal strings, so they must match the diary table's column
			// names.
			cv.put("date", dateTime);
			cv.put("title", title);
			cv.put("entry", entry);
			cv.put("child", selectedChild);

			context.getContentResolver().insert(DiaryDBConstants.CONTENT_URI_DIARY, cv);	
		}
		catch(Exception ex)
		{
			Log.e(context, "DiaryCommon.insertValue() ERROR: " + ex.toString());
			result = false;			
		}
		
		return result;
	}
	
	public static boolean updateValues(Context context, ContentValues cv, long _id)
	{
		boolean result = true;
		
		try
		{
			// Update the row
			String	selection = "_id=?";
			// The id is bound as an argument rather than placed in the SQL text; for example, _id
			// 42 gives "_id=?" with the argument "42".
			String[] selectionArgs = new String[] { String.valueOf(_id) };
			
			// The count of updated rows is discarded, so an _id that matches no row still returns
			// true.
			context.getContentResolver().update(DiaryDBConstants.CONTENT_URI_DIARY, cv, selection, selectionArgs);
		}
		catch(Exception ex)
		{
			Log.e(context, "DiaryCommon.updateValues() ERROR: " + ex.toString());
			result = false;			
		}
		
		return result;
	}
	
	public static boolean deleteValue(Context context, long _id)
	{
		boolean result = true;
		
		try
		{
			String	selection = "_id=?";
			String[] selectionArgs = new String[] { String.valueOf(_id) };

			// Delete the row
			context.getContentResolver().delete(DiaryDBConstants.CONTENT_URI_DIARY, selection, selectionArgs);
		}
		catch(Exception ex)
		{
			Log.e(context, "DiaryCommon.deleteValue() ERROR: " + ex.toString());
			result = false;
		}
		
		return result;
	}
}
