/*
 * Lazily creates and caches one offerwall delegate and one video delegate, each built by
 * reflection from a class name read from manifest meta-data through ManifestData. On its first
 * call, each getter loads the named class with Class.forName, calls its no-arg constructor, and
 * keeps the instance in a static field that later calls return. If the meta-data has no value or
 * loading fails, it logs the error and returns null. The field then stays null, so the next call
 * tries again.
 */
package com.app.pokktsdk.delegates;

import android.content.Context;

import com.app.pokktsdk.util.Logger;
import com.app.pokktsdk.util.ManifestData;
import com.app.pokktsdk.util.PokktUtils;

public class DelegateFactory {
    /**
     * Shared by every caller for the life of the process, and null until a load succeeds.
     */
    private static OfferwallCampaignDelegate offerwallCampaignDelegate = null;
    private static VideoCampaignDelegate videoCampaignDelegate = null;

    public static OfferwallCampaignDelegate getOfferwallDelegate(Context context) {
        if (offerwallCampaignDelegate == null) {
            Logger.e("creating offerwall-delegate...");
            String implClass = String.valueOf(ManifestData.get(context, "offerwallDelegate"));
            if (PokktUtils.hasValue(implClass)) {
                try {
                    Class<?> clazz = Class.forName(implClass);
                    // The named class needs an accessible no-arg constructor, or newInstance
                    // throws one of the caught exceptions.
                    offerwallCampaignDelegate = (OfferwallCampaignDelegate) clazz.newInstance();
                    Logger.e("offerwall-delegate has been created!");
                } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
                    Logger.printStackTrace("Could not load offerwall delegate", e);
                }
            } else {
                Logger.e("failed to create offerwall-delegate! make sure to set offerwallDelegate meta-data in your manifest");
            }
        }
        return offerwallCampaignDelegate;
    }

    public static VideoCampaignDelegate getVideoDelegate(Context context) {
        if (videoCampaignDelegate == null) {
            // Same flow as getOfferwallDelegate, but it reads the videoDelegate key and fills its
            // own static field.
            String implClass = String.valueOf(ManifestData.get(context, "videoDelegate"));
            if (PokktUtils.hasValue(implClass)) {
                try {
                    Class<?> clazz = Class.forName(implClass);
                    videoCampaignDelegate = (VideoCampaignDelegate) clazz.newInstance();
                    Logger.e("video-delegate has been created!");
                } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
                    Logger.printStackTrace("Could not load video delegate", e);
                }
            } else {
                Logger.e("failed to create video-delegate! make sure to set videoDelegate meta-data in you manifest.");
            }
        }
        return videoCampaignDelegate;
    }
}
