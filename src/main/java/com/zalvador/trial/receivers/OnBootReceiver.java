package com.zalvador.trial.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalvador.trial.log.Log;
import com.zalvador.trial.services.OnBootService;
import com.zalvador.trial.services.WakefulIntentService;

/**
 * Starts OnBootService under a wake lock when the device has booted, so timer and reminder alarms
 * lost in the restart are set up again.
 */
public class OnBootReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.i(context, "OnBootReceiver.onReceive()");
        try
        {
            Intent onBootService = new Intent(context, OnBootService.class);
            // The wake lock is taken before the service starts, so the device cannot sleep before
            // OnBootService runs.
            WakefulIntentService.sendWakefulWork(context, onBootService);
        }
        catch (Exception e)
        {
            // Failures are logged, not thrown, so the broadcast still completes.
            Log.e(context, "OnBootReceiver.onReceive() ERROR: " + e.toString());
        }
    }
}
