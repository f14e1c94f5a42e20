/*
 * Returns the start-way string last stored through the static setter and ignores both call
 * arguments. The value is "" until set and is shared by every instance.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;

/**
 * 获取启动方式
 */
public class GetStartWayFunction implements GalaSdkIFunction {
   private static String startWayInfo="";
    @Override
    public Object call(String parametersData, Activity activity) {
        return startWayInfo;
    }
    public static void setStartWayInfo(String startWayInfo) {
        GetStartWayFunction.startWayInfo = startWayInfo;
    }
}
