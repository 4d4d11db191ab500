/*
 * Holds fixed server address and key strings, plus helpers that match package names against
 * built-in lists and pull a package name out of a store URL. All members are static, so nothing
 * needs constructing and no state is kept.
 */
package com.lorrotix.gamecenter.utils;

import android.content.Context;

public class DGlobalParams {

	public static final String SERVER_USER_BEHAVIOR_URL = "";

	public static final String SERVER_MOREGAMES_URL = "https://play.google.com/store/apps/developer?id=ExampleStudio";
	public static final String SERVER_MOREAPPS_URL = "https://play.google.com/store/apps/developer?id=ExampleStudio";

	public static final String SERVER_NEW_FEATUREVIEW_TIME_URL = "http://featureview.example/featureview/gettime/";
	public static final String SERVER_TEST_FEATUREVIEW_TIME_URL = "";
	public static final String SERVER_FULLSCREEN_URL = "";
	public static final String SERVER_POP_APPS_URL = "";
	
	public static final String Server_CODE = "code";
	public static final String Server_MSG = "msg";
	public static final String Server_DATA = "data";
	
	/**
	 * check if it is old version game
	 */
	public static boolean isOldGames(Context context) {
		// Matches the calling app's own package name against a fixed list; any unlisted name
		// returns false.
		String packageName = context.getPackageName();
		try {
			if (packageName.equals("com.wordsmobile.slot")
			|| packageName.equals("com.kiwifruitmobile.sudoku")
			|| packageName.equals("com.candydroid.breakblock")
			|| packageName.equals("com.forthblue.pool")
			|| packageName.equals("com.wordsmobile.hunterville")
			|| packageName.equals("com.shootbubble.bubbledexlue")
			|| packageName.equals("com.sniper.activity")
			|| packageName.equals("com.wordsmobile.rugby")
			|| packageName.equals("com.sword.game.bubble")
			|| packageName.equals("com.baileyz.bluppypro")
			|| packageName.equals("com.threed.bowling")
			|| packageName.equals("com.doodle.restaurant")
			|| packageName.equals("com.tapglider") ||packageName.equals("com.leagem.chesslive")) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * check if the package is one of these games
	 */
	public static boolean isInstalledTheseGames(String packageName) {
		// This only compares the given name with a fixed list and does not check the device for
		// installed packages; a null name throws.
		return (packageName.equals("com.tapglider")
				|| packageName.equals("x.JewelsDeluxe")
				|| packageName.equals("com.threed.bowling")
				|| packageName.equals("com.wordsmobile.RollerBall")
				|| packageName.equals("com.a1.game.vszombies")
				|| packageName.equals("com.sniper.activity")
				|| packageName.equals("com.shootbubble.bubbledexlue")
				|| packageName.equals("com.forthblue.pool")
				|| packageName.equals("com.candydroid.breakblock") || packageName
					.equals("com.junerking.ninjia"));
	}

	/**
	 * extract the package name from the "?id=" parameter of a store url
	 */
	public static String getPackageName(String url) {
		String packageName = null;
		try {
			// A URL without "?id=" splits into a one-element array, so [1] throws and the catch
			// leaves the result null.
			String query = url.split("\\?id=")[1];
			if (query != null) {
				// The name ends at the first character that is not a dot, letter or digit:
				// ...?id=com.a.b&hl=en gives com.a.b, and an underscore also ends it.
				packageName = query.split("[^\\.A-Za-z0-9]")[0];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return packageName;
	}
}
