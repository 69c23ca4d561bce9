/*
 * Click handler that records the primary external storage directory as the activity's storage path
 * and opens the file picker there.
 */
package app.ads.storage;

import android.os.Environment;
import android.view.View;

import com.fenlato.calculatorvault.otherVault.StorageOptionsActivity;

public class StorageInternalClick implements View.OnClickListener {
    public final StorageOptionsActivity activity;


    public StorageInternalClick(StorageOptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Stored on the activity first, so storagePath already holds it when openFilePicker runs.
        activity.storagePath = Environment.getExternalStorageDirectory()
                .getAbsolutePath();

        activity.openFilePicker(activity.storagePath);

    }

}
