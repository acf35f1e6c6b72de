/*
 * Serializable holder for one video campaign's details: mostly string fields that default to
 * empty, plus two int values and a float. Most setters store their argument as given. The String
 * overloads of setSkip and setVc parse text instead: they leave the field unchanged on null input,
 * and they log rather than throw when parsing fails. setSkip accepts either a plain integer or a
 * three-part colon form, which parseSkipTime handles. getVideoUrl and getBannerUrl hand the stored
 * video or banner source and a folder name to PokktUtils.getFileName.
 */
package com.app.pokktsdk.model;

import android.content.Context;

import com.app.pokktsdk.util.Logger;
import com.app.pokktsdk.util.PokktUtils;

import java.io.Serializable;

/**
 * Model class for a campaign whose details has been fetched from server.
 */
public class VideoCampaign implements Serializable {

    /**
     * Fixed serialization version id; changing it makes instances serialized earlier fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String offerId = "";// OfferID
    private String campaignId = "";// CampaignID
    private String offerTitle = "";// Offertitle
    private String campaignDescription = "";
    private String campaignFormUrl = "";// video url
    private String videoTime = "";// video time
    private String maxLead = "";

    private String videoType = "";// video type
    private String campSuccessLimit = "";

    private String adId = "";

    private String trackId = "";// trackId

    private int backButtonDisableFlag = 0;

    private String bannerSrc = "";
    private String bannerClickUrl = "";

    private String videoClickUrl = "";

    private String contentTargetingId = "";

    /**
     * Defaults to 0; set directly or parsed from text by setSkip(String).
     */
    private int skip = 0;
    private float vc = 0;

	/* GETTER & SETTER */

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public String getOfferTitle() {
        return offerTitle;
    }

    public void setOfferTitle(String offerTitle) {
        this.offerTitle = offerTitle;
    }

    public String getCampaignDescription() {
        return campaignDescription;
    }

    public void setCampaignDescription(String campaignDescription) {
        this.campaignDescription = campaignDescription;
    }

    public String getCampaignFormUrl() {
        return campaignFormUrl;
    }

    public void setCampaignFormUrl(String campaignFormUrl) {
        this.campaignFormUrl = campaignFormUrl;
    }

    public String getMaxLead() {
        return maxLead;
    }

    public void setMaxLead(String maxLead) {
        this.maxLead = maxLead;
    }

    public String getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    public String getCampSuccessLimit() {
        return campSuccessLimit;
    }

    public void setCampSuccessLimit(String campSuccessLimit) {
        this.campSuccessLimit = campSuccessLimit;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getAdId() {
        return this.adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public int getSkip() {
        return skip;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }

    /**
     * A value that hasValue rejects gives 0, text containing a colon goes to parseSkipTime, and
     * anything else goes through Integer.parseInt, so "5" gives 5. Null leaves skip unchanged. A
     * NumberFormatException, as for "abc", is caught and logged, and since it is thrown before the
     * assignment, skip keeps its old value.
     */
    public void setSkip(String aSkip) {
        try {
            if (aSkip != null) {
                if (!PokktUtils.hasValue(aSkip))
                    this.skip = 0;
                else {
                    if (aSkip.contains(":"))
                        this.skip = parseSkipTime(aSkip);
                    else
                        this.skip = Integer.parseInt(aSkip);
                }
            }

        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    /**
     * Returns the third part only when the first two are 0. For example, " 00:00:15 " is trimmed,
     * split into 0, 0 and 15, and returns 15, while "00:01:30" logs and returns 0. A string
     * without exactly three parts, such as "1:30", also returns 0. A non-numeric part throws
     * NumberFormatException, which setSkip catches.
     */
    private int parseSkipTime(String skipTimeStr) {
        skipTimeStr = skipTimeStr.trim();
        String[] skipTimeParts = skipTimeStr.split(":");
        if (skipTimeParts.length == 3) {
            int part1 = Integer.parseInt(skipTimeParts[0].trim()); // first part no idea what its value represent
            int part2 = Integer.parseInt(skipTimeParts[1].trim()); //second part no idea what its value represent
            int part3 = Integer.parseInt(skipTimeParts[2].trim());
            if (part1 == 0 && part2 == 0) {
                return part3;
            } else {
                Logger.d("Skip time is coming in minutes and hours .. fix it .. " + skipTimeStr);
            }
        }
        return 0;
    }

    public float getVc() {
        return vc;
    }

    public void setVc(float vc) {
        this.vc = vc;
    }

    /**
     * Float.parseFloat turns "2.5" into 2.5f. Null skips the assignment, and unparsable text is
     * caught and logged, so in both cases vc keeps its previous value.
     */
    public void setVc(String aVc) {
        try {
            if (aVc != null)
                this.vc = Float.parseFloat(aVc);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public String getBannerSrc() {
        return bannerSrc;
    }

    public void setBannerSrc(String bannerSrc) {
        this.bannerSrc = bannerSrc;
    }

    public String getBannerClickUrl() {
        return bannerClickUrl;
    }

    public void setBannerClickUrl(String bannerClickUrl) {
        this.bannerClickUrl = bannerClickUrl;
    }

    public String getVideoClickUrl() {
        return videoClickUrl;
    }

    public void setVideoClickUrl(String videoClickUrl) {
        this.videoClickUrl = videoClickUrl;
    }

    public String getContentTargetingId() {
        return contentTargetingId;
    }

    public void setContentTargetingId(String contentTargetingId) {
        this.contentTargetingId = contentTargetingId;
    }

    /* OTHER METHODS */

    public boolean isBannerAvailable() {
        // Requires both hasValue and a length above 6, so a six-character bannerSrc counts as no
        // banner.
        return PokktUtils.hasValue(bannerSrc) && bannerSrc.length() > 6;
    }

    /**
     * Uses campaignFormUrl, not videoClickUrl, as the source passed to PokktUtils.getFileName,
     * together with the caller's folder name and a false flag.
     */
    public String getVideoUrl(Context context, String folderName) {
        return PokktUtils.getFileName(context, this.campaignFormUrl, folderName, false);
    }

    /**
     * Same as getVideoUrl but with bannerSrc, not bannerClickUrl, as the source.
     */
    public String getBannerUrl(Context context, String folderName) {
        return PokktUtils.getFileName(context, this.bannerSrc, folderName, false);
    }

    public int getBackButtonDisableFlag() {
        return backButtonDisableFlag;
    }

    public void setBackButtonDisableFlag(int backButtonDisableFlag) {
        this.backButtonDisableFlag = backButtonDisableFlag;
    }
}
