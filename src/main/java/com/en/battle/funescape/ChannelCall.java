package com.en.battle.funescape;

/**
 * Hands the ad's outcome to the game's native code.
 */
public class ChannelCall {

	/**
	 * 3 when an ad is ready, 0 when the reward is earned, 1 when the ad was skipped.
	 */
	public static native void onPlayPokktAd(int result);

	/**
	 * Asks the game to fall back to its own AdMob ads.
	 */
	public static native void startAdMob();
}
