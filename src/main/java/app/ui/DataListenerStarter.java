/*
 * Gates the splash screen on a version check read from the Firebase Realtime Database at
 * splashActivity.userRef. When the network is up, a listener maps the snapshot to User and
 * compares appVersion with the published minimum and current versions. Below the minimum it shows
 * a non-cancelable update-or-exit dialog. Below the current version it shows an update-or-continue
 * dialog. Otherwise, and also on missing data or a cancelled read, it moves on to fetchAdConfig.
 * Without network it hands off to onNetworkUnavailable.
 */
package app.ui;

import androidx.appcompat.app.AlertDialog;

import com.fenlato.calculatorvault.R;
import com.fenlato.calculatorvault.SplashActivity;
import com.fenlato.calculatorvault.data.User;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import ads.VaultUtils;

public class DataListenerStarter implements Runnable{

    public final SplashActivity splashActivity;

    public DataListenerStarter(SplashActivity splashActivity){
        this.splashActivity = splashActivity;
    }
    @Override
    public void run() {
        // The check happens only with a network connection. Otherwise the splash takes the offline
        // path below.
        if(VaultUtils.isNetworkAvailable(splashActivity)){
            // Reads the published build data and compares its minimum and current versions with this app's.
            ValueEventListener valueListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    User user = dataSnapshot.getValue(User.class);
                    // Without published build data the splash goes straight on.
                    if (user == null || user.getBuild_management() == null) {
                        splashActivity.fetchAdConfig();
                        return;
                    }
                    // Both versions are kept on the activity as well as compared here.
                    splashActivity.currentVersion = user.getBuild_management().getCurrent_version();
                    splashActivity.minVersion = user.getBuild_management().getMin_version();
                    // Example: with minVersion 6 and currentVersion 8, appVersion 5 gets this
                    // dialog, appVersion 7 gets the next one, and appVersion 8 or above goes on to
                    // fetchAdConfig.
                    if (splashActivity.appVersion < splashActivity.minVersion) {
                        new AlertDialog.Builder(splashActivity)
                                .setMessage(R.string.splash_update_required)
                                .setCancelable(false)
                                .setPositiveButton(R.string.splash_update, new ExitClickListener(splashActivity))
                                .setNegativeButton(R.string.splash_exit, new ExitAppDialogListener(splashActivity))
                                .show();
                    } else if (splashActivity.appVersion < splashActivity.currentVersion) {
                        // A newer version is published: the update is offered, and the app can still be used.
                        new AlertDialog.Builder(splashActivity)
                                .setMessage(R.string.splash_update_available)
                                .setCancelable(false)
                                .setPositiveButton(R.string.splash_update, new ExitClickListener(splashActivity))
                                .setNegativeButton(R.string.splash_continue, new ContinueClickListener(splashActivity))
                                .show();
                    } else {
                        splashActivity.fetchAdConfig();
                    }
                }

                // A cancelled or denied read does not block startup. It proceeds as if no build
                // data were published.
                @Override
                public void onCancelled(DatabaseError databaseError) {
                    splashActivity.fetchAdConfig();
                }
            };
            // addValueEventListener stays registered. onDataChange therefore runs now and again on
            // each later change to the data, which can repeat the dialogs or fetchAdConfig.
            splashActivity.userRef.addValueEventListener(valueListener);
        } else {
            splashActivity.onNetworkUnavailable();
        }
    }

}
