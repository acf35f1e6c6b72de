/*
 * Holds state for the current video ad: identifiers, banner and click URLs, skip, reward and
 * timing values. It uses one shared instance over its own preferences file. Setters commit one key
 * each, and getters return fixed defaults when a key is absent. clearInstance empties the whole
 * file but keeps the instance, so later reads see defaults until new values are set.
 */
package com.app.pokktsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Singleton over a private preferences file named "VideoPrefs", kept apart from the default
 * preferences used by Settings, so it can be wiped as a whole.
 */
public class VideoPrefs {

	/**
	 * Created on the first getInstance call. clearInstance empties its file but does not null this
	 * reference.
	 */
	private static VideoPrefs store = null;

	private SharedPreferences pref = null;
	/**
	 * Key names inside the "VideoPrefs" file; they cannot collide with keys kept by Settings in
	 * the default preferences.
	 */
	private String Ad_Id = "ad_id";
	private String Campaign_Id = "campaign_id";
	private String Offer_Id = "offer_id";
	private String Track_Id = "track_id";
	private String Banner_src = "banner_src";
	private String Banner_Click_Url = "banner_click_url";
	private String Skip = "skip";
	private String Vc = "vc";
	private String Is_Gratified = "is_gratified";
	private String Video_time = "video_time";
	private String Campaign_form_url = "campaign_form_url";
	private String Video_Click_Url = "video_click_url";
	private String Content_Targeting_Id = "content_targeting_id";
	private String Back_Button_Disable_Flag = "Back_Button_Disable_Flag";

	/**
	 * MODE_PRIVATE limits the file to the calling app's own user id.
	 */
	private VideoPrefs(Context context) {
		if (pref == null) {
			pref = context.getSharedPreferences("VideoPrefs", Context.MODE_PRIVATE);
		}
	}

	/**
	 * The context is used only when the instance is first built; later contexts are ignored.
	 */
	public static VideoPrefs getInstance(Context context) {
		if (store == null) {
			store = new VideoPrefs(context);
		}
		return store;
	}

	/**
	 * Removes every key in the file and commits synchronously. Any exception is caught and logged
	 * rather than thrown, which includes a null store when getInstance has never run; in that case
	 * nothing is cleared.
	 */
	public static void clearInstance() {
		try {
			store.pref.edit().clear().commit();
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}

	}

	public String getAd_Id() {
		return pref.getString(Ad_Id, "");
	}

	public void setAd_Id(String val) {
		pref.edit().putString(Ad_Id, val).commit();
	}

	public String getCampaign_Id() {
		return pref.getString(Campaign_Id, "");
	}

	public void setCampaign_Id(String val) {
		pref.edit().putString(Campaign_Id, val).commit();
	}

	public String getOffer_Id() {
		return pref.getString(Offer_Id, "");
	}

	public void setOffer_Id(String val) {
		pref.edit().putString(Offer_Id, val).commit();
	}

	public String getTrack_Id() {
		return pref.getString(Track_Id, "");
	}

	public void setTrack_Id(String val) {
		pref.edit().putString(Track_Id, val).commit();
	}

	public String getBanner_src() {
		return pref.getString(Banner_src, "");
	}

	public void setBanner_src(String val) {
		pref.edit().putString(Banner_src, val).commit();
	}

	public String getBanner_Click_Url() {
		return pref.getString(Banner_Click_Url, "");
	}

	public void setBanner_Click_Url(String val) {
		pref.edit().putString(Banner_Click_Url, val).commit();
	}

	/**
	 * The default -1 lets callers tell an unset skip from a stored 0 or positive value.
	 */
	public int getSkip() {
		return pref.getInt(Skip, -1);
	}

	public void setSkip(int val) {
		pref.edit().putInt(Skip, val).commit();
	}

	/**
	 * Returns 0.0f when no reward value is stored, for example right after clearInstance.
	 */
	public float getVc() {
		return pref.getFloat(Vc, 0.0f);
	}

	public void setVc(float val) {
		pref.edit().putFloat(Vc, val).commit();
	}

	/**
	 * Reads false until setGratified(true) is committed, and again after clearInstance.
	 */
	public boolean getGratified() {
		return pref.getBoolean(Is_Gratified, false);
	}

	public void setGratified(boolean val) {
		pref.edit().putBoolean(Is_Gratified, val).commit();
	}

	public String getVideo_time() {
		return pref.getString(Video_time, "");
	}

	public void setVideo_time(String val) {
		pref.edit().putString(Video_time, val).commit();
	}

	public String getCampaign_form_url() {
		return pref.getString(Campaign_form_url, "");
	}

	public void setCampaign_form_url(String val) {
		pref.edit().putString(Campaign_form_url, val).commit();
	}

	public String getVideo_Click_Url() {
		return pref.getString(Video_Click_Url, "");
	}

	public void setVideo_Click_Url(String val) {
		pref.edit().putString(Video_Click_Url, val).commit();
	}

	public String getContent_Targeting_Id() {
		return pref.getString(Content_Targeting_Id, "");
	}

	public void setContent_Targeting_Id(String content_Targeting_Id) {
		pref.edit().putString(Content_Targeting_Id, content_Targeting_Id)
				.commit();
	}

	/**
	 * Returns 0 when never set, which callers cannot tell apart from an explicitly stored 0.
	 */
	public int getBack_Button_Disable_Flag() {
		return pref.getInt(Back_Button_Disable_Flag, 0);
	}

	public void setBack_Button_Disable_Flag(int back_Button_Disable_Flag) {
		pref.edit()
				.putInt(Back_Button_Disable_Flag, back_Button_Disable_Flag)
				.commit();
	}

}
