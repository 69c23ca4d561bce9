package com.fenlato.calculatorvault.receiver;

import android.content.Intent;

import androidx.core.app.JobIntentService;

import ads.VaultUtils;

/**
 * Background work BootReceiver enqueues (job 1000) with the boot intent: posts the app's
 * reminder notification.
 */
public class BackgroundNotificationService extends JobIntentService {

    @Override
    protected void onHandleWork(Intent intent) {
        VaultUtils.showNotification(this);
    }
}
