/*
 * Starts an in-app review through GalaGoogleManager only when the Google switch in the SDK config
 * is on, and logs otherwise. It returns an empty string at once in both cases.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;

import com.rendario.galabasesdk.base.GalaBaseSdkConfig;
import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.google.GalaGoogleManager;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

/**
 * APP内跳转应用市场评论：Google 开关打开时发起 Google Play 应用内评价。
 */
public class GoEvaluateFunction implements GalaSdkIFunction {

    @Override
    public Object call(String param, Activity activity) {
        if (GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_google_switch.name())) {
            // A new manager is created for each call, so no review state is kept between calls.
            new GalaGoogleManager().goEvaluate(activity);
        } else {
            GalaLogManager.LogE("Google 开关未打开，无法发起应用内评价");
        }
        return "";
    }
}
