/*
 * Lets the user turn uninstall protection on or off by making CalcDeviceAdminReceiver an active
 * device admin or removing it. The switch starts from isAdminActive and is re-synced in onResume,
 * so the real admin state decides what the switch shows. Turning it on only shows a confirmation
 * dialog whose buttons are handled by UninstallProtectionClickListener and SwitchOffClickListener.
 * Turning it off removes the admin at once. Ad containers are found before the remote-config
 * fetch, and back navigation shows an interstitial picked by the stored ad network.
 */
package com.fenlato.calculatorvault.settings;

import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import app.ui.FaceDownActivity;
import settings.UninstallProtectionClickListener;
import settings.SwitchOffClickListener;
import settings.UninstallAdListener;
import ads.PreferenceStore;
import ads.VaultUtils;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAdLayout;
import com.fenlato.calculatorvault.R;
import com.fenlato.calculatorvault.receiver.CalcDeviceAdminReceiver;

public class UninstallProtectionActivity extends FaceDownActivity {

    public DevicePolicyManager devicePolicyManager;
    public ComponentName adminComponent;
    public SwitchCompat protectionSwitch;
    /**
     * Set from the admin state in onCreate and cleared when protection is switched off. Nothing in
     * this class sets it back to true.
     */
    public boolean adminActive;

    public FirebaseRemoteConfig remoteConfig;

    public CardView fbNativeCard, admobNativeCard;
    public FrameLayout admobBanner, commonFrame;
    public LinearLayout fbBanner;
    public NativeAdLayout nativeAdContainer;
    /**
     * Never assigned in this class, so the "fb" back-press branch shows nothing unless it is set
     * elsewhere.
     */
    public InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uninstall_protection);
        // setup toolbar for this activity
        VaultUtils.setupToolbar(this, "Uninstall Protection");

        remoteConfig = VaultUtils.initRemoteConfig();

        fbNativeCard = findViewById(R.id.card_square_fb_native);
        admobNativeCard = findViewById(R.id.card_square_admob_native);
        admobBanner = findViewById(R.id.banner_square_admob);
        fbBanner = findViewById(R.id.banner_square_fb);
        nativeAdContainer = findViewById(R.id.native_ad_container);
        commonFrame = findViewById(R.id.framcommon);

        remoteConfig.fetchAndActivate().addOnCompleteListener(UninstallProtectionActivity.this, new UninstallAdListener(UninstallProtectionActivity.this));

        devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Names the receiver that DevicePolicyManager checks for and removes as admin.
        adminComponent = new ComponentName(this, CalcDeviceAdminReceiver.class);

        protectionSwitch = findViewById(R.id.switchonoff);

        adminActive = devicePolicyManager.isAdminActive(adminComponent);

        // Set before the listener is attached, so the initial state neither opens the dialog nor
        // removes the admin.
        protectionSwitch.setChecked(adminActive);
        protectionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unlike the face-down and intruder switches, there is no isPressed guard here, so
                // programmatic setChecked calls, such as the one in onResume, also run this.
                if (isChecked) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(UninstallProtectionActivity.this);
                    builder.setTitle(R.string.app_name);
                    builder.setMessage(UninstallProtectionActivity.this.getResources().getString(R.string.uninstall_permission));
                    builder.setIcon(R.mipmap.ic_launcher);
                    // Closing the dialog any other way than its buttons would leave the switch on
                    // while the admin is inactive.
                    builder.setCancelable(false);
                    builder.setPositiveButton(UninstallProtectionActivity.this.getResources().getString(R.string.activate),
                            new UninstallProtectionClickListener(UninstallProtectionActivity.this));
                    builder.setNegativeButton(R.string.cancel,
                            new SwitchOffClickListener(UninstallProtectionActivity.this, protectionSwitch));
                    final AlertDialog dialog = builder.create();
                    // Replaces the app-name title set on the builder, so the dialog shows the
                    // administrator-permission title.
                    dialog.setTitle(UninstallProtectionActivity.this.getResources().getString(R.string.device_administrator_permission_title));

                    // Skips showing while the activity is finishing, since a dialog attached to a
                    // closing window can fail with a bad window token.
                    if (!UninstallProtectionActivity.this.isFinishing()) { //show dialog if activity is not finishing
                        dialog.show();
                    }
                } else {
                    // Removal happens immediately, with no confirmation step.
                    devicePolicyManager.removeActiveAdmin(adminComponent);
                    adminActive = false;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the admin state each time the screen returns. setChecked notifies only on a
        // real change, so the listener runs only if the state changed while away. For example, a
        // switch that is on while the admin is inactive becomes false and calls removeActiveAdmin,
        // and a switch that is off while the admin is active becomes true and shows the dialog
        // again.
        protectionSwitch.setChecked(devicePolicyManager.isAdminActive(adminComponent));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Picks the interstitial by the stored network name. Unknown names fall back to AdMob, and
        // "fb" shows only a loaded ad.
        if (PreferenceStore.getAdNetwork(UninstallProtectionActivity.this).equals("admob")) {
            VaultUtils.showAdmobInterstitial(UninstallProtectionActivity.this);

        } else if (PreferenceStore.getAdNetwork(UninstallProtectionActivity.this).equals("fb")) {
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                VaultUtils.showFacebookInterstitial(interstitialAd);
            }

        } else {
            VaultUtils.showAdmobInterstitial(UninstallProtectionActivity.this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle when user tap on toolbar icon
        if (item.getItemId() == android.R.id.home) {
            //noinspection deprecation
            onBackPressed();
        }
        // Home is not consumed: after onBackPressed, the item still reaches the default handler.
        return super.onOptionsItemSelected(item);
    }
}
