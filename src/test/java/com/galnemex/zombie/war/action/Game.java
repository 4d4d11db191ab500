/*
 * Test helper that builds ZombieWarActivity through Robolectric's full setup lifecycle, invokes
 * its methods by name on UnityPlayer.currentActivity, then drains the main looper so posted
 * handler messages have run before assertions; it also reads Robolectric's captured log lines by
 * tag.
 */
package com.galnemex.zombie.war.action;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** Launches the game as Android does and calls it as Unity's scripts do: by name, through JNI. */
public final class Game {
    static ActivityController<ZombieWarActivity> launch() {
        return Robolectric.buildActivity(ZombieWarActivity.class).setup();
    }

    static Object call(String name, Object... args) throws Throwable {
        // Only methods declared by the activity's own class are searched, matched by name and
        // argument count; the first match wins and private ones are opened.
        for (Method m : UnityPlayer.currentActivity.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                try {
                    Object result = m.invoke(UnityPlayer.currentActivity, args);
                    idle();
                    return result;
                } catch (InvocationTargetException e) {
                    // Rethrows the method's own exception so assertThrows sees, say,
                    // ArrayIndexOutOfBoundsException instead of the reflective wrapper.
                    throw e.getCause();
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static List<String> logs(String tag) {
        List<String> got = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            got.add(item.msg);
        return got;
    }

    static boolean unityGot(String method) {
        // A Unity message shows up as a log line under tag Unity starting with Platform.<method>(.
        for (String msg : logs("Unity"))
            if (msg.startsWith("Platform." + method + "("))
                return true;
        return false;
    }
}
