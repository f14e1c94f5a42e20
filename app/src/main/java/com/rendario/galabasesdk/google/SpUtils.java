/*
 * Persists the whole order cache as one Gson JSON string under a single preference key, so each
 * save replaces everything stored before.
 */
package com.rendario.galabasesdk.google;

import com.google.gson.Gson;
import com.rendario.galabasesdk.utils.dataProcessing.SharedPreferenceManager;
import com.rendario.galabasesdk.utils.macro.GalaContext;

/**
 * 订单缓存的存取：OrderCacheData 以 JSON 存在 SharedPreferenceManager 中。
 */
public class SpUtils {
    private static final String ORDER_CACHE_KEY = "gala_google_order_cache";

    public static void SaveOrderCacheToSp(OrderCacheData data) {
        SharedPreferenceManager.putString(ORDER_CACHE_KEY, new Gson().toJson(data), GalaContext.applicationContext);
    }

    /**
     * @return 缓存的订单数据，没有缓存时为 null
     */
    public static OrderCacheData GetOrderCacheFromSp() {
        String json = SharedPreferenceManager.getString(ORDER_CACHE_KEY, "", GalaContext.applicationContext);
        // The empty string is the default passed to getString, so it means nothing has been saved
        // yet; callers must handle the null result.
        if (json.isEmpty()) {
            return null;
        }
        return new Gson().fromJson(json, OrderCacheData.class);
    }
}
