package settings;

import android.content.DialogInterface;
import android.content.Intent;

import com.fenlato.calculatorvault.R;
import com.fenlato.calculatorvault.settings.UninstallProtectionActivity;

/**
 * Asks the user to grant device admin for uninstall protection.
 */
public class UninstallProtectionClickListener implements android.content.DialogInterface.OnClickListener {
    public final UninstallProtectionActivity activity;

    public UninstallProtectionClickListener(UninstallProtectionActivity uninstallProtectionActivity) {
        this.activity = uninstallProtectionActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        Intent intent = new Intent("android.app.action.ADD_DEVICE_ADMIN");
        intent.putExtra("android.app.extra.DEVICE_ADMIN", this.activity.adminComponent);
        // Explanation text shown on the system confirmation screen.
        intent.putExtra("android.app.extra.ADD_EXPLANATION", activity.getString(R.string.info));
        intent.addFlags(262144);
        // Request code 1; the activity handles the result.
        this.activity.startActivityForResult(intent, 1);
    }
}
