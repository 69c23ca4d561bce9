/*
 * Robolectric tests for the app-lock settings screen and the screens it opens. Each settings row
 * must start its own activity. The theme grid must save the chosen theme to preferences and move
 * the tick. The fake-cover pager must store the chosen cover, directly or through its example
 * screen. Back must finish the pager with either interstitial type, and the vibrate and notify
 * switches must save booleans. The tap and box helpers imitate a user tap and find a labelled
 * CheckBox anywhere inside a view tree.
 */
package com.fenlato.calculatorvault.applock;

import static com.fenlato.calculatorvault.applock.AppLockSetupTest.nextActivity;
import static com.fenlato.calculatorvault.applock.AppLockSetupTest.prefs;
import static com.fenlato.calculatorvault.receiver.AppLockTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlato.calculatorvault.R;
import com.fenlato.calculatorvault.data.Theme;
import com.fenlato.calculatorvault.receiver.AppLockTestSupport;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import ads.PreferenceStore;

/** Job 4: the app-lock settings and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class ApplockSettingsTest {

    @After
    public void tearDown() throws Exception {
        // Shared statics are reset around every test so preferences and other state from one test
        // cannot change another.
        AppLockTestSupport.resetStatics();
    }

    @Before
    public void setUp() throws Exception {
        AppLockTestSupport.resetStatics();
    }

    /**
     * The button is marked pressed before the click, as a real touch would leave it.
     */
    private static void tap(CompoundButton button) {
        button.setPressed(true);
        button.performClick();
    }

    /**
     * box searches the tree depth first and returns the first CheckBox whose text exactly equals
     * label, or null if none matches.
     */
    private static CheckBox box(ViewGroup group, String label) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof CheckBox && ((CheckBox) child).getText().toString().equals(label)) {
                return (CheckBox) child;
            }
            if (child instanceof ViewGroup && box((ViewGroup) child, label) != null) {
                return box((ViewGroup) child, label);
            }
        }
        return null;
    }

    @Test
    public void settingsRowsOpenTheirScreens() {
        Activity settings = Robolectric.buildActivity(ApplockSettingsActivity.class).setup().get();
        // rows and screens are parallel arrays: clicking rows[i] must start screens[i]. Only index
        // 1, the password row, must also carry ACTION "ACTION_UPDATE_PASSWORD".
        int[] rows = {R.id.txt_change_theme, R.id.txt_change_applock_password, R.id.fakeCover, R.id.vibrationSwitch, R.id.notifyNewInstallSwitch};
        Class<?>[] screens = {ChangeThemeActivity.class, SecureApplicationActivity.class, LockFakeCoverPagerActivity.class,
                VibrateSettingActivity.class, NotifyNewInstallActivity.class};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            // Each click is checked against the next started activity straight away, so one row's
            // intent cannot be mistaken for another's.
            Intent intent = nextActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            if (i == 1) {
                assertEquals("ACTION_UPDATE_PASSWORD", intent.getStringExtra("ACTION"));
            }
        }
    }

    @Test
    public void themeTapSavesThemeAndMovesTheTick() {
        ChangeThemeActivity themes = Robolectric.buildActivity(ChangeThemeActivity.class).setup().get();
        RecyclerView grid = themes.findViewById(R.id.theme_recycler_view);
        // Measuring and laying out at a fixed 480 by 2000 size binds the first grid items, so
        // their views can be reached by child index.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 2000);
        // With no theme saved, the first theme is ticked and the second is not.
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.image_selected).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.image_selected).getVisibility());

        // After the tap the grid is laid out again, so the rebound items show the moved tick. The
        // saved pref_theme JSON then names "green", the theme at index 1.
        grid.getChildAt(1).findViewById(R.id.image_theme).performClick();
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 2000);
        assertTrue(new PreferenceStore(app()).getString(R.string.pref_theme).contains("\"name\":\"green\""));
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.image_selected).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.image_selected).getVisibility());
    }

    @Test
    public void themeTapWithNoListedThemeSavedTicksTheChosenOne() {
        // A saved theme named "purple" leaves the second grid item unticked before the tap.
        new PreferenceStore(app()).put(R.string.pref_theme, "{\"name\":\"purple\",\"pic\":\"purple_bg\"}").apply();
        ChangeThemeActivity themes = Robolectric.buildActivity(ChangeThemeActivity.class).setup().get();
        RecyclerView grid = themes.findViewById(R.id.theme_recycler_view);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 2000);
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.image_selected).getVisibility());

        grid.getChildAt(1).findViewById(R.id.image_theme).performClick();
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 2000);
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.image_selected).getVisibility());
        // pref_themes holds a JSON array of Theme. After the tap only index 1 of the two checked
        // entries is marked selected.
        Theme[] saved = new Gson().fromJson(new PreferenceStore(app()).getString(R.string.pref_themes), Theme[].class);
        assertTrue(saved[1].isSelected());
        assertFalse(saved[0].isSelected());
    }

    @Test
    public void fakeCoverPickerStoresTheChosenCover() {
        // A stored cover value of 2 must open the pager on page 1.
        new PreferenceStore(app()).put(R.string.pref_is_fake_cover_selected, 2).apply();
        LockFakeCoverPagerActivity pager = Robolectric.buildActivity(LockFakeCoverPagerActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.pager.getCurrentItem());

        // Tapping "None" stores 3 at once. Tapping "Force Close" stores nothing yet; it starts the
        // example screen for a result with request code 1200 and POSITION 0.
        tap(box(pager.pager, "None"));
        assertEquals(3, new PreferenceStore(app()).getInt(R.string.pref_is_fake_cover_selected, 0));

        tap(box(pager.pager, "Force Close"));
        ShadowActivity.IntentForResult forResult = shadowOf(pager).getNextStartedActivityForResult();
        assertEquals(1200, forResult.requestCode);
        assertEquals(0, forResult.intent.getIntExtra("POSITION", -1));

        // The example screen is built from that same intent. A long press on its force-close
        // button stores 1 and finishes the screen.
        LockFakeCoverEgActivity example = Robolectric.buildActivity(LockFakeCoverEgActivity.class, forResult.intent).setup().get();
        assertEquals(View.VISIBLE, example.findViewById(R.id.layout_dialog).getVisibility());
        example.findViewById(R.id.btn_force_close).performLongClick();
        assertEquals(1, new PreferenceStore(app()).getInt(R.string.pref_is_fake_cover_selected, 0));
        assertTrue(example.isFinishing());
    }

    @Test
    public void fakeCoverBackWorksWithEitherAdType() {
        // Back must finish the pager whether the interstitial type is "fb" or "admob".
        PreferenceStore.setInterstitialType(app(), "fb");
        LockFakeCoverPagerActivity withFacebook = Robolectric.buildActivity(LockFakeCoverPagerActivity.class).setup().get();
        withFacebook.onBackPressed();
        assertTrue(withFacebook.isFinishing());

        PreferenceStore.setInterstitialType(app(), "admob");
        LockFakeCoverPagerActivity withAdmob = Robolectric.buildActivity(LockFakeCoverPagerActivity.class).setup().get();
        withAdmob.onBackPressed();
        assertTrue(withAdmob.isFinishing());
    }

    @Test
    public void vibrationAndNotifySwitchesAreStored() {
        VibrateSettingActivity vibrate = Robolectric.buildActivity(VibrateSettingActivity.class).setup().get();
        tap(vibrate.findViewById(R.id.vibrationSwitch));
        // Each getBoolean default is the opposite of the expected value, so a missing key fails
        // the check.
        assertTrue(prefs().getBoolean(app().getString(R.string.pref_key_vibrate), false));

        NotifyNewInstallActivity notify = Robolectric.buildActivity(NotifyNewInstallActivity.class).setup().get();
        tap(notify.findViewById(R.id.notifyNewInstallSwitch));
        assertTrue(prefs().getBoolean(app().getString(R.string.pref_key_notify_new_install), false));
        // A second tap on the notify switch sets the saved value back to false.
        tap(notify.findViewById(R.id.notifyNewInstallSwitch));
        assertFalse(prefs().getBoolean(app().getString(R.string.pref_key_notify_new_install), true));
    }
}
