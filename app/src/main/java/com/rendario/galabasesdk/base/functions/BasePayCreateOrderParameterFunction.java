/*
 * Collects the user fields that BaseUpdateUserInfoFunction holds as static values, plus the
 * Android ID, into a JSON string. The static fields are read at call time, so the output reflects
 * whatever they hold at that moment.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.utils.deviceInfo.DeviceInfoUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建支付订单参数：SDK 已有的下单方信息（gala_base_sdk_update_userinfo 更新的账号、角色、区服、渠道）和设备 ID，
 * 返回 JSON，未设置的值为 ""。
 */
public class BasePayCreateOrderParameterFunction implements GalaSdkIFunction {
    @Override
    public Object call(String param, Activity activity) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sdkAccountId", valueOf(BaseUpdateUserInfoFunction.sdkAccountId));
            jsonObject.put("roleId", valueOf(BaseUpdateUserInfoFunction.roleId));
            jsonObject.put("zoneId", valueOf(BaseUpdateUserInfoFunction.zoneId));
            jsonObject.put("channel", valueOf(BaseUpdateUserInfoFunction.channel));
            // Unlike the user fields, this value does not go through valueOf; a null here would
            // leave the key out, because JSONObject.put with null removes the name.
            jsonObject.put("androidid", DeviceInfoUtil.getAndroidID(activity));
        } catch (JSONException e) {
            // On a JSON error, the object filled so far is still returned.
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
        return jsonObject.toString();
    }

    /**
     * Maps null to an empty string so each user key is always present in the output.
     */
    private static String valueOf(String value) {
        return value == null ? "" : value;
    }
}
