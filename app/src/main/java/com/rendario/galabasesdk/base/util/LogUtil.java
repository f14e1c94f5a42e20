/*
 * Sends each payment log line to two places under the tag "Pay": the debug log through
 * GalaLogManager.d, and the platform channel of LogManager.
 */
package com.rendario.galabasesdk.base.util;

import com.rendario.galabasesdk.galalog.log.LogManager;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

/**
 * 支付日志：写入日志系统。
 */
public class LogUtil {
    private static final String TAG = "Pay";

    public static void commitPayLog(String log) {
        GalaLogManager.d(TAG, log);
        LogManager.platform().info(log, TAG);
    }
}
