/*
 * Static helpers linking reminders to the reminders content provider and to AlarmManager.
 * insertValue, updateValues and deleteValue each work on one row by its _id, log any exception and
 * report failure as -1 or false. startAlarm schedules a wake-up broadcast to AlarmReceiver at the
 * reminder's start time plus its hours and minutes. cancelAlarm rebuilds a matching PendingIntent
 * from the action alone to remove it. getAllReminders builds one Reminder per stored row id.
 */
package com.zalvador.trial.reminders;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.zalvador.trial.common.Common;
import com.zalvador.trial.common.Constants;
import com.zalvador.trial.db.reminders.RemindersDBConstants;
import com.zalvador.trial.log.Log;
import com.zalvador.trial.receivers.AlarmReceiver;

import java.util.ArrayList;

public class RemindersCommon
{
    /**
     * Returns the new row id, parsed from the last path segment of the uri the provider returns;
     * for example a uri ending in "/17" gives 17. If anything throws, including a null uri or a
     * last segment that is not a number, the error is logged and -1 is returned.
     */
    public static long insertValue(Context context,
                                   int hours,
                                   int minutes,
                                   String title,
                                   String description,
                                   boolean active,
                                   boolean recurring,
                                   String ringtone,
                                   boolean vibrate,
                                   String vibratePattern,
                                   boolean led,
                                   String ledPattern,
                                   String ledColor)
    {
        long id = -1;
        
        try
        {
            ContentValues contentValues = new ContentValues();
            contentValues.put("date_added",Common.convertGMTToLocalTime(context,System.currentTimeMillis()));
            contentValues.put("reminder_hours",hours);
            contentValues.put("reminder_minutes",minutes);
            contentValues.put("title",title);
            contentValues.put("description",description);
            // Flags are stored as 1 or 0; for example, active true gives alarm_active = 1.
            contentValues.put("alarm_active",active ? 1 : 0);
            contentValues.put("alarm_recurring",recurring ? 1 : 0);
            contentValues.put("alarm_ringtone",ringtone);
            contentValues.put("alarm_vibrate",vibrate ? 1 : 0);
            contentValues.put("alarm_vibrate_pattern",vibratePattern);
            contentValues.put("alarm_led",led);
            contentValues.put("alarm_led_pattern",ledPattern);
            contentValues.put("alarm_led_color",ledColor);

            ContentResolver contentResolver = context.getContentResolver();
            Uri resultUri = contentResolver.insert(RemindersDBConstants.CONTENT_URI_REMINDERS,contentValues);

            // Parse the id from the returned uri.
            id = Long.parseLong(resultUri.toString().substring(resultUri.toString().lastIndexOf("/") + 1));
        }
        catch(Exception ex)
        {
            Log.e(context,"RemindersCommon.insertValue() ERROR: " + ex.toString());
            id = -1;
        }

        return id;
    }
    
    /**
     * Updates the row whose _id equals id with the caller's values. Returns false only when an
     * exception is thrown; the count of rows changed is not checked, so an id that matches no row
     * still returns true.
     */
    public static boolean updateValues(Context context,
                                       ContentValues contentValues,
                                       long id)
    {
        boolean result = true;
        
        try
        {
            String where = "_id=?";
            
            ContentResolver contentResolver = context.getContentResolver();
            contentResolver.update(RemindersDBConstants.CONTENT_URI_REMINDERS,contentValues,where,new String[] {String.valueOf(id)});
        }
        catch(Exception ex)
        {
            Log.e(context,"RemindersCommon.updateValues() ERROR: " + ex.toString());
            result = false;
        }
        
        return result;
    }
    
    /**
     * Deletes the row whose _id equals id. As in updateValues, false means an exception was
     * thrown, and an id that matches no row still returns true.
     */
    public static boolean deleteValue(Context context,
                                      long id)
    {
        boolean result = true;
        
        try
        {
            String where = "_id=?";
            
            ContentResolver contentResolver = context.getContentResolver();
            contentResolver.delete(RemindersDBConstants.CONTENT_URI_REMINDERS,where,new String[] {String.valueOf(id)});
        }
        catch(Exception ex)
        {
            Log.e(context,"RemindersCommon.deleteValue() ERROR: " + ex.toString());
            result = false;
        }
        
        return result;
    }
    
    /**
     * Schedules one RTC_WAKEUP alarm, so the time is wall-clock epoch milliseconds and the device
     * wakes for it. The time is getStartTime() plus hours times 3,600,000 plus minutes times
     * 60,000; for example, 1 hour 30 minutes adds 3,600,000 + 1,800,000 = 5,400,000 ms. Failures
     * are only logged, so the caller is not told.
     */
    public static void startAlarm(Context context,
                                  Reminder reminder)
    {
        try
        {
            if(Log.getDebug(context))
            {
                Log.i(context,"RemindersCommon.startAlarm()");
            }

            // Get the alarm time
            
            long hoursMilli = reminder.getHours() * 60 * 60 * 1000;
            Log.e(context,"RemindersCommon.startAlarm() hoursMilli: " + hoursMilli);
            long minutesMilli = reminder.getMinutes() * 60 * 1000;
            Log.e(context,"RemindersCommon.startAlarm() minutesMilli: " + minutesMilli);
            long millis = reminder.getStartTime() + hoursMilli + minutesMilli;
            Log.i(context,"RemindersCommon.startAlarm() Alarm Time: " + millis);
            
            // Start the alarm
            
            Intent intent = new Intent(context,AlarmReceiver.class);
            // PendingIntent matching ignores extras, so request code 0 plus this action is what
            // tells alarms apart. Each reminder therefore needs its own action, and cancelAlarm
            // needs only that action.
            intent.setAction(reminder.getAlarmIntentAction());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            
            Bundle bundle = new Bundle();
            bundle.putInt("alarm_type",Constants.ALARM_TYPE_REMINDER);
            bundle.putLong("reminder_id",reminder.getId());
            intent.putExtras(bundle);

            // With flags 0, an existing PendingIntent for an equal intent is returned as it is,
            // and set then replaces that alarm's time.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,0,intent,0);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC_WAKEUP,millis,pendingIntent);
            
        }
        catch(Exception ex)
        {
            Log.e(context,"RemindersCommon.startAlarm() ERROR: " + ex.toString());
        }
    }

    /**
     * Builds an intent equal to the scheduled one apart from extras, then cancels both the alarm
     * and the PendingIntent. Exceptions are logged and swallowed.
     */
    public static void cancelAlarm(Context context,
                                   String intentAction)
    {
        try
        {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context,AlarmReceiver.class);
            intent.setAction(intentAction);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,0,intent,0);
            alarmManager.cancel(pendingIntent);
            pendingIntent.cancel();
        }
        catch(Exception ex)
        {
            Log.e(context,"RemindersCommon.cancelAlarm() ERROR: " + ex.toString());
        }
    }
    
    /**
     * Returns one Reminder per row, in the provider's default order, since no sort order is given.
     * Only the _id column is read; each Reminder is built from the context and that id. The list
     * is empty when there are no rows, and null when the cursor is null or anything throws, so
     * callers must check for null.
     */
    public static ArrayList<Reminder> getAllReminders(Context context)
    {
        ArrayList<Reminder> contentArrayList = new ArrayList<Reminder>();

        Cursor cursor = null;

        try
        {
            String projection[] = null;
            String selection = null;
            String selectionArgs[] = null;
            String sortOrder = null;

            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(RemindersDBConstants.CONTENT_URI_REMINDERS,projection,selection,selectionArgs,sortOrder);

            if(cursor != null)
            {
                while(cursor.moveToNext())
                {
                    long id = cursor.getLong(cursor.getColumnIndex("_id"));

                    Reminder reminder = new Reminder(context,id);
                    contentArrayList.add(reminder);
                }

                cursor.close();
            }
            else
            {
                Log.w(context,"RemindersListFragment.getAllValues() Cursor is null. Exiting...");
                contentArrayList = null;
            }
        }
        catch(Exception ex)
        {
            Log.e(context,"RemindersListFragment.getAllValues() ERROR: " + ex.toString());
            
            if(cursor != null)
            {
                // Closes the cursor on the failure path too, since the close above is skipped when
                // an exception is thrown.
                cursor.close();
            }
            
            contentArrayList = null;
        }

        return contentArrayList;
    }
}
