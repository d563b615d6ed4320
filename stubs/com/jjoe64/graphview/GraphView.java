// A small stand-in written for this project. It replaces the GraphView library, version 3 API
// (com.jjoe64.graphview), and has only the members the app calls.
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * A titled chart of series, drawn on a dark background with numeric axis labels and an optional
 * legend. The x window (viewport) can be dragged when scrollable and pinched when scalable; y
 * follows the data inside the viewport. Subclasses draw the series themselves.
 *
 * Everything but touch handling may run off the UI thread before the view is attached, so no
 * Handler or gesture detector is made until the first touch.
 */
public abstract class GraphView extends View {
	
	/**
	 * One point of a series.
	 */
	public static class GraphViewData {
		final double valueX;
		final double valueY;
		
		public GraphViewData(double valueX, double valueY) {
			this.valueX = valueX;
			this.valueY = valueY;
		}
	}
	
	/**
	 * Where the legend sits in the chart.
	 */
	public enum LegendAlign {
		BOTTOM
	}
	
	private static final int BACKGROUND_COLOR = 0xff202020;
	private static final int GRID_COLOR = 0xff505050;
	private static final int TEXT_COLOR = 0xffdddddd;
	private static final int LEGEND_BACKGROUND_COLOR = 0xb0000000;
	private static final int LABEL_COUNT = 5;
	
	private String _title = null;
	private ArrayList<GraphViewSeries> _series = new ArrayList<GraphViewSeries>();
	private double _viewportStart = 0;
	/**
	 * 0 means the viewport covers all the data.
	 */
	private double _viewportSize = 0;
	private boolean _scrollable = false;
	private boolean _scalable = false;
	private boolean _showLegend = false;
	private LegendAlign _legendAlign = LegendAlign.BOTTOM;
	
	private float _density = 1;
	private Paint _paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint _seriesPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	// Mapping of the last drawing, used by the subclass and by touch handling
	private RectF _plotRect = new RectF();
	private double _minX = 0;
	private double _diffX = 1;
	private double _minY = 0;
	private double _diffY = 1;
	
	private ScaleGestureDetector _scaleDetector = null;
	private float _lastTouchX = Float.NaN;
	
	public GraphView(Context context, String title) {
		super(context);
		_title = title;
		_density = context.getResources().getDisplayMetrics().density;
		_seriesPaint.setStyle(Paint.Style.STROKE);
		_seriesPaint.setStrokeWidth(2 * _density);
	}
	
	public void addSeries(GraphViewSeries series) {
		_series.add(series);
		invalidate();
	}
	
	/**
	 * Shows x from start to start + size.
	 */
	public void setViewPort(double start, double size) {
		// A negative size is accepted here and shows all the data; GraphView throws
		// IllegalArgumentException for it.
		_viewportStart = start;
		_viewportSize = size;
		invalidate();
	}
	
	public void setScrollable(boolean scrollable) {
		_scrollable = scrollable;
	}
	
	public void setScalable(boolean scalable) {
		// GraphView's setScalable(true) also turns scrolling on; this stub leaves scrolling as it
		// was, so a pinch alone never drags.
		_scalable = scalable;
	}
	
	public void setShowLegend(boolean showLegend) {
		_showLegend = showLegend;
		invalidate();
	}
	
	public void setLegendAlign(LegendAlign legendAlign) {
		_legendAlign = legendAlign;
		invalidate();
	}
	
	/**
	 * Draws one series; toScreenX/toScreenY map its values into the plot area, which is clipped.
	 */
	protected abstract void drawSeries(Canvas canvas, GraphViewData[] values, Paint paint);
	
	protected float toScreenX(double x) {
		return (float)(_plotRect.left + (x - _minX) / _diffX * _plotRect.width());
	}
	
	protected float toScreenY(double y) {
		return (float)(_plotRect.bottom - (y - _minY) / _diffY * _plotRect.height());
	}
	
	/**
	 * Smallest and largest x of all series, or null when there are no points.
	 */
	private double[] getDataRangeX() {
		double[] range = null;
		for (GraphViewSeries series : _series) {
			for (GraphViewData data : series.values) {
				if (range == null) {
					range = new double[] { data.valueX, data.valueX };
				}
				range[0] = Math.min(range[0], data.valueX);
				range[1] = Math.max(range[1], data.valueX);
			}
		}
		return range;
	}
	
	/**
	 * Smallest and largest y of the points with x in [fromX, toX], or null when there are none.
	 */
	private double[] getDataRangeY(double fromX, double toX) {
		double[] range = null;
		for (GraphViewSeries series : _series) {
			for (GraphViewData data : series.values) {
				if (data.valueX < fromX || data.valueX > toX) {
					continue;
				}
				if (range == null) {
					range = new double[] { data.valueY, data.valueY };
				}
				range[0] = Math.min(range[0], data.valueY);
				range[1] = Math.max(range[1], data.valueY);
			}
		}
		return range;
	}
	
	private static String formatLabel(double value, double range) {
		NumberFormat format = NumberFormat.getNumberInstance();
		format.setMaximumFractionDigits(range < 5 ? 2 : (range < 50 ? 1 : 0));
		return format.format(value);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Fill the width offered; the height follows it unless it is given
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? (int)(320 * _density) : MeasureSpec.getSize(widthMeasureSpec);
		int height = resolveSize(Math.max((int)(200 * _density), width * 3 / 4), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		float padding = 8 * _density;
		float labelTextSize = 12 * _density;
		float titleTextSize = 16 * _density;
		
		canvas.drawColor(BACKGROUND_COLOR);
		
		// x range: the viewport, or all the data when no viewport is set
		double[] dataX = getDataRangeX();
		if (_viewportSize > 0) {
			_minX = _viewportStart;
			_diffX = _viewportSize;
		}
		else if (dataX != null && dataX[1] > dataX[0]) {
			_minX = dataX[0];
			_diffX = dataX[1] - dataX[0];
		}
		else {
			_minX = dataX != null ? dataX[0] : 0;
			_diffX = 1;
		}
		
		// y range: the data inside the viewport, or all the data when none is inside
		double[] dataY = getDataRangeY(_minX, _minX + _diffX);
		if (dataY == null) {
			dataY = getDataRangeY(Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
		}
		if (dataY == null) {
			dataY = new double[] { 0, 1 };
		}
		if (dataY[1] == dataY[0]) {
			dataY[0] -= 1;
			dataY[1] += 1;
		}
		_minY = dataY[0];
		_diffY = dataY[1] - dataY[0];
		
		// Labels, evenly spaced
		String[] xLabels = new String[LABEL_COUNT];
		String[] yLabels = new String[LABEL_COUNT];
		_paint.setTextSize(labelTextSize);
		float yLabelWidth = 0;
		for (int i = 0; i < LABEL_COUNT; i++) {
			xLabels[i] = formatLabel(_minX + _diffX * i / (LABEL_COUNT - 1), _diffX);
			yLabels[i] = formatLabel(_minY + _diffY * i / (LABEL_COUNT - 1), _diffY);
			yLabelWidth = Math.max(yLabelWidth, _paint.measureText(yLabels[i]));
		}
		
		float top = padding;
		if (_title != null && _title.length() > 0) {
			top += titleTextSize + padding / 2;
		}
		_plotRect.set(padding + yLabelWidth + padding / 2, top,
				getWidth() - padding, getHeight() - padding - labelTextSize - padding / 2);
		
		// Title
		_paint.setColor(TEXT_COLOR);
		if (_title != null && _title.length() > 0) {
			_paint.setTextSize(titleTextSize);
			_paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(_title, getWidth() / 2, padding + titleTextSize * 0.8f, _paint);
		}
		
		// Grid and axis labels
		_paint.setTextSize(labelTextSize);
		for (int i = 0; i < LABEL_COUNT; i++) {
			float x = _plotRect.left + _plotRect.width() * i / (LABEL_COUNT - 1);
			float y = _plotRect.bottom - _plotRect.height() * i / (LABEL_COUNT - 1);
			_paint.setColor(GRID_COLOR);
			canvas.drawLine(x, _plotRect.top, x, _plotRect.bottom, _paint);
			canvas.drawLine(_plotRect.left, y, _plotRect.right, y, _paint);
			_paint.setColor(TEXT_COLOR);
			_paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(xLabels[i], x, _plotRect.bottom + padding / 2 + labelTextSize * 0.8f, _paint);
			_paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(yLabels[i], _plotRect.left - padding / 2, y + labelTextSize / 3, _paint);
		}
		
		// Series, in the order they were added
		canvas.save();
		canvas.clipRect(_plotRect);
		for (GraphViewSeries series : _series) {
			_seriesPaint.setColor(series.style.color);
			drawSeries(canvas, series.values, _seriesPaint);
		}
		canvas.restore();
		
		if (_showLegend && _series.size() > 0) {
			drawLegend(canvas, labelTextSize, padding);
		}
	}
	
	/**
	 * A box in the plot area listing each series' colour and description, at the bottom right.
	 */
	private void drawLegend(Canvas canvas, float textSize, float padding) {
		float lineHeight = textSize * 1.5f;
		float swatchSize = textSize * 0.8f;
		_paint.setTextSize(textSize);
		_paint.setTextAlign(Paint.Align.LEFT);
		float textWidth = 0;
		for (GraphViewSeries series : _series) {
			textWidth = Math.max(textWidth, _paint.measureText(series.description != null ? series.description : ""));
		}
		float width = padding + swatchSize + padding / 2 + textWidth + padding;
		float height = lineHeight * _series.size() + padding;
		float right = _plotRect.right - padding / 2;
		float left = right - width;
		float bottom = _plotRect.bottom - padding / 2;
		float top = bottom - height;
		
		_paint.setColor(LEGEND_BACKGROUND_COLOR);
		canvas.drawRect(left, top, right, bottom, _paint);
		for (int i = 0; i < _series.size(); i++) {
			GraphViewSeries series = _series.get(i);
			float lineTop = top + padding / 2 + lineHeight * i;
			float swatchTop = lineTop + (lineHeight - swatchSize) / 2;
			_paint.setColor(series.style.color);
			canvas.drawRect(left + padding, swatchTop, left + padding + swatchSize, swatchTop + swatchSize, _paint);
			_paint.setColor(TEXT_COLOR);
			canvas.drawText(series.description != null ? series.description : "",
					left + padding + swatchSize + padding / 2, lineTop + lineHeight / 2 + textSize / 3, _paint);
		}
	}
	
	/**
	 * Keeps the viewport inside the data's x range.
	 */
	private void clampViewport() {
		double[] dataX = getDataRangeX();
		if (dataX == null || dataX[1] <= dataX[0]) {
			return;
		}
		double range = dataX[1] - dataX[0];
		_viewportSize = Math.max(range / 50, Math.min(_viewportSize, range));
		_viewportStart = Math.max(dataX[0], Math.min(_viewportStart, dataX[1] - _viewportSize));
	}
	
	/**
	 * A horizontal drag moves the viewport when scrollable; a pinch changes its size when
	 * scalable.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if ((!_scrollable && !_scalable) || _viewportSize <= 0) {
			return super.onTouchEvent(event);
		}
		if (_scalable) {
			if (_scaleDetector == null) {
				_scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						double center = _viewportStart + _viewportSize / 2;
						_viewportSize /= detector.getScaleFactor();
						_viewportStart = center - _viewportSize / 2;
						clampViewport();
						invalidate();
						return true;
					}
				});
			}
			_scaleDetector.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				_lastTouchX = event.getX();
				// Keep a scrolling parent from taking the drag
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				boolean scaling = _scaleDetector != null && _scaleDetector.isInProgress();
				if (event.getPointerCount() != 1 || scaling) {
					_lastTouchX = Float.NaN;
				}
				else {
					if (_scrollable && !Float.isNaN(_lastTouchX) && _plotRect.width() > 0) {
						_viewportStart -= (event.getX() - _lastTouchX) * _viewportSize / _plotRect.width();
						clampViewport();
						invalidate();
					}
					_lastTouchX = event.getX();
				}
				break;
		}
		return true;
	}
}
