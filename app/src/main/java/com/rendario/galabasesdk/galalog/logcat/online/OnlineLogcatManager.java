/*
 * Starts the LogcatFileWritingTask built by withXLog on files/logcat in internal storage; unlike
 * the offline manager, it never uses external storage.
 */
package com.rendario.galabasesdk.galalog.logcat.online;

import android.content.Context;

import com.rendario.galabasesdk.galalog.logcat.LogcatFileWritingTask;
import com.rendario.galabasesdk.galalog.logcat.base.ILogcatManager;

import java.io.File;

/**
 * 上传用：日志写到应用内部目录 files/logcat/Log_<启动时间>.log，由游戏用文件上传接口上传
 */
public class OnlineLogcatManager implements ILogcatManager {
    @Override
    public void init(Context context) {
        LogcatFileWritingTask.withXLog(new File(context.getFilesDir(), "logcat")).start();
    }
}
