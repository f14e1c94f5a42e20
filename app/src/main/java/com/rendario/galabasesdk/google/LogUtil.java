/*
 * Routes Google-module logs. Flow messages go to the local debug log and to the platform log
 * system. Payment events are packed into one JSON event of eventName plus properties, and that
 * event goes to the TA module when its class can be found at runtime, or otherwise to the platform
 * log under the tag "TA".
 */
package com.rendario.galabasesdk.google;

import com.rendario.galabasesdk.galalog.log.LogManager;
import com.rendario.galabasesdk.galalog.ta.TAManager;
import com.rendario.galabasesdk.utils.dataProcessing.ClassUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 谷歌模块的日志：流程日志进日志系统，支付打点进 TA 模块（未接入 TA 时进日志系统）。
 */
public class LogUtil {
    private static final String TAG = "Google";

    /**
     * Each message is written twice, once to the local debug log and once to the platform log,
     * both tagged "Google".
     */
    public static void commitLog(String log) {
        GalaLogManager.d(TAG, log);
        LogManager.platform().info(log, TAG);
    }

    /**
     * 支付打点：事件名加订单、计费点和当前价格表。
     */
    public static void logTA(String event, String orderId, String productId, String productDesc, int goodsType,
                             JSONObject billingPointData, String remark) {
        JSONObject properties = new JSONObject();
        JSONObject content = new JSONObject();
        try {
            properties.put("orderId", orderId);
            properties.put("productId", productId);
            properties.put("productDesc", productDesc);
            properties.put("goodsType", goodsType);
            // A null price table is stored as an empty string; otherwise it goes in as its JSON
            // text, not as a nested object.
            properties.put("billingPointData", billingPointData == null ? "" : billingPointData.toString());
            properties.put("remark", remark);
            content.put("eventName", event);
            content.put("properties", properties);
        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
        if (ClassUtil.checkIfExistsClass("com.rendario.galabasesdk.galalog.ta.TAManager")) {
            TAManager.getInstance().log(content.toString());
        } else {
            LogManager.platform().info(content.toString(), "TA");
        }
    }
}
