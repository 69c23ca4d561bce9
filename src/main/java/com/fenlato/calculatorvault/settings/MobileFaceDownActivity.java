/*
 * Settings screen for the face-down action. A switch turns it on or off, and three radio buttons
 * pick what it does, stored as type 0, 1 or 2 in PreferenceStore. Turning it on registers the
 * inherited faceDownListener for accelerometer events through the SensorManager shared with
 * FaceDownActivity, and turning it off unregisters it. The second and third choices open dialogs
 * whose listeners, handed this activity, complete the choice. Back navigation shows an
 * interstitial chosen by the stored ad network.
 */
package com.fenlato.calculatorvault.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import app.ui.FaceDownActivity;
import settings.FaceDownTypeDialogListener;
import settings.FaceDownDialogCancelListener;
import settings.FaceDownUrlClickListener;
import settings.FaceDownConfigListener;
import ads.PreferenceStore;
import ads.VaultUtils;
import app.intruder.InstalledAppAdapter;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAdLayout;
import com.fenlato.calculatorvault.R;

import java.util.ArrayList;
import java.util.List;

public class MobileFaceDownActivity extends FaceDownActivity {

    public SwitchCompat faceDownSwitch;
    public RadioButton radioFirst, radioSecond, radioThird;
    public SensorManager screenSensorManager;
    public PreferenceStore preferences;
    /**
     * Static, so it is shared across instances and outlives this screen. This class sets it only
     * when the user flips the switch or taps a radio button; onCreate does not load it from
     * preferences.
     */
    public static boolean faceDownEnabled;

    public FirebaseRemoteConfig remoteConfig;

    public CardView fbNativeContainer, admobNativeContainer;
    public FrameLayout admobBannerContainer, commonFrame;
    public LinearLayout fbBannerContainer;
    public NativeAdLayout fbNativeAdLayout;
    /**
     * Never assigned in this class, so the "fb" back-press branch shows nothing unless it is set
     * elsewhere.
     */
    public InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_face_down);
        // setup toolbar
        VaultUtils.setupToolbar(this, getString(R.string.facedownLock));

        remoteConfig = VaultUtils.initRemoteConfig();

        fbNativeContainer = findViewById(R.id.card_square_fb_native);
        admobNativeContainer = findViewById(R.id.card_square_admob_native);
        admobBannerContainer = findViewById(R.id.banner_square_admob);
        fbBannerContainer = findViewById(R.id.banner_square_fb);
        fbNativeAdLayout = findViewById(R.id.native_ad_container);
        commonFrame = findViewById(R.id.framcommon);

        // Tied to this activity's lifecycle, so the callback is dropped if the activity stops
        // before the fetch completes.
        remoteConfig.fetchAndActivate().addOnCompleteListener(MobileFaceDownActivity.this, new FaceDownConfigListener(MobileFaceDownActivity.this));

        preferences = new PreferenceStore(this);

        // find views
        LinearLayout linearLayout = findViewById(R.id.faceDownAction);
        faceDownSwitch = findViewById(R.id.faceDownLock);
        radioFirst = findViewById(R.id.button1);
        radioSecond = findViewById(R.id.button2);
        radioThird = findViewById(R.id.button3);
        RadioGroup radioGroup = findViewById(R.id.actionOptions);

        // Shared with FaceDownActivity, whose onPause then unregisters what this screen registers.
        sensorManager = screenSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        // set facedown checked
        faceDownSwitch.setChecked(preferences.getBoolean(R.string.pref_is_face_down_enable, false));

        faceDownSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed filters out the setChecked call at the end of onRadioButtonClicked, so
                // that path's own sensor registration is not repeated here.
                if (buttonView.isPressed()) {

                    preferences.put(R.string.pref_is_face_down_enable, isChecked).commit();
                    faceDownEnabled = isChecked;
                    if (isChecked) {
                        // A missing accelerometer is only logged. Registration is still attempted
                        // with whatever getDefaultSensor returned.
                        if (screenSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
                            Log.d("TAG", "TYPE_ACCELEROMETER not available");
                        }
                        screenSensorManager.registerListener(faceDownListener, screenSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
                    } else {
                        screenSensorManager.unregisterListener(faceDownListener);
                    }
                }
            }
        });

        // Restores the saved type: 0 checks the first button, which is also the default when
        // nothing is stored, 1 the second and 2 the third. Any other value leaves the group
        // unchecked.
        if (preferences.getInt(R.string.pref_face_down_type, 0) == 0) {
            radioFirst.setChecked(true);
        } else if (preferences.getInt(R.string.pref_face_down_type,0) == 1) {
            radioSecond.setChecked(true);
        } else if (preferences.getInt(R.string.pref_face_down_type,0) == 2) {
            radioThird.setChecked(true);
        }
    }

    /**
     * Handles a tap on one of the three radio buttons, so the view must be a RadioButton or the
     * cast fails. Whatever was picked, the method ends by enabling or disabling the action to
     * match checked, syncing the switch and the sensor registration.
     */
    public void onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch (view.getId()) {
            case R.id.button1:
                if (checked) {
                    // Only the first choice stores its type here. For the other two, no type is
                    // written in this method, and the dialogs' listeners are handed this activity.
                    preferences.put(R.string.pref_face_down_type, 0).commit();
                }
                break;
            case R.id.button2:
                if (checked) {
                    PackageManager manager = getPackageManager();
                    // Flag 0 asks for no extra package details. Only packages with a launch intent
                    // are kept; for example, 120 installed packages of which 30 are launchable
                    // give a 30-row dialog.
                    List<PackageInfo> list = manager.getInstalledPackages(0);

                    ArrayList<PackageInfo> allInstalledPackages = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        PackageInfo info = list.get(i);
                        if ((manager.getLaunchIntentForPackage(info.packageName) != null)) {
                            allInstalledPackages.add(info);
                        }
                    }

                    // The adapter and the dialog listener get the same filtered list, so a tapped
                    // row's position indexes the matching PackageInfo.
                    InstalledAppAdapter installedAppAdapter = new InstalledAppAdapter(this, allInstalledPackages);
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.select_app)
                            .setAdapter(installedAppAdapter, new FaceDownTypeDialogListener(this, allInstalledPackages))
                            .show();
                }
                break;
            case R.id.button3:
                if (checked) {
                    final EditText urlEditText = new EditText(MobileFaceDownActivity.this);

                    // A stored URL pre-fills the field, and a null one becomes an empty field.
                    String savedUrl = preferences.getString(R.string.pref_face_down_string) != null ? preferences.getString(R.string.pref_face_down_string) : "";
                    urlEditText.setText(savedUrl);

                    final AlertDialog dialog = new AlertDialog.Builder(this)
                            .setTitle(R.string.enter_website_url)
                            .setMessage(R.string.enter_url_message)
                            .setView(urlEditText)
                            .setPositiveButton(R.string.ok, new FaceDownDialogCancelListener(this))
                            .setNegativeButton(R.string.cancel, null)
                            .create();

                    // getButton is called after show because AlertDialog creates its buttons only
                    // when shown. Replacing the positive button's click listener stops the dialog
                    // from closing by itself, so closing is left to FaceDownUrlClickListener,
                    // which gets both the dialog and the field.
                    dialog.show();
                    Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    button.setOnClickListener(new FaceDownUrlClickListener(this, urlEditText, dialog));

                }
                break;
        }
        // Runs for every case right after the switch, while any dialog is still open, so the
        // action is enabled as soon as a checked button is tapped. The setChecked below is
        // programmatic, so the switch listener's isPressed check ignores it.
        preferences.put(R.string.pref_is_face_down_enable, checked).commit(); //enable face down action
        faceDownEnabled = checked;
        faceDownSwitch.setChecked(checked);
        if (checked) {
            if (screenSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
                Log.d("TAG", "TYPE_ACCELEROMETER not available");
            }
            screenSensorManager.registerListener(faceDownListener, screenSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            screenSensorManager.unregisterListener(faceDownListener);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Picks the interstitial by the stored network name. Unknown names fall back to AdMob, and
        // "fb" shows only an already loaded ad.
        if (PreferenceStore.getAdNetwork(MobileFaceDownActivity.this).equals("admob")) {
            VaultUtils.showAdmobInterstitial(MobileFaceDownActivity.this);

        } else if (PreferenceStore.getAdNetwork(MobileFaceDownActivity.this).equals("fb")) {
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                VaultUtils.showFacebookInterstitial(interstitialAd);
            }

        } else {
            VaultUtils.showAdmobInterstitial(MobileFaceDownActivity.this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle when user tap on toolbar icon
        if (item.getItemId() == android.R.id.home) {
            //noinspection deprecation
            onBackPressed();
        }
        // Home is not consumed here: after onBackPressed runs, the item still goes to the default
        // handler.
        return super.onOptionsItemSelected(item);
    }
}
