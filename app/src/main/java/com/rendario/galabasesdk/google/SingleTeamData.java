/*
 * Holds one team's orders, productId to orderId, serialized by Gson as part of OrderCacheData.
 */
package com.rendario.galabasesdk.google;

import java.util.HashMap;

/**
 * 单个球队的订单缓存：productId -> orderId。
 */
public class SingleTeamData {
    private HashMap<String, String> orderMap = new HashMap<>();

    public HashMap<String, String> getOrderMap() {
        return orderMap;
    }
}
