/*
 * Posts registration params to a caller-given URL. From a successful JSON reply it reads the key
 * field, stores it in Settings and notifies the listener. A failed reply, unparseable JSON or an
 * empty key leaves the stored key unchanged and the listener uncalled.
 */
package com.app.pokktsdk.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.app.pokktsdk.listeners.RegisterUserListener;
import com.app.pokktsdk.util.HttpUtils;
import com.app.pokktsdk.util.Logger;
import com.app.pokktsdk.util.PokktUtils;
import com.app.pokktsdk.util.Settings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers the user: execute(url, params). The access key the server issues is stored and the
 * listener told; without a key nothing is called.
 */
public class SendUserInfoTask extends AsyncTask<String, Void, String> {

    private final Context context;
    private final RegisterUserListener listener;

    public SendUserInfoTask(Context context, RegisterUserListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        return HttpUtils.post(params[0], params[1]);
    }

    @Override
    protected void onPostExecute(String result) {
        Logger.e("SendUserInfoTask result " + result);
        // Starts empty, so every failure path ends at the hasValue check and does nothing.
        String accessKey = "";
        if (HttpUtils.isSuccess(result)) {
            try {
                // optString returns an empty string when key is missing.
                accessKey = new JSONObject(result).optString("key");
            } catch (JSONException e) {
                Logger.printStackTrace(e);
            }
        }
        if (PokktUtils.hasValue(accessKey)) {
            Settings.getInstance(context).setAccess_Key(accessKey);
            if (listener != null) {
                listener.onUserRegistered();
            }
        }
    }
}
