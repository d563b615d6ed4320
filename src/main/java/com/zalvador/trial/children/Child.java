/*
 * Holds one child's record: id, the time it was added, birth date as separate year, month and day
 * fields, names and a gender code. A Child is built either from values passed in directly or from
 * an id. In the second case loadChildData reads the matching row through the children content
 * provider. toString and compareTo both use only the first name, so adapters list and order
 * children by it.
 */
package com.zalvador.trial.children;

import android.content.Context;
import android.database.Cursor;

import com.zalvador.trial.R;
import com.zalvador.trial.db.children.ChildrenDBConstants;
import com.zalvador.trial.log.Log;

public class Child implements Comparable<Child>
{
	/**
	 * -1 marks a child with no stored row; loadChildData fills such a child with placeholder
	 * values instead of querying.
	 */
	private long _id = -1;
	private long _dateAdded = 0;
	private int _bornYear = 0;
	private int _bornMonth = 0;
	private int _bornDay = 0;
	private String _firstName = null;
	private String _lastName = null;
	private int _gender = 1;

	public Child(long id, long dateAdded, int bornYear, int bornMonth, int bornDay, String firstName, String lastName,
			int gender)
	{
		_id = id;
		_dateAdded = dateAdded;
		_bornYear = bornYear;
		_bornMonth = bornMonth;
		_bornDay = bornDay;
		_firstName = firstName;
		_lastName = lastName;
		_gender = gender;
	}

	/**
	 * _id must be set before loading because the query takes its selection argument from _id.
	 */
	public Child(Context context, long id)
	{
		_id = id;
		loadChildData(context, id);
	}

	public long getId()
	{
		return _id;
	}

	public void setId(long id)
	{
		_id = id;
	}

	public long getDateAdded()
	{
		return _dateAdded;
	}

	public int getBornYear()
	{
		return _bornYear;
	}

	public void setBornYear(int bornYear)
	{
		_bornYear = bornYear;
	}

	public int getBornMonth()
	{
		return _bornMonth;
	}

	public void setBornMonth(int bornMonth)
	{
		_bornMonth = bornMonth;
	}

	public int getBornDay()
	{
		return _bornDay;
	}

	public void setBornDay(int bornDay)
	{
		_bornDay = bornDay;
	}

	public String getFirstName()
	{
		return _firstName;
	}

	public void setFirstName(String firstName)
	{
		_firstName = firstName;
	}

	public String getLastName()
	{
		return _lastName;
	}

	public void setLastName(String lastName)
	{
		_lastName = lastName;
	}

	public int getGender()
	{
		return _gender;
	}

	public void setGender(int gender)
	{
		_gender = gender;
	}

	/**
	 * Reloads from the provider using the current _id, so calling setId first loads a different
	 * row.
	 */
	public void loadChildData(Context context)
	{
		loadChildData(context, _id);
	}

	/**
	 * For use with the Arrayadapter to display only the childs first name.
	 */
	@Override
	public String toString()
	{
		return _firstName;
	}

	@Override
	public int compareTo(Child another)
	{
		String firstName = toString();
		String anotherFirstName = another.toString();
		int returnValue = -1;

		// If either first name is null, the result is -1 no matter which child is compared with
		// which.
		if (firstName != null && anotherFirstName != null)
		{
			returnValue = toString().compareTo(another.toString());
		}

		return returnValue;
	}

	private void loadChildData(Context context, long childId)
	{
		if (childId == -1)
		{
			_dateAdded = System.currentTimeMillis();
			_bornYear = 0;
			_bornMonth = 0;
			_bornDay = 0;
			_firstName = context.getString(R.string.none);
			_lastName = context.getString(R.string.none);
			_gender = 0;
		}
		else
		{

			Cursor cursor = null;

			try
			{
				// A null projection returns every column, so the named columns below can all be
				// looked up by index.
				String[] projection = null;

				// Child ID Selection.
				String selection = "_id=?";

				// Selection arguments passed to the ContentResolver.
				String[] selectionArgs =
				{
					String.valueOf(_id),
				};

				// Do not sort order.
				String sortOrder = null;

				// Query the children table for this child.
				cursor = context.getContentResolver().query(ChildrenDBConstants.CONTENT_URI_CHILDREN, projection,
						selection, selectionArgs, sortOrder);

				// Only the first matching row is read; when nothing matches, the fields keep the
				// values they already had.
				if (cursor.moveToFirst())
				{
					_dateAdded = cursor.getLong(cursor.getColumnIndex("date_added"));
					_bornYear = cursor.getInt(cursor.getColumnIndex("born_year"));
					_bornMonth = cursor.getInt(cursor.getColumnIndex("born_month"));
					_bornDay = cursor.getInt(cursor.getColumnIndex("born_day"));
					_firstName = cursor.getString(cursor.getColumnIndex("first_name"));
					_lastName = cursor.getString(cursor.getColumnIndex("last_name"));
					_gender = cursor.getInt(cursor.getColumnIndex("gender"));
				}

				cursor.close();
			}
			catch (Exception ex)
			{
				// Any failure in the query or the column reads is logged and the cursor closed,
				// leaving the fields as they were.
				Log.e(context, "Child.loadChildData() ERROR: " + ex.toString());
				if (cursor != null)
				{
					cursor.close();
				}
			}
		}
	}
}
