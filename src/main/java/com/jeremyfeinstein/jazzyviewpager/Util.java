/*
 * Converts density-independent pixel sizes to whole screen pixels using the device's display
 * metrics.
 */
package com.jeremyfeinstein.jazzyviewpager;

import android.content.res.Resources;
import android.util.TypedValue;

public class Util {
	
	public static int dpToPx(Resources res, int dp){
		// The cast truncates, so 10 dp at density 1.33 gives 13.3, stored as 13.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
	}

}
