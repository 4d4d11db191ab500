/*
 * Launches the game activity and checks its startup layout, that Platform is attached and detached
 * with it, and the values the game keeps. Gold, the daily bonus streak and the time-limited offer
 * are each saved through an entry point and read back after a fresh launch. The bonus cases fake
 * the last check time by writing the game's preferences directly and relaunching.
 */
package com.galnemex.zombie.war.action;

import static com.galnemex.zombie.war.action.Game.call;
import static com.galnemex.zombie.war.action.Game.launch;
import static com.galnemex.zombie.war.action.Game.unityGot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lorrotix.gamecenter.Platform;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Launch, the loading screen, and what the game keeps across a restart. */
@RunWith(RobolectricTestRunner.class)
public class GameStateTest {
    /**
     * One day in milliseconds: 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Test
    public void launchShowsUnityUnderTheLoadingScreenAndReachesEveryPart() throws Throwable {
        ActivityController<ZombieWarActivity> game = launch();
        ZombieWarActivity activity = game.get();
        assertEquals(ZombieWarActivity.class.getName(), activity.getPackageManager()
                .getLaunchIntentForPackage(activity.getPackageName()).getComponent().getClassName());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The Unity player is content child 0 and the loading-screen layout is child 1.
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertSame(activity.findViewById(R.id.fake_loading), content.getChildAt(1).findViewById(R.id.fake_loading));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fake_loading).getVisibility());
        // The launch enters immersive mode with the navigation bar hidden.
        assertTrue((content.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        assertSame(activity, UnityPlayer.currentActivity);
        assertTrue(unityGot("onAndroidCreate"));
        assertSame(activity, Platform.getActivity());
        assertTrue((Float) call("internalGetLeftTime") >= 0);

        // Destroying the activity clears Platform's activity through Platform.onDestroy.
        game.pause().stop().destroy();
        assertNull(Platform.getActivity());
    }

    @Test
    public void hideFakeLoadingHidesTheLoadingScreen() throws Throwable {
        ZombieWarActivity activity = launch().get();
        call("internalHideFakeLoading");
        assertEquals(View.GONE, activity.findViewById(R.id.fake_loading).getVisibility());
    }

    @Test
    public void goldIsKeptAcrossARestart() throws Throwable {
        launch().get();
        call("internalSaveGoldAmounts", 1234);
        // The second launch is a new activity, so the gold can only come back from storage.
        launch().get();
        assertEquals(1234, call("internalGetGoldAmounts"));
    }

    @Test
    public void dailyBonusStreakStartsGrowsAndResets() throws Throwable {
        launch();
        // A fresh store shows the bonus once and starts the streak at day 1.
        assertEquals(true, call("internalCanShowBonus"));
        assertEquals(1, call("internalGetDailyBonusDay"));
        // the same moment again: no bonus
        assertEquals(false, call("internalCanShowBonus"));

        // The current time floored to a UTC day boundary. For example, 2.5 days after the epoch
        // gives today = 2 * DAY = 172,800,000.
        long today = System.currentTimeMillis() / DAY * DAY;
        // A check saved the previous day continues the streak, so the day becomes 2.
        lastCheckAt(today - DAY);
        assertEquals(true, call("internalCanShowBonus"));
        assertEquals(2, call("internalGetDailyBonusDay"));

        // A check saved today gives no bonus and leaves the streak at 2.
        lastCheckAt(today);
        assertEquals(false, call("internalCanShowBonus"));
        assertEquals(2, call("internalGetDailyBonusDay"));

        // A gap of three days breaks the streak, which restarts at day 1.
        lastCheckAt(today - 3 * DAY);
        assertEquals(true, call("internalCanShowBonus"));
        assertEquals(1, call("internalGetDailyBonusDay"));
    }

    /** Relaunches the game with its last bonus check saved at the given time. */
    private static void lastCheckAt(long time) {
        // Written with commit so the value is on disk before the relaunch reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("Zombie", Context.MODE_PRIVATE)
                .edit().putLong("last_server_time", time).commit();
        launch();
    }

    @Test
    public void timeLimitedOfferIsKeptAcrossARestart() throws Throwable {
        launch();
        call("internalSaveTimeLimitedOffer", 1);
        int remain = (Integer) call("internalGetRemainLimitedTime");
        // Offer type 1 leaves about 0 seconds; the bound of -5 allows for the time the test takes.
        assertTrue(remain <= 0 && remain > -5);

        call("internalSaveTimeLimitedOffer", 2);
        launch();
        remain = (Integer) call("internalGetRemainLimitedTime");
        // Offer type 2 leaves one day, 86400 seconds, less a few seconds, even after a relaunch.
        assertTrue(remain <= 86400 && remain > 86395);
    }
}
