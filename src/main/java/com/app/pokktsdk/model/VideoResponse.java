package com.app.pokktsdk.model;

/**
 * What the video delegate is given when the user earns the video's reward.
 */
public class VideoResponse {

    private final String status;
    private final String errorCode;
    private final String message;
    private final String transactionId;
    /**
     * Empty, never null, until setCoins is called. The other fields are fixed at construction.
     */
    private String coins = "";

    public VideoResponse(String status, String errorCode, String message, String transactionId) {
        this.status = status;
        this.errorCode = errorCode;
        this.message = message;
        this.transactionId = transactionId;
    }

    public String getCoins() {
        return coins;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }
}
