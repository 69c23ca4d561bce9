/*
 * Static helpers for the app-lock tests. They reset shared static state, register fake packages
 * with the shadow package manager, write the lock settings and lock-list rows the services read,
 * and drive the pattern and PIN widgets with synthetic touches and clicks. The database helpers
 * take a helper from OpenHelperManager and release it in the same call, so none stays open between
 * tests. Tests call resetStatics both before and after they run.
 */
package com.fenlato.calculatorvault.receiver;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fenlato.calculatorvault.widget.PasswordView;

import com.fenlato.calculatorvault.R;
import com.fenlato.calculatorvault.data.ApplicationListInfo;
import com.fenlato.calculatorvault.data.DatabaseHelper;
import com.fenlato.calculatorvault.widget.PatternView;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

import ads.PreferenceStore;

import static org.robolectric.Shadows.shadowOf;

/** Test-side host work shared by the app-lock tests: fake apps, stored lock, drawing on a PatternView. */
public final class AppLockTestSupport {

    /**
     * Static helpers only; no instances are made.
     */
    private AppLockTestSupport() {
    }

    /**
     * The host's reset between tests: OpenHelperManager keeps its helper in static fields, which outlive a
     * test's database; the service flags are static too.
     */
    public static void resetStatics() throws Exception {
        // freshDevice runs first, then the two service statics are cleared.
        com.fenlato.calculatorvault.VaultTestState.freshDevice();
        // Cleared so no test inherits a running flag or a locked package left by the one before.
        SecureApplicationService.serviceRunning = false;
        SecureApplicationLockService.LOCKED_PACKAGE = null;
    }

    public static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Installs a fake app with a launcher-less ApplicationInfo under the given label. */
    public static void installApp(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // nonLocalizedLabel is what PackageManager returns as the app's label, which is how "Chat"
        // reaches the lock offer in the receiver tests.
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.name = label;
        // installPackage adds the package to the shadow package manager, so it can be looked up
        // when a package broadcast names it.
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /** Stores an app-lock pattern as SecureApplicationActivity does. */
    public static void storePattern(String pattern) {
        PreferenceStore prefs = new PreferenceStore(app());
        // The pattern string numbers cells from 1, as drawPattern does, so "1235" is the first
        // three cells of the top row, then the middle one.
        prefs.put(R.string.pref_key_pattern, pattern);
        prefs.put(R.string.pref_key_lock_type, app().getString(R.string.pref_val_lock_type_pattern));
        // Size 3 means a 3 x 3 grid, matching the size passed to drawPattern for these patterns.
        prefs.put(R.string.pref_key_pattern_size, "3");
        prefs.save();
    }

    public static void storePassword(String password) {
        PreferenceStore prefs = new PreferenceStore(app());
        prefs.put(R.string.pref_key_password, password);
        prefs.put(R.string.pref_key_lock_type, app().getString(R.string.pref_val_lock_type_password));
        prefs.save();
    }

    public static void addRow(String packageName, String name, boolean locked, int priority) throws Exception {
        // Every getHelper is paired with releaseHelper in the same call, which keeps
        // OpenHelperManager's count balanced between tests.
        DatabaseHelper helper = OpenHelperManager.getHelper(app(), DatabaseHelper.class);
        helper.getLockApplicationListInfosDao().create(new ApplicationListInfo(packageName, name, locked, "1", "1.0", priority));
        OpenHelperManager.releaseHelper();
    }

    public static ApplicationListInfo row(String packageName) throws Exception {
        DatabaseHelper helper = OpenHelperManager.getHelper(app(), DatabaseHelper.class);
        List<ApplicationListInfo> rows = helper.getLockApplicationListInfosDao().queryForEq("package_name", packageName);
        OpenHelperManager.releaseHelper();
        // Returns null when no row has the package, which is how tests check that a row was
        // dropped.
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * Draws a pattern with a finger: cells are numbered from 1, row by row, as in getPatternString.
     * A view not yet laid out (e.g. in an overlay window) is given 300 x 300 px first.
     */
    public static void drawPattern(PatternView view, int size, int... cells) {
        // An unmeasured view gets exact 300 px specs and a layout, so cell centres can be computed
        // from its width.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 300, 300);
        }
        // This is the cell width, for example 300 / 3 = 100 px.
        float step = view.getWidth() / (float) size;
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            int index = cells[i] - 1;
            // This is the centre of the cell. On a 3 grid with a 100 px step, cell 6 is index 5,
            // column 2, row 1, so x = 250 and y = 150.
            float x = (index % size) * step + step / 2;
            float y = (index / size) * step + step / 2;
            // The first cell presses down and each later one moves, so the pattern view sees one
            // continuous stroke.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // All events share the same down time and are spaced 10 ms apart.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, action, x, y, 0));
            if (i == cells.length - 1) {
                // The finger lifts 5 ms after reaching the last cell, at the same point, which
                // ends the stroke.
                view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10 + 5, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    public static void press(PasswordView pad, String digits) {
        // Each character is matched to a pad button labelled with that digit. A missing label ends
        // in a NullPointerException.
        for (char digit : digits.toCharArray()) {
            findButton(pad, String.valueOf(digit)).performClick();
        }
    }

    public static void pressOk(PasswordView pad) {
        // OK is found by the platform's localized ok string.
        findButton(pad, app().getString(android.R.string.ok)).performClick();
    }

    /**
     * Searches depth-first in child order and returns the first Button whose text equals label, or
     * null if none does.
     */
    public static Button findButton(ViewGroup group, String label) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button && ((Button) child).getText().toString().equals(label)) {
                return (Button) child;
            }
            if (child instanceof ViewGroup) {
                Button found = findButton((ViewGroup) child, label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
