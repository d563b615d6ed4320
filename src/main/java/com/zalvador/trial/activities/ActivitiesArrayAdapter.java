/*
 * Renders each ActivityCategory as one list row. getView inflates activities_list_item only when
 * no recycled row is given, caches its TextView in a ViewHolder kept as the row's tag, then fills
 * in the category's name and a left icon. Doctor's visit, vaccination and milestone rows get the
 * comming_soon_ribbon background. These are the same three types that ActivitiesListFragment
 * leaves without a click action.
 */
package com.zalvador.trial.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalvador.trial.R;

import java.util.ArrayList;

public class ActivitiesArrayAdapter extends ArrayAdapter<ActivityCategory>
{
	private Context					  _context      = null;
	private LayoutInflater            _inflater     = null;
	/**
	 * Reassigned on every getView call, so it only ever refers to the holder of the row most
	 * recently bound.
	 */
	private ViewHolder                _viewHolder;

    public ActivitiesArrayAdapter(Context context, int textViewResourceId, ArrayList<ActivityCategory> objects)
    {
        super(context, textViewResourceId, objects);
        _context = context;
        _inflater  = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
	public View getView(int position, View convertView, ViewGroup parent)
    {
        View row = convertView;
        if (row == null)
        {
            row = _inflater.inflate(R.layout.activities_list_item, parent, false);
            _viewHolder = new ViewHolder();
            _viewHolder.textView = (TextView) row.findViewById(R.id.row_text_view);
            row.setTag(_viewHolder);
        }
        else
        {
        	_viewHolder = (ViewHolder) row.getTag();
        }

        ActivityCategory activityCategory = getItem(position);
        // The icon goes in the left compound-drawable slot, so the row needs only the single
        // TextView for both picture and label.
        _viewHolder.textView.setCompoundDrawablesWithIntrinsicBounds(_context.getResources().getDrawable(activityCategory.getIcon()), null, null, null);
        _viewHolder.textView.setText(activityCategory.getName());

        int type = activityCategory.getType();
        if (type ==  ActivityCategory.TYPE_DOCTORS_VISIT || type ==  ActivityCategory.TYPE_VACCINATION || type ==  ActivityCategory.TYPE_MILESTONE)
        {
        	row.setBackgroundResource(R.drawable.comming_soon_ribbon);
        }
        else
        {
        	row.setBackgroundResource(R.drawable.item_background_holo_dark);
        }

        return row;
    }

	private static class ViewHolder
	{
	    public TextView textView;
	}
}
