// Stand-in for the TalkingData analytics SDK (not shipped here): it only logs what it is given.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TalkingDataGA {

    /**
     * Only logs; the real SDK starts analytics here.
     */
    public static void init(Context context, String appId, String channel) {
        Log.i("TalkingDataGA", "init " + context.getPackageName() + " appId=" + appId + " channel=" + channel);
    }
}
