/*
 * Builds the JSON string returned for a payment result: an "orderList" array whose entries pair
 * each order id with the extra info at the same index. Both methods log the result at debug level
 * and return it. They differ only in whether extra info is stored as a string or as a nested JSON
 * object.
 */
package com.rendario.galabasesdk.utils.dataProcessing;

import com.rendario.galabasesdk.utils.log.GalaLogManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能描述：支付回调参数JSON
 */
public class GalaPayCallBackJson {
    /**
     * Builds {"orderList":[{"orderId":...,"extraInfo":...}]} by pairing the lists by index.
     * extraInfo is left out when extraInfos is null or shorter than orderIds. A null orderIds is
     * caught and yields "{}".
     */
    public static String Create(List<String> orderIds, List<String> extraInfos) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray =  new JSONArray();
            // Android's JSONObject.put removes the key when the value is null, so a null id or
            // null extra info leaves that field out of its entry.
            for (int i = 0; i < orderIds.size(); i++){
                JSONObject json = new JSONObject();
                json.put("orderId", orderIds.get(i));
                if (extraInfos != null && i < extraInfos.size()) {
                    json.put("extraInfo", extraInfos.get(i));
                }
                jsonArray.put(json);
            }
            jsonObject.put("orderList", jsonArray);
        } catch (Exception e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
        GalaLogManager.LogD("支付回参：" + jsonObject.toString());
        return jsonObject.toString();
    }

    /**
     * Same layout as Create, but each extra info is embedded as a nested object, for example
     * {"orderId":"a","extraInfo":{"k":1}}; a null orderIds is caught here too and yields "{}".
     */
    public static String CreateWithJSONObject(List<String> orderIds, List<JSONObject> extraInfos) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray =  new JSONArray();
            for (int i = 0; i < orderIds.size(); i++){
                JSONObject json = new JSONObject();
                json.put("orderId", orderIds.get(i));
                if (extraInfos != null && i < extraInfos.size()) {
                    json.put("extraInfo", extraInfos.get(i));
                }
                jsonArray.put(json);
            }
            jsonObject.put("orderList", jsonArray);
        } catch (Exception e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
        GalaLogManager.LogD("with json 支付回参：" + jsonObject.toString());
        return jsonObject.toString();
    }
}
