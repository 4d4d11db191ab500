/* Stand-in for the maker's ads library: what a game gives it and the callbacks it gets. */
package com.lorrotix.helper;

import android.app.Activity;

public interface DoodleAdsListener {
    Activity getActivity();

    BannerConfig[] getAdmobBannerConfigs();

    int onAdaptiveBannerHeight(int width);

    DAdsConfig[] getInterstitialConfigs();

    DAdsConfig[] getVideoAdsConfigs();

    void onInterstitialAdLoaded();

    void onInterstitialAdLoadError(AdsType at, int errorCode);

    void onInterstitialAdClosed();

    void onVideoAdsReady(AdsType at);

    void onVideoAdLoadError(AdsType at, int errorCode);

    void onVideoShowStart(AdsType at);

    void onVideoAdShowFailed(AdsType at);

    void onVideoAdsClosed(AdsType at);

    void onVideoAdsSkipped(AdsType at);
}
