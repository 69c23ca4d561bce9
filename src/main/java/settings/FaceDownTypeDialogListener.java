/*
 * Dialog click handler that, when an app is picked from the list, stores face-down type 1 and that
 * app's package name in preferences.
 */
package settings;

import android.content.DialogInterface;
import android.content.pm.PackageInfo;

import com.fenlato.calculatorvault.R;
import com.fenlato.calculatorvault.settings.MobileFaceDownActivity;

import java.util.ArrayList;

public class FaceDownTypeDialogListener implements android.content.DialogInterface.OnClickListener {
    public final MobileFaceDownActivity activity;
    public final ArrayList<PackageInfo> packageList;

    public FaceDownTypeDialogListener(MobileFaceDownActivity mobileFaceDownActivity, ArrayList<PackageInfo> packages) {
        this.activity = mobileFaceDownActivity;
        this.packageList = packages;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Negative which values are dialog button constants, not list rows, so only an item pick
        // indexes packageList and writes anything.
        if (which >= 0) {
            this.activity.preferences.put(R.string.pref_face_down_type, 1).commit();
            this.activity.preferences.put(R.string.pref_face_down_string, this.packageList.get(which).packageName).apply();

        }
    }
}
