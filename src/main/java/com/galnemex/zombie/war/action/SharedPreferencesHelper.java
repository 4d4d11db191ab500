/*
 * Opens the named file once in private mode and exposes string, int and long pairs; getters return
 * the caller's default for a missing key, and each setter makes and commits its own edit.
 */
package com.galnemex.zombie.war.action;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes one named SharedPreferences file. Writes are committed at once, since quitting
 * the game kills the process.
 */
public class SharedPreferencesHelper {
    private final SharedPreferences sp;

    public SharedPreferencesHelper(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getValue(String key, String defValue) {
        // A key stored under a different type throws ClassCastException instead of returning the
        // default.
        return sp.getString(key, defValue);
    }

    public void putValue(String key, String value) {
        // commit blocks the calling thread until the file is written, and each call writes one
        // key.
        sp.edit().putString(key, value).commit();
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).commit();
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).commit();
    }
}
