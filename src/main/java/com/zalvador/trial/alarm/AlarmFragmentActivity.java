package com.zalvador.trial.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.jeremyfeinstein.jazzyviewpager.JazzyViewPager;
import com.zalvador.trial.R;
import com.zalvador.trial.animations.DepthPageTransformer;
import com.zalvador.trial.animations.SimpleFadePageTransformer;
import com.zalvador.trial.animations.ZoomOutPageTransformer;
import com.zalvador.trial.common.Common;
import com.zalvador.trial.common.Constants;
import com.zalvador.trial.log.Log;
import com.zalvador.trial.receivers.ScreenManagementReceiver;
import com.zalvador.trial.reminders.Reminder;
import com.zalvador.trial.timers.Timer;
import com.zalvador.trial.wakelock.AppWakelock;

/**
 * An activity host which is positioned full screen when alarms are triggered.
 */
public class AlarmFragmentActivity extends FragmentActivity {
	
	// Members
	private Context _context = null;
	/**
	 * Read once in onCreate; until then verbose logging stays off.
	 */
	private boolean _debug = false;
	
	private AlarmViewPager _alarmViewPager = null;
	private AlarmViewPagerAdapter _alarmViewPagerAdapter = null;
	
	private SharedPreferences _preferences = null;
	
	/**
	 * Non-null only while a screen timeout is scheduled; cancelScreenTimeout clears it so it is
	 * never cancelled twice.
	 */
	private PendingIntent _screenTimeoutPendingIntent = null;
	
	/**
	 * Gets the view pager used for the alarms.
	 * @return The view pager
	 */
	public AlarmViewPager getAlarmViewPager() {
		return _alarmViewPager;
	}
	
	/**
	 * Gets the adapter used for the view pager
	 * @return The adapter for the view pager
	 */
	public AlarmViewPagerAdapter getAlarmViewPagerAdapter() {
		return _alarmViewPagerAdapter;
	}
	
	/**
	 * Called when the configuration of the device changes. For instance,
	 * when the device is switched between landscape and portrait view or
	 * the device is opened / closed if the device has a keyboard.
	 * 
	 * @param newConfig The configuration object reflecting the new configuration
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		if (_debug) Log.v(_context, "AlarmFragmentActivity.onConfigurationChanged()");
		
		// Set the layout size
		setLayoutProperties();
	}
	
	/**
	 * Sets the layout properties for items.
	 */
	private void setLayoutProperties() {
		setLayoutSize();
		
		// Forces a redraw after fragment sizes change, so a rotation is reflected at once.
		_alarmViewPager.invalidate();
	}
	
	/**
	 * Sets the layout size of fragments.
	 */
	public void setLayoutSize() {
		_alarmViewPagerAdapter.setFragmentsLayoutSize();
	}
	
	/**
	 * Sets an alarm to timeout the screen if the user
	 * doesn't manually dismiss the alarm.
	 */
	public void setScreenTimeoutAlarm() {
		if (_debug) Log.v(_context, "AlarmFragmentActivity.setScreenTimeoutAlarm()");
		
		// The preference is in seconds and stored as a string, defaulting to "300", which gives
		// 300 * 1000 = 300000 ms, five minutes from now. A non-numeric value throws
		// NumberFormatException here.
		long screenTimeoutMilliseconds = System.currentTimeMillis() + (Long.parseLong(_preferences.getString("screen_timeout", "300")) * 1000);
		
		// Set alarm
		AlarmManager alarmManager = (AlarmManager)_context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(_context, ScreenManagementReceiver.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 with no flags returns the same PendingIntent each time, so calling this
		// again replaces the earlier timeout rather than adding a second one.
		_screenTimeoutPendingIntent = PendingIntent.getBroadcast(_context, 0, intent, 0);
		
		// RTC_WAKEUP fires against wall-clock time even while the device sleeps.
		alarmManager.set(AlarmManager.RTC_WAKEUP, screenTimeoutMilliseconds, _screenTimeoutPendingIntent);
		
	}
	
	public void finishActivity() {
		if (_debug) Log.v(_context, "AlarmFragmentActivity.finishActivity()");
		
		// Cleanup runs before finish(). onDestroy runs it again; that is harmless because
		// cancelScreenTimeout does nothing once the intent is null.
		finishActivityTasks();
		finish();
	}
	
	public void dismissAllAlarms() {
		try {
			// Runs off the UI thread behind a progress dialog. Only failures to start the task are
			// caught here.
			new DismissAllAlarmsTask().execute();
		}
		catch (Exception ex) {
			Log.e(_context, "AlarmFragmentActivity.dismissAllAlarms() ERROR: " + ex.toString());
		}
	}
	
	/**
	 * Sets up the alarm window, shown over the lock screen, and loads
	 * the alarms passed in with the intent.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        _context = getApplicationContext();
        
        // Set debug flag
        _debug = Log.getDebug(_context);
        
        if (_debug) Log.v(_context, "AlarmFragmentActivity.onCreate()");
        
        // Get preferences
        _preferences = PreferenceManager.getDefaultSharedPreferences(_context);
        
        // Set application language
        Common.setApplicationLanguage(_context, this);
        
        // Get the data passed in from the alarm
        Bundle bundle = getIntent().getExtras();
        
        // Request that the activity be displayed without a title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // Added flags so the activity is shown over the lock screen
        Window window = getWindow();  
        // Together these flags let the alarm appear over the lock screen and dismiss the keyguard.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);  
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        // Set content view
        setContentView(R.layout.alarm_fragment_wrapper);
        
        // Get alarms and set up view pager
        setupViewPager();

        // Setup current alarm
        boolean hasAlarms = setupBundleAlarms(bundle);
        
        // A missing bundle or a failed parse finishes the activity before any timeout is
        // scheduled.
        if (!hasAlarms) {
        	finishActivity();
        }
        else {
            // Set screen timeout
            setScreenTimeoutAlarm();
        }
    }

    /**
     * Called when a new intent comes to an existing instance of this activity
     */
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	
    	if (_debug) Log.v(_context, "AlarmFragmentActivity.onNewIntent()");

		// Set the new intent
		setIntent(intent);
		
		Bundle bundle = intent.getExtras();
		// The return value is ignored here, so an empty or null bundle on a new intent leaves the
		// existing alarms on screen and only re-arms the timeout.
		setupBundleAlarms(bundle);
		
		// Set screen timeout
		setScreenTimeoutAlarm();

    }

    /**
     * Event for when the activity is about to be destroyed (closed).
     */
    @Override
    protected void onDestroy() {
    	if (_debug) Log.v(_context, "AlarmFragmentActivity.onDestroy()");
    	
    	finishActivityTasks();
    	
    	super.onDestroy();
    	
    }
    
    /**
     * Finishes tasks such as cancelling the screen timeout and clearing the wake lock.
     */
    private void finishActivityTasks() {
    	if (_debug) Log.v(_context, "AlarmFragmentActivity.finishActivityTasks()");
    	
    	// Cancel screen timeout
    	cancelScreenTimeout();
    	
    	// Clears wake lock on alarm activity finish
    	AppWakelock.clearWakeLock();
    }
    
    /**
     * Sets up the notification view pager with its corresponding adapter.
     */
    private void setupViewPager() {
    	
    	// Set view pager
        _alarmViewPager = (AlarmViewPager)findViewById(R.id.alarm_view_pager);
        
        // Set animation
		String animation = _preferences.getString("animation", "0");
		
		// "0" keeps the normal slide. "1" to "3" pick built-in transformers, and any other integer is
		// ignored. Non-integers must match a JazzyViewPager.TransitionEffect name exactly;
		// otherwise valueOf throws IllegalArgumentException out of onCreate.
		if (!animation.equals("0")) {
			if (isInt(animation)) {
				if (animation.equals("1")) {
					_alarmViewPager.setPageTransformer(true, new DepthPageTransformer());
				}
				else if (animation.equals("2")) {
					_alarmViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
				}
				else if (animation.equals("3")) {
					_alarmViewPager.setPageTransformer(true, new SimpleFadePageTransformer());
				}
			}
			else {
				// Look up the Jazzy effect by its name
				_alarmViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.valueOf(animation));
			}
		}
        
        // Set adapter for view pager
        _alarmViewPagerAdapter = new AlarmViewPagerAdapter(getSupportFragmentManager());
        // The adapter reads its count from the pager, so the pager must exist before this call.
        _alarmViewPager.setAdapter(_alarmViewPagerAdapter);
    }
    
    /**
     * Sets up the current alarm passed in from a bundle.
     * @param bundle The bundle passed in from the intent
     * @return Whether the bundle contained alarms
     */
    private boolean setupBundleAlarms(Bundle bundle) {
    	boolean success = false;
    	
    	try {
    		if (_debug) Log.v(_context, "AlarmFragmentActivity.setupBundleAlarms()");
    		
    		if (bundle == null) {
    			if (_debug) Log.w(_context, "AlarmFragmentActivity.setupBundleAlarms() Bundle is null. Exiting...");
    		}
    		else {
    			
	    		// Get delete alarm flag
	    		boolean deleteAlarm = bundle.getBoolean("alarm_action_delete", false);
	    		
	    		// Logged on every call, whether or not the delete flag is set.
	    		if (_debug) Log.i(_context, "AlarmFragmentActivity.setupBundleAlarms() Delete Alarm");
	    		
	    		if (deleteAlarm) {
	    			// Called directly on this thread, not through the async task. This path still
	    			// returns false, and onCreate then calls finishActivity a second time.
	    			_alarmViewPager.dismissAllAlarms();
	    			
	    			finishActivity();
	    		}
	    		else {
    		
		    		// Get the type of alarm
		    		int alarmType = bundle.getInt("alarm_type", -1);
		    		
		    		if (_debug) Log.i(_context, "AlarmFragmentActivity.setupBundleAlarms() Alarm Type: " + alarmType);
		    		
		    		// Exit if the alarm is invalid
		    		if (alarmType > -1) {
		    			
		    			// ALARM_TYPE_TIMER builds a Timer, which needs timer_type and child_id; any other
		    			// non-negative type is read as a Reminder id. Missing keys default to -1.
		    			if (alarmType == Constants.ALARM_TYPE_TIMER) {
		    				// Get the timer type
		    				int timerType = bundle.getInt("timer_type", -1);
		    				
		    				if (_debug) Log.i(_context, "AlarmFragmentActivity.setupBundleAlarms() Timer Type: " + timerType);
		    				
		    				// Get the child id
		    				long childId = bundle.getLong("child_id", -1);
		    				
		    				if (_debug) Log.i(_context, "AlarmFragmentActivity.setupBundleAlarms() Child Id: " + childId);
		    				
		    				Timer timer = new Timer(_context, timerType, childId);
		    				// New alarms are inserted at index 0, so the latest one becomes the
		    				// first page.
		    				_alarmViewPager.addAlarm(timer);
		    				
		    			}
		    			else {
			    			// Get the reminder id
				    		long reminderId = bundle.getLong("reminder_id", -1);
				    		
				    		if (_debug) Log.i(_context, "AlarmFragmentActivity.setupBundleAlarms() Reminder Id: " + reminderId);
		
		    				Reminder reminder = new Reminder(_context, reminderId);
		    				_alarmViewPager.addAlarm(reminder);
		    			}
		    		}
		    		else {
		    			
		    			// A negative or absent type adds nothing; the activity closes only if no
		    			// alarms are already showing.
		    			int totalAlarms = _alarmViewPager.getTotalAlarms();
		    			
		    			if (_debug) Log.i(_context, "AlarmFragmentActivity.setupBundleAlarms() Total Alarms: " + totalAlarms);
		    			
		    			if (totalAlarms == 0) {
		    				finishActivity();
		    			}
		    		}
		    		
		    		// Reached for every non-null bundle without the delete flag, even if no alarm
		    		// was added.
		    		success = true;
	    		}
    		}
    	}
    	catch (Exception ex) {
    		// Exceptions are logged, not rethrown, and leave success false.
    		Log.e(_context, "AlarmFragmentActivity.setupBundleAlarms() ERROR: " + ex.toString());
    	}
    	
    	return success;
    }
    
    /**
     * Cancels the screen timeout alarm and its pending intent.
     */
    private void cancelScreenTimeout() {
    	if (_screenTimeoutPendingIntent != null) {
			AlarmManager alarmManager = (AlarmManager)_context.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(_screenTimeoutPendingIntent);
			// Cancelling the PendingIntent as well keeps a stale copy from being fired later.
			_screenTimeoutPendingIntent.cancel();
			_screenTimeoutPendingIntent = null;
    	}
    }
    
    /**
     * Checks if string is of valid integer format.
     * @param str String value to check
     * @return Whether it is a valid integer
     */
    private boolean isInt(String str) {
    	boolean isInt = false;
    	
		try {
			// Accepts signed values such as "-1". Overflowing values are reported as not integers.
			Integer.parseInt(str);
			isInt = true;
	    } 
	    catch (NumberFormatException e) {
	        isInt = false;
	    }
		
		return isInt;
    }

	/**
	 * The view pager adapter that supplies the fragments to the alarm
	 * view pager.
	 */
	public class AlarmViewPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Constructor.
		 * @param fragmentManager The fragment manager to use to access the fragments
		 */
		public AlarmViewPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}
		
		/**
		 * Gets the total number of pages in the view pager.
		 */
		@Override
		public int getCount() {
			// The count comes from the pager's alarm list, which is the single source of truth.
			return _alarmViewPager.getCount();
		}

		/**
		 * Gets the fragment at the specified index in the view pager.
		 * @param Index Index of which fragment to get
		 */
		@Override
		public Fragment getItem(int index) {
			
			Alarm alarm = _alarmViewPager.getAlarm(index);
			
			// The same type rule as setupBundleAlarms. A null alarm here, from an index past the
			// end, throws a NullPointerException.
			if (alarm.getAlarmType() == Constants.ALARM_TYPE_TIMER) {
				return TimerAlarmFragment.newInstance(_context, (Timer)_alarmViewPager.getAlarm(index), index, _alarmViewPager.getTotalAlarms());
			}
			else {
				return ReminderAlarmFragment.newInstance(_context, (Reminder)_alarmViewPager.getAlarm(index), index, _alarmViewPager.getTotalAlarms());
			}
		}

		/**
		 * Gets the item position of the specified fragment (index in the view pager).
		 * <code>POSITION_UNCHANGED</code> if position was not interpreted; <code>POSITION_NONE</code> will forcefully
		 * trigger a call to a new instantiation of instantiateItem; Any other value
		 * is the new position of the object.
		 * 
		 * @param Object Fragment that may have been moved
		 */
		@Override
		public int getItemPosition(Object object)
		{
			// The list holds Alarm objects, so a fragment passed in is normally not found and gets
			// POSITION_NONE. That forces every page to be rebuilt after notifyDataSetChanged.
			int index = _alarmViewPager.getAlarms().indexOf(object);
			
			if (index < 0) {
				index = POSITION_NONE;
			}
			
			return index;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			
			Object object = super.instantiateItem(container, position);
			// Records the fragment for each position so the JazzyViewPager transition effects can
			// find its view.
			_alarmViewPager.setObjectForPosition(object, position);

			return object;
		}
		
		/**
		 * Sets the layout size of the fragments.
		 */
		public void setFragmentsLayoutSize() {
			// Iterate through the currently active fragments
			int count = mFragments.size();
			
			// mFragments holds null for positions that are not loaded; a loaded page is a timer
			// or a reminder page.
			for (int i = 0; i < count; i++)
			{
				Fragment fragment = mFragments.get(i);
				
				// Set the layout size
				if (fragment instanceof TimerAlarmFragment) {
					((TimerAlarmFragment)fragment).setLayoutSize();
				}
				else if (fragment instanceof ReminderAlarmFragment) {
					((ReminderAlarmFragment)fragment).setLayoutSize();
				}
			}
		}
	}
	
	private class DismissAllAlarmsTask extends AsyncTask<Void, Void, Boolean> {
		
		private ProgressDialog dialog;
		
		@Override
		protected void onPreExecute() {
			// Show progress dialog
            dialog = ProgressDialog.show(AlarmFragmentActivity.this, "", _context.getString(R.string.dismiss_all_loading_text), true);
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {

			// Runs on a background thread; the pager's methods are synchronized against concurrent
			// list changes.
			_alarmViewPager.dismissAllAlarms();
			
			return true;
		}
		
		/**
		 * The alarm notification is cancelled on the UI thread before the dialog closes and the
		 * activity finishes.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			
			// Cancel the alarm notification
			AlarmCommon.cancelAlarm(_context, Constants.ALARM_NOTIFICATION_ID);
			
			// Dismiss dialog
			dialog.dismiss();
			
			// Finish the activity
			finishActivity();
		}
	}
}
