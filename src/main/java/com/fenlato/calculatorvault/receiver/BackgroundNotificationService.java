package com.fenlato.calculatorvault.receiver;

import b.i.b.g_2;

public class BackgroundNotificationService extends g_2 {
}
