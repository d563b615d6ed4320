/*
 * Hosts ChildFragment for adding or editing a child. onCreate forwards the launching intent's
 * extras to the fragment as its arguments and titles the action bar by whether an "_id" was
 * passed. The options menu offers up navigation, settings and a plain-text share.
 */
package com.zalvador.trial.children;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.zalvador.trial.R;
import com.zalvador.trial.common.Common;

public class ChildFragmentActivity extends FragmentActivity {

	//////////////////////////////////////////////////////////////////////////////////////////
	// Private Variables
	//////////////////////////////////////////////////////////////////////////////////////////

	private Context _context = null;
	
	/**
	 * Stays -1 unless the extras carry "_id"; any value >= 0 titles the screen for an existing
	 * child.
	 */
	private long _id = -1;
	
	//////////////////////////////////////////////////////////////////////////////////////////
	// Onscreen Menu
	//////////////////////////////////////////////////////////////////////////////////////////

	// Menu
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

		// Items not handled below fall through to the superclass, whose result is returned.
		boolean bHandled = true;

		switch (item.getItemId()) {

		// The up arrow closes this screen, as the fragment's cancel button does.
		case android.R.id.home:
			finish();
			break;
			
		// Settings
		case MENU_ITEM_SETTINGS:

			Common.launchPreferenceScreen(this);
			break;

		// Share
		case MENU_ITEM_SHARE:

			// Sends the share title and description strings as plain text through ACTION_SEND.
			Intent iShare = new Intent(Intent.ACTION_SEND);
			iShare.setType("text/plain");
			iShare.putExtra(Intent.EXTRA_SUBJECT, _context.getString(R.string.share_title));
			iShare.putExtra(Intent.EXTRA_TEXT, _context.getString(R.string.share_description));
			startActivity(iShare);
			break;

		default:
			bHandled = super.onOptionsItemSelected(item);
			break;
		}

		return bHandled;
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	// Initialize Screen
	//////////////////////////////////////////////////////////////////////////////////////////

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Application context, which the menu uses for the share strings.
		_context = getApplicationContext();
		
		// Set application language and locale based on preference
		Common.setApplicationLanguage(_context, this);
		
		Bundle bundle = getIntent().getExtras();
		ChildFragment fragment = new ChildFragment();
		
		// Without extras the fragment gets no arguments and keeps -1, the add case.
		if (bundle != null) {
			fragment.setArguments(bundle);
			_id = bundle.getLong("_id", -1);
		}
		
		// The commit is asynchronous, so the transaction runs after setContentView below has
		// created the frame it targets.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_frame, fragment).commit();
		
		setContentView(R.layout.child_fragment_activity);
		
		setupActionBar();
	}
	
	private void setupActionBar() {
		
		ActionBar ab = getActionBar();
		
		// An id of 0 counts as existing, matching the fragment's _id < 0 test for a new child.
		if (_id >= 0) {
			ab.setTitle(R.string.child_info);
		} else {
			ab.setTitle(R.string.add_child);
		}
		
		ab.setDisplayHomeAsUpEnabled(true);
	}
}
