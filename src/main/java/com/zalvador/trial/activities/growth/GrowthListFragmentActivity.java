/*
 * Hosts the screen of growth measurements: it sets the layout, the title and the up button, and
 * handles the options menu. The new-measurement item opens GrowthFragmentActivity only when at
 * least one child exists; otherwise it shows a dialog that offers to add a child. Either button of
 * that dialog only closes the dialog, so this screen stays open.
 */
package com.zalvador.trial.activities.growth;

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
import com.zalvador.trial.children.ChildrenCommon;
import com.zalvador.trial.common.Common;

public class GrowthListFragmentActivity extends FragmentActivity {
	
	private static final int MENU_ITEM_SETTINGS = R.id.settings;
	private static final int MENU_ITEM_SHARE = R.id.share;
	private static final int MENU_ITEM_NEW_MEASUREMENT = R.id.new_measurement;
	
	/**
	 * Set to this activity in onCreate, before any menu or dialog handler uses it.
	 */
	private Context _context = null;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.growth_menu, menu);
		
		return true;
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean returnValue = true;
		
		// Handle where the user selects one of the menu items that was defined in the menu XML file in the res folder.
		switch (item.getItemId()) {
			
			// The up button only finishes this activity.
			case android.R.id.home:
				finish();
				break;
				
			case MENU_ITEM_SETTINGS:
				Common.launchPreferenceScreen(this);
				break;
				
			case MENU_ITEM_SHARE:
				Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, _context.getString(R.string.share_title));
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, _context.getString(R.string.share_description));
				startActivity(sharingIntent);
				break;
				
			case MENU_ITEM_NEW_MEASUREMENT:
				
				// Children are checked again on each tap, so a child added after this screen
				// opened is counted.
				if (ChildrenCommon.hasAddedChildren(_context) == false) {
					
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(_context);
					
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
												// After addNewChild is called the dialog closes, and
												// this screen stays open.
												dialog.dismiss();
											}
										  })
					.setNegativeButton(R.string.cancel,
					                   new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,int id) {
												dialog.cancel();
											}
										  });
			        
					AlertDialog alertDialog = alertDialogBuilder.create();
			        
					// show alertDialog
					alertDialog.show();
					
				} else {
					
					// No extras are added, so GrowthFragmentActivity gets no "_id", and its
					// fragment arguments hold only child_id, set to the first child's id.
					Intent addIntent = new Intent(_context, GrowthFragmentActivity.class);
					startActivity(addIntent);
					
				}
				
				break;
				
			default:
				returnValue = super.onOptionsItemSelected(item);
				break;
				
		}
		
		return returnValue;
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		_context = this;
		
		// The language is applied before the layout is inflated.
		Common.setApplicationLanguage(_context, this);
		
		setContentView(R.layout.growth_list_fragment_activity);
		
		setupActionBar();
		
	}
	
	private void setupActionBar() {
		
		ActionBar actionBar = getActionBar();
		
		actionBar.setTitle(R.string.growth_measurements);
		
		// The up button is enabled here; selecting it is handled in onOptionsItemSelected.
		actionBar.setDisplayHomeAsUpEnabled(true);
		
	}
	
}
