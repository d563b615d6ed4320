/*
 * Hosts the daily activity list screen and its action bar menu. onCreate stores the context,
 * applies the app language, sets the layout and configures the action bar. onOptionsItemSelected
 * then handles up navigation, sharing, settings and adding an entry. Adding an entry first checks
 * whether any child has been added: without one it asks the user to add a child, and with one it
 * shows a chooser that opens the diaper, feeding or sleep screen.
 */
package com.zalvador.trial.activities.daily;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;

import com.zalvador.trial.R;
import com.zalvador.trial.children.ChildrenCommon;
import com.zalvador.trial.common.Common;

/**
 * <code>FragmentActivity</code> that contains a <code>ListView</code>
 * which displays information stored in the Content Provider
 */
public class DailyActivityListFragmentActivity extends FragmentActivity {
	/**
	 * Menu item ids are copied from R.id so they can be used as switch case labels.
	 */
	private static final int MENU_ITEM_NEW_ACTIVITY = R.id.new_activity;
    private static final int MENU_ITEM_SETTINGS = R.id.settings;
    private static final int MENU_ITEM_SHARE = R.id.share;
    /**
     * Set in onCreate; the menu handlers and dialog callbacks use it, so they rely on onCreate
     * having run first.
     */
    private Context _context = null;
     
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.daily_activity_menu, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }
 
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
    	boolean result = false;
    	
    	switch(menuItem.getItemId()) {
    		// The up arrow enabled in setupActionBar arrives here, and it only finishes this
    		// screen.
    		case android.R.id.home:
    			finish();
    			result = true;
                break;
    		case MENU_ITEM_SHARE: {
    			// A plain text send intent carrying the share title as subject and the share
    			// description as body, handed to any app that accepts it.
    			Intent sendIntent = new Intent(Intent.ACTION_SEND);
    			sendIntent.setType("text/plain");
    			sendIntent.putExtra(Intent.EXTRA_SUBJECT, _context.getString(R.string.share_title));
    			sendIntent.putExtra(Intent.EXTRA_TEXT, _context.getString(R.string.share_description));
    			startActivity(sendIntent);
    			result = true;
                break;
    		}
    		case MENU_ITEM_SETTINGS: {
    			Common.launchPreferenceScreen(this);
    			result = true;
    			break;
    		}
    		case MENU_ITEM_NEW_ACTIVITY: {
    			// If Children have not been added, 
        		// open the Children activity so the user
        		// can add Children
            	if(!ChildrenCommon.hasAddedChildren(_context)) {	
            		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(_context);
            		// The dialog is not cancelable, so the user must press OK or Cancel; OK goes
            		// to adding a child, and neither button opens an entry screen.
            		alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_info)
		    				   		  .setTitle(R.string.child_required)
                                      .setMessage(R.string.child_required_dialog_message)
                                      .setCancelable(false)
                                      .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                		  public void onClick(DialogInterface dialog,int id) {
                                			  ChildrenCommon.addNewChild(_context);
                                			  dialog.dismiss();
                                		  }
                                      })
                                      .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                  	   	public void onClick(DialogInterface dialog,int id) {
                                  	   		dialog.cancel();
                                  	   	}});
            	    AlertDialog alertDialog = alertDialogBuilder.create();
            	    alertDialog.show();
            	    // result is set to true and the switch is left here, so the chooser below is
            	    // never built in this case.
            	    result = true;
            		break;
            	}
            	
            	final AlertDialog.Builder builder = new AlertDialog.Builder(_context);
           	 	builder.setTitle(R.string.select_activity);
           	 	
           	 	// The three labels are added in a fixed order, but the click handler matches the
           	 	// chosen row by its text, not by its index.
           	 	final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(_context, android.R.layout.select_dialog_singlechoice); 
				arrayAdapter.add(_context.getString(R.string.diaper));
				arrayAdapter.add(_context.getString(R.string.feeding));
				arrayAdapter.add(_context.getString(R.string.sleep));
				
				builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener(){
				   	public void onClick(DialogInterface dialog, int which) {
				   		final String listItem = arrayAdapter.getItem(which);
				   		
				   		// The chosen row's text is compared with each localized string in turn; if
				   		// two of them were equal, the first branch would win.
				   		if(listItem.equals(_context.getString(R.string.diaper))) {
				   			Intent intent = new Intent(_context, DiaperFragmentActivity.class);
				   			startActivity(intent);
				   		} else if(listItem.equals(_context.getString(R.string.feeding))) {
				   			Intent intent = new Intent(_context, FeedingFragmentActivity.class);
				   			startActivity(intent);
				   		} else if(listItem.equals(_context.getString(R.string.sleep))) {
				   			Intent intent = new Intent(_context, SleepFragmentActivity.class);
				   			startActivity(intent);
				   		}
				   		
				   		dialog.dismiss();
				   	}
				});
				
				AlertDialog alertDialog = builder.create();
            	alertDialog.show();
            	result = true;
    			break;
    		}
    		default: {
    			// Other ids go to the framework's handling, and its result is returned.
    			result = super.onOptionsItemSelected(menuItem);
    		}
    	}
        
    	return result;
    } // END: public boolean onOptionsItemSelected(MenuItem menuItem)
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _context = this;
    	// Runs before setContentView, so any language setting it applies is in place when the
    	// layout is inflated.
    	Common.setApplicationLanguage(_context, this);
    	
        // Set the layout
        setContentView(R.layout.daily_activity_list_fragment_activity);
        setupActionBar();
    }
    
    private void setupActionBar() {
		ActionBar mActionBar = getActionBar();
		
		// Sets the screen title and shows the up arrow, which onOptionsItemSelected handles as
		// android.R.id.home.
		mActionBar.setTitle(R.string.daily_activity);
		mActionBar.setDisplayHomeAsUpEnabled(true);
	}
}
