/*
 * Static entry points the app calls, mostly forwarding to PokktUtils. initPokkt must run first: in
 * order, it checks permissions, sets up Play services, fills optional config params and starts the
 * session, then caches a video when auto caching is set.
 */
package com.app.pokktsdk;

import android.content.Context;

import com.app.pokktsdk.session.SessionManager;
import com.app.pokktsdk.util.Logger;
import com.app.pokktsdk.util.PokktUtils;

/**
 * The SDK's entry points for the app.
 */
public class PokktManager {

    public static void initPokkt(Context context, PokktConfig pokktConfig) {
        PokktUtils.checkPermissions(context);
        PokktUtils.initGooglePlayServices(context);
        PokktUtils.populateConfigOptionalParams(context, pokktConfig);
        SessionManager.startSession(context, pokktConfig);
        if (pokktConfig.isAutoCacheVideo()) {
            cacheVideoCampaign(context, pokktConfig);
        }
    }

    public static void setDebug(boolean debug) {
        Logger.setShouldLog(debug);
    }

    /**
     * Returns a shared static flag in PokktUtils as last written by caching code, not the result
     * of a fresh check.
     */
    public static boolean isVideoAvailable() {
        return PokktUtils.isVideoAvailable;
    }

    public static void cacheVideoCampaign(Context context, PokktConfig pokktConfig) {
        PokktUtils.startVideoCaching(context, pokktConfig);
    }

    public static void playVideoCampaign(Context context, PokktConfig pokktConfig) {
        PokktUtils.playVideo(context, pokktConfig);
    }
}
