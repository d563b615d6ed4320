/*
 * Shows four elapsed-time rows for one child (diaper, feeding, sleep and custom types), each
 * backed by a Timer, plus a left/right feeding-side choice. The user can start, stop or restart
 * each row and set or cancel an alarm for it. onActivityCreated binds views, click listeners and
 * context menus once. Every onResume builds fresh Timer objects, starts a Chronometer whose ticks
 * redraw the running rows, and reads the stored feeding side; onPause stops the ticks. Row taps
 * and context-menu items go through toggleTimer, restartTimer, displayAlarmDialog and cancelAlarm,
 * which write base, offset and start times and alarm settings onto the Timer and call TimersCommon
 * to start or cancel alarms, while the alarm dialog and onActivityResult share the ringtone URI
 * and label fields.
 */
package com.zalvador.trial.timers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalvador.trial.BaseFragmentActivity;
import com.zalvador.trial.R;
import com.zalvador.trial.activities.ActivitiesCommon;
import com.zalvador.trial.children.ChildrenCommon;
import com.zalvador.trial.common.Common;
import com.zalvador.trial.common.Constants;
import com.zalvador.trial.log.Log;

public class TimersFragment extends Fragment {

    /**
     * Set to the hosting activity in onActivityCreated and null until then, so the helpers below
     * that use it rely on running after that callback.
     */
    private Context _context = null;
    private BaseFragmentActivity _parentActivity = null;
    private SharedPreferences _preferences = null;

    private View _view = null;
    private Chronometer _chronometer = null;

    /**
     * Stays -1 when no child_id argument was given; the value is passed unchanged to every Timer,
     * activity insert and feeding-side update.
     */
    private long _childId = -1L;

    private LinearLayout _diaperTimerLinearLayout = null;
    private LinearLayout _feedingTimerLinearLayout = null;
    private LinearLayout _sleepTimerLinearLayout = null;
    private LinearLayout _customTimerLinearLayout = null;

    private TextView _diaperHoursTextView = null;
    private TextView _diaperMinutesSecondsTextView = null;
    private TextView _feedingHoursTextView = null;
    private TextView _feedingMinutesSecondsTextView = null;
    private TextView _sleepHoursTextView = null;
    private TextView _sleepMinutesSecondsTextView = null;
    private TextView _customHoursTextView = null;
    private TextView _customMinutesSecondsTextView = null;

    private ImageView _diaperAlarmImageView = null;
    private ImageView _feedingAlarmImageView = null;
    private ImageView _sleepAlarmImageView = null;
    private ImageView _customAlarmImageView = null;

    /**
     * Read only by setupFeedingSide for the stored side; it has no row, menu or alarm of its own.
     */
    private Timer _feedingSideTimer = null;
    /**
     * These Timer fields are null until the first onResume and are replaced with new objects on
     * every resume, so the context menu and tick handlers that read them depend on setupTimers
     * having run.
     */
    private Timer _diaperTimer = null;
    private Timer _feedingTimer = null;
    private Timer _sleepTimer = null;
    private Timer _customTimer = null;

    private RadioButton _feedingSideRadioButtonLeft = null;
    private RadioButton _feedingSideRadioButtonRight = null;

    /**
     * Ringtone URI being edited in the alarm dialog: displayAlarmDialog seeds it from the timer,
     * onActivityResult replaces it with the picker's choice, and the dialog's OK button writes it
     * to the timer.
     */
    private String _alarmRingtoneUri = null;
    /**
     * Label inside the most recently built alarm dialog; null until a dialog has been shown, which
     * onActivityResult checks for.
     */
    private TextView _alarmRingtoneTextView = null;


    /**
     * Row view ids used both to look up the rows and as switch keys in onCreateContextMenu to tell
     * which row was long-pressed.
     */
    private static final int CUSTOM_LINEAR_LAYOUT_ID = R.id.custom_timer_row;
    private static final int DIAPER_LINEAR_LAYOUT_ID = R.id.diaper_timer_row;
    private static final int FEEDING_LINEAR_LAYOUT_ID = R.id.feeding_timer_row;
    private static final int SLEEP_LINEAR_LAYOUT_ID = R.id.sleep_timer_row;

    /**
     * Request code passed to startActivityForResult for the ringtone picker and matched in
     * onActivityResult.
     */
    private static final int ALARM_RINGTONE_PICKER = 1;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker, whose result is not RESULT_OK, leaves _alarmRingtoneUri and the
        // label as they were, so the open dialog keeps its earlier ringtone.
        switch (requestCode) {
            case ALARM_RINGTONE_PICKER:
                /**
                 * The ringtone picker returns the chosen ringtone Uri, which
                 * is stored and shown in the alarm dialog.
                 */
                if (resultCode == Activity.RESULT_OK) {
                    Uri ringtoneURI = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    // The picker returns a null URI when silence is chosen; that case is ignored
                    // here and the previous ringtone stays selected.
                    if (ringtoneURI != null) {
                        _alarmRingtoneUri = ringtoneURI.toString();
                        // If no name is found, the label keeps its previous text. A fragment
                        // recreated while the picker was open built no dialog, so it has no label.
                        String name = Common.getRingtoneName(_context, _alarmRingtoneUri);
                        if (name != null && _alarmRingtoneTextView != null) {
                            _alarmRingtoneTextView.setText(name);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are optional; without them, or without a child_id entry, _childId keeps -1.
        Bundle bundle = getArguments();
        if (bundle != null) {
            _childId = bundle.getLong("child_id", -1);
        }
        // The inflated view is kept in _view because view lookups happen later, in
        // onActivityCreated and onResume, not here.
        _view = inflater.inflate(R.layout.timers_fragment, null);

        return _view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast requires the host to be a BaseFragmentActivity; any other activity throws
        // ClassCastException here.
        _parentActivity = (BaseFragmentActivity) getActivity();
        _context = _parentActivity;

        _preferences = PreferenceManager.getDefaultSharedPreferences(_context);
        Common.setApplicationLanguage(_context, _parentActivity);

        // initLayoutItems must run before setupLayoutButtons and setupContextMenus, which attach
        // listeners and menus to the views it looks up. This setup happens once per activity
        // creation, while timer state is rebuilt in onResume.
        setupActionBar();
        initLayoutItems();
        setupLayoutButtons();
        setupContextMenus();
    }

    @Override
    public void onResume() {
        super.onResume();

        // setupTimers comes first because the chronometer ticks and setupFeedingSide both read the
        // Timer fields it creates.
        setupTimers();
        setupChronometer();
        setupFeedingSide();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Ticks, and with them the redraws, stop while the fragment is paused. Each tick computes
        // elapsed time from the stored base time instead of counting ticks, so missed ticks do not
        // shift the value shown once onResume restarts the chronometer.
        if (_chronometer != null) {
            _chronometer.stop();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderIcon(R.drawable.ic_timer_large);
        menu.setHeaderTitle(R.string.timer_actions);

        // Item ids encode row and action. The hundreds digit picks the row (1 diaper, 2 feeding, 3
        // sleep, 4 custom) and the units digit the action (1 start, 2 stop, 3 restart, 4 set
        // alarm, 5 cancel alarm). A running row offers stop, restart and either set or cancel
        // alarm, depending on its alarm flag; a stopped row offers only start.
        switch (v.getId()) {
            case DIAPER_LINEAR_LAYOUT_ID:
                if (_diaperTimer.getActive()) {
                    menu.add(0, 102, 1, _context.getString(R.string.stop_timer));
                    menu.add(0, 103, 2, _context.getString(R.string.restart_timer));
                    if (_diaperTimer.getAlarmActive()) {
                        menu.add(0, 105, 3, _context.getString(R.string.cancel_alarm));
                    } else {
                        menu.add(0, 104, 3, _context.getString(R.string.set_alarm));
                    }
                } else {
                    menu.add(0, 101, 1, _context.getString(R.string.start_timer));
                }
                break;
            case FEEDING_LINEAR_LAYOUT_ID:
                if (_feedingTimer.getActive()) {
                    menu.add(0, 202, 1, _context.getString(R.string.stop_timer));
                    menu.add(0, 203, 2, _context.getString(R.string.restart_timer));
                    if (_feedingTimer.getAlarmActive()) {
                        menu.add(0, 205, 3, _context.getString(R.string.cancel_alarm));
                    } else {
                        menu.add(0, 204, 3, _context.getString(R.string.set_alarm));
                    }
                } else {
                    menu.add(0, 201, 1, _context.getString(R.string.start_timer));
                }
                break;
            case SLEEP_LINEAR_LAYOUT_ID:
                if (_sleepTimer.getActive()) {
                    menu.add(0, 302, 1, _context.getString(R.string.stop_timer));
                    menu.add(0, 303, 2, _context.getString(R.string.restart_timer));
                    if (_sleepTimer.getAlarmActive()) {
                        menu.add(0, 305, 3, _context.getString(R.string.cancel_alarm));
                    } else {
                        menu.add(0, 304, 3, _context.getString(R.string.set_alarm));
                    }
                } else {
                    menu.add(0, 301, 1, _context.getString(R.string.start_timer));
                }
                break;
            case CUSTOM_LINEAR_LAYOUT_ID:
                if (_customTimer.getActive()) {
                    menu.add(0, 402, 1, _context.getString(R.string.stop_timer));
                    menu.add(0, 403, 2, _context.getString(R.string.restart_timer));
                    if (_customTimer.getAlarmActive()) {
                        menu.add(0, 405, 3, _context.getString(R.string.cancel_alarm));
                    } else {
                        menu.add(0, 404, 3, _context.getString(R.string.set_alarm));
                    }
                } else {
                    menu.add(0, 401, 1, _context.getString(R.string.start_timer));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = true;

        // Start (x01) and stop (x02) both call toggleTimer, which flips the current state. The
        // menu was built from that same state, so the action matches its label. Every case catches
        // any exception, logs it and reports the item as not handled instead of letting it escape.
        switch (item.getItemId()) {
            case 101:
                try {
                    toggleTimer(_diaperTimer, _diaperTimerLinearLayout, _diaperHoursTextView, _diaperMinutesSecondsTextView, _diaperAlarmImageView);
                } catch (Exception e) {
                    handled = false;

                    Log.e(_context, "TimersFragment.onContextItemSelected() START_TIMER_CONTEXT_MENU ERROR: "
                            + e.toString());
                }
                break;
            case 102:
                try {
                    toggleTimer(_diaperTimer, _diaperTimerLinearLayout, _diaperHoursTextView, _diaperMinutesSecondsTextView, _diaperAlarmImageView);
                } catch (Exception e) {
                    handled = false;

                    Log.e(_context, "TimersFragment.onContextItemSelected() STOP_TIMER_CONTEXT_MENU ERROR: "
                            + e.toString());
                }
                break;
            case 103:
                try {
                    // Restart leaves the alarm flag and icon as they are, while stop cancels the
                    // alarm.
                    restartTimer(_diaperTimer, _diaperTimerLinearLayout, _diaperHoursTextView, _diaperMinutesSecondsTextView);
                } catch (Exception e) {
                    handled = false;

                    Log.e(_context, "TimersFragment.onContextItemSelected() RESTART_TIMER_CONTEXT_MENU ERROR: "
                            + e.toString());
                }
                break;
            case 104:
                try {
                    // Only opens the dialog; nothing changes on the timer unless the user presses
                    // OK there.
                    displayAlarmDialog(_context, _diaperTimer, _diaperAlarmImageView);
                } catch (Exception e) {
                    handled = false;

                    Log.e(_context, "TimersFragment.onContextItemSelected() SET_ALARM_CONTEXT_MENU ERROR: "
                            + e.toString());
                }
                break;
            case 105:
                try {
                    // Clears the alarm without stopping the timer, so the row keeps counting.
                    cancelAlarm(_diaperTimer, _diaperAlarmImageView);
                } catch (Exception e) {
                    handled = false;

                    Log.e(_context, "TimersFragment.onContextItemSelected() CANCEL_ALARM_CONTEXT_MENU ERROR: "
                            + e.toString());
                }
                break;

            // Feeding row: same action digits as the diaper cases, for example 203 restarts the
            // feeding timer.
            case 201:
                try {
                    toggleTimer(_feedingTimer, _feedingTimerLinearLayout, _feedingHoursTextView, _feedingMinutesSecondsTextView, _feedingAlarmImageView);
                } catch (Exception e) {
                    handled = false;

                    Log.e(_context, "TimersFragment.onContextItemSelected() START_TIMER_CONTEXT_MENU ERROR: "
                            + e.toString());
                }
                break;
            case 202:
                try {
                    toggleTimer(_feedingTimer, _feedingTimerLinearLayout, _feedingHoursTextView, _feedingMinutesSecondsTextView, _feedingAlarmImageView);
                } catch (Exception e) {
                    handled = false;

                    Log.e(_context, "TimersFragment.onContextItemSelected() STOP_TIMER_CONTEXT_MENU ERROR: "
                            + e.toString());
                }
                break;
            case 203:
                try {
                    restartTimer(_feedingTimer, _feedingTimerLinearLayout, _feedingHoursTextView, _feedingMinutesSecondsTextView);
                } catch (Exception e) {
                    handled = false;

                    Log.e(_context, "TimersFragment.onContextItemSelected() RESTART_TIMER_CONTEXT_MENU ERROR: "
                            + e.toString());
                }
                break;
            case 204:
                try {
                    displayAlarmDialog(_context, _feedingTimer, _feedingAlarmImageView);
                } catch (Exception e) {
                    handled = false;

                    Log.e(_context, "TimersFragment.onContextItemSelected() SET_ALARM_CONTEXT_MENU ERROR: "
                            + e.toString());
                }
                break;
            case 205:
                try {
                    cancelAlarm(_feedingTimer, _feedingAlarmImageView);
                } catch (Exception e) {
                    handled = false;

                    Log.e(_context, "TimersFragment.onContextItemSelected() CANCEL_ALARM_CONTEXT_MENU ERROR: "
                            + e.toString());
                }
                break;

            // Sleep row, with the same action digits; 304 opens the alarm dialog for the sleep
            // timer.
            case 301:
                try {
                    toggleTimer(_sleepTimer, _sleepTimerLinearLayout, _sleepHoursTextView, _sleepMinutesSecondsTextView, _sleepAlarmImageView);
                } catch (Exception e) {
                    handled = false;

                    Log.e(_context, "TimersFragment.onContextItemSelected() START_TIMER_CONTEXT_MENU ERROR: "
                            + e.toString());
                }
                break;
            case 302:
                try {
                    toggleTimer(_sleepTimer, _sleepTimerLinearLayout, _sleepHoursTextView, _sleepMinutesSecondsTextView, _sleepAlarmImageView);
                } catch (Exception e) {
                    handled = false;

                    Log.e(_context, "TimersFragment.onContextItemSelected() STOP_TIMER_CONTEXT_MENU ERROR: "
                            + e.toString());
                }
                break;
            case 303:
                try {
                    restartTimer(_sleepTimer, _sleepTimerLinearLayout, _sleepHoursTextView, _sleepMinutesSecondsTextView);
                } catch (Exception e) {
                    handled = false;

                    Log.e(_context, "TimersFragment.onContextItemSelected() RESTART_TIMER_CONTEXT_MENU ERROR: "
                            + e.toString());
                }
                break;
            case 304:
                try {
                    displayAlarmDialog(_context, _sleepTimer, _sleepAlarmImageView);
                } catch (Exception e) {
                    handled = false;

                    Log.e(_context, "TimersFragment.onContextItemSelected() SET_ALARM_CONTEXT_MENU ERROR: "
                            + e.toString());
                }
                break;
            case 305:
                try {
                    cancelAlarm(_sleepTimer, _sleepAlarmImageView);
                } catch (Exception e) {
                    handled = false;

                    Log.e(_context, "TimersFragment.onContextItemSelected() CANCEL_ALARM_CONTEXT_MENU ERROR: "
                            + e.toString());
                }
                break;

            // Custom row, with the same action digits; 405 cancels the custom timer's alarm.
            case 401:
                try {
                    toggleTimer(_customTimer, _customTimerLinearLayout, _customHoursTextView, _customMinutesSecondsTextView, _customAlarmImageView);
                } catch (Exception e) {
                    handled = false;

                    Log.e(_context, "TimersFragment.onContextItemSelected() START_TIMER_CONTEXT_MENU ERROR: "
                            + e.toString());
                }
                break;
            case 402:
                try {
                    toggleTimer(_customTimer, _customTimerLinearLayout, _customHoursTextView, _customMinutesSecondsTextView, _customAlarmImageView);
                } catch (Exception e) {
                    handled = false;

                    Log.e(_context, "TimersFragment.onContextItemSelected() STOP_TIMER_CONTEXT_MENU ERROR: "
                            + e.toString());
                }
                break;
            case 403:
                try {
                    restartTimer(_customTimer, _customTimerLinearLayout, _customHoursTextView, _customMinutesSecondsTextView);
                } catch (Exception e) {
                    handled = false;

                    Log.e(_context, "TimersFragment.onContextItemSelected() RESTART_TIMER_CONTEXT_MENU ERROR: "
                            + e.toString());
                }
                break;
            case 404:
                try {
                    displayAlarmDialog(_context, _customTimer, _customAlarmImageView);
                } catch (Exception e) {
                    handled = false;

                    Log.e(_context, "TimersFragment.onContextItemSelected() SET_ALARM_CONTEXT_MENU ERROR: "
                            + e.toString());
                }
                break;
            case 405:
                try {
                    cancelAlarm(_customTimer, _customAlarmImageView);
                } catch (Exception e) {
                    handled = false;

                    Log.e(_context, "TimersFragment.onContextItemSelected() CANCEL_ALARM_CONTEXT_MENU ERROR: "
                            + e.toString());
                }
                break;
            default:
                // Any id outside the four x01–x05 groups is passed to the superclass, and its
                // result is returned.
                handled = super.onContextItemSelected(item);
                break;
        }

        return handled;
    }

    private void setupActionBar() {
        _parentActivity.getActionBar().setDisplayShowTitleEnabled(false);
    }

    private void initLayoutItems() {
        // Each row's hours, minutes-seconds and alarm views are looked up inside that row. The
        // radio buttons are looked up in the whole fragment view.
        _diaperTimerLinearLayout = (LinearLayout) _view.findViewById(R.id.diaper_timer_row);
        _diaperHoursTextView = (TextView) _diaperTimerLinearLayout.findViewById(R.id.diaper_hours);
        _diaperMinutesSecondsTextView = (TextView) _diaperTimerLinearLayout
                .findViewById(R.id.diaper_minutes_seconds);
        _diaperAlarmImageView = (ImageView) _diaperTimerLinearLayout
                .findViewById(R.id.diaper_alarm_image_view);

        _feedingTimerLinearLayout = (LinearLayout) _view.findViewById(R.id.feeding_timer_row);
        _feedingHoursTextView = (TextView) _feedingTimerLinearLayout.findViewById(R.id.feeding_hours);
        _feedingMinutesSecondsTextView = (TextView) _feedingTimerLinearLayout
                .findViewById(R.id.feeding_minutes_seconds);
        _feedingAlarmImageView = (ImageView) _feedingTimerLinearLayout
                .findViewById(R.id.feeding_alarm_image_view);

        _sleepTimerLinearLayout = (LinearLayout) _view.findViewById(R.id.sleep_timer_row);
        _sleepHoursTextView = (TextView) _sleepTimerLinearLayout.findViewById(R.id.sleep_hours);
        _sleepMinutesSecondsTextView = (TextView) _sleepTimerLinearLayout
                .findViewById(R.id.sleep_minutes_seconds);
        _sleepAlarmImageView = (ImageView) _sleepTimerLinearLayout
                .findViewById(R.id.sleep_alarm_image_view);

        _customTimerLinearLayout = (LinearLayout) _view.findViewById(R.id.custom_timer_row);
        _customHoursTextView = (TextView) _customTimerLinearLayout.findViewById(R.id.custom_hours);
        _customMinutesSecondsTextView = (TextView) _customTimerLinearLayout
                .findViewById(R.id.custom_minutes_seconds);
        _customAlarmImageView = (ImageView) _customTimerLinearLayout
                .findViewById(R.id.custom_alarm_image_view);

        _feedingSideRadioButtonLeft = (RadioButton) _view.findViewById(R.id.feeding_side_left_radio);
        _feedingSideRadioButtonRight = (RadioButton) _view.findViewById(R.id.feeding_side_right_radio);
    }

    private void setupLayoutButtons() {
        // Tapping a row flips its timer between running and stopped, the same as the start and
        // stop context items.
        _diaperTimerLinearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Common.customPerformHapticFeedback(_context, HapticFeedbackConstants.VIRTUAL_KEY);
                toggleTimer(_diaperTimer, _diaperTimerLinearLayout, _diaperHoursTextView,
                        _diaperMinutesSecondsTextView, _diaperAlarmImageView);
            }
        });

        _feedingTimerLinearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Common.customPerformHapticFeedback(_context, HapticFeedbackConstants.VIRTUAL_KEY);
                toggleTimer(_feedingTimer, _feedingTimerLinearLayout, _feedingHoursTextView,
                        _feedingMinutesSecondsTextView, _feedingAlarmImageView);
            }
        });

        _sleepTimerLinearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Common.customPerformHapticFeedback(_context, HapticFeedbackConstants.VIRTUAL_KEY);
                toggleTimer(_sleepTimer, _sleepTimerLinearLayout, _sleepHoursTextView,
                        _sleepMinutesSecondsTextView, _sleepAlarmImageView);
            }
        });

        _customTimerLinearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Common.customPerformHapticFeedback(_context, HapticFeedbackConstants.VIRTUAL_KEY);
                toggleTimer(_customTimer, _customTimerLinearLayout, _customHoursTextView,
                        _customMinutesSecondsTextView, _customAlarmImageView);
            }
        });

        // An INVISIBLE view receives no touches, so an alarm icon responds only while it is shown,
        // that is while its alarm is set, and then reopens the dialog to edit the alarm.
        _diaperAlarmImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Common.customPerformHapticFeedback(_context, HapticFeedbackConstants.VIRTUAL_KEY);
                displayAlarmDialog(_context, _diaperTimer, _diaperAlarmImageView);
            }
        });

        _feedingAlarmImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Common.customPerformHapticFeedback(_context, HapticFeedbackConstants.VIRTUAL_KEY);
                displayAlarmDialog(_context, _feedingTimer, _feedingAlarmImageView);
            }
        });

        _sleepAlarmImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Common.customPerformHapticFeedback(_context, HapticFeedbackConstants.VIRTUAL_KEY);
                displayAlarmDialog(_context, _sleepTimer, _sleepAlarmImageView);
            }
        });

        _customAlarmImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Common.customPerformHapticFeedback(_context, HapticFeedbackConstants.VIRTUAL_KEY);
                displayAlarmDialog(_context, _customTimer, _customAlarmImageView);
            }
        });

        // A radio click arrives after the button has become checked; left stores side 0 and right
        // stores side 1.
        _feedingSideRadioButtonLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Common.customPerformHapticFeedback(_context, HapticFeedbackConstants.VIRTUAL_KEY);
                setFeedingSideRadioButtonClicked(_feedingSideRadioButtonLeft, 0);
            }
        });

        _feedingSideRadioButtonRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Common.customPerformHapticFeedback(_context, HapticFeedbackConstants.VIRTUAL_KEY);
                setFeedingSideRadioButtonClicked(_feedingSideRadioButtonRight, 1);
            }
        });
    }

    private void setFeedingSideRadioButtonClicked(RadioButton button, int feedingSide) {
        // A click that leaves the button unchecked writes nothing.
        if (button.isChecked()) {
            setFeedingSide(feedingSide);
        }
    }

    private void setupContextMenus() {
        // Long-pressing a registered row opens the menu that onCreateContextMenu builds for that
        // row's id.
        registerForContextMenu(_diaperTimerLinearLayout);
        registerForContextMenu(_feedingTimerLinearLayout);
        registerForContextMenu(_sleepTimerLinearLayout);
        registerForContextMenu(_customTimerLinearLayout);
    }

    private void setupTimers() {
        // New Timer objects for every type and the current child replace those from any earlier
        // resume.
        _feedingSideTimer = new Timer(_context, Constants.TIMER_TYPE_FEEDING_SIDE, _childId);
        _diaperTimer = new Timer(_context, Constants.TIMER_TYPE_DIAPER, _childId);
        _feedingTimer = new Timer(_context, Constants.TIMER_TYPE_FEEDING, _childId);
        _sleepTimer = new Timer(_context, Constants.TIMER_TYPE_SLEEP, _childId);
        _customTimer = new Timer(_context, Constants.TIMER_TYPE_CUSTOM, _childId);

        // Icon visibility depends on the alarm flags of the timers just created, so it is
        // refreshed here on every resume.
        initAlarmViews();
    }

    private void initAlarmViews() {
        // INVISIBLE rather than GONE keeps each row's layout fixed, and an invisible icon also
        // ignores taps.
        _diaperAlarmImageView.setVisibility(_diaperTimer.getAlarmActive() ? View.VISIBLE : View.INVISIBLE);
        _feedingAlarmImageView.setVisibility(_feedingTimer.getAlarmActive() ? View.VISIBLE : View.INVISIBLE);
        _sleepAlarmImageView.setVisibility(_sleepTimer.getAlarmActive() ? View.VISIBLE : View.INVISIBLE);
        _customAlarmImageView.setVisibility(_customTimer.getAlarmActive() ? View.VISIBLE : View.INVISIBLE);
    }

    private void setupChronometer() {
        // The same view is fetched on every resume and given a new listener that replaces the
        // previous one. Tick callbacks run on the UI thread, so the redraw can set text directly.
        _chronometer = (Chronometer) _view.findViewById(R.id.chronometer);
        /* Update all the timers when the 1-second chronometer ticks */
        _chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

            @Override
            public void onChronometerTick(Chronometer chronometer) {
                updateTimerTextViews();
            }
        });

        // Started here and stopped in onPause, so ticks only occur between those two callbacks.
        _chronometer.start();
    }

    private void setupFeedingSide() {
        // Any stored value other than 0 selects the right-hand button, so exactly one of the two
        // is checked.
        boolean leftSide = _feedingSideTimer.getFeedingSide() == 0;
        boolean rightSide = !leftSide;

        _feedingSideRadioButtonLeft.setChecked(leftSide);
        _feedingSideRadioButtonRight.setChecked(rightSide);
    }

    private void updateTimerTextViews() {
        // Stopped rows are skipped, so they keep the last time they showed unless toggleTimer
        // cleared them.
        if (_diaperTimer.getActive()) {
            updateTimerTextView(_diaperTimer, _diaperTimerLinearLayout, _diaperHoursTextView, _diaperMinutesSecondsTextView);
        }
        if (_feedingTimer.getActive()) {
            updateTimerTextView(_feedingTimer, _feedingTimerLinearLayout, _feedingHoursTextView,
                    _feedingMinutesSecondsTextView);
        }
        if (_sleepTimer.getActive()) {
            updateTimerTextView(_sleepTimer, _sleepTimerLinearLayout, _sleepHoursTextView,
                    _sleepMinutesSecondsTextView);
        }
        if (_customTimer.getActive()) {
            updateTimerTextView(_customTimer, _customTimerLinearLayout, _customHoursTextView,
                    _customMinutesSecondsTextView);
        }
    }

    /**
     * Formats elapsed time as unpadded hours plus two-digit minutes and seconds. Elapsed
     * milliseconds are now + offset - base, all on the elapsedRealtime clock. Example: base
     * 100000, offset 0 and now 3825000 give 3725 s, which is 1 hour with 125 s left, that is 2
     * minutes and 5 seconds, shown as "1" and "02:05".
     */
    private void updateTimerTextView(Timer timer, LinearLayout linearLayout, TextView hours,
                                     TextView minutesSeconds) {
        long baseTime = timer.getBaseTime();
        long offsetTime = timer.getOffsetTime();
        // Holds milliseconds since boot at first and is turned into elapsed seconds below.
        // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes,
        // matching the base time that toggleTimer stores.
        long totalSeconds = SystemClock.elapsedRealtime();

        // A zero base with a zero offset is exactly what toggleTimer writes on stop. A timer
        // flagged active but holding that pair is switched off instead of showing the time since
        // boot.
        if (baseTime == 0 && offsetTime == 0) {
            timer.setActive(false);
            updateTimerAlarm(timer);
            Log.w(_context,
                    "TimersFragment.updateTimerTextView() Timer Error. The base time & offset time cannot both be 0! Exiting...");
        } else {
            /* Elapsed milliseconds since the timer was started, in seconds */
            totalSeconds = (totalSeconds + offsetTime - baseTime) / 1000;

            // Hours are not capped: 30 hours of elapsed time shows as "30".
            long computedHours = totalSeconds / 3600L;
            String hoursString = String.valueOf(computedHours);

            totalSeconds -= (computedHours * 3600L);
            long computedMinutes = totalSeconds / 60L;
            // Zero padding: 7 minutes becomes "07", while 12 stays "12".
            String minutesString = (computedMinutes < 10 ? "0" : "") + String.valueOf(computedMinutes);

            long computedSeconds = totalSeconds % 60L;
            String secondsString = (computedSeconds < 10 ? "0" : "") + String.valueOf(computedSeconds);

            // If a row's text views are missing, the timer is switched off instead of hitting the
            // same problem on every tick.
            if (hours != null && minutesSeconds != null) {
                hours.setText(hoursString);
                minutesSeconds.setText(minutesString + ":" + secondsString);
            } else {
                timer.setActive(false);
                updateTimerAlarm(timer);
                Log.w(_context,
                        "TimersFragment.updateTimerTextView() Layout Error. The hours, minutes or seconds TextViews are null! Exiting...");
            }
        }
    }

    private void clearTimerTextView(LinearLayout linearLayout, TextView hours, TextView minutesSeconds) {
        // Resets the display to the form updateTimerTextView produces for zero elapsed time.
        hours.setText("0");
        minutesSeconds.setText("00:00");
    }

    private void toggleTimer(Timer timer, LinearLayout linearLayout, TextView hours,
                             TextView minutesSeconds, ImageView alarmImageView) {
        // The new state is the inverse of the current one, which is why the start and stop items
        // and the row tap can all share this method.
        boolean active = !timer.getActive();
        timer.setActive(active);

        if (active) {
            timer.setOffsetTime(0);
            // The base time uses elapsedRealtime for the running display, while the start time
            // uses wall-clock milliseconds and is stored on the timer separately.
            timer.setBaseTime(SystemClock.elapsedRealtime());
            timer.setStartTime(System.currentTimeMillis());

            /* A recurring alarm is started again together with the timer */
            if (timer.getRecurring()) {
                // The alarm flag and icon are set together with startAlarm, so the icon, the
                // menu's set or cancel choice and the scheduled alarm agree.
                timer.setAlarmActive(true);
                alarmImageView.setVisibility(View.VISIBLE);
                TimersCommon.startAlarm(_context, timer);
            }

            // An activity entry stamped with the converted current time is inserted only once at
            // least one child has been added, and only for diaper, feeding and sleep; starting the
            // custom timer records nothing.
            if (ChildrenCommon.hasAddedChildren(_context)) {
                if (timer.getType() == Constants.TIMER_TYPE_DIAPER) {
                    ActivitiesCommon.insertDiaperValue(_context,
                            Common.convertGMTToLocalTime(_context, System.currentTimeMillis()), _childId);
                }
                if (timer.getType() == Constants.TIMER_TYPE_FEEDING) {
                    ActivitiesCommon.insertFeedingValue(_context,
                            Common.convertGMTToLocalTime(_context, System.currentTimeMillis()), _childId);
                }
                if (timer.getType() == Constants.TIMER_TYPE_SLEEP) {
                    ActivitiesCommon.insertSleepValue(_context,
                            Common.convertGMTToLocalTime(_context, System.currentTimeMillis()), _childId);
                }
            }
        } else {
            // Zeroing base and offset marks the timer as stopped; updateTimerTextView treats that
            // pair as inactive.
            timer.setOffsetTime(0);
            timer.setBaseTime(0);
            timer.setStartTime(0);

            /* Should the timers be reset to 0 when stopped? */
            if (_preferences.getBoolean("reset_timer_when_stopped", false)) {
                // The reset_timer_when_stopped preference defaults to false, so by default a
                // stopped row keeps showing its final time.
                clearTimerTextView(linearLayout, hours, minutesSeconds);
            }

            // Stopping always cancels the alarm, including a recurring one; toggleTimer sets a
            // recurring alarm again on the next start.
            cancelAlarm(timer, alarmImageView);
        }

        updateTimerAlarm(timer);
    }

    /**
     * Restarts counting from zero whether or not the timer was running, and marks it active.
     * Unlike toggleTimer, it leaves the alarm state alone and inserts no activity entry. The row
     * is redrawn from the new base on the next chronometer tick.
     */
    private void restartTimer(Timer timer, LinearLayout linearLayout, TextView hours,
                              TextView minutesSeconds) {
        timer.setActive(true);

        timer.setOffsetTime(0);
        timer.setBaseTime(SystemClock.elapsedRealtime());
        timer.setStartTime(System.currentTimeMillis());

        updateTimerAlarm(timer);
    }

    /**
     * Builds a dialog prefilled from the timer's alarm settings. Only OK writes back to the timer;
     * Cancel leaves the timer untouched.
     */
    private void displayAlarmDialog(Context context, final Timer timer, final ImageView alarmImageView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        final View layout = inflater.inflate(R.layout.timer_set_alarm_layout, null);

        final NumberPicker hoursNumberPicker = (NumberPicker) layout.findViewById(R.id.hours_value);
        // Hours range from 0 to 48 and minutes from 0 to 59; wrapping lets the wheel roll from 48
        // back to 0 and from 59 back to 0.
        hoursNumberPicker.setMaxValue(48);
        hoursNumberPicker.setMinValue(0);
        hoursNumberPicker.setWrapSelectorWheel(true);
        hoursNumberPicker.setValue(timer.getAlarmHours());

        final NumberPicker minutesNumberPicker = (NumberPicker) layout.findViewById(R.id.minutes_value);
        minutesNumberPicker.setMaxValue(59);
        minutesNumberPicker.setMinValue(0);
        minutesNumberPicker.setWrapSelectorWheel(true);
        minutesNumberPicker.setValue(timer.getAlarmMinutes());

        final CheckBox repeatCheckBox = (CheckBox) layout.findViewById(R.id.repeat_checkbox);
        repeatCheckBox.setChecked(timer.getRecurring());

        final CheckBox vibrateCheckBox = (CheckBox) layout.findViewById(R.id.vibrate_checkbox);
        vibrateCheckBox.setChecked(timer.getVibrate());

        // Kept in fields so onActivityResult can update the label and URI after the ringtone
        // picker returns.
        _alarmRingtoneTextView = (TextView) layout.findViewById(R.id.ringtone_text_view);
        final String ringtoneUri = timer.getRingtone();
        // Seeding the shared URI from the timer also drops any choice left over from a dialog that
        // was cancelled.
        _alarmRingtoneUri = ringtoneUri;
        String name = Common.getRingtoneName(_context, ringtoneUri);
        // When no name can be found, the label shows the device-default string instead.
        if (name != null) {
            _alarmRingtoneTextView.setText(name);
        } else {
            _alarmRingtoneTextView.setText(R.string.device_default);
        }

        /*
         * Set the ringtone. On touch, open the ringtone picker to display
         * all available system ringtones.
         */
        _alarmRingtoneTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
				Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALL);
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
				// Preselects the ringtone the timer had when this dialog opened; with none stored,
				// the picker opens with no preselection.
				if (ringtoneUri != null) {
					intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(ringtoneUri));
				}
				// Started from the fragment, so the result comes back to this fragment's
				// onActivityResult with ALARM_RINGTONE_PICKER.
				startActivityForResult(intent, ALARM_RINGTONE_PICKER);
            }
        });

        builder.setView(layout);
        builder.setIcon(R.drawable.ic_alarm_large);
        builder.setTitle(context.getString(R.string.set_alarm));
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                // OK always turns the alarm on and applies the picker and checkbox values before
                // scheduling the alarm with TimersCommon.startAlarm.
                timer.setAlarmActive(true);
                timer.setAlarmHours(hoursNumberPicker.getValue());
                timer.setAlarmMinutes(minutesNumberPicker.getValue());
                timer.setRecurring(repeatCheckBox.isChecked());
                timer.setVibrate(vibrateCheckBox.isChecked());
                // Reads the shared field rather than the captured ringtoneUri, so a ringtone
                // picked while the dialog was open is the one saved.
                timer.setRingtone(_alarmRingtoneUri);
                updateTimerAlarm(timer);

                // Showing the icon also makes it tappable and switches the row's context menu to
                // offer cancel alarm.
                alarmImageView.setVisibility(View.VISIBLE);
                TimersCommon.startAlarm(_context, timer);

                dialog.dismiss();
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Assigns the timer to the field for its type. Any other type, such as the feeding-side type,
     * changes no field.
     */
    private void updateTimerAlarm(Timer timer) {
        switch (timer.getType()) {
            case Constants.TIMER_TYPE_DIAPER:
                _diaperTimer = timer;
                break;
            case Constants.TIMER_TYPE_FEEDING:
                _feedingTimer = timer;
                break;
            case Constants.TIMER_TYPE_SLEEP:
                _sleepTimer = timer;
                break;
            case Constants.TIMER_TYPE_CUSTOM:
                _customTimer = timer;
                break;
            default:
                break;
        }
    }

    private void cancelAlarm(Timer timer, ImageView alarmImageView) {
        // The flag and icon are cleared first, so the row's menu offers set alarm again.
        // TimersCommon identifies the alarm to cancel by the timer's intent action.
        timer.setAlarmActive(false);
        alarmImageView.setVisibility(View.INVISIBLE);

        TimersCommon.cancelAlarm(_context, timer.getAlarmIntentAction());
        updateTimerAlarm(timer);
    }

    /**
     * Writes at once, storing 0 for left or 1 for right under feeding_side in the record for the
     * feeding-side timer type and this child. _feedingSideTimer is not changed here; the radio
     * buttons already show the choice.
     */
    public void setFeedingSide(int feedingSide) {
        ContentValues contentValues = new ContentValues();

        contentValues.put("feeding_side", feedingSide);
        TimersCommon.updateValues(_context, contentValues, Constants.TIMER_TYPE_FEEDING_SIDE, _childId);
    }
}
