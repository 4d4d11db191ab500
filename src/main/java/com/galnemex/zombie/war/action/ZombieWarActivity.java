/*
 * Hosts the Unity player and connects the game to ads, Flurry analytics, in-app billing and values
 * saved on the device. The internal* methods update fields at once and post a code to myHandler.
 * MyHandler.handleMessage then runs the matching _internal* method, which touches views, calls
 * Platform or DoodleAds, or writes to SharedPreferencesHelper. The ad-free flag, gold, daily-bonus
 * streak and limited-offer start are read from preferences once in onCreate; after that the fields
 * are the source of truth. Results go back to the game through UnityPlayer.UnitySendMessage, and
 * lifecycle callbacks are forwarded to Platform, DoodleAds, the store and Flurry sessions.
 */
package com.galnemex.zombie.war.action;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dm.doodlestorelibrary.DoodleStore;
import com.dm.doodlestorelibrary.Goods;
import com.flurry.android.FlurryAgent;
import com.unity3d.player.UnityPlayer;
import com.lorrotix.gamecenter.Platform;
import com.lorrotix.gamecenter.cache.DGlobalPrefences;
import com.lorrotix.gamecenter.fullscreen.Resources;
import com.lorrotix.helper.AdsType;
import com.lorrotix.helper.BannerConfig;
import com.lorrotix.helper.DAdsConfig;
import com.lorrotix.helper.DoodleAds;
import com.lorrotix.helper.DoodleAdsListener;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ZombieWarActivity extends UnityPlayerActivityNew implements DoodleAdsListener {
    /**
     * The same key starts each analytics session in onStart and builds the agent in initFlurry.
     */
    private static final String FLURRY_ID = "YOUR_FLURRY_API_KEY";
    /**
     * Billing codes share MyHandler's switch with the HANDLER_* codes, so their values must not
     * collide with 0 to 23.
     */
    private static final int MSG_BILLING_CREATE = 100004;
    public static final int MSG_CALL_BILLING = 100001;
    /**
     * Every placement spans y 394 to 480 and differs only in x: middle 135 to 665 (530 wide), left
     * 0 to 600, right 200 to 800, long middle 70 to 730 (660 wide). featureViewRect holds one of
     * these by reference, so identity checks tell them apart.
     */
    private static final Rect FEATURE_VIEW_RECT_MIDDLE = new Rect(135, 394, 665, 480);
    private static final Rect FEATURE_VIEW_RECT_LEFT = new Rect(0, 394, 600, 480);
    private static final Rect FEATURE_VIEW_RECT_RIGHT = new Rect(200, 394, 800, 480);
    private static final Rect FEATURE_VIEW_RECT_MIDDLE_LONG = new Rect(70, 394, 730, 480);

    /**
     * SKU_ID and COINS_ADD are parallel arrays: index 2 pairs "product_3" with 300000, and
     * goodsArray is built from them in that order.
     */
    private static final String[] SKU_ID = new String[]{"product_1", "product_2", "product_3", "product_4", "product_5", "product_6"};
    private static final int[] COINS_ADD = new int[]{50000, 130000, 300000, 650000, 1700000, 3500000};

    private View mainLayout;
    private RelativeLayout fakeLoading;
    /**
     * Null when hidden or never requested; otherwise one of the four FEATURE_VIEW_RECT constants.
     */
    private Rect featureViewRect;
    private SharedPreferencesHelper mSph;
    /**
     * Saved as the string "1" under ADFREE_NAME; read back once in onCreate.
     */
    private boolean mIsAdFree;
    private final String ADFREE_NAME = "AdFree";
    private final String FALSE_STRING = "0";
    private final String TRUE_STRING = "1";
    private final String GOLD_AMOUNTS_NAME = "gold_amounts";
    private int goldAmounts = 0;
    /**
     * Milliseconds since the epoch; 0 makes internalCanShowBonus return false.
     */
    private long currentServerTime = 0;
    private final String LAST_SERVER_TIME_NAME = "last_server_time";
    private final String DAILY_BONUS_DAY_NAME = "daily_bonus_day";
    /**
     * Current streak length; set to 1 on a new or broken streak and incremented on consecutive
     * days.
     */
    private int dailyBonusDay = 0;
    /**
     * Time in ms of the last daily-bonus check; 0 before the first one.
     */
    private long lastServerTime = 0;
    /**
     * Length of the limited-time offer in seconds, which is 24 hours.
     */
    private final int LIMITED_TIME = 86400;
    private final String TIME_LIMITED_OFFER_START_TIME = "time_limited_offer_start_time";
    /**
     * Start of the offer in ms; 0 when none has been saved.
     */
    private long timeLimitedOfferStartTime;
    /**
     * Every UnitySendMessage call in this class targets this game object.
     */
    public static String unityBillingObjectName = "Platform";

    public static String unityPurcaseSuccessFunName = "onPurcaseSuccess";

    /**
     * False until the first small full-screen request, which goes to Platform; later requests show
     * a DoodleAds interstitial instead.
     */
    private boolean isFirstShowFullScreenSmall;

    /**
     * Set in onCreate; internalGetLeftTime measures from it.
     */
    private long startTime;

    final private int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;

    final private String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    /**
     * The last constructor argument equals the array index, and only entry 0 passes false.
     * MSG_CALL_BILLING finds a good here by its SKU string.
     */
    private Goods[] goodsArray = new Goods[] {
            new HintGood(this, SKU_ID[0], COINS_ADD[0], false, 0),
            new HintGood(this, SKU_ID[1], COINS_ADD[1], true, 1),
            new HintGood(this, SKU_ID[2], COINS_ADD[2], true, 2),
            new HintGood(this, SKU_ID[3], COINS_ADD[3], true, 3),
            new HintGood(this, SKU_ID[4], COINS_ADD[4], true, 4),
            new HintGood(this, SKU_ID[5], COINS_ADD[5], true, 5),
    };
    /**
     * Built during field initialization, but store.onCreate waits until a MSG_BILLING_CREATE
     * message is handled.
     */
    private DoodleStore store = new DoodleStore(base64EncodedPublicKey, goodsArray);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("zombie", "onCreate java");
        super.onCreate(savedInstanceState);
        // A failure to hide the system bars is only logged, and startup continues.
        try {
            hideBar();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Flurry is configured before any lifecycle or event call uses it.
        initFlurry();
        isFirstShowFullScreenSmall = false;

        // Platform is initialised before its listeners are registered below.
        Platform.onCreate(this, true, true);
        DoodleAds.setVideoShowStrategy(DoodleAds.VideoShowStrategy.FirstFirst);
        DoodleAds.onCreate(this, this);

        // The loading overlay sits over the Unity content until HANDLER_FAKE_LOADING_HIDE hides
        // fakeLoading; FILL_PARENT behaves as MATCH_PARENT.
        RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        mainLayout = getLayoutInflater().inflate(R.layout.loading, null);
        addContentView(mainLayout, loadingParams);
        fakeLoading = findViewById(R.id.fake_loading);

        startTime = System.currentTimeMillis();

        // All state saved in the "Zombie" preferences is read once here; later getters return the
        // fields.
        mSph = new SharedPreferencesHelper(this, "Zombie");
        // Only a stored "1" means ad-free; a missing key reads as "0", which is false.
        mIsAdFree = TRUE_STRING.equals(mSph.getValue(ADFREE_NAME, FALSE_STRING));
        goldAmounts = mSph.getInt(GOLD_AMOUNTS_NAME, 0);
        dailyBonusDay = mSph.getInt(DAILY_BONUS_DAY_NAME, 0);
        lastServerTime = mSph.getLong(LAST_SERVER_TIME_NAME, 0);
        timeLimitedOfferStartTime = mSph.getLong(TIME_LIMITED_OFFER_START_TIME, 0);
        Log.i("zombie", "timeLimitedOfferStartTime oncreate:" + timeLimitedOfferStartTime);

        // The screen stays on for as long as this window is visible.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Platform.setGetServerTimeListener(new Resources.GetServerTimeListener() {

            @Override
            public void onServerTimeRecived(long nowLong) {
                // the local clock is used instead of the reported server time
                currentServerTime = System.currentTimeMillis();
            }
        });

        // Set now, so internalCanShowBonus can run before any server-time callback arrives instead
        // of returning false on 0.
        currentServerTime = System.currentTimeMillis();
        Log.i("ServerTime", "LocalTime :: " + currentServerTime);

        DGlobalPrefences.SetBonusDay(currentServerTime);

        // These listeners only log, except the close listener, which tells the game the small full
        // screen has closed.
        Platform.setFullScreenTaskBeginListener(new Resources.FullScreenTaskBeginListener() {

            @Override
            public void onFullScreenTaskBegined() {
                Log.e("FullScreen", "task begin now");
            }
        });
        Platform.setGetFullScreenResultListener(new Resources.GetFullScreenResultListener() {

            @Override
            public void onFullScreenResultRecived(String resultString, int button) {
                Log.e("FullScreen", "Result is: " + resultString);
            }
        });
        Platform.setFullScreenCloseListener(new Resources.FullScreenCloseListener() {

            @Override
            public void onFullSCreenClosed() {
                Log.e("FullScreenCallBack", "FullScreen Closed!");
                UnityPlayer.UnitySendMessage(unityBillingObjectName, "onFullScreenSmallClosed", "");
            }
        });

        Platform.setFullScreenClickListener(new Resources.FullScreenClickListener() {

            @Override
            public void onFullScreenClicked() {
                Log.e("FullScreen", "FullScreen Clicked!");
            }
        });
        Platform.setAdmobFullCloseListener(new Resources.AdmobFullCloseListener() {

            @Override
            public void onAdmobFullClosed() {
                Log.e("Admob", "Admob Closed!");
            }
        });
        // Runtime permission requests exist from API 23. The answer arrives in
        // onRequestPermissionsResult, which only logs it.
        if (Build.VERSION.SDK_INT >= 23
                && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
        }
        // Tells the game that the Java side finished onCreate.
        UnityPlayer.UnitySendMessage(unityBillingObjectName, "onAndroidCreate", "1");
    }

    @SuppressLint("Override")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only request code 1 is handled. An empty grantResults, as after a cancelled dialog,
        // falls into the denied branch.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i("setPermission", "setPermission_WRITE_EXTERNAL_STORAGE true!!!!!!!!!");
                } else {
                    Log.i("setPermission", "setPermission_WRITE_EXTERNAL_STORAGE false!!!!!!!!!");
                }
                return;
            }
        }
    }

    /**
     * Runs on myHandler and saves both streak fields together, so the pair stays consistent on
     * disk.
     */
    private void _internalSaveDailyBonus() {
        mSph.putLong(LAST_SERVER_TIME_NAME, lastServerTime);
        mSph.putInt(DAILY_BONUS_DAY_NAME, dailyBonusDay);
    }

    private boolean internalCanShowBonus() {
        Log.i("Daily", "currentServerTime :: " + currentServerTime);
        Log.i("Daily", "curDate :: " + new Date(currentServerTime).toString());
        Log.i("Daily", "lastServerTime :: " + new Date(lastServerTime).toString());

        // No usable time yet, so no bonus and no state change.
        if (currentServerTime == 0)
            return false;

        // The same timestamp was already checked, so the streak stays as it is.
        if (lastServerTime == currentServerTime)
            return false;
        // lastServerTime is overwritten before branching, so a later call on the same UTC day sees
        // interval 0 and returns false. On first run lastServerTime is 0, so the interval is large
        // and the streak starts at day 1. A clock set back gives a negative interval, which also
        // lands in the reset branch.
        int interval = getIntervalDay(lastServerTime, currentServerTime);
        lastServerTime = currentServerTime;
        // Example: a last check on day 10 at 23:00 UTC and now on day 11 at 01:00 gives interval
        // 1, so the bonus shows although only two hours passed.
        if (interval == 0) {
            myHandler.sendEmptyMessage(HANDLER_SAVE_DAILY_BONUS);
            return false;
        } else if (interval == 1) {
            // show now
            dailyBonusDay += 1;
            myHandler.sendEmptyMessage(HANDLER_SAVE_DAILY_BONUS);
            return true;
        } else {
            // missed one day or more, reset daily bonus
            dailyBonusDay = 1;
            myHandler.sendEmptyMessage(HANDLER_SAVE_DAILY_BONUS);
            return true;
        }
    }

    /**
     * Returns the in-memory streak, which internalCanShowBonus updates before its save message
     * runs.
     */
    private int internalGetDailyBonusDay() {
        return dailyBonusDay;
    }

    /**
     * Counts UTC day boundaries crossed by dividing each time by 86,400,000 ms:
     * 10*86,400,000+82,800,000 gives day 10 and 11*86,400,000+3,600,000 gives day 11, so the
     * result is 1. The result is negative when now is earlier than last.
     */
    private int getIntervalDay(long last, long now) {
        return (int) (now / (24 * 60 * 60 * 1000) - last / (24 * 60 * 60 * 1000));
    }

    private void _internalSaveTimeLimitedOffer() {
        mSph.putLong(TIME_LIMITED_OFFER_START_TIME, timeLimitedOfferStartTime);
    }

    /**
     * Starts the offer now. Passing 1 backdates the start by 86,400,000 ms, so
     * internalGetRemainLimitedTime starts at about 0 and falls below it. Any other value starts a
     * full 86,400-second window.
     */
    private void internalSaveTimeLimitedOffer(int distTimes) {
        timeLimitedOfferStartTime = System.currentTimeMillis();
        if (distTimes == 1)
            timeLimitedOfferStartTime -= 24 * 60 * 60 * 1000;
        // The field changes at once and is saved when the handler runs.
        myHandler.sendEmptyMessage(HANDLER_SAVE_TIME_LIMITED_OFFER);
        Log.i("zombie", "save LTO:" + timeLimitedOfferStartTime);
    }

    /**
     * Remaining seconds are 86400 minus whole elapsed seconds: a start 3600 s ago gives 82800. The
     * result goes negative after expiry, and is far below zero when the start is still 0.
     */
    private int internalGetRemainLimitedTime() {
        Log.i("zombie", "timeLimitedOfferStartTime:" + timeLimitedOfferStartTime / 1000);
        Log.i("zombie", "current time:" + System.currentTimeMillis() / 1000);
        return LIMITED_TIME - (int) ((System.currentTimeMillis() - timeLimitedOfferStartTime) / 1000);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pairs with onEndSession in onStop.
        FlurryAgent.onStartSession(this, FLURRY_ID);
        Platform.onStart();
        Log.i("zombie", "onStart java");
    }

    @SuppressLint("NewApi")
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The immersive flags are re-applied each time the window regains focus.
        if (hasFocus)
            hideBar();
    }

    private void hideBar() {
        // SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists from API 19; on older versions the bars are left
        // as they are.
        if (Build.VERSION.SDK_INT >= 19) {
            this.findViewById(android.R.id.content).setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        Platform.onPause();
        DoodleAds.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Platform.onResume();
        DoodleAds.onResume();
        // The store gets a resume callback here and a destroy callback in onDestroy.
        store.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
        Platform.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Platform.onDestroy();
        DoodleAds.onDestroy();
        store.onDestroy();
    }

    @Override
    public DAdsConfig[] getInterstitialConfigs() {
        // Each config list holds one AdMob entry and is supplied to DoodleAds through this
        // listener.
        return new DAdsConfig[]{
                new DAdsConfig(AdsType.Admob, "YOUR_ADMOB_INTERSTITIAL_UNIT_ID")
        };
    }

    @Override
    public DAdsConfig[] getVideoAdsConfigs() {
        return new DAdsConfig[]{
                new DAdsConfig(AdsType.Admob, "YOUR_ADMOB_VIDEO_UNIT_ID"),
        };

    }

    @Override
    public void onVideoAdsSkipped(AdsType at) {
        // Relays a skipped video to the game object.
        UnityPlayer.UnitySendMessage(unityBillingObjectName, "onAdsSkipped", "");
    }

    /**
     * store.onCreate runs on myHandler. Since callBilling posts to the same handler, a
     * creatBilling issued first is handled before any later purchase.
     */
    public void creatBilling() {
        Log.i("zombie", "billing create:");
        myHandler.sendEmptyMessage(MSG_BILLING_CREATE);
    }

    public void callBilling(int skuIndex) {
        Log.i("zombie", "callBilling,skuIndex:" + skuIndex);
        // skuIndex is an index into SKU_ID and must be 0 to 5. Any other value throws on the calling
        // thread before a message is posted. The handler then looks the good up again by SKU
        // string.
        myHandler.sendMessage(myHandler.obtainMessage(MSG_CALL_BILLING, SKU_ID[skuIndex]));
    }

    private void _internalQuitGame() {
        Log.i("zombie", "_internalQuitGame");
        // finish is followed by ending the whole process, so messages still queued on myHandler
        // are never handled.
        this.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    private void _internalDirectToMarket() {
        // Opens this app's page through the market scheme. If no activity can handle it,
        // startActivity throws, which is caught and shown as a toast.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + this.getPackageName()));
        try {
            this.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, "Market Not Work", Toast.LENGTH_LONG).show();
        }
    }

    private void _internalShowFullScreenSmall() {
        // The flag is reset only by onCreate, so Platform's small full screen is requested at most
        // once for each activity instance.
        if (!isFirstShowFullScreenSmall) {
            isFirstShowFullScreenSmall = true;
            // Each Platform handler post in this class is skipped while Platform.getActivity
            // returns null.
            if (Platform.getActivity() != null) {
                Platform.getHandler(this).sendEmptyMessage(Platform.MSG_SHOW_FULLSCREEN_SMALL);
            }
        } else {
            DoodleAds.showInterstitial();
        }
    }

    private void _internalShowFullScreenSmallExit() {
        if (Platform.getActivity() != null) {
            // The message carries Boolean true as its obj.
            Message msg = Platform.getHandler(this).obtainMessage(Platform.MSG_SHOW_FULLSCREEN_SMALL_EXIT, true);
            Platform.getHandler(this).sendMessage(msg);
        }
    }

    private void _internalHideFullScreenSmall() {
        if (Platform.getActivity() != null) {
            Platform.getHandler(this).sendEmptyMessage(Platform.MSG_HIDE_FULLSCREEN_SMALL);
        }
    }

    private void _internalShowFeatureView() {
        Log.i("zombie", "_internalShowFeatureView");
        // A hide issued after a show was posted nulls featureViewRect first, so the pending show
        // does nothing.
        if (featureViewRect == null)
            return;
        if (Platform.getActivity() != null) {
            // The chosen rectangle travels to Platform as msg.obj.
            Message msg = Message.obtain(Platform.getHandler(this), Platform.MSG_SHOW_FEATUREVIEW, featureViewRect);
            Platform.getHandler(this).sendMessage(msg);
        }
    }

    private void _internalHideFeatureView() {
        if (Platform.getActivity() != null) {
            Platform.getHandler(this).sendEmptyMessage(Platform.MSG_HIDE_FEATUREVIEW);
        }
    }

    private void _internalDisableFeatureScreen() {
        // The disable request is sent only when no full screen is currently showing.
        if (!Platform.isFullScreenShowing() && Platform.getActivity() != null) {
            Platform.getHandler(this).sendEmptyMessage(Platform.MSG_DISABLE_FULLSCREEN);
        }
    }

    private void _internalHideFakeloading() {
        Log.i("zombie", "hide fake loading");
        // Touches a view, so it must run on the UI thread, which is why it is reached only through
        // myHandler.
        fakeLoading.setVisibility(View.GONE);
    }

    private void _internalMoreGames() {
        if (Platform.getActivity() != null) {
            Platform.getHandler(this).sendEmptyMessage(Platform.MSG_MOREGAMES);
        }
    }

    /**
     * The flag takes effect at once, is saved as "1", and any feature view is hidden by a further
     * handler message.
     */
    private void _internalSetAdFree() {
        mIsAdFree = true;
        mSph.putValue(ADFREE_NAME, TRUE_STRING);
        internalHideFeatureView();
    }


    private void _internalSaveGoldAmounts() {
        mSph.putInt(GOLD_AMOUNTS_NAME, goldAmounts);
    }

    /**
     * Ad-free users never get a feature view. featureViewRect remembers the last requested
     * position so that repeated requests are dropped.
     */
    private void internalShowFeatureView(int Position) {
        if (mIsAdFree)
            return;
        // Position 1 is left, 2 is right, 3 is long middle, and any other value is middle. Two
        // calls with 1 post only once, but after internalHideFeatureView clears the rect, a call
        // with 1 posts again.
        if (Position == 1) {
            if (featureViewRect == FEATURE_VIEW_RECT_LEFT)
                return;
            featureViewRect = FEATURE_VIEW_RECT_LEFT;

        } else if (Position == 2) {
            if (featureViewRect == FEATURE_VIEW_RECT_RIGHT)
                return;
            featureViewRect = FEATURE_VIEW_RECT_RIGHT;
        } else if (Position == 3) {
            if (featureViewRect == FEATURE_VIEW_RECT_MIDDLE_LONG)
                return;
            featureViewRect = FEATURE_VIEW_RECT_MIDDLE_LONG;
        } else {
            if (featureViewRect == FEATURE_VIEW_RECT_MIDDLE)
                return;
            featureViewRect = FEATURE_VIEW_RECT_MIDDLE;
        }
        myHandler.sendEmptyMessage(HANDLER_FEATURE_VIEW_SHOW);
    }

    /**
     * Clears the rectangle before posting, and posts a hide even if nothing was shown.
     */
    private void internalHideFeatureView() {
        featureViewRect = null;
        myHandler.sendEmptyMessage(HANDLER_FEATURE_VIEW_HIDE);
    }

    /**
     * Ad-free users get no small full screen; the hide path below has no such check.
     */
    private void internalShowFullScreenSmall() {
        if (mIsAdFree)
            return;
        myHandler.sendEmptyMessage(HANDLER_FULL_SCREEN_SMALL_SHOW);
    }

    private void internalShowFullScreenExitSmall() {
        if (mIsAdFree)
            return;
        myHandler.sendEmptyMessage(HANDLER_FULL_SCREEN_SMALLEXIT_SHOW);
    }

    private void internalHideFullScreenSmall() {
        myHandler.sendEmptyMessage(HANDLER_FULL_SCREEN_SMALL_HIDE);
    }

    /**
     * Queries Platform directly on the caller's thread instead of going through myHandler.
     */
    private boolean internalIsFullScreenSmallShowing() {
        Log.i("zombie", "Platform.isFullScreenSmallShowing:" + Platform.isFullScreenSmallShowing());
        return Platform.isFullScreenSmallShowing();
    }

    private boolean internalIsFulScreenSmallReady() {
        Log.i("zombie", "Platform.isFullScreenSmallIsReady()" + Platform.isFullScreenSmallIsReady());
        return Platform.isFullScreenSmallIsReady();
    }

    private void internalDirectToMarket() {
        myHandler.sendEmptyMessage(HANDLER_RATING);
    }

    private void internalDisableFeatureScreen() {
        myHandler.sendEmptyMessage(HANDLER_FEATURE_SCREEN_DISABLE);
    }

    private void internalHideFakeLoading() {
        Log.e("setPermission", "internalHideFakeLoading true!!!!!!!!!");
        myHandler.sendEmptyMessage(HANDLER_FAKE_LOADING_HIDE);
    }

    private void internalMoreGames() {
        myHandler.sendEmptyMessage(HANDLER_MOREGAMES);
    }

    /**
     * Milliseconds elapsed since onCreate, returned as a float: 2.5 s gives 2500.0.
     */
    private float internalGetLeftTime() {
        return (System.currentTimeMillis() - startTime);
    }

    private boolean internalGetAdFree() {
        return mIsAdFree;
    }

    /**
     * mIsAdFree changes only when the handler runs, so internalGetAdFree still returns false until
     * then.
     */
    private void internalSetAdFreeTrue() {
        myHandler.sendEmptyMessage(HANDLER_SETADFREE);
    }

    private void internalQuitGame() {
        myHandler.sendEmptyMessage(HANDLER_QUITGAME);
    }

    /**
     * The field is set at once, so internalGetGoldAmounts returns the new value before the
     * preference write runs.
     */
    private void internalSaveGoldAmounts(int goldAmounts) {
        this.goldAmounts = goldAmounts;
        myHandler.sendEmptyMessage(HANDLER_SAVEGOLDAMOUNTS);
    }

    private int internalGetGoldAmounts() {
        return goldAmounts;
    }

    /**
     * The car, gun and rocket helpers all log the event "Buy" and differ only in the map key.
     */
    private void flurryEvent_onBuyCar(int carNumber) {
        Map map = new HashMap();
        map.put("Car", "car" + carNumber);
        FlurryAgent.logEvent("Buy", map);
    }

    private void flurryEvent_onBuyGun(int gunNumber) {
        Map map = new HashMap();
        map.put("Gun", "gun" + gunNumber);
        FlurryAgent.logEvent("Buy", map);
    }

    private void flurryEvent_onBuyRocket(int rocketNumber) {
        Map map = new HashMap();
        map.put("Rocket", "rocket" + rocketNumber);
        FlurryAgent.logEvent("Buy", map);
    }

    /**
     * Each entry logs a generic key and a mode-specific key with the same value, e.g. "mission3".
     */
    private void flurryEvent_onEnterGunner(int missionNumber) {
        Map map = new HashMap();
        map.put("MissionEnter", "mission" + missionNumber);
        map.put("MissionGunnerEnter", "mission" + missionNumber);
        FlurryAgent.logEvent("Mission", map);
    }

    private void flurryEvent_onExitGunner(int missionNumber, int Status) {
        Map map = new HashMap();
        map.put("MissionExit", "mission" + missionNumber);
        map.put("MissionGunnerExit", "mission" + missionNumber);
        // Status 0 logs a fail; any other value logs a pass.
        if (Status == 0)
            map.put("MissionGunnerFail", "mission" + missionNumber);
        else
            map.put("MissionGunnerPass", "mission" + missionNumber);
        FlurryAgent.logEvent("Mission", map);
    }

    private void flurryEvent_onEnterGunnerEndless() {
        Map map = new HashMap();
        map.put("EndlessModeEnter", "gunner");
        FlurryAgent.logEvent("Mission", map);
    }

    private void flurryEvent_onEnterHighway(int missionNumber) {
        Map map = new HashMap();
        map.put("MissionEnter", "mission" + missionNumber);
        map.put("MissionHighwayEnter", "mission" + missionNumber);
        FlurryAgent.logEvent("Mission", map);
    }

    private void flurryEvent_onExitHighway(int missionNumber, int Status) {
        Map map = new HashMap();
        map.put("MissionExit", "mission" + missionNumber);
        map.put("MissionHighwayExit", "mission" + missionNumber);
        if (Status == 0)
            map.put("MissionHighwayFail", "mission" + missionNumber);
        else
            map.put("MissionHighwayPass", "mission" + missionNumber);
        FlurryAgent.logEvent("Mission", map);
    }

    private void flurryEvent_onEnterHighwayEndless() {
        Map map = new HashMap();
        map.put("EndlessModeEnter", "highway");
        FlurryAgent.logEvent("Mission", map);
    }

    private void flurryEvent_onUnlockMission(int missionNumber, int deviceType) {
        Map map = new HashMap();
        map.put("UnlockMission", "mission" + missionNumber);
        // The device type becomes part of the key, e.g. deviceType 2 gives
        // "UnlockMission_deviceType_2".
        map.put("UnlockMission_deviceType_" + deviceType, "mission" + missionNumber);
        FlurryAgent.logEvent("Mission", map);
    }

    private void flurryEvent_onDailyBonus(int Day) {
        Map map = new HashMap();
        map.put("Day", "day" + Day);
        FlurryAgent.logEvent("DailyBonus", map);
    }

    /**
     * Static, unlike the other event helpers, so it needs no activity instance.
     */
    public static void flurryEvent_onPurcaseSuccess(int productNumber) {
        Map map = new HashMap();
        map.put("Product", "product" + productNumber);
        FlurryAgent.logEvent("Buy", map);
    }


    private void _internalShowUnityAds() {
        Log.i("UnityAds", "Handler_internalShowUnityAds");
        // Reached only through HANDLER_UNITY_ADS, so the video is shown from myHandler's thread.
        DoodleAds.showVideoAds();
    }

    private void internalShowUnityAds() {
        myHandler.sendEmptyMessage(HANDLER_UNITY_ADS);
    }

    public boolean checkAdsCanShow() {
        // Asked directly on the caller's thread; no message is posted.
        Log.i("DoodleAds", "checkAdsCanShow :: " + DoodleAds.isVideoAdsReady());
        return DoodleAds.isVideoAdsReady();
    }

    @Override
    public void onVideoAdsReady(AdsType at) {
        // Ad-readiness and close callbacks are relayed to the game under the names it expects.
        UnityPlayer.UnitySendMessage(unityBillingObjectName, "onUnityAdsFetchCompleted", "");
    }

    @Override
    public void onVideoAdsClosed(AdsType at) {
        UnityPlayer.UnitySendMessage(unityBillingObjectName, "onUnityAdsVideoCompleted", "");
    }

    /**
     * Codes dispatched by MyHandler; each must stay unique within the shared switch.
     */
    private final int HANDLER_RATING = 0;
    private final int HANDLER_FEATURE_VIEW_SHOW = 1;
    private final int HANDLER_FEATURE_VIEW_HIDE = 2;
    private final int HANDLER_FEATURE_SCREEN_DISABLE = 3;
    private final int HANDLER_FAKE_LOADING_HIDE = 5;
    private final int HANDLER_MOREGAMES = 6;
    private final int HANDLER_SETADFREE = 7;
    private final int HANDLER_QUITGAME = 8;
    private final int HANDLER_SAVEGOLDAMOUNTS = 9;
    private final int HANDLER_SAVE_DAILY_BONUS = 10;
    private final int HANDLER_SAVE_TIME_LIMITED_OFFER = 11;
    private final int HANDLER_FULL_SCREEN_SMALL_SHOW = 20;
    private final int HANDLER_FULL_SCREEN_SMALLEXIT_SHOW = 21;
    private final int HANDLER_FULL_SCREEN_SMALL_HIDE = 22;
    private final int HANDLER_UNITY_ADS = 23;

    /**
     * An inner class, so it reads the activity's fields and calls its private methods directly.
     * Codes it does not know are ignored.
     */
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_RATING:
                    _internalDirectToMarket();
                    break;
                case HANDLER_FEATURE_VIEW_SHOW:
                    _internalShowFeatureView();
                    break;
                case HANDLER_FEATURE_VIEW_HIDE:
                    _internalHideFeatureView();
                    break;
                case HANDLER_FEATURE_SCREEN_DISABLE:
                    _internalDisableFeatureScreen();
                    break;
                case HANDLER_FAKE_LOADING_HIDE:
                    _internalHideFakeloading();
                    break;
                case HANDLER_MOREGAMES:
                    _internalMoreGames();
                    break;
                case HANDLER_SETADFREE:
                    _internalSetAdFree();
                    break;
                case HANDLER_QUITGAME:
                    _internalQuitGame();
                    break;
                case HANDLER_SAVEGOLDAMOUNTS:
                    _internalSaveGoldAmounts();
                    break;
                case HANDLER_SAVE_DAILY_BONUS:
                    _internalSaveDailyBonus();
                    break;
                case HANDLER_SAVE_TIME_LIMITED_OFFER:
                    _internalSaveTimeLimitedOffer();
                    break;
                case HANDLER_FULL_SCREEN_SMALL_SHOW:
                    _internalShowFullScreenSmall();
                    break;
                case HANDLER_FULL_SCREEN_SMALLEXIT_SHOW:
                    _internalShowFullScreenSmallExit();
                    break;
                case HANDLER_FULL_SCREEN_SMALL_HIDE:
                    _internalHideFullScreenSmall();
                    break;
                case HANDLER_UNITY_ADS:
                    _internalShowUnityAds();
                    break;
                case MSG_BILLING_CREATE:
                    store.onCreate(ZombieWarActivity.this);
                    break;
                case MSG_CALL_BILLING:
                    // Linear search by SKU: the first match is bought, and an unknown SKU buys
                    // nothing.
                    String sku_id = (String) msg.obj;
                    for (int i = 0; i < goodsArray.length; i++) {
                        if (goodsArray[i].getSku().equals(sku_id)) {
                            store.buy(goodsArray[i]);
                            break;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Made during field initialization with the no-argument Handler constructor, so it binds to
     * the looper of the thread that constructs the activity.
     */
    private MyHandler myHandler = new MyHandler();

    @Override
    public Activity getActivity() {
        // Supplies this activity as the context for DoodleAds.
        return this;
    }

    @Override
    public BannerConfig[] getAdmobBannerConfigs() {
        // No banner configs are provided, and the adaptive banner height reported below is 0.
        return null;
    }

    @Override
    public int onAdaptiveBannerHeight(int width) {
        return 0;
    }

    /**
     * The interstitial and video callbacks below are deliberately empty.
     */
    @Override
    public void onInterstitialAdClosed() {
    }

    @Override
    public void onInterstitialAdLoadError(AdsType at, int arg1) {
    }

    @Override
    public void onInterstitialAdLoaded() {
    }

    @Override
    public void onVideoAdLoadError(AdsType at, int arg1) {
    }


    @Override
    public void onVideoAdShowFailed(AdsType at) {
    }

    @Override
    public void onVideoShowStart(AdsType at) {
    }

    private void initFlurry() {

        PackageManager pkManager = getPackageManager();
        // If the package lookup fails, "Unknown" is reported as the version.
        String versionName = "Unknown";
        try {
            versionName = pkManager.getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        FlurryAgent.setVersionName(versionName);
        // Logging is disabled and the agent is built with the same key used for sessions.
        new FlurryAgent.Builder().withLogEnabled(false).build(this, FLURRY_ID);
    }

    /**
     * Returns true in every case.
     */
    private boolean isUnityAndroidConnectSuccess() {
        return true;
    }

    /**
     * Returns true in every case.
     */
    public boolean CheckIsUnityAds() {
        return true;
    }

}
