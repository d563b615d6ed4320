package com.zalvador.trial.activities.daily;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalvador.trial.R;
import com.zalvador.trial.common.Common;
import com.zalvador.trial.common.Constants;

import java.util.ArrayList;

/**
 * Custom <code>ArrayAdapter</code>
 * 
 * Class used as an interface between the data 
 * and the <code>TextView</code>s in the <code>ListView</code>
 */
public class DailyActivityArrayAdapter extends ArrayAdapter<DailyActivity> {
	private Context _context = null;
	private LayoutInflater _inflater = null;
	/**
	 * A single shared field, overwritten on every getView() call. It is only valid for the row
	 * currently being bound.
	 */
	private ViewHolder _viewHolder;
	
	   private static class ViewHolder {
		      public TextView title;
		      public TextView detail;
		      public TextView date;
		   }          
	
	public DailyActivityArrayAdapter(Context context, 
									   int textViewResourceId, 
									   ArrayList<DailyActivity> objects) {
		
		super(context, textViewResourceId, objects);
		_context = context;
		_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflate a new view if there is none to reuse,
		// otherwise reuse the holder stored in convertView
		if(convertView == null) {
			convertView = _inflater.inflate(R.layout.generic_activity_list_item, parent, false);
			
			_viewHolder = new ViewHolder();
			_viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			_viewHolder.detail = (TextView) convertView.findViewById(R.id.detail);
			_viewHolder.date = (TextView) convertView.findViewById(R.id.date);
			
			// The holder is stored on the recycled row so later calls skip findViewById.
			convertView.setTag(_viewHolder);
		} else {
			_viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Set the background of the list item
		convertView.setBackgroundResource(R.drawable.item_background_holo_dark);
		
		// Get the DailyActivity object from the ArrayList
		final DailyActivity dailyActivity = DailyActivityArrayAdapter.this.getItem(position);
		
		// Set the appropriate views to be the dailyActivity information
		_viewHolder.title.setText(dailyActivity.toString());
		_viewHolder.detail.setText(dailyActivity.getDetail());
		long date = dailyActivity.getDate();
		_viewHolder.date.setText(Common.formatDate(_context, date) + " " +
									Common.formatTime(_context, date, false));
		
		// A new listener is attached on each bind, replacing the one left by a recycled row. It
		// captures this position's item.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = null;
				
				switch(dailyActivity.getType()) {
					case Constants.ACTIVITY_TYPE_DIAPER:
						intent = new Intent(_context, DiaperFragmentActivity.class);
						break;
					case Constants.ACTIVITY_TYPE_FEEDING:
						intent = new Intent(_context, FeedingFragmentActivity.class);
						break;
					case Constants.ACTIVITY_TYPE_SLEEP:
						intent = new Intent(_context, SleepFragmentActivity.class);
						break;
					// Unknown types do nothing on tap.
					default:
						return;
				}
				
				// The "_id" extra carries the row id to the detail screen. The same key is used in
				// the context menu.
				intent.putExtra("_id", dailyActivity.getId());
				DailyActivityArrayAdapter.this._context.startActivity(intent);
			}
		});
		
		// Return the convertView
		return convertView;
	}
}
