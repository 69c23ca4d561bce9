/*
 * Reacts to system package and power broadcasts to keep the app-lock list in step with installed
 * apps. A fresh install of another package, while app lock is on, adds a row for it. If the
 * new-install preference is set, it also shows a full-screen overlay asking whether to lock the
 * app. An uninstall deletes that package's rows. Boot, screen-on and the `restartService` action
 * restart `SecureApplicationService` when a preference marks it as running. The overlay's click
 * listeners are given this receiver, whose fields hold the window manager, the overlay view and
 * the package name.
 */
package com.fenlato.calculatorvault.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenlato.calculatorvault.MainActivity;
import com.fenlato.calculatorvault.R;
import com.fenlato.calculatorvault.data.ApplicationListInfo;
import com.fenlato.calculatorvault.data.DatabaseHelper;
import overlay.DismissOverlayClickListener;
import overlay.LockAppClickListener;
import ads.PreferenceStore;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

public class ManagePackageReceiver extends BroadcastReceiver implements View.OnKeyListener {
    public Context context;
    public Dao<ApplicationListInfo, Integer> lockInfoDao;
    public int versionCode = 0;
    public String versionName = null;
    public String appPackageName;
    public String packageName;
    public DatabaseHelper dbHelper = null;
    public boolean appLockOff;
    public TextView appNameText;
    public Button addButton, cancelButton;
    public View dialogView;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        PackageManager packageManager;
        String dataString;
        String packageName = null;
        PackageInfo packageInfo = null;
        ApplicationInfo applicationInfo;
        switch (intent.getAction()) {
            case Intent.ACTION_PACKAGE_ADDED:
                appLockOff = new PreferenceStore(context).isAppLockOff();
                // An update (EXTRA_REPLACING) keeps the app's row and lock state.
                if (!appLockOff && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                    packageManager = context.getPackageManager();
                    dataString = intent.getDataString();
                    // For a package broadcast, the data URI's scheme-specific part is the bare
                    // package name.
                    packageName = intent.getData().getEncodedSchemeSpecificPart();
                    String appName = null;
                    try {
                        applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                        // Falls back to "(unknown)" when no `ApplicationInfo` comes back.
                        appName = (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "(unknown)");
                        packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
                        versionCode = packageInfo.versionCode;
                        versionName = packageInfo.versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        // If the package can no longer be found, nothing is recorded and no
                        // overlay appears.
                        return;
                    }

                    // Skips this app itself, and any package whose name contains this app's
                    // package name.
                    if (!packageName.contains(context.getPackageName())) {
                        try {
                            lockInfoDao = getDatabaseHelper().getLockApplicationListInfosDao();
                            ApplicationListInfo applicationListInfo = new ApplicationListInfo(packageName, appName, false, String.valueOf(versionCode), versionName, 1);
                            // Creates a row for the new package with its label and version data;
                            // an SQL failure is only logged, and the overlay can still appear.
                            lockInfoDao.create(applicationListInfo);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        if (new PreferenceStore(context).getBoolean(R.string.pref_key_notify_new_install, false)) {
                            // Data string has the form "package:<name>"
                            this.packageName = dataString.substring(8, dataString.length()).trim();
                            windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
                            LayoutInflater layoutInflater = LayoutInflater.from(this.context);
                            dialogView = layoutInflater.inflate(R.layout.add_lock_install_dialog, null);

                            addButton = dialogView.findViewById(R.id.dialog_add_lock_add);
                            cancelButton = dialogView.findViewById(R.id.dialog_add_lock_cancel);
                            appNameText = dialogView.findViewById(R.id.dialog_add_lock_appName);

                            // The window fills the screen. On API 26 and later, overlay windows
                            // must use `TYPE_APPLICATION_OVERLAY`, which replaces `TYPE_PHONE` for
                            // apps.
                            layoutParams = new WindowManager.LayoutParams(
                                    WindowManager.LayoutParams.MATCH_PARENT,
                                    WindowManager.LayoutParams.MATCH_PARENT,
                                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                                            WindowManager.LayoutParams.FLAG_FULLSCREEN |
                                            WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM |
                                            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                                    PixelFormat.TRANSLUCENT);

                            layoutParams.gravity = Gravity.CENTER;
                            dialogView.setOnKeyListener(this);
                            // The view must be able to take focus so the Back key reaches `onKey`
                            // and can close the overlay.
                            dialogView.setFocusableInTouchMode(true);

                            addButton.setOnClickListener(new LockAppClickListener(this));

                            cancelButton.setOnClickListener(new DismissOverlayClickListener(this));
                            List<PackageInfo> packages = this.context.getPackageManager().getInstalledPackages(0);
                            String installedLabel;
                            // Scans the installed packages for the new name to fill in the
                            // question's label. If none matches, the text and `appPackageName` are
                            // left unset.
                            for (int i = 0, l = packages.size(); i < l; i++) {
                                if (packages.get(i).packageName.equals(this.packageName)) {
                                    installedLabel = packages.get(i).applicationInfo.loadLabel(this.context.getPackageManager()).toString();
                                    appPackageName = packages.get(i).applicationInfo.packageName;
                                    if (installedLabel == null || installedLabel.length() == 0) {
                                        installedLabel = "Newly installed application";
                                    }
                                    appNameText.setTypeface(Typeface.DEFAULT_BOLD);
                                    appNameText.setText("Do you want to lock '" + installedLabel + "' app?");
                                    break;
                                }
                            }
                            // Without overlay permission nothing is shown, though the row was
                            // already inserted.
                            if (MainActivity.hasOverlayPermission(context)) {
                                windowManager.addView(dialogView, layoutParams);
                            }
                        }
                    }
                }
                break;
            case Intent.ACTION_PACKAGE_REMOVED:
                try {
                    appLockOff = new PreferenceStore(context).isAppLockOff();
                    // Updates carry `EXTRA_REPLACING`, and they are skipped here so the removal
                    // half of an update does not delete the app's row.
                    if (!appLockOff && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                        String packageUninstallName = intent.getData().getEncodedSchemeSpecificPart();
                        if (!packageUninstallName.contains(context.getPackageName())) {
                            lockInfoDao = getDatabaseHelper().getLockApplicationListInfosDao();
                            DeleteBuilder<ApplicationListInfo, Integer> deleteBuilder
                                    = lockInfoDao.deleteBuilder();
                            // Deletes every row whose `package_name` equals the removed package.
                            deleteBuilder.where().eq("package_name", packageUninstallName);
                            lockInfoDao.delete(deleteBuilder.prepare());
                            Log.v("TAG", "Package removed");
                        }
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;
            // All three actions share one path, which restarts the service only if a preference
            // records it as running.
            case Intent.ACTION_BOOT_COMPLETED:
            case Intent.ACTION_SCREEN_ON:
            case "restartService":
                PreferenceStore preferenceStore = new PreferenceStore(context);
                if (preferenceStore.getBoolean(R.string.pref_is_service_running
                        , false)) {
                    try {
                        // Uses `startForegroundService` on API 26 and later. That service must
                        // then call `startForeground` soon after starting, or the system stops it.
                        ContextCompat.startForegroundService(context, new Intent(context, SecureApplicationService.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // A null window token means the overlay is not attached, so there is nothing to
                // remove. A removal that still fails because the view is not attached is ignored.
                if (dialogView.getWindowToken() != null) {
                    try {
                        windowManager.removeView(dialogView);
                    } catch (IllegalArgumentException ie) {
                    }
                }
                return true;
        }
        // Returns true for every key, so the overlay consumes all key events, not only Back.
        return true;
    }

    /**
     * Opens the ORMLite helper on first use and reuses it for the rest of this receiver's life.
     */
    public final DatabaseHelper getDatabaseHelper() {
        if (dbHelper == null) {
            dbHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        }
        return dbHelper;
    }
}
