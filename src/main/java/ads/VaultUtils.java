/*
 * Static helpers for a vault app. They move photos, videos and other files into hidden folders
 * under external storage, record them through ORMLite DAOs, and remove or restore their MediaStore
 * rows. They also load and show AdMob and Audience Network banners, interstitials and native ads,
 * and provide small UI, notification, storage and formatting routines. Several static fields act
 * as shared state: databaseHelper must be set, for example through getDatabaseHelper, before
 * hideMediaFiles or updateOthersRecord runs; interstitialAd is filled by loadInterstitialAd and
 * read by showAdmobInterstitial; nativeAd is one slot shared by both AdMob native loaders. File
 * moves first try File.renameTo and otherwise fall back to moveFile, which copies with plain
 * streams or through a stored document tree when the target lies on secondary storage.
 */
package ads;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;

import app.ui.CommonInterstitialListener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.InstallationTokenResult;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.fenlato.calculatorvault.R;
import com.fenlato.calculatorvault.calculator.activities.CalculatorActivity;
import com.fenlato.calculatorvault.data.DatabaseHelper;
import com.fenlato.calculatorvault.data.HideMovies;
import com.fenlato.calculatorvault.data.HideOthers;
import com.fenlato.calculatorvault.data.HidePhotos;
import com.fenlato.calculatorvault.receiver.ScheduleNotificationReceiver;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import net.yazeed44.imagepicker.model.ImageEntry;


public class VaultUtils {
    public static Boolean deviceAdminPromptChecked = false;
    /**
     * Set by setupToolbar, so it holds the toolbar of whichever activity called that method last.
     */
    public static Toolbar toolbar;
    /**
     * Assigned by showBackgroundDialog just before the dialog is shown. The close icon's listener
     * reads this field when clicked, so it dismisses whatever dialog is stored at that moment.
     */
    public static AlertDialog dialog;
    /**
     * Replaced with a new PreferenceStore on every showNotification call; getDocumentFile uses its
     * own local instance instead.
     */
    public static PreferenceStore preferenceStore;
    /**
     * Assigned by initRemoteConfig and returned from it; null until that method has run.
     */
    public static FirebaseRemoteConfig remoteConfig;
    /**
     * Null until getDatabaseHelper runs. hideMediaFiles and updateOthersRecord dereference it
     * directly, so calling them first throws a NullPointerException.
     */
    public static DatabaseHelper databaseHelper = null;
    /**
     * Holds the last AdMob interstitial that loaded successfully. A failed load resets it to null,
     * and showAdmobInterstitial shows an ad only when this is non-null.
     */
    public static com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd;
    /**
     * One slot shared by loadHomeNativeAd and loadCommonNativeAd. Whichever ad arrives last
     * replaces the stored one, and the replaced ad is destroyed.
     */
    public static com.google.android.gms.ads.nativead.NativeAd nativeAd;
    public static boolean isVideoMode;

    /**
     * Inflates custom_background_dialog, gives its root a rounded, bordered background and sets
     * the instruction text. The id argument is a string resource id, which setText(int) resolves.
     */
    public static void showBackgroundDialog(Context context, int id) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
        View mView = inflater.inflate(R.layout.custom_background_dialog, null);
        mBuilder.setView(mView);
        LinearLayout layoutDialog = mView.findViewById(R.id.layout_dialog);
        ImageView closeImage = mView.findViewById(R.id.imgCloseDialog);
        TextView instructionText = mView.findViewById(R.id.txtInstruction);
        GradientDrawable shape = new GradientDrawable();
        // Corner radius and stroke width are in pixels: a 30 px radius and a 2 px border in
        // colorPrimary around a lightPrimaryColor fill.
        shape.setCornerRadius(30);
        shape.setColor(context.getResources().getColor(R.color.lightPrimaryColor));
        shape.setStroke(2, context.getResources().getColor(R.color.colorPrimary));
        layoutDialog.setBackground(shape);
        instructionText.setText(id);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The dialog is stored in the static field before show so that the close listener, which
        // reads that field on click, finds this dialog.
        dialog = mBuilder.create();
        // A transparent window background removes the default dialog frame, so only the rounded
        // GradientDrawable is visible around the content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * Loads an AdMob anchored adaptive banner whose width, in dp, comes from the container or,
     * failing that, the screen. mContext is cast to Activity to read the display metrics, so a
     * non-activity context throws ClassCastException.
     */
    public static void loadBannerAd(Context mContext, FrameLayout adContainer) {
        md5(Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID)).toUpperCase();
        com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(mContext);
        adView.setAdUnitId(mContext.getResources().getString(R.string.banner_common_admob));
        // Clearing the container first means repeated calls replace the banner instead of stacking
        // several.
        adContainer.removeAllViews();
        adContainer.addView(adView);
        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        // A container that has not been laid out yet reports width 0, so the full screen width is
        // used instead. For example, 1080 px at density 2.75 gives (int)(1080 / 2.75) = 392 dp for
        // the adaptive size.
        float width = adContainer.getWidth() == 0 ? outMetrics.widthPixels : adContainer.getWidth();
        int adWidth = (int) (width / density);
        // The adaptive size is computed for the current orientation, so a rotation needs a new
        // call to fit the new width.
        com.google.android.gms.ads.AdSize adSize = com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, adWidth);
        adView.setAdSize(adSize);
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder.build();
        adView.loadAd(adRequest);
    }

    /**
     * Starts an asynchronous AdMob interstitial load; the result arrives in the callback, not as a
     * return value. The tClass argument is not read here.
     */
    public static void loadInterstitialAd(final Activity activity, Class tClass) {

        Bundle extras = new Bundle();
        // The key "rdp" with value 1 is passed to the AdMob adapter as network extras on this
        // request only.
        extras.putInt("rdp", 1);
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        AdRequest adRequest = builder.build();
        com.google.android.gms.ads.interstitial.InterstitialAd.load(
                activity,
                activity.getResources().getString(R.string.interstial_common_admob),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd ad) {
                        // The loaded ad is kept in the static slot so that showAdmobInterstitial
                        // can show it later from any activity.
                        interstitialAd = ad;
                        // The full-screen callback object receives this load callback instance
                        // when it is built.
                        interstitialAd.setFullScreenContentCallback(new InterstitialContentCallback(this));
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load clears the slot, so showAdmobInterstitial does nothing
                        // instead of showing an earlier ad.
                        interstitialAd = null;
                    }
                });
    }

    /**
     * Same flow as loadBannerAd, but with a fixed 300x250 MEDIUM_RECTANGLE size, so no width
     * measuring or Activity cast is needed.
     */
    public static void loadCommonSquareBanner(Context mContext, FrameLayout adContainer) {
        md5(Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID)).toUpperCase();
        com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(mContext);
        adView.setAdUnitId(mContext.getResources().getString(R.string.banner_common_square_admob));
        adContainer.removeAllViews();
        adContainer.addView(adView);
        adView.setAdSize(com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE);
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder.build();
        adView.loadAd(adRequest);
    }

    /**
     * Identical to loadCommonSquareBanner except for the ad unit string resource it reads.
     */
    public static void loadHomeSquareBanner(Context mContext, FrameLayout adContainer) {
        md5(Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID)).toUpperCase();
        com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(mContext);
        adView.setAdUnitId(mContext.getResources().getString(R.string.banner_home_square_admob));
        adContainer.removeAllViews();
        adContainer.addView(adView);
        adView.setAdSize(com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE);
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder.build();
        adView.loadAd(adRequest);
    }

    /**
     * Requests one AdMob native ad. On arrival it is bound to a freshly inflated layout_native_ads
     * view, which replaces the frame's children. Nothing changes in the frame until an ad arrives,
     * and a failure leaves it unchanged.
     */
    public static void loadHomeNativeAd(final Activity activity, final FrameLayout frameLayout) {
        String strNativeID = activity.getResources().getString(R.string.native_home_admob);
        AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(activity, strNativeID);
        AdLoader adLoader;
        com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener listener = new com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(com.google.android.gms.ads.nativead.NativeAd nativeAd) {
                // If the activity is gone or being recreated, the ad is destroyed and never
                // attached to the view.
                if (activity.isDestroyed() || activity.isFinishing() || activity.isChangingConfigurations()) {
                    nativeAd.destroy();
                    return;
                }
                // One static slot is shared by the home and common loaders. The previous ad is
                // destroyed before this one takes its place.
                if (VaultUtils.nativeAd != null) {
                    VaultUtils.nativeAd.destroy();
                }
                VaultUtils.nativeAd = nativeAd;
                NativeAdView adView = (NativeAdView) activity.getLayoutInflater()
                        .inflate(R.layout.layout_native_ads, null);
                populateNativeAdView(nativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        };
        // The listener is registered before build, because AdLoader.Builder fixes the requested ad
        // formats when it builds.
        adLoaderBuilder.forNativeAd(listener);
        // VideoOptions with no settings changed: native video assets use the SDK's default
        // playback behaviour.
        VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
        VideoOptions videoOptions = videoOptionsBuilder.build();
        NativeAdOptions.Builder adOptionsBuilder = new NativeAdOptions.Builder();
        adOptionsBuilder.setVideoOptions(videoOptions);
        NativeAdOptions adOptions = adOptionsBuilder.build();
        adLoaderBuilder.withNativeAdOptions(adOptions);
        // The empty failure handler means a failed request is silent, with no retry and no
        // placeholder.
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        };
        adLoaderBuilder.withAdListener(adListener);
        adLoader = adLoaderBuilder.build();
        AdRequest.Builder builder = new AdRequest.Builder();
        // Marks the given device ID as a test device for requests built from this builder.
        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        AdRequest adRequest = builder.build();
        adLoader.loadAd(adRequest);
    }

    /**
     * Same flow as loadHomeNativeAd, except that it uses the common native unit id and places the
     * ad inside a CardView.
     */
    public static void loadCommonNativeAd(final Activity activity, final CardView frameLayout) {
        String strNativeID = activity.getResources().getString(R.string.native_common_admob);
        AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(activity, strNativeID);
        AdLoader adLoader;
        com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener listener = new com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(com.google.android.gms.ads.nativead.NativeAd nativeAd) {
                // isChangingConfigurations covers rotation: the old activity's card would be
                // discarded, so the ad is destroyed instead of being attached to it.
                if (activity.isDestroyed() || activity.isFinishing() || activity.isChangingConfigurations()) {
                    nativeAd.destroy();
                    return;
                }
                // Destroying the previous ad before storing this one keeps at most one live native
                // ad referenced from the static slot.
                if (VaultUtils.nativeAd != null) {
                    VaultUtils.nativeAd.destroy();
                }
                VaultUtils.nativeAd = nativeAd;
                NativeAdView adView = (NativeAdView) activity.getLayoutInflater()
                        .inflate(R.layout.layout_native_ads, null);
                populateNativeAdView(nativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        };
        adLoaderBuilder.forNativeAd(listener);
        VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
        VideoOptions videoOptions = videoOptionsBuilder.build();
        NativeAdOptions.Builder adOptionsBuilder = new NativeAdOptions.Builder();
        adOptionsBuilder.setVideoOptions(videoOptions);
        NativeAdOptions adOptions = adOptionsBuilder.build();
        adLoaderBuilder.withNativeAdOptions(adOptions);

        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        };
        adLoaderBuilder.withAdListener(adListener);
        adLoader = adLoaderBuilder.build();
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        AdRequest adRequest = builder.build();
        adLoader.loadAd(adRequest);
    }

    /**
     * Binds the ad's assets into the layout's views. Headline and media are set without null
     * checks; body, call to action and icon are optional. Body and call to action use INVISIBLE,
     * so their space is kept, while a missing icon uses GONE and collapses its space.
     */
    public static void populateNativeAdView(com.google.android.gms.ads.nativead.NativeAd nativeAd, NativeAdView adView) {
        // Each asset view must be registered with the NativeAdView before setNativeAd runs at the
        // end, so the SDK tracks clicks and impressions on these views.
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

        TextView headlineView = (TextView) adView.getHeadlineView();
        String callToActionText = null;
        String headline = nativeAd.getHeadline();
        // The headline is set without a null check, so the layout's ad_headline view must exist
        // and be a TextView.
        headlineView.setText(headline);
        MediaView mediaView = adView.getMediaView();
        MediaContent mediaContent = nativeAd.getMediaContent();
        mediaView.setMediaContent(mediaContent);

        // Body, call to action and icon may be missing, so check before displaying them.
        String body = nativeAd.getBody();
        if (body == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            TextView bodyView = (TextView) adView.getBodyView();
            String bodyText = nativeAd.getBody();
            bodyView.setText(bodyText);
        }
        String callToAction = nativeAd.getCallToAction();
        // A null call to action hides the button.
        if (callToAction == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            Button callToActionView = (Button) adView.getCallToActionView();
            callToActionText = nativeAd.getCallToAction();
            callToActionView.setText(callToActionText);
        }
        if (nativeAd.getIcon() == null) {
            // GONE rather than INVISIBLE, so the title row closes up when the ad has no icon.
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd);
    }


    /**
     * Posts one notification with a randomly chosen message of four. Tapping it opens
     * CalculatorActivity with FIRST_VERIFY set to false and the stored PIN as PASSWORD. The fixed
     * notification id 1 means each call replaces the previous notification instead of adding
     * another.
     */
    public static void showNotification(Context context) {
        String[] messages = new String[]{context.getString(R.string.notify_msg_pu_in_your_data), context.getString(R.string.notify_msg_hide_data), context.getString(R.string.notify_msg_protect_data), context.getString(R.string.notify_msg_please_check_app)};

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later, a notification without a registered channel is not shown, so
            // the channel is created on each call before notify.
            mBuilder = new NotificationCompat.Builder(context, "android_channel_id");

            String channelId = "android_channel_id";
            String channelName = context.getString(R.string.app_name);
            // Creating a channel whose id already exists does not change its importance, lights or
            // vibration; the settings from the first creation stay in force.
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.enableVibration(true);
            channel.setLightColor(Color.GREEN);
            // Vibration pattern in milliseconds, alternating off and on durations, starting with a
            // 100 ms delay.
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        } else {
            mBuilder = new NotificationCompat.Builder(context);
        }

        preferenceStore = new PreferenceStore(context);
        Intent notificationIntent = new Intent(context, CalculatorActivity.class);
        notificationIntent.putExtra("FIRST_VERIFY", false);
        // The PIN saved under pin_code_lock goes into the intent, so CalculatorActivity receives
        // it without reading preferences itself.
        notificationIntent.putExtra("PASSWORD", preferenceStore.getString(R.string.pin_code_lock));
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        // FLAG_ONE_SHOT lets this PendingIntent be sent once; request code 0 gives every
        // notification from here the same PendingIntent identity.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
        Random random = new Random();
        // nextInt(4) returns 0 to 3, one index for each of the four messages built above.
        int randIndex = random.nextInt(messages.length);
        //Build the notification
        mBuilder.setAutoCancel(true);
        mBuilder.setDefaults(NotificationCompat.DEFAULT_ALL);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        mBuilder.setContentTitle(context.getString(R.string.app_name_launcher));
        mBuilder.setContentIntent(pendingIntent);
        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        bigText.bigText(messages[randIndex]);
        mBuilder.setStyle(bigText);
        // This second setDefaults call replaces the DEFAULT_ALL set earlier, so only the default
        // sound and lights apply, not the default vibration.
        mBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_LIGHTS);
        mBuilder.setContentInfo("Info");
        if (notificationManager != null) {
            notificationManager.notify(1, mBuilder.build());
        }
    }

    /**
     * Copies file to the path dir and deletes the source once the copy is complete. If dir already
     * exists, nothing is copied: the source is deleted and the existing target is kept. The target
     * path is always returned, whether or not the copy worked, so callers check dir.exists().
     */
    public static File moveFile(File file, File dir, Context context) throws IOException {
        if (dir.exists()) {
            // File.delete can fail on removable storage, so deleteFile retries through the
            // document tree or MediaStore.
            file.delete();
            if (file.exists()) {
                deleteFile(new File(file.getPath()), context);
            }
            return dir;
        }
        // The parent chain is created first; FileOutputStream in copyFileQuietly cannot create
        // missing directories.
        if (!dir.getParentFile().exists()) {
            dir.getParentFile().mkdirs();
        }
        String baseFolder = getSecondaryStoragePath();
        // Targets outside secondary storage are written with java.io; targets on it go through the
        // document tree granted in preferences, where direct file writes can be refused.
        if (baseFolder == null || !dir.getPath().startsWith(baseFolder)) {
            copyFileQuietly(file, dir);
        } else {
            // dir does not exist at this point, so isDirectory() is false and getDocumentFile
            // creates a file, not a folder, for the last path part.
            DocumentFile target = getDocumentFile(dir, dir.isDirectory(), context);
            if (target != null) {
                try (InputStream inStream = new FileInputStream(file);
                     OutputStream outStream = context.getContentResolver().openOutputStream(target.getUri())) {

                    // 16 KiB copy buffer for the document tree path, compared with the 1 KiB
                    // buffer in copyFileQuietly.
                    byte[] buffer = new byte[16384];
                    int bytesRead;
                    while ((bytesRead = inStream.read(buffer)) != -1) {
                        // openOutputStream can return null. The loop then reads the whole source
                        // and writes nothing, and the length check below removes the empty target.
                        if (outStream != null) {
                            outStream.write(buffer, 0, bytesRead);
                        }
                    }

                    if (outStream != null) {
                        outStream.flush();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // A copy that stopped partway, or wrote nothing, is shorter than the source: it is removed
        // and the source kept.
        if (dir.exists() && dir.length() != file.length()) {
            deleteFile(dir, context);
        }
        // The source is removed only when a complete target remains. A zero-byte source also
        // passes, since 0 equals 0.
        if (dir.exists()) {
            file.delete();
            if (file.exists()) {
                deleteFile(new File(file.getPath()), context);
            }
        }
        return dir;
    }

    /**
     * Tries up to three ways to delete: plain File.delete; a DocumentFile delete on Lollipop and
     * later when the file lies on secondary storage; and, on KitKat only, a MediaStore delete. The
     * result is the final File.exists check, so it is true whenever the file is gone by the end.
     */
    public static final boolean deleteFile(File file, Context context) {
        int sdkInt = Build.VERSION.SDK_INT;
        if (file.delete()) {
            return true;
        }
        if (sdkInt >= Build.VERSION_CODES.LOLLIPOP && isOnSecondaryStorage(file)) {
            // isDirectory is passed as false, so any missing last path part would be looked up or
            // created as a file entry before the delete.
            DocumentFile document = getDocumentFile(file, false, context);
            if (document != null) {
                // a failed delete falls through to the checks below
                boolean deleted = document.delete();
                if (deleted) {
                    return true;
                }
            }
        }
        if (sdkInt == Build.VERSION_CODES.KITKAT) {
            ContentResolver resolver = context.getContentResolver();
            try {
                // getFileUri inserts a MediaStore Files row when none matches the path, so this
                // delete always has a row to target.
                resolver.delete(getFileUri(file.getAbsolutePath(), context), null, null);
                // True only if the file has really vanished after the MediaStore delete; the count
                // of deleted rows is not used.
                return !file.exists();
            } catch (Exception e) {
                Log.e("FileUtils", "Error when deleting file " + file.getAbsolutePath(), e);
                return false;
            }
        }
        return !file.exists();
    }

    /**
     * Requests a fresh Firebase installation token, with true forcing a refresh, and configures
     * Remote Config with a one-hour minimum fetch interval, so fetches within 3600 seconds of the
     * last one are served from cache. Settings and defaults are applied asynchronously and nothing
     * waits for them, so the instance may be returned before either takes effect.
     */
    public static FirebaseRemoteConfig initRemoteConfig() {
        Task<InstallationTokenResult> tokenTask = FirebaseInstallations.getInstance().getToken(true);
        InstallationTokenListener tokenListener = new InstallationTokenListener();
        tokenTask.addOnCompleteListener(tokenListener);
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder settingsBuilder = new FirebaseRemoteConfigSettings.Builder();
        settingsBuilder.setMinimumFetchIntervalInSeconds(3600L);
        FirebaseRemoteConfigSettings configSettings = settingsBuilder.build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        // The defaults come from the app's XML resource.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        return remoteConfig;
    }


    /**
     * Maps a java.io File on secondary storage to a DocumentFile, using the tree URI saved under
     * the uri preference. It walks the tree one path part at a time and creates missing parts. It
     * returns null when there is no secondary storage, no saved URI, the canonical path cannot be
     * read, or the device is below Lollipop.
     */
    public static DocumentFile getDocumentFile(File file, boolean isDirectory, Context context) {
        String baseFolder = getSecondaryStoragePath();
        if (baseFolder == null) {
            return null;
        }
        String relativePath = null;
        boolean isBaseFolder = false;
        try {
            String fullPath = file.getCanonicalPath();
            if (!baseFolder.equals(fullPath)) {
                // The base folder and the slash after it are cut off. For example, base
                // /storage/sdcard1 and file /storage/sdcard1/DCIM/a.jpg give DCIM/a.jpg.
                relativePath = fullPath.substring(baseFolder.length() + 1);
            } else {
                isBaseFolder = true;
            }
        } catch (IOException e) {
            return null;
        } catch (Exception e) {
            // Errors other than IOException, such as a failed substring, return the tree root
            // instead of a child.
            isBaseFolder = true;
        }
        PreferenceStore preferenceStore = new PreferenceStore(context);
        String spUri = preferenceStore.getString(R.string.uri);
        Uri treeUri = null;
        if (spUri != null) {
            // The saved string must be a tree URI obtained from the document picker. Without it no
            // path under the SD card can be written this way.
            treeUri = Uri.parse(spUri);
        }
        if (treeUri == null) {
            return null;
        }

        // start with root of SD card and then parse through document tree.
        DocumentFile document = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            document = DocumentFile.fromTreeUri(context, treeUri);
        }
        if (isBaseFolder) {
            return document;
        }

        // The regex \/ matches one literal slash, so DCIM/a.jpg becomes the parts DCIM and a.jpg.
        String[] parts = relativePath.split("\\/");
        for (int i = 0; i < parts.length; i++) {
            DocumentFile nextDocument = null;
            if (document != null) {
                // Find the child whose display name matches this path part. Children whose name
                // cannot be read never match.
                nextDocument = document.findFile(parts[i]);
            }
            // A missing part is created. Every part before the last becomes a directory, and the
            // last becomes a directory only when isDirectory is true. Once document is null, it
            // stays null for the remaining parts and null is returned.
            if (nextDocument == null && document != null) {
                if ((i < parts.length - 1) || isDirectory) {
                    nextDocument = document.createDirectory(parts[i]);
                } else {
                    // The string "image" is passed as the MIME type for every created file,
                    // whatever its real kind.
                    nextDocument = document.createFile("image", parts[i]);
                }
            }
            document = nextDocument;
        }
        return document;
    }

    /**
     * Fills an Audience Network native ad into layout and registers the title and call-to-action
     * button for clicks. The context is cast to Activity to find ad_choices_container anywhere in
     * its window. When that container is missing, no text is set and no view is registered.
     */
    public static void populateFacebookNativeAd(Context context, NativeAd nativeAd, NativeAdLayout layout) {
        // Unregister last ad
        nativeAd.unregisterView();

        LayoutInflater inflater = LayoutInflater.from(context);

        // Add the Ad view into the ad container.
        View adView;
        // The first call inflates the ad layout into the empty container. Later calls reuse the
        // container itself and find the asset views among its descendants.
        if (layout.getChildCount() <= 0) {
            adView = inflater.inflate(R.layout.facebook_native_ads_layout, layout, false);
            layout.addView(adView);
        } else {
            adView = layout;
        }

        // Add the AdOptionsView
        LinearLayout adChoicesContainer = ((Activity) context).findViewById(R.id.ad_choices_container);
        if (adChoicesContainer != null) {
            AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, layout);
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(adOptionsView, 0);

            // Create native UI using the ad metadata.
            com.facebook.ads.MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
            TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
            com.facebook.ads.MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
            TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
            TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
            TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
            Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

            // Set the Text.
            nativeAdTitle.setText(nativeAd.getAdvertiserName());
            nativeAdBody.setText(nativeAd.getAdBodyText());
            nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
            // INVISIBLE keeps the button's space, so the layout does not shift when an ad has no
            // call to action.
            nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
            sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

            // Create a list of clickable views
            ArrayList<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdCallToAction);

            // Register the Title and CTA button to listen for clicks.
            nativeAd.registerViewForInteraction(
                    adView,
                    nativeAdMedia,
                    nativeAdIcon,
                    clickableViews);
        }
    }

    /**
     * Adds a hidden photo back to the MediaStore images table, using its original path and the
     * current file's size and timestamp. On success, the new row id is written to hidePhotos. Any
     * exception is printed and swallowed, so the caller cannot tell whether the insert worked.
     */
    public static void insertPhotoToMediaStore(HidePhotos hidePhotos, Context context) {
        try {
            ContentResolver resolver = context.getContentResolver();
            File filePhotos = new File(hidePhotos.getOldPathUrl());
            ContentValues values = new ContentValues();
            if (hidePhotos.getDisplayName().contains(".")) {
                // TITLE is the display name without its last extension: IMG_01.jpg becomes IMG_01,
                // and archive.tar.gz becomes archive.tar.
                values.put(MediaStore.Images.ImageColumns.TITLE, hidePhotos.getDisplayName().substring(0, hidePhotos.getDisplayName().lastIndexOf(".")));
            } else {
                values.put(MediaStore.Images.ImageColumns.TITLE, hidePhotos.getDisplayName());
            }
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, hidePhotos.getDisplayName());
            values.put(MediaStore.Images.ImageColumns.DATA, hidePhotos.getOldPathUrl());
            // The size and date come from the file at the old path, so the file must already be
            // back there when this runs.
            values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, filePhotos.lastModified());
            values.put(MediaStore.Images.ImageColumns.SIZE, filePhotos.length());
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, hidePhotos.getMimeType());
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                hidePhotos.setId(ContentUris.parseId(uri));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Video counterpart of insertPhotoToMediaStore. It has no try block, so errors from the
     * resolver reach the caller.
     */
    public static void insertMovieToMediaStore(HideMovies movies, Context context) {
        ContentResolver resolver = context.getContentResolver();
        File fileVideo = new File(movies.getOldPathUrl());
        ContentValues videoValues = new ContentValues();
        // Unlike the photo and other variants, a null display name is allowed here and gives a
        // null TITLE.
        videoValues.put(MediaStore.Images.ImageColumns.TITLE, movies.getDisplayName() != null && movies.getDisplayName().contains(".") ? movies.getDisplayName().substring(0, movies.getDisplayName().lastIndexOf(".")) : movies.getDisplayName());
        // The ImageColumns constants are inherited MediaColumns names, so the same column names
        // are valid for the video table.
        videoValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, movies.getDisplayName());
        videoValues.put(MediaStore.Images.ImageColumns.DATA, movies.getOldPathUrl());
        videoValues.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, fileVideo.lastModified());
        videoValues.put(MediaStore.Images.ImageColumns.SIZE, fileVideo.length());
        videoValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, movies.getMimeType());
        Uri videoUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoValues);
        if (videoUri != null) {
            movies.setId(ContentUris.parseId(videoUri));
        }
    }

    /**
     * Inserts the same file into both the images table and the video table. others.id is set from
     * each successful insert, so it ends as the video row id when that insert succeeds and as the
     * image row id otherwise. The display name must be non-null, because contains is called on it
     * directly.
     */
    public static void insertOtherToMediaStore(HideOthers others, Context context) {
        ContentResolver resolver = context.getContentResolver();
        File fileOther = new File(others.getOldPathUrl());
        ContentValues otherValues = new ContentValues();
        otherValues.put(MediaStore.Images.ImageColumns.TITLE, others.getDisplayName().contains(".") ? others.getDisplayName().substring(0, others.getDisplayName().lastIndexOf(".")) : others.getDisplayName());
        otherValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, others.getDisplayName());
        otherValues.put(MediaStore.Images.ImageColumns.DATA, others.getOldPathUrl());
        otherValues.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, fileOther.lastModified());
        otherValues.put(MediaStore.Images.ImageColumns.SIZE, fileOther.length());
        otherValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, others.getMimeType());
        Uri otherPhotoUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, otherValues);
        if (otherPhotoUri != null) {
            others.setId(ContentUris.parseId(otherPhotoUri));
        }
        File fileVideo = new File(others.getOldPathUrl());
        ContentValues videoValues = new ContentValues();
        videoValues.put(MediaStore.Images.ImageColumns.TITLE, others.getDisplayName().contains(".") ? others.getDisplayName().substring(0, others.getDisplayName().lastIndexOf(".")) : others.getDisplayName());
        videoValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, others.getDisplayName());
        videoValues.put(MediaStore.Images.ImageColumns.DATA, others.getOldPathUrl());
        videoValues.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, fileVideo.lastModified());
        videoValues.put(MediaStore.Images.ImageColumns.SIZE, fileVideo.length());
        videoValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, others.getMimeType());
        Uri videoUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoValues);
        if (videoUri != null) {
            others.setId(ContentUris.parseId(videoUri));
        }
    }

    /**
     * Plain string-prefix test on the path as given, without resolving it to a canonical form;
     * false when no secondary storage is detected.
     */
    public static boolean isOnSecondaryStorage(File file) {
        String baseFolder = getSecondaryStoragePath();
        return baseFolder != null && file.getPath().startsWith(baseFolder);
    }

    /**
     * colorResId is a color resource id resolved through ContextCompat; below Lollipop the call
     * does nothing.
     */
    public static void setStatusBarColor(Activity activity, int colorResId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The window must draw the system bar backgrounds for setStatusBarColor to take
            // effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(activity, colorResId));
        }
    }

    /**
     * Returns true for a network that is still connecting as well as for one already connected;
     * false when there is no connectivity service or no active network.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = null;
        if (connectivityManager != null) {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        }
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Only exceptions thrown synchronously by loadAd are caught and logged here; load results
     * arrive through the listener already attached to the ad.
     */
    public static void loadFacebookInterstitial(Activity activity, InterstitialAd interstitialAd) {
        try {
            md5(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID)).toUpperCase();
            interstitialAd.loadAd();
        } catch (Exception e) {
            Log.e("TAG", "Failed To Load Interstial Ads" + e.getMessage());
        }
    }

    /**
     * Creates and loads an Audience Network native ad for the common placement. When it loads, the
     * ad is filled into adContainer. The context must be an Activity, because
     * populateFacebookNativeAd casts it to find the ad choices container.
     */
    public static void loadFacebookCommonNative(final Context context, final NativeAdLayout adContainer) {
        final NativeAd nativeAd = new NativeAd(context, context.getResources().getString(R.string.fb_native_common));
        NativeAdListener nativeAdListener = new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                Log.e("TAG", "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e("TAG", "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                Log.d("TAG", "Native ad is loaded and ready to be displayed!");
                // Only the ad created in this call is filled in; a callback carrying any other Ad
                // object is ignored.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Inflate Native Ad into Container
                populateFacebookNativeAd(context, nativeAd, adContainer);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.d("TAG", "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.d("TAG", "Native ad impression logged!");
            }
        };

        // load the ad
        nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
    }

    /**
     * Same as loadFacebookCommonNative, except that it reads the home placement id from
     * fb_native_home.
     */
    public static void loadFacebookHomeNative(final Context context, final NativeAdLayout adContainer) {
        final NativeAd nativeAd = new NativeAd(context, context.getResources().getString(R.string.fb_native_home));
        NativeAdListener nativeAdListener = new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                Log.e("TAG", "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e("TAG", "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                Log.d("TAG", "Native ad is loaded and ready to be displayed!");
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Inflate Native Ad into Container
                populateFacebookNativeAd(context, nativeAd, adContainer);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.d("TAG", "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.d("TAG", "Native ad impression logged!");
            }
        };

        // load the ad
        nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
    }

    /**
     * Returns the lowercase hex MD5 of s, two characters per byte, so always 32 characters. If the
     * MD5 algorithm is unavailable, an empty string is returned instead. The string is encoded
     * with the platform default charset, and a null s throws.
     */
    public static final String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte[] messageDigest = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF turns a negative byte into 0 to 255; for example, byte -1
                // gives ff. A value below 16, such as 0x0A, gives a, which the loop pads to 0a.
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            Log.v("TAG", e.getMessage() + "--");
        }
        return "";
    }

    /**
     * Creates a new Audience Network interstitial for the common placement and starts loading it
     * at once. The listener is built with the interstitialAd passed in, not the new one. Callers
     * must keep the returned instance to show it later.
     */
    public static InterstitialAd createFacebookInterstitial(Activity context, InterstitialAd interstitialAd) {
        InterstitialAd newInterstitialAd = new InterstitialAd(context, context.getString(R.string.fb_interstitial_common));
        CommonInterstitialListener interstitialAdListener = new CommonInterstitialListener(null, context, interstitialAd);
        newInterstitialAd.loadAd(newInterstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
        return newInterstitialAd;
    }

    public static void setViewBackground(View view, Drawable background) {
        // A null view is ignored, so callers can pass an optional view without checking.
        if (view == null) {
            return;
        }
        view.setBackground(background);
        // Invalidating asks for a redraw so the new background appears on the next frame.
        view.invalidate();
    }

    /**
     * Installs the activity's R.id.toolbar as its support action bar and shows title in the custom
     * toolbarTitleCommon text view. The built-in title is hidden so that the two titles do not
     * both appear.
     */
    public static void setupToolbar(Activity mActivity, String title) {
        toolbar = mActivity.findViewById(R.id.toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbarTitleCommon);
        toolbarTitle.setText(title);
        AppCompatActivity appBarActivity = ((AppCompatActivity) mActivity);
        appBarActivity.setSupportActionBar(toolbar);
        // This assumes the activity is an AppCompatActivity with a support action bar. A different activity
        // type throws.
        appBarActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        appBarActivity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        appBarActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * RIGHT_LEFT places the first color at the right edge and the last at the left; corners are
     * rounded by 20 px.
     */
    public static void setGradientBackground(CardView view, int[] color) {
        GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.RIGHT_LEFT, color);
        gd.setCornerRadius(20f);
        view.setBackground(gd);
    }

    public static void showFacebookInterstitial(InterstitialAd interstitialAd) {
        Log.d("TAG", "showInterstitialModule: 111");
        // Shows the ad only if it has finished loading; otherwise nothing is shown and only a log
        // line is written.
        if (interstitialAd.isAdLoaded()) {
            Log.d("TAG", "showInterstitialModule: 222");
            interstitialAd.show();
        } else {
            Log.d("TAG", "showInterstitialModule: 333");
        }
    }

    /**
     * Shows the stored AdMob interstitial over activity, or does nothing when no ad has loaded or
     * the last load failed.
     */
    public static void showAdmobInterstitial(Activity activity) {
        if (interstitialAd != null) {
            interstitialAd.show(activity);
        }
    }

    /**
     * Schedules a repeating RTC_WAKEUP alarm that broadcasts to ScheduleNotificationReceiver,
     * starting at 07:10:00 today. When enabled is false nothing is scheduled, and an alarm set
     * earlier is not cancelled.
     */
    public static void scheduleDailyNotification(Context context, boolean enabled){
        // setup the alarm manager
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // create a calendar and set the alarm manager calendar time
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Only the time of day is changed, so if 07:10 has already passed today the start time
        // lies in the past, and AlarmManager then fires the first alarm right away.
        calendar.set(Calendar.HOUR_OF_DAY, 7);
        calendar.set(Calendar.MINUTE, 10);
        calendar.set(Calendar.SECOND, 0);
        // setup the intent and pending intent for notification
        Intent notifyIntent = new Intent(context, ScheduleNotificationReceiver.class);
        // Request code 0, the same intent and flags 0 give the same PendingIntent on every call,
        // so setting the alarm again replaces the earlier one instead of adding a second.
        PendingIntent notifyPendingIntent = PendingIntent.getBroadcast(context, 0, notifyIntent, 0);

        if (alarmManager != null && enabled) {
            // repeat the notification every 30 days at the time specified
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 30L * 24 * 60 * 60 * 1000, notifyPendingIntent);
        }
    }

    /**
     * Reads the SECONDARY_STORAGE environment variable and returns it only when it is non-empty
     * and File.length() on that path is positive; otherwise null. moveFile, deleteFile,
     * getDocumentFile and isOnSecondaryStorage all use null to mean there is no secondary storage.
     */
    public static String getSecondaryStoragePath() {
        String secondaryStorage = System.getenv("SECONDARY_STORAGE");
        if (!TextUtils.isEmpty(secondaryStorage)) {
            File extDir = new File(secondaryStorage);
            if (extDir.length() > 0L) {
                return secondaryStorage;
            }
        }
        return null;
    }

    /**
     * Copies src into the folder file under src's own name and returns that new File; it returns
     * null when src is null. Read and write errors propagate to the caller.
     */
    public static File copyFile(File src, File file) throws IOException {
        File fileDestination = null;
        if (src != null && Uri.fromFile(src) != null) {
            fileDestination = new File(file + File.separator + src.getName());
        }
        if (fileDestination != null) {
            try (InputStream in = new FileInputStream(src);
                 OutputStream out = new FileOutputStream(fileDestination)) {
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at end of stream and never 0 for a non-empty buffer, so > 0 ends
                // the loop at end of file.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
            file.renameTo(fileDestination);
            return fileDestination;
        } else {
            return fileDestination;
        }
    }

    /**
     * Copies src to dst byte for byte in 1 KiB chunks. Errors are printed, not thrown, so a failed
     * copy can leave a partial dst. moveFile checks for this by comparing file lengths.
     */
    public static void copyFileQuietly(File src, File dst) {
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dst)) {

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the folder dirName under the external storage root, creating it and any missing
     * parents, or null when it cannot be created. A leading slash in dirName still resolves under
     * the root, because File joins parent and child with one separator.
     */
    public static File getVaultDirectory(String dirName) {
        File directory = new File(Environment.getExternalStorageDirectory(), dirName);
        if (!directory.exists()) {
            directory.mkdirs();
            if (directory.exists()) {
                return directory;
            } else {
                return null;
            }
        } else {
            return directory;
        }
    }

    /**
     * Adds or removes a HideOthers row depending on where file lies. A path outside the vault's
     * .others folder creates the row; a path inside it deletes the row by otherId. Callers pass
     * the source path: hiding starts outside the vault, so a row is created; restoring starts
     * inside it, so the row is deleted.
     */
    public static void updateOthersRecord(File file, HideOthers hideThis) throws SQLException {
        // Uses the static databaseHelper directly; it must be set through getDatabaseHelper first.
        Dao<HideOthers, Integer> othersDao = databaseHelper.getHideOthersDao();
        String destPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.HiderCalcVault/.others";
        boolean inVaultFolder = file.getPath().startsWith(destPath);
        try {
            // If file is not in the vault folder, add it to our database
            if (!inVaultFolder) {
                // Add a record to database
                othersDao.create(hideThis);

            } else {
                // else remove from database
                othersDao.deleteById(hideThis.otherId);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the image row with entry.imageId and any thumbnails made for that id, then returns
     * the same entry so calls can be chained.
     */
    public static ImageEntry deleteImageFromMediaStore(ImageEntry entry, Context context) {
        ContentResolver resolver = context.getContentResolver();
        Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Uri thumbnailsUri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
        String[] whereArgs = new String[]{String.valueOf(entry.imageId)};
        resolver.delete(imagesUri, MediaStore.Images.ImageColumns._ID + "=?", whereArgs);
        resolver.delete(thumbnailsUri, MediaStore.Images.Thumbnails.IMAGE_ID + "=?", whereArgs);
        return entry;
    }

    /**
     * Video counterpart of deleteImageFromMediaStore: the row and its thumbnails are matched by
     * entry.imageId in the video tables.
     */
    public static ImageEntry deleteVideoFromMediaStore(ImageEntry entry, Context context) {
        ContentResolver mContentResolver = context.getContentResolver();
        Uri mVideoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Uri vThumbUri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
        String[] args = new String[]{String.valueOf(entry.imageId)};
        mContentResolver.delete(mVideoUri, MediaStore.Video.VideoColumns._ID + "=?", args);
        mContentResolver.delete(vThumbUri, MediaStore.Video.Thumbnails.VIDEO_ID + "=?", args);
        return entry;
    }

    /**
     * Deletes image and video rows by display name, so every row with that file name is removed
     * from both tables, wherever it lives. Thumbnails are matched by otherId instead.
     */
    public static HideOthers deleteOtherFromMediaStore(HideOthers others, Context context) {
        // Delete selected Image from MediaStore
        ContentResolver resolver = context.getContentResolver();
        Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Uri thumbnailsUri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
        resolver.delete(imagesUri, MediaStore.Images.Media.DISPLAY_NAME + "=?", new String[]{String.valueOf(others.getDisplayName())});
        resolver.delete(thumbnailsUri, MediaStore.Images.Thumbnails.IMAGE_ID + "=?", new String[]{String.valueOf(others.otherId)});

        // Delete selected video file from MediaStore
        Uri mVideoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Uri vThumbUri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
        resolver.delete(mVideoUri, MediaStore.Images.Media.DISPLAY_NAME + "=?", new String[]{String.valueOf(others.getDisplayName())});
        resolver.delete(vThumbUri, MediaStore.Video.Thumbnails.VIDEO_ID + "=?", new String[]{String.valueOf(others.otherId)});
        return others;
    }

    /**
     * Attaches a BannerAdListener and requests an Audience Network banner into adView.
     */
    public static void loadFacebookBannerAd(AdView adView) {
        // Create listeners for the Ad View
        BannerAdListener adListener = new BannerAdListener();
        // Request an ad
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(adListener).build());
        adView.loadAd();
    }

    /**
     * Fetches the ORMLite helper once and keeps it in the static field for later calls. Nothing
     * here releases it, so it stays open for the life of the process.
     */
    public static DatabaseHelper getDatabaseHelper(Context context) {
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        }
        return databaseHelper;
    }

    /**
     * Formats a byte count with up to two decimals, using integer-division thresholds. For
     * example, 1024 gives "1024 B", 1536 gives "1.5 KB  ", and 1,048,577 gives "1024 KB  " because
     * 1,048,577 / 1024 is exactly 1024, which does not pass the MB test. Unit results end in two
     * spaces, bytes in none, and the decimal separator follows the default locale.
     */
    public static String formatFileSize(long length) {
        // The pattern .## drops trailing zeros and needs no integer digit, so 5.0 prints as 5 and
        // 1.25 as 1.25.
        DecimalFormat df = new DecimalFormat(".##");
        String size;
        if (length / (1024 * 1024) > 1024) {
            double GB = length / 1024.0 / 1024 / 1024;
            size = df.format(GB) + " GB  ";
        } else if (length / 1024 > 1024) {
            double MB = length / 1024.0 / 1024;
            size = df.format(MB) + " MB  ";
        } else if (length > 1024) {
            double KB = length / 1024.0;
            size = df.format(KB) + " KB  ";
        } else {
            size = length + " B";
        }
        return size;
    }

    /**
     * Reads the raw theme resource fully as UTF-8 text. On a read error the text read so far is
     * returned; closing the underlying input stream in finally also releases the reader that wraps
     * it.
     */
    public static String readThemeResource(Context context) {
        InputStream inputStream = context.getResources().openRawResource(R.raw.theme);
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return writer.toString();
    }

    /**
     * Looks up a MIME type from the file extension. Building a file URI first lets
     * getFileExtensionFromUrl parse the path. A missing or unknown extension returns null.
     */
    public static String getMimeType(String path) {
        String mimeType = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString());
        if (null != extension) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            mimeType = mime.getMimeTypeFromExtension(extension);
        }
        return mimeType;
    }

    /**
     * Finds the MediaStore Files row whose DATA equals path, taking the newest if there are
     * several, and returns its content URI. When no row matches, it inserts one with only that
     * path and returns the inserted URI, which can be null.
     */
    public static Uri getFileUri(String path, Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(MediaStore.Files.getContentUri("external"), new String[]{MediaStore.Files.FileColumns._ID}, MediaStore.Files.FileColumns.DATA + " = ?", new String[]{path}, MediaStore.Files.FileColumns.DATE_ADDED + " desc");
        cursor.moveToFirst();
        // A cursor with no rows is after last even after moveToFirst, which is how an empty result
        // is detected here.
        if (cursor.isAfterLast()) {
            cursor.close();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Files.FileColumns.DATA, path);
            return contentResolver.insert(MediaStore.Files.getContentUri("external"), values);
        } else {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri uri = MediaStore.Files.getContentUri("external").buildUpon().appendPath(Integer.toString(id)).build();
            return uri;
        }
    }

    /**
     * Returns the installed app's info, or null when either argument is null or the package is not
     * installed; flags 0 request no extra data.
     */
    public static ApplicationInfo getApplicationInfoOrNull(String packageName, Context context) {
        if (packageName == null || context == null) {
            return null;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            return applicationInfo;
        } catch (PackageManager.NameNotFoundException e) {
            // do nothing
            return null;
        }
    }

    /**
     * Moves each listed HideOthers file into the vault, or back to its old path when
     * moveBackToOldPath is true, then updates the database and MediaStore. Items whose source file
     * is missing are skipped. One try block wraps the whole loop, so an SQLException or
     * IOException stops the remaining items; the same list is returned either way.
     */
    public static ArrayList<HideOthers> moveOthers(ArrayList<HideOthers> othersArrayList, Context mContext, boolean moveBackToOldPath) {
        try {
            if (othersArrayList != null) {
                for (HideOthers hiddenItem : othersArrayList) {
                    File srcFile;
                    if (moveBackToOldPath) {
                        //Check new path where file is currently saved
                        srcFile = new File(hiddenItem.getNewPathUrl());
                    } else {
                        //Check old path where file already exists or was originally created
                        srcFile = new File(hiddenItem.getOldPathUrl());
                    }

                    if (srcFile.exists()) {
                        File destFile;
                        if (moveBackToOldPath) {
                            //Destination file is the old path
                            destFile = new File(hiddenItem.getOldPathUrl());
                        } else {
                            //Destination file is the vault path
                            destFile = new File(hiddenItem.getNewPathUrl());
                        }
                        //Try rename to a faster method
                        if (srcFile.renameTo(destFile)) {
                            // After a successful rename nothing remains at the source path, so
                            // this delete finds nothing to remove.
                            srcFile.delete();
                            //Update Database records to reflect changes
                            updateOthersRecord(srcFile, hiddenItem);
                            if (moveBackToOldPath) {
                                // Add item back to media store
                                insertOtherToMediaStore(hiddenItem, mContext);
                            } else {
                                // Delete from the media store ContentProvider
                                VaultUtils.deleteOtherFromMediaStore(hiddenItem, mContext);
                            }
                        } else {
                            //Rename did not work, so just do a basic move of the file
                            moveFile(srcFile, destFile, mContext);
                            // moveFile returns the target path even when the copy failed; only an
                            // existing target means the move finished, so MediaStore and database
                            // changes are made only then.
                            if (destFile.exists()) {
                                if (moveBackToOldPath) {
                                    // Add item back to media store
                                    insertOtherToMediaStore(hiddenItem, mContext);
                                } else {
                                    // Delete from the media store ContentProvider
                                    VaultUtils.deleteOtherFromMediaStore(hiddenItem, mContext);
                                }

                                //Update Database records to reflect changes
                                updateOthersRecord(srcFile, hiddenItem);
                            }
                        }
                    }
                }
            }
        } catch (SQLException | IOException s) {
            s.printStackTrace();
        }
        return othersArrayList;
    }

    /**
     * Moves each existing file into the vault's .photos or .movies folder, keeping its parent
     * folder's name. It records a HidePhotos or HideMovies row and deletes the original MediaStore
     * entry. An empty or null list does nothing. The static databaseHelper must already be set.
     */
    public static ArrayList<ImageEntry> hideMediaFiles(ArrayList<ImageEntry> files, Context mContext) {
        if (files != null && files.size() > 0) {
            try {
                // Setup Database Dao to enable access to Database
                Dao<HideMovies, Integer> moviesDao = databaseHelper.getHideMoviesDao();
                Dao<HidePhotos, Integer> photosDao = databaseHelper.getHidePicturesDao();
                // Loop through the list of all files that need to be hidden
                for (ImageEntry entry : files) {
                    File srcFile = new File(entry.path);
                    //If the file exists then proceed else nothing to do
                    if (srcFile.exists()) {
                        File destFile;
                        if (!entry.isVideo) { //You provide ImageEntry list, we use isVideo - true if video, false if image
                            //Save to the private vault path
                            String filepath = VaultUtils.getVaultDirectory("/.HiderCalcVault/" + ".photos" + File.separator + srcFile.getParentFile().getName()) + File.separator + srcFile.getName();
                            destFile = new File(filepath);
                        } else {
                            //Save to the private vault path
                            String filepath = VaultUtils.getVaultDirectory("/.HiderCalcVault/" + ".movies" + File.separator + srcFile.getParentFile().getName()) + File.separator + srcFile.getName();
                            destFile = new File(filepath);
                        }


                        //Try rename to a faster method
                        if (srcFile.renameTo(destFile)) {

                            //RENAME SUCCESSFUL.
                            if (entry.isVideo) {
                                // Move all records to media Dao - This is a video file
                                try {
                                    // The record stores the original path (entry.path) and the
                                    // vault path, so the file can later be put back where it came
                                    // from.
                                    HideMovies hideThis = new HideMovies(entry.imageId,
                                            0,
                                            srcFile.getName(),
                                            srcFile.getName(),
                                            getMimeType(srcFile.getPath()),
                                            entry.path,
                                            destFile.getPath(),
                                            destFile.length(),
                                            new Date().getTime(),
                                            srcFile.getParentFile().getName(),
                                            0,
                                            "",
                                            "");
                                    //CREATE THE RECORD
                                    moviesDao.create(hideThis);
                                } catch (SQLException e) {
                                    // A failed insert is only printed; the MediaStore entry is
                                    // still deleted below, so the file can end up hidden with no
                                    // vault record.
                                    e.printStackTrace();
                                }
                                //DELETE THE RECORD from mediastore database.
                                VaultUtils.deleteVideoFromMediaStore(entry, mContext);
                            } else {
                                // Move all records to others Dao - This is a photo file
                                try {
                                    HidePhotos hideThis = new HidePhotos(
                                            entry.imageId,
                                            0,
                                            srcFile.getName(),
                                            srcFile.getName(),
                                            getMimeType(srcFile.getPath()),
                                            entry.path,
                                            destFile.getPath(),
                                            destFile.length(),
                                            new Date().getTime(),
                                            srcFile.getParentFile().getName()
                                    );
                                    //CREATE THE RECORD
                                    photosDao.create(hideThis);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                                //DELETE THE RECORD from mediastore database.
                                VaultUtils.deleteImageFromMediaStore(entry, mContext);
                            }

                        } else {
                            // Rename not successful.
                            // Then move the file.
                            moveFile(srcFile, destFile, mContext);
                            // Check to see whether the move actually completed
                            if (destFile.exists()) {
                                if (entry.isVideo) {
                                    // This is a video file
                                    try {
                                        HideMovies hideThis = new HideMovies(entry.imageId,
                                                0,
                                                srcFile.getName(),
                                                srcFile.getName(),
                                                getMimeType(srcFile.getPath()),
                                                entry.path,
                                                destFile.getPath(),
                                                destFile.length(),
                                                new Date().getTime(),
                                                srcFile.getParentFile().getName(),
                                                0,
                                                "",
                                                "");
                                        //CREATE THE RECORD
                                        moviesDao.create(hideThis);
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                    //DELETE THE RECORD from mediastore database.
                                    VaultUtils.deleteVideoFromMediaStore(entry, mContext);
                                } else {
                                    // Move all records to others Dao - This is a photo file
                                    try {
                                        HidePhotos hideThis = new HidePhotos(entry.imageId,
                                                0,
                                                srcFile.getName(),
                                                srcFile.getName(),
                                                getMimeType(srcFile.getPath()),
                                                entry.path,
                                                destFile.getPath(),
                                                destFile.length(),
                                                new Date().getTime(),
                                                srcFile.getParentFile().getName());
                                        //CREATE THE RECORD
                                        photosDao.create(hideThis);
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                    //DELETE THE RECORD from mediastore database.
                                    VaultUtils.deleteImageFromMediaStore(entry, mContext);
                                }
                            }
                        }
                    }
                }
            } catch (SQLException | IOException s) {
                s.printStackTrace();
            }
        }
        return files;
    }

    /**
     * Hides the soft keyboard using the window token of the view that has focus. Nothing happens
     * when no view has focus, and any exception is printed and swallowed.
     */
    public static void hideKeyboard(Activity activity) {
        try {
            //Find the currently focused view, so we can grab the correct window token from it.
            View view = activity.getCurrentFocus();
            if (view != null && view.getWindowToken() != null) {
                InputMethodManager inputMethodManager = (InputMethodManager)
                        activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(
                            activity.getCurrentFocus().getWindowToken(), 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadFacebookHomeSquareBanner(Context mContext, LinearLayout adContainer) {

        // Audience Network is initialized on every call, before the AdView is created and loaded.
        AudienceNetworkAds.initialize(mContext);
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(mContext, mContext.getString(R.string.fb_banner_sqr_home), AdSize.RECTANGLE_HEIGHT_250);

        //Add the view to the layout
        if (adContainer.getChildCount() <= 0) {
            adContainer.addView(adView);
        }
        // Request an ad
        loadFacebookBannerAd(adView);
    }

    /**
     * Identical to loadFacebookHomeSquareBanner except for the placement string it reads.
     */
    public static void loadFacebookCommonSquareBanner(Context mContext, LinearLayout adContainer) {

        AudienceNetworkAds.initialize(mContext);

        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(mContext, mContext.getString(R.string.fb_banner_sqr_common), AdSize.RECTANGLE_HEIGHT_250);
        //Add the view to the layout
        if (adContainer.getChildCount() <= 0) {
            adContainer.addView(adView);
        }
        // Request an ad
        loadFacebookBannerAd(adView);
    }

    /**
     * Unlike the square variants, this adds the 50-high banner without checking the container, so
     * each call appends another banner view.
     */
    public static void loadFacebookBanner(Context mContext, LinearLayout adContainer) {

        AudienceNetworkAds.initialize(mContext);
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(mContext, mContext.getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);

        //Add the view to the layout
        adContainer.addView(adView);
        // Request an ad
        loadFacebookBannerAd(adView);
    }

}
