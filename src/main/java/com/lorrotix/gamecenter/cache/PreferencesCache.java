/*
 * Stores strings in a private preferences file; getInstance builds a new wrapper per call, but
 * each opens the same file, so values written through one are read through any other.
 */
package com.lorrotix.gamecenter.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Strings kept in the app's own preferences, where there is no external storage.
 */
public class PreferencesCache {
	private static final String PREFS_NAME = "dm_cache";
	private final SharedPreferences prefs;

	private PreferencesCache(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static PreferencesCache getInstance(Context context) {
		return new PreferencesCache(context);
	}

	public boolean isExist(String key) {
		return prefs.contains(key);
	}

	public String getString(String key) {
		// null when the key is absent.
		return prefs.getString(key, null);
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}
}
