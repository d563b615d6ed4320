package com.zalvador.trial.diary;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalvador.trial.R;
import com.zalvador.trial.common.Common;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Rows are bound through a ViewHolder kept in each view's tag, so findViewById runs only when a
 * row is first inflated.
 */
public class DiaryArrayAdapter extends ArrayAdapter<DiaryEntry>
{
	// Holding the context and inflater, to inflate the view(s)
	private Context _context = null;
	private LayoutInflater _inflater = null;
	
	// The ViewHolder of the row currently being bound
	private ViewHolder _viewHolder;

	public DiaryArrayAdapter(Context context, int resourceID,
		ArrayList<DiaryEntry> diaryEntries)
	{
		super(context, resourceID, diaryEntries);

		// Holding the context, to be used with the inner class
		_context = context;

		// Only using the inflater once, to speed up the app later
		_inflater = (LayoutInflater) _context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	// Inner class that caches all elements found in each row, e.g. TextViews,
	// ImageViews, etc.
	private static class ViewHolder
	{
		public TextView year;
		public TextView month;
		public TextView day;
		public TextView dayOfWeek;
		public TextView time;
		public TextView title;
		public TextView entry;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if(convertView == null)
		{
			// Create the row layout
			convertView = _inflater.inflate(R.layout.diary_list_item, parent, false);

			// Define the ViewHolder
			_viewHolder = new ViewHolder();

			// Cache all elements for the current row
			_viewHolder.year = (TextView) convertView.findViewById(R.id.year);
			_viewHolder.month = (TextView) convertView.findViewById(R.id.month);
			_viewHolder.dayOfWeek = (TextView) convertView.findViewById(R.id.day_of_week);
			_viewHolder.day = (TextView) convertView.findViewById(R.id.day);
			_viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			_viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			_viewHolder.entry = (TextView) convertView.findViewById(R.id.entry);

			// Associate the ViewHolder to the converView
			convertView.setTag(_viewHolder);
		}
		else
		{
			// Re-use the cached ViewHolder
			_viewHolder = (ViewHolder) convertView.getTag();
		}

		// Define all backgrounds and parameters
		convertView.setBackgroundResource(R.drawable.item_background_holo_dark);

		// Store the data for this row
		final DiaryEntry diaryEntry = getItem(position);
		
		// Store the row date, formated in given formats
		final Calendar calendar = Calendar.getInstance();
		// getDate is a local time (see Common.convertGMTToLocalTime), turned back into an epoch here.
		final long timestamp = diaryEntry.getDate();
		
		// Store the row values
		calendar.setTimeInMillis(Common.convertLocalTimeToGMT(_context, timestamp));
		_viewHolder.year.setText(String.valueOf(calendar.get(Calendar.YEAR)));
		// %tb gives the abbreviated month name and %ta the abbreviated weekday, both in the
		// default locale.
		_viewHolder.month.setText(String.format("%tb", calendar));
		_viewHolder.day.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
		_viewHolder.dayOfWeek.setText(String.format("%ta", calendar));

		// Format the time and display it
		_viewHolder.time.setText(Common.formatTime(_context, timestamp, false));
		
		_viewHolder.title.setText(diaryEntry.getTitle());
		_viewHolder.entry.setText(diaryEntry.getEntry());

		// Set onClickListener events
		convertView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(_context, DiaryEntryFragmentActivity.class);
				intent.putExtra("diary_intent_key", "view");
				// The "diary_intent_key" and "_id" extras are the keys the entry activity reads, so
				// renaming either one breaks opening an entry.
				intent.putExtra("_id", diaryEntry.getId());
				_context.startActivity(intent);
			}
		});
		
		return convertView;
	}
}
