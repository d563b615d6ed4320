/*
 * Forwards a screen-management broadcast to ScreenManagementService. The broadcast's extras are
 * copied into a new service intent, which is sent through WakefulIntentService.sendWakefulWork.
 * Exceptions raised while building or sending that intent are caught and logged rather than thrown
 * on.
 */
package com.zalvador.trial.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalvador.trial.log.Log;
import com.zalvador.trial.services.ScreenManagementService;
import com.zalvador.trial.services.WakefulIntentService;

public class ScreenManagementReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.i(context, "ScreenManagementReceiver.onReceive()");
        try
        {
            Intent screenManagementService = new Intent(context, ScreenManagementService.class);
            screenManagementService.putExtras(intent.getExtras());
            WakefulIntentService.sendWakefulWork(context, screenManagementService);
        }
        catch (Exception e)
        {
            Log.e(context, "ScreenManagementReceiver.onReceive() ERROR: " + e.toString());
        }
    }
}
