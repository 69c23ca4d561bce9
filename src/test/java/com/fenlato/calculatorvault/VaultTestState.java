package com.fenlato.calculatorvault;

import android.Manifest;
import android.app.Application;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import ads.VaultUtils;

import static org.robolectric.Shadows.shadowOf;

/** Test set-up shared by the home-screen tests: a device with an id, a stored PIN, and the app's statics cleared. */
public final class VaultTestState {

    private VaultTestState() {
    }

    /**
     * Lets the drawer finish sliding: Robolectric draws no frames on its own, and the drawer moves
     * while its layout is drawn.
     */
    public static void settle(android.app.Activity activity) {
        org.robolectric.shadows.ShadowLooper looper = shadowOf(android.os.Looper.getMainLooper());
        looper.idleFor(java.time.Duration.ofSeconds(1));
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888);
        activity.getWindow().getDecorView().draw(new android.graphics.Canvas(bitmap));
        looper.idle();
    }

    /**
     * The host's part for every test: a device id, as every device has (the ad code hashes it), and a database of
     * this test's own, not the helper that the app and ORMLite keep in statics from an earlier test.
     */
    public static Application freshDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        VaultUtils.databaseHelper = null;
        OpenHelperManager.setHelper(null);
        Field count = OpenHelperManager.class.getDeclaredField("instanceCount");
        count.setAccessible(true);
        count.setInt(null, 0);
        return app;
    }

    /** The app keeps its database helper and the restore-offer flag in statics that outlive one test. */
    public static Application reset(boolean pinStored, boolean permissionsGranted) throws Exception {
        Application app = freshDevice();
        VaultUtils.deviceAdminPromptChecked = false;
        if (pinStored) {
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString(app.getString(R.string.pin_code_lock), "1234").commit();
        }
        String[] permissions = {Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (permissionsGranted) {
            shadowOf(app).grantPermissions(permissions);
        } else {
            shadowOf(app).denyPermissions(permissions);
        }
        return app;
    }
}
