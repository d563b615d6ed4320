package com.zalvador.trial.alarm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.jeremyfeinstein.jazzyviewpager.JazzyViewPager;
import com.zalvador.trial.R;
import com.zalvador.trial.common.Constants;
import com.zalvador.trial.log.Log;
import com.zalvador.trial.reminders.Reminder;
import com.zalvador.trial.timers.Timer;

import java.util.ArrayList;

/**
 * Pager that owns the list of alarms shown full screen. Its context must be an
 * AlarmFragmentActivity, or the constructor's cast throws ClassCastException.
 */
public class AlarmViewPager extends JazzyViewPager {
	
	// Members
	private boolean _debug = false;
	
	private Context _context = null;
	private AlarmFragmentActivity _alarmFragmentActivity = null;
	
	private ArrayList<Alarm> _alarms = null;
	
	/**
	 * Constructor.
	 * @param context
	 */
	public AlarmViewPager(Context context) {
		super(context);
		
		_alarms = new ArrayList<Alarm>();
		
		_debug = Log.getDebug(context);
		_context = context;
		_alarmFragmentActivity = (AlarmFragmentActivity)context;
		
		// Set the current page to load off screen (in order to animate one
		// page next or previous without the display popping when it loads
		// the new pages
		setOffscreenPageLimit(2);
		
		// Add margin between pages
		setPageMargin(80);
		
		setLongClickable(true);
	}

	/**
	 * Constructor.
	 * @param context
	 */
	public AlarmViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		_alarms = new ArrayList<Alarm>();
		
		_context = context;
		_debug = Log.getDebug(_context);
		_alarmFragmentActivity = (AlarmFragmentActivity)context;
		
		// Set the current page to load off screen (in order to animate one
		// page next or previous without the display popping when it loads
		// the new pages
		setOffscreenPageLimit(2);
		
		// Add margin between pages
		setPageMargin(80);
		
		setLongClickable(true);
	}
	
	/**
	 * Adds the passed in alarm to the notification view pager.
	 * @param alarm The new alarm to add to the view pager
	 * @return Whether the alarm was added without an error
	 */
	public synchronized boolean addAlarm(Alarm alarm) {
		
		boolean success = false;
		
		try {
			if (_debug) Log.v(_context, "AlarmViewPager.addAlarm() Alarm Type: " + alarm.getAlarmType());

			// Newest first. notifyDataSetChanged must follow any change to the list, or the pager
			// sees a stale count.
			_alarms.add(0, alarm);
			
			getAdapter().notifyDataSetChanged();
			
			success = true;
		}
		catch (Exception ex) {
			Log.e(_context, "AlarmViewPager.addNotification() ERROR: " + ex.toString());
		}
		
		return success;
	}
	
	/**
	 * Removes the currently active alarm.
	 */
	public synchronized void removeActiveAlarm() {
		try {
			Alarm alarm = getActiveAlarm();
			
			if (alarm == null) {
				Log.e(_context, "AlarmViewPager.removeActiveAlarm() Active alarm is null. Exiting...");
			}
			else {
				// Removes by current position, which matches the active alarm only while list
				// order and pager position agree.
				removeAlarm(getCurrentItem());
			}
		}
		catch (Exception ex) {
			Log.e(_context, "AlarmViewPager.removeActiveAlarm() ERROR: " + ex.toString());
		}
	}
	
	/**
	 * Dismisses all alarms in the notification view pager.
	 */
	public synchronized void dismissAllAlarms() {
		
		try {
			if (_alarms != null) {
				
				int totalAlarms = _alarms.size();
				
				for (int i = 0; i < totalAlarms; i++) {
					
					Alarm alarm = getAlarm(i);
					
					// Deactivate the alarm; recurring reminders stay active
					if (alarm.getAlarmType() == Constants.ALARM_TYPE_TIMER) {
						Timer timer = (Timer)alarm;
						timer.setAlarmActive(false);
					}
					else {
						Reminder reminder = (Reminder)(alarm);
						reminder.setAlarmActive(false);
						
						if (reminder.getRecurring()) {
							reminder.setAlarmActive(true);
						}
					}
				}
				
				// Cancel the alarm notification
				AlarmCommon.cancelAlarm(_context, Constants.ALARM_NOTIFICATION_ID);
				
				// Finishes the activity from inside the loop owner; when called from the task,
				// onPostExecute finishes it again.
				_alarmFragmentActivity.finishActivity();
			}
			else {
				Log.e(_context, "AlarmViewPager.dismissAllAlarms() Alarms array is null. Exiting...");
			}
		}
		catch (Exception ex) {
			Log.e(_context, "AlarmViewPager.dismissAllAlarms() ERROR: " + ex.toString());
		}
	}
	
	/**
	 * Gets the total number of alarm in the notification view pager.
	 * @return The total number of alarms available in the notification
	 * 		   view pager
	 */
	public synchronized int getTotalAlarms() {
		
		int totalAlarms = 0;
		
		if (_alarms == null) {
			Log.e(_context, "AlarmViewPager.getTotalAlarms() Alarms array is null. Exiting...");
		}
		else {
			totalAlarms = _alarms.size();
		}
		
		return totalAlarms;
	}
	
	/**
	 * Gets the currently used alarm in the notification view pager.
	 * @return The currently active alarm in the view pager.
	 */
	public synchronized Alarm getActiveAlarm() {

		Alarm alarm = null;
		
		try {
			if (_alarms == null) {
				Log.e(_context, "AlarmViewPager.getActiveAlarm() Alarms array is null. Exiting...");
			}
			else {
				
				int totalAlarms = _alarms.size();
				
				if (totalAlarms > 0) {
					// An index past the end throws inside the try and returns null.
					alarm = _alarms.get(getCurrentItem());
				}
			}
		}
		catch (Exception ex) {
			Log.e(_context, "AlarmViewPager.getActiveAlarm() ERROR: " + ex.toString());
		}
		
		return alarm;
	}
	
	/**
	 * Gets the total number of items in the view pager. 
	 * @return The total number of items in the view pager
	 */
	public int getCount() {
		// Not synchronized; it relies on getTotalAlarms taking the lock.
		int count = 0;
		
		try {
			count = getTotalAlarms();
		}
		catch (Exception ex) {
			Log.e(_context, "AlarmViewPager.getCount() ERROR: " + ex.toString());
		}

		return count;
	}
	
	/**
	 * Gets the alarm from the notification view pager corresponding to the index.
	 * @param index Index of the alarm to return
	 * @return The alarm corresponding to the specified index
	 */
	public synchronized Alarm getAlarm(int index) {

		Alarm alarm = null;
		
		try {
			if (_alarms == null) {
				Log.e(_context, "AlarmViewPager.getAlarm() Alarms array is null. Exiting...");
			}
			else {
				int totalAlarms = _alarms.size();
				
				// Only the upper bound is checked. A negative index throws
				// IndexOutOfBoundsException, which is caught, so null is returned.
				if (index < totalAlarms) {				
					alarm = _alarms.get(index);
				}
			}
		}
		catch (Exception ex) {
			Log.e(_context, "AlarmViewPager.getAlarm() ERROR: " + ex.toString());
		}
		
		return alarm;
	}
	
	/**
	 * Gets the list of alarms for this adapter.
	 * @return The array list of alarms for this adapter
	 */
	public ArrayList<Alarm> getAlarms() {
		// Returns the live list, not a copy; changes through it bypass the lock and the adapter.
		return _alarms;
	}
	
    /**
     * Sets the current item (showing the next one).
     */
    public void showNext() {
    	// Moving past either end is clamped by ViewPager.
    	setCurrentItem(getCurrentItem() + 1, true);
    }
    
    /**
     * Sets the current item (showing the previous one).
     */
    public void showPrevious() {
    	setCurrentItem(getCurrentItem() - 1, true);
    }
    
    /**
     * Removes the alarm in the view pager corresponding to the passed in index,
     * and updates the view pager accordingly.
     * @param index Index of the alarm to remove from the view pager
     */
    private synchronized void removeAlarm(final int index) {
    	
    	try {
			final Alarm alarm = getAlarm(index);
			
			if (alarm == null) {
				Log.e(_context, "AlarmViewPager.removeAlarm() Alarm is null. Exiting...");
			}
			else {

		        Animation animation = AnimationUtils.loadAnimation(_context, R.anim.shrink_fade_out_center);
		        
		        animation.setAnimationListener(new Animation.AnimationListener() {

		            @Override
		            public void onAnimationStart(Animation animation) {
		            	// Do nothing
		            }

		            @Override
		            public void onAnimationEnd(Animation animation) {

		            	// The list is changed only after the shrink animation ends, on the UI
		            	// thread and under the lock. The alarm captured when removal started is
		            	// removed, wherever alarms added meanwhile have moved it.
		            	synchronized (AlarmViewPager.this) {
		            		_alarms.remove(alarm);
		            	}

		        		// The adapter is notified even of an empty list: a pager accepts zero
		        		// pages, not an unannounced change. An empty list then closes the screen.
		    			getAdapter().notifyDataSetChanged();
		        		if (_alarms.size() == 0) {
		        			_alarmFragmentActivity.finishActivity();
		        		}
		            }

		            @Override
		            public void onAnimationRepeat(Animation animation) {
		            	// Do nothing
		            }
		        });
		        
				startAnimation(animation);
			}
    	}
    	catch (Exception ex) {
			Log.e(_context, "AlarmViewPager.removeAlarm() ERROR: " + ex.toString());
    	}
    }
}
