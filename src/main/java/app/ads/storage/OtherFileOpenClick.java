/*
 * Tap handler for a list row: in selection mode it toggles the row's item, otherwise it copies the
 * hidden file from the vault's .others directory into its .temp directory under the same title and
 * asks another app to view the copy. The copy is shared through a FileProvider URI with read
 * permission granted, and the viewer is started for result with request code 101 from the
 * adapter's context, which must be an OtherActivity.
 */
package app.ads.storage;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import ads.VaultUtils;

import androidx.core.content.FileProvider;

import com.fenlato.calculatorvault.R;
import com.fenlato.calculatorvault.data.HideOthers;
import com.fenlato.calculatorvault.otherVault.OtherActivity;

import java.io.File;
import java.io.IOException;

public class OtherFileOpenClick implements View.OnClickListener {
    public final OtherFilesAdapter adapter;
    public final OtherFilesAdapter.FileViewHolder holder;
    public final int position;


    public OtherFileOpenClick(OtherFilesAdapter adapter, OtherFilesAdapter.FileViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.selectionMode) {
            OtherFilesAdapter.toggleSelection(adapter, holder, position);
        } else {
            // With no item list, a tap outside selection mode does nothing.
            if (adapter.items != null) {
                HideOthers others = adapter.items.get(position);

                // Source and copy differ only in directory, so an item titled "a.pdf" is read from
                // .others/a.pdf and written to .temp/a.pdf, replacing any earlier copy there.
                File hiddenFile = new File(VaultUtils.getVaultDirectory("/.HiderCalcVault/.others") + File.separator + others.getTitle());

                Log.i("TAG", "onClick: FromOther" + hiddenFile.getAbsolutePath());
                File toTempFile = new File(VaultUtils.getVaultDirectory("/.HiderCalcVault/.temp") + File.separator + others.getTitle());
                Log.i("TAG", "onClick: toTempFile" + toTempFile.getAbsolutePath());
                try {
                    // If the copy throws, the stack trace is printed, "Error" is shown and no viewer
                    // is launched.
                    copyFile(hiddenFile, toTempFile);
                    String mime = VaultUtils.getMimeType(toTempFile.getAbsolutePath());


                    Intent viewIntent = new Intent(Intent.ACTION_VIEW);

                    viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The authority is the package name plus ".provider.fileprovider" and must
                    // match a FileProvider declared for the app, or getUriForFile cannot build the
                    // URI.
                    viewIntent.setDataAndType(FileProvider.getUriForFile(adapter.context, adapter.context.getApplicationContext().getPackageName() + ".provider.fileprovider", toTempFile), mime);

                    ((OtherActivity) adapter.context).startActivityForResult(viewIntent, 101);


                } catch (ActivityNotFoundException e) {
                    // Shown when no installed app accepts a view intent for this file.
                    Toast.makeText(adapter.context, R.string.not_handle_file, Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(adapter.context, "Error", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    /**
     * Delegates to the adapter's shared stream copy.
     */
    private static void copyFile(File src, File dst) throws IOException {
        OtherFilesAdapter.copyFile(src, dst);
    }
}
