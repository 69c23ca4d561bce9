/*
 * Shows the hidden photos passed in the intent as a looping slideshow that changes image every 2.5
 * seconds after a 0.5 second start delay. A Timer ticks on its own thread and posts each step to a
 * Handler on the main thread, where Glide loads the photo and a fade-in plays. Back or a tap on
 * the image returns the last shown index in the "position" extra with result code 101.
 */
package com.fenlato.calculatorvault.photovideomanager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import app.ui.FaceDownActivity;

import com.fenlato.calculatorvault.R;
import com.fenlato.calculatorvault.data.HidePhotos;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class PhotoSlideShowActivity extends FaceDownActivity {

    /**
     * initialPosition is the index passed in by the caller, photoIndex is the next photo to show,
     * and currentPosition is the last one shown, which is returned to the caller.
     */
    public int initialPosition;
    public int photoIndex = 0;
    public int currentPosition;
    public static final int ZERO_VALUE = 0;
    public ImageView slideImage;
    public ArrayList<HidePhotos> photos;
    public Timer slideTimer;


    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("position", currentPosition);
        setResult(101, intent);
        slideTimer.cancel();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_slide_show);
        getSupportActionBar().hide();
        // Created on the main thread, so runnables posted from the timer thread run where views
        // may be touched.
        final Handler handler = new Handler();


        slideImage = (ImageView) findViewById(R.id.img_slider);
        if (getIntent().getExtras() != null) {
            if (getIntent().getSerializableExtra("lock_image_array") != null) {
                photos = (ArrayList<HidePhotos>) getIntent().getSerializableExtra("lock_image_array");
                initialPosition = (int) getIntent().getSerializableExtra("position");


            }
        }
        // Only a positive start index is applied; with 0 the slideshow begins at the first photo,
        // as the fields default to 0.
        if (initialPosition > ZERO_VALUE) {
            photoIndex = initialPosition;
            currentPosition = initialPosition;
        }

        if (photos != null) {
            final Runnable slideRunnable = new Runnable() {
                @Override
                public void run() {
                    try {

                        RequestBuilder<Bitmap> bitmapRequest = Glide.with(PhotoSlideShowActivity.this).asBitmap();
                        bitmapRequest.load(photos.get(photoIndex).getNewPathUrl());
                        bitmapRequest.into(slideImage);
                        currentPosition = photoIndex;
                        photoIndex++;
                        // Wraps around: with four photos, the index after 3 is 0.
                        if (photos.size() == photoIndex) {
                            photoIndex = 0;
                        }
                        Animation fadeIn = AnimationUtils.loadAnimation(PhotoSlideShowActivity.this, R.anim.fade_in);
                        slideImage.startAnimation(fadeIn);

                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }

                }
            };


            slideTimer = new Timer();
            // First slide after 500 ms, then one every 2500 ms.
            slideTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    handler.post(slideRunnable);
                }
            }, 500, 2500);

        }

        slideImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("position", currentPosition);
                setResult(101, intent);
                slideTimer.cancel();
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Stops the slides also when the screen goes without back or a tap, e.g. on rotation.
        if (slideTimer != null) {
            slideTimer.cancel();
        }
        super.onDestroy();
    }

}
