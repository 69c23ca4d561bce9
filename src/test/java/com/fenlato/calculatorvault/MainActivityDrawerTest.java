/*
 * Robolectric tests for the navigation drawer on the vault home screen. Each test resets the
 * shared state and opens MainActivity with Password_match set, then drains the looper. clickRow
 * builds a row view from the drawer's adapter, performs the item click and returns the next
 * started activity, or null if the row started nothing. The seven rows are checked in order:
 * settings, share, FAQ, rating dialog, feedback mail, privacy policy and a version row that starts
 * nothing.
 */
package com.fenlato.calculatorvault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.fenlato.calculatorvault.settings.PrivacyPolicyActivity;
import com.fenlato.calculatorvault.settings.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityDrawerTest {

    /**
     * The suffix shared by the web link in the share text and the market URI opened by the rating
     * dialog.
     */
    private static final String STORE = "details?id=com.fenlato.calculatorvault";

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = VaultTestState.reset(true, true);
    }

    private MainActivity open() {
        Intent intent = new Intent(app, MainActivity.class).putExtra("Password_match", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static View navigationButton(Toolbar toolbar) {
        // The toolbar's navigation icon is taken to be its first ImageButton child; the test fails
        // if there is none.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no navigation button");
    }

    private Intent clickRow(MainActivity activity, int position) {
        ListView list = activity.drawerList;
        // performItemClick needs a row view, so a fresh one is built from the adapter, and its
        // position doubles as its id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void toolbarIconOpensTheDrawerAndItsToggleFollows() {
        MainActivity activity = open();
        navigationButton(activity.toolbar).performClick();
        VaultTestState.settle(activity);
        // Clicking the navigation icon opens the drawer, and the toggle's arrow moves to progress
        // 1.
        assertTrue(activity.drawerLayout.isDrawerOpen(Gravity.START));
        // The toggle listens to the drawer: its arrow follows it open and closed.
        assertEquals(1f, activity.drawerToggle.getDrawerArrowDrawable().getProgress(), 0f);

        activity.drawerLayout.closeDrawer(Gravity.START);
        VaultTestState.settle(activity);
        assertFalse(activity.drawerLayout.isDrawerOpen(Gravity.START));
        // When the drawer is closed, the arrow goes back to progress 0.
        assertEquals(0f, activity.drawerToggle.getDrawerArrowDrawable().getProgress(), 0f);
    }

    @Test
    public void drawerRowsOpenTheirTargets() {
        MainActivity activity = open();
        assertEquals(7, activity.drawerList.getAdapter().getCount());
        assertEquals(SettingsActivity.class.getName(), clickRow(activity, 0).getComponent().getClassName());

        Intent share = clickRow(activity, 1);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Row 1 builds a plain ACTION_SEND share whose text ends with the store link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://play.google.com/store/apps/" + STORE));

        assertEquals(AppFAQsActivity.class.getName(), clickRow(activity, 2).getComponent().getClassName());

        // A mail app is installed.
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "com.example.mail.Compose";
        // Registered for the exact mailto intent that the feedback row builds, so the package
        // manager finds a handler for it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + app.getString(R.string.contact_gmail))), mail);
        Intent feedback = clickRow(activity, 4);
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        assertEquals("mailto:" + app.getString(R.string.contact_gmail), feedback.getDataString());
        // The mail body carries the app's version, which is 1.0 under test.
        assertTrue(feedback.getStringExtra(Intent.EXTRA_TEXT).contains("VERSION: 1.0"));

        assertEquals(PrivacyPolicyActivity.class.getName(), clickRow(activity, 5).getComponent().getClassName());

        View versionRow = activity.drawerList.getAdapter().getView(6, null, activity.drawerList);
        assertEquals("1.0", ((TextView) versionRow.findViewById(R.id.versionInfoText)).getText().toString());
        // The version row only displays text; clicking it starts nothing.
        assertNull(clickRow(activity, 6));
    }

    @Test
    public void rateUsOkOpensTheStoreListingAndCancelCloses() {
        MainActivity activity = open();
        clickRow(activity, 3);
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        rating.findViewById(R.id.alert_btn_ok).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://" + STORE, store.getDataString());

        rating.findViewById(R.id.alert_btn_cancel).performClick();
        // Cancel dismisses the same dialog.
        assertFalse(rating.isShowing());
    }

    @Test
    public void ratingPromptComesByItselfOnTheFifthOpening() {
        // The state is reset only in setUp, so the opening count carries over between these five
        // builds within the test.
        for (int opening = 1; opening <= 4; opening++) {
            open();
            Dialog latest = ShadowDialog.getLatestDialog();
            // The first four openings either show no dialog or show one without the rating view.
            assertTrue(latest == null || latest.findViewById(R.id.review_rating) == null);
        }
        open();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        // The fifth opening shows the rating dialog without any tap.
        assertTrue(rating.findViewById(R.id.review_rating) != null);
    }
}
