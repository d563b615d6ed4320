/*
 * Describes one activities-menu entry as a type code plus a drawable id. Its display name is
 * resolved on demand from the held Context, so it reflects the string resources current when
 * getName runs. toString and compareTo both go through getName, which orders categories
 * alphabetically by their names.
 */
package com.zalvador.trial.activities;

import android.content.Context;

import com.zalvador.trial.R;

public class ActivityCategory implements Comparable<ActivityCategory>
{
    /**
     * Type codes are spaced by 1000; getName, the adapter and the list fragment all compare
     * against these exact values.
     */
    public static final int TYPE_DAILY_ACTIVITY = 1000;
    public static final int TYPE_GROWTH = 2000;
    public static final int TYPE_DOCTORS_VISIT = 3000;
    public static final int TYPE_VACCINATION = 4000;
    public static final int TYPE_MILESTONE = 5000;

    private Context                        _context = null;
    private int                           _type    = -1;
    private int                           _icon    = 0;

    public ActivityCategory (Context context, int type, int icon)
    {
        _context = context;
        _type = type;
        _icon = icon;
    }
    
    public int getType()
    {
        return _type;
    }

    public void setType(int type)
    {
        _type = type;
    }

    public int getIcon()
    {
        return _icon;
    }

    public void setIcon(int icon)
    {
        _icon = icon;
    }

    public String getName()
    {
    	String name;
    	switch (_type)
    	{
	    	case TYPE_DAILY_ACTIVITY: name = _context.getString(R.string.daily_activity); break;
	    	case TYPE_GROWTH: name = _context.getString(R.string.growth); break;
	    	case TYPE_DOCTORS_VISIT: name = _context.getString(R.string.doctors_visit); break;
	    	case TYPE_VACCINATION: name = _context.getString(R.string.vaccination); break;
	    	case TYPE_MILESTONE: name = _context.getString(R.string.milestone); break;
	    	// Any type outside the five constants, for example one set through setType, yields
	    	// this literal placeholder instead of throwing.
	    	default:name = "ERROR!"; break;
    	}
    	
    	return name;
    }

    @Override
    public String toString()
    {
        return getName();
    }

	@Override
	public int compareTo(ActivityCategory other)
	{
        // getName never returns null, so this branch is never taken.
        if (this.toString() == null || other.toString() == null)
        {
            return -1;
        }

		// String.compareTo is case-sensitive, so names differing only in case order by character
		// code.
		return this.toString().compareTo(other.toString());
	}
}
