// A small stand-in written for this project. It replaces the GraphView library, version 3 API
// (com.jjoe64.graphview), and has only the members the app calls.
package com.jjoe64.graphview;

import com.jjoe64.graphview.GraphView.GraphViewData;

/**
 * One line of a graph: its legend text, its colour and its points.
 */
public class GraphViewSeries {
	
	/**
	 * How a series is drawn.
	 */
	public static class GraphViewStyle {
		/**
		 * ARGB colour of the line and its legend swatch.
		 */
		public int color = 0xff0077cc;
	}
	
	final String description;
	final GraphViewStyle style;
	final GraphViewData[] values;
	
	/**
	 * @param values may be null, which gives an empty series
	 */
	public GraphViewSeries(String description, GraphViewStyle style, GraphViewData[] values) {
		this.description = description;
		this.style = style;
		this.values = values != null ? values : new GraphViewData[0];
	}
}
