/*
 * Dialog button handler that sends the user to the system usage access settings screen and briefly
 * lays a hint view over it. It dismisses the dialog and starts the settings activity with request
 * code 1010. It then adds the hint layout through WindowManager and removes it after four seconds.
 * If the usage access screen cannot be found, it opens the general settings screen with the same
 * code and tries the same overlay. If the overlay cannot be added, it asks the activity to show
 * the hint itself.
 */
package app.listeners;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import app.ui.FaceDownActivity;
import com.fenlato.calculatorvault.R;
import com.fenlato.calculatorvault.applock.ApplicationListActivity;

import java.util.Objects;

public class UsageAccessClickListener implements DialogInterface.OnClickListener {
    public final ApplicationListActivity activity;

    public UsageAccessClickListener(ApplicationListActivity applicationListActivity) {
        this.activity = applicationListActivity;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        // This call sits outside the try, so a missing activity throws NullPointerException here,
        // before any settings screen is opened.
        Objects.requireNonNull(this.activity);
        try {
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            // The fallback path reuses request code 1010, so the activity receives either result
            // under one code.
            this.activity.startActivityForResult(intent, 1010);
            // show a short hint overlay on top of the opened settings screen
            try {
                LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View popupView = layoutInflater.inflate(R.layout.application_usage_permission, null);
                // FLAG_NOT_FOCUSABLE keeps key input going to the settings screen beneath the
                // overlay, and TRANSLUCENT lets that screen show through.
                final WindowManager.LayoutParams parameters = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
                final WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                // Adding a system overlay window can throw, for example without overlay
                // permission; the catch below then falls back to the activity's own hint.
                windowManager.addView(popupView, parameters);
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Guarded because removeView throws IllegalArgumentException if the view
                        // is no longer attached when the delayed task runs.
                        try {
                            windowManager.removeView(popupView);
                        } catch (IllegalArgumentException ignored) {
                        }
                    }
                }, 4000);
            } catch (Exception e) {
                // Passes false here and true on the general settings path, so the activity can
                // tell the two cases apart.
                activity.showUsagePermissionHint(activity, false);
                Log.e(FaceDownActivity.TAG, "--getUsagePermission" + e.getMessage());
            }
            dialogInterface.dismiss();
        } catch (ActivityNotFoundException notFound) {
            // usage access screen is missing, fall back to the general settings screen
            this.activity.startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1010);
            // Same overlay attempt as on the usage access path, this time shown over the general
            // settings screen.
            try {
                LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View popupView = layoutInflater.inflate(R.layout.application_usage_permission, null);
                final WindowManager.LayoutParams parameters = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
                final WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                windowManager.addView(popupView, parameters);
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        windowManager.removeView(popupView);
                    }
                }, 4000);
            } catch (ActivityNotFoundException overlayError) {
                // Logs the message of the first ActivityNotFoundException, the one from the usage
                // access screen, not of this one.
                Log.e(FaceDownActivity.TAG, "startActivity exception ACTION_SETTINGS" + notFound.getMessage());
                notFound.printStackTrace();
            } catch (Exception e) {
                activity.showUsagePermissionHint(activity, true);
                Log.e(FaceDownActivity.TAG, "--getUsagePermission" + e.getMessage());
            }
        } catch (Exception e) {
            // Any other exception from the usage access path is only logged; the general settings
            // screen is not tried in that case.
            Log.e(FaceDownActivity.TAG, "startActivity exception ACTION_USAGE_ACCESS_SETTINGS" + e.getMessage());
            e.printStackTrace();
        }
    }
}
