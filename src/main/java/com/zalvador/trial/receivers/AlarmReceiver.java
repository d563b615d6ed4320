/*
 * Hands an alarm broadcast off to AlarmService by copying the broadcast's extras into a new intent
 * for that service and sending it through WakefulIntentService.sendWakefulWork. Any exception
 * during the hand-off is caught and logged, so it does not leave onReceive.
 */
package com.zalvador.trial.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalvador.trial.log.Log;
import com.zalvador.trial.services.AlarmService;
import com.zalvador.trial.services.WakefulIntentService;

public class AlarmReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.i(context, "AlarmReceiver.onReceive()");
        try
        {
            Intent alarmService = new Intent(context, AlarmService.class);
            alarmService.putExtras(intent.getExtras());
            WakefulIntentService.sendWakefulWork(context, alarmService);
        }
        catch (Exception e)
        {
            Log.e(context, "AlarmReceiver.onReceive() ERROR: " + e.toString());
        }
    }
}
