package com.app.pokktsdk.tasks;

import android.os.AsyncTask;

import com.app.pokktsdk.enums.RequestMethodType;
import com.app.pokktsdk.util.HttpUtils;
import com.app.pokktsdk.util.Logger;

/**
 * Reports one video event: execute(url, params).
 */
public class SendVideoEventTask extends AsyncTask<String, Void, String> {

    @Override
    protected String doInBackground(String... params) {
        try {
            return HttpUtils.reqPostORPut(params[0], params[1], RequestMethodType.POST);
        } catch (Exception e) {
            Logger.printStackTrace("SendVideoEventTask :: ", e);
            return "";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        Logger.e("SendVideoEventTask result " + result);
    }
}
