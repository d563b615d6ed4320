// A small stand-in written for this project. It replaces the SlidingMenu library
// (com.jeremyfeinstein.slidingmenu.lib.app) and has only the members the app calls.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * FragmentActivity whose content sits above a sliding left menu. The SlidingMenu is the
 * activity's real content view: setContentView puts the layout into its above view and
 * setBehindContentView puts the menu into its behind view, so both are found by findViewById
 * and can hold fragments.
 */
public class SlidingFragmentActivity extends FragmentActivity {
	
	private SlidingMenu _slidingMenu = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_slidingMenu = new SlidingMenu(this);
	}
	
	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}
	
	@Override
	public void setContentView(View view) {
		_slidingMenu.setContent(view);
		attachSlidingMenu();
	}
	
	public void setBehindContentView(int layoutResID) {
		setBehindContentView(getLayoutInflater().inflate(layoutResID, null));
	}
	
	public void setBehindContentView(View view) {
		_slidingMenu.setMenu(view);
		attachSlidingMenu();
	}
	
	private void attachSlidingMenu() {
		// Attaches on the first view set, so an activity without a menu still runs here;
		// SlidingMenu throws IllegalStateException after onCreate when either view is unset.
		if (_slidingMenu.getParent() == null) {
			super.setContentView(_slidingMenu);
		}
	}
	
	public SlidingMenu getSlidingMenu() {
		return _slidingMenu;
	}
	
	/**
	 * The action bar does not slide with the content in this stand-in.
	 */
	public void setSlidingActionBarEnabled(boolean enabled) {
	}
	
	/**
	 * Opens the menu when it is closed and closes it when it is open; does nothing while sliding
	 * is disabled.
	 */
	public void toggle() {
		_slidingMenu.toggle();
	}
}
