/*
 * Requests the video campaign list in the background and acts on the reply on the main thread.
 * executeNewTask marks PokktUtils as busy, builds the request URL and runs the task.
 * doInBackground performs the GET and returns the exception text instead if it fails.
 * onPostExecute parses the JSON. With no campaigns it clears the busy flag, deletes the stored
 * video record and passes a reason to the video delegate. Otherwise it publishes the list, stores
 * the first campaign in VideoPrefs and has PokktUtils check that campaign's cached video.
 */
package com.app.pokktsdk.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.app.pokktsdk.PokktConfig;
import com.app.pokktsdk.delegates.DelegateFactory;
import com.app.pokktsdk.model.VideoCampaign;
import com.app.pokktsdk.util.HttpUtils;
import com.app.pokktsdk.util.Logger;
import com.app.pokktsdk.util.PokktUtils;
import com.app.pokktsdk.util.VideoPrefs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the video campaigns, keeps them in PokktUtils.videoList and the first one in VideoPrefs,
 * then has the first one's video cached.
 */
public class GetVideoListTask extends AsyncTask<String, Void, String> {

    private final Context context;
    private final PokktConfig pokktConfig;

    /**
     * Private, so every run goes through executeNewTask, which sets the busy flag first.
     */
    private GetVideoListTask(Context context, PokktConfig pokktConfig) {
        this.context = context;
        this.pokktConfig = pokktConfig;
    }

    public static void executeNewTask(Context context, PokktConfig pokktConfig) {
        PokktUtils.isInProcess = true;
        // The cache check and URL are computed now on the calling thread, before the request runs;
        // the third argument is passed as null.
        String url = PokktUtils.createGetVideoRequestUrl(context, pokktConfig, null, PokktUtils.isVideoInfoInCache());
        new GetVideoListTask(context, pokktConfig).execute(url);
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            return HttpUtils.reqGet(params[0]);
        } catch (Exception e) {
            Logger.printStackTrace("GetVideoListTask :: ", e);
            // The exception text fails to parse as JSON in onPostExecute, so it reaches the
            // delegate unchanged as the failure reason, e.g. a timeout's toString.
            return e.toString();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        Logger.e("GetVideoListTask result " + result);
        List<VideoCampaign> campaigns = new ArrayList<VideoCampaign>();
        // Falls back to the raw response, so unparseable output is still reported as the reason.
        String reason = result;
        try {
            JSONObject answer = new JSONObject(result);
            // A parsed reply without a message gets this default text. The reason is used only
            // when no campaigns result.
            reason = answer.optString("message", "No video campaigns available.");
            JSONArray list = answer.optJSONArray("campaigns");
            // A missing campaigns array counts as empty. An element that is not an object throws,
            // and the campaigns parsed before it are kept.
            for (int i = 0; list != null && i < list.length(); i++) {
                campaigns.add(toCampaign(list.getJSONObject(i)));
            }
        } catch (JSONException e) {
            Logger.printStackTrace("GetVideoListTask :: ", e);
        }

        if (campaigns.isEmpty()) {
            PokktUtils.isInProcess = false;
            PokktUtils.deleteVideoRecord(context, pokktConfig.getApplicationId());
            // The delegate is looked up on each call and may be absent, in which case nobody is
            // told of the failure.
            if (DelegateFactory.getVideoDelegate(context) != null) {
                DelegateFactory.getVideoDelegate(context).onDownloadFailed(reason);
            }
            return;
        }
        // Replaces the shared list as a whole; only the first campaign is persisted below.
        PokktUtils.videoList = campaigns;
        store(campaigns.get(0));
        PokktUtils.checkVideoCached(context, pokktConfig);
    }

    /**
     * org.json's optString gives an empty string and optInt gives 0 for missing keys, so a sparse
     * campaign still builds.
     */
    private static VideoCampaign toCampaign(JSONObject json) {
        VideoCampaign campaign = new VideoCampaign();
        campaign.setAdId(json.optString("ad_id"));
        campaign.setCampaignId(json.optString("campaign_id"));
        campaign.setOfferId(json.optString("offer_id"));
        campaign.setTrackId(json.optString("track_id"));
        campaign.setCampaignFormUrl(json.optString("campaign_form_url"));
        campaign.setVideoTime(json.optString("video_time"));
        campaign.setSkip(json.optString("skip"));
        campaign.setVc(json.optString("vc"));
        campaign.setBannerSrc(json.optString("banner_src"));
        campaign.setBannerClickUrl(json.optString("banner_click_url"));
        campaign.setVideoClickUrl(json.optString("video_click_url"));
        campaign.setContentTargetingId(json.optString("content_targeting_id"));
        campaign.setBackButtonDisableFlag(json.optInt("back_button_disable_flag"));
        return campaign;
    }

    /**
     * Writes one VideoPrefs field per campaign value, so a later run overwrites them with its own
     * first campaign.
     */
    private void store(VideoCampaign campaign) {
        VideoPrefs prefs = VideoPrefs.getInstance(context);
        prefs.setAd_Id(campaign.getAdId());
        prefs.setCampaign_Id(campaign.getCampaignId());
        prefs.setOffer_Id(campaign.getOfferId());
        prefs.setTrack_Id(campaign.getTrackId());
        prefs.setCampaign_form_url(campaign.getCampaignFormUrl());
        prefs.setVideo_time(campaign.getVideoTime());
        prefs.setSkip(campaign.getSkip());
        prefs.setVc(campaign.getVc());
        prefs.setBanner_src(campaign.getBannerSrc());
        prefs.setBanner_Click_Url(campaign.getBannerClickUrl());
        prefs.setVideo_Click_Url(campaign.getVideoClickUrl());
        prefs.setContent_Targeting_Id(campaign.getContentTargetingId());
        prefs.setBack_Button_Disable_Flag(campaign.getBackButtonDisableFlag());
    }
}
