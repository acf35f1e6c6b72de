package com.app.pokktsdk.delegates;

import android.content.Context;

/**
 * Told of offerwall campaigns and paid offers; the app names its class in the offerwallDelegate
 * meta-data.
 */
public interface OfferwallCampaignDelegate {
    void onOfferwallCampaignCheck(Context context, boolean isAvailable);

    void earnedCoins(int coins);

    /**
     * Same event as earnedCoins(int), with the transaction id added.
     */
    void earnedCoins(int coins, String transactionId);
}
