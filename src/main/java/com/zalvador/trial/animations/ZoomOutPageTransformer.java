package com.zalvador.trial.animations;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.view.View;

public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

	private static final float MIN_SCALE = 0.85f;
	private static final float MIN_ALPHA = 0.5f;

	@SuppressLint("NewApi")
	@Override
	public void transformPage(View page, float position) {
		if (position < -1 || position > 1) {
			// Pages more than one width away are hidden.
			page.setAlpha(0);
		} else {
			// Shrinks towards MIN_SCALE as the page leaves the centre, e.g. position 0.1 gives
			// 0.9. The shrunk page is moved towards the centre by the width it lost on that side,
			// so it stays next to its neighbour.
			float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
			// E.g. a page 1000 pixels wide at scale 0.9 is shrunk by 100 pixels, 50 on each side.
			float horizontalMargin = page.getWidth() * (1 - scale) / 2;
			if (position < 0) {
				page.setTranslationX(horizontalMargin);
			} else {
				page.setTranslationX(-horizontalMargin);
			}
			page.setScaleX(scale);
			page.setScaleY(scale);

			// Fades from 1 to MIN_ALPHA in step with the scale.
			page.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
		}
	}
}
