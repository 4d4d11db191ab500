/*
 * Checks the game activity's service entry points under Robolectric. Each test starts it with the
 * Game helper's launch, reaches entry points by name through call, and checks what reached Unity
 * or a log tag with unityGot and logs. Between them the tests cover the market intent and its
 * fallback toast, quitting, rewarded-video callbacks, paid and unpaid purchases, analytics events
 * and sessions, and the storage permission request and its answers.
 */
package com.galnemex.zombie.war.action;

import static com.galnemex.zombie.war.action.Game.call;
import static com.galnemex.zombie.war.action.Game.launch;
import static com.galnemex.zombie.war.action.Game.logs;
import static com.galnemex.zombie.war.action.Game.unityGot;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;

import com.dm.doodlestorelibrary.DoodleStore;
import com.lorrotix.helper.AdsType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.List;

/** Rate, quit, rewarded video, purchase, analytics and the storage permission. */
@RunWith(RobolectricTestRunner.class)
public class GameServicesTest {

    @Test
    public void rateOpensTheMarketOrToastsWhereNothingHandlesIt() throws Throwable {
        ZombieWarActivity activity = launch().get();
        call("internalDirectToMarket");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.galnemex.zombie.war.action", intent.getDataString());

        // Makes startActivity fail when no activity matches the intent, so the second rate call
        // falls back to the toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        call("internalDirectToMarket");
        assertEquals("Market Not Work", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void quitFinishesAndEndsTheProcess() throws Throwable {
        ZombieWarActivity activity = launch().get();
        // System.exit now throws instead of ending the test JVM. checkPermission is left empty so
        // that clearing the manager in finally is allowed.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // The exit status, 0, comes back in the exception's message.
            assertEquals("exit 0", assertThrows(SecurityException.class, () -> call("internalQuitGame")).getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // Quitting both finishes the activity and kills this process before it exits.
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void rewardedVideoIsFetchedShownAndSkipped() throws Throwable {
        ZombieWarActivity activity = launch().get();
        // true means an ad is available, and the fetch completion has been reported to Unity.
        assertEquals(true, call("checkAdsCanShow"));
        assertTrue(unityGot("onUnityAdsFetchCompleted"));
        call("internalShowUnityAds");
        assertTrue(unityGot("onUnityAdsVideoCompleted"));
        // A skip reported as an Admob type reaches Unity as onAdsSkipped.
        activity.onVideoAdsSkipped(AdsType.Admob);
        assertTrue(unityGot("onAdsSkipped"));
    }

    @Test
    public void purchaseCompletesOnlyWhenPaid() throws Throwable {
        launch();
        call("creatBilling");
        // Without a paid result from the store, buying index 2 reports nothing to Unity.
        call("callBilling", 2);
        assertFalse(unityGot("onPurcaseSuccess"));

        // Reset in finally, so later tests see the unpaid default even if this call throws.
        DoodleStore.setPaidForTest(true);
        try {
            call("callBilling", 2);
        } finally {
            DoodleStore.setPaidForTest(false);
        }
        // Index 2 maps to the amount 300000 and to the product name product2.
        assertTrue(logs("Unity").contains("Platform.onPurcaseSuccess(300000)"));
        assertTrue(logs("FlurryAgent").contains("event Buy {Product=product2}"));
        // Index 6 lies past the product table and throws ArrayIndexOutOfBoundsException.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> call("callBilling", 6));
    }

    @Test
    public void analyticsLogsEventsAndSessions() throws Throwable {
        ActivityController<ZombieWarActivity> game = launch();
        assertTrue(logs("FlurryAgent").contains("start session YOUR_FLURRY_API_KEY"));
        // Arguments are the mission number and a flag: 0 logs a gunner fail plus an exit, and 1
        // logs a gunner pass.
        call("flurryEvent_onExitGunner", 3, 0);
        call("flurryEvent_onExitGunner", 4, 1);
        List<String> events = logs("FlurryAgent");
        // The last two events are the two calls just made, in the order they were made.
        String fail = events.get(events.size() - 2);
        String pass = events.get(events.size() - 1);
        assertTrue(fail.startsWith("event Mission") && fail.contains("MissionGunnerFail=mission3")
                && fail.contains("MissionExit=mission3") && !fail.contains("Pass"));
        assertTrue(pass.contains("MissionGunnerPass=mission4") && !pass.contains("Fail"));
        // Pausing and stopping the activity ends the analytics session.
        game.pause().stop();
        assertTrue(logs("FlurryAgent").contains("end session"));
    }

    @Test
    public void storagePermissionIsAskedAtLaunchAndTheAnswerLogged() {
        ZombieWarActivity activity = launch().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertArrayEquals(permissions, request.requestedPermissions);

        // Feeds in granted, denied and an empty result. An empty grant array is logged as false,
        // the same as a denial.
        activity.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        activity.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(1, permissions, new int[0]);
        assertEquals(List.of("setPermission_WRITE_EXTERNAL_STORAGE true!!!!!!!!!",
                "setPermission_WRITE_EXTERNAL_STORAGE false!!!!!!!!!",
                "setPermission_WRITE_EXTERNAL_STORAGE false!!!!!!!!!"), logs("setPermission"));
    }
}
