/*
 * Runs an in-app web browser built from an address field, back, forward and refresh buttons, and a
 * WebView. The WebView's BrowserWebViewClient keeps each navigation inside the view, copies the
 * loading URL into the address field and toggles the progress bar. The start page is the link
 * saved in preferences, or the txt_google_link string resource when the saved link is blank, and
 * whatever the address field holds is loaded again on every resume. The options menu switches user
 * agents, shows info, or opens SetDefaultLinkActivity, whose result under request code 2001
 * triggers a reload. Without a network connection, a non-cancelable dialog offers the system
 * settings or a bundled offline page.
 */
package com.fenlato.calculatorvault.browser;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.FaceDownActivity;
import app.browser.BrowserRemoteConfigListener;
import ads.PreferenceStore;
import ads.VaultUtils;
import androidx.appcompat.app.AlertDialog;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.fenlato.calculatorvault.R;

public class BrowserActivity extends FaceDownActivity {


    /**
     * Holds the dialog most recently built by showInternetDialog.
     */
    public AlertDialog dialog;
    public InterstitialAd interstitialAd;
    public FirebaseRemoteConfig remoteConfig;
    public LinearLayout facebookBannerContainer;
    public FrameLayout bannerContainer;


    public EditText urlEditText;
    public WebView webView;
    public Button backButton, nextButton, refreshButton;
    /**
     * Holds the URL last read from the address field, which the Go handler normalises before
     * loading.
     */
    public String currentUrl;
    public ProgressBar progressBar;

    /**
     * Builds and shows a new dialog on each call. Both buttons close it: the positive one opens
     * the system Settings screen in a new task, and the negative one loads a page bundled in
     * assets.
     */
    public void showInternetDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(BrowserActivity.this);
        alertDialogBuilder.setMessage(R.string.internet_enable_msg);
        alertDialogBuilder.setTitle(R.string.internet_Warning_msg);
        // dialog is not cancelable
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(R.string.enable_internet,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent enableNetworkIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                        // FLAG_ACTIVITY_NO_USER_ACTION keeps onUserLeaveHint from firing on this
                        // activity when Settings opens.
                        enableNetworkIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        enableNetworkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        enableNetworkIntent.putExtra("no_user_leave_hint", true);
                        startActivity(enableNetworkIntent);
                    }
                });
        alertDialogBuilder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Shows a bundled local page in place of the site that could not be
                        // reached.
                        webView.loadUrl("file:///android_asset/internet.html");
                        dialog.cancel();
                    }
                });
        dialog = alertDialogBuilder.create();
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);

        VaultUtils.setStatusBarColor(this, R.color.colorPrimaryDark);
        VaultUtils.setupToolbar(this, getResources().getString(R.string.browser));
        // Keeps the soft keyboard hidden on entry, even though the address field is on screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        remoteConfig = VaultUtils.initRemoteConfig();
        AudienceNetworkAds.initialize(this);
        facebookBannerContainer = findViewById(R.id.banner_container);
        bannerContainer = findViewById(R.id.banner_admob);
        // The listener is tied to this activity, so the completion callback is dropped once the
        // activity stops.
        remoteConfig.fetchAndActivate().addOnCompleteListener(this, new BrowserRemoteConfigListener(this));

        urlEditText = findViewById(R.id.edit_text_url);
        webView = findViewById(R.id.WebView);
        backButton = findViewById(R.id.button_before);
        nextButton = findViewById(R.id.button_next);
        refreshButton = findViewById(R.id.button_refresh);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        // This only warns; the page load further down still runs.
        if (!VaultUtils.isNetworkAvailable(this))
            showInternetDialog();

        // A blank saved link counts as none, so the resource link is used instead.
        if (!TextUtils.isEmpty(PreferenceStore.getDefaultLink(this))) {
            urlEditText.setText(PreferenceStore.getDefaultLink(this));
        } else {
            urlEditText.setText(R.string.txt_google_link);
        }
        currentUrl = urlEditText.getText().toString();


        webView.setVisibility(View.VISIBLE);

        WebSettings webSettings = webView.getSettings();
        // JavaScript, DOM storage and script-opened windows are on; file URLs may load, but pages
        // loaded from them cannot read other files or other origins.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setDomStorageEnabled(true);
        // Without a custom client, clicked links would be handed to another app instead of loading
        // here.
        webView.setWebViewClient(new BrowserWebViewClient());
        webView.loadUrl(currentUrl);

        urlEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handle = false;
                // Only the keyboard's Go action is consumed; any other action returns false so the
                // field handles it normally.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    if (VaultUtils.isNetworkAvailable(BrowserActivity.this)) {
                        currentUrl = urlEditText.getText().toString();
                        webView.setWebViewClient(new BrowserWebViewClient());

                        // Only a bare name.tld host gets "www."; subdomains and IP addresses keep their own host.
                        if (!currentUrl.startsWith("www.") && !currentUrl.startsWith("http://") && !currentUrl.startsWith("https://")
                                && currentUrl.split("[/:?#]")[0].split("\\.").length == 2) {
                            currentUrl = "www." + currentUrl;
                        }
                        // Anything still without a scheme gets plain http, not https.
                        if (!currentUrl.startsWith("http://") && !currentUrl.startsWith("https://")) {
                            currentUrl = "http://" + currentUrl;
                        }
                        webView.loadUrl(currentUrl);
                    } else
                        showInternetDialog();
                    handle = true;
                }
                return handle;

            }
        });

        urlEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Maps the point where the finger lifted, adjusted for the field's scroll, to a
                // character offset in the text layout. Returning false lets the EditText still
                // handle the touch itself.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    EditText edit = (EditText) v;
                    Layout layout = edit.getLayout();
                    float x = event.getX() + urlEditText.getScrollX();
                    int offset = layout.getOffsetForHorizontal(layout.getLineForVertical((int) (event.getY() + urlEditText.getScrollY())), x);
                }
                return false;
            }
        });

        urlEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag applies when the field next gains focus, so from then on focusing the
                // field selects the whole address.
                urlEditText.setSelectAllOnFocus(true);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing and shows no toast when there is no earlier page in the history.
                if (webView.canGoBack()) {
                    webView.goBack();
                    Toast.makeText(BrowserActivity.this, "Go To Back", Toast.LENGTH_SHORT).show();
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webView.canGoForward()) {
                    webView.goForward();
                    Toast.makeText(BrowserActivity.this, "Go To Forward", Toast.LENGTH_SHORT).show();
                }
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webView.reload();
            }
        });
    }

    /**
     * A new instance is installed before most loads in this class; every instance writes to the
     * same address field and progress bar.
     */
    public class BrowserWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Redirects and clicked links also update the address field, and onResume reloads
            // whatever the field shows.
            urlEditText.setText(url);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
            // Clearing with true also deletes disk-cached files, so no cache is left behind after
            // each page finishes.
            webView.clearCache(true);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Returning true claims every navigation, and the requested URL is loaded again in
            // this same view. The URL is read and loaded only on Lollipop and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Log.i("TAG", "shouldOverrideUrlLoading:==> " + request.getUrl().toString());
                view.loadUrl(request.getUrl().toString());
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Forwards to the older four-argument callback inherited from WebViewClient, passing
            // the numeric error code, the description and the failing URL.
            onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(BrowserActivity.this);
            builder.setMessage(R.string.notification_error_ssl_cert_invalid); //If Unsafe Site Connection
            builder.setPositiveButton(R.string.continue_msg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.proceed();
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            final Dialog dialog = builder.create();
            // The dialog is skipped while the activity is finishing, when there is no usable
            // window to show it in.
            if (!isFinishing())
                dialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2001:
                if (data != null && data.getBooleanExtra("action_set_link", false)) {
                    // If the saved link is blank, the field keeps its current text, and that text
                    // is reloaded.
                    if (!TextUtils.isEmpty(PreferenceStore.getDefaultLink(this))) {
                        urlEditText.setText(PreferenceStore.getDefaultLink(this));
                    }

                    webView.setWebViewClient(new BrowserWebViewClient());
                    webView.loadUrl(urlEditText.getText().toString());
                }
        }
    }

    @Override
    public void onBackPressed() {
        // The activity is already finishing when the interstitial is requested. Unknown network
        // values fall back to AdMob, and the Facebook ad is shown only when it is present and
        // loaded.
        super.onBackPressed();
        if (PreferenceStore.getAdNetwork(this).equals("admob")) {
            VaultUtils.showAdmobInterstitial(this);
        } else if (PreferenceStore.getAdNetwork(this).equals("fb")) {
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                VaultUtils.showFacebookInterstitial(interstitialAd);
            }
        } else {
            VaultUtils.showAdmobInterstitial(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.webview_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch returns true, including item IDs not listed here, so no selection reaches
        // the superclass.
        WebSettings webSettings = webView.getSettings();
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_info:
                VaultUtils.showBackgroundDialog(BrowserActivity.this, R.string.browser_info);
                return true;
            case R.id.goDesktopView:
                // Switching the user agent also goes back to the saved or resource link instead of
                // reloading the current page.
                webSettings.setUserAgentString("Mozilla/5.0 (Windows NT 10.0; <64-bit tags>) AppleWebKit/<WebKit Rev> (KHTML, like Gecko) Chrome/<Chrome Rev> Safari/<WebKit Rev> Edge/<EdgeHTML Rev>.<Windows Build>");
                webView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(PreferenceStore.getDefaultLink(this))) {
                    urlEditText.setText(PreferenceStore.getDefaultLink(this));
                } else {
                    urlEditText.setText(R.string.txt_google_link);
                }
                webView.setWebViewClient(new BrowserWebViewClient());
                webView.loadUrl(urlEditText.getText().toString());
                return true;
            case R.id.goMobileView:
                // Same steps as the desktop case, but with the mobile user-agent string.
                webSettings.setUserAgentString("Mozilla/5.0 (WM 10.0; Android <Android Version>; <Device Manufacturer>; <Device Model>) AppleWebKit/<WebKit Rev> (KHTML, like Gecko) Chrome/<Chrome Rev> Mobile Safari/<WebKit Rev> Edge/<EdgeHTML Rev>.<Windows Build>");
                webView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(PreferenceStore.getDefaultLink(this))) {
                    urlEditText.setText(PreferenceStore.getDefaultLink(this));
                } else {
                    urlEditText.setText(R.string.txt_google_link);
                }
                webView.setWebViewClient(new BrowserWebViewClient());
                webView.loadUrl(urlEditText.getText().toString());
                return true;
            case R.id.setDefaultHomePage:
                Intent defaultHomeIntent = new Intent(this, SetDefaultLinkActivity.class);
                defaultHomeIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                // The result comes back in onActivityResult under request code 2001.
                startActivityForResult(defaultHomeIntent, 2001);
                return true;

        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.setWebViewClient(new BrowserWebViewClient());
        webView.loadUrl(urlEditText.getText().toString());
    }
}
