package com.app.pokktsdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ManifestData {

    /**
     * The application's meta-data value under the name, or null.
     */
    public static String get(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Any meta-data type is turned into text, so an integer value comes back as "7", for
            // example.
            if (info.metaData != null && info.metaData.get(name) != null) {
                return info.metaData.get(name).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.printStackTrace(e);
        }
        return null;
    }

    public static boolean checkPermission(Context context, String permission) {
        // Inside the app's own process, this checks the app's own grant.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
