/*
 * Shows the FAQ screen with a toolbar titled from R.string.faq and puts the text view on a
 * rounded, outlined background built in code. The toolbar's home button acts as back.
 */
package com.fenlato.calculatorvault;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import ads.VaultUtils;

import androidx.appcompat.app.AppCompatActivity;

public class AppFAQsActivity extends AppCompatActivity {
    public TextView faqText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_faqs);
        VaultUtils.setupToolbar(this, getString(R.string.faq));
        faqText = findViewById(R.id.txtAppFaq);



        // Corner radius 20 and stroke width 2 are pixels, not dp, so they look smaller on denser
        // screens.
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(20);
        background.setColor(getResources().getColor(R.color.lightPrimaryColor));
        background.setStroke(2,getResources().getColor(R.color.colorPrimaryDark));
        faqText.setBackground(background);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's up button; handling it here returns true so the event
        // is consumed.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
