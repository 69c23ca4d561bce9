/*
 * Shows the app's notification for every broadcast it receives, without reading the intent.
 */
package com.fenlato.calculatorvault.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ads.VaultUtils;

public class ScheduleNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        VaultUtils.showNotification(context);
    }
}
