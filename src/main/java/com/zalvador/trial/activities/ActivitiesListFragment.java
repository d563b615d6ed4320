/*
 * Shows the fixed top-level menu of activity categories as a list and opens the matching screen on
 * tap. Once the host activity exists, onActivityCreated sets the application language, titles the
 * action bar and installs an ActivitiesArrayAdapter over five freshly built categories. Clicks
 * dispatch on the category type: daily activity and growth start their own activities, while
 * doctor's visit, vaccination and milestone do nothing.
 */
package com.zalvador.trial.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalvador.trial.R;
import com.zalvador.trial.activities.daily.DailyActivityListFragmentActivity;
import com.zalvador.trial.activities.growth.GrowthListFragmentActivity;
import com.zalvador.trial.common.Common;

import java.util.ArrayList;

public class ActivitiesListFragment extends ListFragment
{
	private Context						_context = null;
	private Activity                    _parentActivity = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.activities_list_fragment, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // Setup waits for this callback because getActivity supplies both the context and the
        // action bar. The language is set before the title and the list, both of which read string
        // resources.
        super.onActivityCreated(savedInstanceState); 
        
        _parentActivity = getActivity();
        _context = _parentActivity;

        Common.setApplicationLanguage(_context, _parentActivity);

        setupActionBar();
        loadActivityList();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id)
    {
        // The adapter holds only ActivityCategory items built by getAllValues, so the cast matches
        // what was supplied.
        ActivityCategory item = (ActivityCategory) getListAdapter().getItem(position);
        switch (item.getType())
        {
	        case ActivityCategory.TYPE_DAILY_ACTIVITY:
	            Intent dailyActivityIntent = new Intent(_context, DailyActivityListFragmentActivity.class);
	            startActivity(dailyActivityIntent);
				break;
	        case ActivityCategory.TYPE_VACCINATION:
	        	break;
	        case ActivityCategory.TYPE_GROWTH:
	            Intent growthIntent = new Intent(_context, GrowthListFragmentActivity.class);
	            startActivity(growthIntent);
				break;
	        case ActivityCategory.TYPE_DOCTORS_VISIT:
	        	break;
	        case ActivityCategory.TYPE_MILESTONE:
	        	break;
        }
    }

    private void setupActionBar()
    {
        ActionBar actionBar = _parentActivity.getActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(R.string.activities);
    }

    private void loadActivityList()
    {
        // ActivitiesArrayAdapter inflates its own row layout in getView, so the resource id given
        // here is not what draws the list rows.
        ArrayAdapter<ActivityCategory> adapter = new ActivitiesArrayAdapter(_context, R.layout.activities_list_item, getAllValues());
        setListAdapter(adapter);
    }

    private ArrayList<ActivityCategory> getAllValues()
    {
    	ArrayList<ActivityCategory> activitiesArrayList = new ArrayList<ActivityCategory>();
    	
    	// The order of these adds is the display order; nothing here sorts the list even though
    	// ActivityCategory is Comparable.
    	activitiesArrayList.add(new ActivityCategory(_context, ActivityCategory.TYPE_DAILY_ACTIVITY, R.drawable.ic_daily_activity));
    	activitiesArrayList.add(new ActivityCategory(_context, ActivityCategory.TYPE_GROWTH, R.drawable.ic_growth));
		activitiesArrayList.add(new ActivityCategory(_context, ActivityCategory.TYPE_DOCTORS_VISIT, R.drawable.ic_steth));
		activitiesArrayList.add(new ActivityCategory(_context, ActivityCategory.TYPE_MILESTONE, R.drawable.ic_flag));
		activitiesArrayList.add(new ActivityCategory(_context, ActivityCategory.TYPE_VACCINATION, R.drawable.ic_vaccination));

    	return activitiesArrayList;
    }
}
