/*
 * Reacts to a package broadcast whose data string carries the package after a scheme. It strips
 * that scheme and reports the install through SendAppInstallationInfoTask whenever an access key
 * is stored. When the package matches the offer package that GetCoinScreen.loadPage saved in
 * Settings, it also shows a launch-and-run toast, clears the saved package and updates the
 * matching tbl_transaction rows. Both static helpers open their own DataBase on each call, and
 * printAllDbRecords runs before and after the update so the log shows the change.
 */
package com.app.pokktsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.widget.Toast;

import com.app.pokktsdk.enums.AppInstallJobType;
import com.app.pokktsdk.tasks.SendAppInstallationInfoTask;
import com.app.pokktsdk.util.DataBase;
import com.app.pokktsdk.util.Logger;
import com.app.pokktsdk.util.PokktUtils;
import com.app.pokktsdk.util.Settings;

public class AppInstallBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

	Logger.e("action in reciever : yes " + intent.getAction());

	String installedPackage = intent.getDataString();

	// Keeps the text after the first colon, so "package:com.example.game" becomes
	// "com.example.game"; with no colon, indexOf gives -1 and the whole string is kept.
	installedPackage = installedPackage.substring(installedPackage.indexOf(':') + 1);

	Logger.e("package_name in reciever : " + installedPackage);

	String offerPackage = Settings.getInstance(context).getPackage_install();
	String applicationId = Settings.getInstance(context).getApplicationId();

	Logger.e("package_name in setting : " + offerPackage);

	String access_key = Settings.getInstance(context).getAccess_Key();
	// Without an access key no installation report is sent, but the offer match below still runs.
	if (PokktUtils.hasValue(access_key)) {
	    SendAppInstallationInfoTask appInstallTask = new SendAppInstallationInfoTask(context,
		    AppInstallJobType.APP_INSTALL_JOB_TYPE_SINGLE, installedPackage, applicationId);
	    appInstallTask.execute();
	}

	// The match trims both sides and ignores case, so " Com.Example.Game" matches
	// "com.example.game".
	if(offerPackage.trim().equalsIgnoreCase(installedPackage.trim())) {

	    PackageManager pm = context.getPackageManager();
	    ApplicationInfo ai = null;
	    // If the package can't be found, ai stays null and the label falls back to "(unknown)".
	    try {
		ai = pm.getApplicationInfo(offerPackage, 0);
	    } catch (final PackageManager.NameNotFoundException e) {
	    }
	    final String applicationName = (String) (ai != null ? pm.getApplicationLabel(ai) : "(unknown)");

	    Logger.e("package_name applicationName : " + applicationName);

	    String message = "Launch " + applicationName + " and run for 30 seconds to receive your reward.";
	    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	    // Clearing the saved package means a later broadcast for the same package no longer
	    // matches until another offer stores one again.
	    Settings.getInstance(context).setPackage_install("");

	    printAllDbRecords(context);
	    updatePackageNameInDB(context, installedPackage);
	    printAllDbRecords(context);
	}

    }

    public static void updatePackageNameInDB(Context context, String packageName) {
	DataBase db = null;
	try {
	    db = new DataBase(context);

	    Logger.e("starting update for package name");
	    // single quotes are doubled so the value stays inside the SQL literal
	    db.updateStatus(db, "tbl_transaction", 0, "package_name='"
		    + packageName.replace("'", "''") + "'", "1", context);

	    db.close();
	} catch (SQLException e) {
	    Logger.printStackTrace("SQL exception while updating package name in db record", e);
	} finally {
	    if (db != null) {
		db.close();
	    }
	}
    }

    public static void printAllDbRecords(Context context) {
	// Both are declared outside the try so that finally can close them even when opening or the
	// query throws.
	DataBase db = null;
	Cursor c = null;
	try {
	    db = new DataBase(context);
	    db.open();
	    c = db.fetchAllAlerts("tbl_transaction", 0);

	    // A null or empty cursor logs nothing; otherwise each row's first seven columns are read
	    // with getString, so the query must return at least seven columns.
	    if (c != null && c.getCount() > 0) {
		c.moveToFirst();
		do {
		    Logger.e("DB RECORD" + " :: " + c.getString(0) + " :: " + c.getString(1) + " :: " + c.getString(2)
			    + " :: " + c.getString(3) + " :: " + c.getString(4) + " :: " + c.getString(5) + " :: "
			    + c.getString(6));
		} while (c.moveToNext());
	    }
	} catch (SQLException e) {
	    Logger.printStackTrace("SQL exception while printing db record", e);
	} finally {
	    // The cursor is closed before the database it came from.
	    if (c != null) {
		c.close();
	    }
	    if (db != null) {
		db.close();
	    }
	}
    }

}
