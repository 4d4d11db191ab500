/*
 * Stand-in for the Unity engine's player view. The real engine renders the game and runs its
 * scripts; this one is a plain View that stands as the activity's content, makes the activity
 * reachable as the engine does, and logs each message sent to the scripts (tag "Unity").
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.view.View;

public class UnityPlayer extends View {
    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    public static void UnitySendMessage(String object, String method, String text) {
        Log.i("Unity", object + "." + method + "(" + text + ")");
    }

    public void pause() {
        Log.i("Unity", "pause");
    }

    public void resume() {
        Log.i("Unity", "resume");
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.i("Unity", "focus " + hasFocus);
    }

    public void quit() {
        Log.i("Unity", "quit");
    }
}
