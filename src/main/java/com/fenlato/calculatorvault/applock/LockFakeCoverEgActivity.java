/*
 * Shows a demo of a fake lock cover and saves the user's choice of cover on a long press. The
 * POSITION extra picks the demo: 0 shows the dialog-style cover with its force-close button, and
 * any other value shows the fingerprint-style cover. A long press on the force-close button stores
 * 1 in pref_is_fake_cover_selected, a long press on the finger image stores 2, and either one
 * finishes the activity.
 */
package com.fenlato.calculatorvault.applock;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.FaceDownActivity;
import ads.PreferenceStore;

import com.fenlato.calculatorvault.R;

public class LockFakeCoverEgActivity extends FaceDownActivity {

    public TextView coverTextView;
    public Button forceCloseButton;
    public ImageView fingerImage;
    public RelativeLayout dialogLayout,fingerLayout;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stop_lock_fake_cover);

        fingerLayout = (RelativeLayout) findViewById(R.id.layout_finger);
        dialogLayout = (RelativeLayout) findViewById(R.id.layout_dialog);
        forceCloseButton = (Button) findViewById(R.id.btn_force_close);
        fingerImage = (ImageView) findViewById(R.id.img_finger);

        coverTextView = (TextView) findViewById(R.id.text_fake_cover_text);
        // A missing extra reads as 0, so the dialog demo is the default; POSITION 1 shows the
        // finger layout instead.
        int position = getIntent().getIntExtra("POSITION", 0);


        if (position == 0) {
            coverTextView.setText("How to use? Long press on \"OK\" will apply cover and will open before lock screen.Let's try and apply this cover.");
            dialogLayout.setVisibility(View.VISIBLE);
            fingerLayout.setVisibility(View.GONE);
        } else {
            coverTextView.setText("How to use? Long press on scanner will apply cover and will open before lock screen.Let's try and apply this cover.");
            dialogLayout.setVisibility(View.GONE);
            fingerLayout.setVisibility(View.VISIBLE);
        }
        // Only long presses select a cover, and a short tap does nothing; returning true consumes
        // the event, so no click follows.
        forceCloseButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // remember the selected fake cover
                PreferenceStore prefsHelper = new PreferenceStore(LockFakeCoverEgActivity.this);
                prefsHelper.put(R.string.pref_is_fake_cover_selected, 1).apply();
                finish();
                return true;
            }
        });
        fingerImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // remember the selected fake cover
                PreferenceStore prefsHelper = new PreferenceStore(LockFakeCoverEgActivity.this);
                // 2 marks the fingerprint-style cover, distinct from the 1 stored by the
                // force-close button.
                prefsHelper.put(R.string.pref_is_fake_cover_selected, 2).apply();
                finish();
                return true;
            }
        });
    }
}
