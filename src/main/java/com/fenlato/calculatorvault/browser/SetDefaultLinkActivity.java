/*
 * Lets the user choose the browser's default start link from a spinner. On opening, the saved link
 * is compared with the link_list string array, and on an exact match the spinner is set to that
 * index. Submitting writes the selected item to default shared preferences under
 * "pref_default_link". The activity then finishes with RESULT_OK and the action_set_link extra,
 * which BrowserActivity checks before reloading.
 */
package com.fenlato.calculatorvault.browser;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import ads.PreferenceStore;
import ads.VaultUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.fenlato.calculatorvault.R;

public class SetDefaultLinkActivity extends AppCompatActivity {

    public Spinner linkSpinner;
    public Button submitButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_default_link);
        VaultUtils.setupToolbar(this, getString(R.string.default_browser_link));

        linkSpinner = findViewById(R.id.spinner_link_list);
        submitButton = findViewById(R.id.btn_submit);

        if (!TextUtils.isEmpty(PreferenceStore.getDefaultLink(this))) {
            String defaultLink = PreferenceStore.getDefaultLink(this);
            String[] linkArray = getResources().getStringArray(R.array.link_list);
            // -1 means no match; a saved link not found in the array leaves the spinner's
            // selection as it was.
            int linkIdx = -1;
            // A linear scan with exact string equality that stops at the first match. The index
            // goes to the spinner unchanged, so a match on the third array entry selects spinner
            // position 2.
            for (int i = 0; i < linkArray.length; i++) {
                if (linkArray[i].equals(defaultLink)) {
                    linkIdx = i;
                    break;
                }
            }
            if (linkIdx >= 0)
                linkSpinner.setSelection(linkIdx);
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String selectedLink = linkSpinner.getSelectedItem().toString();
                // commit writes synchronously, so the new value is stored before the result
                // reaches BrowserActivity.
                PreferenceManager.getDefaultSharedPreferences(SetDefaultLinkActivity.this).edit().putString("pref_default_link", selectedLink).commit();
                Intent intent = new Intent(SetDefaultLinkActivity.this, BrowserActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                // BrowserActivity reloads only when this extra is true.
                intent.putExtra("action_set_link", true);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

}
