/*
 * Shows a GrowthFragment for one child at a time, with the child picked from a dropdown list of
 * children in the action bar. When no child exists, onCreate only shows a dialog that requires a
 * child, and either button finishes the activity. Otherwise it loads the children, builds the
 * dropdown and shows the fragment for the first child. Picking another child updates _childId and
 * replaces the fragment. setContentFragment passes the intent extras plus "child_id" to each new
 * fragment and moves the dropdown to that child, while the selected dropdown position is saved and
 * restored with the instance state.
 */
package com.zalvador.trial.activities.growth;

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

public class GrowthFragmentActivity extends FragmentActivity implements ActionBar.OnNavigationListener {
	
	private static final int MENU_ITEM_SETTINGS = R.id.settings;
	private static final int MENU_ITEM_SHARE = R.id.share;
	
	private Context _context = null;
	
	/**
	 * Holds the children in dropdown order, so a dropdown position is also an index into this
	 * array; it stays null when no children were loaded.
	 */
	private Child[] _childrenArray = null;
	/**
	 * Holds the id of the child whose fragment is shown; it is -1 until setupChildrenData runs,
	 * and setContentFragment passes it to the fragment as "child_id".
	 */
	private long _childId = -1L;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.basic_menu, menu);
		
		return true;
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean returnValue = true;
		
		// Handle where the user selects one of the menu items that was defined in the menu XML file in the res folder.
		switch (item.getItemId()) {
		
			// The up button only finishes this activity and does not start any parent screen.
			case android.R.id.home:
				finish();
				break;
				
			case MENU_ITEM_SETTINGS:
				Common.launchPreferenceScreen(this);
				break;
				
			case MENU_ITEM_SHARE:
				Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				// _context is this activity, set in onCreate before any menu can be used.
				sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, _context.getString(R.string.share_title));
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, _context.getString(R.string.share_description));
				startActivity(sharingIntent);
				break;
				
			default:
				returnValue = super.onOptionsItemSelected(item);
				break;
				
		}
		
		return returnValue;
		
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
	    // Restore the previously serialized current dropdown position.
	    if (savedInstanceState.containsKey("selected_navigation_item")) {
	        final ActionBar actionBar = getActionBar();
	        // In standard mode there is no dropdown, so the saved index is ignored.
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
		
		// The adapter was built on this same array, so the position maps straight to the child.
		Child selectedChild = _childrenArray[position];
		long selectedChildId = selectedChild.getId();
		
		// Choosing the child already shown does nothing, and that includes the selection that
		// setChildActionBarSpinner makes from setContentFragment, so the fragment is not replaced
		// a second time.
		if (_childId != selectedChildId) {
			
			_childId = selectedChildId;
			// The rebuilt fragment keeps this child over the one stored with the entry.
			getIntent().putExtra("child_picked", true);
			setContentFragment(new GrowthFragment());
			
		}
		
	    return true;
	    
	}
	
	/**
	 * Sets the ActionBar navigation for the given childId.
	 *
	 * @param childId
	 */
	public void setChildActionBarSpinner(long childId) {
		
		// A null array counts as zero children, so the loop is skipped.
		int length = _childrenArray == null ? 0 : _childrenArray.length;
		
		// If childId belongs to no child, the current selection is left alone.
		for (int i = 0; i < length; i++) {
			
			if (childId == _childrenArray[i].getId()) {
				
				// Any navigation callback that follows finds the same id as _childId and leaves
				// the fragment alone.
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
		
		// With no children, no content view is set and only the dialog is shown.
		if (ChildrenCommon.hasAddedChildren(_context) == false) {
			
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(_context);
			
			// Because the dialog cannot be cancelled, its two buttons are the only way out, and
			// both finish this activity.
			alertDialogBuilder
			.setIcon(android.R.drawable.ic_dialog_info)
			.setTitle(R.string.child_required)
			.setMessage(R.string.child_required_dialog_message)
			.setCancelable(false)
			// DIALOG BUTTONS
			.setPositiveButton(R.string.ok,
			                   new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int id) {
										// Prompt to add a child.
										ChildrenCommon.addNewChild(_context);
										dialog.dismiss();
										finish();
									}
								  })
			.setNegativeButton(R.string.cancel,
			                   new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int id) {
										dialog.cancel();
										finish();
									}
								  });
	        
			AlertDialog alertDialog = alertDialogBuilder.create();
	        
			// show alertDialog
			alertDialog.show();
			
		} else {
			
			// Children must be loaded before the action bar, which needs the array for its
			// adapter, and before the fragment, which needs _childId.
			setContentView(R.layout.generic_fragment_activity);
			
			setupChildrenData();
			
			setupActionBar();
			
			setContentFragment(new GrowthFragment());
			
		}
		
	}
	
	private void setupChildrenData() {
		
		_childrenArray = ChildrenCommon.getChildren(_context);
		
		if (_childrenArray != null) {
			
			// The first child in the returned order becomes the default selection.
			_childId = _childrenArray[0].getId();
			
		}
		
	}
	
	/**
	 * Sets the fragment instance as the content fragment for this Fragment activity.
	 * Adds the child ID to the fragment's argument data bundle.
	 *
	 * @param fragment {@link Fragment}
	 */
	public void setContentFragment(Fragment fragment) {
		
		Intent intent = getIntent();
		
		// Reusing the intent extras means values from the launcher, such as "_id" and
		// "child_picked", reach the fragment together with the child id.
		Bundle args = intent.getExtras();
		
		if (args == null) {
			
			args = new Bundle();
			
		}
		
		// For example, with children of ids 7 and 9, picking position 1 sets _childId to 9, so the
		// arguments carry child_id 9.
		args.putLong("child_id", _childId);
		
		setChildActionBarSpinner(_childId);
		
		fragment.setArguments(args);
		
		getSupportFragmentManager()
		.beginTransaction()
		.replace(R.id.fragment_frame, fragment)
		.commit();
		
	}
	
	/**
	 * The raw ArrayAdapter construction needs these warnings suppressed.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void setupActionBar() {
		
		ActionBar actionBar = getActionBar();
		
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		if (_childrenArray != null) {
			
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
			
			// ArrayAdapter shows each Child through its toString() in text1.
			ArrayAdapter<Child> actionBarSpinnerAdapter = new ArrayAdapter(actionBar.getThemedContext(), android.R.layout.simple_spinner_item, android.R.id.text1, _childrenArray);
			actionBarSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// This activity receives the selection callbacks through onNavigationItemSelected.
			actionBar.setListNavigationCallbacks(actionBarSpinnerAdapter, this);
			
			getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
			
		} else {
			
			// Without children, the action bar shows no dropdown.
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			
		}
		
	}
	
}
