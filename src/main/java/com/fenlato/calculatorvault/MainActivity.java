/*
 * Runs the vault's home screen, where six gradient cards open the apps, photos, videos, other
 * files, intruder selfies and browser sections. Count labels show hidden items against totals
 * taken from the database helper and the media store. onCreate wires the views, drawer, ad slots,
 * remote config, a screen receiver and a bind to the lock service. onResume asks for missing
 * camera and storage permissions, sends a user with no stored PIN to password setup, and may show
 * a one-time device-admin prompt. Permission results flow from onRequestPermissionsResult and
 * onActivityResult into the overlay-permission dialog and updateCounts, and a double Back press
 * leaves through an optional interstitial to the calculator via openCalculator.
 */
package com.fenlato.calculatorvault;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;

import app.ui.BackupCheckListener;
import app.ui.DrawerToggleListener;
import app.ui.FaceDownActivity;
import app.ui.HomeAdsConfigListener;
import app.ui.MainInterstitialCallback;
import app.ui.NavDrawerClickListener;
import app.ui.RatingBarAnimationListener;
import app.ui.ReviewFlowListener;
import app.intruder.DrawerAdapter;
import ads.PreferenceStore;
import core.vault.app.utils.ScreenListener;
import core.vault.app.utils.ScreenReceiverRegistrar;
import ads.VaultUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAdLayout;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.play.core.review.ReviewInfo;
import com.fenlato.calculatorvault.applock.ApplicationListActivity;
import com.fenlato.calculatorvault.applock.DefaultApplicationLockActivity;
import com.fenlato.calculatorvault.applock.SecureApplicationActivity;
import com.fenlato.calculatorvault.browser.BrowserActivity;
import com.fenlato.calculatorvault.calculator.activities.CalculatorActivity;
import com.fenlato.calculatorvault.data.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.fenlato.calculatorvault.data.DrawerModel;
import com.fenlato.calculatorvault.data.HideOthers;
import com.fenlato.calculatorvault.data.IntruderSelfie;
import com.fenlato.calculatorvault.intruderSelfie.IntruderSelfieActivity;
import com.fenlato.calculatorvault.otherVault.OtherActivity;
import com.fenlato.calculatorvault.photovideomanager.PhotoMovieActivity;
import com.fenlato.calculatorvault.receiver.SecureApplicationLockService.ServiceState;
import com.fenlato.calculatorvault.receiver.SecureApplicationService;
import com.fenlato.calculatorvault.settings.PrivacyPolicyActivity;
import com.fenlato.calculatorvault.settings.SettingsActivity;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends FaceDownActivity {

    /**
     * Set by the first Back press and cleared by a delayed task 2000 ms later; a second press
     * while it is true leaves the screen.
     */
    public boolean backPressedOnce = false;
    public String versionName;
    public ListView drawerList;
    public DrawerLayout drawerLayout;
    public CardView appsCard, photosCard, videoCard, otherCard, browserCard, intruderCard;

    public CardView fbNativeTopContainer,admobNativeTop;
    public NativeAdLayout fbNativeTop;
    public LinearLayout fbBannerTop;
    public FrameLayout admobBannerTop,commonFrame;
    /**
     * True from onStart/onResume until onPause/onDestroy; it only decides whether the exit toast
     * is shown.
     */
    public boolean isForeground;

    public Toast exitToast;

    /**
     * Filled by updateCounts: photos and videos as hidden/total, apps as locked/listed, and others
     * and intruder selfies as plain counts.
     */
    public TextView photosCountView, videoCountView, appsCountView, intruderCountView,otherCountView;
    /**
     * Taken from VaultUtils in onCreate and taken again after a database restore, because the
     * restore releases the shared helper before overwriting the file.
     */
    public DatabaseHelper databaseHelper = null;
    public String backupPath;
    public File backupFile;
    public Toolbar toolbar;
    public AlertDialog drawerDialog;
    public AlertDialog deviceAdminDialog;
    public AlertDialog.Builder dialogBuilder;

    public PreferenceStore preferenceStore;

    public Dialog ratingDialog;
    public GradientDrawable ratingLayoutBackground;
    public GradientDrawable cancelButtonBackground;
    public CharSequence titleText;
    public FirebaseRemoteConfig remoteConfig;
    public String dialogMessage;
    public ReviewInfo reviewInfo;
    public ScreenReceiverRegistrar screenReceiverRegistrar;

    public NativeAdLayout fbNativeBottom;
    public CardView fbNativeBottomContainer;
    public CardView admobNativeBottom;
    public FrameLayout admobBannerBottom,commonFrame1;
    public LinearLayout fbBannerBottom;
    /**
     * Set asynchronously by the load callback in loadInterstitialAd and cleared on load failure;
     * onBackPressed shows it whenever it is non-null and Facebook ads are not selected.
     */
    public com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd;
    /**
     * Consulted only when pref_ads is fb, and shown only while it reports a loaded ad.
     */
    public InterstitialAd facebookInterstitialAd;
    public ReviewManager reviewManager;
    public ActionBarDrawerToggle drawerToggle;
    /**
     * Request code for the runtime request made in onResume, which can cover the camera and both
     * storage permissions; onRequestPermissionsResult matches on it.
     */
    private static final int CAMERA_PERMISSION_CODE = 10;
    /**
     * Request code for the overlay settings page opened from showOverlayPermissionDialog;
     * onActivityResult restarts the lock service when it sees this code and the permission is now
     * granted.
     */
    private static final int CODE_DRAW_OVER_OTHER_APP_PERMISSION = 10101 ;

    /**
     * Reports whether this app may draw over other apps. Below Lollipop it returns true without
     * checking; otherwise it asks Settings.canDrawOverlays and falls back to an AppOps query
     * through reflection when that method is absent at run time.
     */
    public static boolean hasOverlayPermission(Context ctx) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            return true;
        } else{
            // canDrawOverlays is resolved at run time, so a platform without it throws
            // NoSuchMethodError, and control moves to the AppOps check below.
            try { // M+
                return Settings.canDrawOverlays(ctx);
            } catch (NoSuchMethodError e) {
                    try {
                        AppOpsManager appOpsMgr = (AppOpsManager) ctx.getSystemService(Context.APP_OPS_SERVICE);
                        // Reflection calls AppOpsManager.checkOp with the op named in the inline
                        // comment, the calling uid and this package; only MODE_ALLOWED counts as
                        // permission.
                        Method method = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
                        Integer result = (Integer) method.invoke(appOpsMgr, 24 /*AppOpsManager.OP_SYSTEM_ALERT_WINDOW*/, Binder.getCallingUid(), ctx.getApplicationContext().getPackageName());
                        return result == AppOpsManager.MODE_ALLOWED;
                    } catch (Exception ignore) {

                    }
            }
            // Reached only when both checks fail or throw, so an undetermined state counts as no
            // overlay permission.
            return false;
        }
    }



    /**
     * Starts an asynchronous AdMob interstitial load with the AdMobAdapter extras and the ad unit
     * id from resources. The loaded ad reaches the interstitialAd field through the callback,
     * which also attaches MainInterstitialCallback so a closed ad can hand control back to this
     * activity; the value returned is the field as it stands when this call returns.
     */
    public com.google.android.gms.ads.interstitial.InterstitialAd loadInterstitialAd(final Activity activity) {

        Bundle extras = new Bundle();
        // The extras bundle carries this single integer flag to the AdMob adapter along with the
        // request.
        extras.putInt("rdp", 1);
        AdRequest request = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        String interstitialIds = activity.getResources().getString(R.string.interstial_common_admob);
        com.google.android.gms.ads.interstitial.InterstitialAd.load(activity, interstitialIds, request,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // A failed load leaves the field null, so a later double Back opens the
                        // calculator directly instead of waiting for an ad.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd loadedAd) {
                        interstitialAd = loadedAd;
                        // The full-screen callback is bound to this activity so that closing the
                        // ad can continue the exit through onInterstitialClosed.
                        loadedAd.setFullScreenContentCallback(new MainInterstitialCallback(MainActivity.this));
                    }
                });

        return interstitialAd;
    }

    /**
     * Builds and shows a title-less rating dialog with rounded colored backgrounds, animates its
     * bar toward five stars, and offers a store link on OK. It is reached from the launch counter
     * in onCreate and from the drawer's rate item, and onPause dismisses it.
     */
    public final void showRatingDialog() {
        ratingDialog = new Dialog(this);
        ratingDialog.setCanceledOnTouchOutside(true);
        ratingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the rounded GradientDrawable on the inner layout
        // form the dialog's visible shape.
        if (ratingDialog.getWindow() != null)
            ratingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ratingDialog.setContentView(R.layout.view_rating);
        final LinearLayout layout = (LinearLayout) ratingDialog.findViewById(R.id.linearLayout3);
        final RatingBar ratingBar = (RatingBar) ratingDialog.findViewById(R.id.review_rating);
        final TextView cancelBtn = (TextView) ratingDialog.findViewById(R.id.alert_btn_cancel);
        final TextView okBtn = (TextView) ratingDialog.findViewById(R.id.alert_btn_ok);
        ratingLayoutBackground = new GradientDrawable();
        ratingLayoutBackground.setCornerRadius(20);
        ratingLayoutBackground.setColor(getResources().getColor(R.color.white));
        layout.setBackground(ratingLayoutBackground);

        cancelButtonBackground = new GradientDrawable();
        cancelButtonBackground.setCornerRadius(20);
        cancelButtonBackground.setColor(getResources().getColor(R.color.track_on));
        cancelBtn.setBackground(cancelButtonBackground);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ratingDialog.dismiss();
            }
        });

        // Animates the bar's rating property from its current value up to 5 over one second.
        ObjectAnimator animator = ObjectAnimator.ofFloat(ratingBar, "rating", ratingBar.getRating(), 5f);
        animator.setDuration(1000);
        animator.start();

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The store id is built from this class's Java package name rather than from
                // getPackageName.
                Uri uri = Uri.parse("market://details?id=" + getClass().getPackage().getName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    // When no app handles market: URIs, the same listing opens as a web store URL
                    // instead.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getClass().getPackage().getName())));
                }
            }
        });
        // Showing a dialog on an activity that is finishing can throw, so the dialog is skipped in
        // that case.
        if (!isFinishing()) {
            ratingDialog.show();
        }

        // A second animation runs from 0 to 5 over three seconds, and RatingBarAnimationListener
        // receives each update together with the bar.
        ValueAnimator ratingAnimator = ValueAnimator.ofFloat(0.0f, 5.0f);
        ratingAnimator.setDuration(3000);
        ratingAnimator.addUpdateListener(new RatingBarAnimationListener(this, ratingBar));
        ratingAnimator.start();
    }


    /**
     * Handles returns from two settings screens: the overlay page, under
     * CODE_DRAW_OVER_OTHER_APP_PERMISSION, and the app-details page, under code 2. Other codes,
     * such as 0 from the general settings fallback, are passed to super only.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The service is restarted only on API 23 and above, and only if the user actually granted
        // the overlay permission.
        if (requestCode == CODE_DRAW_OVER_OTHER_APP_PERMISSION) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (hasOverlayPermission(getApplicationContext())) {
                    SecureApplicationService.restartService(this);
                }
            }

        }

        // Code 2 comes from showPermissionDialog's OK button; on return the three permissions are
        // checked again in a fixed order.
        if (requestCode == 2) {
            boolean isPermissionGranted = true;

            String[] permissions = new String[3];
            int index = 0;
            permissions[index++] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            permissions[index++] = Manifest.permission.READ_EXTERNAL_STORAGE;
            permissions[index++] = Manifest.permission.CAMERA;

            for (String p : permissions) {

                // Below API 23 permissions are granted at install, so each check passes; the loop
                // stops at the first missing permission, leaving the flag false.
                isPermissionGranted = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED;

                if (!isPermissionGranted)
                    break;
            }

            // All granted moves on to the overlay permission if it is still missing; any gap shows
            // the permission dialog again, which repeats the cycle.
            if (isPermissionGranted) {
                if (!hasOverlayPermission(this)){
                    showOverlayPermissionDialog(this, false);
                }
            } else {
                showPermissionDialog();
            }
        }
    }


    /**
     * An open drawer absorbs Back. Otherwise a first press arms a two-second window with a toast,
     * and a second press inside it leaves for the calculator, passing through an interstitial when
     * one is ready.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else if (backPressedOnce) {
            // The ad shown is the one this screen loaded; its callbacks open the calculator once it
            // closes (onInterstitialClosed). Without a loaded ad the calculator opens at once.
            if (PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getString("pref_ads", "").equals("admob")) {
                if (interstitialAd != null){
                    interstitialAd.show(MainActivity.this);
                }else {
                    openCalculator();
                }
            } else if (PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getString("pref_ads", "").equals("fb")) {
                if (facebookInterstitialAd != null && facebookInterstitialAd.isAdLoaded()) {
                    facebookInterstitialAd.show();
                }else {
                    openCalculator();
                }
            } else if(interstitialAd != null){
                // With any other pref_ads value, including the empty default, a loaded AdMob ad is
                // still shown before leaving.
                interstitialAd.show(MainActivity.this);
            }
            else {
                openCalculator();
            }
        } else {
            // Example: presses at 0 ms and 1500 ms exit, while presses at 0 ms and 2500 ms each
            // count as first presses, because the delayed task cleared the flag at 2000 ms.
            backPressedOnce = true;
            exitToast = Toast.makeText(MainActivity.this, "Press again to Exit", Toast.LENGTH_SHORT);
            // The toast is always built and kept in exitToast so that onPause and onDestroy can
            // cancel it, but it is shown only while the screen is in front.
            if (isForeground) {
                exitToast.show();
            }
            // A Handler built this way posts to the current thread's looper, which is the main
            // thread for a Back press.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2000);
        }
    }

    /**
     * Sets up the whole screen in one pass: review flow, ad views, remote config, card and count
     * views, launch counter, service binding, drawer, screen receiver, card colors and click
     * routing, service start and the daily notification.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        preferenceStore = new PreferenceStore(this);
        // pref_first defaults to false, so the in-app review flow is requested on every creation
        // until that preference has been stored as true.
        boolean isFirst = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_first", false);

        if (isFirst == false) {
            reviewManager = ReviewManagerFactory.create(this);
            // request the in-app review flow
            Task<ReviewInfo> request = reviewManager.requestReviewFlow();

            // ReviewFlowListener receives the pending request together with this activity, and
            // what happens after the request completes is left to it.
            ReviewFlowListener reviewFlowListener = new ReviewFlowListener(this, request);
            request.addOnCompleteListener(reviewFlowListener);

        }


        remoteConfig = VaultUtils.initRemoteConfig();

        // The top and bottom ad slots each have native, banner and shared frame views, and all are
        // looked up before the config fetch starts so that its listener sees them assigned.
        fbNativeTopContainer = findViewById(R.id.card_square_fb_native);
        admobNativeTop = findViewById(R.id.card_square_admob_native);
        admobBannerTop = findViewById(R.id.banner_square_admob);
        fbBannerTop = findViewById(R.id.banner_square_fb);
        fbNativeTop = findViewById(R.id.native_ad_container);
        commonFrame = findViewById(R.id.framcommon);

        fbNativeBottomContainer = findViewById(R.id.card_square_fb_native1);
        admobNativeBottom = findViewById(R.id.card_square_admob_native1);
        admobBannerBottom = findViewById(R.id.banner_square_admob1);
        fbBannerBottom = findViewById(R.id.banner_square_fb1);
        fbNativeBottom = findViewById(R.id.native_ad_container1);
        commonFrame1 = findViewById(R.id.framcommon1);

        LinearLayout firstNativeCard = findViewById(R.id.firstNativeCardView);
        LinearLayout secondNativeCard = findViewById(R.id.secondNativeCardView);

        // Passing the activity scopes the completion listener to it; HomeAdsConfigListener is
        // given this activity, whose ad view fields are set just above.
        remoteConfig.fetchAndActivate().addOnCompleteListener(this, new HomeAdsConfigListener(this));

        appsCard = (CardView) findViewById(R.id.appsCardView);
        videoCard = (CardView) findViewById(R.id.videoCardView);
        photosCard = (CardView) findViewById(R.id.photosCardView);
        intruderCard = (CardView) findViewById(R.id.intruderCardView);
        browserCard = (CardView) findViewById(R.id.browserCardView);
        otherCard = (CardView) findViewById(R.id.otherCardView);


        photosCountView = (TextView) findViewById(R.id.photosCount);
        videoCountView = (TextView) findViewById(R.id.videoCount);
        appsCountView = (TextView) findViewById(R.id.appsCount);
        intruderCountView = (TextView) findViewById(R.id.intruderCount);
        otherCountView = (TextView) findViewById(R.id.otherCount);



        databaseHelper = VaultUtils.getDatabaseHelper(this);
        SharedPreferences preferences = getSharedPreferences(getString(R.string.preference), Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        // Launch counter for the rating dialog, kept in the private preference file under the
        // counter_app key.
        int counterMax = 5;

        // With default 1, a fresh install reads 1, 2, 3 and 4 and stores 2 through 5; the fifth
        // launch reads 5, shows the dialog and stores 0. Later cycles read 0 through 5, so the
        // dialog appears on every sixth launch.
        int count = preferences.getInt(getString(R.string.counter_app), /* default value: */ 1);
        if (count == counterMax) {
            showRatingDialog();
        }
        if (count < counterMax) {
            count += 1;
        } else {
            count = 0;
        }
        editor.putInt(getString(R.string.counter_app), count);
        editor.apply();
        VaultUtils.setStatusBarColor(this, R.color.colorPrimaryDark);
        // Binding starts only from NOT_BOUND, and BINDING marks a request in flight until
        // serviceConnection moves it to BOUND. Flags of 0 omit BIND_AUTO_CREATE, so the connection
        // relies on the service being started, which the startService call at the end of onCreate
        // covers.
        if (serviceState == ServiceState.NOT_BOUND) {
            Intent intent = new Intent(this, SecureApplicationService.class);
            Log.v("TAG", "Binding service 1(mServiceState=" + serviceState + ")");
            serviceState = ServiceState.BINDING;
            bindService(intent, serviceConnection, 0);

        }
        // If the lookup fails, versionName stays null and the drawer's version row receives null.
        try {
            versionName = getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        titleText = getTitle();
        String[] drawerTitles = getResources().getStringArray(R.array.navigation_drawer_items_array);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.left_drawer);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Array positions match the cases in DrawerItemClickListener: 0 settings, 1 share, 2 FAQ,
        // 3 rate, 4 feedback, 5 policy, 6 version; only the version row carries a value as its
        // third field.
        DrawerModel[] drawerItem = new DrawerModel[7];
        drawerItem[0] = new DrawerModel(R.drawable.drawer_setting, getResources().getString(R.string.settings), "");
        drawerItem[1] = new DrawerModel(R.drawable.drawer_share, getResources().getString(R.string.share), "");
        drawerItem[2] = new DrawerModel(R.drawable.drawer_faq, getResources().getString(R.string.faq), "");
        drawerItem[3] = new DrawerModel(R.drawable.drawer_rate_us, getResources().getString(R.string.rate_us), "");
        drawerItem[4] = new DrawerModel(R.drawable.drawer_contact_us, getResources().getString(R.string.feedback), "");
        drawerItem[5] = new DrawerModel(R.drawable.drawer_privacy_policy, getResources().getString(R.string.user_policy), "");
        drawerItem[6] = new DrawerModel(R.drawable.drawer_version_info, getResources().getString(R.string.version_info), versionName);

        DrawerAdapter adapter = new DrawerAdapter(this, R.layout.navigation_drawer_row, drawerItem);
        drawerList.setAdapter(adapter);
        drawerList.setOnItemClickListener(new DrawerItemClickListener());
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        TextView txtUserEmail = (TextView) findViewById(R.id.txtUserEmail);
        if (PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getString("pref_email", "") != null) {
            txtUserEmail.setText(PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getString("pref_email", ""));
        }

        // The toggle is registered as the drawer listener, its default indicator is turned off,
        // and toolbar navigation clicks go to NavDrawerClickListener with the custom icon set
        // below.
        drawerToggle = new DrawerToggleListener(this, this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(drawerToggle);

        // hide the drawer indicator and use a custom toggle icon instead
        drawerToggle.setDrawerIndicatorEnabled(false);
        drawerToggle.setToolbarNavigationClickListener(new NavDrawerClickListener(this));
        drawerToggle.setHomeAsUpIndicator(R.drawable.ic_drawer_toggle);
        drawerToggle.syncState();

        // The registrar holds the context, filter, listener and receiver. The listener here is an
        // empty ScreenListener and the receiver an inner instance bound to this registrar; it is
        // registered now and unregistered in onDestroy under the same null check.
        this.screenReceiverRegistrar = new ScreenReceiverRegistrar(this);

        this.screenReceiverRegistrar.listener = new ScreenListener() {
        };
        this.screenReceiverRegistrar.receiver = this.screenReceiverRegistrar.new ScreenReceiver();
        ScreenReceiverRegistrar registrar = this.screenReceiverRegistrar;
        ScreenReceiverRegistrar.ScreenReceiver screenReceiver = registrar.receiver;
        if (screenReceiver != null) {
            registrar.context.registerReceiver(screenReceiver, registrar.intentFilter);
        }

        // card colors

        int green[] = {getResources().getColor(R.color.colorDarkGreen), getResources().getColor(R.color.colorLightGreen)};
        int yellow[] = {getResources().getColor(R.color.colorDarkYellow), getResources().getColor(R.color.colorLightYellow)};
        int blueGrey[] = {getResources().getColor(R.color.colorDarkMaroon), getResources().getColor(R.color.colorLightPeachPink)};
        int brownish[] = {getResources().getColor(R.color.colorPrimaryDark), getResources().getColor(R.color.colorPrimary)};

        int gray[] = {getResources().getColor(R.color.colorDarkGrey), getResources().getColor(R.color.colorLightGrey)};
        int brownish2[] = {getResources().getColor(R.color.colorDarkBrown), getResources().getColor(R.color.colorRed)};

        int orange = (getResources().getColor(R.color.colorOrange));
        int pink = (getResources().getColor(R.color.colorPink));
        int cyan = (getResources().getColor(R.color.colorCyan));
        int green1 = (getResources().getColor(R.color.colorGreen1));

        // Each card gets a two-color gradient from VaultUtils, with the darker shade listed first
        // in each array.
        VaultUtils.setGradientBackground(appsCard, green);

        VaultUtils.setGradientBackground(photosCard, yellow);

        VaultUtils.setGradientBackground(videoCard, blueGrey);
        VaultUtils.setGradientBackground(otherCard, brownish);
        VaultUtils.setGradientBackground(browserCard, gray);
        VaultUtils.setGradientBackground(intruderCard, brownish2);

        // Photos and videos share PhotoMovieActivity, and the boolean extra under the
        // is_media_type_Movie key selects videos when true and photos when false.
        photosCard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startPhotoActivity = new Intent(MainActivity.this, PhotoMovieActivity.class);
                startPhotoActivity.putExtra(getString(R.string.is_media_type_Movie), false);
                // FLAG_ACTIVITY_NO_USER_ACTION, added to each launch from this screen, keeps the
                // user-leaving callback from firing for these in-app transitions.
                startPhotoActivity.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(startPhotoActivity);

            }
        });
        videoCard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startVideoActivity = new Intent(MainActivity.this, PhotoMovieActivity.class);
                startVideoActivity.putExtra(getString(R.string.is_media_type_Movie), true);
                startVideoActivity.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(startVideoActivity);

            }
        });
        otherCard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startOtherActivity = new Intent(MainActivity.this, OtherActivity.class);
                startOtherActivity.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(startOtherActivity);


            }
        });

        intruderCard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startIntruderSelfieActivity = new Intent(MainActivity.this, IntruderSelfieActivity.class);
                startIntruderSelfieActivity.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(startIntruderSelfieActivity);
            }
        });

        browserCard.setOnClickListener(new OnClickListener() {
                        @Override
            public void onClick(View v) {
                Intent startBrowserActivity = new Intent(MainActivity.this, BrowserActivity.class);
                startBrowserActivity.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(startBrowserActivity);
            }
        });
        // Routes the apps card in three ways. A first-time user goes to SecureApplicationActivity
        // with ACTION_APP_FIRST. With pref_default_apps true it goes to ApplicationListActivity,
        // but only with overlay permission; without it the overlay dialog shows and nothing
        // starts. With pref_default_apps false it goes to DefaultApplicationLockActivity.
        appsCard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isFirstTime = preferenceStore.isFirstTime();
                Intent startAppsActivity;
                if (isFirstTime || preferenceStore.getBoolean(R.string.pref_default_apps, false)
                ) {
                    if (isFirstTime) {
                        startAppsActivity = new Intent(MainActivity.this, SecureApplicationActivity.class);
                        startAppsActivity.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        startAppsActivity.putExtra("ACTION", "ACTION_APP_FIRST");
                    } else {
                        if (preferenceStore.getBoolean(R.string.pref_default_apps, false)
                        ) {
                            if (!hasOverlayPermission(MainActivity.this)){
                                showOverlayPermissionDialog(MainActivity.this, false);
                                return;
                            }else {
                                startAppsActivity = new Intent(MainActivity.this, ApplicationListActivity.class);
                                startAppsActivity.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            }
                        } else {
                            startAppsActivity = new Intent(MainActivity.this, SecureApplicationActivity.class);
                            startAppsActivity.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            startAppsActivity.putExtra("ACTION", "ACTION_APP_FIRST");
                        }
                    }
                } else {
                    startAppsActivity = new Intent(MainActivity.this, DefaultApplicationLockActivity.class);
                    startAppsActivity.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                }
                startActivity(startAppsActivity);
            }
        });

        // The static serviceRunning flag decides whether the lock service needs starting, and the
        // earlier bind depends on this start because it does not create the service itself.
        if (!SecureApplicationService.serviceRunning) {
            startService(new Intent(getApplicationContext(), SecureApplicationService.class));
        }

        VaultUtils.scheduleDailyNotification(this, false);

    }

    /**
     * Undoes what onCreate registered and resets shared state. Clearing the static device-admin
     * flag lets the next MainActivity instance show the prompt again, and setting serviceState to
     * NOT_BOUND lets a new instance bind afresh.
     */
    @Override
    public void onDestroy() {
        VaultUtils.deviceAdminPromptChecked = Boolean.FALSE;
        unbindService(serviceConnection);
        ScreenReceiverRegistrar registrar = this.screenReceiverRegistrar;
        ScreenReceiverRegistrar.ScreenReceiver screenReceiver = registrar.receiver;
        if (screenReceiver != null) {
            registrar.context.unregisterReceiver(screenReceiver);
        }
        isForeground = false;
        if (exitToast != null) {
            exitToast.cancel();
        }

        serviceState = ServiceState.NOT_BOUND;
        super.onDestroy();
    }


    /**
     * Runs on every return to the screen. It gathers missing runtime permissions and refreshes the
     * counts only when none are missing; otherwise onRequestPermissionsResult refreshes them after
     * a full grant. It then redirects to password setup when no PIN is stored, or may show the
     * device-admin prompt.
     */
    @Override
    public void onResume() {
        super.onResume();
        isForeground = true;
        int hasCameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int hasReadExternalStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        // Example: with the camera granted but both storage permissions missing, the request holds
        // WRITE then READ and goes out under code 10.
        List<String> permissions = new ArrayList<>();

        if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (hasReadExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA);
        }


        boolean isPermission = false;
        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissions.toArray(
                    new String[permissions.size()]), CAMERA_PERMISSION_CODE
            );
        } else {
            isPermission = true;
        }

        if (isPermission){
            updateCounts();
        }
        // The store is rebuilt on each resume, before the PIN check below reads from it.
        preferenceStore = new PreferenceStore(this);
        // Password_match is read from the intent that launched this instance; DatabaseRestoreTask,
        // for one, relaunches the screen with it set to true.
        final boolean passwordMatch = getIntent().getBooleanExtra("Password_match", false);


        // TextUtils.isEmpty treats a null and an empty PIN alike; either sends the user to
        // ConfigurePasswordActivity in create mode and finishes this screen.
        if (TextUtils.isEmpty(preferenceStore.getString(R.string.pin_code_lock))) {
            Intent i = new Intent(MainActivity.this, ConfigurePasswordActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            i.putExtra("ACTION", "ACTION_CREATE");
            startActivity(i);
            finish();
        } else {
            // VaultUtils.deviceAdminPromptChecked is static, so the device-admin prompt is considered at most
            // once until onDestroy resets it. It is set here even when Password_match is absent,
            // so only the first resume after a reset can show the prompt.
            if (!VaultUtils.deviceAdminPromptChecked) {
                if (passwordMatch) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(Html.fromHtml(getResources().getString(R.string.alert_for_permission_of_device_admin)));
                    builder.setIcon(R.mipmap.ic_launcher);
                    builder.setCancelable(false);
                    // BackupCheckListener is given this activity and handles OK; because the
                    // dialog cannot be cancelled, OK is its only way out.
                    builder.setPositiveButton(getResources().getString(R.string.ok),
                            new BackupCheckListener(this));
                    deviceAdminDialog = builder.create();
                    deviceAdminDialog.setTitle(getResources().getString(R.string.device_administrator_permission_title));
                    if (!isFinishing()) {
                        deviceAdminDialog.show();

                    }
                }
                VaultUtils.deviceAdminPromptChecked = Boolean.TRUE;
            }

        }
    }
    /**
     * Shows an uncancellable dialog about the overlay permission when it is missing, or in any
     * case when finish is true. OK opens the overlay settings page for this package under
     * CODE_DRAW_OVER_OTHER_APP_PERMISSION. If nothing handles that page, the app-details page is
     * tried under the same code, and as a last resort the general settings screen opens with code
     * 0.
     */
    public void showOverlayPermissionDialog(final Context ctx,boolean finish) {
        if(!hasOverlayPermission(ctx)||finish) {

            new AlertDialog.Builder(this)
                    .setIcon(R.mipmap.ic_launcher)
                    .setMessage(R.string.app_permission_overlay_alert)
                    .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            try {
                                dialog.dismiss();
                                // Both settings pages take a package: URI naming this app, so the
                                // page opens on its entry.
                                String nameOfPackage = "package:" + ctx.getApplicationContext().getPackageName();
                                Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",Uri.parse(nameOfPackage));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                startActivityForResult(intent, CODE_DRAW_OVER_OTHER_APP_PERMISSION);
                            } catch (ActivityNotFoundException e) {

                                try {
                                    String nameOfPackage = "package:" + getPackageName();
                                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse(nameOfPackage));
                                    intent.addCategory("android.intent.category.DEFAULT");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivityForResult(intent, CODE_DRAW_OVER_OTHER_APP_PERMISSION);
                                } catch (Exception e1) {
                                    Intent intent = new Intent("android.settings.SETTINGS");
                                    startActivityForResult(intent,0);
                                }
                            }
                        }
                    }).setCancelable(false).show();
        }

    }
    /**
     * Reads hidden counts through the ORMLite DAOs and device totals through MediaStore cursors,
     * then writes the labels. Photos and videos show hidden/(device plus hidden): 12 hidden with
     * 30 images in the store gives 12/42, and a null cursor gives 12/0. Apps show locked rows over
     * all rows, for example 3/40. A SQLException stops the update and is logged.
     */
    public void updateCounts() {
        try {
            Dao hidePicturesDao = databaseHelper.getHidePicturesDao();
            // Only the _ID column is requested, because just the row count of each cursor is used.
            String[] pictureProjection = {MediaStore.Images.Media._ID};
            Uri pictureUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Cursor pictureCursor = getContentResolver().query(pictureUri, pictureProjection, null, null, null);
            int cursorCount;

            String[] movieProjection = {MediaStore.Video.Media._ID};
            Uri movieUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            Cursor movieCursor = getContentResolver().query(movieUri, movieProjection, null, null, null);

            Dao hideMoviesDao = databaseHelper.getHideMoviesDao();
            Dao<HideOthers, Integer> hideOthersDao = databaseHelper.getHideOthersDao();
            Dao<IntruderSelfie, Integer> intruderSelfieDao = databaseHelper.getIntruderSelfieDao();
            Dao applicationInfoDao = databaseHelper.getLockApplicationListInfosDao();

            // The labels are skipped while the activity is finishing, but both cursors are still
            // closed below.
            if (!isFinishing()) {
                if (pictureCursor != null) {
                    cursorCount = pictureCursor.getCount();
                    int totalSize = (int) (cursorCount + hidePicturesDao.countOf());
                    photosCountView.setText(String.valueOf(hidePicturesDao.countOf()) + "/" + totalSize);

                } else {
                    photosCountView.setText(String.valueOf(hidePicturesDao.countOf()) + "/0");
                }
                if (movieCursor != null) {
                    int totalSize = (int) (movieCursor.getCount() + hideMoviesDao.countOf());
                    videoCountView.setText(String.valueOf(hideMoviesDao.countOf()) + "/" + totalSize);

                } else {
                    videoCountView.setText(String.valueOf(hideMoviesDao.countOf()) + "/0");
                }


                otherCountView.setText(String.valueOf(hideOthersDao.countOf()));
                intruderCountView.setText(String.valueOf(intruderSelfieDao.countOf()));
                // Selects rows whose islocked column is true; their number over countOf forms the
                // apps label.
                QueryBuilder queryBuilder = applicationInfoDao.queryBuilder();
                Where where = queryBuilder.where();

                where.eq("islocked", true);
                PreparedQuery preparedQuery = queryBuilder.prepare();
                List appsList = applicationInfoDao.query(preparedQuery);
                appsCountView.setText(String.valueOf(appsList.size() + "/" + applicationInfoDao.countOf()));
            }


            if (pictureCursor != null) {
                pictureCursor.close();
            }
            if (movieCursor != null) {
                movieCursor.close();
            }

        } catch (SQLException e) {
            e.printStackTrace();

        }
    }

    /**
     * Leaves the vault for CalculatorActivity and finishes this screen. The stored PIN goes along
     * as PASSWORD with FIRST_VERIFY false, and reset_applock_password is copied from this screen's
     * own launch intent, defaulting to false.
     */
    public void openCalculator() {
        Intent intent = new Intent(this, CalculatorActivity.class);
        intent.putExtra("FIRST_VERIFY", false);
        intent.putExtra("PASSWORD", preferenceStore.getString(R.string.pin_code_lock));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        final boolean passwordMatchReset = getIntent().getBooleanExtra("reset_applock_password", false);
        intent.putExtra("reset_applock_password", passwordMatchReset);

        startActivity(intent);
        finish();
    }

    /**
     * Called when the interstitial shown by the second Back press closes (or cannot be shown):
     * the exit that press started continues to the calculator.
     */
    public void onInterstitialClosed() {
        openCalculator();
    }

    /**
     * Dispatches drawer rows by position, in the order the DrawerModel array was built in
     * onCreate. Share, rate, feedback and version close the drawer, while settings, FAQ and policy
     * start their screen and leave the drawer as it is.
     */
    public class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            for (int i = 0; i < drawerList.getChildCount(); i++) {
                if (i == position) {
                    drawerList.getChildAt(i).getResources().getColor(android.R.color.white);
                } else {
                    drawerList.getChildAt(i).getResources().getColor(android.R.color.white);
                }
            }

            Intent i;
            switch (position) {
                case 0:
                    i = new Intent(MainActivity.this, SettingsActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

                    startActivity(i);
                    break;
                case 1:
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    // The shared text is the share message from resources followed by the web
                    // store listing for this package.
                    shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_message) + Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                    shareIntent.setType("text/plain");

                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

                    startActivity(shareIntent);
                    drawerLayout.closeDrawer(Gravity.START);
                    break;
                case 2:
                    Intent faqActivity = new Intent(MainActivity.this, AppFAQsActivity.class);
                    faqActivity.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

                    startActivity(faqActivity);
                    break;
                case 3:
                    showRatingDialog();
                    drawerLayout.closeDrawer(Gravity.START);
                    break;
                case 4:
                    // Feedback builds a mailto intent to the contact address from resources,
                    // appends the device model, SDK level, version name and package below blank
                    // lines, and starts it only if some app resolves it.
                    Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getResources().getString(R.string.contact_gmail)));

                    email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    email.putExtra(Intent.EXTRA_TEXT, "\n\n\n\n----------------"
                            + "\nMODEL: " + Build.MODEL
                            + "\nSDK: " + android.os.Build.VERSION.SDK_INT
                            + "\nVERSION: " + versionName
                            + "\nPKG:" + getPackageName()
                    );

                    email.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    if (email.resolveActivity(getPackageManager()) != null) {
                        startActivity(email);
                        drawerLayout.closeDrawer(Gravity.START);
                    } else {
                        drawerLayout.closeDrawer(Gravity.START);
                    }

                    break;
                case 5:
                    i = new Intent(MainActivity.this, PrivacyPolicyActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

                    startActivity(i);
                    break;
                // The version row only closes the drawer, because the version name is already
                // shown in the row itself.
                case 6:
                    drawerLayout.closeDrawer(Gravity.START);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Replaces the app database file with a backup from external storage, then reopens the
     * database and relaunches this screen. The three phases run in order: the helper is released
     * on the main thread first, the copy runs on a background thread, and the helper is taken
     * again afterwards.
     */
    public class DatabaseRestoreTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The cached database helper is released before its file is overwritten.
            OpenHelperManager.releaseHelper();
            VaultUtils.databaseHelper = null;
        }

        /**
         * The copy runs only when external storage is writable and the current database file
         * exists. The backup is opened before the current file, so a missing backup throws
         * FileNotFoundException, which is logged and leaves the current file untouched.
         */
        @Override
        public Void doInBackground(Void... values) {

            try {
                if (Environment.getExternalStorageDirectory().canWrite()) {
                    FileChannel source;
                    FileChannel destination;
                    String currentDBPath = MainActivity.this.getDatabasePath("calculatorVault.db").getAbsolutePath();
                    String backupDBPath = Environment.getExternalStorageDirectory() + "/.HiderCalcVault/hiderVaultbackup.db";
                    File currentDB = new File(currentDBPath);
                    File backupDB = new File(backupDBPath);
                    if (currentDB.exists()) {
                        FileInputStream fis = new FileInputStream(backupDB);
                        source = fis.getChannel();
                        FileOutputStream fos = new FileOutputStream(currentDB);
                        destination = fos.getChannel();
                        // Opening the FileOutputStream truncated the current file, and
                        // transferFrom then fills it from position 0 up to the backup's size, so
                        // the result matches the backup.
                        destination.transferFrom(source, 0, source.size());
                        source.close();
                        destination.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * The helper is taken again from VaultUtils because it was cleared before the copy.
         * Password_match true then lets the relaunched screen's onResume show the device-admin
         * prompt if the static flag allows it.
         */
        @Override
        public void onPostExecute(Void result) {
            databaseHelper = VaultUtils.getDatabaseHelper(MainActivity.this);
            Intent i = new Intent(MainActivity.this, MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            i.putExtra("Password_match", true);
            startActivity(i);
        }

    }

    /**
     * Explains why the permissions are needed in an uncancellable dialog. OK opens the app-details
     * page with request code 2, and onActivityResult checks the permissions again when the user
     * returns. Cancel dismisses this dialog and any device-admin dialog, then calls onBackPressed,
     * which arms or completes the double-press exit.
     */
    public final void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(Html.fromHtml(getResources().getString(R.string.alert_for_permissions)));
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        String nameOfPackage = "package:" + getPackageName();
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse(nameOfPackage));
                        intent.addCategory(Intent.CATEGORY_DEFAULT);

                        startActivityForResult(intent, 2);

                    }
                });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (deviceAdminDialog != null && deviceAdminDialog.isShowing()) {
                    deviceAdminDialog.dismiss();
                }
                MainActivity.this.onBackPressed();
            }
        });
        devicePermissionDialog = builder.create();
        devicePermissionDialog.setTitle(getResources().getString(R.string.device_permission_title));
        devicePermissionDialog.show();
    }

    /**
     * Kept so that later code can refer to the permission dialog last built by
     * showPermissionDialog.
     */
    public AlertDialog devicePermissionDialog;
    /**
     * Starts true and is cleared after the first denial handled in onRequestPermissionsResult, so
     * that path shows the permission dialog once per instance.
     */
    public boolean permissionDialogShown = true;

    /**
     * The shared action-bar menu is inflated with its add item hidden on this screen.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_actionbar_home, menu);
        menu.findItem(R.id.menu_add).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Home toggles the drawer and then still falls through to the super call; the info item shows
     * a help dialog and returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            } else {
                drawerLayout.openDrawer(Gravity.START);
            }
        }
        if (item.getItemId() == R.id.menu_info) {
            VaultUtils.showBackgroundDialog(this, R.string.home_page_info);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Canceling the toast and dismissing the rating dialog here keeps neither on screen after the
     * activity leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        isForeground = false;
        if (exitToast != null) {
            exitToast.cancel();
        }
        if (ratingDialog != null && ratingDialog.isShowing()) {
            ratingDialog.dismiss();
        }
    }

    /**
     * Syncing after restore brings the toggle icon into step with the drawer's restored open
     * state.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }


    /**
     * The title is stored in titleText before being set on the support action bar, which onCreate
     * installed from the toolbar.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleText = title;
        getSupportActionBar().setTitle(titleText);
    }

    /**
     * Merges the results into a map pre-filled with 0 for each permission. PERMISSION_GRANTED is
     * 0, so a permission left out of the request because it was already granted counts as granted:
     * requesting only CAMERA and getting GRANTED yields all three granted. An empty result array,
     * as when a request is interrupted, changes nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == CAMERA_PERMISSION_CODE) {
            HashMap<String, Integer> permissionResults = new HashMap<>();
            int deniedCount = 0;
            permissionResults.put(Manifest.permission.CAMERA, deniedCount);
            permissionResults.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, deniedCount);
            permissionResults.put(Manifest.permission.READ_EXTERNAL_STORAGE, deniedCount);

            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    permissionResults.put(permissions[i], grantResults[i]);
                }

                if (permissionResults.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                        permissionResults.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        permissionResults.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Log.d("MainActivity", "sms & location services permission granted");
                    Log.d("MainActivity", "checkAndRequestPermissions: granted");
                    if (!hasOverlayPermission(MainActivity.this)){
                        showOverlayPermissionDialog(MainActivity.this, false);
                    }
                    updateCounts();
                } else {
                    Log.d("MainActivity", "Some permissions are not granted ask again ");
                    // After the first denial the dialog and toast are suppressed, because onResume
                    // asks again on every return and would otherwise stack dialogs.
                    if (permissionDialogShown) {
                        Toast toast = Toast.makeText(this, "Go to settings and enable permissions to proceed further.", Toast.LENGTH_LONG);
                        toast.show();
                        showPermissionDialog();
                        permissionDialogShown = false;
                    }
                }
            }
        }
    }


    /**
     * Marks the screen as in front so the exit toast can show.
     */
    @Override
    public void onStart() {
        super.onStart();
        isForeground = true;
    }

    /**
     * Tracks the binding: NOT_BOUND at first, BINDING just before bindService, BOUND on
     * connection, and NOT_BOUND again on disconnect or in onDestroy.
     */
    public ServiceState serviceState = ServiceState.NOT_BOUND;

    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                Log.v("TAG", "Service bound (mServiceState=" + serviceState + ")");
                // The binder is cast to the service's own binder class; a failed cast or lookup is
                // logged and leaves the state at BINDING.
                final SecureApplicationService.ServiceBinder binder = (SecureApplicationService.ServiceBinder) service;
                final SecureApplicationService boundService = binder.getService();
                serviceState = ServiceState.BOUND;

            } catch (Exception ex) {
                Log.e("TAG", "mconnection failed" + ex.getMessage());
            }
        }

        // Called when the service's process goes away, so the state drops back to NOT_BOUND.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.v("TAG", "Unbound service (mServiceState=" + serviceState + ")");
            serviceState = ServiceState.NOT_BOUND;
        }
    };


}
