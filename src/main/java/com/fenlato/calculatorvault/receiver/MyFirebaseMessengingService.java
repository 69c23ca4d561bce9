/*
 * Shows the app's notification for each incoming push message, whatever that message contains.
 */
package com.fenlato.calculatorvault.receiver;

import ads.VaultUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessengingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        VaultUtils.showNotification(this);
    }
}
