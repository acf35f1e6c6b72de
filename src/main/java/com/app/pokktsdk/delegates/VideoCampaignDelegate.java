package com.app.pokktsdk.delegates;

import com.app.pokktsdk.model.VideoResponse;

/**
 * Told of video caching and playback; the app names its class in the videoDelegate meta-data.
 */
public interface VideoCampaignDelegate {
    void onDownloadCompleted(float vc);

    /**
     * reason is the server's message, the default text, or the raw result when it is not JSON.
     */
    void onDownloadFailed(String reason);

    void onVideoDisplayed();

    void onVideoCompleted();

    void onVideoSkipped();

    /**
     * isBackPressed separates a close by the back button from other closes.
     */
    void onVideoClosed(boolean isBackPressed);

    void onVideoGratified(VideoResponse videoResponse);
}
