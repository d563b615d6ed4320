/*
 * Shows one reminder alarm as a page inside the alarm pager of AlarmFragmentActivity and raises
 * the alarm notification for it. newInstance stores the reminder id, page position and page total
 * as arguments; onCreateView copies them into fields, and onActivityCreated then loads the
 * Reminder, fills the views and posts the notification, so those two callbacks must run in that
 * order. Dismiss and View both cancel this alarm before removing it from the pager, and View then
 * opens the reminders screen. A long press on Dismiss asks for confirmation and hands a
 * dismiss-all request to the parent activity.
 */
package com.zalvador.trial.alarm;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvador.trial.BaseFragmentActivity;
import com.zalvador.trial.R;
import com.zalvador.trial.common.Common;
import com.zalvador.trial.common.Constants;
import com.zalvador.trial.log.Log;
import com.zalvador.trial.reminders.Reminder;

import java.util.ArrayList;

public class ReminderAlarmFragment extends Fragment {
	//==========================================================================================
	// Class Global Variables
	//==========================================================================================
	private Context						_context					= null;
	/**
	 * Read from the log settings once the activity exists; until then verbose logging is off.
	 */
	private boolean						_debug						= false;
		
	/**
	 * Set in onActivityCreated by casting getActivity(), so hosting this fragment in any other
	 * activity type throws a ClassCastException there.
	 */
	private AlarmFragmentActivity		_parentActivity				= null;
	/**
	 * Chooses between the pre- and post-API-16 calls for backgrounds and for building the
	 * notification; stays 0 until onActivityCreated runs.
	 */
	private int							_apiLevel					= 0;
			
	//--------------------------------------------
	// Layout items
	//--------------------------------------------
	private View						_view						= null;
	/**
	 * The dialog-style window whose background, width and gravity are changed here; null until
	 * initLayoutItems runs, so the public layout setters must not be called before that.
	 */
	private LinearLayout				_alarmWindowLinearLayout	= null;
	
	private TextView					_alarmCountTextView			= null;
	private TextView					_alarmSetTextView			= null;
	private Button						_dismissButton				= null;
	private Button						_viewButton					= null;

	/**
	 * Zero-based page index, shown to the user plus one.
	 */
	private int							_position					= 0; 
	/**
	 * Page count when this fragment was created; startAlarm asks the pager again instead of
	 * trusting this value.
	 */
	private int							_totalAlarms				= 0; 

	/**
	 * Stays -1 until onCreateView reads the argument, and onActivityCreated loads the Reminder
	 * with it.
	 */
	private long						_reminderId					= -1;
	/**
	 * Supplies every displayed field and the sound and vibrate settings of the notification.
	 */
	private Reminder					_reminder					= null; 
	
	private TextView					_alarmTimeTextView			= null;
	private TextView					_alarmTitleTextView			= null;
	private TextView					_alarmDescriptionTextView	= null;
	
	//==========================================================================================
	// newInstance()
	//==========================================================================================
	public static ReminderAlarmFragment newInstance(Context context, Reminder reminder, int position, int totalAlarms) {
		// A null reminder throws a NullPointerException at getId(); it is logged through the given
		// context and the method returns null, so callers must handle a null fragment.
		try {
			//--------------------------------------------
	        // Create a new instance of ReminderAlarmFragment.
	        //--------------------------------------------
			ReminderAlarmFragment reminderAlarmFragment = new ReminderAlarmFragment();
	        
	        //--------------------------------------------
	        // Supply position input as an argument.
	        //--------------------------------------------
	        Bundle args = new Bundle();
	        // Only the id is stored, not the Reminder, so the reminder is reloaded from that id
	        // when the views are built.
	        args.putLong("reminder_id", reminder.getId());
	        args.putInt("position", position);
	        args.putInt("totalAlarms", totalAlarms);
	        reminderAlarmFragment.setArguments(args);

	        return reminderAlarmFragment;
		} catch (Exception e) {
			Log.e(context, "ReminderAlarmFragment.newInstance() ERROR: " + e.toString());
	    }	
		return null;
	} // newInstance()
	
	//==========================================================================================
	// onCreateView()
	//==========================================================================================
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//--------------------------------------------
		// Inflate the layout for this fragment
		//--------------------------------------------
		_view = inflater.inflate(R.layout.reminder_alarm_fragment, null);

		//--------------------------------------------
		// Get position of this alarm from the arguments bundle.
		//--------------------------------------------
        Bundle arguments = getArguments();
        // getArguments() returns null for a fragment not built through newInstance, which would
        // throw here.
        _position = arguments.getInt("position");
        _totalAlarms = arguments.getInt("totalAlarms");
        _reminderId = arguments.getLong("reminder_id");
        
        // The views are only inflated here; finding them and filling them waits for
        // onActivityCreated, which needs the host activity as context.
        return _view;
	} // onCreateView()
	
	//==========================================================================================
	// onActivityCreated()
	//==========================================================================================
	@Override
	public void onActivityCreated(Bundle savedInstanceState) { 
		// Each step below depends on the one before: the context is needed to load the Reminder,
		// the Reminder is needed to fill the layout, and startAlarm uses the Reminder and the API
		// level.
		super.onActivityCreated(savedInstanceState);

		//--------------------------------------------
		// Get the activity context
		//--------------------------------------------
		// NOTE: getActivity() returns the AlarmFragmentActivity object this
		//       ReminderAlarmFragment is attached to.
		//--------------------------------------------
		_apiLevel = Common.getDeviceAPILevel();
		// The same activity object serves as context for loading resources, for dialogs and for
		// logging.
		_parentActivity = (AlarmFragmentActivity)getActivity();
		_context = _parentActivity;
		// Every later debug log call depends on this flag.
		_debug = Log.getDebug(_context);
		if (_debug) Log.v(_context, "ReminderAlarmFragment.onActivityCreated()");

		//--------------------------------------------
		// Set language
		//--------------------------------------------
		Common.setApplicationLanguage(_context, _parentActivity);

		//--------------------------------------------
		// Get Reminder for this alarm
		//--------------------------------------------
		_reminder = new Reminder(_context, _reminderId);
		
		//--------------------------------------------
		// Keep reference to Header items and populate
		//--------------------------------------------
		initHeaderViews();
			
		//--------------------------------------------
		// Keep reference to layout items
		//--------------------------------------------
		initLayoutItems();

		//--------------------------------------------
		// Start Alarm
		//--------------------------------------------
		startAlarm();
	} // onActivityCreated()

	//==========================================================================================
	// setLayoutSize()
	//==========================================================================================
	public void setLayoutSize() {
		// Does nothing unless exactly two values come back; only the first one, the width, ends up
		// being applied.
		int widthHeight[] = Common.getDesiredLayoutSize(_context);
		if (widthHeight != null && widthHeight.length == 2)
			setLayoutSize(widthHeight[0], widthHeight[1]);
	} // setLayoutSize()

	//==========================================================================================
	// setLayoutPosition()
	//==========================================================================================
	public void setLayoutPosition() {
		// The private overload also adds horizontal centring, so the window ends up centred both
		// ways.
		setLayoutPosition(Gravity.CENTER_VERTICAL);
	} // setLayoutPosition()

	//==========================================================================================
	// cancelAlarm()
	//==========================================================================================
	public void cancelAlarm() {
		//--------------------------------------------
		// Deactivate alarm
		//--------------------------------------------
		_reminder.setAlarmActive(false);
		
		//--------------------------------------------
		// If reminder is recurring, ensure Reminders alarm is active.
		//--------------------------------------------
		if (_reminder.getRecurring())
			_reminder.setAlarmActive(true);

		//--------------------------------------------
		// Are we dismissing the last alarm?
		//--------------------------------------------
		AlarmFragmentActivity alarmFragmentActivity = (AlarmFragmentActivity)getActivity();
		// The pager still counts the alarm being dismissed here, so a total of 1 means this is the
		// last one, and only then is the shared alarm notification cancelled.
		if (alarmFragmentActivity.getAlarmViewPager().getTotalAlarms() == 1) {
			//--------------------------------------------
			// Cancel Alarms
			//--------------------------------------------
			AlarmCommon.cancelAlarm(_context, Constants.ALARM_NOTIFICATION_ID);
		}
	} // cancelAlarm()
	
	//=======================================================================================
	// P R I V A T E    M E T H O D S
	//=======================================================================================
	
	//==========================================================================================
	// initHeaderViews()
	//==========================================================================================
	private void initHeaderViews() {
		//--------------------------------------------
		// Keep reference to Header items
		//--------------------------------------------
		TextView headerTextView = (TextView)_view.findViewById(R.id.header_text_view);
		// The header is styled in code with the platform holo blue rather than through the layout
		// file.
		headerTextView.setTextColor(getResources().getColor(android.R.color.holo_blue_dark));

		ImageView headerDividerImageView = (ImageView)_view.findViewById(R.id.header_divider);
		// A plain colour resource used as the image paints the divider as a solid holo blue bar.
		headerDividerImageView.setImageResource(android.R.color.holo_blue_dark);
	} // initHeaderViews()

	//==========================================================================================
	// initLayoutItems()
	//==========================================================================================
	@SuppressLint("NewApi")
	private void initLayoutItems() {
		//--------------------------------------------
		// Keep reference to layout items
		//--------------------------------------------
		_alarmWindowLinearLayout = (LinearLayout)_view.findViewById(R.id.alarm_linear_layout);
		// setBackground exists only from API 16, so older devices use the older
		// setBackgroundDrawable; the lint suppression on this method covers the newer call.
		if (_apiLevel < 16) {
			_alarmWindowLinearLayout.setBackgroundDrawable(_context.getResources().getDrawable(android.R.drawable.dialog_holo_dark_frame));
		} else {
			_alarmWindowLinearLayout.setBackground(_context.getResources().getDrawable(android.R.drawable.dialog_holo_dark_frame));
		}
		
		_alarmCountTextView = (TextView)_view.findViewById(R.id.alarm_count_text_view);
		// The counter shares the holo blue of the header.
		_alarmCountTextView.setTextColor(getResources().getColor(android.R.color.holo_blue_dark));
		// A single alarm hides the counter entirely; otherwise position 0 of 3 shows as "1/3".
		if (_totalAlarms == 1) {
			_alarmCountTextView.setVisibility(View.GONE);
		} else {
			_alarmCountTextView.setVisibility(View.VISIBLE);
			_alarmCountTextView.setText(String.valueOf(_position + 1) + "/" + String.valueOf(_totalAlarms));
		}
		
		_alarmSetTextView = (TextView)_view.findViewById(R.id.alarm_set_text_view);
		// The stored start time is GMT and is converted to local time before the date and time are
		// formatted.
		long localStartTime = Common.convertGMTToLocalTime(_context, _reminder.getStartTime());
		_alarmSetTextView.setText(Common.formatDate(_context, localStartTime) 
				+ " " + Common.formatTime(_context, localStartTime, false));

		_dismissButton = (Button)_view.findViewById(R.id.dismiss_button);
		// Both the tap and the long-press handlers are attached to the same Dismiss button.
		_dismissButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			} // onClick()
		});
		// Returning true from this handler consumes the long press, so the plain click that would
		// dismiss only this alarm does not also fire.
		_dismissButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				//--------------------------------------------
				// User has requested to dismiss all alarms.
				// Ask for confirmation.
				//--------------------------------------------
				AlertDialog.Builder builder = new AlertDialog.Builder(_parentActivity);

				builder.setIcon(android.R.drawable.ic_dialog_alert);
				// The dialog strings are looked up through the activity context after the
				// application language has been set.
				builder.setTitle(_context.getString(R.string.dismiss_all));
				builder.setMessage(_context.getString(R.string.dismiss_all_dialog_text));
				// Only the OK choice acts; the parent activity carries out the dismiss-all, and
				// then the dialog is closed.
				builder.setPositiveButton(android.R.string.ok, 
		                new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int id) {
		                    	//--------------------------------------------
		                    	// Dismiss all alarms
		                    	//--------------------------------------------
		                    	_parentActivity.dismissAllAlarms();
		                        dialog.dismiss();
		                    }
		                })
		            .setNegativeButton(R.string.cancel, 
		            		new DialogInterface.OnClickListener() {
		            			// Cancelling only closes the dialog and leaves every alarm in
		            			// place.
		            			public void onClick(DialogInterface dialog, int id) {
		            				dialog.cancel();
		            		};
		            });
				// The dialog is built on the parent activity so it shows above the alarm window.
				AlertDialog dialog = builder.create();
				dialog.show();
				return true;
			} // onLongClick()
		});
		
		_viewButton = (Button)_view.findViewById(R.id.view_button);
		// View behaves like Dismiss and then also opens the reminders screen.
		_viewButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				view();
			} // onClick()
		});
		
		// These three views are filled from the Reminder just below.
		_alarmTimeTextView = (TextView)_view.findViewById(R.id.alarm_time_text_view);
		_alarmTitleTextView = (TextView)_view.findViewById(R.id.alarm_title_text_view);
		_alarmDescriptionTextView = (TextView)_view.findViewById(R.id.alarm_description_text_view);
		
		//--------------------------------------------
		// Get Reminder details and display
		//--------------------------------------------
		String hours = String.valueOf(_reminder.getHours());
		// The hour and minute are stored as numbers, so any single digit has to be padded by hand.
		String minutes = String.valueOf(_reminder.getMinutes());

		//--------------------------------------------
		// Add padding
		//--------------------------------------------
		String alarmTime = _context.getString(R.string.alarm_time_display, 
				((hours.length() == 1) ? "0" + hours : hours), 
				((minutes.length() == 1) ? "0" + minutes : minutes));
		// Padding gives two digits each, so hours 7 and minutes 5 pass "07" and "05" to the format
		// string, while 12 stays "12".
		_alarmTimeTextView.setText(alarmTime);
		// Title and description are shown exactly as stored in the Reminder.
		_alarmTitleTextView.setText(_reminder.getTitle());
		_alarmDescriptionTextView.setText(_reminder.getDescription());
	} // initLayoutItems()

	//==========================================================================================
	// setLayoutSize()
	//==========================================================================================
	private void setLayoutSize(int width, int height) {
		// The cast assumes the window's parent is a FrameLayout; any other parent makes it throw.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)_alarmWindowLinearLayout.getLayoutParams();
		params.width = width;
		// Setting the params again is what makes the view lay itself out again with the new width.
		_alarmWindowLinearLayout.setLayoutParams(params);
	} // setLayoutSize()
		
	//==========================================================================================
	// setLayoutPosition()
	//==========================================================================================
	private void setLayoutPosition(int gravity) {
		// Uses the same FrameLayout parent assumption as the width setter.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)_alarmWindowLinearLayout.getLayoutParams();
		// OR-ing in CENTER_HORIZONTAL adds horizontal centring to whatever gravity is passed, so
		// setLayoutPosition() yields CENTER_VERTICAL plus horizontal centre.
		params.gravity = gravity | Gravity.CENTER_HORIZONTAL;
		// Reassigning the params applies the new gravity.
		_alarmWindowLinearLayout.setLayoutParams(params);
	} // setLayoutPosition()

	//==========================================================================================
	// dismiss()
	//==========================================================================================
	private void dismiss() {
		//--------------------------------------------
		// Perform haptic feedback
		//--------------------------------------------
		Common.customPerformHapticFeedback(_context, HapticFeedbackConstants.VIRTUAL_KEY);

		//--------------------------------------------
		// Cancel current alarm
		//--------------------------------------------
		cancelAlarm();
					
		//--------------------------------------------
		// Remove current alarm from the alarm view pager
		//--------------------------------------------
		AlarmFragmentActivity alarmFragmentActivity = (AlarmFragmentActivity)getActivity();
		// The removal comes after cancelAlarm on purpose, because cancelAlarm reads the pager
		// total and expects it to still include this alarm.
		alarmFragmentActivity.getAlarmViewPager().removeActiveAlarm();
	} // dismiss()
	
	//==========================================================================================
	// view()
	//==========================================================================================
	private void view() {
		//--------------------------------------------
		// Perform haptic feedback
		//--------------------------------------------
		Common.customPerformHapticFeedback(_context, HapticFeedbackConstants.VIRTUAL_KEY);

		//--------------------------------------------
		// Cancel current alarm
		//--------------------------------------------
		cancelAlarm();
					
		//--------------------------------------------
		// Remove current alarm from the alarm view pager
		//--------------------------------------------
		AlarmFragmentActivity alarmFragmentActivity = (AlarmFragmentActivity)getActivity();
		// Same order as dismiss: cancel first, while the pager still counts this alarm, then
		// remove it.
		alarmFragmentActivity.getAlarmViewPager().removeActiveAlarm();

		//--------------------------------------------
		// Start Reminders
		//--------------------------------------------
		Intent intent = new Intent(_context, BaseFragmentActivity.class);
		// The extra tells the base activity which screen to open, here the reminders screen.
		Bundle bundle = new Bundle();
		bundle.putInt("main_app_fragment", Constants.FRAGMENT_REMINDERS);
		intent.putExtras(bundle);
		// The new activity is started through the host activity, after this page has already been
		// removed.
		getActivity().startActivity(intent);
	} // view()
	
	//==========================================================================================
	// startAlarm()
	//==========================================================================================
	@SuppressLint("NewApi")
	private void startAlarm() {
		//--------------------------------------------
		// Get calling Activity alarm details to create notification
		//--------------------------------------------
		AlarmFragmentActivity alarmFragmentActivity = (AlarmFragmentActivity)getActivity();
		// Reads the live pager count, not _totalAlarms, so the notification text matches the
		// alarms showing right now.
		int totalAlarms = alarmFragmentActivity.getAlarmViewPager().getTotalAlarms();
		
		//--------------------------------------------
		// Is there a call in progress?
		// NOTE: Mobile devices only.
		//--------------------------------------------
		boolean callStateIdle = true;

		// Wi-Fi-only devices never query telephony, so callStateIdle stays true for them and sound
		// and vibration are allowed.
		if (!Common.isDeviceWiFiOnly(_context)) {
			// Both a ringing call and a call in progress count as not idle, and either one
			// silences the notification below.
			TelephonyManager phoneManager = (TelephonyManager)_context.getSystemService(Context.TELEPHONY_SERVICE);
			if (phoneManager.getCallState() == TelephonyManager.CALL_STATE_IDLE)
				callStateIdle = true;
			else
				callStateIdle = false;
		}
		
		// A null ringtone makes the notification fall back to the default sound.
		String notificationSound = _reminder.getRingtone();
		boolean vibrate = _reminder.getVibrate();
		// Uses Android pattern semantics: wait 200 ms, then vibrate for 800 ms.
		String vibratePattern = "200,800";

		//--------------------------------------------
		// Create alarm title and notification text
		//--------------------------------------------
		String alarmTitle, notificationText;
		// One alarm shows its own title and a padded time, such as 07:05 for 7 and 5; several
		// alarms switch to a generic title and the count.
		if (totalAlarms == 1) {
			alarmTitle = _reminder.getTitle();

			String hours = String.valueOf(_reminder.getHours());
			String minutes = String.valueOf(_reminder.getMinutes());

			//--------------------------------------------
			// Add padding
			//--------------------------------------------
			notificationText = _context.getString(R.string.reminder_alarm_content_text, 
					((hours.length() == 1) ? "0" + hours : hours), 
					((minutes.length() == 1) ? "0" + minutes : minutes));
		} else {
			// With three alarms, the text is built from the alarms_content_text format and the
			// string "3".
			alarmTitle = _context.getString(R.string.alarms);
			notificationText = _context.getString(R.string.alarms_content_text, String.valueOf(totalAlarms));
		}
		
		//--------------------------------------------
		// Create content intent
		//--------------------------------------------
		PendingIntent pendingContentIntent;
		
		// Tapping the notification opens the base activity on the reminders screen, with extras
		// asking it to delete the alarm for this reminder.
		Intent intentOnContentTap = new Intent(_context, BaseFragmentActivity.class);
		// CLEAR_TOP brings back an existing instance of the activity instead of stacking a new one
		// on top.
		intentOnContentTap.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		//------------------------------
		// Add alarm data
		//------------------------------
		Bundle bundle = new Bundle();
		
		//------------------------------
		// Add reminder details
		//------------------------------
		bundle.putInt("main_app_fragment", Constants.FRAGMENT_REMINDERS);
		// This delete flag, the alarm type and the reminder id are the same extras the delete
		// intent carries.
		bundle.putBoolean("alarm_action_delete", true);
		bundle.putInt("alarm_type", Constants.ALARM_TYPE_REMINDER);
		bundle.putLong("reminder_id", _reminderId);
		// Both intents use request code 2; they stay separate PendingIntents because they target
		// different activities, and extras are not part of that match.
		intentOnContentTap.putExtras(bundle);
		
		//------------------------------
		// Get pending intent
		//------------------------------
		pendingContentIntent = PendingIntent.getActivity(_context, 2, intentOnContentTap, PendingIntent.FLAG_CANCEL_CURRENT);
		
		//--------------------------------------------
		// Create delete_intent for when notification item tapped/dismissed.
		//--------------------------------------------
		Intent intentOnDelete = new Intent(_context, AlarmFragmentActivity.class);
		// Swiping the notification away routes the same delete extras to the alarm activity
		// instead.
		intentOnDelete.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		//------------------------------
		// Add alarm data
		//------------------------------
		bundle = new Bundle();

		//------------------------------
		// Add reminder details
		//------------------------------
		bundle.putBoolean("alarm_action_delete", true);
		// The alarm type and reminder id tell the receiving activity which alarm the delete is
		// for.
		bundle.putInt("alarm_type", Constants.ALARM_TYPE_REMINDER);
		bundle.putLong("reminder_id", _reminderId);
		// These extras come from a fresh Bundle, so main_app_fragment is not carried over to this
		// intent.
		intentOnDelete.putExtras(bundle);
		
		//------------------------------
		// Get pending intent
		//------------------------------
		PendingIntent pendingDeleteIntent = 
				PendingIntent.getActivity(_context, 2, intentOnDelete, PendingIntent.FLAG_CANCEL_CURRENT);

		//--------------------------------------------
		// Notification defaults (sound/vibrate), combined with bitwise OR
		//--------------------------------------------
		int defaults = 0x00;
		
		//--------------------------------------------
		// Set Icon
		//--------------------------------------------
		int smallIcon = R.drawable.stat_notify_alarm;
		
		//--------------------------------------------
		// Get general NotificationManager
		//--------------------------------------------
		NotificationManager notificationManager = (NotificationManager)_context.getSystemService(Context.NOTIFICATION_SERVICE);

		//--------------------------------------------
		// Create notification
		//--------------------------------------------
		Notification.Builder notificationBuilder = new Notification.Builder(_context);  
		// Auto-cancel removes the notification on tap, and not ongoing lets the user swipe it
		// away, which fires the delete intent.
		notificationBuilder.setContentIntent(pendingContentIntent)
			.setDeleteIntent(pendingDeleteIntent)
			.setSmallIcon(smallIcon)
			.setWhen(System.currentTimeMillis())
			.setAutoCancel(true)
			.setOngoing(false)
			.setTicker(notificationText)
			.setContentTitle(alarmTitle)
			.setContentText(notificationText);
	
		//--------------------------------------------
		// Set Ringtone (only if call NOT in progress)
		//--------------------------------------------
		if (callStateIdle) {
			// A ringtone string that cannot be parsed or set is logged and falls back to the
			// default sound.
			try {
				// The default-sound flag is only collected here; it is applied once at the end,
				// together with any other fallbacks.
				if (notificationSound == null) {
					defaults |= Notification.DEFAULT_SOUND;
				} else {
					// A custom ringtone goes straight onto the builder and adds nothing to
					// defaults.
					notificationBuilder.setSound(Uri.parse(notificationSound), Notification.STREAM_DEFAULT);
				}
			} catch (Exception e) {
				// The error is logged before falling back, so a bad ringtone string can be traced.
				Log.e(_context, "ReminderAlarmFragment.startAlarm() Notification Sound ERROR: " + e.toString());
				defaults |= Notification.DEFAULT_SOUND;
			}
		}
		
		//--------------------------------------------
		// Set vibrate
		//--------------------------------------------
		if (vibrate && callStateIdle) {
			// Vibration needs both the reminder setting and no call in progress.
			try {
				// A null result means the pattern held a value that is not a number, and the
				// default vibration is used instead.
				long []v = parseVibratePattern(vibratePattern);
				if (v == null)
					defaults |= Notification.DEFAULT_VIBRATE;
				else
					notificationBuilder.setVibrate(v);
			} catch (Exception e) {
				// Any other failure while parsing or setting the pattern also falls back to the
				// default vibration.
				Log.e(_context, "ReminderAlarmFragment.startAlarm() Notification Vibrate ERROR: " + e.toString());
				defaults |= Notification.DEFAULT_VIBRATE;
			}
		}
		
		// Happens last
		if (defaults > 0) {
			// setDefaults is called only when at least one fallback flag was collected, so a
			// custom sound and pattern set earlier are not mixed with default flags when nothing
			// failed.
			notificationBuilder.setDefaults(defaults);
		}

		//--------------------------------------------
		// Fire notification
		//--------------------------------------------
		Notification notification;
		// Notification.Builder.build() exists only from API 16; older devices call
		// getNotification().
		if (_apiLevel <= 15)
			notification = notificationBuilder.getNotification();
		else 
			notification = notificationBuilder.build();
		
		// The insistent flag makes the sound repeat until the notification is cancelled or opened.
		notification.flags |= Notification.FLAG_INSISTENT;

		// Always posts with the same id, so each call replaces the previous alarm notification rather
		// than stacking; with several alarms the text switches to the count form so one
		// notification covers them all.
		notificationManager.notify(Constants.ALARM_NOTIFICATION_ID, notification);
	} // startAlarm() 

	/**
	 * Turns a comma-separated list of milliseconds into a vibrate array, or returns null if any
	 * entry is not a number.
	 */
	private long[] parseVibratePattern(String stringPattern) {
		ArrayList<Long> arrayListPattern = new ArrayList<Long>();
		// An empty string splits into one empty entry, which fails to parse and gives null.
		String[] splitPattern = stringPattern.split(",");
		int N = splitPattern.length;
		for (int i=0; i < N; i++) {
			try {
				// Trimming accepts spaced lists, so "200, 800" gives {200, 800}.
				long l = Long.parseLong(splitPattern[i].trim());
				// Values are clamped into 0..60000, so "-5,90000" gives {0, 60000}.
				if (l < 0) l = 0;
				// Maximum duration is 60 seconds
				if (l > 60 * 1000) l = 60 * 1000;
				arrayListPattern.add(l);
			} catch (Exception e) {
				// One bad entry discards the whole pattern rather than skipping that entry.
				return null;
			}
		}
		// Pattern size is limited to 100 entries
		N = arrayListPattern.size();
		// With 150 valid entries only the first 100 are copied.
		if (N > 100) N = 100;
		long[] pattern = new long[N];
		for (int i=0; i < pattern.length; i++) {
			pattern[i] = arrayListPattern.get(i);
		}
		// The returned array keeps the input order and never holds a negative value.
		return pattern;
	} // parseVibratePattern()

} // class reminderalarmfragment
