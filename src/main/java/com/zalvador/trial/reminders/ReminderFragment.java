/*
 * Screen for creating or editing one reminder. onCreateView takes the reminder id from the "_id"
 * argument, where -1 means a new reminder, and inflates the form. onActivityCreated then binds the
 * views and attaches the click handlers. It either shows the empty form at once or loads the
 * existing Reminder on a background task and copies it into the form. A ringtone chosen in the
 * system picker comes back through onActivityResult and is held in _ringtoneUri until saving.
 * Saving either inserts a new row through RemindersCommon.insertValue or pushes the form values
 * through the Reminder setters, and then closes the hosting activity.
 */
package com.zalvador.trial.reminders;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvador.trial.R;
import com.zalvador.trial.common.Common;

public class ReminderFragment extends Fragment{
    
    /**
     * Request code passed to startActivityForResult for the ringtone picker. onActivityResult only
     * acts when the same code comes back, so results for any other code are ignored.
     */
    private static final int REMINDER_RINGTONE_PICKER = 1;
    
    /**
     * The activity this instance is attached to; it is not shared between instances, so a closed
     * editor is not kept in memory.
     */
    private Context _context = null;
    /**
     * Same object as _context, cast to the hosting activity type in onActivityCreated; that cast
     * throws ClassCastException if the fragment is placed in any other activity. Cancel and save
     * use it to close the screen.
     */
    private ReminderFragmentActivity _parentActivity = null;
    
    /**
     * Root view inflated in onCreateView. Every view field below is looked up from it in
     * setupLayoutItems, so they all stay null until onActivityCreated has run.
     */
    private View _view = null;
    
    private ProgressBar _progressBar = null;
    private RelativeLayout _contentRelativeLayout = null;
    private EditText _titleEditText = null;
    private EditText _descriptionEditText = null;
    private NumberPicker _hoursNumberPicker = null;
    private NumberPicker _minutesNumberPicker = null;
    private CheckBox _repeatCheckBox = null;
    private CheckBox _vibrateCheckBox = null;
    private TextView _ringtoneTextView = null;
    private LinearLayout _activeLinearLayout = null;
    private CheckBox _activeCheckBox = null;
    private Button _cancelButton = null;
    private Button _saveButton = null;
    
    /**
     * Row id of the reminder being edited, or -1 for a new one. After an insert it holds the
     * returned id, which is also -1 if insertValue failed.
     */
    private long _id = -1;
    /**
     * Null until a load finishes or the first save inserts a row. saveReminder uses this null
     * check to choose between insert and update.
     */
    private Reminder _reminder = null;
    /**
     * Ringtone as a uri string, or null when nothing was picked or "Silent" was chosen. Whenever
     * Common.getRingtoneName returns null for it, the label shows the device default string.
     */
    private String _ringtoneUri = null;
    
    
    /**
     * Receives the ringtone picker's answer. If the user backs out, resultCode is not RESULT_OK,
     * so the previous _ringtoneUri and label are kept.
     */
    public void onActivityResult(int requestCode,
                                 int resultCode,
                                 Intent data)
    {
        switch(requestCode)
        {
            case REMINDER_RINGTONE_PICKER:
            {
                if(resultCode == Activity.RESULT_OK)
                {
                    Uri ringtoneUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

                    // The picker returns no uri when "Silent" is chosen.
                    _ringtoneUri = ringtoneUri != null ? ringtoneUri.toString() : null;

                    String ringtoneName = Common.getRingtoneName(_context,_ringtoneUri);

                    if(ringtoneName != null)
                    {
                        _ringtoneTextView.setText(ringtoneName);
                    }
                    else
                    {
                        _ringtoneTextView.setText(R.string.device_default);
                    }
                }
                
                break;
            }
        }
    }
    
    
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        // With no arguments, or no "_id" key in them, _id stays -1 and the form opens empty.
        Bundle arguments = getArguments();
        
        if (arguments != null)
        {
            _id = arguments.getLong("_id", -1);
        }
        
        _view = inflater.inflate(R.layout.reminder_fragment, null);
        
        return _view;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        
        // Runs after onCreateView, so _view is already set. setupLayoutItems must come first
        // because setupButtons and initRingtoneSetting use the fields it fills.
        _parentActivity = (ReminderFragmentActivity) getActivity();
        _context = _parentActivity;
        
        setupLayoutItems();
        setupButtons();
        
        // _ringtoneUri is still null at this point, so this sets the label for a new reminder. For
        // an existing one, setReminderInfo overwrites it after loading.
        initRingtoneSetting();
        
        // A new reminder needs no loading, so the spinner is hidden and the form shown straight
        // away.
        if(_id == -1)
        {
            _progressBar.setVisibility(View.GONE);
            _contentRelativeLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            // An existing reminder is loaded by the task, which switches the spinner and the form
            // itself.
            new LoadReminderEntryAsyncTask().execute();
        }
    }
    
    private void setupLayoutItems()
    {
        _progressBar = (ProgressBar) _view.findViewById(R.id.progress_bar);
        _contentRelativeLayout = (RelativeLayout) _view.findViewById(R.id.content_relative_layout);
        _titleEditText = (EditText) _view.findViewById(R.id.title_edit_text);
        _descriptionEditText = (EditText) _view.findViewById(R.id.description_edit_text);
        _hoursNumberPicker = (NumberPicker) _view.findViewById(R.id.hours_value);
        _minutesNumberPicker = (NumberPicker) _view.findViewById(R.id.minutes_value); 
        _repeatCheckBox = (CheckBox) _view.findViewById(R.id.repeat_checkbox);
        _vibrateCheckBox = (CheckBox) _view.findViewById(R.id.vibrate_checkbox);
        _ringtoneTextView = (TextView) _view.findViewById(R.id.ringtone_text_view);
        _activeLinearLayout = (LinearLayout) _view.findViewById(R.id.active_linear_layout);
        _activeCheckBox = (CheckBox) _view.findViewById(R.id.active_checkbox);
        _cancelButton = (Button) _view.findViewById(R.id.cancel_button);
        _saveButton = (Button) _view.findViewById(R.id.save_button);
        
        // Hours run from 0 to 48 and minutes from 0 to 59. Both wheels wrap, so scrolling up from
        // 48 hours shows 0, and down from 0 minutes shows 59.
        _hoursNumberPicker.setMaxValue(48);
        _hoursNumberPicker.setMinValue(0);
        _hoursNumberPicker.setWrapSelectorWheel(true);
        _minutesNumberPicker.setMaxValue(59);
        _minutesNumberPicker.setMinValue(0);
        _minutesNumberPicker.setWrapSelectorWheel(true);
        
        // New reminders start out active; setReminderInfo replaces this with the stored state when
        // editing.
        _activeCheckBox.setChecked(true);
    }
    
    private void setupButtons()
    {
        // Tapping the ringtone label opens the system picker with every ringtone type and a
        // default entry. The current choice, if any, is preselected.
        _ringtoneTextView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        Intent ringtone_intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                        ringtone_intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,RingtoneManager.TYPE_ALL);
                        ringtone_intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
                        
                        if(_ringtoneUri != null)
                        {
                            ringtone_intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(_ringtoneUri)); 
                        }
                        
                        startActivityForResult(ringtone_intent,REMINDER_RINGTONE_PICKER);
                    }
                }
        );
        
        // The whole row flips the checkbox, so a tap anywhere on it toggles the active state.
        _activeLinearLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                boolean active = _activeCheckBox.isChecked();
                
                _activeCheckBox.setChecked(!active);
            }
        });
        
        // Cancel closes the activity without calling saveReminder, so unsaved edits are dropped.
        _cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Common.customPerformHapticFeedback(_context,HapticFeedbackConstants.VIRTUAL_KEY);
                
                _parentActivity.finish();
            }
        });
        
        _saveButton.setText(R.string.save);
        // The activity is closed after saveReminder returns, whatever that save produced.
        _saveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Common.customPerformHapticFeedback(_context,HapticFeedbackConstants.VIRTUAL_KEY);
                
                saveReminder();
                
                _parentActivity.finish();
            }
        });
    }
    
    private void initRingtoneSetting()
    {
        String ringtoneName = Common.getRingtoneName(_context,_ringtoneUri);

        if(ringtoneName != null)
        {
            _ringtoneTextView.setText(ringtoneName);
        }
        else
        {
            _ringtoneTextView.setText(R.string.device_default);
        }
    }
    
    /**
     * Must run on the UI thread after _reminder is set; it is called from the load task's
     * onPostExecute.
     */
    private void setReminderInfo()
    {
        _titleEditText.setText(_reminder.getTitle());
        _descriptionEditText.setText(_reminder.getDescription());
        _hoursNumberPicker.setValue(_reminder.getHours());
        _minutesNumberPicker.setValue(_reminder.getMinutes());
        
        _repeatCheckBox.setChecked(_reminder.getRecurring());
        
        _vibrateCheckBox.setChecked(_reminder.getVibrate());
        
        // The stored ringtone replaces _ringtoneUri, so a later save keeps it unless the picker
        // changes it.
        _ringtoneUri = _reminder.getRingtone();
        String ringtoneName = Common.getRingtoneName(_context,_ringtoneUri);

        if(ringtoneName != null)
        {
            _ringtoneTextView.setText(ringtoneName);
        }
        else
        {
            _ringtoneTextView.setText(R.string.device_default);
        }
        
        _activeCheckBox.setChecked(_reminder.getAlarmActive());
    }
    
    /**
     * A null _reminder means nothing has been stored yet, so a row is inserted. The vibrate
     * pattern, LED flag, LED pattern and LED colour go in as null, false, null and null. The new
     * id is then wrapped in a Reminder, so any later call takes the update path instead of
     * inserting a second row. Otherwise each form value is passed through a Reminder setter.
     */
    private void saveReminder()
    {
        if(_reminder == null)
        {
            // insert
            _id = RemindersCommon.insertValue(_context,
                    _hoursNumberPicker.getValue(),
                    _minutesNumberPicker.getValue(),
                    _titleEditText.getText().toString(),
                    _descriptionEditText.getText().toString(),
                    _activeCheckBox.isChecked(),
                    _repeatCheckBox.isChecked(),
                    _ringtoneUri,
                    _vibrateCheckBox.isChecked(),
                    null,
                    false,
                    null,
                    null);
            
            _reminder = new Reminder(_context,_id);
            _reminder.setAlarmActive(_activeCheckBox.isChecked());
        }
        else
        {
            // update
            _reminder.setHours(_hoursNumberPicker.getValue());
            _reminder.setMinutes(_minutesNumberPicker.getValue());
            _reminder.setTitle(_titleEditText.getText().toString());
            _reminder.setDescription(_descriptionEditText.getText().toString());
            _reminder.setRecurring(_repeatCheckBox.isChecked());
            _reminder.setVibrate(_vibrateCheckBox.isChecked());
            _reminder.setRingtone(_ringtoneUri);
            _reminder.setAlarmActive(_activeCheckBox.isChecked());
        }
    }
    
    
    /**
     * Loads the reminder off the UI thread. onPreExecute shows the spinner and hides the form with
     * INVISIBLE, which keeps its layout space. doInBackground builds the Reminder for _id.
     * onPostExecute fills the form and shows it. The Boolean result is always true and is not
     * read.
     */
    private class LoadReminderEntryAsyncTask extends AsyncTask<Void,Void,Boolean>
    {
        protected void onPreExecute()
        {
            _progressBar.setVisibility(View.VISIBLE);
            _contentRelativeLayout.setVisibility(View.INVISIBLE);
        }
        
        protected Boolean doInBackground(Void... param)
        {
            _reminder = new Reminder(_context,_id);
            
            return true;
        }
        
        protected void onPostExecute(Boolean result)
        {
            setReminderInfo();
            
            _progressBar.setVisibility(View.GONE);
            _contentRelativeLayout.setVisibility(View.VISIBLE);
        }
    }
}
