/*
 * On click, marks the receiver's current package as locked in the database, restarts the secure
 * application service, then removes the overlay dialog.
 */
package overlay;

import android.view.View;

import com.fenlato.calculatorvault.data.ApplicationListInfo;
import com.fenlato.calculatorvault.receiver.ManagePackageReceiver;
import com.fenlato.calculatorvault.receiver.SecureApplicationService;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;

public class LockAppClickListener implements View.OnClickListener {
    public final ManagePackageReceiver receiver;

    public LockAppClickListener(ManagePackageReceiver managePackageReceiver) {
        this.receiver = managePackageReceiver;
    }

    @Override
    public void onClick(View view) {
        try {
            final UpdateBuilder<ApplicationListInfo, Integer> updateBuilder = this.receiver.getDatabaseHelper().getLockApplicationListInfosDao().updateBuilder();
            // Updates every row whose package_name equals appPackageName, setting islocked to
            // true; zero matching rows is not an error.
            updateBuilder.where().eq("package_name", this.receiver.appPackageName);
            updateBuilder.updateColumnValue("islocked", Boolean.TRUE);
            updateBuilder.update();
            // Reached only after a successful update, since an SQLException jumps straight to the
            // catch.
            SecureApplicationService.restartService(this.receiver.context);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The overlay is removed even when the update failed, because the SQLException is caught
        // above.
        if (this.receiver.dialogView.getWindowToken() != null) {
            try {
                this.receiver.windowManager.removeView(this.receiver.dialogView);
            } catch (IllegalArgumentException e) {
            }
        }
    }
}
