/*
 * Compile-time stand-in of the Firebase module, an optional module that this build does not package.
 * Only the members the app calls, with no logic. It is on the app's compile class path only (never on the
 * test or run class path), so the app takes its own "module absent" branches.
 */
package com.rendario.galabasesdk.firebase;

import android.content.Context;
import com.rendario.galabasesdk.utils.baseInterface.IGalaTraceSDKManager;

public class GalaFirebaseManager implements IGalaTraceSDKManager {

    @Override
    public void sdkInit(Context context, String trackingId, String strSdkParam) {
    }

    @Override
    public void onLogin(String trackingData) {
    }

    @Override
    public void onRegister(String trackingData) {
    }

    @Override
    public void onShare(String trackingData) {
    }

    @Override
    public void onReward(String trackingData) {
    }

    @Override
    public void onUse(String trackingData) {
    }

    @Override
    public void onPurchase(String trackingData) {
    }

    @Override
    public void onSetLevel(String trackingData) {
    }

    @Override
    public void onStartPay(String trackingData) {
    }

    @Override
    public void onPay(String trackingData) {
    }

    @Override
    public void onMissionBegin(String trackingData) {
    }

    @Override
    public void onMissionCompleted(String trackingData) {
    }

    @Override
    public void onMissionFail(String trackingData) {
    }

    @Override
    public void onEvent(String trackingData) {
    }
}
