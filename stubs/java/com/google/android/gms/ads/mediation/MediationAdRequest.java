// Stand-in for AdMob mediation (the host that calls the game's adapter): the request it hands in.
package com.google.android.gms.ads.mediation;

/**
 * AdMob's interface declares request accessors; this one declares none.
 */
public interface MediationAdRequest {
}
