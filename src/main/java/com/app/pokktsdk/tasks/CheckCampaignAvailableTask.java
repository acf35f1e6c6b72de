/*
 * Checks whether offerwall campaigns are available for this app and reports a yes/no answer to the
 * offerwall delegate. On the background thread it prepares the shared package state, builds a GET
 * query from the config and fetches the response as JSON. Back on the UI thread it counts the
 * filtered campaigns and reports true only when that count is above zero. A failed or empty
 * response is reported as false.
 */
package com.app.pokktsdk.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.app.pokktsdk.PokktConfig;
import com.app.pokktsdk.PokktPackage;
import com.app.pokktsdk.delegates.DelegateFactory;
import com.app.pokktsdk.util.HttpUtils;
import com.app.pokktsdk.util.Logger;
import com.app.pokktsdk.util.PokktUtils;

public class CheckCampaignAvailableTask extends AsyncTask<String, Void, String> {
    private Context context = null;
    private PokktConfig pokktConfig = null;

    public CheckCampaignAvailableTask(Context context,
                                      PokktConfig pokktConfig) {
        this.context = context;
        this.pokktConfig = pokktConfig;

    }

    @Override
    protected String doInBackground(String... params) {
        // Runs on the background thread, before the query string is built from the same
        // pokktConfig.
        PokktPackage.getPokktPackage().prepare(context, pokktConfig, true);

        StringBuilder callCampaignUrl = new StringBuilder();

        callCampaignUrl.append("https://www.adsdk.example/mobile/userInfo");
        callCampaignUrl.append("?");
        callCampaignUrl.append(PokktPackage.getPokktPackage().getAsRequestString(pokktConfig));
        // res_type=json is always appended last, after the generated request parameters.
        callCampaignUrl.append("&res_type=json");

        Logger.e("Offerwall checkCampaignAvailable callCampaignUrl is " + callCampaignUrl.toString());

        // Starts empty, so a failed request returns "" rather than null, and onPostExecute treats
        // it as no campaigns.
        String response = "";
        try {
            response = HttpUtils.reqGet(callCampaignUrl.toString());
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }

        Logger.e("Offerwall checkCampaignAvailable callCampaignUrl reponse is " + response);
        return response;
    }

    @Override
    protected void onPostExecute(String response) {
        // An empty or failed response skips filtering and reports false.
        if (PokktUtils.hasValue(response)) {
            int campaignCount = PokktUtils.filterCampaignList(response, context);
            Logger.e("Offerwall checkCampaignAvailable callCampaignUrl campaignCount is " + campaignCount);
            // The delegate is looked up afresh for each call; when none is registered the result
            // is silently dropped.
            if (DelegateFactory.getOfferwallDelegate(context) != null) {
                // A count of 3 reports true; a count of 0 reports false.
                DelegateFactory.getOfferwallDelegate(context).onOfferwallCampaignCheck(context, (campaignCount > 0));
            }
            Logger.e("Offerwall checkCampaignAvailable callCampaignUrl offer wall listener called !!");

        } else {
            if (DelegateFactory.getOfferwallDelegate(context) != null) {
                DelegateFactory.getOfferwallDelegate(context).onOfferwallCampaignCheck(context, false);
            }
        }
    }
}
