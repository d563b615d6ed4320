/*
 * Builds list rows for Growth entries, filling a title, a detail and a date view in each row, and
 * opens GrowthFragmentActivity for the entry that is tapped. Recycled rows keep their view lookups
 * in a ViewHolder stored as the row's tag, so findViewById runs only when a row is first inflated.
 */
package com.zalvador.trial.activities.growth;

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

public class GrowthArrayAdapter extends ArrayAdapter<Growth> {

	private Context _context = null;
	private LayoutInflater _inflater = null;
	/**
	 * Holds the holder of the row bound most recently. It is reassigned on every getView call, so
	 * it carries no state from one row to the next.
	 */
	private ViewHolder _viewHolder;

	public GrowthArrayAdapter(Context context, int textViewResourceId, ArrayList<Growth> objects) {
		super(context, textViewResourceId, objects);
		_context = context;
		_inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View itemLayout = convertView;

		if (null == itemLayout) {

			itemLayout = _inflater.inflate(R.layout.generic_activity_list_item, parent, false);
			_viewHolder = new ViewHolder();
			_viewHolder.title = (TextView) itemLayout.findViewById(R.id.title);
			_viewHolder.detail = (TextView) itemLayout.findViewById(R.id.detail);
			_viewHolder.date = (TextView) itemLayout.findViewById(R.id.date);
			itemLayout.setTag(_viewHolder);

		} else {

			_viewHolder = (ViewHolder) itemLayout.getTag();

		}

		// The background is set on every bind, recycled rows included.
		itemLayout.setBackgroundResource(R.drawable.item_background_holo_dark);

		final Growth growth = getItem(position);
		_viewHolder.title.setText(growth.toString());
		_viewHolder.detail.setText(growth.getDetail());

		// Set date
		final int growth_year = growth.getYear();
		final int growth_month = growth.getMonth();
		final int growth_day = growth.getDay();

		// The calendar starts from the current time and only year, month and day are replaced, so
		// the time of day comes from now. The month is passed through unchanged, so it must
		// already be Calendar's zero-based month for the date to be right.
		final Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, growth_year);
		cal.set(Calendar.MONTH, growth_month);
		cal.set(Calendar.DAY_OF_MONTH, growth_day);
		final long timeInMillis = Common.convertGMTToLocalTime(_context, cal.getTimeInMillis());

		_viewHolder.date.setText(Common.formatDate(_context, timeInMillis));

		// A new listener is attached on each bind, so a recycled row opens the entry it now shows,
		// identified by its _id.
		itemLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				final Intent intent = new Intent(_context, GrowthFragmentActivity.class);
				intent.putExtra("_id", growth.getId());
				_context.startActivity(intent);

			}
		});

		return itemLayout;
	}

	private static class ViewHolder {

		public TextView title;
		public TextView detail;
		public TextView date;

	}

}
