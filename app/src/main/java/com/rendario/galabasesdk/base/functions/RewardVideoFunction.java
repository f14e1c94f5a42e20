/*
 * Chooses a reward-video ad manager by class presence, trying TopOn before AdMob. It then routes
 * the request's "actionName" to one of four manager calls, supplying the "data" field where
 * needed. Returns "false" only when neither manager class is present. Otherwise it returns an
 * empty string, including when the action is unknown or an exception was caught and logged.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;

import com.rendario.galabasesdk.admob.AdMobManager;
import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.topon.TopOnManager;
import com.rendario.galabasesdk.utils.baseInterface.IGalaVideoRewardAdSdkManager;
import com.rendario.galabasesdk.utils.dataProcessing.ClassUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class RewardVideoFunction implements GalaSdkIFunction {
    @Override
    public Object call(String jsonStr, Activity activity) {
        IGalaVideoRewardAdSdkManager iGalaVideoRewardAdSdkManager;
        /**
         * 顺序优先级：先找Topon，再找admob
         */
        if (ClassUtil.checkIfExistsClass("com.rendario.galabasesdk.topon.TopOnManager")) {
            iGalaVideoRewardAdSdkManager = TopOnManager.getInstance();
        } else if (ClassUtil.checkIfExistsClass("com.rendario.galabasesdk.admob.AdMobManager")) {
            iGalaVideoRewardAdSdkManager = AdMobManager.getInstance();
        } else {
            // With no ad manager found, the request JSON is never parsed and the game receives
            // "false".
            GalaLogManager.w("", "未找到 IGalaVideoRewardAdSdkManager 接口的实现类");
            return "false";
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // optString gives "" for a missing field, so a missing or unrecognised actionName
            // matches no case and the call silently does nothing.
            String actionName = jsonObject.optString("actionName");
            String data = jsonObject.optString("data");
            switch (actionName) {
                case "SetCustomMapForRewardVideo":
                    // Here data must itself be a JSON object string; otherwise this constructor
                    // throws and the catch below skips initCustomMap entirely.
                    JSONObject customData = new JSONObject(data);
                    Iterator<String> keys = customData.keys();
                    Map<String, String> data_map = new HashMap<>();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // Every value is converted to a string: data {"uid":"42","level":3}
                        // becomes the map uid→"42", level→"3".
                        data_map.put(key, customData.optString(key));
                    }
                    iGalaVideoRewardAdSdkManager.initCustomMap(data_map);
                    break;
                case "InitForRewardVideo":
                    iGalaVideoRewardAdSdkManager.init(activity);
                    break;
                case "PreLoadingForRewardVideo":
                    // The data string is forwarded unparsed to the manager.
                    iGalaVideoRewardAdSdkManager.preLoading(activity, data);
                    break;
                case "PlayAdVideoForRewardVideo":
                    iGalaVideoRewardAdSdkManager.startPlay(activity);
                    break;
            }
        } catch (Exception e) {
            // Covers JSON failures from both the outer request and the nested custom-map data.
            GalaLogManager.e(e);
        }
        return "";
    }
}
