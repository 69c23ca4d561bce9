/*
 * Click handler that records the secondary storage path on the activity and opens the file picker
 * there; when no secondary storage path is found, the click does nothing.
 */
package app.ads.storage;

import android.view.View;

import ads.VaultUtils;

import com.fenlato.calculatorvault.otherVault.StorageOptionsActivity;

public class StorageExternalClick implements View.OnClickListener {
    public final StorageOptionsActivity activity;


    public StorageExternalClick(StorageOptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        if (VaultUtils.getSecondaryStoragePath() != null) {
            activity.storagePath = VaultUtils.getSecondaryStoragePath();

            activity.openFilePicker(activity.storagePath);
        }
    }
}
