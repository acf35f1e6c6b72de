package com.en.battle.funescape;

import android.content.Context;

import com.app.pokktsdk.util.AndroidDeviceInfo;

public class Network {

	/**
	 * Whether the device has a connected network now.
	 */
	public static boolean checkNetwork(Context context) {
		// False when no network is active or the active one is not yet connected.
		return AndroidDeviceInfo.isNetworkAvailable(context);
	}
}
