/*
 * Models one row of the reminders content provider as an Alarm of the reminder type. The
 * constructor loads the row by its id. Each public setter then updates its field, writes the
 * matching column through RemindersCommon.updateValues and, for alarm settings, also updates the
 * Alarm base class. Activating the alarm records the current time as the start time and schedules
 * the alarm; the fire time is that start time plus the stored hours and minutes. Reminders sort by
 * title through compareTo.
 */
package com.zalvador.trial.reminders;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zalvador.trial.alarm.Alarm;
import com.zalvador.trial.common.Common;
import com.zalvador.trial.common.Constants;
import com.zalvador.trial.db.reminders.RemindersDBConstants;
import com.zalvador.trial.log.Log;

public class Reminder extends Alarm implements Comparable<Reminder>
{
    /**
     * Kept from the constructor for the database writes and the time formatting that the setters
     * and getters do later.
     */
    private Context _context    = null;
    /**
     * Row id of the reminder; it keys every update and makes the alarm intent action distinct per
     * reminder.
     */
    private long    _id         = -1;
    /**
     * Hours and minutes hold a delay after the start time, not a clock time; both stay -1 if no
     * row matches the id.
     */
    private int     _hours      = -1;
    private int     _minutes    = -1;
    private String  _title      = null;
    private String  _description= null;
    /**
     * Epoch milliseconds treated as GMT and converted in getLocalAlarmTime; set to 0 while the
     * alarm is inactive.
     */
    private long    _startTime  = 0;


    public Reminder(Context context, long reminderId)
    {
        /* Call base constructor */
        super(Constants.ALARM_TYPE_REMINDER);

        _context = context;
        _id = reminderId;
        // Loads before any setter can run; if the query fails or finds no row, the fields keep
        // their defaults.
        loadReminder(context, reminderId);

    }

    public long getId()
    {
        return _id;
    }

    public int getHours()
    {
        return _hours;
    }

    /**
     * Like every public setter here, it changes the field first and then the single matching
     * database column, so object and row agree; no alarm is rescheduled by this change.
     */
    public void setHours(int hours)
    {
        _hours = hours;

        /* Update the database */
        ContentValues values = new ContentValues();
        values.put("reminder_hours", hours);
        RemindersCommon.updateValues(_context, values, _id);
    }

    public int getMinutes()
    {
        return _minutes;
    }

    public void setMinutes(int minutes)
    {
        _minutes = minutes;

        /* Update the database */
        ContentValues values = new ContentValues();
        values.put("reminder_minutes", minutes);
        RemindersCommon.updateValues(_context, values, _id);
    }

    public String getTitle()
    {
        return _title;
    }

    public void setTitle(String title)
    {
        _title = title;

        /* Update the database */
        ContentValues values = new ContentValues();
        values.put("title", title);
        RemindersCommon.updateValues(_context, values, _id);
    }

    public String getDescription()
    {
        return _description;
    }

    public void setDescription(String description)
    {
        _description = description;

        /* Update the database */
        ContentValues values = new ContentValues();
        values.put("description", description);
        RemindersCommon.updateValues(_context, values, _id);
    }

    public long getStartTime()
    {
        return _startTime;
    }

    public long getLocalAlarmTime()
    {
        // Example: a start time that converts to 10:00 local time, with _hours 2 and _minutes 30,
        // gives 12:30 local.
        long localStartTime = Common.convertGMTToLocalTime(_context, _startTime);
        // The offset is computed in int arithmetic, for example 2 h 30 min gives 2*3,600,000 +
        // 30*60,000 = 9,000,000 ms.
        return localStartTime + (_minutes * 60 * 1000) + (_hours * 60 * 60 * 1000);
    }

    public String getReminderText()
    {
        StringBuilder reminderStringBuilder = new StringBuilder();

        // Zero-pads each part to two digits: 5 hours and 7 minutes give 05:07, while 12 and 30
        // give 12:30.
        reminderStringBuilder.append((_hours < 10) ? "0" + String.valueOf(_hours) : String.valueOf(_hours));
        reminderStringBuilder.append(":");
        reminderStringBuilder.append((_minutes < 10) ? "0" + String.valueOf(_minutes) : String.valueOf(_minutes));

        return reminderStringBuilder.toString();
    }

    public String getRemindAtText()
    {
        /* Get the alarm time in local time */
        long reminderTimestamp = getLocalAlarmTime();

        // Formats the computed fire time as the date, a space, then the time, both through Common
        // helpers.
        return Common.formatDate(_context, reminderTimestamp) + " " + Common.formatTime(_context, reminderTimestamp, false);
    }

    @Override
    public void setAlarmActive(boolean active)
    {
        /* Update the database */
        ContentValues values = new ContentValues();
        // The active flag is saved before the alarm is scheduled or cancelled.
        values.put("alarm_active", active ? 1 : 0);
        RemindersCommon.updateValues(_context, values, _id);

        /* Start or cancel the alarm */
        if(active)
        {
            // The start time is stored before RemindersCommon.startAlarm is called, so the
            // reminder passed in already counts its delay from now.
            setStartTime(System.currentTimeMillis());
            RemindersCommon.startAlarm(_context, this);
        }
        else
        {
            // Resets the start time to 0 and cancels by this reminder's intent action.
            setStartTime(0);
            RemindersCommon.cancelAlarm(_context, getAlarmIntentAction());
        }

        /* Update the base class */
        super.setAlarmActive(active);
    }

    @Override
    public void setRecurring(boolean recurring)
    {
        /* Update the database */
        ContentValues values = new ContentValues();
        values.put("alarm_recurring", recurring ? 1 : 0);
        RemindersCommon.updateValues(_context, values, _id);

        /* Update the base class */
        super.setRecurring(recurring);
    }

    @Override
    public void setRingtone(String ringtone)
    {
        /* Update the database */
        ContentValues values = new ContentValues();
        values.put("alarm_ringtone", ringtone);
        RemindersCommon.updateValues(_context, values, _id);

        /* Update the base class */
        super.setRingtone(ringtone);
    }

    @Override
    public void setVibrate(boolean vibrate)
    {
        /* Update the database */
        ContentValues values = new ContentValues();

        Log.e(_context, "Reminder.loadReminder() VIBRATE BOOL: " + vibrate);
        Log.e(_context, "Reminder.loadReminder() VIBRATE INT: " + ((vibrate)?1:0));

        values.put("alarm_vibrate", vibrate ? 1 : 0);
        RemindersCommon.updateValues(_context, values, _id);

        /* Update the base class */
        super.setVibrate(vibrate);
    }

    @Override
    public void setVibratePattern(String vibratePattern)
    {
        /* Update the database */
        ContentValues values = new ContentValues();
        values.put("alarm_vibrate_pattern", vibratePattern);
        RemindersCommon.updateValues(_context, values, _id);

        /* Update the base class */
        super.setVibratePattern(vibratePattern);
    }

    @Override
    public void setLed(boolean led)
    {
        /* Update the database */
        ContentValues values = new ContentValues();
        values.put("alarm_led", led ? 1 : 0);
        RemindersCommon.updateValues(_context, values, _id);

        /* Update the base class */
        super.setLed(led);
    }

    @Override
    public void setLedPattern(String ledPattern)
    {
        /* Update the database */
        ContentValues values = new ContentValues();
        values.put("alarm_led_pattern", ledPattern);
        RemindersCommon.updateValues(_context, values, _id);

        /* Update the base class */
        super.setLedPattern(ledPattern);
    }

    @Override
    public void setLedColor(String ledColor)
    {
        /* Update the database */
        ContentValues values = new ContentValues();
        values.put("alarm_led_color", ledColor);
        RemindersCommon.updateValues(_context, values, _id);

        /* Update the base class */
        super.setLedColor(ledColor);
    }

    /**
     * Joins the package name, ".reminder." and the id: id 42 gives <package>.reminder.42, so each
     * reminder row has its own action.
     */
    public String getAlarmIntentAction()
    {
        return Common.getApplicationPackageName(_context) + ".reminder." + String.valueOf(_id);
    }

    @Override
    public String toString()
    {
        return getTitle();
    }

    @Override
    public int compareTo(Reminder that)
    {
        // Reminders without a title sort before those with one, and equal to each other.
        if(this.toString() != null && that.toString() != null)
        {
            // Titles are compared with String.compareTo, which is case-sensitive.
            return this.toString().compareTo(that.toString());
        }
        return (this.toString() == null ? 0 : 1) - (that.toString() == null ? 0 : 1);
    }

    /**
     * Private because only setAlarmActive changes the start time; like the public setters, it
     * writes the column at once.
     */
    private void setStartTime(long startTime)
    {
        _startTime = startTime;

        /* Update the database */
        ContentValues values = new ContentValues();
        values.put("start_time", startTime);
        RemindersCommon.updateValues(_context, values, _id);
    }

    /**
     * Fills the fields from the row with this id. Alarm settings go through the super setters
     * rather than this class's overrides, so loading never writes back to the database and never
     * starts or cancels an alarm.
     */
    private void loadReminder(Context context, long reminderId)
    {
        Cursor cursor = null;
        try
        {
            String[] fields = null;
            String[] selectionArgs = { String.valueOf(reminderId) };
            String sortOrder = null;

            cursor = context.getContentResolver().query(RemindersDBConstants.CONTENT_URI_REMINDERS, fields, "_id=?", selectionArgs, sortOrder);
            // When no row matches, nothing is read and the fields keep their defaults.
            if (cursor.moveToFirst())
            {
                _title           = cursor.getString(cursor.getColumnIndex("title"));
                _description     = cursor.getString(cursor.getColumnIndex("description"));
                _hours            = cursor.getInt(cursor.getColumnIndex("reminder_hours"));
                _minutes           = cursor.getInt(cursor.getColumnIndex("reminder_minutes"));
                _startTime       = cursor.getLong(cursor.getColumnIndex("start_time"));


                super.setAlarmActive(cursor.getInt(cursor.getColumnIndex("alarm_active")) == 1);
                super.setRecurring(cursor.getInt(cursor.getColumnIndex("alarm_recurring")) == 1);
                super.setRingtone(cursor.getString(cursor.getColumnIndex("alarm_ringtone")));
                super.setVibrate(cursor.getInt(cursor.getColumnIndex("alarm_vibrate")) == 1);
                super.setVibratePattern(cursor.getString(cursor.getColumnIndex("alarm_vibrate_pattern")));
                super.setLed(cursor.getInt(cursor.getColumnIndex("alarm_led")) == 1);
                super.setLedPattern(cursor.getString(cursor.getColumnIndex("alarm_led_pattern")));
                super.setLedColor(cursor.getString(cursor.getColumnIndex("alarm_led_color")));

                Log.e(context, "Reminder.loadReminder() VIBRATE SETTING: " + cursor.getInt(cursor.getColumnIndex("alarm_vibrate")));
            }
            cursor.close();
        }
        catch (Exception e)
        {
            Log.e(context, "Reminder.loadReminder() ERROR: " + e.toString());
            // The cursor is closed here too, because an exception skips the close in the try
            // block.
            if(cursor != null) cursor.close();
        }
    }
}
