/*
 * Keeps a SharedPreferences handle in a static field that only the constructor sets, so
 * Platform.onCreate's construction must come before any static getter or setter, which would
 * otherwise dereference null; the first-open flag is a plain static that starts true in each
 * process.
 */
package com.lorrotix.gamecenter.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The library's saved settings. Constructing it loads them; the first-open flag lives only as long
 * as the process.
 */
public class DGlobalPrefences {
	private static final String PREFS_NAME = "dm_global_prefences";
	private static final String MOREGAMES_CACHE_TIME = "moregames_cache_time";
	private static final String BONUS_DAY = "bonus_day";
	private static boolean isFirstOpen = true;
	private static SharedPreferences prefs;

	public DGlobalPrefences(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static boolean isFirstOpen() {
		return isFirstOpen;
	}

	public static void setIsFirstOpen(boolean firstOpen) {
		isFirstOpen = firstOpen;
	}

	public static long getMoreGamesCacheTime() {
		// Returns 0 until a value has been stored.
		return prefs.getLong(MOREGAMES_CACHE_TIME, 0);
	}

	public static void setMoreGamesCacheTime(long time) {
		prefs.edit().putLong(MOREGAMES_CACHE_TIME, time).commit();
	}

	public static void SetBonusDay(long time) {
		prefs.edit().putLong(BONUS_DAY, time).commit();
	}
}
