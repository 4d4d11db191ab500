/*
 * Tests the game-center library under Robolectric. It covers the more-games WebView page as an
 * activity and as an in-game layout: the URL chosen by gAppType, market-link handling, the error
 * toast, back handling and the 24-hour cache rule. It also covers AndroidID, which keeps an id on
 * external storage or in the dm_cache preferences and falls back to a generated one when the
 * system id is unusable, and the DGlobalParams helpers that read package names from store URLs and
 * match them against lists. Static state such as gAppType is reset after each test.
 */
package com.lorrotix.gamecenter;

import static com.galnemex.zombie.war.action.Game.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galnemex.zombie.war.action.R;
import com.lorrotix.gamecenter.cache.DGlobalPrefences;
import com.lorrotix.gamecenter.moregames.MoreGamesActivity;
import com.lorrotix.gamecenter.moregames.MoreGamesLayout;
import com.lorrotix.gamecenter.utils.AndroidID;
import com.lorrotix.gamecenter.utils.DGlobalParams;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The game-center library's more-games page and overlay, user id and URL helpers. */
@RunWith(RobolectricTestRunner.class)
public class GameCenterTest {
	private static final long HOUR = 3600 * 1000L;

	@After
	public void resetAppType() {
		// gAppType is static, so a test that sets it to 1 would otherwise change the URL that
		// later tests load.
		DoodleMobileAnaylise.gAppType = 0;
	}

	private static WebView moreGamesPage() {
		// Sets the first-open flag before every launch, so each page built here starts from the
		// same stored flag.
		DGlobalPrefences.setIsFirstOpen(true);
		Activity page = Robolectric.setupActivity(MoreGamesActivity.class);
		// The page's WebView is content child 0.
		return (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void moreGamesPageLoadsOpensLinksAndToastsErrors() {
		WebView page = moreGamesPage();
		assertEquals(DGlobalParams.SERVER_MOREGAMES_URL, shadowOf(page).getLastLoadedUrl());
		assertTrue(logs("DoodleMobileAnaylise").contains("2 moregames Appear MoreGamesActivity"));

		WebViewClient client = shadowOf(page).getWebViewClient();
		// A market link is consumed (returns true) and started as ACTION_VIEW with the same data.
		// The click is logged with the package taken from the link.
		assertTrue(client.shouldOverrideUrlLoading(page, "market://details?id=com.a.b"));
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.a.b", intent.getDataString());
		assertTrue(logs("DoodleMobileAnaylise").contains("2 com.a.b Clicks MoreGamesActivity"));

		// The toast repeats the error's description after a fixed prefix.
		client.onReceivedError(page, -2, "host lookup", DGlobalParams.SERVER_MOREGAMES_URL);
		assertEquals("Load url error, host lookup", ShadowToast.getTextOfLatestToast());

		// gAppType 1 switches the page to the more-apps URL and the "moreapps" log name.
		DoodleMobileAnaylise.gAppType = 1;
		page = moreGamesPage();
		assertEquals(DGlobalParams.SERVER_MOREAPPS_URL, shadowOf(page).getLastLoadedUrl());
		assertTrue(logs("DoodleMobileAnaylise").contains("2 moreapps Appear MoreGamesActivity"));
	}

	@Test
	public void moreGamesCacheIsClearedOnlyOnlineAndAfter24Hours() {
		long start = System.currentTimeMillis();
		WebView page = moreGamesPage();
		// A stale or missing clear time does not force the cache, and the clear time is stamped
		// now.
		assertNotEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, page.getSettings().getCacheMode());
		long cleared = DGlobalPrefences.getMoreGamesCacheTime();
		assertTrue(cleared >= start);

		// 23 hours since the last clear is under 24, so the page loads from cache.
		DGlobalPrefences.setMoreGamesCacheTime(cleared - 23 * HOUR);
		assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, moreGamesPage().getSettings().getCacheMode());

		// A full 24 hours has passed but there is no network. The cache is still used and the
		// clear time is left as it was.
		DGlobalPrefences.setMoreGamesCacheTime(cleared - 24 * HOUR);
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, moreGamesPage().getSettings().getCacheMode());
		assertEquals(cleared - 24 * HOUR, DGlobalPrefences.getMoreGamesCacheTime());
	}

	@Test
	public void moreGamesLayoutLoadsInTheGameAndBackRemovesIt() {
		Activity game = Robolectric.setupActivity(Activity.class);
		ViewGroup content = game.findViewById(android.R.id.content);
		// Embedded in a plain activity, the layout loads the more-games URL and shows a progress
		// dialog.
		MoreGamesLayout layout = new MoreGamesLayout(game);
		content.addView(layout);
		WebView page = layout.findViewById(R.id.dm_moregames_webview);
		assertEquals(DGlobalParams.SERVER_MOREGAMES_URL, shadowOf(page).getLastLoadedUrl());
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// Back is handled and takes the layout out of the content view.
		assertTrue(layout.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertNull(layout.getParent());
	}

	@Test
	public void androidIdIsKeptOnTheCardOrInPreferences() {
		// Attaches an activity to Platform before AndroidID is used.
		Platform.onCreate(Robolectric.setupActivity(Activity.class), true, true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With the card mounted, the id is read back unchanged and kept in .gamecenter/UID.
		String onCard = new AndroidID().getAndroidId();
		assertEquals(onCard, new AndroidID().getAndroidId());
		assertTrue(new File(Environment.getExternalStorageDirectory(), ".gamecenter/UID").isFile());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// Cleared so the lookup cannot reuse an id stored earlier in the preferences.
		prefs().edit().clear().commit();
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "4f1a9c");
		assertEquals("4f1a9c", new AndroidID().getAndroidId());
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "other");
		// Once stored, the id no longer follows the system id when the system id changes.
		assertEquals("4f1a9c", new AndroidID().getAndroidId());
	}

	@Test
	public void androidIdIsCreatedWhereTheSystemIdIsMissingOrInvalid() {
		Platform.onCreate(Robolectric.setupActivity(Activity.class), true, true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// A null, an empty and a third listed system id each lead to a generated id: "_" followed
		// by more characters.
		for (String systemId : new String[] {null, "", "9774d56d682e549c"}) {
			prefs().edit().clear().commit();
			Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
					Settings.Secure.ANDROID_ID, systemId);
			String id = new AndroidID().getAndroidId();
			assertTrue(id.startsWith("_"));
			assertNotEquals("_", id);
		}
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("dm_cache", Context.MODE_PRIVATE);
	}

	@Test
	public void packageNamesAreReadFromStoreUrlsAndMatchedAgainstTheLists() {
		// The package comes from the id parameter and stops at the next "&". A URL without "?"
		// yields null.
		assertEquals("com.a.b", DGlobalParams.getPackageName(
				"https://play.google.com/store/apps/details?id=com.a.b&hl=en"));
		assertNull(DGlobalParams.getPackageName(DGlobalParams.SERVER_MOREGAMES_URL.replace("?", "/")));

		Context app = RuntimeEnvironment.getApplication();
		assertFalse(DGlobalParams.isOldGames(app));
		// Matching is by getPackageName, so a wrapper that returns a listed name counts as an old
		// game.
		assertTrue(DGlobalParams.isOldGames(new ContextWrapper(app) {
			@Override
			public String getPackageName() {
				return "com.tapglider";
			}
		}));
		// true for a listed package and false for this app's own package.
		assertTrue(DGlobalParams.isInstalledTheseGames("com.junerking.ninjia"));
		assertFalse(DGlobalParams.isInstalledTheseGames(app.getPackageName()));
	}
}
