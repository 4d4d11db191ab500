/*
 * Stand-in for the Flurry analytics agent (the one on Maven Central has no
 * onStartSession(Context, String)). It sends nothing: each call logs what it got (tag "FlurryAgent").
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    public static void setVersionName(String versionName) {
        Log.i(TAG, "version " + versionName);
    }

    public static void onStartSession(Context context, String apiKey) {
        Log.i(TAG, "start session " + apiKey);
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "end session");
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        Log.i(TAG, "event " + eventId + " " + parameters);
    }

    public static class Builder {
        private boolean logEnabled;

        public Builder withLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public void build(Context context, String apiKey) {
            Log.i(TAG, "build " + apiKey + ", log enabled " + logEnabled);
        }
    }
}
