/*
 * Hosts a FeedingFragment in R.id.fragment_frame and puts a dropdown of the user's children in the
 * action bar. On create, if no children exist, it shows a non-cancelable dialog whose buttons
 * either start adding a child or cancel, and both then finish the activity. Otherwise it loads the
 * children, selects the first one, builds the dropdown and attaches the fragment. Choosing a
 * different child rebuilds the fragment, whose arguments carry the activity's intent extras plus
 * "child_id". The dropdown position is saved and restored across instance state.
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
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;

import com.zalvador.trial.R;
import com.zalvador.trial.children.Child;
import com.zalvador.trial.children.ChildrenCommon;
import com.zalvador.trial.common.Common;

/**
 * Listens for dropdown selections so that a child change can swap the content fragment.
 */
public class FeedingFragmentActivity extends FragmentActivity implements ActionBar.OnNavigationListener {

	private static final int MENU_ITEM_SETTINGS = R.id.settings;
	private static final int MENU_ITEM_SHARE = R.id.share;

	private Context _context = null;
	
	/**
	 * Backs the dropdown adapter in the same order, so a dropdown position indexes this array
	 * directly; null when no children were returned.
	 */
	private Child[] _childrenArray = null;
	/**
	 * Child whose data the fragment shows; stays -1 until setupChildrenData finds children.
	 */
	private long _childId = -1;
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.basic_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handled items return true; any other id is passed to the superclass.
		boolean resToReturn = true;
		switch (item.getItemId()) {
		// The up arrow enabled in setupActionBar simply closes this screen.
		case android.R.id.home:
			finish();
			break;
		case MENU_ITEM_SETTINGS:
			Common.launchPreferenceScreen(this);
			break;
		case MENU_ITEM_SHARE:
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, _context.getString(R.string.share_title));
			shareIntent.putExtra(Intent.EXTRA_TEXT, _context.getString(R.string.share_description));
			startActivity(shareIntent);
			break;
		default:
			resToReturn = super.onOptionsItemSelected(item);
		}

		return resToReturn;
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// Restore the previously serialized current dropdown position.
		if (savedInstanceState.containsKey("selected_navigation_item")) {
			final ActionBar actionBar = getActionBar();
			// The saved index is applied only in list mode; with no children the bar stays
			// standard and the value is ignored.
			if (actionBar.getNavigationMode() == ActionBar.NAVIGATION_MODE_LIST) {
				actionBar.setSelectedNavigationItem(savedInstanceState.getInt("selected_navigation_item"));
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Serialize the current dropdown position.
		outState.putInt("selected_navigation_item", getActionBar().getSelectedNavigationIndex());
	}
	
	@Override
	public boolean onNavigationItemSelected(int position, long id) {
		Child child = _childrenArray[position];
		long childId = child.getId();

		// setContentFragment reselects the spinner entry for _childId, so a callback for the
		// already current child falls through here and rebuilds nothing.
		if (_childId != childId) {
			_childId = childId;
			// The rebuilt fragment keeps this child over the one stored with the entry.
			getIntent().putExtra("child_picked", true);
			setContentFragment(new FeedingFragment());
		}

		return true;
	}

	/**
	 * Moves the dropdown to the entry whose id matches childId; if no entry matches, the
	 * selection is left unchanged.
	 */
	public void setChildActionBarSpinner(long childId) {
    	// A null array gives size 0, leaving the selection untouched.
    	int size = _childrenArray == null ? 0 : _childrenArray.length;
    	for (int i=0; i<size; i++) {
    		if (childId == _childrenArray[i].getId()) {
				getActionBar().setSelectedNavigationItem(i);
				break;
    		}
    	}
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		_context = this;
		// The language is applied before any layout or string is loaded.
		Common.setApplicationLanguage(_context, this);
		
		// Without children no layout or fragment is set; only the dialog is shown.
		if (ChildrenCommon.hasAddedChildren(_context) == false) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(_context);

			// set dialog message
			alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_info).setTitle(R.string.child_required).setMessage(R.string.child_required_dialog_message)
					.setCancelable(false).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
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

			// create alert dialog		
			AlertDialog alertDialog = alertDialogBuilder.create();
			// show it
			alertDialog.show();
		} else {
			setContentView(R.layout.generic_fragment_activity);
			
			// The order matters: the dropdown needs the array, and the fragment arguments need the
			// _childId chosen here.
			setupChildrenData();
			setupActionBar();
			
			setContentFragment(new FeedingFragment());
		}
	}


	private void setupChildrenData() {
		_childrenArray = ChildrenCommon.getChildren(_context);
		if (_childrenArray != null) {
			// The first child is the default selection.
			_childId = _childrenArray[0].getId();
		}
	}
	
	public void setContentFragment(Fragment contentFragment) {

		// Bundle built from the activity's extras
		Bundle contentBundle = getIntent().getExtras();
		if (contentBundle == null) {
			contentBundle = new Bundle();
		}

		// Child Id
		contentBundle.putLong("child_id", _childId);
		// Keeps the dropdown showing the same child the fragment receives.
		setChildActionBarSpinner(_childId);
		
		// Pass arguments to content fragment
		contentFragment.setArguments(contentBundle);

		// Attach
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Replace drops whatever fragment was in the frame, so each child change shows exactly one
		// FeedingFragment.
		ft.replace(R.id.fragment_frame, contentFragment);
		ft.commit();

	}
	
	private void setupActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		// A null children array leaves the bar in standard mode with no dropdown.
		if (_childrenArray != null) {
			// Set up the dropdown list navigation in the action bar.
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

			// Specify a SpinnerAdapter to populate the dropdown list.
			ArrayAdapter<Child> spinnerArrayAdapter = new ArrayAdapter<Child>(actionBar.getThemedContext(), android.R.layout.simple_spinner_item,
					android.R.id.text1, _childrenArray);
			spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			// Set up the dropdown list navigation in the action bar.
			getActionBar().setListNavigationCallbacks(spinnerArrayAdapter, this);

			getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		} else {
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		}
	}
}
