/*
 * Exercises the package receiver that SecureApplicationService registers, by sending package-added
 * and package-removed broadcasts with a package: data URI. Each test starts from reset statics, an
 * overlay permission and a stored pattern. It then starts the service, so the receiver is live
 * before any broadcast. Results are read back from the lock-list table through row, and from the
 * overlay windows through overlays.
 */
package com.fenlato.calculatorvault.receiver;

import static com.fenlato.calculatorvault.receiver.AppLockTestSupport.addRow;
import static com.fenlato.calculatorvault.receiver.AppLockTestSupport.app;
import static com.fenlato.calculatorvault.receiver.AppLockTestSupport.installApp;
import static com.fenlato.calculatorvault.receiver.AppLockTestSupport.row;
import static com.fenlato.calculatorvault.receiver.AppLockTestSupport.storePattern;
import static com.fenlato.calculatorvault.receiver.SecureApplicationLockServiceTest.nextStarted;
import static com.fenlato.calculatorvault.receiver.SecureApplicationLockServiceTest.overlays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fenlato.calculatorvault.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;

import ads.PreferenceStore;

/** Job 5: a new install is offered for locking; an uninstall drops its row. */
@RunWith(RobolectricTestRunner.class)
public class ManagePackageReceiverTest {

    @After
    public void tearDown() throws Exception {
        // Reset afterwards too, so state from these tests doesn't reach the next class.
        AppLockTestSupport.resetStatics();
    }

    @Before
    public void setUp() throws Exception {
        AppLockTestSupport.resetStatics();
        // Overlay permission is granted so the lock offer can appear as an overlay window.
        ShadowSettings.setCanDrawOverlays(true);
        // A stored lock is in place before the service starts.
        storePattern("1235");
        // The watching service registers the receiver for package events.
        Robolectric.buildService(SecureApplicationService.class).create().startCommand(0, 1);
        // idle lets the service's posted work run before the first broadcast.
        shadowOf(Looper.getMainLooper()).idle();
        nextStarted(Void.class);
    }

    private static void packageEvent(String action, String packageName) {
        // The data URI uses the package: scheme, as the system's package broadcasts do, and idle
        // delivers the broadcast.
        app().sendBroadcast(new Intent(action, Uri.parse("package:" + packageName)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newInstallIsOfferedAndAddLocksIt() throws Exception {
        // Notify-on-install is switched on for this test only.
        new PreferenceStore(app()).put(R.string.pref_key_notify_new_install, true).apply();
        installApp("com.example.chat", "Chat");
        packageEvent(Intent.ACTION_PACKAGE_ADDED, "com.example.chat");

        // The new install is recorded unlocked until the user accepts the offer.
        assertFalse(row("com.example.chat").isLocked);
        List<View> views = overlays();
        assertEquals(1, views.size());
        View dialog = views.get(0);
        // The offer quotes the app label given to installApp.
        assertEquals("Do you want to lock 'Chat' app?",
                ((TextView) dialog.findViewById(R.id.dialog_add_lock_appName)).getText().toString());
        // Add locks the row, starts the watching service again and removes the overlay.
        dialog.findViewById(R.id.dialog_add_lock_add).performClick();
        assertTrue(row("com.example.chat").isLocked);
        assertNotNull(nextStarted(SecureApplicationService.class));
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void newInstallWithNotifyOffIsRecordedWithoutDialog() throws Exception {
        // The notify preference is not set here, so the install only adds a row.
        installApp("com.example.chat", "Chat");
        packageEvent(Intent.ACTION_PACKAGE_ADDED, "com.example.chat");
        assertNotNull(row("com.example.chat"));
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void uninstallDropsTheRowButUpdateKeepsIt() throws Exception {
        addRow("com.example.chat", "Chat", true, 1);
        Intent update = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.chat"));
        // EXTRA_REPLACING marks the removal as part of an update, so the locked row stays.
        update.putExtra(Intent.EXTRA_REPLACING, true);
        app().sendBroadcast(update);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(row("com.example.chat").isLocked);

        // A plain removal without that extra drops the row.
        packageEvent(Intent.ACTION_PACKAGE_REMOVED, "com.example.chat");
        assertNull(row("com.example.chat"));
    }
}
