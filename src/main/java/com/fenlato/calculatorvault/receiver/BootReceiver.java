package com.fenlato.calculatorvault.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import b.i.b.g_2;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Hands the received intent to the background notification service as job 1000
        intent.setClass(context, BackgroundNotificationService.class);
        ComponentName component = new ComponentName(context, BackgroundNotificationService.class);
        synchronized (g_2.p) {
            g_2.h_2 workEnqueuer = g_2.b(context, component, true, 1000);
            workEnqueuer.b(1000);
            workEnqueuer.a(intent);
        }
    }
}
