/*
 * Shows the privacy policy text from a string resource under a toolbar titled with the policy
 * name. It extends FaceDownActivity and adds nothing beyond setting that text.
 */
package com.fenlato.calculatorvault.settings;

import android.os.Bundle;
import android.widget.TextView;

import app.ui.FaceDownActivity;

import ads.VaultUtils;

import com.fenlato.calculatorvault.R;

public class PrivacyPolicyActivity extends FaceDownActivity {

    public TextView privacyPolicyText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        // setup Toolbar for this activity
        VaultUtils.setupToolbar(this, getString(R.string.privacy_policy));
        // find views
        privacyPolicyText = findViewById(R.id.text_view_privacy_policy);

        privacyPolicyText.setText(R.string.info_privacy_policy);
    }


}
