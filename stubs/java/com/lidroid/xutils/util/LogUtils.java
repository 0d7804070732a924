/*
 * Stand-in for xUtils' LogUtils (com.lidroid.xutils.util.LogUtils), a plain replacement written
 * for this project: android.util.Log with the calling class's simple name as the tag.
 */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    private LogUtils() {
    }

    public static void i(String content) {
        Log.i(callerTag(), content);
    }

    public static void e(String content) {
        Log.e(callerTag(), content);
    }

    /** The simple name of the class that called i or e. */
    private static String callerTag() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        if (trace.length < 3) {
            return "LogUtils";
        }
        String className = trace[2].getClassName();
        int dot = className.lastIndexOf('.');
        String name = dot >= 0 ? className.substring(dot + 1) : className;
        int dollar = name.indexOf('$');
        return dollar > 0 ? name.substring(0, dollar) : name;
    }
}
