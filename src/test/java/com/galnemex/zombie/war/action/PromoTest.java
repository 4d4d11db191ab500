/*
 * Exercises Platform through the game activity's entry points. The tests cover feature-view
 * placement and scaling, the ad-free switch that removes and blocks the promos, and the small
 * full-screen dialog with its Close and Exit buttons. They also cover disabling the feature screen
 * and opening the more-games page. Dialogs come from ShadowDialog and are searched by button text,
 * and started activities are read from the activity's shadow.
 */
package com.galnemex.zombie.war.action;

import static com.galnemex.zombie.war.action.Game.call;
import static com.galnemex.zombie.war.action.Game.launch;
import static com.galnemex.zombie.war.action.Game.logs;
import static com.galnemex.zombie.war.action.Game.unityGot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorrotix.gamecenter.moregames.MoreGamesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Ad-free, the feature view, the small full screen and more games, via Platform. */
@RunWith(RobolectricTestRunner.class)
public class PromoTest {

    @Test
    public void featureViewShowsAtEachPositionScaledAndHides() throws Throwable {
        ZombieWarActivity activity = launch().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The same scale Platform applies from its 800-wide design space. It is asserted positive
        // so that the view has a real size.
        float scale = content.getWidth() / 800f;
        assertTrue(scale > 0);

        call("internalShowFeatureView", 1);
        // Child 2, because children 0 and 1 are the Unity player and the loading screen.
        TextView view = (TextView) content.getChildAt(2);
        assertEquals("More Games", view.getText().toString());
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        assertEquals(0, lp.leftMargin);
        // Position 1 is a design rect at left 0 that is 600 units wide.
        assertEquals(Math.round(600 * scale), lp.width);

        call("internalShowFeatureView", 2);
        // Still three children: the second show moves the same view rather than adding one.
        assertEquals(3, content.getChildCount());
        lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        // Position 2 starts 200 design units from the left.
        assertEquals(Math.round(200 * scale), lp.leftMargin);

        view.performClick();
        assertStarted(activity, MoreGamesActivity.class);

        call("internalHideFeatureView");
        assertEquals(2, content.getChildCount());
    }

    @Test
    public void adFreeHidesAndStopsThePromosAndIsKept() throws Throwable {
        ZombieWarActivity activity = launch().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        call("internalShowFeatureView", 1);
        assertEquals(3, content.getChildCount());

        // Ad-free removes the feature view that is showing. Later show requests add no view and
        // build no dialog.
        call("internalSetAdFreeTrue");
        assertEquals(true, call("internalGetAdFree"));
        assertEquals(2, content.getChildCount());
        call("internalShowFeatureView", 2);
        call("internalShowFullScreenSmall");
        assertEquals(2, content.getChildCount());
        assertNull(ShadowDialog.getLatestDialog());

        // A fresh launch still reads ad-free as true, so it is stored.
        launch();
        assertEquals(true, call("internalGetAdFree"));
    }

    @Test
    public void smallFullScreenShowsThroughPlatformThenAsAnInterstitial() throws Throwable {
        ZombieWarActivity activity = launch().get();
        assertEquals(true, call("internalIsFulScreenSmallReady"));
        call("internalShowFullScreenSmall");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(true, call("internalIsFullScreenSmallShowing"));
        assertTrue(logs("FullScreen").contains("task begin now"));

        ViewGroup layout = (ViewGroup) find(dialog, "Close").getParent();
        // Child 0 of the dialog layout is the promo image. Clicking it notifies the click listener
        // and opens more games without closing the dialog.
        layout.getChildAt(0).performClick();
        assertTrue(logs("FullScreen").contains("FullScreen Clicked!"));
        assertStarted(activity, MoreGamesActivity.class);

        // Close dismisses the dialog, reports the result "Close" and notifies Unity.
        find(dialog, "Close").performClick();
        assertFalse(dialog.isShowing());
        assertTrue(logs("FullScreen").contains("Result is: Close"));
        assertTrue(unityGot("onFullScreenSmallClosed"));

        // The second request shows an Admob interstitial instead, and the old dialog stays closed.
        call("internalShowFullScreenSmall");
        assertTrue(logs("DoodleAds").contains("interstitial shown Admob"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void exitFormOfTheSmallFullScreenFinishesTheGame() throws Throwable {
        ZombieWarActivity activity = launch().get();
        call("internalShowFullScreenExitSmall");
        // Exit also notifies Unity and then finishes the game.
        find(ShadowDialog.getLatestDialog(), "Exit").performClick();
        assertTrue(unityGot("onFullScreenSmallClosed"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void disabledFeatureScreenDoesNotShow() throws Throwable {
        launch();
        // After disabling, the small full screen is not ready, and a show request builds no dialog
        // at all.
        call("internalDisableFeatureScreen");
        assertEquals(false, call("internalIsFulScreenSmallReady"));
        call("internalShowFullScreenSmall");
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void moreGamesOpensTheMoreGamesPage() throws Throwable {
        ZombieWarActivity activity = launch().get();
        call("internalMoreGames");
        assertStarted(activity, MoreGamesActivity.class);
    }

    private static View find(Dialog dialog, String word) {
        ArrayList<View> found = new ArrayList<>();
        // Matches views whose text contains the word, ignoring case. get(0) throws if nothing
        // matches.
        dialog.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    private static void assertStarted(Activity activity, Class<?> started) {
        // getNextStartedActivity consumes the intent, so consecutive calls check starts in the
        // order they happened.
        assertEquals(started.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
