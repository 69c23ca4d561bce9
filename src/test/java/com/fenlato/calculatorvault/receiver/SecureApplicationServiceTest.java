/*
 * Covers the watching service's guard over the Wifi and Bluetooth toggles. When a radio has a
 * locked row, a change made outside the app is reverted on the state broadcast, and the lock
 * service is started with the radio's label. After the right pattern, the lock service sends an
 * intent back to the watching service, which then applies the change it had blocked. A boot
 * broadcast with the running flag set starts the watching service again.
 */
package com.fenlato.calculatorvault.receiver;

import static com.fenlato.calculatorvault.receiver.AppLockTestSupport.addRow;
import static com.fenlato.calculatorvault.receiver.AppLockTestSupport.app;
import static com.fenlato.calculatorvault.receiver.AppLockTestSupport.drawPattern;
import static com.fenlato.calculatorvault.receiver.AppLockTestSupport.storePattern;
import static com.fenlato.calculatorvault.receiver.SecureApplicationLockServiceTest.nextStarted;
import static com.fenlato.calculatorvault.receiver.SecureApplicationLockServiceTest.startLock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.fenlato.calculatorvault.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

import ads.PreferenceStore;

/** Jobs 3 and 6: watching the radios while Wifi and Bluetooth stand locked; boot starts the watching again. */
@RunWith(RobolectricTestRunner.class)
public class SecureApplicationServiceTest {

    @After
    public void tearDown() throws Exception {
        AppLockTestSupport.resetStatics();
    }

    @Before
    public void setUp() throws Exception {
        AppLockTestSupport.resetStatics();
        ShadowSettings.setCanDrawOverlays(true);
        // Every test here shares the stored pattern 1235, which drawPattern cells 1, 2, 3, 5
        // match.
        storePattern("1235");
    }

    @Test
    public void lockedWifiChangeIsUndoneAndShowsLockUntilUnlocked() throws Exception {
        // The row key setting.wifi stands for the Wifi toggle. Its label Wifi is what the lock
        // intent carries in EXTRA_PACKAGE_NAME.
        addRow("setting.wifi", "Wifi", true, 7);
        WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        // Wifi is on before the service starts. The later switch to off is the change the service
        // must undo.
        wifi.setWifiEnabled(true);
        ServiceController<SecureApplicationService> watching = Robolectric.buildService(SecureApplicationService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Void matches no service, so this empties the queue of whatever the first start produced.
        // Later lookups then see only what the broadcast causes.
        nextStarted(Void.class);

        wifi.setWifiEnabled(false);
        // The state change is broadcast by hand after the state has been flipped.
        app().sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wifi.isWifiEnabled());
        Intent lock = nextStarted(SecureApplicationLockService.class);
        assertNotNull(lock);
        assertEquals("Wifi", lock.getStringExtra(SecureApplicationLockService.EXTRA_PACKAGE_NAME));

        // The right pattern lets the blocked change through.
        SecureApplicationLockService lockService = startLock(lock);
        drawPattern(lockService.patternView, 3, 1, 2, 3, 5);
        Intent allow = nextStarted(SecureApplicationService.class);
        // The intent from the unlocked lock service goes to the same controller with startId 2,
        // and the blocked switch to off now goes through.
        watching.withIntent(allow).startCommand(0, 2);
        assertFalse(wifi.isWifiEnabled());
    }

    @Test
    public void lockedBluetoothChangeIsUndoneAndShowsLock() throws Exception {
        addRow("setting.bluetooth", "Bluetooth", true, 7);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth starts off and is turned on once the service is running, the reverse of the
        // Wifi test.
        shadowOf(bluetooth).setEnabled(false);
        Robolectric.buildService(SecureApplicationService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        nextStarted(Void.class);

        shadowOf(bluetooth).setEnabled(true);
        app().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(bluetooth.isEnabled());
        Intent lock = nextStarted(SecureApplicationLockService.class);
        assertNotNull(lock);
        assertEquals("Bluetooth", lock.getStringExtra(SecureApplicationLockService.EXTRA_PACKAGE_NAME));
    }

    @Test
    public void bootStartsTheWatchingAgain() {
        // The broadcast has no explicit target, so it reaches any receiver registered for
        // BOOT_COMPLETED. ReminderNotificationTest, by contrast, aims its broadcast at
        // BootReceiver.
        new PreferenceStore(app()).put(R.string.pref_is_service_running, true).apply();
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(nextStarted(SecureApplicationService.class));
    }
}
