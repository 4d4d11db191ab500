/*
 * Shows a full-screen WebView with the more-apps or more-games page, chosen by whether
 * DoodleMobileAnaylise.gAppType is 1, and logs an Appear event on opening. initMoreGames builds
 * the view, wires its clients, turns off JavaScript and file access, and sets the cache mode
 * before loading. Links leave through ACTION_VIEW intents with a Clicks event. If the intent
 * fails, the link falls back to a web store address inside the page.
 */
package com.lorrotix.gamecenter.moregames;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.lorrotix.gamecenter.DoodleMobileAnaylise;
import com.lorrotix.gamecenter.cache.DGlobalPrefences;
import com.lorrotix.gamecenter.net.DNetworkStatus;
import com.lorrotix.gamecenter.utils.DGlobalParams;

import java.util.Date;

public class MoreGamesActivity extends Activity {
	private WebView mWebView;
	private Activity mActivity;
	private static final long CACHE_HOURS = 24;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is set, so this comes before the
		// setContentView call inside initMoreGames.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		getWindow().setFeatureInt(Window.FEATURE_PROGRESS,
				Window.PROGRESS_VISIBILITY_ON);
		// mActivity must be set before initMoreGames, since setWebSettingsCache and the client
		// read it for network checks.
		mActivity = this;
		initMoreGames();
	}

	@SuppressLint("NewApi")
	private void initMoreGames() {
		try {
			if (DoodleMobileAnaylise.getIsFirstInitialized()) {
				DoodleMobileAnaylise.onCreate(this);
			}
			if (DoodleMobileAnaylise.gAppType == 1) {
				DoodleMobileAnaylise.logEvent(2,
						"moreapps", "Appear",
						"MoreGamesActivity", false);
			} else {
				DoodleMobileAnaylise.logEvent(2,
						"moregames", "Appear",
						"MoreGamesActivity", false);
			}
			mWebView = new WebView(this);
			if (mWebView != null) {
				setContentView(mWebView);
				mWebView.requestFocus();
				mWebView.setWebViewClient(new MyWebViewClient());
				mWebView.setWebChromeClient(new WebChromeClient() {
					public void onProgressChanged(WebView view, int progress) {
						MoreGamesActivity.this.setTitle("Loading...");
						// WebView reports 0 to 100 while the window progress bar spans 0 to 10000,
						// so 45 becomes 4500.
						MoreGamesActivity.this.setProgress(progress * 100);
						// From 80 percent on, each update first sets Loading and then at once
						// swaps the title back.
						if (progress >= 80) {
							if (DoodleMobileAnaylise.gAppType == 1) {
								MoreGamesActivity.this.setTitle(" More Apps");
							} else {
								MoreGamesActivity.this.setTitle(" More Games");
							}

						}
					}
				});
				// Back steps through page history; returning false once history is empty leaves
				// the key to the Activity.
				mWebView.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if ((keyCode == KeyEvent.KEYCODE_BACK)
								&& mWebView.canGoBack()) {
							mWebView.goBack();
							return true;
						}
						return false;
					}
				});
				WebSettings webSettings = mWebView.getSettings();
				if (webSettings != null) {
					webSettings.setAllowFileAccess(false);
					webSettings.setJavaScriptEnabled(false);
					// These setters exist only from API level 16, which the NewApi suppression on
					// this method allows for.
					if (Build.VERSION.SDK_INT >= 16) {
						webSettings.setAllowFileAccessFromFileURLs(false);
						webSettings.setAllowUniversalAccessFromFileURLs(false);
					}
					webSettings.setDefaultTextEncodingName("utf-8");
					// Runs before loadUrl so the chosen cache mode governs the first load.
					setWebSettingsCache(webSettings);
				}
				if (DoodleMobileAnaylise.gAppType == 1) {
					mWebView.loadUrl(DGlobalParams.SERVER_MOREAPPS_URL);
				} else {
					mWebView.loadUrl(DGlobalParams.SERVER_MOREGAMES_URL);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setWebSettingsCache(WebSettings webSettings) {
		try {
			// first open
			if (DGlobalPrefences.isFirstOpen()) {
				new DGlobalPrefences(this);
			}
			// the cache time
			long nowTime = new Date().getTime();
			// Integer division truncates to whole hours: 90,000,000 ms since the stamp gives 25
			// and passes, while 86,399,999 ms gives 23.
			long hours = (nowTime - DGlobalPrefences.getMoreGamesCacheTime())
					/ (1000 * 3600);
			// 间隔时间已经超过24小时
			if (DNetworkStatus.isNetworkAvailable(mActivity)
					&& (hours >= CACHE_HOURS)) {
				// Cache mode stays at its default here, so the page is fetched fresh and the new
				// stamp starts the next 24-hour window.
				mWebView.clearCache(true);
				mWebView.clearHistory();
				DGlobalPrefences.setMoreGamesCacheTime(nowTime);
			} else {
				// 网络不可用或未超过24小时，使用cache
				webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try {
				MoreGamesActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				String[] parts = url.split("=");
				DoodleMobileAnaylise.logEvent(
						2,
						parts.length > 1 ? parts[1] : url,
						"Clicks",
						"MoreGamesActivity", false);
			} catch (Exception e) {
				e.printStackTrace();
				if (DNetworkStatus.isNetworkAvailable(mActivity)) {
					view.loadUrl(url.replace("market://",
							"http://play.google.com/store/apps/"));
				} else {
					DNetworkStatus.OpenNetWork(mActivity);
				}
			}
			// Returning true keeps the WebView from loading the link itself in every case.
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			Toast.makeText(mActivity, "Load url error, " + description,
					Toast.LENGTH_LONG).show();
			if (view.canGoBack()) {
				view.goBack();
			}
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Runs under the opposite flag test to the one guarding DoodleMobileAnaylise.onCreate.
		if (!DoodleMobileAnaylise.getIsFirstInitialized()) {
			DoodleMobileAnaylise.onStop(this);
		}
	}

}
