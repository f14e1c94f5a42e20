/*
 * Single entry point that starts copying logcat to a file for a given context.
 */
package com.rendario.galabasesdk.galalog.logcat.base;

import android.content.Context;

/**
 * 把本进程的 logcat 日志写到文件
 */
public interface ILogcatManager {
    void init(Context context);
}
