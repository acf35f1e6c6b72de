package com.app.pokktsdk.util;

import android.content.ContentValues;
import android.content.Context;

public class DbManager {

    /**
     * Stores the offer that Settings holds, with the given status. Type "0" is an app install,
     * "1" any other offer.
     */
    public static void add(Context context, Settings settings, String status) {
        ContentValues values = new ContentValues();
        values.put("t_id", settings.getT_id());
        values.put("points", settings.getPoints());
        // The stored type is a string, so readers compare against "0", not 0.
        values.put("type", settings.getAppInstall() ? "0" : "1");
        values.put("app_install_type", settings.getAPPINSTALLED_TYPE());
        values.put("package_name", settings.getPackage_install());
        values.put("status", status);
        DataBase dataBase = new DataBase(context).open();
        dataBase.createAlert("tbl_transaction", 0, values);
        dataBase.close();
    }
}
