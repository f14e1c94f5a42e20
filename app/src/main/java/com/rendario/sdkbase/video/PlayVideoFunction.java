/*
 * Holds one process-wide string flag, "false" until VideoActivity's onDestroy sets "true", and
 * call returns it whatever param or activity is passed.
 */
package com.rendario.sdkbase.video;

import android.app.Activity;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;

/**
 * 通过call函数返回field playVideoState，表示视频是否已播放结束
 */
public class PlayVideoFunction implements GalaSdkIFunction {

    private static String playVideoState = "false";

    @Override
    public Object call(String param, Activity activity) {
        return playVideoState;
    }

    public static void setPlayVideoState(String state) {
        playVideoState = state;
    }
}
