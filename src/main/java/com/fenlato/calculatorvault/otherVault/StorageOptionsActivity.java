/*
 * Shows a storage chooser screen for primary shared storage and, when a secondary storage path
 * exists, for that card too. Each row shows total space, free space and a used-percentage bar, all
 * computed from StatFs. onCreate binds the views and starts a remote config fetch handled by
 * StorageConfigListener. It also attaches StorageInternalClick and StorageExternalClick to the two
 * rows. openFilePicker launches the file picker with request code 102, and onActivityResult passes
 * the picked result on to OtherActivity and closes this screen. Back navigation requests an
 * interstitial from the ad network stored in PreferenceStore.
 */
package com.fenlato.calculatorvault.otherVault;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.ui.FaceDownActivity;
import app.ads.storage.StorageInternalClick;
import app.ads.storage.StorageExternalClick;
import app.ads.storage.StorageConfigListener;
import ads.PreferenceStore;
import ads.VaultUtils;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAdLayout;
import com.fenlato.calculatorvault.R;

import java.io.File;

import ru.bartwell.exfilepicker.ExFilePicker;
import ru.bartwell.exfilepicker.data.ExFilePickerResult;
import ru.bartwell.exfilepicker.ui.activity.ExFilePickerActivity;

public class StorageOptionsActivity extends FaceDownActivity {
    public CardView admobNativeCard, fbNativeCard;
    public NativeAdLayout nativeAdContainer;
    public LinearLayout fbBanner;
    public FrameLayout admobBanner, commonFrame;
    public LinearLayout internalStorageLayout;
    public ProgressBar internalProgress, externalProgress;
    public TextView availableInternalText, totalInternalText, availableExternalText, totalExternalText;
    public View storageOptionView;
    public LinearLayout sdCardLayout;
    public String storagePath;
    public FirebaseRemoteConfig remoteConfig;
    /**
     * Only read in this class, never assigned here, so it may still be null when onBackPressed
     * checks it.
     */
    public InterstitialAd interstitialAd;

    /**
     * Opens the picker at the given directory for choosing files, sorted by name descending. The
     * directory is set both on the picker's static startDirectory and as the START_DIRECTORY
     * extra. The three face-down preference values are copied into extras, with defaults false and
     * -1, so the picker receives the settings this activity reads from prefs.
     */
    public void openFilePicker(String directory) {
        ExFilePickerActivity.startDirectory = directory;
        Intent pickerIntent = new Intent(StorageOptionsActivity.this, ExFilePickerActivity.class);
        pickerIntent.putExtra("IS_SORT_BUTTON_DISABLED", false);
        pickerIntent.putExtra("IS_QUIT_BUTTON_ENABLED", true);
        pickerIntent.putExtra("CHOICE_TYPE", ExFilePicker.ChoiceType.FILES);
        pickerIntent.putExtra("SORTING_TYPE", ExFilePicker.SortingType.NAME_DESC);
        pickerIntent.putExtra("START_DIRECTORY", directory);
        pickerIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        pickerIntent.putExtra("pref_is_face_down_enable", prefs.getBoolean(R.string.pref_is_face_down_enable, false));
        pickerIntent.putExtra("pref_face_down_type", prefs.getInt(R.string.pref_face_down_type, -1));
        pickerIntent.putExtra("pref_face_down_string", prefs.getString(R.string.pref_face_down_string));
        pickerIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        // 102 is the request code onActivityResult checks, so both values must change together.
        startActivityForResult(pickerIntent, 102);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not inspected, so any return that carries a data intent goes on. A missing
        // RESULT extra leaves result null, and OtherActivity is still started with it.
        if (requestCode == 102 && data != null) {
            ExFilePickerResult result = null;
            if (data != null) {
                result = data.getParcelableExtra("RESULT");
            }
            startActivity(new Intent(this, OtherActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
                    .putExtra("result", result));
            // Finishing removes the chooser from the back stack, so backing out of OtherActivity
            // does not return here.
            finish();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_options);
        VaultUtils.setStatusBarColor(this, R.color.colorPrimaryDark);
        VaultUtils.setupToolbar(this, getString(R.string.txt_select_storage));

        remoteConfig = VaultUtils.initRemoteConfig();
        fbNativeCard = findViewById(R.id.card_square_fb_native);
        admobNativeCard = findViewById(R.id.card_square_admob_native);
        admobBanner = findViewById(R.id.banner_square_admob);
        fbBanner = findViewById(R.id.banner_square_fb);
        nativeAdContainer = findViewById(R.id.native_ad_container);
        commonFrame = findViewById(R.id.framcommon);
        // The ad containers are looked up before this fetch is registered. Because the listener is
        // bound to this activity, the Tasks API drops it once the activity stops.
        remoteConfig.fetchAndActivate().addOnCompleteListener(this, new StorageConfigListener(this));

        LinearLayout fileExplorer = findViewById(R.id.relative_file_explorer);

        sdCardLayout = findViewById(R.id.linear_sd_card);
        LinearLayout sdLayout = findViewById(R.id.linear_sd_card_inner);
        internalStorageLayout = findViewById(R.id.linear_internal_storage);
        internalProgress = findViewById(R.id.internal_progressbar);
        externalProgress = findViewById(R.id.external_progressBar);
        storageOptionView = findViewById(R.id.storage_option_view);
        totalInternalText = findViewById(R.id.total_internal);
        availableInternalText = findViewById(R.id.available_internal);
        totalExternalText = findViewById(R.id.total_extrnal);
        availableExternalText = findViewById(R.id.available_extrnal);

        // A null secondary path means there is no SD card row to show. The row and its divider
        // view are both hidden, so only the internal row can be tapped.
        if (VaultUtils.getSecondaryStoragePath() == null) {
            sdCardLayout.setVisibility(View.GONE);
            storageOptionView.setVisibility(View.GONE);
        } else {

            sdCardLayout.setVisibility(View.VISIBLE);
            storageOptionView.setVisibility(View.VISIBLE);
            try {
                StatFs sdCardStat = new StatFs(VaultUtils.getSecondaryStoragePath());
                // The block count and block size are widened to long before multiplying, because
                // an int product overflows once storage passes about 2 GiB.
                long total = ((long) sdCardStat.getBlockCount() * (long) sdCardStat.getBlockSize());
                long available = (long) sdCardStat.getAvailableBlocks() * (long) sdCardStat.getBlockSize();
                // Used share as a whole percent. For example, total 64,000,000,000 and available
                // 16,000,000,000 give 48,000,000,000*100/64,000,000,000 = 75. A zero total throws
                // ArithmeticException, which the catch swallows, so the texts and bar are not set.
                long percentage = ((total - available) * 100) / total;
                totalExternalText.setText("Total : " + VaultUtils.formatFileSize(total));
                availableExternalText.setText("Available : " + VaultUtils.formatFileSize(available));
                externalProgress.setProgress((int) percentage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        StatFs stat;
        // The internal row reports the primary shared storage directory.
        File path = Environment.getExternalStorageDirectory();
        try {
            stat = new StatFs(path.getPath());
            long total = ((long) stat.getBlockCount() * (long) stat.getBlockSize());
            long available = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
            long percentage = ((total - available) * 100) / total;
            totalInternalText.setText("Total : " + VaultUtils.formatFileSize(total));
            availableInternalText.setText("Available : " + VaultUtils.formatFileSize(available));
            internalProgress.setProgress((int) percentage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each click handler receives this activity, so it can reach the public fields and
        // openFilePicker.
        internalStorageLayout.setOnClickListener(new StorageInternalClick(this));
        sdCardLayout.setOnClickListener(new StorageExternalClick(this));

    }

    @Override
    public void onBackPressed() {
        // super runs first, so the activity is already finishing when the interstitial is
        // requested.
        super.onBackPressed();
        // Any network other than "fb" falls back to AdMob
        if (PreferenceStore.getAdNetwork(this).equals("admob") || !PreferenceStore.getAdNetwork(this).equals("fb")) {
            VaultUtils.showAdmobInterstitial(this);
        } else {
            // The Facebook interstitial is shown only when one has been assigned and has finished
            // loading. Otherwise back closes the screen with no ad.
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                VaultUtils.showFacebookInterstitial(interstitialAd);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The toolbar home arrow goes through onBackPressed, so it gets the same interstitial
        // logic; super is still called afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
