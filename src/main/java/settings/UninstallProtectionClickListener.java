/*
 * Dialog button handler that opens the system screen asking the user to make the activity's
 * adminComponent a device administrator, showing the app's info string as the explanation.
 */
package settings;

import android.app.admin.DevicePolicyManager;
import android.content.DialogInterface;
import android.content.Intent;

import com.fenlato.calculatorvault.R;
import com.fenlato.calculatorvault.settings.UninstallProtectionActivity;

public class UninstallProtectionClickListener implements android.content.DialogInterface.OnClickListener {
    public final UninstallProtectionActivity activity;

    public UninstallProtectionClickListener(UninstallProtectionActivity uninstallProtectionActivity) {
        this.activity = uninstallProtectionActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, this.activity.adminComponent);
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, activity.getString(R.string.info));
        // FLAG_ACTIVITY_NO_USER_ACTION stops onUserLeaveHint from being called on the activity
        // being left.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        // Request code 1; no result is read, onResume syncs the switch with the admin state.
        this.activity.startActivityForResult(intent, 1);
    }
}
