package ads;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.InstallationTokenResult;

/**
 * Logs the Firebase installation auth token, used to register a test device for Remote Config.
 */
public class InstallationTokenListener implements OnCompleteListener<InstallationTokenResult> {

    @Override
    public void onComplete(Task<InstallationTokenResult> task) {
        if (task.isSuccessful()) {
            Log.d("Installations", "Installation auth token: " + task.getResult().getToken());
        } else {
            Log.e("Installations", "Unable to get Installation auth token");
        }
    }
}
