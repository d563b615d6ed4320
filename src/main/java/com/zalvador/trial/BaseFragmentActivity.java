package com.zalvador.trial;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.zalvador.trial.alarm.AlarmFragmentActivity;
import com.zalvador.trial.children.Child;
import com.zalvador.trial.children.ChildrenCommon;
import com.zalvador.trial.common.Common;
import com.zalvador.trial.common.Constants;
import com.zalvador.trial.diary.DiaryEntryFragmentActivity;
import com.zalvador.trial.log.Log;
import com.zalvador.trial.menu.LeftMenuListFragment;
import com.zalvador.trial.reminders.ReminderFragmentActivity;
import com.zalvador.trial.services.OnFirstRunService;
import com.zalvador.trial.services.WakefulIntentService;

//------------------------------------------------------------------------------------
//BaseFragmentActivity - used to connect all the fragments together
//All left menu choices fragment combinations run within BaseFragmentActivity.
//LeftMenuListFragment handles the left menu choices; this Activity then handles
//the creation of each of the Content Fragments.
//------------------------------------------------------------------------------------
public class BaseFragmentActivity extends SlidingFragmentActivity implements ActionBar.OnNavigationListener {
    
    //Action Bar menu items
    private static final int MENU_ITEM_ADD_REMINDER = R.id.add_reminder;
    private static final int MENU_ITEM_LOCK_MENU = R.id.lock_menu;
    private static final int MENU_ITEM_NEW_ENTRY = R.id.new_entry;
    private static final int MENU_ITEM_SETTINGS = R.id.settings;
    private static final int MENU_ITEM_SHARE = R.id.share;
    private static final int MENU_ITEM_UNLOCK_MENU = R.id.unlock_menu;
    
    /**
     * Holds this activity itself, so dialogs and intents built from it are tied to the activity.
     */
    private Context _context = null;
	private SharedPreferences _preferences = null;
	private View _leftMenuLayout = null;
	/**
	 * Stays -1 until onCreate picks a fragment, which it always does before setContentFragment
	 * runs.
	 */
	private int _fragmentId = -1;
	private Fragment _contentFragment = null;
	private Menu _actionBarMenu = null;
    private Child[] _childrenArray = null;
    /**
     * Stays -1 while there are no children; setupChildrenData sets it to the first child's id
     * otherwise.
     */
    private long _childId = -1;
    /**
     * Counts back presses for the press-twice-to-exit rule; any other user action resets it to 0.
     */
    private int _backPressedCount = 0;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		_context = this;
		_preferences = PreferenceManager.getDefaultSharedPreferences(_context);
		
		//Set the main activity content from activity_frame.xml
		setContentView(R.layout.activity_frame);
		
		//Gets the list of children ready to use within class.  This is used for the Action Bar spinner.
        setupChildrenData();        
        
		//The SlidingMenu in used for the left menu on phones.  Tablets show a fixed left menu.
		SlidingMenu sm = getSlidingMenu();

		//Check to see if the left menu layout is used.
		//This is a Tablet -OR- Rotated Phone (large screen with left menu)
		_leftMenuLayout = findViewById(R.id.menu_frame);
		// The presence of menu_frame in the inflated layout decides phone versus large-screen
		// behaviour for the whole activity.
		if(_leftMenuLayout == null) {  //This is a Phone with no left menu frame.
			//the menu frame is in this phones stack.
			setBehindContentView(R.layout.menu_frame);
			sm.setMode(SlidingMenu.LEFT);
			sm.setFadeEnabled(true);
			sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			setSlidingActionBarEnabled(true);
		}
		else {  //This is a Tablet -OR- Rotated Phone (large screen with left menu)
			//Tablet's left menu and content are displayed together
			View tabletLeftMenuLayout = new View(this);
			// SlidingFragmentActivity needs a behind view even when the menu is fixed, so an empty
			// View fills that role and sliding is switched off.
			setBehindContentView(tabletLeftMenuLayout);
			getSlidingMenu().setSlidingEnabled(false);
			
			//menu does not respond to touch
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);

            //Set the background for the tablet left menu
			_leftMenuLayout.setBackgroundColor(_context.getResources().getColor(R.color.tablet_menu));
		}
		
		//Use the fragment requested by the launching Intent (launching AlarmFragmentActivity as well),
		//otherwise restore the stored fragment, or use the home screen option as default
		Intent intent = getIntent();
		if (savedInstanceState == null && intent != null) {
			Bundle intentBundle = intent.getExtras();
			if (intentBundle != null) {
				int fragmentId = intentBundle.getInt("main_app_fragment", -1);
				// Only a non-negative main_app_fragment extra is treated as an alarm launch; the
				// alarm extras are copied, with their own defaults, to AlarmFragmentActivity.
				if (fragmentId >= 0) {
					_fragmentId = fragmentId;
					_contentFragment = Common.getContentFragment(_context, fragmentId);
					
					//new Intent to go to AlarmFragmentActivity for putting bundle data into a DialogFragment
					Intent alarmIntent = new Intent(_context, AlarmFragmentActivity.class);
					// CLEAR_TOP stops a repeated alarm launch from stacking several
					// AlarmFragmentActivity instances.
					alarmIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					
					//Setup the bundle to be passed to the alarm fragment
					Bundle newBundle = new Bundle();
					newBundle.putBoolean("alarm_action_delete", intentBundle.getBoolean("alarm_action_delete", false));
					newBundle.putInt("alarm_type", intentBundle.getInt("alarm_type", -1));
					newBundle.putInt("timer_type", intentBundle.getInt("timer_type", -1));
					newBundle.putLong("child_id", intentBundle.getLong("child_id", -1));
					newBundle.putLong("reminder_id", intentBundle.getLong("reminder_id", -1));
					alarmIntent.putExtras(newBundle);
					
					//Launch AlarmFragmentActivity for final handling of the alarm
					startActivity(alarmIntent);
				}
			}
		}
		else if (savedInstanceState != null) {
			//Get the fragment id of the current content
			_fragmentId = savedInstanceState.getInt("contentFragmentId");

			//Get the current content fragment
			_contentFragment = getSupportFragmentManager().getFragment(savedInstanceState, "contentFragment");
		}
        // Covers a first start, an intent without a fragment id, and saved state that held no
        // fragment.
        if (_contentFragment == null) { 
            //Starting up as a new App.
        	//Use the default fragment on startup as set in the Options 
        	_fragmentId = Integer.parseInt(_preferences.getString("home_screen", String.valueOf(Constants.HOME_SCREEN_DEFAULT))); 
            
        	_contentFragment = Common.getContentFragment(_context, _fragmentId);
        }
		
		//Create our menu fragment
		FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
		// The left menu fragment goes into menu_frame, either in the phone's behind view or in the
		// large-screen layout.
		tx.replace(R.id.menu_frame, new LeftMenuListFragment());
		tx.commit();
		
		//customize the SlidingMenu
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// A scroll scale of 0 keeps the behind menu still while the content slides over it.
		sm.setBehindScrollScale(0.0f);
		sm.setFadeDegree(0.90f);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        
        //Reload the children in case their names were changed from the options
        setupChildrenData();
        
        //Check if there are no children.
        checkChildren();
        
        //Setup the Action Bar
        setupActionBar();
        
        //Set the content fragment, built anew for the picker's child so it shows the current data
        //This also hides and displays a couple things based on size
        setContentFragment(Common.getContentFragment(_context, _fragmentId), _fragmentId);
        
        //Check for first time running ZalvaDorPro since Install
        setupFirstRun();
	}
	
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        
		//AlarmFragmentActivity will do final handling of alarm requests.
        if(intent != null) {
	        Bundle bundle = intent.getExtras();
	        if(bundle != null) {
		        int fragmentId = bundle.getInt("main_app_fragment", -1);
				if(fragmentId >= 0) {
					_fragmentId = fragmentId;

			        //Set the content fragment to the one put into the Bundle.
					_contentFragment = Common.getContentFragment(_context, fragmentId); 
			        
					//Set the content fragment
					setContentFragment(_contentFragment, _fragmentId);
		            
		            //new Intent to go to AlarmFragmentActivity for putting bundle data into a DialogFragment
		    		Intent alarmIntent = new Intent(_context, AlarmFragmentActivity.class);
		    		alarmIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    		
		    		//Setup the bundle to be passed to the alarm fragment
		        	Bundle newBundle = new Bundle();
		        	newBundle.putBoolean("alarm_action_delete", bundle.getBoolean("alarm_action_delete", false));
		        	newBundle.putInt("alarm_type", bundle.getInt("alarm_type", -1));
		        	newBundle.putInt("timer_type", bundle.getInt("timer_type", -1));
		        	newBundle.putLong("child_id", bundle.getLong("child_id", -1));
		        	newBundle.putLong("reminder_id", bundle.getLong("reminder_id", -1));
		        	alarmIntent.putExtras(newBundle);
		            
		            //Launch AlarmFragmentActivity for final handling of the alarm
		            startActivity(alarmIntent);
				}
	        }
        }
        
		//Reset back press count
		_backPressedCount = 0;
    }
    
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState){
    	super.onRestoreInstanceState(savedInstanceState);
    	
    	// The spinner selection is put back only while list navigation is active.
    	if(savedInstanceState.containsKey("selected_navigation_item")) {
    		ActionBar actionBar = getActionBar();
            if (actionBar.getNavigationMode() == ActionBar.NAVIGATION_MODE_LIST) {
                actionBar.setSelectedNavigationItem(savedInstanceState.getInt("selected_navigation_item"));
            }
    	}
    	
		//Reset back press count
		_backPressedCount = 0;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        		
		//Save the current fragment so we can restore it on orientation change
		outState.putInt("contentFragmentId", _fragmentId);
		// putFragment needs a fragment that is attached to this manager.
		getSupportFragmentManager().putFragment(outState, "contentFragment", _contentFragment);
		
		//Save the action bar data
		outState.putInt("selected_navigation_item", getActionBar().getSelectedNavigationIndex());
    }
	
    //This is called before showing the menu and also before each subsequent showing of the menu.
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Only the charts fragment shows the lock and unlock items, and whichever one is visible
        // matches the current touch mode.
        switch(_fragmentId) {
	        case Constants.FRAGMENT_CHARTS:
            {
	        	MenuItem lockMenuMenuItem = menu.findItem(MENU_ITEM_LOCK_MENU);
	        	MenuItem unlockMenuMenuItem = menu.findItem(MENU_ITEM_UNLOCK_MENU);
				
				//Offer to lock the menu while it can be swiped in/out
				SlidingMenu sm = getSlidingMenu();
				if(sm.getTouchModeAbove() == SlidingMenu.TOUCHMODE_FULLSCREEN) { 
					lockMenuMenuItem.setVisible(true);
					unlockMenuMenuItem.setVisible(false);
				}
				else {
					lockMenuMenuItem.setVisible(false);
					unlockMenuMenuItem.setVisible(true);
				}
        	}
				break;
	        default:
	        	break;
        }
		return super.onPrepareOptionsMenu(menu);
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so setContentFragment can swap in the menu for each fragment later.
        _actionBarMenu = menu;
		getMenuInflater().inflate(_fragmentId == Constants.FRAGMENT_DIARY ? R.menu.diary_menu
				: _fragmentId == Constants.FRAGMENT_CHARTS ? R.menu.charts_menu
				: _fragmentId == Constants.FRAGMENT_REMINDERS ? R.menu.reminders_menu : R.menu.basic_menu, _actionBarMenu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // Items not handled here are passed to the superclass, and its result is returned.
        boolean returnValue = true;
        
		switch(item.getItemId()) {
			case android.R.id.home:     //Home button pressed
		        toggle();
				_backPressedCount = 0;
				break;
				
			case MENU_ITEM_SETTINGS:    //Settings item selected
				Common.launchPreferenceScreen(this);
				_backPressedCount = 0;
				break;
				
			case MENU_ITEM_SHARE:
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, _context.getString(R.string.share_title));
				sendIntent.putExtra(Intent.EXTRA_TEXT, _context.getString(R.string.share_description));
				startActivity(sendIntent);
				_backPressedCount = 0;
				break;
				
			case MENU_ITEM_LOCK_MENU:
				setLeftMenuLock(true);
				_backPressedCount = 0;
				break;
			
			case MENU_ITEM_UNLOCK_MENU:
				setLeftMenuLock(false);
				_backPressedCount = 0;
				break;
				
			case MENU_ITEM_NEW_ENTRY:
				Intent createEntryIntent = new Intent(_context, DiaryEntryFragmentActivity.class);
				createEntryIntent.putExtra("diary_intent_key", "add");
				startActivity(createEntryIntent);
				_backPressedCount = 0;
				break;
			
			case MENU_ITEM_ADD_REMINDER:
				startActivity(new Intent(_context, ReminderFragmentActivity.class));
				_backPressedCount = 0;
				break;
				
			default:
		        returnValue = super.onOptionsItemSelected(item);
				break;
		}
		
		return returnValue;
	}
	
    @Override
    public void onBackPressed() {
    	//exit the app when back is pressed twice
        if(_backPressedCount == 1) {
        	_backPressedCount = 0;
        	finish();
        }
        else {
        	Toast.makeText(_context, R.string.press_again_to_exit, Toast.LENGTH_SHORT).show();
        	_backPressedCount++;
        	//reset back press count after 10 seconds
        	new Handler().postDelayed(new Runnable() {@Override
                public void run() {_backPressedCount = 0;}}, 10000);
        }
    }

	public void setContentFragment(Fragment fragment, int fragmentId) {
		_contentFragment = fragment;
		_fragmentId = fragmentId;
		
		//Check to see if we have an ActionBarMenu for the fragment
		boolean useActionBarMenu = (_childrenArray == null) ? false : Common.hasActionBarMenu(_fragmentId);
		
        //Check whether to set the new fragments arguments or leave them as is
        if(useActionBarMenu) {
        	Bundle bundle = _contentFragment.getArguments();
        	if(bundle == null) {
        		bundle = new Bundle();
        	}
        	// This overwrites any child_id already in the fragment's arguments with the current
        	// one.
        	bundle.putLong("child_id", _childId);
        	
            //Set the Action Bar spinner child based on children array.
            getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
    		int childCount = _childrenArray.length;
            // Starts at index 1, so the first child's spinner position is never selected here.
            for(int i=1; i<childCount; i++) {
            	if(_childId == _childrenArray[i].getId()) {
    				getActionBar().setSelectedNavigationItem(i);
            		break;
            	}
            }
        	
			// Setting arguments on a fragment that is already added throws IllegalStateException.
			_contentFragment.setArguments(bundle);
        }
		
		//Set the content fragment
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, _contentFragment).commit();
        
        //Hide the Action Bar spinner if it's not needed
        if(_childrenArray != null) {
	        if(Common.hasActionBarMenu(_fragmentId)) {  
				getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
	        }
	        else {
				getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
	        }
        }
        else {
        	//No children, so no Action Bar spinner
			getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		}
        
        //Load the correct Menu for the new fragment
		if(_actionBarMenu != null) {
	        // Every case also unlocks the left menu, so each switch of fragment removes a lock set
	        // earlier.
	        switch(fragmentId) {
	        case Constants.FRAGMENT_SUMMARY:
				_actionBarMenu.clear();
				getMenuInflater().inflate(R.menu.basic_menu, _actionBarMenu);
				setLeftMenuLock(false);
	        	break;
	        case Constants.FRAGMENT_TIMERS:
	        	_actionBarMenu.clear();
				getMenuInflater().inflate(R.menu.basic_menu, _actionBarMenu);
				setLeftMenuLock(false);
	        	break;
	        case Constants.FRAGMENT_ACTIVITIES:
	        	_actionBarMenu.clear();
				getMenuInflater().inflate(R.menu.basic_menu, _actionBarMenu);
				setLeftMenuLock(false);
	        	break;
	        case Constants.FRAGMENT_DIARY:
	        	_actionBarMenu.clear();
				getMenuInflater().inflate(R.menu.diary_menu, _actionBarMenu);
				setLeftMenuLock(false);
	        	break;
	        case Constants.FRAGMENT_CHARTS:
	        	_actionBarMenu.clear();
				getMenuInflater().inflate(R.menu.charts_menu, _actionBarMenu);
				setLeftMenuLock(false);
	        	break;
	        case Constants.FRAGMENT_REMINDERS:
	        	_actionBarMenu.clear();
				getMenuInflater().inflate(R.menu.reminders_menu, _actionBarMenu);
				setLeftMenuLock(false);
	        	break;
	        case Constants.FRAGMENT_ABOUT:
	        	_actionBarMenu.clear();
				getMenuInflater().inflate(R.menu.basic_menu, _actionBarMenu);
				setLeftMenuLock(false);
	        	break;
        	default:
	        	_actionBarMenu.clear();
				getMenuInflater().inflate(R.menu.basic_menu, _actionBarMenu);
				setLeftMenuLock(false);
        		break;
	        }
		}
		
		// Only phones have a sliding menu to close; the 50 ms delay lets the fragment transaction
		// run first.
		if(_leftMenuLayout == null) {
			//Delay slightly after switching content before closing the menu.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					getSlidingMenu().showContent();
				}}, 50);
		}
		
		//Make sure we reset the press twice back button counter before pressing twice.
		_backPressedCount = 0;
	}
	
	public void closeLeftMenu() {
		getSlidingMenu().showContent();
		_backPressedCount = 0;
	}
	
	/**
	 * Locking only blocks touch; toggle() from the home button can still open the menu.
	 */
	public void setLeftMenuLock(boolean isLocked) {
		SlidingMenu sm = getSlidingMenu();
		if(isLocked) {  //the menu cannot be opened/closed by touch
			sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		}
		else {  //the main content can be dragged to open/close the menu
			sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		}
	}
	
	//---------------------------------------------------------
	//Handles the callback when the ActionBar spinner selection changes
	//---------------------------------------------------------
	@Override
	public boolean onNavigationItemSelected(int position, long id) {
		//Check to see if we have an ActionBarMenu for the fragment
		if(!Common.hasActionBarMenu(_fragmentId)) {
			_backPressedCount = 0;
			return true;
		}
		
		// Position indexes _childrenArray directly, since the adapter is built over that same
		// array.
		long childId = _childrenArray[position].getId();
		
		//Check to see if the ChildId has changed
		if(_childId != childId) {
			
			//Update the local ChildId
			_childId = childId;
			
			//Get the current fragment
			Fragment fragment = Common.getContentFragment(_context, _fragmentId);
			
	        //Set the new fragments arguments
        	Bundle bundle = new Bundle();
        	bundle.putLong("child_id", childId);
	        fragment.setArguments(bundle);
	        
			setContentFragment(fragment, _fragmentId);
		}
		
		//Make sure we reset the press twice back button counter before pressing twice.
		_backPressedCount = 0;
		
		return true;
	}
    
	private void setupActionBar() {
        //Setup Action Bar based on existence of a children in DB
        ActionBar actionBar = getActionBar();

        //Always show the Up / Home button
        actionBar.setDisplayHomeAsUpEnabled(true);
        
        if(_childrenArray != null) {
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
    		Context context = actionBar.getThemedContext();
    		ArrayAdapter<Child> arrayAdapter = new ArrayAdapter<Child>(context, android.R.layout.simple_spinner_item, android.R.id.text1, _childrenArray);
    		arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            
            actionBar.setListNavigationCallbacks(arrayAdapter, this);
    		
	        if(Common.hasActionBarMenu(_fragmentId)) {
				getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
	        }
	        else {
				getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
	        }
        }
        else {
        	actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        }
	}
	
	//-------------------------------------------------------------------------
	//Get all Children from the database and store them in the _childrenArray
	//-------------------------------------------------------------------------
	private void setupChildrenData() {
        //Get the children 
        _childrenArray = ChildrenCommon.getChildren(_context);
        
        //Set the starting child id.
        if(_childrenArray != null) {
        	// Assumes a non-null array has at least one element; an empty array would throw here.
        	_childId = _childrenArray[0].getId();
        }
	}
	
    //-------------------------------------------------------------------------
    //check if there are any children already created in the database
	//if there are none, offer to create a child
    //-------------------------------------------------------------------------
    private void checkChildren() {
    	// Shown on every resume until a child exists; Cancel only closes the dialog until the next
    	// resume.
    	if(!ChildrenCommon.hasAddedChildren(_context)) {
    		//Build a dialog
    		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(_context);
    		
			//Setup the icon, title, message, others, and buttons
			alertDialogBuilder
	    	.setIcon(android.R.drawable.ic_dialog_info)
	        .setTitle(R.string.missing_information)
	        .setMessage(R.string.missing_child_info_dialog_message)
	        .setCancelable(false)
	        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int id) {
	            	ChildrenCommon.addNewChild(_context);

	            	//Done, clean up
	            	dialog.dismiss();
	            }
	          })
	        .setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int id) {
	                dialog.cancel();
	         }
	       });
	 
			//Create the dialog
	    	AlertDialog alertDialog = alertDialogBuilder.create();
	 
			//Show the dialog
	    	alertDialog.show();
    	}
    }
    
    //----------------------------------------------------------------------------------------
    //First run processes are run once after install
    //----------------------------------------------------------------------------------------
    private void setupFirstRun() {
        try {
	    	// A missing key counts as not run yet, so the first-run work starts on the first
	    	// resume after install.
	    	boolean isFirstRun = _preferences.getBoolean("ZalvaDorPro_first_run", false);
	    	
	    	// The flag is committed before the service is sent, so a failure while sending is
	    	// logged and never retried.
	    	if(!isFirstRun) {
	            //Create new editor for the default shared preference
	            SharedPreferences.Editor preferenceEditor = PreferenceManager.getDefaultSharedPreferences(_context).edit();
	            
	            //Set first run to true
	            preferenceEditor.putBoolean("ZalvaDorPro_first_run", true);
	            
	            //Save it 
	            preferenceEditor.commit();
	            
	        	//Intent for the first run service
				Intent firstRunIntent = new Intent(_context, OnFirstRunService.class);

				//Handle the request
				WakefulIntentService.sendWakefulWork(_context, firstRunIntent);
	    	}
        }
		catch(Exception ex){
			// Any exception is only logged, so resume carries on without the first-run work.
			Log.e(_context, "PreferencesActivity.setupFirstRun() ERROR: " + ex.toString());
		}     
    }
}
