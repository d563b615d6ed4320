// A small stand-in written for this project. It replaces the SlidingMenu library
// (com.jeremyfeinstein.slidingmenu.lib) and has only the members the app calls.
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds the behind view (the left menu) under the above view (the activity content). Opening
 * slides the above view right by its width minus the behind offset, so that many pixels of the
 * content stay visible at the right.
 */
public class SlidingMenu extends ViewGroup {
	
	public static final int LEFT = 0;
	
	/**
	 * The library also has TOUCHMODE_MARGIN (0), which opens the menu from a swipe at the left
	 * edge. This stub lacks it and treats every mode but TOUCHMODE_FULLSCREEN as no touch.
	 */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;
	
	private static final int ANIMATION_DURATION = 250;
	
	private FrameLayout _above = null;
	private FrameLayout _behind = null;
	
	private int _touchModeAbove = TOUCHMODE_FULLSCREEN;
	private boolean _slidingEnabled = true;
	private int _behindOffset = 0;
	private float _behindScrollScale = 0.33f;
	private boolean _fadeEnabled = true;
	private float _fadeDegree = 0.33f;
	private Drawable _shadowDrawable = null;
	private int _shadowWidth = 0;
	
	/**
	 * 0 when the content covers the menu, 1 when the menu is fully open.
	 */
	private float _openFraction = 0.0f;
	private boolean _menuShowing = false;
	private ValueAnimator _animator = null;
	private Paint _fadePaint = new Paint();
	
	// Touch state for swiping the above view
	private int _touchSlop = 0;
	private float _downX = 0;
	private float _downY = 0;
	private float _downFraction = 0;
	private boolean _dragging = false;
	
	public SlidingMenu(Context context) {
		super(context);
		
		_behind = new FrameLayout(context);
		_behind.setVisibility(View.INVISIBLE);
		_above = new FrameLayout(context);
		addView(_behind);
		addView(_above);
		
		_fadePaint.setColor(Color.BLACK);
		_touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setWillNotDraw(false);
	}
	
	/**
	 * Sets the above view (the activity content).
	 */
	public void setContent(View view) {
		_above.removeAllViews();
		_above.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * Sets the behind view (the menu).
	 */
	public void setMenu(View view) {
		_behind.removeAllViews();
		_behind.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * The menu is always on the left in this stand-in.
	 */
	public void setMode(int mode) {
	}
	
	public void setTouchModeAbove(int touchMode) {
		_touchModeAbove = touchMode;
	}
	
	public int getTouchModeAbove() {
		return _touchModeAbove;
	}
	
	/**
	 * While sliding is disabled the menu cannot be opened, neither by touch nor by toggle().
	 */
	public void setSlidingEnabled(boolean enabled) {
		_slidingEnabled = enabled;
	}
	
	public void setFadeEnabled(boolean enabled) {
		_fadeEnabled = enabled;
		invalidate();
	}
	
	/**
	 * How dark the menu is drawn while it is closed (0 to 1); it brightens as it opens.
	 */
	public void setFadeDegree(float degree) {
		_fadeDegree = degree;
		invalidate();
	}
	
	public void setShadowDrawable(int resId) {
		_shadowDrawable = getContext().getResources().getDrawable(resId);
		invalidate();
	}
	
	public void setShadowWidthRes(int resId) {
		_shadowWidth = getContext().getResources().getDimensionPixelSize(resId);
		invalidate();
	}
	
	public void setBehindOffsetRes(int resId) {
		_behindOffset = getContext().getResources().getDimensionPixelSize(resId);
		requestLayout();
	}
	
	/**
	 * How far the menu moves along with the content, as a part of the content's movement; 0 keeps
	 * the menu still.
	 */
	public void setBehindScrollScale(float scale) {
		_behindScrollScale = scale;
		applyOpenFraction(_openFraction);
	}
	
	public void toggle() {
		if (_menuShowing) {
			showContent();
		}
		else {
			showMenu();
		}
	}
	
	private void showMenu() {
		if (!_slidingEnabled) {
			return;
		}
		animateTo(true);
	}
	
	/**
	 * Closes the menu; harmless when it is already closed.
	 */
	public void showContent() {
		animateTo(false);
	}
	
	private void cancelAnimation() {
		if (_animator != null) {
			// Without its listeners a cancelled animation does not jump to its own end
			_animator.removeAllListeners();
			_animator.cancel();
			_animator = null;
		}
	}
	
	private void animateTo(final boolean open) {
		cancelAnimation();
		_menuShowing = open;
		if (open) {
			_behind.setVisibility(View.VISIBLE);
		}
		_animator = ValueAnimator.ofFloat(_openFraction, open ? 1.0f : 0.0f);
		_animator.setDuration(ANIMATION_DURATION);
		_animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				applyOpenFraction((Float)animation.getAnimatedValue());
			}
		});
		_animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				applyOpenFraction(open ? 1.0f : 0.0f);
			}
		});
		_animator.start();
	}
	
	private int getBehindWidth() {
		return _behind.getWidth();
	}
	
	private void applyOpenFraction(float fraction) {
		_openFraction = fraction;
		int behindWidth = getBehindWidth();
		_above.setTranslationX(fraction * behindWidth);
		_behind.setTranslationX(-(1.0f - fraction) * behindWidth * _behindScrollScale);
		_behind.setVisibility(fraction > 0 || _menuShowing ? View.VISIBLE : View.INVISIBLE);
		invalidate();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		
		int behindWidth = Math.max(0, width - _behindOffset);
		_behind.measure(MeasureSpec.makeMeasureSpec(behindWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		_above.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		_behind.layout(0, 0, _behind.getMeasuredWidth(), _behind.getMeasuredHeight());
		_above.layout(0, 0, _above.getMeasuredWidth(), _above.getMeasuredHeight());
		// The menu width may have changed (rotation), so the content moves to match
		applyOpenFraction(_openFraction);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		
		if (_behind.getVisibility() != View.VISIBLE) {
			return;
		}
		int aboveLeft = (int)(_above.getLeft() + _above.getTranslationX());
		// Darken the part of the menu that shows, less the further it is open
		if (_fadeEnabled && _fadeDegree > 0) {
			_fadePaint.setAlpha((int)(255 * _fadeDegree * (1.0f - _openFraction)));
			canvas.drawRect(0, 0, aboveLeft, getHeight(), _fadePaint);
		}
		// Shadow along the left edge of the content
		if (_shadowDrawable != null && _shadowWidth > 0) {
			_shadowDrawable.setBounds(aboveLeft - _shadowWidth, 0, aboveLeft, getHeight());
			_shadowDrawable.draw(canvas);
		}
	}
	
	/**
	 * With TOUCHMODE_FULLSCREEN a horizontal swipe anywhere on the content opens or closes the
	 * menu; while the menu is open a touch on the visible content closes it.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!_slidingEnabled || _touchModeAbove != TOUCHMODE_FULLSCREEN) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				_downX = event.getX();
				_downY = event.getY();
				_downFraction = _openFraction;
				_dragging = false;
				// Touches on the visible content of an open menu belong to the menu
				return _menuShowing && _downX >= _above.getLeft() + _above.getTranslationX();
			case MotionEvent.ACTION_MOVE:
				float dx = event.getX() - _downX;
				float dy = event.getY() - _downY;
				if (Math.abs(dx) > _touchSlop && Math.abs(dx) > Math.abs(dy)) {
					_dragging = true;
					return true;
				}
				break;
		}
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!_slidingEnabled || _touchModeAbove != TOUCHMODE_FULLSCREEN) {
			return false;
		}
		int behindWidth = getBehindWidth();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				return true;
			case MotionEvent.ACTION_MOVE:
				float dx = event.getX() - _downX;
				if (!_dragging && Math.abs(dx) > _touchSlop) {
					_dragging = true;
				}
				if (_dragging && behindWidth > 0) {
					cancelAnimation();
					float fraction = _downFraction + dx / behindWidth;
					applyOpenFraction(Math.max(0.0f, Math.min(1.0f, fraction)));
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (!_dragging) {
					// A tap on the visible content of an open menu
					showContent();
				}
				else if (_openFraction > 0.5f) {
					showMenu();
				}
				else {
					showContent();
				}
				_dragging = false;
				return true;
		}
		return false;
	}
}
