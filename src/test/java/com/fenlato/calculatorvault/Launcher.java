/*
 * start walks through at most five activities. Each one is built from the intent the previous one
 * started, visited, given three seconds of posted work and passed to show. A dialog still showing
 * is passed to show too; if findText finds a view whose text equals the launcher.press property,
 * that view is clicked. findText searches depth-first and returns the first exact match, while
 * collectTexts gathers the non-empty texts of shown views only. The walk ends after the fifth
 * screen or when no activity was started.
 */
package com.fenlato.calculatorvault;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: runs the app from its manifest's launcher under Robolectric, its host, follows the activities it starts,
 * and for each screen prints its class and visible texts and writes a PNG under target/; a dialog over a screen is
 * shown the same way, and the button whose text -Dlauncher.press gives is pressed, as a user would.
 * Run with: mvn -B test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Null when the package has no launcher activity, which ends the loop before its first
        // pass.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int screen = 1; intent != null && screen <= 5; screen++) {
            // asSubclass throws ClassCastException if the named class is not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // visible() attaches the window, so the views are laid out with a real size before
            // they are drawn.
            Activity activity = Robolectric.buildActivity(type, intent).setup().visible().get();
            // Three seconds of looper time runs delayed tasks, such as timers that move on to the
            // next screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            show(screen + "-" + activity.getClass().getSimpleName(), activity.getClass().getName(), activity.getWindow().getDecorView());
            // The latest dialog may belong to an earlier screen, so only one that is still showing
            // is used.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                show(screen + "-dialog", "dialog over " + activity.getClass().getName(), dialog.getWindow().getDecorView());
                // With the property unset the search text is null, equals never matches and
                // nothing is pressed.
                View button = findText(dialog.getWindow().getDecorView(), System.getProperty("launcher.press"));
                if (button != null) {
                    button.performClick();
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
                }
            }
            // Null when the screen started nothing, which stops the walk.
            intent = shadowOf(app).getNextStartedActivity();
        }
    }

    private static void show(String name, String title, View root) throws Exception {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Screen " + name + ": " + title + " " + texts);
        // Bitmap.createBitmap rejects a zero width or height, so an unmeasured view gets a 1x1
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path is resolved against the working directory, so the target folder must
        // already exist.
        File png = new File("target/screen-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static View findText(View view, String text) {
        // The match is exact and case-sensitive; buttons qualify because Button extends TextView.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        // The loop condition checks for ViewGroup on every pass, so a plain view skips the loop
        // and the method returns null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown also takes ancestors into account, so a hidden view and its whole subtree add no
        // texts.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
