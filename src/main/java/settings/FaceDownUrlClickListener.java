/*
 * Button handler for a URL dialog that checks the entered text and, when it looks like a web
 * address, saves it as face-down type 2 and closes the dialog.
 */
package settings;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.fenlato.calculatorvault.R;
import com.fenlato.calculatorvault.settings.MobileFaceDownActivity;

public class FaceDownUrlClickListener implements View.OnClickListener {

    public final MobileFaceDownActivity activity;
    public final EditText urlInput;
    public final AlertDialog urlDialog;

    public FaceDownUrlClickListener(MobileFaceDownActivity mobileFaceDownActivity, EditText editText, AlertDialog alertDialog) {
        this.activity = mobileFaceDownActivity;
        this.urlInput = editText;
        this.urlDialog = alertDialog;
    }

    @Override
    public void onClick(View view) {
        // Empty text or text failing Patterns.WEB_URL shows a toast and leaves the dialog open;
        // "example.com" passes, "hello world" fails.
        if (TextUtils.isEmpty(this.urlInput.getText()) || !Patterns.WEB_URL.matcher(this.urlInput.getText()).matches()) {
            Toast.makeText(this.activity, R.string.enter_valid_url, Toast.LENGTH_SHORT).show();
            return;
        }
        // Type 2 pairs with the URL stored next, as type 1 pairs with a package name in
        // FaceDownTypeDialogListener.
        this.activity.preferences.put(R.string.pref_face_down_type, 2).commit();
        this.activity.preferences.put(R.string.pref_face_down_string, this.urlInput.getText().toString()).commit();
        this.urlDialog.dismiss();
    }
}
