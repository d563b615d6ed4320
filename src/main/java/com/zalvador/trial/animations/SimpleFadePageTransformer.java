/*
 * Fades each ViewPager page as it slides away from the centre position.
 */
package com.zalvador.trial.animations;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.view.View;

public class SimpleFadePageTransformer implements ViewPager.PageTransformer {

	@SuppressLint("NewApi")
	@Override
	public void transformPage(View page, float position) {
		// Alpha is the distance of |position| from 1, so position 0 gives 1, 0.25 gives 0.75, and
		// ±1 gives 0.
		page.setAlpha(Math.abs(Math.abs(position) - 1));
	}
}
