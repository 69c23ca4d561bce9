/*
 * Stand-in for the net.yazeed44.imagepicker fork: the Builder the app configures (pick mode, images or
 * videos, back button, theme) and startActivity(faceDownEnabled, faceDownType, faceDownString), which
 * opens ui.PickerActivity; the entries the user confirms there go back to the PickListener.
 */
package net.yazeed44.imagepicker.util;

import android.content.Context;
import android.content.Intent;

import net.yazeed44.imagepicker.model.ImageEntry;
import net.yazeed44.imagepicker.ui.PickerActivity;

import java.util.ArrayList;

public final class Picker {

    public enum PickMode {
        MULTIPLE_IMAGES
    }

    public interface PickListener {
        void onPickedSuccessfully(ArrayList<ImageEntry> images);

        void onCancel();
    }

    /** The picker whose activity is open; PickerActivity hands its result to this one. */
    private static Picker current;

    public final Context context;
    public final PickListener listener;
    public final int themeResId;
    public final PickMode pickMode;
    public final boolean videosEnabled;
    public final boolean imagesEnabled;
    public final boolean backBtnInMainActivity;

    private Picker(Builder builder) {
        context = builder.context;
        listener = builder.listener;
        themeResId = builder.themeResId;
        pickMode = builder.pickMode;
        videosEnabled = builder.videosEnabled;
        imagesEnabled = builder.imagesEnabled;
        backBtnInMainActivity = builder.backBtnInMainActivity;
    }

    /** Opens the picker; the face-down settings let the picker screen close the app like the app's own screens. */
    public void startActivity(boolean faceDownEnabled, int faceDownType, String faceDownString) {
        current = this;
        Intent intent = new Intent(context, PickerActivity.class);
        intent.putExtra(PickerActivity.EXTRA_FACE_DOWN_ENABLED, faceDownEnabled);
        intent.putExtra(PickerActivity.EXTRA_FACE_DOWN_TYPE, faceDownType);
        intent.putExtra(PickerActivity.EXTRA_FACE_DOWN_STRING, faceDownString);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The open picker's settings, or null when no picker was started. */
    public static Picker getCurrent() {
        return current;
    }

    /** Hands the confirmed entries (null or empty: cancelled) to the listener once, then forgets the picker. */
    public static void deliver(ArrayList<ImageEntry> picked) {
        Picker picker = current;
        current = null;
        if (picker == null || picker.listener == null) {
            return;
        }
        if (picked != null && picked.size() > 0) {
            picker.listener.onPickedSuccessfully(picked);
        } else {
            picker.listener.onCancel();
        }
    }

    public static class Builder {
        private final Context context;
        private final PickListener listener;
        private final int themeResId;
        private PickMode pickMode = PickMode.MULTIPLE_IMAGES;
        private boolean videosEnabled = false;
        private boolean imagesEnabled = true;
        private boolean backBtnInMainActivity = false;

        public Builder(Context context, PickListener listener, int themeResId) {
            this.context = context;
            this.listener = listener;
            this.themeResId = themeResId;
        }

        public Builder setPickMode(PickMode pickMode) {
            this.pickMode = pickMode;
            return this;
        }

        public Builder setVideosEnabled(boolean videosEnabled) {
            this.videosEnabled = videosEnabled;
            return this;
        }

        public Builder setImagesEnabled(boolean imagesEnabled) {
            this.imagesEnabled = imagesEnabled;
            return this;
        }

        public Builder setBackBtnInMainActivity(boolean backBtnInMainActivity) {
            this.backBtnInMainActivity = backBtnInMainActivity;
            return this;
        }

        public Picker build() {
            return new Picker(this);
        }
    }
}
