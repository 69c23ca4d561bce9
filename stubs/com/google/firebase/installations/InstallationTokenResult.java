// Stand-in for Firebase Installations: a locally made token.
package com.google.firebase.installations;

public abstract class InstallationTokenResult {
    public abstract String getToken();

    public abstract long getTokenExpirationTimestamp();

    public abstract long getTokenCreationTimestamp();
}
