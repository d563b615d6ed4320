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
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvador.trial.BaseFragmentActivity;
import com.zalvador.trial.R;
import com.zalvador.trial.children.Child;
import com.zalvador.trial.common.Common;
import com.zalvador.trial.common.Constants;
import com.zalvador.trial.log.Log;
import com.zalvador.trial.timers.Timer;

import java.util.ArrayList;

public class TimerAlarmFragment extends Fragment {

	/*------------------------------------------------------------------------------
	 *---	Local Variables
	 -----------------------------------------------------------------------------*/
	private Context _context= null;
	private boolean _debug= false;
	private AlarmFragmentActivity _parentActivity= null;
	private int _apiLevel= 0;
	private View _view= null;

	private Chronometer _chronometer= null;

	private LinearLayout _alarmWindowLinearLayout= null;
	private TextView _alarmCountTextView= null;
	private ImageView _alarmIcon= null;
	private Button _dismissButton= null;
	private Button _viewButton= null;

	private int _position= 0;
	private int _totalAlarms= 0;
	private int _timerType= -1;
	private long _childId= -1;

	private Child _child= null;
	private Timer _timer= null;

	private TextView _alarmNameTextView= null;
	private TextView _alarmTimeTextView= null;
	private TextView _hoursTextView= null;
	private TextView _minutesSecondsTextView= null;

	/*------------------------------------------------------------------------------
	 *---	Fragment Methods		e.g. onCreate
	 -----------------------------------------------------------------------------*/
	public static TimerAlarmFragment newInstance(Context context, Timer timer, int position, int totalAlarms) {
		TimerAlarmFragment fragment;

		try {
			fragment= new TimerAlarmFragment();
			Bundle args= new Bundle();
			args.putInt("timer_type", timer.getType());
			args.putLong("child_id", timer.getChildId());
			args.putInt("position", position);
			args.putInt("totalAlarms", totalAlarms);
			fragment.setArguments(args);

		} catch( Exception e ) {
			Log.e(context, "TimerAlarmFragment.newInstance() ERROR: "+e.toString());
			// A failure while building the arguments, such as a null timer, is logged, and null is
			// returned instead of a fragment.
			fragment= null;
		}

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		_view= inflater.inflate(R.layout.timer_alarm_fragment, null);

		Bundle args= getArguments();
		// These arguments are set by newInstance(). If the fragment is created any other way,
		// getArguments() returns null and this throws.
		_position= args.getInt("position");
		_totalAlarms= args.getInt("totalAlarms");
		_timerType= args.getInt("timer_type");
		_childId= args.getLong("child_id");

		return _view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		/*+
		 *+	Set the various variables required by the rest of this fragment.
		 */
		_apiLevel= Common.getDeviceAPILevel();
		_parentActivity= (AlarmFragmentActivity) this.getActivity();
		_context= _parentActivity;
		_debug= Log.getDebug(_context);

		if (_debug) { Log.v(_context, "TimerAlarmFragment.onActivityCreated()"); }

		/*+
		 *+	Apply the application's language setting.
		 */
		Common.setApplicationLanguage(_context, _parentActivity);

		/*+
		 *+	Initialize the Timer- & Child- data & object.
		 *+	Initialize the various layout elements - set colours, add listeners, etc.
		 */
		_timer= new Timer(_context, _timerType, _childId);
		// The child is looked up by the id the Timer reports, not by the _childId argument.
		_child= new Child(_context, _timer.getChildId());

		initHeaderViews();
		initLayoutItems();

		// startAlarm() needs _timer and _child, so it must run after they are built above.
		startAlarm();
	}

	@Override
	public void onResume() {
		super.onResume();

		if (_debug) { Log.v(_context, "TimerAlarmFragment.onResume()"); }

		// The tick listener is registered again on every resume and the chronometer restarted;
		// onPause stops it so it does not tick in the background.
		setupChronometer();
	}

	@Override
	public void onPause() {
		super.onPause();

		if (_debug) { Log.v(_context, "TimerAlarmFragment.onPause()"); }

		/*+
		 *+	Stop the chronometer while paused; it is restarted in onResume().
		 */
		if (_chronometer != null) {
			_chronometer.stop();
		}
	}


	/*------------------------------------------------------------------------------
	 *---	Public Methods
	 -----------------------------------------------------------------------------*/
	public void setLayoutSize() {
		/*+
		 *+	Set the desired size of this fragment's alarm LinearLayout.
		 */
		int[] layoutSize= Common.getDesiredLayoutSize(_context);

		if (layoutSize == null) { return; }
		// The result is used only when it holds exactly a width and a height; otherwise the layout
		// is left unchanged.
		if (layoutSize.length != 2) { return; }

		setLayoutSize(layoutSize[0], layoutSize[1]);
	}

	public void setLayoutPosition() {
		/*+
		 *+	Set the desired position within the alarm LinearLayout's parent.
		 */
		setLayoutPosition(Gravity.CENTER_VERTICAL);
	}

	public void cancelAlarm() {
		// This marks this timer's alarm inactive before the pager removes the page, so a later
		// view of the timer does not show it as still alarming.
		_timer.setAlarmActive(false);

		AlarmFragmentActivity activity= (AlarmFragmentActivity) this.getActivity();

		// The notification is cancelled only when this is the last alarm in the pager. With
		// several alarms left, the shared notification stays.
		if (activity.getAlarmViewPager().getTotalAlarms() == 1) {
			AlarmCommon.cancelAlarm(_context, Constants.ALARM_NOTIFICATION_ID);
		}
	}

	/*------------------------------------------------------------------------------
	 *---	Private Methods
	 -----------------------------------------------------------------------------*/
	private void initHeaderViews() {
		/*+
		 *+	Set local references to the header Views.
		 *+	In addition, set the text color and header divider line color (both shared by all headers). 
		 */
		TextView textView= null;
		ImageView dividerImageView= null;
		textView=(TextView)_view.findViewById(R.id.header_text_view);
		textView.setTextColor(getResources().getColor(android.R.color.holo_blue_dark));

		dividerImageView= (ImageView)_view.findViewById(R.id.header_divider);
		dividerImageView.setImageResource(android.R.color.holo_blue_dark);
	}

	@SuppressLint("NewApi")
	private void initLayoutItems() {
		/*+
		 *+	Get local references to the various Views and adds the appropriate listener(s).
		 */
		_chronometer= (Chronometer) _view.findViewById(R.id.chronometer);
		_alarmWindowLinearLayout= (LinearLayout) _view.findViewById(R.id.alarm_linear_layout);

		// setBackground exists only from API level 16, so older devices use the deprecated
		// setBackgroundDrawable.
		if (_apiLevel < 16) {
			_alarmWindowLinearLayout.setBackgroundDrawable(_context.getResources().getDrawable(android.R.drawable.dialog_holo_dark_frame));
		} else {
			_alarmWindowLinearLayout.setBackground(_context.getResources().getDrawable(android.R.drawable.dialog_holo_dark_frame));
		}

		_alarmCountTextView= (TextView) _view.findViewById(R.id.alarm_count_text_view);
		_alarmCountTextView.setTextColor(getResources().getColor(android.R.color.holo_blue_dark));

		_alarmIcon= (ImageView) _view.findViewById(R.id.alarm_icon);
		_alarmIcon.setImageResource(getAlarmIcon());

		if (_totalAlarms == 1) {
			_alarmCountTextView.setVisibility(View.GONE);
		} else {
			_alarmCountTextView.setVisibility(View.VISIBLE);
			// The position is zero-based, so the first of three alarms shows "1/3". With a single
			// alarm the count is hidden.
			_alarmCountTextView.setText((String.valueOf(_position+1)+"/"+String.valueOf(_totalAlarms)));
		}

		_dismissButton= (Button) _view.findViewById(R.id.dismiss_button);
		_dismissButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		_dismissButton.setOnLongClickListener(new View.OnLongClickListener() { 
			public boolean onLongClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(_parentActivity);
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setTitle(_context.getString(R.string.dismiss_all));
				builder.setMessage(_context.getString(R.string.dismiss_all_dialog_text));
				builder
					.setPositiveButton(
						android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// A long press on Dismiss asks for confirmation, then dismisses
								// every alarm through the activity, not just this page.
								_parentActivity.dismissAllAlarms();
								dialog.dismiss();
							}
						}
					)
					.setNegativeButton(
						R.string.cancel, 
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						}
					);

					AlertDialog alert = builder.create();
					alert.show();

				return true;
			}
		});

		_viewButton= (Button) _view.findViewById(R.id.view_button);
		_viewButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				view();
			}
		});

		_alarmNameTextView= (TextView) _view.findViewById(R.id.alarm_name_text_view);
		_alarmNameTextView.setText(_child.getFirstName());
		_alarmTimeTextView= (TextView) _view.findViewById(R.id.alarm_time_text_view);

		/*+
		 *+	Single-digit hours and minutes are padded with a leading zero,
		 *+	e.g. the hours value "8" is displayed as "08".
		 */
		String hours= String.valueOf(_timer.getAlarmHours());
		String minutes= String.valueOf(_timer.getAlarmMinutes());
		String alarmTime= _context.getString(
			R.string.alarm_time_display,
			(hours.length() == 1 ? ("0")+hours : hours),
			(minutes.length() == 1 ? ("0")+minutes : minutes)
		);
		_alarmTimeTextView.setText(alarmTime);

		_hoursTextView= (TextView) _view.findViewById(R.id.hours_text_view);
		_minutesSecondsTextView= (TextView) _view.findViewById(R.id.minutes_seconds_text_view);
	}

	private int getAlarmIcon() {
		/*+
		 *+	Get the icon resource for the timer type, or 0 if the type is unknown.
		 */
		int resourceId= 0;

		// Unknown timer types give 0, which leaves the icon empty.
		switch (_timerType) {
			case Constants.TIMER_TYPE_DIAPER:
				resourceId= R.drawable.ic_diaper;
				break;
			case Constants.TIMER_TYPE_FEEDING:
				resourceId= R.drawable.ic_bottle;
				break;
			case Constants.TIMER_TYPE_SLEEP:
				resourceId= R.drawable.ic_sleep;
				break;
			case Constants.TIMER_TYPE_CUSTOM:
				resourceId= R.drawable.ic_custom;
				break;
		}

		return resourceId;
	}

	private void setLayoutSize(int linearLayoutWidth, int linearLayoutHeight) {
		/*+
		 *+	Set the width of the LinearLayout; the height is left unchanged.
		 */
		FrameLayout.LayoutParams layoutParams= (FrameLayout.LayoutParams) _alarmWindowLinearLayout.getLayoutParams();

		// The height value passed in is ignored.
		layoutParams.width= linearLayoutWidth;

		_alarmWindowLinearLayout.setLayoutParams(layoutParams);
	}

	private void setLayoutPosition(int gravity) {
		/*+
		 *+	Set the position of the LinearLayout within its parent (FrameLayout),
		 *+	always centred horizontally.
		 */
		FrameLayout.LayoutParams layoutParams= (FrameLayout.LayoutParams) _alarmWindowLinearLayout.getLayoutParams();
		// Horizontal centring is always added to the supplied vertical gravity.
		layoutParams.gravity= gravity|Gravity.CENTER_HORIZONTAL;

		_alarmWindowLinearLayout.setLayoutParams(layoutParams);
	}

	private void dismiss() {
		/*+
		 *+	Dismisses the alarm and removes it from the alarm pager.
		 */
		Common.customPerformHapticFeedback(_context, HapticFeedbackConstants.VIRTUAL_KEY);
		cancelAlarm();

		AlarmFragmentActivity activity= (AlarmFragmentActivity) this.getActivity();
		// cancelAlarm() runs first, while the pager still counts this alarm; its check for a total
		// of 1 depends on that order.
		activity.getAlarmViewPager().removeActiveAlarm();
	}

	private void view() {
		/*+
		 *+	Dismisses the alarm and opens the main activity on the timer screen.
		 */
		Common.customPerformHapticFeedback(_context, HapticFeedbackConstants.VIRTUAL_KEY);
		cancelAlarm();

		AlarmFragmentActivity activity= (AlarmFragmentActivity) this.getActivity();
		// The alarm is removed before the main activity starts; the extra selects the
		// timer fragment there.
		activity.getAlarmViewPager().removeActiveAlarm();	

		Intent intent= new Intent(_context, BaseFragmentActivity.class);

		Bundle bundle= new Bundle();
		bundle.putInt("main_app_fragment", Constants.FRAGMENT_TIMERS);

		intent.putExtras(bundle);

		getActivity().startActivity(intent);
	}

	@SuppressLint("NewApi")
	private void startAlarm() {
		/*+
		 *+	Posts the alarm Notification for this Timer.
		 *+
		 *+	Sound and vibration are only used when no phone call is active.
		 *+	With a single alarm the Notification shows the child and alarm time;
		 *+	with several it shows the number of alarms.
		 */
		AlarmFragmentActivity activity= (AlarmFragmentActivity) this.getActivity();
		int totalAlarms= activity.getAlarmViewPager().getTotalAlarms();

		boolean isIdle= true;
		// On devices without telephony the call state cannot be read, so the device is treated as
		// idle. Otherwise sound and vibration are suppressed during a ringing or active call.
		if (Common.isDeviceWiFiOnly(_context) == false) {
			TelephonyManager tmgr= (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
			isIdle= (tmgr.getCallState() == TelephonyManager.CALL_STATE_IDLE);
		}

		String sound= _timer.getRingtone();
		boolean vibrateFlag= _timer.getVibrate();
		// This pattern is 200 ms of delay followed by 800 ms of vibration. It goes through
		// parseVibratePattern, which clamps each value and limits the pattern to 100 values.
		String vibratePattern= "200,800";

		String title;
		String text;

		if (totalAlarms == 1) {
			title= _child.getFirstName();

			String hours= String.valueOf(_timer.getAlarmHours());
			String minutes= String.valueOf(_timer.getAlarmMinutes());
			text= _context.getString(
				R.string.timer_alarm_content_text,
				(hours.length() == 1 ? ("0")+hours : hours),
				(minutes.length() == 1 ? ("0")+minutes : minutes),
				_timer.getName()
			);
		} else {
			title= _context.getString(R.string.alarms);
			text= _context.getString(R.string.alarms_content_text, String.valueOf(totalAlarms));
		}

		Intent contentIntent= new Intent(_context, BaseFragmentActivity.class);
		contentIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle contentBundle= new Bundle();
		contentBundle.putInt("main_app_fragment", Constants.FRAGMENT_TIMERS);
		contentBundle.putBoolean("alarm_action_delete", true);
		contentBundle.putInt("alarm_type", Constants.ALARM_TYPE_TIMER);
		contentBundle.putInt("timer_type", _timerType);
		contentBundle.putLong("child_id", _childId);
		contentIntent.putExtras(contentBundle);
		// The timer type is the request code, so each timer type gets its own PendingIntent.
		// FLAG_CANCEL_CURRENT replaces any earlier one for that type, so the extras always match
		// the current timer and child.
		PendingIntent pendingContentIntent = PendingIntent.getActivity(_context, _timerType, contentIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		Intent deleteIntent= new Intent(_context, AlarmFragmentActivity.class);
		deleteIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle deleteBundle= new Bundle();
		deleteBundle.putBoolean("alarm_action_delete", true);
		deleteBundle.putInt("alarm_type", Constants.ALARM_TYPE_TIMER);
		deleteBundle.putInt("timer_type", _timerType);
		deleteBundle.putLong("child_id", _childId);

		deleteIntent.putExtras(deleteBundle);
		// This uses the same request code as the content intent, but it targets a different
		// activity, so the two PendingIntents stay distinct.
		PendingIntent pendingDeleteIntent= PendingIntent.getActivity(_context, _timerType, deleteIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		int icon= R.drawable.stat_notify_alarm;
		NotificationManager notificationManager= (NotificationManager)_context.getSystemService(Context.NOTIFICATION_SERVICE);
		int defaults= 0;

		Notification notification;

		Notification.Builder notificationBuilder= new Notification.Builder(_context);
		notificationBuilder
			.setContentIntent(pendingContentIntent)
			.setDeleteIntent(pendingDeleteIntent)
			.setSmallIcon(icon)
			.setWhen(System.currentTimeMillis())
			.setAutoCancel(true)
			.setOngoing(false)
			.setTicker(text)
			.setContentTitle(title)
			.setContentText(text);

		if (isIdle) {
			// With no ringtone stored for the timer, the system default sound is used. The same
			// default is used if the stored string cannot be applied.
			if (sound == null) { 
				defaults |= Notification.DEFAULT_SOUND;
			} else { 
				try {
					notificationBuilder.setSound(Uri.parse(sound), Notification.STREAM_DEFAULT);

				} catch( Exception e ) {
					Log.e(_context, "ReminderAlarmFragment.startAlarm() Notification Sound ERROR: "+e.toString());
					defaults |= Notification.DEFAULT_SOUND;
				}
			}
		}

		if (vibrateFlag == true && isIdle) {
			try {
				long[] vibratePatternArray= parseVibratePattern(vibratePattern);

				if (vibratePatternArray == null) { 
					defaults |= Notification.DEFAULT_VIBRATE;
				} else { 
					notificationBuilder.setVibrate(vibratePatternArray);
				}

			} catch( Exception e ) {
				Log.e(_context, "ReminderAlarmFragment.startAlarm() Notification Vibrate ERROR: "+e.toString());
				defaults |= Notification.DEFAULT_VIBRATE;
			}
		}

		// setDefaults is called only if a fallback bit was set, so an explicit sound or vibrate
		// pattern set above is left in place.
		if (defaults > 0) { 
			notificationBuilder.setDefaults(defaults);
		}

	    // Notification.Builder.getNotification() is used up to API level 15 and build() from 16
	    // on; the build() call is guarded by the level check that @SuppressLint("NewApi")
	    // silences.
	    if (_apiLevel <= 15) {
			notification= notificationBuilder.getNotification();
		} else {
			notification= notificationBuilder.build();
		}

	    // FLAG_INSISTENT makes the sound and vibration repeat until the notification is cancelled
	    // or opened, so the alarm keeps sounding until the user acts on it.
	    notification.flags |= Notification.FLAG_INSISTENT;

		// The fixed id means every timer alarm replaces the same single notification; this is
		// why its text switches to a count when several alarms are pending, and why cancelAlarm()
		// passes the same id.
		notificationManager.notify(Constants.ALARM_NOTIFICATION_ID, notification);
	}

	private long[] parseVibratePattern(String vibratePattern) {
		/*+
		 *+	Return the supplied comma-separated vibration pattern string as a long[] so
		 *+	that it can be used by the Notification.setVibrate() method.
		 *+	Each duration is clamped to 0..60000 ms; null is returned if any value
		 *+	cannot be parsed.
		 */
		ArrayList<Long> array= new ArrayList<Long>();

		String[] splitPattern= vibratePattern.split(",");

		for (String element: splitPattern) {
			long value= 0;

			try {
				value= Long.parseLong(element.trim());

				// Values are clamped rather than rejected: "-5" becomes 0 and "90000" becomes
				// 60000.
				if (value < 0) { value= 0; }
				if (value > 60000) { value= 60000; }

			} catch( Exception e ) {
				// A single unparsable value rejects the whole pattern. The caller then falls back
				// to the default vibration.
				return null;
			}

			array.add(value);
		}

		/*+
		 *+	Limit the array length to 100 elements.
		 */
		int length= array.size();
		// Values beyond the first 100 are dropped silently.
		if (length > 100) { length= 100; }

		long[] result= new long[length];
		for (int i= 0; i < length; i++) {
			result[i]= array.get(i);
		}

		return result;
	}

	private void setupChronometer() {
		/*+
		 *+	Registers a Chronometer tick callback that updates the timer TextViews,
		 *+	then starts the Chronometer.
		 */
		_chronometer= (Chronometer) _view.findViewById(R.id.chronometer);

		_chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
			public void onChronometerTick(Chronometer chronometer) {
				updateTimerTextView(_timer, _hoursTextView, _minutesSecondsTextView);
			}
		});

		_chronometer.start();
	}

	private void updateTimerTextView(Timer timer, TextView hoursTextView, TextView minutesSecondsTextView) {
		/*+
		 *+	Update the Timer text fields with the time elapsed since the timer's
		 *+	base time, adjusted by its offset time.
		 *+
		 *+	The hours are shown on their own; minutes and seconds are shown as
		 *+	"MM:SS", each padded with a leading zero when below 10.
		 */
		long baseTime= timer.getBaseTime();
		long offsetTime= timer.getOffsetTime();
		long now= SystemClock.elapsedRealtime();

		// When both values are 0 the elapsed time cannot be computed, so the TextViews keep their
		// last text.
		if (baseTime == 0 && offsetTime == 0) {
			Log.w(
				_context, 
				"TimerAlarmFragment.updateTimerTextView() Timer Error. "+
					"The base time & offset time cannot both be 0! Exiting..."
			);
			return;
		}

		// Elapsed seconds = (now + offset - base) / 1000. For example, 3,725,000 ms gives 3725 s,
		// shown as hours "1" and "02:05".
		now += offsetTime;
		baseTime= now-baseTime;
		baseTime= baseTime/1000;	// seconds

		// Hours are not wrapped at 24, so a timer running for 30 hours shows "30".
		long hoursValue= baseTime/60/60;
		String hours= String.valueOf(hoursValue);

		baseTime= baseTime-(hoursValue*60*60);
		long minutesValue= baseTime/60;
		String minutes= (minutesValue < 10 ? "0" : "")+String.valueOf(minutesValue);

		long secondsValue= baseTime%60;
		String seconds= (secondsValue < 10 ? "0" : "")+String.valueOf(secondsValue);

		// The time is computed before this null check, so missing views only skip the display
		// update.
		if (hoursTextView == null || minutesSecondsTextView == null ) {
			Log.w(
				_context, 
				"TimerAlarmFragment.updateTimerTextView() Layout Error. "+
					"The hours, minutes or seconds TextViews are null! Exiting..."
			);
			return;
		}

		hoursTextView.setText(hours);
		minutesSecondsTextView.setText((minutes+":"+seconds));
	}

}	//	END CLASS TimerAlarmFragment
