/*
 * Activity that, while the face-down preference is on, listens to the accelerometer between
 * onResume and onPause. When the phone is turned face down, it opens a chosen app or web address
 * and then closes the app's task. pref_face_down_type picks the action: 1 launches the package
 * named in pref_face_down_string, 2 opens that string as a web address, and any other value only
 * closes.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import ads.PreferenceStore;
import com.fenlato.calculatorvault.R;

public class FaceDownActivity extends AppCompatActivity {
    public static String TAG = FaceDownActivity.class.getSimpleName();
    /**
     * Assigned in onResume only when the feature is enabled, and left null otherwise, which
     * onPause checks.
     */
    public SensorManager sensorManager;

    public PreferenceStore prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new PreferenceStore(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters only when the feature is on, matching the registration in onResume.
        if(prefs.getBoolean(R.string.pref_is_face_down_enable, false)) {
            if(sensorManager != null) {
                sensorManager.unregisterListener(faceDownListener);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(prefs.getBoolean(R.string.pref_is_face_down_enable, false)) {

            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager != null) {
                // A missing accelerometer is only logged. registerListener is still called with
                // that sensor.
                if (sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
                    Log.d("TAG", "TYPE_ACCELEROMETER not available");
                }
                sensorManager.registerListener(faceDownListener,
                        sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                        SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    /**
     * Created with the activity but fed only after onResume registers it, by which time onCreate
     * has set prefs.
     */
    public SensorEventListener faceDownListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {

            // The default of -1 matches neither case, so the phone is only closed down to the
            // launcher.
            int type = prefs.getInt(R.string.pref_face_down_type, -1);

            // values[2] is acceleration along the axis out of the screen: about +9.8 lying face up
            // and about -9.8 face down. Example: -9.6 triggers, -3.0 does not. Because the test is
            // negated, a NaN reading also triggers.
            if (!(event.values[2] >= -5)) {
                Log.d(TAG, "onSensorChanged: Face DOWN");
                switch (type){
                    case 1:
                        // getLaunchIntentForPackage gives null for a package with no launch entry,
                        // and then nothing is started.
                        Intent intent = getPackageManager()
                                .getLaunchIntentForPackage(prefs.getString(R.string.pref_face_down_string));
                        if( intent != null ) {
                            startActivity(intent);
                        }
                        break;
                    case 2:
                        String url = prefs.getString(R.string.pref_face_down_string);
                        if(!url.startsWith("https://") && !url.startsWith("http://")){
                            url = "http://" + url;
                        }

                        Intent intentUrl = new Intent(Intent.ACTION_VIEW);
                        intentUrl.setData(Uri.parse(url));
                        startActivity(intentUrl);
                        break;
                }

                // finishAffinity closes this activity and those below it in the task. If it
                // throws, the error is printed and only this activity finishes.
                try{
                    finishAffinity();
                } catch (Exception e){
                    e.printStackTrace();
                    finish();
                }
            }
        }
    };
}
