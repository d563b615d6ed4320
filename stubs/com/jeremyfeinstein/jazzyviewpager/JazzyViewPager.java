// A small stand-in written for this project. It replaces the JazzyViewPager library
// (com.jeremyfeinstein.jazzyviewpager) and has only the members the app calls.
package com.jeremyfeinstein.jazzyviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * ViewPager that transforms the two pages on screen while it scrolls, in the chosen
 * TransitionEffect. Without an effect it is a plain ViewPager.
 */
public class JazzyViewPager extends ViewPager {
	
	/**
	 * The library's enum also has Standard, which is its default, and effects such as
	 * FlipHorizontal, Stack and ZoomOut. Here those are missing, and "no effect" is null.
	 */
	public enum TransitionEffect {
		Tablet,
		CubeIn,
		CubeOut,
		ZoomIn,
		RotateUp,
		RotateDown,
		Accordion
	}
	
	private static final float ZOOM_MAX = 0.5f;
	private static final float ROT_MAX = 15.0f;
	private static final float TABLET_ROT_MAX = 30.0f;
	
	private TransitionEffect _effect = null;
	
	/**
	 * The adapter object last instantiated at each position; newer entries replace older ones.
	 */
	private HashMap<Integer, Object> _objects = new HashMap<Integer, Object>();
	
	public JazzyViewPager(Context context) {
		super(context);
	}
	
	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setTransitionEffect(TransitionEffect effect) {
		_effect = effect;
	}
	
	/**
	 * Remembers the adapter object at a position so its page view can be found while scrolling.
	 */
	public void setObjectForPosition(Object obj, int position) {
		_objects.put(Integer.valueOf(position), obj);
	}
	
	/**
	 * The child view of the object at a position, or null when it has no view (yet).
	 */
	private View findViewForPosition(int position) {
		Object obj = _objects.get(Integer.valueOf(position));
		PagerAdapter adapter = getAdapter();
		if (obj == null || adapter == null) {
			return null;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (adapter.isViewFromObject(child, obj)) {
				return child;
			}
		}
		return null;
	}
	
	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		if (_effect != null) {
			// left is the page at position, right the next one; offset runs from 0 (left fills
			// the screen) to 1 (right fills the screen)
			View left = findViewForPosition(position);
			View right = findViewForPosition(position + 1);
			if (left != null) {
				resetPage(left);
			}
			if (right != null) {
				resetPage(right);
			}
			switch (_effect) {
				case Tablet:
					if (left != null) {
						left.setRotationY(TABLET_ROT_MAX * offset);
					}
					if (right != null) {
						right.setRotationY(-TABLET_ROT_MAX * (1 - offset));
					}
					break;
				case CubeIn:
				case CubeOut:
					float cubeRot = _effect == TransitionEffect.CubeIn ? 90.0f : -90.0f;
					if (left != null) {
						left.setPivotX(left.getWidth());
						left.setRotationY(cubeRot * offset);
					}
					if (right != null) {
						right.setPivotX(0);
						right.setRotationY(-cubeRot * (1 - offset));
					}
					break;
				case ZoomIn:
					if (left != null) {
						float scale = ZOOM_MAX + (1 - ZOOM_MAX) * (1 - offset);
						left.setScaleX(scale);
						left.setScaleY(scale);
					}
					if (right != null) {
						float scale = ZOOM_MAX + (1 - ZOOM_MAX) * offset;
						right.setScaleX(scale);
						right.setScaleY(scale);
					}
					break;
				case RotateUp:
				case RotateDown:
					boolean up = _effect == TransitionEffect.RotateUp;
					// Pages swing round a point above (up) or below (down) their centre
					if (left != null) {
						left.setPivotY(up ? 0 : left.getHeight());
						left.setRotation((up ? 1 : -1) * ROT_MAX * offset);
					}
					if (right != null) {
						right.setPivotY(up ? 0 : right.getHeight());
						right.setRotation((up ? 1 : -1) * -ROT_MAX * (1 - offset));
					}
					break;
				case Accordion:
					if (left != null) {
						left.setPivotX(left.getWidth());
						left.setScaleX(1 - offset);
					}
					if (right != null) {
						right.setPivotX(0);
						right.setScaleX(offset);
					}
					break;
				default:
					break;
			}
		}
		super.onPageScrolled(position, offset, offsetPixels);
	}
	
	private void resetPage(View page) {
		page.setPivotX(page.getWidth() * 0.5f);
		page.setPivotY(page.getHeight() * 0.5f);
		page.setRotation(0);
		page.setRotationY(0);
		page.setScaleX(1);
		page.setScaleY(1);
	}
}
