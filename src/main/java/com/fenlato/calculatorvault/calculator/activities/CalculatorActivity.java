/*
 * Runs a working calculator that doubles as an unlock screen: whenever the formula or result text
 * equals the password from the launching intent, it either returns a match result to its caller or
 * opens MainActivity, sometimes after an interstitial ad. Button clicks go through onClick to the
 * static CalculatorController engine, and this class reads and writes that engine's display,
 * accumulator, operand and input-type fields directly. When the intruder-selfie preference is on,
 * onResume opens the front camera with an off-screen preview so that a wrong equals press can take
 * a picture; saveIntruderSelfie writes the picture to disk and records it in the database. onPause
 * and onDestroy release the camera, and onResume also asks for a recovery setup when no answer is
 * stored.
 */
package com.fenlato.calculatorvault.calculator.activities;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import ads.PreferenceStore;
import ads.VaultUtils;
import app.calculator.CalculatorController;
import app.calculator.CalculatorPreferences;
import app.calculator.CalculatorView;
import app.calculator.ads.CalculatorInterstitialCallbacks;
import app.calculator.ads.CalculatorInterstitialLoader;

import com.facebook.ads.InterstitialAd;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.fenlato.calculatorvault.MainActivity;
import com.fenlato.calculatorvault.R;
import com.fenlato.calculatorvault.RecoverPasswordActivity;
import com.fenlato.calculatorvault.RecoverySecurityLockActivity;
import com.fenlato.calculatorvault.data.IntruderSelfie;
import com.fenlato.calculatorvault.receiver.BackupFilesIntentService;
import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import me.grantland.widget.AutofitHelper;

public class CalculatorActivity extends AppCompatActivity implements CalculatorView, View.OnClickListener, View.OnLongClickListener, TextWatcher {
    /**
     * Static, so the controller created in the latest onCreate is shared across instances;
     * onLongClick casts its view back to CalculatorActivity to reach the two text views.
     */
    public static CalculatorController engine;
    public ImageView forgotPasswordImage;
    /**
     * Taken from the PASSWORD extra; if that extra is absent this is null, and every
     * equals(password) comparison returns false, so nothing ever unlocks.
     */
    public String password;
    public com.google.android.gms.ads.interstitial.InterstitialAd admobInterstitial;
    public InterstitialAd facebookInterstitial;
    public Button plusButton;
    public Button minusButton;
    public Button multiplyButton;
    public Button divideButton;
    public Button moduloButton;
    public Button powerButton;
    public Button rootButton;
    public Button clearButton;
    public Button equalsButton;
    public Button decimalButton;
    public Button zeroButton;
    public Button oneButton;
    public Button twoButton;
    public Button threeButton;
    public Button fourButton;
    public Button fiveButton;
    public Button sixButton;
    public Button sevenButton;
    public Button eightButton;
    public Button nineButton;
    public TextView resultView;
    public TextView formulaView;
    /**
     * Non-null only between a successful open in onResume and the release in onPause or onDestroy;
     * takeIntruderSelfie does nothing while it is null.
     */
    public Camera camera = null;
    /**
     * Raised on each equals press that doesn't match, counting 0, 1, 2 and going back to 0 on the
     * third.
     */
    public int wrongAttempts = 0;
    /**
     * From the FIRST_VERIFY extra; when true the forgot-password icon is hidden and
     * afterTextChanged never navigates.
     */
    public boolean firstVerify;
    /**
     * passwordMatched comes from the incoming Password_match extra and, when true, stops
     * afterTextChanged from navigating; resetAppLockPassword is forwarded unchanged in every
     * result and start intent.
     */
    public boolean passwordMatched, resetAppLockPassword;
    public Camera.Parameters params;
    public FirebaseRemoteConfig remoteConfig;
    public PreferenceStore prefs;

    //we need PictureCallback object to capture picture
    public Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {

        // Pictures taken on the calculator are credited to this app's own package name and label.
        public void onPictureTaken(byte[] data, Camera camera) {
            saveIntruderSelfie(CalculatorActivity.this, data, getPackageName(), getResources().getString(R.string.app_name));
        }
    };

    /**
     * Writes an intruder picture to the intruder folder and stores its row under the app it was
     * taken over: the calculator itself, or a locked app's lock screen.
     */
    public static void saveIntruderSelfie(Context context, byte[] data, String appPackageName, String appName) {
        File pictureFileDir;
        File pictureFile;
        try {
            // The timestamp pattern includes milliseconds, so two pictures taken in the same
            // second still get distinct file names.
            pictureFileDir = VaultUtils.getVaultDirectory("/.HiderCalcVault/.intruderSelfie");
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS");
            Date currentTime = new Date();
            String dateString = formatter.format(currentTime);
            String photoFile = dateString + ".jpg";
            String filePath = pictureFileDir.getPath() + File.separator + photoFile;
            pictureFile = new File(filePath);
            try (FileOutputStream fos = new FileOutputStream(pictureFile)) {
                fos.write(data);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            // Records MIME type, absolute path, file size in bytes and the capture time in epoch
            // milliseconds.
            IntruderSelfie selfie = new IntruderSelfie(appPackageName, appName, "image/jpeg", pictureFile.getAbsolutePath() // File Path
                    , pictureFile.length(), System.currentTimeMillis());
            Dao<IntruderSelfie, Integer> mediaFileDao = VaultUtils.getDatabaseHelper(context).getIntruderSelfieDao();

            // Keeps a rolling set: with 20 rows the check 20 <= 20 still inserts, giving 21; at 21
            // the row with the lowest id and its file are removed before the insert, so the table
            // stays at 21.
            if (mediaFileDao.countOf() <= 20) {
                mediaFileDao.create(selfie);
            } else {
                try {
                    // The oldest row is queried twice, once for its file path and once to delete
                    // it; both queries sort by id ascending and take the first row.
                    new File(mediaFileDao.queryBuilder().orderBy("id", true).query().get(0).getFilePath()).delete();
                    mediaFileDao.delete(mediaFileDao.queryBuilder().orderBy("id", true).query().get(0));
                    mediaFileDao.create(selfie);

                } catch (SQLException e) {
                    e.printStackTrace();
                    // If the swap fails, the new picture file is removed so it does not stay on
                    // disk without a row.
                    pictureFile.delete();
                }
            }

            // Runs after either branch, including after a caught SQLException in the trimming
            // branch.
            BackupFilesIntentService.startBackup(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The front camera's id, or -1 where the device has none. */
    public static int frontCameraId() {
        // Returns the first front-facing camera in index order; onResume passes the result
        // straight to Camera.open, and its generic catch handles the failure when the value is -1.
        int cameraId = -1;
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                break;
            }
        }
        return cameraId;
    }

    /**
     * Called on every onResume, so the dialog comes back each time the screen is shown until a
     * security answer preference is stored; when one exists nothing happens.
     */
    public final void showSecurityQuestionPrompt() {
        String securityQuestion = prefs.getString(R.string.preference_security_answer);

        if (TextUtils.isEmpty(securityQuestion)) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(CalculatorActivity.this);
            dialog.setTitle(R.string.app_name);
            dialog.setMessage(R.string.forgot_password_not_set_email_msg);
            dialog.setCancelable(false);
            // OK opens RecoverySecurityLockActivity with FromSettings false; the dialog can't be
            // cancelled, so this button or back are the only ways out.
            dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent i = new Intent(CalculatorActivity.this, RecoverySecurityLockActivity.class);
                    i.putExtra("FromSettings", false);
                    startActivity(i);
                    dialog.dismiss();
                }
            });

            // Consumes every key by returning true; back is mapped to onBackPressed, which also
            // calls finishAffinity and closes the task rather than just the dialog.
            DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    Log.i("TAG", "onKey: is called==> " + keyCode + "KeyEvent.KEYCODE_BACK==> " + KeyEvent.KEYCODE_BACK);
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        onBackPressed();
                    }
                    return true;
                }
            };

            dialog.setOnKeyListener(keyListener);
            dialog.create();
            // Skips showing when the activity is already finishing, because a dialog can't be
            // attached to a window that is being torn down.
            if (!isFinishing()) {
                dialog.show();
            }
        }
    }

    /**
     * Copies the trimmed result text when resultFlag is true and the formula otherwise; empty text
     * returns false with no toast.
     */
    public final boolean copyToClipboard(boolean resultFlag) {
        final String formula = formulaView.getText().toString().trim();
        String result = resultView.getText().toString().trim();

        String toCopy = formula;

        if (resultFlag) {
            toCopy = result;
        }
        if (toCopy.isEmpty()) {
            return false;
        }

        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(getResources().getString(R.string.app_name), toCopy);

        // The toast and the true return happen whether or not a clipboard service was found.
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
        }
        Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.copied_to_clipboard), Toast.LENGTH_SHORT).show();
        return true;
    }

    public void loadInterstitialAd(final Activity activity) {
        Bundle extras = new Bundle();
        // Sets rdp to 1 in the extras bundle passed to the AdMob adapter, the flag AdMob reads as
        // restricted data processing.
        extras.putInt("rdp", 1);
        AdRequest request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

        String adUnitId = activity.getResources().getString(R.string.interstial_home_admob);
        // Loads asynchronously; the activity argument supplies only the ad unit resource and load
        // context, while the callbacks are bound to this CalculatorActivity.
        com.google.android.gms.ads.interstitial.InterstitialAd.load(activity, adUnitId, request,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                        // afterTextChanged shows this ad on unlock when it is set; a failed load
                        // leaves it null, so unlocking goes straight to openMainActivity.
                        admobInterstitial = interstitialAd;
                        interstitialAd.setFullScreenContentCallback(new CalculatorInterstitialCallbacks(CalculatorActivity.this));
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        admobInterstitial = null;
                    }
                });
    }

    public void numpadClick(View view) {
        int id = view.getId();

        // A digit typed after equals marks the pending operator as equals, so the controller
        // treats it as the start of a new calculation.
        if (engine.lastInputType.equals("equals")) {
            engine.pendingOperator = "equals";
        }

        engine.lastInputType = "digit";
        // Right after an operator the display is reset to 0, so the next digit begins a fresh
        // operand instead of extending the previous number.
        if (engine.operatorActive) {
            engine.display = "0";
        }

        engine.operatorActive = false;

        if (id == R.id.btn_decimal) {
            String display = engine.display;

            // Adds at most one decimal point: 12 becomes 12., while 1.5 stays as it is.
            if (!display.contains(".")) {
                display = display + ".";
            }

            engine.showInput(display);
        } else if (id == R.id.btn_0) {
            engine.appendDigit(0);
        } else if (id == R.id.btn_1) {
            engine.appendDigit(1);
        } else if (id == R.id.btn_2) {
            engine.appendDigit(2);
        } else if (id == R.id.btn_3) {
            engine.appendDigit(3);
        } else if (id == R.id.btn_4) {
            engine.appendDigit(4);
        } else if (id == R.id.btn_5) {
            engine.appendDigit(5);
        } else if (id == R.id.btn_6) {
            engine.appendDigit(6);
        } else if (id == R.id.btn_7) {
            engine.appendDigit(7);
        } else if (id == R.id.btn_8) {
            engine.appendDigit(8);
        } else if (id == R.id.btn_9) {
            engine.appendDigit(9);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // The checks are separate ifs, not else-ifs, but the view ids differ, so only one branch
        // runs per click.
        if (id == R.id.btn_plus) {
            engine.onOperatorPressed("plus");
        }

        if (id == R.id.btn_minus) {
            engine.onOperatorPressed("minus");
        }

        if (id == R.id.btn_divide) {
            engine.onOperatorPressed("divide");
        }

        if (id == R.id.btn_multiply) {
            engine.onOperatorPressed("multiply");
        }

        if (id == R.id.btn_modulo) {
            engine.onOperatorPressed("modulo");
        }

        if (id == R.id.btn_power) {
            engine.onOperatorPressed("power");
        }

        if (id == R.id.btn_root) {
            engine.onOperatorPressed("root");
        }

        if (id == R.id.btn_clear) {
            // drop the last character; a lone digit (or sign and digit) becomes empty
            String display = engine.display;
            int length = display.length();
            // Worked cases: -5 has length 2 and a minus sign, so the threshold is 2 and the result
            // is empty; 1.5 becomes 1., then the trailing dot is stripped, giving 1; 12. becomes
            // 12. The accumulator is then parsed from the same text.
            String text = engine.normalizeInput((length > (display.contains("-") ? 2 : 1) ? display.substring(0, length - 1) : "")
                    .replaceAll("\\.$", ""));
            engine.showInput(text);
            engine.accumulator = CalculatorController.parseNumber(text);
        }

        if (id == R.id.btn_equals) {
            // The equals-after-equals check comes before the digit branch sets lastInputType to
            // equals, so one press after digits evaluates once, and later presses repeat the
            // evaluation.
            if (engine.lastInputType.equals("equals")) {
                engine.evaluate();
            }
            if (engine.lastInputType.equals("digit")) {
                engine.operand = engine.readDisplayValue();
                engine.evaluate();
                engine.lastInputType = "equals";
            }

            // Compared after evaluation, so the text checked is whatever the controller wrote to
            // the views for this press.
            String formulaValue = formulaView.getText().toString().trim();
            String resultValue = resultView.getText().toString().trim();
            // On a match the caller gets RESULT_OK with Password_match true and IS_RESET false,
            // and the activity finishes with the middle-out animation.
            if (formulaValue.equals(password) || resultValue.equals(password)) {
                //change the activity to App page
                Intent resultIntent = new Intent();
                resultIntent.putExtra("Password_match", true);
                resultIntent.putExtra("IS_RESET", false);
                resultIntent.putExtra("reset_applock_password", resetAppLockPassword);
                setResult(RESULT_OK, resultIntent);

                finish();
                overridePendingTransition(R.anim.from_middle, R.anim.to_middle);
            }

            // for calculation the app lock password correct or not
            String formulaText = formulaView.getText().toString().trim();
            String resultText = resultView.getText().toString().trim();
            if (formulaText.equals(password) || resultText.equals(password)) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("Password_match", true);
                resultIntent.putExtra("IS_RESET", false);
                resultIntent.putExtra("reset_applock_password", resetAppLockPassword);
                setResult(RESULT_OK, resultIntent);

                finish();
                overridePendingTransition(R.anim.from_middle, R.anim.to_middle);
            } else {
                // On a mismatch a hidden front-camera picture is taken only if the intruder-selfie
                // preference is on and onResume managed to open the camera.
                if (prefs.getBoolean(R.string.pref_key_intruder_selfie, false)) {
                    takeIntruderSelfie();
                }
                wrongAttempts = wrongAttempts + 1;
                if (wrongAttempts >= 3) {
                    wrongAttempts = 0;
                }
            }

            //check password for result field
            if (resultText.equals(password) && formulaView.length() > 0) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("Password_match", true);
                resultIntent.putExtra("IS_RESET", false);
                resultIntent.putExtra("reset_applock_password", resetAppLockPassword);
                setResult(RESULT_OK, resultIntent);

                finish();
                overridePendingTransition(R.anim.from_middle, R.anim.to_middle);
            }
        }

        // Digit and decimal buttons share this listener and are forwarded to numpadClick.
        if (id == R.id.btn_decimal || id == R.id.btn_0 || id == R.id.btn_1 || id == R.id.btn_2 || id == R.id.btn_3 || id == R.id.btn_4 || id == R.id.btn_5 || id == R.id.btn_6 || id == R.id.btn_7 || id == R.id.btn_8 || id == R.id.btn_9) {
            numpadClick(v);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculator);
        // Status bar colouring needs Lollipop or later; on older versions the system colour stays.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }

        remoteConfig = VaultUtils.initRemoteConfig();
        // The listener is tied to this activity, so Firebase drops it when the activity stops
        // before the fetch completes.
        remoteConfig.fetchAndActivate().addOnCompleteListener(this, new CalculatorInterstitialLoader(this));

        passwordMatched = getIntent().getBooleanExtra("Password_match", false);
        resetAppLockPassword = getIntent().getBooleanExtra("reset_applock_password", false);

        // Must be set here because onResume, which always follows onCreate, reads it in
        // showSecurityQuestionPrompt.
        prefs = new PreferenceStore(this);

        forgotPasswordImage = (ImageView) findViewById(R.id.img_forgot_password);
        resultView = (TextView) findViewById(R.id.result);
        formulaView = (TextView) findViewById(R.id.formula);

        plusButton = (Button) findViewById(R.id.btn_plus);
        minusButton = (Button) findViewById(R.id.btn_minus);
        multiplyButton = (Button) findViewById(R.id.btn_multiply);
        divideButton = (Button) findViewById(R.id.btn_divide);
        moduloButton = (Button) findViewById(R.id.btn_modulo);
        powerButton = (Button) findViewById(R.id.btn_power);
        rootButton = (Button) findViewById(R.id.btn_root);
        clearButton = (Button) findViewById(R.id.btn_clear);
        equalsButton = (Button) findViewById(R.id.btn_equals);
        decimalButton = (Button) findViewById(R.id.btn_decimal);

        zeroButton = (Button) findViewById(R.id.btn_0);
        oneButton = (Button) findViewById(R.id.btn_1);
        twoButton = (Button) findViewById(R.id.btn_2);
        threeButton = (Button) findViewById(R.id.btn_3);
        fourButton = (Button) findViewById(R.id.btn_4);
        fiveButton = (Button) findViewById(R.id.btn_5);
        sixButton = (Button) findViewById(R.id.btn_6);
        sevenButton = (Button) findViewById(R.id.btn_7);
        eightButton = (Button) findViewById(R.id.btn_8);
        nineButton = (Button) findViewById(R.id.btn_9);

        plusButton.setOnClickListener(this);
        minusButton.setOnClickListener(this);
        multiplyButton.setOnClickListener(this);
        divideButton.setOnClickListener(this);
        moduloButton.setOnClickListener(this);
        powerButton.setOnClickListener(this);
        rootButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        equalsButton.setOnClickListener(this);
        decimalButton.setOnClickListener(this);
        zeroButton.setOnClickListener(this);
        oneButton.setOnClickListener(this);
        twoButton.setOnClickListener(this);
        threeButton.setOnClickListener(this);
        fourButton.setOnClickListener(this);
        fiveButton.setOnClickListener(this);
        sixButton.setOnClickListener(this);
        sevenButton.setOnClickListener(this);
        eightButton.setOnClickListener(this);
        nineButton.setOnClickListener(this);

        // Watching both views means every text change from the controller runs the password check
        // in afterTextChanged.
        formulaView.addTextChangedListener(this);
        resultView.addTextChangedListener(this);

        clearButton.setOnLongClickListener(this);
        formulaView.setOnLongClickListener(this);
        resultView.setOnLongClickListener(this);

        // password is assigned only after the watchers and the controller exist, so any text
        // written while the controller is being built is compared against null and never matches.
        engine = new CalculatorController(this);
        AutofitHelper.create(resultView);
        AutofitHelper.create(formulaView);
        password = getIntent().getStringExtra("PASSWORD");
        firstVerify = getIntent().getBooleanExtra("FIRST_VERIFY", false);

        // Stores the first-verify state through PreferenceStore as well, so it holds outside this
        // activity's intent too.
        if (firstVerify) {
            forgotPasswordImage.setVisibility(View.GONE);
            PreferenceStore.setFirstVerify(this, true);
        } else {
            forgotPasswordImage.setVisibility(View.VISIBLE);
            PreferenceStore.setFirstVerify(this, false);
        }

        forgotPasswordImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // because if first verify then no need to redirect to forgot password activity.
                if (!firstVerify) {
                    Intent recoverIntent = new Intent(CalculatorActivity.this, RecoverPasswordActivity.class);
                    recoverIntent.putExtra("Password_match", false);
                    recoverIntent.putExtra("IS_RESET", true);
                    recoverIntent.putExtra("reset_applock_password", resetAppLockPassword);
                    startActivity(recoverIntent);
                    overridePendingTransition(R.anim.from_middle, R.anim.to_middle);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Same release as onPause, for the case where the activity is destroyed while still
        // holding the camera.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onDestroy();
        // Written after super.onDestroy, through the calculator's own preference file and not
        // PreferenceStore.
        new CalculatorPreferences(getApplicationContext()).prefs.edit().putBoolean("is_first_run", false).apply();
    }

    @Override
    public boolean onLongClick(View v) {
        int id = v.getId();

        // Long-press on the formula or result copies that text; the return value of
        // copyToClipboard is ignored.
        if (id == R.id.formula) {
            copyToClipboard(false);
        }

        if (id == R.id.result) {
            copyToClipboard(true);
        }

        // Long-press on clear resets the controller, then blanks both views and the display string
        // so nothing is left on screen.
        if (id == R.id.btn_clear) {
            engine.reset();
            ((CalculatorActivity) engine.view).resultView.setText("");
            engine.display = "";
            ((CalculatorActivity) engine.view).formulaView.setText("");
        }
        // Returns false, so the long click is reported as not consumed.
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String formula = formulaView.getText().toString().trim();
        String result = resultView.getText().toString().trim();

        if ((formula.equals(password) || result.equals(password))) {

            // Navigation happens only for a caller that has not already matched and is not in
            // first-verify mode.
            if (!passwordMatched && !firstVerify) {
                if (VaultUtils.isNetworkAvailable(this)) {
                    // Any network value other than fb takes the AdMob path; when an ad is shown,
                    // this method starts nothing else itself.
                    if (PreferenceStore.getAdNetwork(CalculatorActivity.this).equals("admob")) {
                        if (admobInterstitial == null) {
                            openMainActivity();
                        } else {
                            showAdmobInterstitial(this);
                        }
                    } else if (PreferenceStore.getAdNetwork(CalculatorActivity.this).equals("fb")) {
                        // A Facebook ad is shown only if it has been set and has finished loading;
                        // otherwise the app opens directly.
                        if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                            showFacebookInterstitial(facebookInterstitial);
                        } else {
                            openMainActivity();
                        }
                    } else {
                        if (admobInterstitial == null) {
                            openMainActivity();
                        } else {
                            showAdmobInterstitial(this);
                        }
                    }
                } else {
                    // When offline no ad is tried, and MainActivity is started with the same
                    // extras that openMainActivity uses.
                    Intent mainIntent = new Intent(this, MainActivity.class);
                    mainIntent.putExtra("FIRST_VERIFY", false);
                    mainIntent.putExtra("PASSWORD", prefs.getString(R.string.pin_code_lock));
                    mainIntent.putExtra("Password_match", true);
                    mainIntent.putExtra("IS_RESET", false);
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    mainIntent.putExtra("reset_applock_password", getIntent().getBooleanExtra("reset_applock_password", false));
                    startActivity(mainIntent);
                    finish();
                }
                // Applied in every branch, including after an ad is shown instead of an activity
                // switch.
                overridePendingTransition(R.anim.from_middle, R.anim.to_middle);
            }
        }

    }

    public void openMainActivity() {
        Intent mainIntent = new Intent(this, MainActivity.class);
        mainIntent.putExtra("FIRST_VERIFY", false);
        // Passes the stored pin_code_lock preference as PASSWORD, not the password this screen
        // received.
        mainIntent.putExtra("PASSWORD", prefs.getString(R.string.pin_code_lock));
        mainIntent.putExtra("Password_match", true);
        mainIntent.putExtra("IS_RESET", false);
        // FLAG_ACTIVITY_NO_USER_ACTION suppresses the user-leave-hint callback on this activity
        // during the switch.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        // Read from the intent again; it holds the same value as the resetAppLockPassword field,
        // which was read from the same extra.
        mainIntent.putExtra("reset_applock_password", getIntent().getBooleanExtra("reset_applock_password", false));
        startActivity(mainIntent);
        finish();
    }

    public void takeIntruderSelfie() {
        try {
            if (camera != null) {
                // The preview is restarted first because takePicture needs a running preview and
                // stops it after each shot; the JPEG arrives later in pictureCallback.
                camera.startPreview();
                camera.takePicture(null, null, pictureCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showFacebookInterstitial(InterstitialAd ad) {
        // Show the ad if it's ready
        if (ad.isAdLoaded()) {
            ad.show();
        }
    }

    public void showAdmobInterstitial(Activity activity) {
        // Does nothing while no AdMob ad has loaded.
        if (admobInterstitial != null) {
            admobInterstitial.show(activity);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Closes every activity below this one in the task with the same affinity, so back leaves
        // the app instead of revealing a screen under the calculator.
        finishAffinity();
    }

    @Override
    public void onPause() {
        // Frees the camera for other apps while away; onResume opens it again.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // The recovery check runs before the camera setup, on every resume.
        showSecurityQuestionPrompt();

        // The preference is read fresh on each resume, so turning it on or off takes effect the
        // next time this screen is shown.
        boolean isIntruderEnabled = new PreferenceStore(this).getBoolean(R.string.pref_key_intruder_selfie, false);

        if (isIntruderEnabled) {
            int cameraId;
            try {
                cameraId = frontCameraId();
                // Any camera still held is released before reopening, because a device camera can
                // be held by only one open handle at a time.
                if (camera != null) {
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                }
                camera = Camera.open(cameraId);

                int rotation = 0;
                android.hardware.Camera.CameraInfo camInfo =
                        new android.hardware.Camera.CameraInfo();
                android.hardware.Camera.getCameraInfo(cameraId, camInfo);
                int sensorOrientation = camInfo.orientation;

                // The off-screen texture gives the preview a target, so pictures can be taken
                // without any visible preview on the calculator.
                final SurfaceTexture surfaceTexture = new SurfaceTexture(0);

                WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                int displayRotation = windowManager.getDefaultDisplay().getRotation();

                // Converts the Surface rotation constant to degrees for the arithmetic below.
                switch (displayRotation) {
                    case Surface.ROTATION_0:
                        displayRotation = 0;
                        break;
                    case Surface.ROTATION_90:
                        displayRotation = 90;
                        break;
                    case Surface.ROTATION_180:
                        displayRotation = 180;
                        break;
                    case Surface.ROTATION_270:
                        displayRotation = 270;
                        break;
                }

                int result;
                // Front-camera mirror adjustment: with sensor 270 and display 0, rotation is 270
                // and the display orientation is (360 - 270) % 360 = 90; with display 90, rotation
                // is 0 and the result is 0.
                rotation = (sensorOrientation + displayRotation) % 360;
                result = (360 - rotation) % 360;

                camera.setDisplayOrientation(result);
                // JPEG rotation: sensor 270 and display 0 give (270 + 360 + 0) % 360 = 270; adding
                // 360 keeps the sum non-negative before the modulo.
                result = (sensorOrientation + 360 + displayRotation) % 360;
                params = camera.getParameters();
                params.setRotation(result);
                camera.setParameters(params);
                camera.setPreviewTexture(surfaceTexture);

                camera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // super.onResume is called only after the prompt and camera setup have run.
        super.onResume();
    }
}
