package com.fenlato.calculatorvault.receiver;

import android.app.admin.DeviceAdminReceiver;

/**
 * The app's device admin component. UninstallProtectionActivity asks the user to activate it, and
 * while it is active the app cannot be uninstalled.
 */
public class CalcDeviceAdminReceiver extends DeviceAdminReceiver {
}
