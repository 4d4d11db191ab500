/*
 * Static helpers: one reports whether the active network is connected, the other opens the
 * system's wireless settings from an activity.
 */
package com.lorrotix.gamecenter.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

public class DNetworkStatus {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and no active network both read as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Opens the system's network settings.
	 */
	public static void OpenNetWork(Activity activity) {
		// Throws ActivityNotFoundException if no activity handles the settings action.
		activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}
}
