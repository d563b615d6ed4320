// A small stand-in written for this project. It replaces the GraphView library, version 3 API
// (com.jjoe64.graphview), and has only the members the app calls.
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * GraphView that draws each series as a line through its points, in the given order.
 */
public class LineGraphView extends GraphView {
	
	public LineGraphView(Context context, String title) {
		super(context, title);
	}
	
	@Override
	protected void drawSeries(Canvas canvas, GraphViewData[] values, Paint paint) {
		if (values.length == 1) {
			// A lone point has no line, so it shows as a dot
			Paint.Style style = paint.getStyle();
			paint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(toScreenX(values[0].valueX), toScreenY(values[0].valueY), paint.getStrokeWidth() * 2, paint);
			paint.setStyle(style);
			return;
		}
		for (int i = 1; i < values.length; i++) {
			canvas.drawLine(toScreenX(values[i - 1].valueX), toScreenY(values[i - 1].valueY),
					toScreenX(values[i].valueX), toScreenY(values[i].valueY), paint);
		}
	}
}
