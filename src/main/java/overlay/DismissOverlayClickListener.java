/*
 * On click, removes the receiver's dialogView overlay from its windowManager if it is still shown.
 */
package overlay;

import android.view.View;

import com.fenlato.calculatorvault.receiver.ManagePackageReceiver;

public class DismissOverlayClickListener implements View.OnClickListener {
    public final ManagePackageReceiver receiver;

    public DismissOverlayClickListener(ManagePackageReceiver managePackageReceiver) {
        this.receiver = managePackageReceiver;
    }

    @Override
    public void onClick(View view) {
        // A non-null window token means the view is attached; removeView throws
        // IllegalArgumentException for a detached view, which is caught if it detaches in between.
        if (this.receiver.dialogView.getWindowToken() != null) {
            try {
                this.receiver.windowManager.removeView(this.receiver.dialogView);
            } catch (IllegalArgumentException e) {
            }
        }
    }
}
