package com.zalvador.trial.diary;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.zalvador.trial.R;
import com.zalvador.trial.common.Common;

/**
 * Hosts DiaryEntryFragment and forwards the launching intent's extras to it as arguments. In
 * "view" mode the fragment shows no buttons, so editing and deleting are offered on the action
 * bar instead.
 */
public class DiaryEntryFragmentActivity extends FragmentActivity {

	//////////////////////////////////////////////////////////////////////////////////////////
	// Private Variables
	//////////////////////////////////////////////////////////////////////////////////////////

	private Context _context = null;
	
	/**
	 * The "diary_intent_key" extra: "add", "edit" or "view".
	 */
	private String _intentType = null;
	/**
	 * -1 when the extra is missing, as when adding. The edit item and the delete dialog use this
	 * value unchanged.
	 */
	private long _id = -1;
	
	//////////////////////////////////////////////////////////////////////////////////////////
	// Onscreen Menu
	//////////////////////////////////////////////////////////////////////////////////////////

	// Menu
	private static final int MENU_ITEM_SETTINGS = R.id.settings;
	private static final int MENU_ITEM_SHARE = R.id.share;
	private static final int MENU_ITEM_EDIT_ENTRY = R.id.edit_entry;
	private static final int MENU_ITEM_DELETE_ENTRY = R.id.delete_entry;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		
		// Only "view" gets the edit and delete items; "add", "edit" and a missing extra all get
		// the basic menu.
		if ("view".equals(_intentType)) {
			inflater.inflate(R.menu.diary_menu_view, menu);
		} else {
			inflater.inflate(R.menu.basic_menu, menu);
		}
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

		// Edit: the same entry is opened again in "edit" mode in place of this screen.
		case MENU_ITEM_EDIT_ENTRY:

			Intent editIntent = new Intent(_context, DiaryEntryFragmentActivity.class);
			// The new intent carries only the mode and the id, not the rest of this screen's
			// extras.
			editIntent.putExtra("diary_intent_key", "edit");
			editIntent.putExtra("_id", _id);
			startActivity(editIntent);
			// Finishing after the start takes this view screen off the back stack, so back from
			// the edit screen does not return to it.
			finish();
			break;

		// Delete
		case MENU_ITEM_DELETE_ENTRY:

			displayDeleteDialog();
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
		
		// Used for strings and for the delete. The dialog is built on the activity itself, since
		// it needs a window.
		_context = getApplicationContext();
		
		// Set application language and locale based on preference
		Common.setApplicationLanguage(_context, this);
		
		Bundle bundle = getIntent().getExtras();
		
		if (bundle != null) {
			// A missing extra leaves _intentType null, which every check here treats like "add".
			_intentType = bundle.getString("diary_intent_key", null);
			_id = bundle.getLong("_id", -1);
		}
		
		setContentView(R.layout.diary_entry_fragment_activity);
		
		// On recreation the fragment manager restores the fragment, with its arguments.
		if (savedInstanceState == null) {
			DiaryEntryFragment fragment = new DiaryEntryFragment();
			// The bundle may be null, and the fragment then gets no arguments.
			fragment.setArguments(bundle);
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_frame, fragment).commit();
		}
		
		// Must follow reading the extras, since the title depends on _intentType.
		setupActionBar();
	}
	
	private void setupActionBar() {
		
		ActionBar ab = getActionBar();
		
		if ("view".equals(_intentType)) {
			ab.setTitle(R.string.diary);
		} else if ("edit".equals(_intentType)) {
			ab.setTitle(R.string.edit_entry);
		} else {
			ab.setTitle(R.string.new_entry);
		}
		
		ab.setDisplayHomeAsUpEnabled(true);
	}
	
	/**
	 * Asks the same question as the diary list's delete item. The screen closes only after the
	 * row is deleted.
	 */
	private void displayDeleteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle(_context.getString(R.string.delete));
		builder.setMessage(_context.getString(R.string.confirm_delete_entry));
		builder.setPositiveButton(R.string.delete,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						
						// When deleteValue returns false the screen stays open on the entry.
						if (DiaryCommon.deleteValue(_context, _id)) {
							finish();
						}
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,
							final int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
}
