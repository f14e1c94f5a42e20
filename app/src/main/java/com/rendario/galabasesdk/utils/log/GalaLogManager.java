/*
 * Every helper funnels into the tag-taking d, i, w or e methods, which check the shared switch
 * before calling android.util.Log. LogD, LogI, LogW and LogE use the fixed TAG. The Throwable
 * overloads first turn the stack trace into text.
 */
package com.rendario.galabasesdk.utils.log;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The SDK's logger over android.util.Log. Nothing is printed while the log switch is off
 * (gala_base_log_switch, or log_switch=true in the launch URI).
 */
public class GalaLogManager {
    private static final String TAG = "GalaLogManager";
    /**
     * volatile, so a change made on one thread is seen by logging calls on others; it starts
     * false, so nothing prints until setLogSwitch(true).
     */
    private static volatile boolean logSwitch = false;

    public static void setLogSwitch(boolean open) {
        logSwitch = open;
    }

    public static boolean isLogSwitchOpened() {
        return logSwitch;
    }

    public static void LogD(String msg) {
        d(TAG, msg);
    }

    public static void LogI(String msg) {
        i(TAG, msg);
    }

    public static void LogW(String msg) {
        w(TAG, msg);
    }

    public static void LogE(String msg) {
        e(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (logSwitch) {
            // String.valueOf turns a null message into "null", because android.util.Log throws on
            // a null message.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (logSwitch) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (logSwitch) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (logSwitch) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable throwable) {
        if (logSwitch) {
            Log.e(tag, String.valueOf(msg), throwable);
        }
    }

    public static void e(Throwable throwable) {
        // The stack trace is formatted before the switch is checked; only the print itself depends
        // on the switch.
        e(TAG, getThrowableStackTrace(throwable));
    }

    public static void logE(Throwable throwable) {
        e(throwable);
    }

    public static String getThrowableStackTrace(Throwable throwable) {
        // A null throwable yields an empty message instead of a NullPointerException.
        if (throwable == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
