/*
 * Packs the advertising ID from GalaGoogleManager and the Android ID into a JSON string.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.google.GalaGoogleManager;
import com.rendario.galabasesdk.utils.deviceInfo.DeviceInfoUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取广告参数：SDK 已有的设备广告标识，返回 JSON {"gaid": 谷歌广告ID（未取到为 ""）, "androidid": Android ID}。
 */
public class GetParameterForAdsFunction implements GalaSdkIFunction {
    @Override
    public Object call(String param, Activity activity) {
        JSONObject jsonObject = new JSONObject();
        try {
            // If either value is null, JSONObject.put removes the key, so that key is absent from
            // the output rather than empty.
            jsonObject.put("gaid", GalaGoogleManager.getGAID());
            jsonObject.put("androidid", DeviceInfoUtil.getAndroidID(activity));
        } catch (JSONException e) {
            // On error, the object built so far is still returned.
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
        return jsonObject.toString();
    }
}
