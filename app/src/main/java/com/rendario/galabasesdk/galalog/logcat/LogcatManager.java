/*
 * Picks and initialises one process-wide logcat manager, online or offline, on the first init call
 * with a non-null context.
 */
package com.rendario.galabasesdk.galalog.logcat;

import android.content.Context;

import com.rendario.galabasesdk.galalog.logcat.base.ILogcatManager;
import com.rendario.galabasesdk.galalog.logcat.offline.OfflineLogcatManager;
import com.rendario.galabasesdk.galalog.logcat.online.OnlineLogcatManager;

public class LogcatManager {

    private static ILogcatManager logcatManager;

    private LogcatManager() {
    }

    /**
     * Synchronized and guarded by the null check, so later calls are ignored, including ones
     * asking for the other mode.
     */
    public static synchronized void init(Context context, boolean online) {
        if (context != null && logcatManager == null) {
            if (online) {
                logcatManager = new OnlineLogcatManager();
            } else {
                logcatManager = new OfflineLogcatManager();
            }
            logcatManager.init(context);
        }
    }
}
