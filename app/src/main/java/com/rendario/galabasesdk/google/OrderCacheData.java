/*
 * Holds every team's order cache as a map from roleId to SingleTeamData, which SpUtils serializes
 * as a whole.
 */
package com.rendario.galabasesdk.google;

import java.util.HashMap;

/**
 * 所有球队的订单缓存：roleId -> 该球队的计费点与订单号对应关系。以 JSON 存在 SharedPreferences 中（SpUtils）。
 */
public class OrderCacheData {
    private HashMap<String, SingleTeamData> datas = new HashMap<>();

    public HashMap<String, SingleTeamData> getDatas() {
        return datas;
    }
}
