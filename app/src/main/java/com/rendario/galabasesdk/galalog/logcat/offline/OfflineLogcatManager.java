/*
 * Chooses a logcat directory and starts the IO-backed LogcatFileWritingTask on it.
 */
package com.rendario.galabasesdk.galalog.logcat.offline;

import android.content.Context;

import com.rendario.galabasesdk.galalog.logcat.LogcatFileWritingTask;
import com.rendario.galabasesdk.galalog.logcat.base.ILogcatManager;

import java.io.File;

/**
 * 本地查看用：日志写到外部存储的应用目录 logcat/logcat.log（无外部存储时写到应用内部目录），不上传
 */
public class OfflineLogcatManager implements ILogcatManager {
    @Override
    public void init(Context context) {
        File dir = context.getExternalFilesDir("logcat");
        // getExternalFilesDir returns null when shared storage is unavailable, so the app-internal
        // files directory is used instead.
        if (dir == null) {
            dir = new File(context.getFilesDir(), "logcat");
        }
        LogcatFileWritingTask.withIO(dir).start();
    }
}
