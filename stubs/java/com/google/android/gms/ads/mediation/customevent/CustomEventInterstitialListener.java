// Stand-in for AdMob mediation (the host that calls the game's adapter): how the adapter answers.
package com.google.android.gms.ads.mediation.customevent;

/**
 * AdMob's listener also has onAdClicked and onAdLeftApplication; this one lacks them.
 */
public interface CustomEventInterstitialListener {
    void onAdLoaded();

    void onAdFailedToLoad(int errorCode);

    void onAdOpened();

    void onAdClosed();
}
