/*
 * Reads the registered operator name from TelephonyManager.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;

/**
 * 当前注册的网络运营商名称；没有时为 ""。
 */
public class GetNetworkOperatorFunction implements GalaSdkIFunction {
    @Override
    public Object call(String parameter, Activity activity) {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing service and a null name both end as "" for the caller.
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }
}
