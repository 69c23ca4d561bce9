package com.fenlato.calculatorvault.receiver;

import c.d.e.a0.e0;

import ads.VaultUtils;

import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseMessengingService extends FirebaseMessagingService {
    @Override
    public void f(e0 remoteMessage) {
        VaultUtils.showNotification(this);
    }
}
