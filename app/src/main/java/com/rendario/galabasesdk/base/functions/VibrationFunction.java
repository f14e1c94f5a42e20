/*
 * Parses param as milliseconds and vibrates once for that long, using VibrationEffect on Android
 * 8.0 (API 26) and later and the plain duration call before that.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

/**
 * 震动 param 毫秒。返回 "true"；param 不是正整数或设备不能震动时返回 "false"。
 */
public class VibrationFunction implements GalaSdkIFunction {
    @Override
    public Object call(String parameter, Activity activity) {
        long milliseconds;
        try {
            // A null or non-numeric parameter throws here and is answered with "false";
            // surrounding spaces are allowed, as in " 200 ".
            milliseconds = Long.parseLong(parameter.trim());
        } catch (Exception e) {
            GalaLogManager.LogE("VibrationFunction: 震动时长无效: " + parameter);
            return "false";
        }
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // Zero or negative durations and devices without a vibrator return "false" without
        // vibrating.
        if (milliseconds <= 0 || vibrator == null || !vibrator.hasVibrator()) {
            return "false";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(milliseconds);
        }
        return "true";
    }
}
