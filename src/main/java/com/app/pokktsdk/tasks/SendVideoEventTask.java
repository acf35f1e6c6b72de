/*
 * Posts one video event in the background, with params[0] as the URL and params[1] as the body. It
 * only logs the reply and never retries a failure.
 */
package com.app.pokktsdk.tasks;

import android.os.AsyncTask;

import com.app.pokktsdk.util.HttpUtils;
import com.app.pokktsdk.util.Logger;

/**
 * Reports one video event: execute(url, params).
 */
public class SendVideoEventTask extends AsyncTask<String, Void, String> {

    @Override
    protected String doInBackground(String... params) {
        return HttpUtils.post(params[0], params[1]);
    }

    @Override
    protected void onPostExecute(String result) {
        Logger.e("SendVideoEventTask result " + result);
    }
}
