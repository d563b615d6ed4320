/*
 * Hosts DiaperFragment and lets the user choose which child an entry belongs to from the action
 * bar's list navigation. onCreate either stops with a dialog when no child has been added, or sets
 * up the child list, the action bar and the first fragment. setContentFragment builds each
 * fragment from the launching intent's extras plus the current _childId. Picking a different child
 * replaces the fragment, and the fragment calls back setChildActionBarSpinner once it knows the
 * stored child.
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

public class DiaperFragmentActivity extends FragmentActivity implements ActionBar.OnNavigationListener {
	private static final int MENU_ITEM_SETTINGS = R.id.settings;
	private static final int MENU_ITEM_SHARE = R.id.share;
	
	private Context _context = null;
	/**
	 * Children as returned by ChildrenCommon.getChildren; navigation positions index directly into
	 * this array, with no extra leading entry.
	 */
	private Child[] _childrenArray = null;
	/**
	 * Currently selected child; it stays -1 until setupChildrenData finds children.
	 */
	private long _childId = -1;
	
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.basic_menu, menu);
		
		return true;
    }
	
	/**
	 * Settings, share and home are handled here and return true; any other item goes to the
	 * superclass.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		    case MENU_ITEM_SETTINGS:
		    	Common.launchPreferenceScreen(this);
		    	break;
		    case MENU_ITEM_SHARE:
		        // Share sends plain text, built from two string resources, as an ACTION_SEND
		        // intent.
		        Intent intent = new Intent(Intent.ACTION_SEND);
	            intent.setType("text/plain");
	            intent.putExtra(Intent.EXTRA_SUBJECT, _context.getString(R.string.share_title));
	            intent.putExtra(Intent.EXTRA_TEXT, _context.getString(R.string.share_description));

	            startActivity(intent);
		    	break;
		    case android.R.id.home:
            	finish();
            	break;
		    default:
		    	return super.onOptionsItemSelected(item);
		}
	
		return true;
    }
	
    /**
     * Restores the views, then the navigation index, the latter only when the bar is in list
     * mode.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("selected_navigation_item")) {
            final ActionBar actionBar = getActionBar();
            if (actionBar.getNavigationMode() == ActionBar.NAVIGATION_MODE_LIST) {
                actionBar.setSelectedNavigationItem(savedInstanceState.getInt("selected_navigation_item"));
            }
        }
    }
    
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onRestoreInstanceState can reselect the same child after the activity is
        // recreated.
        outState.putInt("selected_navigation_item", getActionBar().getSelectedNavigationIndex());
    }
	
	public boolean onNavigationItemSelected(int position, long id) {
		Child selectedChild = _childrenArray[position];
		long selectedChildId = selectedChild.getId();
		
		// Selecting the child already shown does nothing, so the current fragment and any unsaved
		// input are kept.
		if (_childId != selectedChildId) {
			_childId = selectedChildId;
			// A new fragment is created from the intent extras, so an "_id" passed to this
			// activity is sent again with the new child id, which child_picked makes it keep.
			getIntent().putExtra("child_picked", true);
			setContentFragment(new DiaperFragment());
		}
	    
		return true;
	}
	
	public void setChildActionBarSpinner(long childId) {
		// A null array, as when no children were found, gives zero iterations.
		int size = _childrenArray == null ? 0 : _childrenArray.length;
	    // If no id matches, the selection does not change.
	    for (int i = 0; i < size; i++) {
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
		Common.setApplicationLanguage(_context, this);
		
		// Without children no content view is set, and both dialog buttons finish the activity; OK
		// first starts adding a child. setCancelable(false) stops the back key or an outside tap
		// from closing the dialog without a choice.
		if (!ChildrenCommon.hasAddedChildren(_context)) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(_context);
			
			alertDialogBuilder
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle(R.string.child_required)
					.setMessage(R.string.child_required_dialog_message)
					.setCancelable(false)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							ChildrenCommon.addNewChild(_context);
							dialog.dismiss();
							
							finish();
						}
					})
					.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							
							finish();
						}
					});
 
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		} else {
			setContentView(R.layout.generic_fragment_activity);
			
			setupChildrenData();
			setupActionBar();
			setContentFragment(new DiaperFragment());
		}
	}
	
	private void setupChildrenData() {
		_childrenArray = ChildrenCommon.getChildren(_context);
		
		if (_childrenArray != null) {
			// The first child is the default selection; because this reads index 0, a non-null
			// array is taken to hold at least one entry.
			_childId = _childrenArray[0].getId();
		}
	}
	
	public void setContentFragment(Fragment fragment) {
		// Reusing the intent extras carries "_id" and "child_picked" through to the fragment; a
		// new Bundle is used when the intent has none.
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			bundle = new Bundle();
		}
		
		bundle.putLong("child_id", _childId);
		// Keeps the action bar list in step with the child the new fragment will use.
		setChildActionBarSpinner(_childId);
		
		fragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_frame, fragment).commit();
	}
	
	private void setupActionBar() {
		ActionBar actionBar = getActionBar();
		
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		// List navigation is shown only when children were loaded; otherwise the bar stays in
		// standard mode with no child list.
		if (_childrenArray != null) {
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
	
			ArrayAdapter<Child> adapter = new ArrayAdapter<Child>(actionBar.getThemedContext(), android.R.layout.simple_spinner_item, android.R.id.text1, _childrenArray);
	        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        
	        actionBar.setListNavigationCallbacks(adapter, this);
	        getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		} else {
	        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		}
	}
}
