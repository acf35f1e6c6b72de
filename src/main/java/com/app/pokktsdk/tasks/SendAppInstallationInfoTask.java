/*
 * Posts the access key from Settings, the application id and a package list to the install
 * endpoint in the background, then logs the reply. SINGLE sends only the given package name. The
 * other type lists every installed package, comma separated, e.g. "a.b,c.d".
 */
package com.app.pokktsdk.tasks;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;

import com.app.pokktsdk.enums.AppInstallJobType;
import com.app.pokktsdk.util.HttpUtils;
import com.app.pokktsdk.util.Logger;
import com.app.pokktsdk.util.Settings;

/**
 * Reports installed apps: the one package for SINGLE, every installed package for ALL.
 */
public class SendAppInstallationInfoTask extends AsyncTask<String, Void, String> {

    private final Context context;
    private final AppInstallJobType jobType;
    private final String packageName;
    private final String applicationId;

    public SendAppInstallationInfoTask(Context context, AppInstallJobType jobType, String packageName, String applicationId) {
        this.context = context;
        this.jobType = jobType;
        this.packageName = packageName;
        this.applicationId = applicationId;
    }

    @Override
    protected String doInBackground(String... params) {
        StringBuilder packages = new StringBuilder();
        // packageName is read only in the SINGLE case.
        if (jobType == AppInstallJobType.APP_INSTALL_JOB_TYPE_SINGLE) {
            packages.append(packageName);
        } else {
            for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
                // The separator is added only once the builder is non-empty, so the list has no
                // leading comma.
                packages.append(packages.length() > 0 ? "," : "").append(info.packageName);
            }
        }
        StringBuilder body = new StringBuilder();
        HttpUtils.appendRequestParam(body, "key=", Settings.getInstance(context).getAccess_Key());
        HttpUtils.appendRequestParam(body, "&appId=", applicationId);
        HttpUtils.appendRequestParam(body, "&packages=", packages.toString());
        return HttpUtils.post("https://vdo.videoads.example/index.php/api/userInfo/appInstall", body.toString());
    }

    @Override
    protected void onPostExecute(String result) {
        Logger.e("SendAppInstallationInfoTask result " + result);
    }
}
