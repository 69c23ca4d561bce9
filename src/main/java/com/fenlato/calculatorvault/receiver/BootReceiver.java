/*
 * Hands each broadcast it receives to `BackgroundNotificationService`, which runs the work in the
 * background.
 */
package com.fenlato.calculatorvault.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Hands the received intent to the background notification service as job 1000
        intent.setClass(context, BackgroundNotificationService.class);
        ComponentName component = new ComponentName(context, BackgroundNotificationService.class);
        // Every enqueue for this service must use the same job id, here 1000.
        JobIntentService.enqueueWork(context, component, 1000, intent);
    }
}
