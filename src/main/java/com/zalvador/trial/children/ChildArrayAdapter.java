/*
 * Builds list rows for children, each showing the full name and the age in whole months. Tapping a
 * row opens ChildFragmentActivity for that child. Rows are recycled through a ViewHolder kept in
 * the view's tag, so findViewById runs only when a row is first inflated.
 */
package com.zalvador.trial.children;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalvador.trial.R;

import java.util.ArrayList;
import java.util.Calendar;

import org.joda.time.LocalDate;
import org.joda.time.Period;
import org.joda.time.PeriodType;

public class ChildArrayAdapter extends ArrayAdapter<Child>
{
	/**
	 * Holds the holder of the row bound most recently; getView sets it afresh on every call.
	 */
	private ViewHolder _viewHolder;
	private Context _context = null;
	private LayoutInflater _inflater = null;

	// View lookup cache.
	private static class ViewHolder
	{
		public TextView name;
		public TextView age;
	}

	public ChildArrayAdapter(Context context, int textViewResourceId, ArrayList<Child> children)
	{
		super(context, textViewResourceId, children);
		_context = context;
		_inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = _inflater.inflate(R.layout.child_list_item, parent, false);
			_viewHolder = new ViewHolder();
			_viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			_viewHolder.age = (TextView) convertView.findViewById(R.id.age);
			convertView.setTag(_viewHolder);
		}
		else
		{
			_viewHolder = (ViewHolder) convertView.getTag();
		}

		// Set on every call, for new and recycled rows alike, so every row gets the same
		// background.
		convertView.setBackgroundResource(R.drawable.item_background_holo_dark);

		final Child child = getItem(position);

		int bornYear = child.getBornYear();
		int bornMonth = child.getBornMonth();
		int bornDay = child.getBornDay();
		// Joda months run 1 to 12; the stored month is a Calendar month (0 to 11).
		LocalDate bornDate = new LocalDate(bornYear, bornMonth + 1, bornDay);

		Calendar todaysDate = Calendar.getInstance();
		// Calendar numbers months from 0, January being 0; Joda from 1.
		LocalDate currentDate = new LocalDate(todaysDate.get(Calendar.YEAR), todaysDate.get(Calendar.MONTH) + 1,
				todaysDate.get(Calendar.DAY_OF_MONTH));

		// yearMonthDayTime splits the span into years and months, and ageInMonths adds them up
		// while dropping the days. For example, 1 year, 1 month and 25 days gives 13.
		Period growthPeriod = new Period(bornDate, currentDate, PeriodType.yearMonthDayTime());
		int years = growthPeriod.getYears();
		int months = growthPeriod.getMonths();
		int ageInMonths = months + (years * 12);

		_viewHolder.age.setText(_context.getString(R.string.age_in_months, ageInMonths));
		_viewHolder.name.setText(child.getFirstName() + " " + child.getLastName());

		convertView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent intent = new Intent(_context, ChildFragmentActivity.class);
				// The child's id is passed to the started activity as the "_id" extra.
				intent.putExtra("_id", child.getId());
				_context.startActivity(intent);
			}
		});

		return convertView;
	}
}
