/*
 * Adapts a list of ChartCategory items to rows of the charts_list_item layout, each showing the
 * category's icon left of its name. A new row is inflated once and its TextView cached in a
 * ViewHolder set as the row's tag, and a recycled row gets that holder back from its tag.
 */
package com.zalvador.trial.charts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalvador.trial.R;

import java.util.ArrayList;

public class ChartsArrayAdapter extends ArrayAdapter<ChartCategory> {
	private Context _context = null;
	private LayoutInflater _inflater = null;
	private ViewHolder _viewHolder;

	private static class ViewHolder {
		public TextView textView;
	}

	public ChartsArrayAdapter(Context context, int textViewResourceId,
			ArrayList<ChartCategory> objects) {
		super(context, textViewResourceId, objects);
		this._context = context;
		this._inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = _inflater.inflate(R.layout.charts_list_item, parent, false);

			_viewHolder = new ViewHolder();

			_viewHolder.textView = (TextView) view
					.findViewById(R.id.row_text_view);

			view.setTag(_viewHolder);
		} else {
			_viewHolder = (ViewHolder) view.getTag();
		}

		// The background is applied on every call, whether the row is new or recycled.
		view.setBackgroundResource(R.drawable.item_background_holo_dark);
		ChartCategory chartCategory = getItem(position);
		// The icon resource id becomes a drawable placed at the text's left edge at its intrinsic
		// size; the other three slots are cleared.
		_viewHolder.textView.setCompoundDrawablesWithIntrinsicBounds(
				_context.getResources().getDrawable(chartCategory.getIcon()),
				null, null, null);
		_viewHolder.textView.setText(chartCategory.getName());

		return view;
	}
}
