/*
 * Robolectric tests for the in-app browser, each opened the way a user would: MainActivity is
 * built, its browser card is clicked, and BrowserActivity is built from the intent that click
 * started. Every test starts from a fresh device with a PIN stored. idle moves the main looper on
 * by one second so delayed posts run. The tests check through ShadowWebView, which records the
 * last loaded URL and counts goBack and reload calls. They cover the home page, typed addresses,
 * back and refresh, the offline and SSL dialogs, desktop and mobile user agents, the info dialog,
 * and a stored default home page.
 */
package com.fenlato.calculatorvault.browser;

import com.fenlato.calculatorvault.VaultTestState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.provider.Settings;
import android.view.inputmethod.EditorInfo;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenlato.calculatorvault.MainActivity;
import com.fenlato.calculatorvault.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import ads.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class BrowserJobsTest {

    /**
     * Set again for every test from VaultTestState.freshDevice, so no test sees another's
     * preferences.
     */
    private Application app;

    @Before
    public void device() throws Exception {
        app = VaultTestState.freshDevice();
        // The vault is set up with a PIN.
        new PreferenceStore(app).put(R.string.pin_code_lock, "1234").commit();
    }

    private static void idle() {
        // idleFor runs tasks posted with delays of up to one second, not only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private ActivityController<BrowserActivity> openFromHomeCard() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Activities MainActivity started on its own are cleared, so the next started activity is
        // the one the card click starts.
        shadowOf(app).clearNextStartedActivities();
        main.browserCard.performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
        // Building from the captured intent gives the browser whatever extras the card put in it.
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class, intent).setup();
        idle();
        return controller;
    }

    private static ShadowWebView web(BrowserActivity browser) {
        return shadowOf(browser.webView);
    }

    @Test
    public void browserLoadsTheHomePageAndWhatIsTypedAndNavigates() {
        BrowserActivity browser = openFromHomeCard().get();
        // With no home page chosen, the browser loads the txt_google_link string with JavaScript
        // on.
        assertEquals(app.getString(R.string.txt_google_link), web(browser).getLastLoadedUrl());
        assertTrue(browser.webView.getSettings().getJavaScriptEnabled());

        // The page's start shows in the address bar and the progress bar.
        web(browser).getWebViewClient().onPageStarted(browser.webView, "https://example.org/", null);
        assertEquals("https://example.org/", browser.urlEditText.getText().toString());
        web(browser).getWebViewClient().onPageFinished(browser.webView, "https://example.org/");

        browser.urlEditText.setText("example.com");
        browser.urlEditText.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("http://www.example.com", web(browser).getLastLoadedUrl());
        browser.urlEditText.setText("https://example.net/a");
        browser.urlEditText.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("https://example.net/a", web(browser).getLastLoadedUrl());

        // canGoBack is forced to true, so the back button must call goBack once and show the "Go
        // To Back" toast.
        web(browser).setCanGoBack(true);
        browser.backButton.performClick();
        assertEquals(1, web(browser).getGoBackInvocations());
        assertEquals("Go To Back", ShadowToast.getTextOfLatestToast());
        browser.refreshButton.performClick();
        assertEquals(1, web(browser).getReloadInvocations());
    }

    @Test
    public void offlineDialogOffersSettingsOrTheBundledPage() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the browser treat the device as offline and show its dialog
        // when it opens.
        shadowOf(cm).setActiveNetworkInfo(null);
        BrowserActivity browser = openFromHomeCard().get();
        AlertDialog dialog = browser.dialog;
        assertTrue(dialog.isShowing());

        // The positive button opens system Settings. The negative button loads the bundled
        // internet.html page and closes the dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("file:///android_asset/internet.html", web(browser).getLastLoadedUrl());
        assertFalse(dialog.isShowing());

        // Typing an address while offline asks again.
        browser.urlEditText.setText("example.com");
        browser.urlEditText.onEditorAction(EditorInfo.IME_ACTION_GO);
        // The dialog shows again and the bundled page stays loaded, since nothing new was fetched.
        assertTrue(browser.dialog.isShowing());
        assertEquals("file:///android_asset/internet.html", web(browser).getLastLoadedUrl());
    }

    @Test
    public void sslErrorDialogContinuesOrCancels() {
        BrowserActivity browser = openFromHomeCard().get();
        // The one-element array lets the anonymous handler record which method the dialog called.
        final String[] answer = new String[1];
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                answer[0] = "proceed";
            }

            @Override
            public void cancel() {
                answer[0] = "cancel";
            }
        };
        // Each onReceivedSslError call shows a fresh dialog, taken as the latest shown one.
        // Positive must call proceed and negative must call cancel.
        SslError error = new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://self-signed.example/");
        web(browser).getWebViewClient().onReceivedSslError(browser.webView, handler, error);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("proceed", answer[0]);
        web(browser).getWebViewClient().onReceivedSslError(browser.webView, handler, error);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("cancel", answer[0]);
    }

    @Test
    public void menuSetsDesktopAndMobileViewAndShowsInfo() {
        BrowserActivity browser = openFromHomeCard().get();
        browser.urlEditText.setText("https://example.net/a");
        browser.urlEditText.onEditorAction(EditorInfo.IME_ACTION_GO);

        // Desktop view sets a user agent containing "Windows NT 10.0" with no newline. It reloads
        // the default home page, not the page that was typed.
        assertTrue(shadowOf(browser).clickMenuItem(R.id.goDesktopView));
        String desktop = browser.webView.getSettings().getUserAgentString();
        assertTrue(desktop.contains("Windows NT 10.0"));
        assertFalse(desktop.contains("\n"));
        assertEquals(app.getString(R.string.txt_google_link), web(browser).getLastLoadedUrl());

        assertTrue(shadowOf(browser).clickMenuItem(R.id.goMobileView));
        String mobile = browser.webView.getSettings().getUserAgentString();
        assertTrue(mobile.contains("Mobile"));
        assertFalse(mobile.contains("\n"));

        // The info item opens a dialog whose txtInstruction text is the browser_info string.
        assertTrue(shadowOf(browser).clickMenuItem(R.id.action_info));
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.txtInstruction);
        assertEquals(app.getString(R.string.browser_info), text.getText().toString());
    }

    @Test
    public void chosenHomePageIsStoredAndLoaded() {
        ActivityController<BrowserActivity> controller = openFromHomeCard();
        BrowserActivity browser = controller.get();
        // The menu item starts SetDefaultLinkActivity for a result. The browser is paused while
        // the chooser runs, as it would be on a device.
        assertTrue(shadowOf(browser).clickMenuItem(R.id.setDefaultHomePage));
        Intent intent = shadowOf(browser).getNextStartedActivityForResult().intent;
        assertEquals(SetDefaultLinkActivity.class.getName(), intent.getComponent().getClassName());
        controller.pause();

        String[] links = app.getResources().getStringArray(R.array.link_list);
        SetDefaultLinkActivity chooser = Robolectric.buildActivity(SetDefaultLinkActivity.class, intent).setup().get();
        // Choosing index 2 and submitting must finish the chooser with RESULT_OK and store
        // links[2] as the default link.
        chooser.linkSpinner.setSelection(2);
        chooser.submitButton.performClick();
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals(links[2], PreferenceStore.getDefaultLink(app));

        // Back in the browser, the new home page loads.
        shadowOf(browser).receiveResult(intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        controller.resume();
        assertEquals(links[2], web(browser).getLastLoadedUrl());

        // Reopened, the chooser shows the stored link; a new browser starts there.
        assertEquals(2, Robolectric.buildActivity(SetDefaultLinkActivity.class).setup().get().linkSpinner.getSelectedItemPosition());
        WebView fresh = Robolectric.buildActivity(BrowserActivity.class).setup().get().webView;
        assertEquals(links[2], shadowOf(fresh).getLastLoadedUrl());
    }
}
