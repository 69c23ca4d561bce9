/*
 * Runs as a started, never bound, service that draws a lock screen over other apps. onStartCommand
 * sends the show action to showLock and anything else to hideLock. showLock builds the overlay
 * with a PIN pad or a pattern grid chosen from LockSettings, and their listeners compare each
 * entry with the stored secret. The static LOCKED_PACKAGE and the view fields are shared state
 * that removeLockView clears, which is why showLock always begins by removing any earlier overlay.
 * A correct entry goes through unlock, and hideLock then stops the service.
 */
package com.fenlato.calculatorvault.receiver;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlato.calculatorvault.MainActivity;
import com.fenlato.calculatorvault.R;
import com.fenlato.calculatorvault.calculator.activities.CalculatorActivity;
import com.fenlato.calculatorvault.widget.PasswordView;
import com.fenlato.calculatorvault.widget.PatternView;

import java.util.List;

import ads.PreferenceStore;
import app.vault.core.util.LockSettings;

/**
 * The lock screen over a locked app: a full-screen view added to the WindowManager on
 * ACTION_SHOW_LOCK and removed on ACTION_HIDE_LOCK or after the right pattern or PIN. The chosen
 * fake cover (pref_is_fake_cover_selected: 1 force-close dialog, 2 fingerprint, 3 none) comes
 * first; a long press on its OK button or scanner opens the lock. "Wifi" and "Bluetooth" stand
 * for the two locked settings; unlocking one lets SecureApplicationService make the change. A
 * wrong pattern or PIN takes an intruder selfie when that setting is on.
 */
public class SecureApplicationLockService extends Service {

    public enum ServiceState { NOT_BOUND, BINDING, BOUND }

    public enum ConfirmStep { CONTINUE, CONFIRM }

    public enum ExitAction { CANCEL, BACK }

    /**
     * Only SHOW_LOCK is tested in onStartCommand, so HIDE_LOCK, any other action and a missing
     * action all end in hideLock.
     */
    public static final String ACTION_SHOW_LOCK = "com.fenlato.calculatorvault.action.SHOW_LOCK";
    public static final String ACTION_HIDE_LOCK = "com.fenlato.calculatorvault.action.HIDE_LOCK";
    /**
     * The same key carries the package name, or the Wifi/Bluetooth marker, both into this service
     * and on to SecureApplicationService in unlock.
     */
    public static final String EXTRA_PACKAGE_NAME = "extra_package_name";

    /** The package (or "Wifi"/"Bluetooth") the lock screen covers now; null while hidden. */
    public static String LOCKED_PACKAGE;

    /**
     * Set only once an overlay is added; removeLockView checks it so that hiding before any show
     * touches no window.
     */
    public WindowManager windowManager;
    /**
     * The overlay's root view; it is null whenever no overlay is on screen.
     */
    public View lockView;
    public TextView messageText;
    public PatternView patternView;
    public PasswordView passwordView;

    /**
     * The intent has no action, so starting it as it is reaches hideLock; the caller must set
     * ACTION_SHOW_LOCK to get a lock screen.
     */
    public static Intent createIntent(Context context, String packageName) {
        return new Intent(context, SecureApplicationLockService.class).putExtra(EXTRA_PACKAGE_NAME, packageName);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered: the service is used only through startService.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent falls to hideLock as well, so a start without data never shows a lock.
        if (intent != null && ACTION_SHOW_LOCK.equals(intent.getAction())) {
            showLock(intent.getStringExtra(EXTRA_PACKAGE_NAME));
        } else {
            hideLock();
        }
        // If the process is killed, the system does not recreate the service, so a lock screen
        // never reappears on its own.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Removing the view here keeps the overlay window from outliving the service.
        removeLockView();
        super.onDestroy();
    }

    public void showLock(String packageName) {
        // Clears any earlier overlay first, so two lock views never stack and the fields refer to
        // the new one.
        removeLockView();
        // Without the overlay permission the window cannot be added, so nothing is shown and
        // LOCKED_PACKAGE stays null.
        if (!MainActivity.hasOverlayPermission(this)) {
            return;
        }
        LOCKED_PACKAGE = packageName;
        final PreferenceStore prefs = new PreferenceStore(this);
        LockSettings lockSettings = new LockSettings(this);
        // Gson returns null when pref_theme was never stored; the empty name then gives lookups
        // such as "_bg". A theme named dark would look up dark_bg, dark_circle and so on.
        String themeName = lockSettings.theme != null ? lockSettings.theme.getName() : "";
        lockView = LayoutInflater.from(this).inflate(R.layout.lock_overlay, null);
        ((ImageView) lockView.findViewById(R.id.lock_overlay_background)).setImageResource(getDrawableId(themeName + "_bg"));
        // The label is also used for the force-close text and passed along with the intruder
        // selfie.
        String label = getLabel(packageName);
        ((TextView) lockView.findViewById(R.id.lock_overlay_app_name)).setText(label);
        messageText = lockView.findViewById(R.id.lock_overlay_message);
        FrameLayout inputFrame = lockView.findViewById(R.id.lock_overlay_input);
        final View lockContent = lockView.findViewById(R.id.lock_overlay_content);

        // The PIN pad is used only when the stored lock type matches the password value; any other
        // value, or none, gives the pattern grid.
        if (lockSettings.lockMode == LockSettings.LOCK_MODE_PASSWORD) {
            // Read once when the overlay is built, so a PIN changed while the overlay is shown is
            // not seen until the next show.
            final String storedPassword = prefs.getString(R.string.pref_key_password);
            passwordView = new PasswordView(this);
            passwordView.setButtonBackgrounds(R.drawable.lock_password_num_button);
            passwordView.setTactileFeedbackEnabled(lockSettings.tactileFeedback);
            passwordView.setSwitchButtons(false);
            passwordView.setOkButtonVisibility(View.VISIBLE);
            passwordView.setListener(new PasswordView.PasswordListener() {
                @Override
                public void onPasswordChanged(String password) {
                    // Each typed character is shown as a bullet, so "123" appears as three dots.
                    // The lock opens as soon as the text matches, without waiting for OK; if no
                    // PIN is stored, equals is false and no entry unlocks.
                    messageText.setText(password.replaceAll(".", "\u2022"));
                    if (password.equals(storedPassword)) {
                        unlock();
                    }
                }

                @Override
                public void onFocus() {
                }

                @Override
                public void onBlur() {
                }

                @Override
                public void onOkPressed() {
                }

                @Override
                public void onPasswordEdited() {
                    // Reads the current text back from the view, so deletions are shown as well.
                    messageText.setText(passwordView.getPassword().replaceAll(".", "\u2022"));
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onPasswordEntered(String password) {
                    // A mismatch clears the field, shows the wrong-PIN message and may take a
                    // selfie; this happens again on every wrong attempt.
                    if (password.equals(storedPassword)) {
                        unlock();
                    } else {
                        passwordView.setPassword("");
                        messageText.setText(R.string.lock_overlay_wrong_pin);
                        takeIntruderSelfie(packageName, label);
                    }
                }
            });
            messageText.setText(R.string.lock_overlay_enter_pin);
            inputFrame.addView(passwordView);
        } else {
            final String storedPattern = prefs.getString(R.string.pref_key_pattern);
            patternView = new PatternView(this);
            // The three circle drawables are looked up by theme name, and refreshCircles must
            // follow so the grid picks them up.
            patternView.selectedCircleRes = getDrawableId(themeName + "_circle_selected");
            patternView.defaultCircleRes = getDrawableId(themeName + "_circle");
            patternView.errorCircleRes = getDrawableId(themeName + "_circle_error");
            patternView.refreshCircles();
            // The size is 3 unless pref_key_pattern_size holds another number; "4", for example,
            // sets a size of 4.
            patternView.setSize(lockSettings.patternSize);
            patternView.setTactileFeedbackEnabled(lockSettings.tactileFeedback);
            patternView.setOnPatternListener(new PatternView.OnPatternListener() {
                @Override
                public void onPatternStart() {
                    // Starting a new stroke clears the Wrong display left by a failed attempt.
                    patternView.setDisplayMode(PatternView.DisplayMode.Correct);
                    messageText.setText(R.string.lock_overlay_draw_pattern);
                }

                @Override
                public void onPatternCleared() {
                }

                @Override
                public void onPatternCellAdded(List<PatternView.Cell> pattern) {
                }

                @Override
                public void onPatternDetected(List<PatternView.Cell> pattern) {
                    // The view's pattern string is compared with the stored one; the cell list
                    // argument is not used.
                    if (patternView.getPatternString().equals(storedPattern)) {
                        unlock();
                    } else {
                        // The grid stays in Wrong mode until the next stroke starts.
                        patternView.setDisplayMode(PatternView.DisplayMode.Wrong);
                        messageText.setText(R.string.lock_overlay_wrong_pattern);
                        takeIntruderSelfie(packageName, label);
                    }
                }
            });
            messageText.setText(R.string.lock_overlay_draw_pattern);
            inputFrame.addView(patternView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // The fake cover hides the lock until its OK button or scanner is long-pressed.
        int fakeCover = prefs.getInt(R.string.pref_is_fake_cover_selected, 3);
        // cover is the fake screen shown over the lock and coverTarget is the control whose long
        // press reveals the lock; both stay null when no cover is chosen.
        final View cover;
        View coverTarget;
        // 1 selects the force-close dialog and 2 the fingerprint screen. 3, the default when
        // nothing is stored, or any other value shows the lock directly.
        if (fakeCover == 1) {
            cover = lockView.findViewById(R.id.lock_overlay_force_close);
            ((TextView) lockView.findViewById(R.id.lock_overlay_force_close_text)).setText(getString(R.string.lock_overlay_force_close, label));
            coverTarget = lockView.findViewById(R.id.lock_overlay_force_close_ok);
            // A plain tap on OK acts like the real dialog: the app is left.
            coverTarget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goHome();
                }
            });
        } else if (fakeCover == 2) {
            cover = lockView.findViewById(R.id.lock_overlay_fingerprint);
            coverTarget = lockView.findViewById(R.id.lock_overlay_finger);
        } else {
            cover = null;
            coverTarget = null;
        }
        // The real lock content is hidden until the long press, so the overlay first looks like
        // the fake screen.
        if (cover != null) {
            cover.setVisibility(View.VISIBLE);
            lockContent.setVisibility(View.GONE);
            coverTarget.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    cover.setVisibility(View.GONE);
                    lockContent.setVisibility(View.VISIBLE);
                    // Returning true consumes the press, so no click follows it; on the
                    // force-close OK this keeps goHome from running after a long press.
                    return true;
                }
            });
        }

        // Back leaves the locked app instead of closing the lock screen.
        lockView.setFocusableInTouchMode(true);
        // Key events reach this listener only because the view is focusable in touch mode and is
        // focused after addView.
        lockView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Acting only on the release means one press sends one home intent.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    goHome();
                }
                // Both the down and the up of Back are consumed, so Back never closes the overlay
                // itself; other keys pass through.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        // TYPE_APPLICATION_OVERLAY is required from Android 8 on, and earlier versions use
        // TYPE_PHONE. Because FLAG_NOT_FOCUSABLE is not set, the window takes focus and receives
        // Back.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.addView(lockView, layoutParams);
        // Without focus the key listener above would never see Back.
        lockView.requestFocus();
    }

    /** The right pattern or PIN: the lock goes, and a blocked Wifi/Bluetooth change is made. */
    public void unlock() {
        // Read before hideLock, because removeLockView sets LOCKED_PACKAGE to null.
        String packageName = LOCKED_PACKAGE;
        if ("Wifi".equals(packageName) || "Bluetooth".equals(packageName)) {
            Intent intent = new Intent(this, SecureApplicationService.class);
            // SecureApplicationService receives this action together with the same package extra.
            intent.setAction("action_allow_change");
            intent.putExtra(EXTRA_PACKAGE_NAME, packageName);
            startService(intent);
        }
        hideLock();
    }

    /**
     * With the intruder selfie on, the front camera takes one picture, stored as the calculator
     * stores its own under the locked app. A service has no preview surface: a SurfaceTexture
     * serves for the preview.
     */
    public void takeIntruderSelfie(final String packageName, final String label) {
        // Off by default: no picture is taken unless pref_key_intruder_selfie is stored as true.
        if (!new PreferenceStore(this).getBoolean(R.string.pref_key_intruder_selfie, false)) {
            return;
        }
        try {
            int cameraId = CalculatorActivity.frontCameraId();
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            Camera camera = Camera.open(cameraId);
            Camera.Parameters params = camera.getParameters();
            // The JPEG is tagged with the sensor's mounting angle from CameraInfo.
            params.setRotation(info.orientation);
            camera.setParameters(params);
            camera.setPreviewTexture(new SurfaceTexture(0));
            // takePicture needs a started preview, which is why the texture and startPreview come
            // first.
            camera.startPreview();
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    // The camera is released before saving, so it is freed even if saving throws.
                    camera.release();
                    CalculatorActivity.saveIntruderSelfie(SecureApplicationLockService.this, data, packageName, label);
                }
            });
        } catch (Exception e) {
            // Any camera failure, such as Camera.open throwing when the camera is busy, is only
            // logged, and the lock screen keeps working.
            e.printStackTrace();
        }
    }

    /**
     * Every hide also stops the service, so each lock screen needs a new start.
     */
    public void hideLock() {
        removeLockView();
        stopSelf();
    }

    /**
     * Used by Back and by the force-close OK. It hides the lock without unlocking, so unlock's
     * Wifi/Bluetooth step never runs.
     */
    public void goHome() {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(home);
        hideLock();
    }

    public void removeLockView() {
        // removeView throws IllegalArgumentException for a view that is no longer attached;
        // catching it lets the clearing below still happen.
        if (lockView != null && windowManager != null) {
            try {
                windowManager.removeView(lockView);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // The fields are cleared even when no view was attached, and this also ends the static
        // LOCKED_PACKAGE.
        lockView = null;
        patternView = null;
        passwordView = null;
        LOCKED_PACKAGE = null;
    }

    /** The app's label; "Wifi" and "Bluetooth" are not packages and are shown as they are. */
    public String getLabel(String packageName) {
        // Any failure, such as NameNotFoundException for a name that is not an installed package,
        // returns the name unchanged.
        try {
            PackageManager packageManager = getPackageManager();
            return packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString();
        } catch (Exception e) {
            return packageName;
        }
    }

    /**
     * Returns 0 when no drawable has that name, for example when the theme name is empty.
     */
    public int getDrawableId(String name) {
        return getResources().getIdentifier(name, "drawable", getPackageName());
    }
}
