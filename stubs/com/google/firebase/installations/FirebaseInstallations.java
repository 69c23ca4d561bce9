// Stand-in for Firebase Installations: no Firebase server here; the id and token are plain local values.
package com.google.firebase.installations;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstallations {
    private static FirebaseInstallations instance;

    /**
     * A new random id is made for each process, while the Firebase SDK keeps one installation id
     * across launches.
     */
    private final String id = UUID.randomUUID().toString();

    private FirebaseInstallations() {
    }

    public static synchronized FirebaseInstallations getInstance() {
        if (instance == null) {
            instance = new FirebaseInstallations();
        }
        return instance;
    }

    public static FirebaseInstallations getInstance(FirebaseApp app) {
        return getInstance();
    }

    public Task<String> getId() {
        return Tasks.forResult(id);
    }

    /**
     * forceRefresh is ignored, and each call makes a new local token.
     */
    public Task<InstallationTokenResult> getToken(boolean forceRefresh) {
        final long now = System.currentTimeMillis();
        return Tasks.<InstallationTokenResult>forResult(new InstallationTokenResult() {
            @Override
            public String getToken() {
                return "local-" + id;
            }

            @Override
            public long getTokenExpirationTimestamp() {
                return now + 7L * 24 * 60 * 60 * 1000;
            }

            @Override
            public long getTokenCreationTimestamp() {
                return now;
            }
        });
    }
}
