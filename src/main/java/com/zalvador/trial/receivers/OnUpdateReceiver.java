/*
 * Reacts to a broadcast whose data string contains this app's package name. Only in that case does
 * it pass OnUpdateAlarmReceiver to Common.startAlarm with a time 5000 ms from now. Other data
 * strings are ignored, and any exception is logged.
 */
package com.zalvador.trial.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalvador.trial.common.Common;
import com.zalvador.trial.log.Log;

public class OnUpdateReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.i(context, "OnUpdateReceiver.onReceive()");
        try
        {
            String dataString = intent.getDataString();
            if(dataString.contains("com.zalvador.trial"))
            {
                Common.startAlarm(context, OnUpdateAlarmReceiver.class, null, "com.zalvador.trial.onupdate.alarm", System.currentTimeMillis() + 5000);
            }
        }
        catch (Exception e)
        {
            Log.e(context, "OnUpdateReceiver.onReceive() ERROR: " + e.toString());
        }
    }

}
