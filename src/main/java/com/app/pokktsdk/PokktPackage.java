/*
 * Builds the query fragment of common parameters that ad server requests carry. One lazily created
 * instance is shared through getPokktPackage. prepare fills the private fields from the Context,
 * the config, Build and the device helpers, while other classes write the public user-detail
 * fields directly. getAsRequestString then appends every field in a fixed order as key/value pairs
 * through HttpUtils.appendRequestParam, so prepare has to run first or the private values stay
 * empty strings. The offerwall activity prepares it with offMainThread false, so there the
 * advertising id is not read.
 */
package com.app.pokktsdk;

import android.content.Context;
import android.os.Build;

import com.app.pokktsdk.util.AndroidDeviceInfo;
import com.app.pokktsdk.util.HttpUtils;
import com.app.pokktsdk.util.PokktUtils;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * The values every request to the ad servers carries: the app, the SDK, the device and the
 * optional user details.
 */
public class PokktPackage {

    /**
     * Created on the first call to getPokktPackage and reused afterwards, so values set by one
     * caller are seen by every later caller.
     */
    private static PokktPackage pokktPackage;

    public static PokktPackage getPokktPackage() {
        if (pokktPackage == null) {
            pokktPackage = new PokktPackage();
        }
        return pokktPackage;
    }

    /**
     * Public and written by other classes. The user details start null, while the private values
     * below start as empty strings.
     */
    public String appBundleName = "";
    public String thirdPartyUserId;
    public String emailAddress;
    public String maturityRating;
    public String mobileNo;
    public String name;
    public String age;
    public String sex;
    public String location;
    public String maritalStatus;
    public String birthday;
    public String facebookId;
    public String twitterHandle;
    public String education;
    public String nationality;
    public String employment;

    private String applicationId = "";
    private String securityKey = "";
    private String sdkVersion = "";
    private String deviceModel = "";
    private String osVersion = "";
    private String networkType = "";
    /**
     * Stays empty unless prepare runs with offMainThread true and gets advertising info back. A
     * null info keeps whatever value an earlier call stored.
     */
    private String advertisingId = "";

    /**
     * offMainThread says the caller may block: only then the advertising id is read.
     */
    public void prepare(Context context, PokktConfig pokktConfig, boolean offMainThread) {
        // Overwritten on every prepare, so the last caller's context and config decide these
        // values.
        appBundleName = context.getPackageName();
        applicationId = pokktConfig.getApplicationId();
        securityKey = pokktConfig.getSecurityKey();
        sdkVersion = PokktUtils.getSdkVersion();
        deviceModel = Build.MODEL;
        // The API level as a decimal string, e.g. 21 becomes "21".
        osVersion = Integer.toString(AndroidDeviceInfo.getApiVersion());
        networkType = AndroidDeviceInfo.getNetworkClass(context);
        // Reading the advertising id can block, so it is done only when the caller says it is off
        // the main thread.
        if (offMainThread) {
            AdvertisingIdClient.Info info = PokktUtils.getAdvertisingIdThread(context);
            if (info != null) {
                advertisingId = info.getId();
            }
        }
    }

    /**
     * pokktConfig is read only for the integration type; every other value comes from this
     * object's own fields.
     */
    public String getAsRequestString(PokktConfig pokktConfig) {
        StringBuilder sb = new StringBuilder();
        HttpUtils.appendRequestParam(sb, "&appId=", applicationId);
        HttpUtils.appendRequestParam(sb, "&securityKey=", securityKey);
        HttpUtils.appendRequestParam(sb, "&app_bundle_name=", appBundleName);
        HttpUtils.appendRequestParam(sb, "&sdk_version=", sdkVersion);
        if (pokktConfig.getIntegrationType() != null) {
            HttpUtils.appendRequestParam(sb, "&integration_type=", pokktConfig.getIntegrationType().name());
        }
        HttpUtils.appendRequestParam(sb, "&device_model=", deviceModel);
        HttpUtils.appendRequestParam(sb, "&os_version=", osVersion);
        HttpUtils.appendRequestParam(sb, "&network=", networkType);
        HttpUtils.appendRequestParam(sb, "&advertising_id=", advertisingId);
        HttpUtils.appendRequestParam(sb, "&third_party_user_id=", thirdPartyUserId);
        HttpUtils.appendRequestParam(sb, "&email=", emailAddress);
        HttpUtils.appendRequestParam(sb, "&maturity_rating=", maturityRating);
        HttpUtils.appendRequestParam(sb, "&mobile=", mobileNo);
        HttpUtils.appendRequestParam(sb, "&name=", name);
        HttpUtils.appendRequestParam(sb, "&age=", age);
        HttpUtils.appendRequestParam(sb, "&sex=", sex);
        HttpUtils.appendRequestParam(sb, "&location=", location);
        HttpUtils.appendRequestParam(sb, "&marital_status=", maritalStatus);
        HttpUtils.appendRequestParam(sb, "&birthday=", birthday);
        HttpUtils.appendRequestParam(sb, "&facebook_id=", facebookId);
        HttpUtils.appendRequestParam(sb, "&twitter_handle=", twitterHandle);
        HttpUtils.appendRequestParam(sb, "&education=", education);
        HttpUtils.appendRequestParam(sb, "&nationality=", nationality);
        HttpUtils.appendRequestParam(sb, "&employment=", employment);
        return sb.toString();
    }
}
