/*
 * Keeps app-wide values (user profile strings, install and offer state, video campaign state,
 * access keys) in the default SharedPreferences behind one shared instance. Each setter writes a
 * single key and commits it synchronously. Each getter reads that key with a fixed default: "" for
 * strings, false for booleans and 0.0f for floats. Building the instance resets mobile number,
 * email address, maturity rating and asset value to "". Those four therefore never survive a new
 * instance, while every other key persists across removeInstance and getInstance.
 */
package com.app.pokktsdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Settings {

	/**
	 * The single shared instance, created lazily by getInstance and dropped by removeInstance; all
	 * callers read and write through it.
	 */
	private static Settings store = null;

	private SharedPreferences pref = null;

	/**
	 * Each field holds the key a value is stored under in the default preferences. Changing a
	 * literal makes values saved under the old key unreachable, so getters fall back to their
	 * defaults.
	 */
	private String PRE_PACKAGE_INSTALL = "pakcage_install";
	private String PRE_POINTS = "points";
	private String PRE_T_ID = "t_id";
	private String PRE_WEBDIRECT = "webdirect";
	private String PRE_APPINSTALLED = "appinstall";
	private String PRE_APPINSTALLED_TYPE = "appinstall_type";
	private String PRE_CLOSE_ON_SUCCESS_FLAG = "close_on_success_slag";
	private String PRE_ASSET_VALUE = "asset_value";
	private String PRE_MOBILE_NUMBER = "mobile_number";
	private String PRE_EMAIL_ADDRESS = "email_address";
	private String PRE_MATURITY_RATING = "maturity_rating";
	private String PRE_IS_VIDEO_CAMPAIGN = "videocampaign";
	private String PRE_VIDEO_CAMPAIGN_URL = "videocampaign_url";
	private String PRE_Is_Video_Rest_Api_Called = "restapicalled";
	private String Access_Key = "accesskey";
	private String GetVideoList_Result = "videolistresult";
	private String Pending_Success_Param = "pending_success_param";
	private String Name = "pub_name";
	private String Age = "pub_age";
	private String Sex = "pub_sex";
	private String Location = "pub_location";
	private String Marital_Status = "pub_maritual_status";
	private String Birthday = "pub_birhtday";
	private String Facebook_ID = "pub_fb_id";
	private String Twitter_Handle = "pub_twitter";
	private String Education_Information = "pub_education";
	private String Nationality = "pub_nationality";
	private String Employment_Status = "pub_employ_status";
	private String Content_type = "pub_content_type";
	private String pubs = "pub_extra";
	private String Video_Vc = "video_vc";
	private String Third_Party_User_ID = "third_party_user_id";
	private String Application_Id = "application_id";

	/**
	 * Private, so instances come only from getInstance. The four resets below run on every
	 * construction, so those keys start empty even if an earlier process stored something.
	 */
	private Settings(Context context) {
		if (pref == null) {
			pref = PreferenceManager.getDefaultSharedPreferences(context);
		}
		setMobile_number("");
		setEmail_address("");
		setMaturity_rating("");
		setPRE_ASSET_VALUE("");
	}

	/**
	 * Creates the instance on the first call; the context is used only then, and contexts passed
	 * later are ignored. Because construction clears four keys, the first call in a process wipes
	 * those values.
	 */
	public static Settings getInstance(Context context) {
		if (store == null) {
			store = new Settings(context);
		}
		return store;
	}

	/**
	 * Drops only the shared reference and leaves stored data untouched. The next getInstance
	 * builds a fresh instance, which clears the four keys reset in the constructor again.
	 */
	public static void removeInstance() {
		store = null;
	}

	/**
	 * commit writes to disk on the calling thread before returning, and its success flag is
	 * discarded here and in every other setter.
	 */
	public void setName(String val) {
		pref.edit().putString(Name, val).commit();
	}

	/**
	 * Returns "" when the key was never written, the same result as an explicitly stored empty
	 * string.
	 */
	public String getName() {
		return pref.getString(Name, "");
	}

	public void setAge(String val) {
		pref.edit().putString(Age, val).commit();
	}

	public String getAge() {
		return pref.getString(Age, "");
	}

	public void setSex(String val) {
		pref.edit().putString(Sex, val).commit();
	}

	public String getSex() {
		return pref.getString(Sex, "");
	}

	public void setLocation(String val) {
		pref.edit().putString(Location, val).commit();
	}

	public String getLocation() {
		return pref.getString(Location, "");
	}

	public void setMarital_Status(String val) {
		pref.edit().putString(Marital_Status, val).commit();
	}

	public String getMarital_Status() {
		return pref.getString(Marital_Status, "");
	}

	public void setBirthday(String val) {
		pref.edit().putString(Birthday, val).commit();
	}

	public String getBirthday() {
		return pref.getString(Birthday, "");
	}

	public void setFacebook_ID(String val) {
		pref.edit().putString(Facebook_ID, val).commit();
	}

	public String getFacebook_ID() {
		return pref.getString(Facebook_ID, "");
	}

	public void setTwitter_Handle(String val) {
		pref.edit().putString(Twitter_Handle, val).commit();
	}

	public String getTwitter_Handle() {
		return pref.getString(Twitter_Handle, "");
	}

	public void setEducation_Information(String val) {
		pref.edit().putString(Education_Information, val).commit();
	}

	public String getEducation_Information() {
		return pref.getString(Education_Information, "");
	}

	public void setNationality(String val) {
		pref.edit().putString(Nationality, val).commit();
	}

	public String getNationality() {
		return pref.getString(Nationality, "");
	}

	public void setEmployment_Status(String val) {
		pref.edit().putString(Employment_Status, val).commit();
	}

	public String getEmployment_Status() {
		return pref.getString(Employment_Status, "");
	}

	public void setContent_type(String val) {
		pref.edit().putString(Content_type, val).commit();
	}

	public String getContent_type() {
		return pref.getString(Content_type, "");
	}

	/**
	 * The value goes under the key "pub_extra" and, like the other profile fields, reads back as
	 * "" when absent.
	 */
	public void setPubs(String val) {
		pref.edit().putString(pubs, val).commit();
	}

	public String getPubs() {
		return pref.getString(pubs, "");
	}

	/**
	 * Maturity rating, email address and mobile number are among the keys the constructor resets,
	 * so values set here last only until a new instance is created.
	 */
	public void setMaturity_rating(String val) {
		pref.edit().putString(PRE_MATURITY_RATING, val).commit();
	}

	public String getMaturity_rating() {
		return pref.getString(PRE_MATURITY_RATING, "");
	}

	public void setEmail_address(String val) {
		pref.edit().putString(PRE_EMAIL_ADDRESS, val).commit();
	}

	public String getEmail_address() {
		return pref.getString(PRE_EMAIL_ADDRESS, "");
	}

	public void setMobile_number(String val) {
		pref.edit().putString(PRE_MOBILE_NUMBER, val).commit();
	}

	public String getMobile_number() {
		return pref.getString(PRE_MOBILE_NUMBER, "");
	}

	public void setAPPINSTALLED_TYPE(String val) {
		pref.edit().putString(PRE_APPINSTALLED_TYPE, val).commit();
	}

	public String getAPPINSTALLED_TYPE() {
		return pref.getString(PRE_APPINSTALLED_TYPE, "");
	}

	/**
	 * Boolean keys read back false when absent. SharedPreferences throws ClassCastException if a
	 * key is read as a different type than it was stored with, so each key must keep one type.
	 */
	public void setAppInstall(boolean val) {
		pref.edit().putBoolean(PRE_APPINSTALLED, val).commit();
	}

	public boolean getAppInstall() {
		return pref.getBoolean(PRE_APPINSTALLED, false);
	}

	public void setWebdirect(boolean val) {
		pref.edit().putBoolean(PRE_WEBDIRECT, val).commit();
	}

	public boolean getWebdirect() {
		return pref.getBoolean(PRE_WEBDIRECT, false);
	}

	public void setT_id(String val) {
		pref.edit().putString(PRE_T_ID, val).commit();
	}

	public String getT_id() {
		return pref.getString(PRE_T_ID, "");
	}

	public void setPackage_install(String val) {
		// Every package value is logged at error level before it is stored.
		Logger.e("setPackage_install " + val);
		pref.edit().putString(PRE_PACKAGE_INSTALL, val).commit();
	}

	public String getPackage_install() {
		return pref.getString(PRE_PACKAGE_INSTALL, "");
	}

	public void setPoints(String val) {
		pref.edit().putString(PRE_POINTS, val).commit();
	}

	public String getPoints() {
		return pref.getString(PRE_POINTS, "");
	}

	/**
	 * Defaults to false when the flag has never been written.
	 */
	public boolean getPRE_CLOSE_ON_SUCCESS_FLAG() {
		return pref.getBoolean(PRE_CLOSE_ON_SUCCESS_FLAG, false);
	}

	public void setPRE_CLOSE_ON_SUCCESS_FLAG(boolean PRE_CLOSE_ON_SUCCESS_FLAG) {
		// The parameter shadows the key field, so this. selects the key name and the bare name is
		// the boolean value.
		pref.edit().putBoolean(this.PRE_CLOSE_ON_SUCCESS_FLAG, PRE_CLOSE_ON_SUCCESS_FLAG).commit();
	}

	/**
	 * Also reset to "" in the constructor, so a stored asset value lasts only for the life of the
	 * current instance.
	 */
	public String getPRE_ASSET_VALUE() {
		return pref.getString(PRE_ASSET_VALUE, "");
	}

	public void setPRE_ASSET_VALUE(String PRE_ASSET_VALUE) {
		// Same shadowing as above: this.PRE_ASSET_VALUE is the key and the bare parameter is the
		// value written.
		pref.edit().putString(this.PRE_ASSET_VALUE, PRE_ASSET_VALUE).commit();
	}

	public boolean getIsVideoCampaign() {
		return pref.getBoolean(PRE_IS_VIDEO_CAMPAIGN, false);
	}

	public void setIsVideoCampaign(boolean val) {
		pref.edit().putBoolean(PRE_IS_VIDEO_CAMPAIGN, val).commit();
	}

	public void setVideoCampaignUrl(String val) {
		pref.edit().putString(PRE_VIDEO_CAMPAIGN_URL, val).commit();
	}

	public String getVideoCampaignUrl() {
		return pref.getString(PRE_VIDEO_CAMPAIGN_URL, "");
	}

	/**
	 * Reads false until setIs_Video_Rest_Api_Called(true) has been committed.
	 */
	public boolean getIs_Video_Rest_Api_Called() {
		return pref.getBoolean(PRE_Is_Video_Rest_Api_Called, false);
	}

	public void setIs_Video_Rest_Api_Called(boolean val) {
		pref.edit().putBoolean(PRE_Is_Video_Rest_Api_Called, val).commit();
	}

	public String getAccess_Key() {
		return pref.getString(Access_Key, "");
	}

	public void setAccess_Key(String val) {
		pref.edit().putString(Access_Key, val).commit();
	}

	public String getVideoList_Result() {
		return pref.getString(GetVideoList_Result, "");
	}

	public void setVideoList_Result(String val) {
		pref.edit().putString(GetVideoList_Result, val).commit();
	}

	public String getPending_Success_Param() {
		return pref.getString(Pending_Success_Param, "");
	}

	public void setPending_Success_Param(String val) {
		pref.edit().putString(Pending_Success_Param, val).commit();
	}

	/**
	 * Returns 0.0f when no float has been stored under "video_vc".
	 */
	public float getVideo_Vc() {
		return pref.getFloat(Video_Vc, 0.0f);
	}

	public void setVideo_Vc(float val) {
		pref.edit().putFloat(Video_Vc, val).commit();
	}

	/**
	 * Returns "" when no third-party user id has been set; like the application id below, it
	 * persists across new instances.
	 */
	public String getThirdPartyUserId() {
		return pref.getString(Third_Party_User_ID, "");
	}

	public void setThirdPartyUserId(String thirdPartyUserId) {
		this.pref.edit().putString(Third_Party_User_ID, thirdPartyUserId).commit();

	}

	public String getApplicationId() {
		return pref.getString(Application_Id, "");
	}

	public void setApplicationId(String applicationId) {
		this.pref.edit().putString(Application_Id, applicationId).commit();

	}
}
