/*
 * Posts one session as JSON appended to a caller-given parameter string. Back on the main thread,
 * it removes the session from SessionManager only when HttpUtils reports success, so a failed send
 * leaves it stored.
 */
package com.app.pokktsdk.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.app.pokktsdk.session.SessionData;
import com.app.pokktsdk.session.SessionManager;
import com.app.pokktsdk.util.HttpUtils;
import com.app.pokktsdk.util.Logger;

/**
 * Sends one ended session to the tracker: execute(params). Once the tracker takes it, the session
 * leaves the session file.
 */
public class SendSessionDetailsTask extends AsyncTask<String, Void, String> {

    private final String url;
    private final SessionData session;
    private final Context context;

    public SendSessionDetailsTask(String url, SessionData session, Context context) {
        this.url = url;
        this.session = session;
        this.context = context;
    }

    @Override
    protected String doInBackground(String... params) {
        // params[0] holds the common params; the session JSON is added after them as the session
        // field.
        StringBuilder body = new StringBuilder(params[0]);
        HttpUtils.appendRequestParam(body, "&session=", SessionManager.getSessionDataJSON(session).toString());
        return HttpUtils.post(url, body.toString());
    }

    @Override
    protected void onPostExecute(String result) {
        Logger.e("SendSessionDetailsTask result " + result);
        if (HttpUtils.isSuccess(result)) {
            SessionManager.getInstance().removeSessionData(session);
        }
    }
}
