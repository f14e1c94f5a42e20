/*
 * Returns whatever DeviceInfoUtil reports as the Android ID for this activity, unchanged.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.utils.deviceInfo.DeviceInfoUtil;

/**
 * 获取设备id：安卓id，读不到时为 ""。
 */
public class GetDeviceIDFunction implements GalaSdkIFunction {
    @Override
    public Object call(String parameter, Activity activity) {
        return DeviceInfoUtil.getAndroidID(activity);
    }
}
