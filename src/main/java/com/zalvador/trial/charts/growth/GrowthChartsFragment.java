package com.zalvador.trial.charts.growth;

import android.app.ActionBar;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GraphViewSeries;
import com.jjoe64.graphview.LineGraphView;
import com.zalvador.trial.R;
import com.zalvador.trial.children.Child;
import com.zalvador.trial.common.Common;
import com.zalvador.trial.log.Log;

public class GrowthChartsFragment extends Fragment {
	private Context _context = null;
	private SharedPreferences _preferences = null;
	private GrowthChartsFragmentActivity _parentActivity = null;
	private View _view = null;

	private ProgressBar _progressBar = null;
	private LinearLayout _contentLinearLayout = null;
	private LinearLayout _chartLinearLayout = null;
	private Spinner _chartTypeSpinner = null;
	private Spinner _chartSourceSpinner = null;

	/**
	 * Placeholder values; loadChart replaces them with the current spinner selections.
	 */
	private int _currentChartType = 1;
	private String _currentChartSource = "cdc";
	private GraphView _graphView = null;
	private Child _child = null;
	private long _childId = -1;
	private int _gender = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		_view = inflater.inflate(R.layout.growth_charts_fragment, container,
				false);

		return _view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		_parentActivity = (GrowthChartsFragmentActivity) getActivity();
		_context = _parentActivity;
		_preferences = PreferenceManager.getDefaultSharedPreferences(_context);

		Common.setApplicationLanguage(_context, _parentActivity);

		// With no child_id argument, -1 is used as the child id.
		_childId = getArguments().getLong("child_id", -1);
		_child = new Child(_context, _childId);
		_gender = _child.getGender();

		setupActionBar();
		setupLayoutItems();
		setupControls();
		new loadChartAsyncTask().execute();
	}

	private void setupActionBar() {
		final ActionBar actionBar = _parentActivity.getActionBar();
		actionBar.setTitle(R.string.charts);
	}

	private void setupLayoutItems() {
		_progressBar = (ProgressBar) _view.findViewById(R.id.progress_bar);
		_contentLinearLayout = (LinearLayout) _view
				.findViewById(R.id.content_linear_layout);
		_chartLinearLayout = (LinearLayout) _view
				.findViewById(R.id.chart_linear_layout);
		_chartTypeSpinner = (Spinner) _view.findViewById(R.id.chart_type_spinner);
		_chartSourceSpinner = (Spinner) _view
				.findViewById(R.id.chart_source_spinner);

		final ImageView controlsDividerImageView = (ImageView) _view
				.findViewById(R.id.controls_divider);
		controlsDividerImageView
				.setImageResource(android.R.color.holo_blue_dark);
	}

	private void setupControls() {
		final int[] spinnerArrayOptions;
		spinnerArrayOptions = _context.getResources().getIntArray(
				R.array.growth_type_values);
		final String[] spinnerSourceArrayOptions = _context.getResources()
				.getStringArray(R.array.growth_chart_source_values);
		_chartTypeSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent,
							View view, final int position, long id) {
						final int selectedValue = spinnerArrayOptions[position];

						// A reload happens only when the choice differs from what loadChart last
						// recorded, so the first callback after setup, which repeats the current
						// value, draws nothing new.
						if (_currentChartType != selectedValue) {
							new loadChartAsyncTask().execute();
						}
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		_chartSourceSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent,
							final View view, final int position, final long id) {
						final String selectedValue = spinnerSourceArrayOptions[position];
						if (!_currentChartSource.equals(selectedValue)) {
							new loadChartAsyncTask().execute();
						}
					}

					public void onNothingSelected(final AdapterView<?> parent) {
					}
				});
	}

	/**
	 * Runs off the UI thread and only builds _graphView; it is attached to the layout in
	 * onPostExecute.
	 */
	private void loadChart() {
		Log.v(_context, "ChartsFragment.displayChart()");
		final String[] spinnerChartTypeArrayValues = _context.getResources()
				.getStringArray(R.array.growth_type_options);
		final int[] spinnerChartTypeArrayOptions = _context.getResources()
				.getIntArray(R.array.growth_type_values);

		final int chartTypePosition = _chartTypeSpinner.getSelectedItemPosition();
		// The option and value arrays must be in the same order and of the same length, since one
		// spinner position indexes both.
		final String chartTypeSelectedOption = spinnerChartTypeArrayValues[chartTypePosition];
		final int chartTypeSelectedValue = spinnerChartTypeArrayOptions[chartTypePosition];
		_currentChartType = chartTypeSelectedValue;

		final String[] spinnerChartSourceArrayValues = _context.getResources()
				.getStringArray(R.array.growth_chart_source_options);
		final String[] spinnerChartSourceArrayOptions = _context.getResources()
				.getStringArray(R.array.growth_chart_source_values);

		final int chartSourcePosition = _chartSourceSpinner
				.getSelectedItemPosition();
		final String chartSourceSelectedOption = spinnerChartSourceArrayValues[chartSourcePosition];
		final String chartSourceSelectedValue = spinnerChartSourceArrayOptions[chartSourcePosition];
		_currentChartSource = chartSourceSelectedValue;

		_graphView = new LineGraphView(_context, chartTypeSelectedOption
				+ " (" + chartSourceSelectedOption + ")");

		final GraphViewSeries[] dataSeriesArray = GrowthChartCommon
				.getGrowthChartSeriesArray(_context, chartTypeSelectedValue,
						chartSourceSelectedValue, _gender);
		// getGrowthChartSeriesArray can return null, and that throws here inside the background
		// task.
		final int seriesArrayLength = dataSeriesArray.length;
		for (int i = 0; i < seriesArrayLength; i++) {
			_graphView.addSeries(dataSeriesArray[i]);
		}

		final GraphViewSeries currentChildDataSeries = GrowthChartCommon
				.getChildGrowthChartSeries(_context, chartTypeSelectedValue,
						_childId);
		if (currentChildDataSeries != null)
			_graphView.addSeries(currentChildDataSeries);

		// The first 36 months are shown at first; the user can scroll and zoom past them.
		_graphView.setViewPort(0, 36);
		_graphView.setScrollable(true);
		_graphView.setScalable(true);

		if (_preferences.getBoolean("display_legend", false)) {
			_graphView.setShowLegend(true);
			_graphView.setLegendAlign(GraphView.LegendAlign.BOTTOM);
		}
	}

	private class loadChartAsyncTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			_progressBar.setVisibility(View.VISIBLE);
			_contentLinearLayout.setVisibility(View.INVISIBLE);
			// Old chart views are cleared before the new graph is built, so no stale chart shows
			// while loading.
			_chartLinearLayout.removeAllViews();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			loadChart();

			return true;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			// Cleared again because tasks started close together can each add a graph; only the
			// newest one stays.
			_chartLinearLayout.removeAllViews();
			_chartLinearLayout.addView(_graphView);

			_progressBar.setVisibility(View.GONE);
			_contentLinearLayout.setVisibility(View.VISIBLE);
		}
	}
}
