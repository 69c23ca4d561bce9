/*
 * Stand-in for the net.yazeed44.imagepicker fork: the picker screen. It lists the device's images and/or
 * videos from MediaStore in a grid, lets the user tick them and hands the ticked ImageEntry list to the
 * Picker's listener on "OK" (back cancels). Built in code, no layout files.
 */
package net.yazeed44.imagepicker.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import net.yazeed44.imagepicker.model.ImageEntry;
import net.yazeed44.imagepicker.util.Picker;

import java.util.ArrayList;

public class PickerActivity extends Activity implements SensorEventListener {
    public static final String EXTRA_FACE_DOWN_ENABLED = "picker_face_down_enabled";
    public static final String EXTRA_FACE_DOWN_TYPE = "picker_face_down_type";
    public static final String EXTRA_FACE_DOWN_STRING = "picker_face_down_string";

    private final ArrayList<ImageEntry> entries = new ArrayList<>();
    private final ArrayList<ImageEntry> picked = new ArrayList<>();
    private TextView title;
    private SensorManager sensorManager;
    private boolean delivered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Picker picker = Picker.getCurrent();
        if (picker != null && picker.themeResId != 0) {
            setTheme(picker.themeResId);
        }
        super.onCreate(savedInstanceState);
        if (picker == null) {
            finish();
            return;
        }
        if (picker.imagesEnabled) {
            loadMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false);
        }
        if (picker.videosEnabled) {
            loadMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        if (picker.backBtnInMainActivity) {
            Button back = new Button(this);
            back.setText("<");
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            bar.addView(back);
        }
        title = new TextView(this);
        title.setPadding(24, 0, 24, 0);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(new ArrayList<>(picked));
            }
        });
        bar.addView(ok);
        root.addView(bar);

        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setHorizontalSpacing(4);
        grid.setVerticalSpacing(4);
        grid.setAdapter(new EntryAdapter());
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        updateTitle();
    }

    private void loadMedia(Uri uri, boolean isVideo) {
        String[] columns = {BaseColumns._ID, MediaStore.MediaColumns.DATA};
        try (Cursor cursor = getContentResolver().query(uri, columns, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                ImageEntry entry = new ImageEntry();
                entry.imageId = cursor.getLong(0);
                entry.path = cursor.getString(1);
                entry.isVideo = isVideo;
                if (entry.path != null) {
                    entries.add(entry);
                }
            }
        } catch (RuntimeException e) {
            // No readable media store (for example without the storage permission): the list stays empty.
            e.printStackTrace();
        }
    }

    private void updateTitle() {
        title.setText(picked.size() + " / " + entries.size());
    }

    private void finishWith(ArrayList<ImageEntry> result) {
        if (delivered) {
            return;
        }
        delivered = true;
        finish();
        Picker.deliver(result);
    }

    @Override
    public void onBackPressed() {
        finishWith(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getIntent().getBooleanExtra(EXTRA_FACE_DOWN_ENABLED, false)) {
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager != null) {
                sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                        SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    /** Face down (z below -5 m/s²): start what the app's face-down setting names, then close the app's task. */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (delivered || event.values[2] >= -5) {
            return;
        }
        int type = getIntent().getIntExtra(EXTRA_FACE_DOWN_TYPE, -1);
        String target = getIntent().getStringExtra(EXTRA_FACE_DOWN_STRING);
        Intent intent = null;
        if (type == 1 && target != null) {
            intent = getPackageManager().getLaunchIntentForPackage(target);
        } else if (type == 2 && target != null) {
            String url = target.startsWith("https://") || target.startsWith("http://") ? target : "http://" + target;
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        if (intent != null) {
            startActivity(intent);
        }
        delivered = true;
        Picker.deliver(null);
        finishAffinity();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private class EntryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public Object getItem(int position) {
            return entries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return entries.get(position).imageId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = new FrameLayout(PickerActivity.this) {
                    @Override
                    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                        // Square cells.
                        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
                    }
                };
                ImageView image = new ImageView(PickerActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setBackgroundColor(Color.LTGRAY);
                cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                CheckBox check = new CheckBox(PickerActivity.this);
                check.setClickable(false);
                check.setFocusable(false);
                cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            }
            final ImageEntry entry = entries.get(position);
            final ImageView image = (ImageView) cell.getChildAt(0);
            final CheckBox check = (CheckBox) cell.getChildAt(1);
            Glide.with(PickerActivity.this).load(entry.path).centerCrop().into(image);
            check.setChecked(picked.contains(entry));
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!picked.remove(entry)) {
                        picked.add(entry);
                    }
                    check.setChecked(picked.contains(entry));
                    updateTitle();
                }
            });
            return cell;
        }
    }
}
