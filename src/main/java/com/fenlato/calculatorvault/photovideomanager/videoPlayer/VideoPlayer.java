package com.fenlato.calculatorvault.photovideomanager.videoPlayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import app.events.EmptyTag;
import gallery.selection.SelectionMarker;

/**
 * Plays one local video file with the platform's playback controls. Used by MoviePlayerActivity as
 * the view R.id.player.
 */
public class VideoPlayer extends FrameLayout {
    public VideoView videoView;
    public MediaController mediaController;
    public SelectionMarker callback;
    public EmptyTag onEventVideoListner;

    public VideoPlayer(Context context) {
        this(context, null);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mediaController = new MediaController(context);
        mediaController.setAnchorView(this);
        videoView.setMediaController(mediaController);
        // Playback starts as soon as the file is ready; the controls show briefly.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.start();
                mediaController.show();
            }
        });
    }

    public void setCallback(SelectionMarker callback) {
        this.callback = callback;
    }

    public void setOnEventVideoListner(EmptyTag listener) {
        this.onEventVideoListner = listener;
    }

    /**
     * Takes a content/file URI or, as the movie screen passes it, a plain absolute path parsed as a URI.
     */
    public void setSource(Uri uri) {
        if (uri.getScheme() == null) {
            videoView.setVideoPath(uri.getPath());
        } else {
            videoView.setVideoURI(uri);
        }
    }

    public void pause() {
        videoView.pause();
    }
}
