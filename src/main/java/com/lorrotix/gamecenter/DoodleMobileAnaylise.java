/*
 * Static logger for the library's analytics calls: each method writes one line to the Android log
 * under its tag, and onCreate also clears a process-wide first-run flag that Platform.onCreate
 * checks.
 */
package com.lorrotix.gamecenter;

import android.content.Context;
import android.util.Log;

/**
 * Logs the library's user-behaviour events. SERVER_USER_BEHAVIOR_URL is blank, so nothing is sent.
 */
public class DoodleMobileAnaylise {
	private static final String TAG = "DoodleMobileAnaylise";

	/** 0 for games, 1 for apps. */
	public static int gAppType = 0;
	private static boolean isFirstInitialized = true;

	public static boolean getIsFirstInitialized() {
		return isFirstInitialized;
	}

	public static void onCreate(Context context) {
		// Cleared before the log line, so later activities in the same process skip this call.
		isFirstInitialized = false;
		Log.i(TAG, "onCreate " + context.getPackageName());
	}

	public static void logEvent(int type, String category, String action,
			String label, boolean sendNow) {
		Log.i(TAG, type + " " + category + " " + action + " " + label);
	}

	public static void onStop(Context context) {
		Log.i(TAG, "onStop " + context.getPackageName());
	}
}
