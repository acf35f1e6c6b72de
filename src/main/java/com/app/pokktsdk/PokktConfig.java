/*
 * Holds the settings an app passes to the SDK entry points: credentials, an optional integration
 * type, caching and playback flags, and optional user profile strings. It is a mutable bean with a
 * getter and a setter for every field and no validation, so any string may be null or empty.
 * PokktManager.initPokkt reads isAutoCacheVideo to decide whether to start caching.
 * PokktPackage.prepare copies the application id and security key into the shared request package,
 * and getAsRequestString reads the integration type. Being Serializable lets it travel in an
 * Intent extra; the offerwall activity reads it back under the key pokktConfig.
 */
package com.app.pokktsdk;

import com.app.pokktsdk.enums.PokktIntegrationType;

import java.io.Serializable;

/**
 * What the app tells the SDK: its credentials, how videos are cached and played, and the optional
 * user details sent with each request.
 */
public class PokktConfig implements Serializable {

    /**
     * Fixed, so a serialized instance still reads back after compatible field changes; changing it
     * makes older serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * PokktPackage.prepare copies this into the appId request param. GetVideoListTask also passes
     * it to PokktUtils.deleteVideoRecord when no campaigns come back.
     */
    private String applicationId;
    /**
     * Copied by PokktPackage.prepare and sent as the securityKey request param next to the
     * application id.
     */
    private String securityKey;
    /**
     * Optional. When it is null, getAsRequestString leaves out integration_type; otherwise the
     * constant's name() is sent, e.g. INTEGRATION_TYPE_VIDEO_ONLY.
     */
    private PokktIntegrationType integrationType;
    /**
     * When true, initPokkt starts video caching right after the session starts; when false, the
     * app has to call cacheVideoCampaign itself.
     */
    private boolean autoCacheVideo;
    /**
     * The skip flag, default time and message start as false, 0 and null, and no value is
     * range-checked here.
     */
    private boolean skipEnabled;
    private int defaultSkipTime;
    private boolean backButtonDisabled;
    private String customSkipMessage;
    /**
     * The only field with a non-default initial value: a config is incentivised unless
     * setIncentivised(false) is called.
     */
    private boolean incentivised = true;
    private String screenName;
    /**
     * These user details start null and are all optional. PokktPackage has public fields of the
     * same names, which getAsRequestString sends as third_party_user_id, email, mobile and so on.
     */
    private String thirdPartyUserId;
    private String emailAddress;
    private String maturityRating;
    private String mobileNo;
    private String name;
    /**
     * Kept as free text rather than a number, so no format or range is checked.
     */
    private String age;
    private String sex;
    private String location;
    private String maritalStatus;
    private String birthday;
    private String facebookId;
    private String twitterHandle;
    private String education;
    private String nationality;
    private String employment;

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getSecurityKey() {
        return securityKey;
    }

    public void setSecurityKey(String securityKey) {
        this.securityKey = securityKey;
    }

    public PokktIntegrationType getIntegrationType() {
        return integrationType;
    }

    public void setIntegrationType(PokktIntegrationType integrationType) {
        this.integrationType = integrationType;
    }

    public boolean isAutoCacheVideo() {
        return autoCacheVideo;
    }

    public void setAutoCacheVideo(boolean autoCacheVideo) {
        this.autoCacheVideo = autoCacheVideo;
    }

    public boolean isSkipEnabled() {
        return skipEnabled;
    }

    public void setSkipEnabled(boolean skipEnabled) {
        this.skipEnabled = skipEnabled;
    }

    public int getDefaultSkipTime() {
        return defaultSkipTime;
    }

    public void setDefaultSkipTime(int defaultSkipTime) {
        this.defaultSkipTime = defaultSkipTime;
    }

    public boolean isBackButtonDisabled() {
        return backButtonDisabled;
    }

    public void setBackButtonDisabled(boolean backButtonDisabled) {
        this.backButtonDisabled = backButtonDisabled;
    }

    public String getCustomSkipMessage() {
        return customSkipMessage;
    }

    public void setCustomSkipMessage(String customSkipMessage) {
        this.customSkipMessage = customSkipMessage;
    }

    public boolean isIncentivised() {
        return incentivised;
    }

    public void setIncentivised(boolean incentivised) {
        this.incentivised = incentivised;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String getThirdPartyUserId() {
        return thirdPartyUserId;
    }

    public void setThirdPartyUserId(String thirdPartyUserId) {
        this.thirdPartyUserId = thirdPartyUserId;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getMaturityRating() {
        return maturityRating;
    }

    public void setMaturityRating(String maturityRating) {
        this.maturityRating = maturityRating;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public void setMaritalStatus(String maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public String getTwitterHandle() {
        return twitterHandle;
    }

    public void setTwitterHandle(String twitterHandle) {
        this.twitterHandle = twitterHandle;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getEmployment() {
        return employment;
    }

    public void setEmployment(String employment) {
        this.employment = employment;
    }
}
