/*
 * Stand-in for Firebase Performance's AppStartTrace (not served in the version the app calls).
 * It only notes which activity reached each start step, and when; nothing is sent anywhere.
 */
package com.google.firebase.perf.metrics;

import android.os.SystemClock;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Repeated notes for one activity and step overwrite the earlier time but keep the first insertion
 * position.
 */
public class AppStartTrace {

    private static final Map<String, Long> steps = new LinkedHashMap<>();

    public static void setLauncherActivityOnCreateTime(String activity) {
        note("onCreate", activity);
    }

    public static void setLauncherActivityOnStartTime(String activity) {
        note("onStart", activity);
    }

    public static void setLauncherActivityOnResumeTime(String activity) {
        note("onResume", activity);
    }

    private static synchronized void note(String step, String activity) {
        steps.put(activity + " " + step, SystemClock.elapsedRealtime());
    }
}
