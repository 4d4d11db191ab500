/*
 * Provides a dismissible more-games panel as a RelativeLayout that an Activity adds to its own
 * view tree. The constructor inflates a layout resource found by name and takes its WebView. It
 * then applies the time-based cache rule. A spinner dialog shows until loading is half done, and
 * the apps or games URL is loaded according to DoodleMobileAnaylise.gAppType. Links leave through
 * ACTION_VIEW intents as in the Activity variant, this time with JavaScript enabled. The back key
 * removes the panel from its parent.
 */
package com.lorrotix.gamecenter.moregames;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorrotix.gamecenter.DoodleMobileAnaylise;
import com.lorrotix.gamecenter.cache.DGlobalPrefences;
import com.lorrotix.gamecenter.net.DNetworkStatus;
import com.lorrotix.gamecenter.utils.DGlobalParams;

import java.util.Date;

public class MoreGamesLayout extends RelativeLayout {
	private WebView mWebView = null;
	private ProgressDialog mProgressDialog = null;
	private Activity mActivity;
	private static final String TAG = "MoreGamesLayout";
	private static final int CACHE_HOURS = 24;

	public MoreGamesLayout(Context context) {
		super(context);
		// The context must be an Activity, or this cast throws ClassCastException.
		mActivity = (Activity) context;
		initMoreGames();
		// Taking focus lets the panel receive key events such as back in onKeyDown.
		setFocusableInTouchMode(true);
		requestFocus();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.setVisibility(View.GONE);
			((ViewManager) getParent()).removeView(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initMoreGames() {
		LayoutInflater inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		String packagename = mActivity.getPackageName();
		try {
			// With a non-null root, inflate attaches the resource's views to this panel and
			// returns the panel itself. If a name is missing, getIdentifier gives 0 and inflation
			// throws. The catch only logs it, so mWebView stays null and all setup below is
			// skipped.
			RelativeLayout layout = (RelativeLayout) inflater.inflate(
					mActivity.getResources().getIdentifier(
							"dm_moregames_layout", "layout", packagename), this);
			mWebView = layout.findViewById(mActivity.getResources()
					.getIdentifier("dm_moregames_webview", "id",
							packagename));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mWebView != null) {
			mWebView.requestFocus();
			mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			WebSettings webSettings = mWebView.getSettings();
			if (webSettings != null) {
				webSettings.setDefaultTextEncodingName("utf-8");
				webSettings.setJavaScriptEnabled(true);
				// Called before loadUrl so the chosen cache mode applies to the first load.
				setWebSettingsCache(webSettings);
			}
			mWebView.setWebViewClient(new MyWebViewClient());
			mProgressDialog = new ProgressDialog(mActivity);
			if (mProgressDialog != null) {
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mProgressDialog.setMessage("Loading...");
				mProgressDialog.setMax(100);
				mProgressDialog.setCancelable(true);
				mProgressDialog.show();
				mWebView.setWebChromeClient(new WebChromeClient() {
					public void onProgressChanged(WebView view, int progress) {
						mProgressDialog.setProgress(progress);
						// The spinner closes at 50 percent; each later update calls dismiss again
						// on the closed dialog.
						if (progress >= 50) {
							mProgressDialog.dismiss();
						}
					}
				});
			}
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

			if (DoodleMobileAnaylise.gAppType == 1) {
				mWebView.loadUrl(DGlobalParams.SERVER_MOREAPPS_URL);
			} else {
				mWebView.loadUrl(DGlobalParams.SERVER_MOREGAMES_URL);
			}
		}// end if (mWebView != null) {
	}

	private void setWebSettingsCache(WebSettings webSettings) {
		// first open
		if (DGlobalPrefences.isFirstOpen()) {
			try {
				new DGlobalPrefences(mActivity);
				// Clearing the flag makes this block run once. If construction throws,
				// LOAD_DEFAULT is set, though the check below may still replace it with the
				// cache-first mode.
				DGlobalPrefences.setIsFirstOpen(false);
			} catch (Exception e) {
				e.printStackTrace();
				webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
			}
		}
		// the cache time
		Date date = new Date();
		try {
			long nowTime = date.getTime();
			// Example: a stamp 30 hours old gives 108,000,000 / 3,600,000 = 30, not below
			// CACHE_HOURS. With a network, the cache and history are wiped and the stamp is
			// renewed.
			long hours = (nowTime - DGlobalPrefences.getMoreGamesCacheTime())
					/ (1000 * 3600);
			// 间隔时间已经超过24小时
			if (DNetworkStatus.isNetworkAvailable(mActivity)
					&& (hours >= CACHE_HOURS)) {
				mWebView.clearCache(true);
				mWebView.clearHistory();
				DGlobalPrefences.setMoreGamesCacheTime(nowTime);
			} else {
				// 网络不可用或未超过24小时，使用cache
				webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			}
		} catch (Exception e) {
			Log.w(TAG, "setWebSettingsCache() error, " + e.getMessage());
		}
	}

	class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try {
				mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				// A URL without '=' is logged whole.
				String[] parts = url.split("=");
				DoodleMobileAnaylise.logEvent(
						2, parts.length > 1 ? parts[1] : url,
						"Clicks",
						"MoreGamesLayout", false);
			} catch (Exception e) {
				e.printStackTrace();
				if (DNetworkStatus.isNetworkAvailable(mActivity)) {
					view.loadUrl(url.replace("market://",
							"http://play.google.com/store/apps/"));
				} else {
					DNetworkStatus.OpenNetWork(mActivity);
				}
			}
			// Returning true means the WebView never navigates to a clicked link directly, only to
			// the rewritten fallback.
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			Toast.makeText(mActivity, "Load url error, " + description,
					Toast.LENGTH_LONG).show();
			if (view.canGoBack()) {
				// After the error toast, the view returns to the previous page when history has
				// one.
				view.goBack();
			}
		}

	}

}
