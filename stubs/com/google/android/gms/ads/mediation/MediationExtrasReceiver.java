// Stand-in for Google Mobile Ads: marks the adapter classes a request can carry extras for.
package com.google.android.gms.ads.mediation;

public interface MediationExtrasReceiver {
}
