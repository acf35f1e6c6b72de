package com.app.pokktsdk.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.app.pokktsdk.util.HttpUtils;
import com.app.pokktsdk.util.Logger;
import com.app.pokktsdk.util.Settings;

/**
 * Reports the video's status: execute(url, params). A failed report is kept and sent again by the
 * next caching run.
 */
public class SuccessfulCompletionTask extends AsyncTask<String, Void, String> {

    private final Context context;
    private String parameters;

    public SuccessfulCompletionTask(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... params) {
        // Kept in a field so onPostExecute can store it if the post fails.
        parameters = params[1];
        return HttpUtils.post(params[0], parameters);
    }

    @Override
    protected void onPostExecute(String result) {
        Logger.e("SuccessfulCompletionTask result " + result);
        // Success clears the pending report with "". Failure keeps these parameters, replacing any
        // report that was pending before.
        Settings.getInstance(context).setPending_Success_Param(HttpUtils.isSuccess(result) ? "" : parameters);
    }
}
