/*
 * Confirms one offerwall transaction with the server and acts on the verdict. doInBackground
 * builds a JSON request holding the transaction id, an installed/opened flag for type "0" offers
 * and an optional status. It encodes the request with HashGeneratorUtils and POSTs it.
 * onPostExecute decodes the reply, reads its status and dispatches. "1" credits the coins through
 * the offerwall delegate and deletes the stored transaction row. "-1" deletes the row without
 * crediting. Any other status leaves the row in place. clearData then either schedules the next
 * pending-transaction check or resets the saved transaction fields in Settings.
 */
package com.app.pokktsdk.tasks;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Handler;

import com.app.pokktsdk.delegates.DelegateFactory;
import com.app.pokktsdk.enums.RequestMethodType;
import com.app.pokktsdk.util.DataBase;
import com.app.pokktsdk.util.HashGeneratorUtils;
import com.app.pokktsdk.util.HttpUtils;
import com.app.pokktsdk.util.Logger;
import com.app.pokktsdk.util.PokktUtils;
import com.app.pokktsdk.util.Settings;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckTransactionOperation extends AsyncTask<String, Void, String> {

    Context context;
    /**
     * points holds the coin count as text and is parsed only when the server approves; status is
     * forwarded to the server only when it is non-blank.
     */
    String t_id, type, points, app_install_type, pkg_name, status;
    /**
     * isLiveCall makes onPostExecute reset the webdirect and app-install flags; isPendingCallback
     * selects the earnedCoins overload and whether clearData chains the next pending check.
     */
    boolean isLiveCall, isPendingCallback;

    public CheckTransactionOperation(Context ctx, String t_id, String type, String app_install_type, String points, boolean isLiveCall, boolean isPendingCallback, String pkg_name, String status) {
        this.context = ctx;
        this.t_id = t_id;
        this.type = type;
        this.points = points;
        this.isLiveCall = isLiveCall;
        this.app_install_type = app_install_type;
        this.isPendingCallback = isPendingCallback;
        this.pkg_name = pkg_name;
        this.status = status;
    }


    protected void onPreExecute() {
    }

    protected String doInBackground(String... params) {
        // Stays "" when encoding fails or any exception is thrown, in which case onPostExecute
        // only logs.
        String result = "";
        try {
            String requestData = null;
            JSONObject jo = new JSONObject();

            // For example, type "0" with app_install_type "AppInstall" gives
            // {"is_installed":"yes","t_id":...}. Any other install type gives is_opened instead,
            // and other types send neither flag.
            if (type.equals("0")) {
                if (app_install_type.equalsIgnoreCase("appinstall")) {
                    jo.put("is_installed", "yes");
                } else {
                    jo.put("is_opened", "yes");
                }
            }
            jo.put("t_id", t_id);
            // A whitespace-only status is not sent.
            if (status != null && status.trim().length() > 0) {
                jo.put("status", status);
            }
            Logger.e("CheckTransactionOperation request " + jo.toString());
            try {
                // If encoding throws, requestData stays null and the POST below is skipped.
                requestData = HashGeneratorUtils.getEncodedValue(jo.toString());
            } catch (Throwable t) {
                Logger.printStackTrace("CheckTransactionOperation Encoding Failed ... retry ...", t);
            }
            StringBuilder sb = new StringBuilder();
            // The body is built before the null check, but only a non-null encoded payload is
            // sent.
            HttpUtils.appendRequestParam(sb, "fields=", requestData);

            if (requestData != null) {
                result = HttpUtils.reqPostORPut("https://www.adsdk.example/mobile/checkTransaction?fields=", sb.toString(), RequestMethodType.POST);
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return result;
    }

    protected void onPostExecute(String result) {

        // The flags are cleared for live calls whatever the outcome, even when the result is
        // empty.
        if (isLiveCall) {
            Settings.getInstance(context).setWebdirect(false);
            Settings.getInstance(context).setAppInstall(false);
        }

        Logger.e("CheckTransactionOperation result " + result);

        if (result != null && !"".equals(result)) {

            String response = null;
            try {
                // If decoding fails, response stays null and nothing else runs, so the stored
                // transaction is left untouched.
                response = HashGeneratorUtils.getDecodedValue(result);
            } catch (Throwable t) {
                Logger.printStackTrace("CheckTransactionOperation Decoding Failed .. retry ...", t);
            }
            if (response != null) {
                Logger.e(getClass().getName() + " response for check transaction is " + response);
                // Defaults to "", so a missing key or unparseable JSON falls to the default branch
                // and is treated as declined.
                String status = "";

                try {
                    JSONObject responseObj = new JSONObject(response);
                    if (responseObj.has("status")) {
                        try {
                            status = responseObj.getString("status");
                        } catch (JSONException e) {
                            Logger.printStackTrace(e);
                        }
                    }

                    if (responseObj.has("message")) {
                        try {
                            responseObj.getString("message");
                        } catch (JSONException e) {
                            Logger.printStackTrace(e);
                        }
                    }
                } catch (JSONException e) {
                    Logger.printStackTrace(e);
                }

                switch (status) {
                    // Reversed: isSuccess is true, so the row is deleted, but no coins are
                    // credited.
                    case "-1":
                        //Reversed
                        clearData(context, true, t_id, isPendingCallback);
                        break;
                    case "1":
                        //Approved    :- give coins
                        int coins = 0;
                        try {
                            coins = Integer.parseInt(points);
                        } catch (NumberFormatException e) {
                            Logger.printStackTrace(getClass().getName() + "Error while parsing coins ", e);
                        }
                    {
                        // Pending checks pass t_id to the two-argument earnedCoins; live checks
                        // use the one-argument form.
                        if (isPendingCallback) {
                            Logger.e(getClass().getName() + " check transaction isPendingCallback with points " + points);
                            if (DelegateFactory.getOfferwallDelegate(context) != null) {
                                DelegateFactory.getOfferwallDelegate(context).earnedCoins(coins, t_id);
                            } else {
                                Logger.e(getClass().getName() + "CoinResponseListener is null");
                            }

                            // The saved t_id is cleared only when it matches this transaction, so
                            // a different saved transaction is kept.
                            if (Settings.getInstance(context).getT_id().equals(t_id))
                                Settings.getInstance(context).setT_id("");
                        } else {
                            Logger.e(getClass().getName() + " check transaction isNotPendingCallback with points " + points);
                            if (DelegateFactory.getOfferwallDelegate(context) != null) {
                                DelegateFactory.getOfferwallDelegate(context).earnedCoins(coins);
                            } else {
                                Logger.e(getClass().getName() + "CoinResponseListener is null");
                            }

                            if (Settings.getInstance(context).getT_id().equals(t_id))
                                Settings.getInstance(context).setT_id("");
                        }
                        // The row is deleted only after the delegate has been notified.
                        clearData(context, true, t_id, isPendingCallback);
                    }
                    break;
                    case "0":
                        //Declined
                        clearData(context, false, t_id, isPendingCallback);
                        break;
                    default:
                        //work as declined
                        clearData(context, false, t_id, isPendingCallback);
                        break;
                }
            }
        } else {
            Logger.d(getClass().getName() + " response for check transaction is null or empty");
        }
    }

    /**
     * Deletes the matching tbl_transaction row only when isSuccess is true, then always runs one
     * of two follow-ups. A pending transaction gets the pending-transaction runner posted after
     * 1000 ms. Otherwise the saved install type, points, t_id and flags in Settings are reset.
     * Exceptions are logged and swallowed.
     */
    private static void clearData(Context ctx, boolean isSuccess, String tid, boolean isPendingTransaction) {
        try {
            Logger.e("clearData : 1");
            DataBase db = new DataBase(ctx);
            Logger.e("clearData : 2");
            Cursor cur = null;
            db.open();

            if (isSuccess) {
                Logger.e("clearData : data deleted");
                // sqlEscapeString quotes the id, so quote characters in it stay literal. A null id
                // yields "t_id=NULL", which in SQL matches no row.
                cur = db.fetchAlert("tbl_transaction", 0, "t_id=" + (tid != null ? DatabaseUtils.sqlEscapeString(tid) : "NULL"));
                if (cur != null && cur.getCount() > 0) {
                    cur.moveToFirst();
                    // Only the first matching row is removed, identified by the value in its first
                    // column.
                    db.deleteAlert("tbl_transaction", 0, cur.getInt(0));
                }
                Logger.e("clearData : 3");
            }
            if (cur != null) {
                cur.close();
            }

            db.close();

            // Called from onPostExecute, so the Handler binds to the main looper and the runner
            // runs there one second later.
            if (isPendingTransaction) {
                new Handler().postDelayed(PokktUtils.getPendingTransactionRunner(ctx), 1000);
            } else {
                Settings.getInstance(ctx).setAPPINSTALLED_TYPE("");
                Settings.getInstance(ctx).setPoints("");
                Settings.getInstance(ctx).setT_id("");
                Settings.getInstance(ctx).setWebdirect(false);
                Settings.getInstance(ctx).setAppInstall(false);
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }
}
