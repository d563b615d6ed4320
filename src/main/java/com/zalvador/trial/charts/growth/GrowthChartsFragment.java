/*
 * Shows one child's growth chart: reference percentile curves for the child's gender plus the
 * child's own measurements, for the chart type and source chosen in two spinners. The child comes
 * from the child_id argument. Each load runs in a loadChartAsyncTask: onPreExecute shows the
 * progress bar and records the spinner choice, doInBackground queries the data through loadChart,
 * and onPostExecute builds a LineGraphView and puts it in the chart layout. Spinner listeners
 * start a new task only when the choice differs from the one last recorded.
 */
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
import com.zalvador.trial.common.Constants;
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
	 * Placeholder values; each load replaces them with the current spinner selections as it starts.
	 */
	private int _currentChartType = Constants.CHART_TYPE_GROWTH_HEIGHT;
	private String _currentChartSource = "cdc";
	private GraphView _graphView = null;
	private Child _child = null;
	private long _childId = -1;
	/**
	 * Gender filter for the reference curves; replaced by the child's gender during
	 * onActivityCreated.
	 */
	private int _gender = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container.
		_view = inflater.inflate(R.layout.growth_charts_fragment, container,
				false);

		return _view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host must be a GrowthChartsFragmentActivity, or this cast throws.
		_parentActivity = (GrowthChartsFragmentActivity) getActivity();
		_context = _parentActivity;
		_preferences = PreferenceManager.getDefaultSharedPreferences(_context);

		Common.setApplicationLanguage(_context, _parentActivity);

		// Arguments must be set on the fragment; a missing child_id gives -1.
		_childId = getArguments().getLong("child_id", -1);
		_child = new Child(_context, _childId);
		_gender = _child.getGender();

		// The layout lookups must run before setupControls and the first task, which use the
		// spinners and layouts found there.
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
		// The divider image is filled with the holo blue dark colour.
		controlsDividerImageView
				.setImageResource(android.R.color.holo_blue_dark);
	}

	private void setupControls() {
		final int[] spinnerArrayValues;
		// Spinner positions index these arrays directly, so the spinner entries and the value
		// arrays must list items in the same order.
		spinnerArrayValues = _context.getResources().getIntArray(
				R.array.growth_type_values);
		final String[] spinnerSourceArrayValues = _context.getResources()
				.getStringArray(R.array.growth_chart_source_values);
		_chartTypeSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent,
							View view, final int position, long id) {
						final int selectedValue = spinnerArrayValues[position];

						// A reload happens only when the choice differs from what the last load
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
						final String selectedValue = spinnerSourceArrayValues[position];
						// Sources are compared by string value, so reselecting the same source
						// starts no task.
						if (!_currentChartSource.equals(selectedValue)) {
							new loadChartAsyncTask().execute();
						}
					}

					public void onNothingSelected(final AdapterView<?> parent) {
					}
				});
	}

	/**
	 * Runs off the UI thread and only reads the title and series for the spinner positions the task
	 * read; the task builds _graphView from them and attaches it in onPostExecute.
	 */
	private void loadChart(loadChartAsyncTask task) {
		Log.v(_context, "ChartsFragment.displayChart()");
		final String[] spinnerChartTypeArrayOptions = _context.getResources()
				.getStringArray(R.array.growth_type_options);
		final int[] spinnerChartTypeArrayValues = _context.getResources()
				.getIntArray(R.array.growth_type_values);

		// Positions come from the task, not the spinners, so this background work never touches
		// the views.
		final int chartTypePosition = task._chartTypePosition;
		final String chartTypeSelectedOption = spinnerChartTypeArrayOptions[chartTypePosition];
		final int chartTypeSelectedValue = spinnerChartTypeArrayValues[chartTypePosition];

		final String[] spinnerChartSourceArrayOptions = _context.getResources()
				.getStringArray(R.array.growth_chart_source_options);
		final String[] spinnerChartSourceArrayValues = _context.getResources()
				.getStringArray(R.array.growth_chart_source_values);

		final int chartSourcePosition = task._chartSourcePosition;
		final String chartSourceSelectedOption = spinnerChartSourceArrayOptions[chartSourcePosition];
		final String chartSourceSelectedValue = spinnerChartSourceArrayValues[chartSourcePosition];

		// The title combines both option labels, as the type label followed by the source label in
		// parentheses.
		task._title = chartTypeSelectedOption + " (" + chartSourceSelectedOption + ")";

		task._dataSeriesArray = GrowthChartCommon
				.getGrowthChartSeriesArray(_context, chartTypeSelectedValue,
						chartSourceSelectedValue, _gender);

		// The child's series uses the same type value as the reference curves, so both lines
		// measure the same thing.
		task._currentChildDataSeries = GrowthChartCommon
				.getChildGrowthChartSeries(_context, chartTypeSelectedValue,
						_childId);
	}

	private class loadChartAsyncTask extends AsyncTask<Void, Void, Boolean> {
		// Each task keeps its own spinner positions and series, so a newer task cannot change the
		// graph an older one builds.
		private int _chartTypePosition = 0;
		private int _chartSourcePosition = 0;
		private String _title = null;
		private GraphViewSeries[] _dataSeriesArray = null;
		private GraphViewSeries _currentChildDataSeries = null;

		@Override
		protected void onPreExecute() {
			_progressBar.setVisibility(View.VISIBLE);
			_contentLinearLayout.setVisibility(View.INVISIBLE);
			// Removing the old graph at once keeps a stale chart from showing while the new one
			// loads.
			_chartLinearLayout.removeAllViews();

			// The spinners are read here, on the UI thread, and the choice is recorded at once, so
			// a spinner change made while this task loads is compared with what it will draw.
			_chartTypePosition = _chartTypeSpinner.getSelectedItemPosition();
			_chartSourcePosition = _chartSourceSpinner.getSelectedItemPosition();
			// The values are looked up from the same arrays the listeners compare against, so a
			// later spinner callback sees exactly what this task will draw.
			_currentChartType = _context.getResources().getIntArray(
					R.array.growth_type_values)[_chartTypePosition];
			_currentChartSource = _context.getResources().getStringArray(
					R.array.growth_chart_source_values)[_chartSourcePosition];
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			loadChart(this);

			return true;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			// The graph view is built and set up here, on the UI thread.
			_graphView = new LineGraphView(_context, _title);

			// getGrowthChartSeriesArray returns null when its query fails; the chart then shows
			// the child's line alone.
			if (_dataSeriesArray != null) {
				final int seriesArrayLength = _dataSeriesArray.length;
				for (int i = 0; i < seriesArrayLength; i++) {
					_graphView.addSeries(_dataSeriesArray[i]);
				}
			}

			if (_currentChildDataSeries != null)
				_graphView.addSeries(_currentChildDataSeries);

			// x is age in months, so a window starting at 0 with width 36 shows the first three
			// years; scrolling and scaling reach the rest.
			_graphView.setViewPort(0, 36);
			_graphView.setScrollable(true);
			_graphView.setScalable(true);

			// The legend appears only when the display_legend preference is true; it defaults to
			// false.
			if (_preferences.getBoolean("display_legend", false)) {
				_graphView.setShowLegend(true);
				_graphView.setLegendAlign(GraphView.LegendAlign.BOTTOM);
			}

			// Clearing again keeps a single graph when an earlier task finished and added its own
			// after this one's onPreExecute.
			_chartLinearLayout.removeAllViews();
			_chartLinearLayout.addView(_graphView);

			// GONE frees the progress bar's space, while the content was only INVISIBLE during
			// loading and kept its layout.
			_progressBar.setVisibility(View.GONE);
			_contentLinearLayout.setVisibility(View.VISIBLE);
		}
	}
}
