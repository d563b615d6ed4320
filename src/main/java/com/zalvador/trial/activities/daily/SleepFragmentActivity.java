/*
 * Shows a SleepFragment for one child at a time, with an action-bar list spinner for switching
 * between children. onCreate either asks the user to add a child and then finishes, or loads the
 * children, sets up the spinner and shows the fragment for the first child. Each fragment gets the
 * activity's intent extras plus the current child id as its arguments. Picking a different child
 * in the spinner swaps in a new fragment. The selected spinner index is saved and restored when
 * the activity is recreated.
 */
package com.zalvador.trial.activities.daily;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ArrayAdapter;

import com.zalvador.trial.R;
import com.zalvador.trial.children.Child;
import com.zalvador.trial.children.ChildrenCommon;
import com.zalvador.trial.common.Common;

public class SleepFragmentActivity extends FragmentActivity implements ActionBar.OnNavigationListener {

	private Context _context = null;
	private Child[] _childrenArray = null;
	/**
	 * Id of the child whose data is shown. It stays -1 until setupChildrenData runs, and
	 * onNavigationItemSelected compares against it so that reselecting the same child does not
	 * rebuild the fragment.
	 */
	private long _childId = -1;

	private static final int MENU_ITEM_SETTINGS = R.id.settings;
	private static final int MENU_ITEM_SHARE = R.id.share;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.basic_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean return_val = true;

		switch (item.getItemId()) {

		case android.R.id.home:
			finish();
			break;

		case MENU_ITEM_SETTINGS:
			Common.launchPreferenceScreen(SleepFragmentActivity.this);
			break;
			
		// Sends fixed subject and text strings as plain text to whatever app handles ACTION_SEND.
		case MENU_ITEM_SHARE:
			final Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, _context.getString(R.string.share_title));
			shareIntent.putExtra(Intent.EXTRA_TEXT, _context.getString(R.string.share_description));
			startActivity(shareIntent);
			break;
		default:
			return_val = super.onOptionsItemSelected(item);
		}
		return return_val;
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// Restores the index stored by onSaveInstanceState. It is applied only in list mode, which
		// setupActionBar turns on only when a children array was loaded.
		if (savedInstanceState.containsKey("selected_navigation_item")) {
			final ActionBar bar = getActionBar();
			if (bar.getNavigationMode() == ActionBar.NAVIGATION_MODE_LIST) {
				bar.setSelectedNavigationItem(savedInstanceState.getInt("selected_navigation_item"));
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("selected_navigation_item", getActionBar().getSelectedNavigationIndex());
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// itemPosition indexes _childrenArray directly because the spinner adapter was built from
		// that same array.
		final Child child = _childrenArray[itemPosition];
		final long childId = child.getId();

		// A selection that matches the current child, such as the one setContentFragment makes
		// through setChildActionBarSpinner, does not replace the fragment again.
		if (_childId != childId) {
			_childId = childId;
			// The rebuilt fragment keeps this child over the one stored with the entry.
			getIntent().putExtra("child_picked", true);
			setContentFragment(new SleepFragment());
		}
		return true;
	}

	/**
	 * Selects the spinner entry whose child id equals child_id, and does nothing if no children
	 * are loaded or none matches. For example, with children of ids 5 and 9, a child_id of 9
	 * selects index 1.
	 */
	public void setChildActionBarSpinner(long child_id) {
		final int childrenSize = _childrenArray == null ? 0 : _childrenArray.length;
		for (int i = 0; i < childrenSize; i++) {
			if (child_id == _childrenArray[i].getId()) {
				getActionBar().setSelectedNavigationItem(i);
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		_context = this;

		Common.setApplicationLanguage(_context, this);

		// With no children, no content is shown and both dialog buttons finish the activity; OK
		// first starts the add-child flow.
		if (!ChildrenCommon.hasAddedChildren(_context)) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(_context);
			// set dialog message
			alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_info).setTitle(R.string.child_required)
					.setMessage(R.string.child_required_dialog_message).setCancelable(false)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							ChildrenCommon.addNewChild(_context);
							dialog.dismiss();
							finish();
						}
					}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							finish();
						}
					});
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		} else {
			// Children must be loaded before the action bar is set up, because its adapter uses
			// the array. They must also be loaded before the fragment is created, because the
			// fragment takes _childId.
			setContentView(R.layout.generic_fragment_activity);
			setupChildrenData();
			setupActionBar();
			setContentFragment(new SleepFragment());
		}
	}

	private void setupChildrenData() {
		_childrenArray = ChildrenCommon.getChildren(_context);
		if (_childrenArray != null) {
			// The first child is the one shown by default.
			_childId = _childrenArray[0].getId();
		}
	}

	public void setContentFragment(Fragment newContent) {
		// The fragment's arguments start from the intent's extras, so flags such as child_picked
		// reach it along with child_id.
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			bundle = new Bundle();
		}
		bundle.putLong("child_id", _childId);
		setChildActionBarSpinner(_childId);
		newContent.setArguments(bundle);
		// replace removes whatever fragment is already in fragment_frame, so each child switch
		// leaves a single SleepFragment.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_frame, newContent).commit();
	}

	private void setupActionBar() {
		final ActionBar actionBar = getActionBar();

		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);

		// Without a children array, the bar stays in standard mode and gets no spinner or
		// navigation callbacks.
		if (_childrenArray != null) {
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
			final ArrayAdapter<Child> spinnerAdapter = new ArrayAdapter<Child>(actionBar.getThemedContext(),
					android.R.layout.simple_spinner_item, android.R.id.text1, _childrenArray);
			spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			actionBar.setListNavigationCallbacks(spinnerAdapter, this);
			getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		} else {
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		}
	}
}
