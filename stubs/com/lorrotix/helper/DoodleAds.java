/*
 * Stand-in for the maker's ads library. No ad network is reached: onCreate reports each configured
 * unit loaded, and a show runs the start and closed callbacks of a loaded unit, or the failed
 * callback where none is loaded (tag "DoodleAds").
 */
package com.lorrotix.helper;

import android.app.Activity;
import android.util.Log;

public class DoodleAds {
    private static final String TAG = "DoodleAds";

    public enum VideoShowStrategy {
        FirstFirst
    }

    private static DoodleAdsListener listener;
    private static AdsType videoAds;
    private static AdsType interstitialAds;

    public static void setVideoShowStrategy(VideoShowStrategy strategy) {
        Log.i(TAG, "video strategy " + strategy);
    }

    public static void onCreate(Activity activity, DoodleAdsListener adsListener) {
        listener = adsListener;
        videoAds = null;
        interstitialAds = null;
        for (DAdsConfig config : adsListener.getVideoAdsConfigs()) {
            videoAds = config.adsType;
            listener.onVideoAdsReady(videoAds);
        }
        for (DAdsConfig config : adsListener.getInterstitialConfigs()) {
            interstitialAds = config.adsType;
            listener.onInterstitialAdLoaded();
        }
    }

    public static void onPause() {
        Log.i(TAG, "pause");
    }

    public static void onResume() {
        Log.i(TAG, "resume");
    }

    public static void onDestroy() {
        listener = null;
        videoAds = null;
        interstitialAds = null;
    }

    public static boolean isVideoAdsReady() {
        return videoAds != null;
    }

    public static void showVideoAds() {
        if (listener == null)
            return;
        if (videoAds == null) {
            listener.onVideoAdShowFailed(AdsType.Admob);
            return;
        }
        listener.onVideoShowStart(videoAds);
        listener.onVideoAdsClosed(videoAds);
    }

    public static void showInterstitial() {
        if (listener == null || interstitialAds == null) {
            Log.i(TAG, "no interstitial loaded");
            return;
        }
        Log.i(TAG, "interstitial shown " + interstitialAds);
        listener.onInterstitialAdClosed();
    }
}
