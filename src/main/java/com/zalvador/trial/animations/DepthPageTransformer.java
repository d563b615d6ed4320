package com.zalvador.trial.animations;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.view.View;

public class DepthPageTransformer implements ViewPager.PageTransformer {

	private static final float MIN_SCALE = 0.75f;

	@SuppressLint("NewApi")
	@Override
	public void transformPage(View page, float position) {
		if (position < -1 || position > 1) {
			// Pages more than one width away are hidden.
			page.setAlpha(0);
		} else if (position <= 0) {
			// The page moving out to the left slides normally.
			page.setAlpha(1);
			page.setTranslationX(0);
			page.setScaleX(1);
			page.setScaleY(1);
		} else {
			// The page coming in from the right stays in place behind the current one, fading in
			// and growing from MIN_SCALE as position goes from 1 to 0.
			page.setAlpha(1 - position);
			// Cancels the pager's own scroll of the page, so it stays behind the current one. E.g.
			// position 0.5 gives alpha 0.5 and scale 0.75 + 0.25 * 0.5 = 0.875.
			page.setTranslationX(page.getWidth() * -position);
			float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
			page.setScaleX(scale);
			page.setScaleY(scale);
		}
	}
}
