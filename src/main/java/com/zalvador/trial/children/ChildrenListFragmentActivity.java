/*
 * Activity that hosts the children list layout and handles the action bar's up button and options
 * menu: settings, sharing, and adding a child. onCreate stores the application context, applies
 * the app language, sets the layout and then configures the action bar.
 */
package com.zalvador.trial.children;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.zalvador.trial.R;
import com.zalvador.trial.common.Common;

public class ChildrenListFragmentActivity extends FragmentActivity {

	private static final int MENU_ITEM_SETTINGS = R.id.settings;
	private static final int MENU_ITEM_NEW_CHILD = R.id.add_child;
	private static final int MENU_ITEM_SHARE = R.id.share;

	private Context _context = null;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.children_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = true;

		switch (item.getItemId()) {
			// The up button simply finishes this activity.
			case android.R.id.home: {
				finish();
				break;
			}
			case MENU_ITEM_SETTINGS: {
				Common.launchPreferenceScreen(this);
				break;
			}
			case MENU_ITEM_SHARE: {
				// Shares plain text whose subject and body come from string resources.
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("text/plain");
				share.putExtra(Intent.EXTRA_SUBJECT, _context.getString(R.string.share_title));
				share.putExtra(Intent.EXTRA_TEXT, _context.getString(R.string.share_description));
				startActivity(share);
				break;
			}
			case MENU_ITEM_NEW_CHILD: {
				// No "_id" extra is passed here, unlike the list's View and Edit actions.
				Intent newChildIntent = new Intent(_context, ChildFragmentActivity.class);
				startActivity(newChildIntent);
				break;
			}
			default: {
				retVal = super.onOptionsItemSelected(item);
				break;
			}
		}
		return retVal;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Menu actions use this application context, so it has to be set before any of them run.
		_context = getApplicationContext();

        Common.setApplicationLanguage(_context, this);

		setContentView(R.layout.children_fragment_activity);

		setupActionBar();
	}

	private void setupActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setTitle(R.string.children);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

}
