/*
 * Contract that each tracking integration implements. sdkInit receives a context, a tracking id
 * and a parameter string. Each on* method then receives one event's tracking data as a string,
 * with one method per event kind: login, register, share, reward, use, purchase, level, the
 * payment steps, the mission outcomes and a generic event.
 */
package com.rendario.galabasesdk.utils.baseInterface;

import android.content.Context;

/**
 * A tracking SDK: started by GalaBaseSdkConfig.initTraceSdk, fed by gala_base_sdk_trace.
 */
public interface IGalaTraceSDKManager {
    void sdkInit(Context context, String trackingId, String strSdkParam);

    void onLogin(String trackingData);

    void onRegister(String trackingData);

    void onShare(String trackingData);

    void onReward(String trackingData);

    void onUse(String trackingData);

    void onPurchase(String trackingData);

    void onSetLevel(String trackingData);

    void onStartPay(String trackingData);

    void onPay(String trackingData);

    void onMissionBegin(String trackingData);

    void onMissionCompleted(String trackingData);

    void onMissionFail(String trackingData);

    void onEvent(String trackingData);
}
