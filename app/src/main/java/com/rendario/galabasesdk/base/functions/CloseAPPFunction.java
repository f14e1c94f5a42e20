/*
 * Finishes the given activity and the ones below it in the task that share its affinity, then
 * kills this process.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;
import android.os.Process;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;

/**
 * 关闭APP：结束本应用的所有界面，然后结束进程。
 */
public class CloseAPPFunction implements GalaSdkIFunction {
    @Override
    public Object call(String parameter, Activity activity) {
        activity.finishAffinity();
        // Runs right after finishAffinity, without waiting for the activities to finish.
        Process.killProcess(Process.myPid());
        return "";
    }
}
