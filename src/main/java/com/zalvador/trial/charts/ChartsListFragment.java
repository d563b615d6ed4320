/*
 * Shows the list of chart kinds, built here with one growth entry, and opens the growth chart
 * screen when it is picked. On activity creation it sets the app language, titles the action bar
 * and attaches a ChartsArrayAdapter. A tap first checks that at least one child exists; if not, a
 * dialog offers to add one instead of opening the chart. Opening the growth chart locks the
 * parent's left menu, and onResume unlocks it when the user comes back.
 */
package com.zalvador.trial.charts;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalvador.trial.BaseFragmentActivity;
import com.zalvador.trial.R;
import com.zalvador.trial.charts.growth.GrowthChartsFragmentActivity;
import com.zalvador.trial.children.ChildrenCommon;
import com.zalvador.trial.common.Common;
import com.zalvador.trial.common.Constants;

import java.util.ArrayList;

public class ChartsListFragment extends ListFragment {
	private Context _context = null;
	private BaseFragmentActivity _parentActivity = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.charts_list_fragment, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host must be a BaseFragmentActivity, or this cast throws.
		_parentActivity = (BaseFragmentActivity) getActivity();
		_context = _parentActivity;
		Common.setApplicationLanguage(_context, _parentActivity);

		setupActionBar();
		loadChartList();
	}

	@Override
	public void onResume() {
		super.onResume();
		_parentActivity.setLeftMenuLock(false);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		if (!ChildrenCommon.hasAddedChildren(_context)) {
			final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					_context);
			// With setCancelable(false) only the two buttons close the dialog; OK starts adding a
			// child and does not open the chart.
			alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle(R.string.child_required)
					.setMessage(R.string.child_required_dialog_message)
					.setCancelable(false)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									ChildrenCommon.addNewChild(_context);
									dialog.dismiss();
								}
							})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			final AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		} else {
			ChartCategory item = (ChartCategory) getListAdapter().getItem(
					position);

			switch (item.getType()) {
			case Constants.ACTIVITY_TYPE_GROWTH:
				// The lock is set before leaving so the menu stays closed while the chart screen
				// is up; onResume lifts it on return.
				_parentActivity.setLeftMenuLock(true);
				Intent growthChartIntent = new Intent(_context,
						GrowthChartsFragmentActivity.class);
				startActivity(growthChartIntent);
				break;
			default:
				break;
			}
		}
	}

	private void setupActionBar() {
		final ActionBar actionBar = _parentActivity.getActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(R.string.charts);
	}

	private void loadChartList() {
		// The adapter receives activities_list_item as its resource id, but its getView inflates
		// charts_list_item for every row.
		setListAdapter(new ChartsArrayAdapter(_context,
				R.layout.activities_list_item, getAllValues()));
	}

	private ArrayList<ChartCategory> getAllValues() {
		ArrayList<ChartCategory> chartsArrayList = new ArrayList<ChartCategory>();

		chartsArrayList.add(new ChartCategory(_context,
				Constants.ACTIVITY_TYPE_GROWTH, R.drawable.ic_growth));

		return chartsArrayList;
	}
}
