/*
 * Dialog button handler that dismisses the dialog, then unchecks the switch captured at
 * construction, whatever button index it receives.
 */
package settings;

import android.content.DialogInterface;

import androidx.appcompat.widget.SwitchCompat;

import com.fenlato.calculatorvault.settings.UninstallProtectionActivity;

public class SwitchOffClickListener implements android.content.DialogInterface.OnClickListener {
    public final SwitchCompat switchView;

    public SwitchOffClickListener(UninstallProtectionActivity uninstallProtectionActivity, SwitchCompat switchCompat) {
        this.switchView = switchCompat;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        // setChecked fires the switch's OnCheckedChangeListener if the state changes.
        switchView.setChecked(false);
    }
}
