/*
 * Starts OnUpdateService through WakefulIntentService.sendWakefulWork whenever its broadcast
 * arrives, passing on no extras. OnUpdateReceiver gives this class to Common.startAlarm five
 * seconds after a matching package update, and any exception here is only logged.
 */
package com.zalvador.trial.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalvador.trial.log.Log;
import com.zalvador.trial.services.OnUpdateService;
import com.zalvador.trial.services.WakefulIntentService;

public class OnUpdateAlarmReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.i(context, "OnUpdateAlarmReceiver.onReceive()");

        try
        {
            Intent onUpdateService = new Intent(context, OnUpdateService.class);
            WakefulIntentService.sendWakefulWork(context, onUpdateService);
        }
        catch(Exception e)
        {
            Log.e(context, "OnUpdateAlarmReceiver.onReceive() ERROR: " + e.toString());
        }
    }
}
