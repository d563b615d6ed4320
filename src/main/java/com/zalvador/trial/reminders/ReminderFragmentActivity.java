package com.zalvador.trial.reminders;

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

/**
 * Hosts ReminderFragment and forwards the launching intent's extras to it as arguments. It does
 * not override onActivityResult, so FragmentActivity passes the ringtone picker's result on to the
 * fragment that asked for it.
 */
public class ReminderFragmentActivity extends FragmentActivity {

	//////////////////////////////////////////////////////////////////////////////////////////
	// Private Variables
	//////////////////////////////////////////////////////////////////////////////////////////

	private Context _context = null;
	
	/**
	 * Used only to choose the action bar title: "reminder" when editing, "add reminder" when
	 * adding.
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
		// The same menu whether adding or editing; this screen has no delete item.
		inflater.inflate(R.menu.basic_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Every branch but default reports the item as handled.
		boolean bHandled = true;

		switch (item.getItemId()) {

		// The up arrow enabled in setupActionBar simply closes this screen.
		case android.R.id.home:
			finish();
			break;
			
		// Settings
		case MENU_ITEM_SETTINGS:

			Common.launchPreferenceScreen(this);
			break;

		// Share
		case MENU_ITEM_SHARE:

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
		
		// Used for the share strings; the dialogs and menus use the activity.
		_context = getApplicationContext();
		
		// Set application language and locale based on preference
		Common.setApplicationLanguage(_context, this);
		
		// The extras are null when a new reminder is added from the menu.
		Bundle bundle = getIntent().getExtras();
		
		if (bundle != null) {
			// A missing extra leaves _id at -1, which setupActionBar treats as adding.
			_id = bundle.getLong("_id", -1);
		}
		
		setContentView(R.layout.reminder_fragment_activity);
		
		// On recreation the fragment manager restores the fragment, with its arguments.
		if (savedInstanceState == null) {
			ReminderFragment fragment = new ReminderFragment();
			// The whole bundle reaches the fragment, including any extras besides _id; a null
			// bundle gives no arguments.
			fragment.setArguments(bundle);
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_frame, fragment).commit();
		}
		
		// Must follow reading _id, since the title depends on it.
		setupActionBar();
	}
	
	private void setupActionBar() {
		
		ActionBar ab = getActionBar();
		
		// 0 counts as an existing id; only negative ids mean adding.
		if (_id >= 0) {
			ab.setTitle(R.string.reminder);
		} else {
			ab.setTitle(R.string.add_reminder);
		}
		
		ab.setDisplayHomeAsUpEnabled(true);
	}
}
