/*
 * Positive-button handler of a confirm dialog for hiding files picked with ExFilePicker. It fills
 * activity.hiddenFiles with one HideOthers record per picked name, each pairing the source file
 * with a same-named file in the vault's .others directory, then starts activity.HideFilesTask.
 * When no storage URI has been granted and the picked folder is on secondary storage, it shows a
 * write-access dialog instead, whose buttons are OpenFolderClick and CancelClick, and starts no
 * task here.
 */
package app.ads.storage;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ads.VaultUtils;

import com.fenlato.calculatorvault.R;
import com.fenlato.calculatorvault.data.HideOthers;
import com.fenlato.calculatorvault.otherVault.OtherActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import ru.bartwell.exfilepicker.data.ExFilePickerResult;

public class OtherHideConfirmClick implements DialogInterface.OnClickListener {
    public final OtherActivity activity;
    public final ExFilePickerResult selection;


    public OtherHideConfirmClick(OtherActivity activity, ExFilePickerResult selection) {
        this.activity = activity;
        this.selection = selection;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        StringBuilder separateFileNames = new StringBuilder();

        // Joins the picked names with ", " between them, so names a and b give "a, b"; the check
        // leaves out a separator after the last name.
        for (int i = 0; i < selection.getCount(); i++) {
            String name = selection.getNames().get(i);
            separateFileNames.append(name);
            if (i < this.selection.getCount() - 1) {
                separateFileNames.append(", ");
            }
        }


        ArrayList<File> files = new ArrayList<>();
        for (int f = 0; f < selection.getNames().size(); f++) {
            files.add(new File(this.selection.getPath() + "/" + this.selection.getNames().get(f)));
        }

        // Cleared first so the task sees only this pick, not records left from an earlier one.
        activity.hiddenFiles.clear();
        for (int f = 0; f < selection.getNames().size(); f++) {
            String sourcePath = selection.getPath().concat(selection.getNames().get(f));
            java.io.File sourceFile = new File(sourcePath);
            String vaultPath = (VaultUtils.getVaultDirectory("/.HiderCalcVault/.others") + File.separator + sourceFile.getName());
            File vaultFile = new File(vaultPath);
            Log.i(activity.className, "onClick: OtherActivity==>" + vaultFile.getAbsolutePath());
            // Arguments in order: the source name twice, the MIME type from the source path, the
            // source path, the vault path, the source length in bytes, the current time in
            // milliseconds and the name of the source's parent folder.
            HideOthers hideOther = new HideOthers(sourceFile.getName(),
                    sourceFile.getName(),
                    VaultUtils.getMimeType(sourceFile.getPath()),
                    sourceFile.getPath(),
                    vaultFile.getPath(),
                    sourceFile.length(), new Date().getTime(), sourceFile.getParentFile().getName());

            activity.hiddenFiles.add(hideOther);
        }

        // Set before either branch below, including the dialog branch where no task starts here.
        activity.unhiding = false;

        // With a granted storage URI, internal and secondary storage both go straight to the task.
        if (activity.storageUri == null) {
            if (VaultUtils.isOnSecondaryStorage(new File(selection.getPath()))) {

                showWriteAccessDialog(activity, VaultUtils.getSecondaryStoragePath());

            } else {
                //execute file hiding task
                activity.new HideFilesTask().execute();
            }

        } else {
            activity.new HideFilesTask().execute();
        }


    }

    /**
     * Builds the write-access dialog naming the storage path, wires OK to the folder picker and
     * Cancel to a close with an error toast, and stores it in otherActivity.dialog, which both
     * button handlers read to dismiss it.
     */
    public void showWriteAccessDialog(OtherActivity otherActivity, String storage) {
        final Dialog dialog = new Dialog(otherActivity);
        dialog.setTitle("Write Access Required");
        LayoutInflater inflater = (LayoutInflater) otherActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.access_permission, null);
        dialog.setContentView(v);
        ((TextView) v.findViewById(R.id.description)).setText("Please choose the root directory of " + storage + " to grant write access to operate");
        ((ImageView) v.findViewById(R.id.icon)).setImageResource(R.drawable.sd_operate_step);
        final Button okBtn = v.findViewById(R.id.okbtn);
        Button cancelBtn = v.findViewById(R.id.cancelbtn);
        okBtn.setOnClickListener(new OpenFolderClick(otherActivity));
        cancelBtn.setOnClickListener(new CancelClick(otherActivity));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.create();
        }
        otherActivity.dialog = dialog;
        dialog.show();
    }
}
