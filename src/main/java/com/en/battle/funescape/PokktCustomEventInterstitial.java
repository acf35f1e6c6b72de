/*
 * Adapter that lets Google Mobile Ads mediation serve Pokkt video ads as interstitials.
 * requestInterstitialAd configures and initializes Pokkt. It then either reports the ad as loaded
 * at once, when a video is already available, or asks Pokkt to cache one, leaving the outcome to
 * onDownloadCompleted or onDownloadFailed. showInterstitial plays the video, and the playback
 * callbacks pass opened and closed events to the mediation listener and report results to
 * ChannelCall. The listener, context and config are static, so all instances share them and each
 * new request replaces them.
 */
package com.en.battle.funescape;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.app.pokktsdk.PokktConfig;
import com.app.pokktsdk.PokktManager;
import com.app.pokktsdk.delegates.VideoCampaignDelegate;
import com.app.pokktsdk.enums.PokktIntegrationType;
import com.app.pokktsdk.model.VideoResponse;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

public class PokktCustomEventInterstitial implements CustomEventInterstitial,VideoCampaignDelegate {

    private static CustomEventInterstitialListener customEventInterstitialListener = null;
    private static Context appContext = null;
    private static PokktConfig pokktConfig = new PokktConfig();

    @Override
    public void requestInterstitialAd(Context context, CustomEventInterstitialListener customEventInterstitialListener, String s, MediationAdRequest mediationAdRequest, Bundle bundle) {
        appContext = context;

        pokktConfig.setSecurityKey("YOUR_POKKT_SECURITY_KEY");
        pokktConfig.setApplicationId("YOUR_POKKT_APPLICATION_ID");
        pokktConfig.setIntegrationType(PokktIntegrationType.INTEGRATION_TYPE_VIDEO_ONLY);
        // With auto caching off, a video is fetched only by the explicit cacheVideoCampaign call
        // below.
        pokktConfig.setAutoCacheVideo(false);
        pokktConfig.setSkipEnabled(true);
        pokktConfig.setDefaultSkipTime(10);
        pokktConfig.setThirdPartyUserId("1234567");
        pokktConfig.setScreenName(s);
        PokktManager.initPokkt(appContext, pokktConfig);
        PokktManager.setDebug(true);
        // Stored before the availability check because the download callbacks read this field.
        PokktCustomEventInterstitial.customEventInterstitialListener = customEventInterstitialListener;
        if (!PokktManager.isVideoAvailable()) {
            PokktManager.cacheVideoCampaign(appContext, pokktConfig);
        } else {
            customEventInterstitialListener.onAdLoaded();
        }
    }

    @Override
    public void showInterstitial() {
        PokktManager.playVideoCampaign(appContext, pokktConfig);
    }

    /**
     * The lifecycle hooks are empty: nothing is released, and the static fields keep the last
     * context and listener.
     */
    @Override
    public void onDestroy() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDownloadCompleted(float v) {
        Log.v("POKKT",Float.toString(v));
        customEventInterstitialListener.onAdLoaded();
        Log.v("POKKT","广告下载完毕");
        // ChannelCall receives 3 here, 0 when the user is rewarded and 1 when the video is
        // skipped.
        ChannelCall.onPlayPokktAd(3);
    }

    @Override
    public void onDownloadFailed(String s) {
        Log.v("POKKT",s);
        // 3 is the mediation no-fill error code; ChannelCall.startAdMob is called after the
        // failure is reported.
        customEventInterstitialListener.onAdFailedToLoad(3);
        Log.v("POKKT","广告下载失败");
        ChannelCall.startAdMob();
    }

    @Override
    public void onVideoClosed(boolean b) {

        // Only closing the video tells mediation that the ad is closed; completion alone reports
        // nothing to the listener.
        customEventInterstitialListener.onAdClosed();
        Log.v("POKKT","广告关闭");
    }

    @Override
    public void onVideoCompleted() {
        Log.v("POKKT","播放完广告");
    }

    @Override
    public void onVideoDisplayed() {
        customEventInterstitialListener.onAdOpened();
        Log.v("POKKT","播放已打开");
    }

    @Override
    public void onVideoGratified(VideoResponse videoResponse) {
        Log.v("POKKT","奖励用户");
        ChannelCall.onPlayPokktAd(0);
    }

    @Override
    public void onVideoSkipped() {
        Log.v("POKKT","跳过广告");
        ChannelCall.onPlayPokktAd(1);
    }
}
