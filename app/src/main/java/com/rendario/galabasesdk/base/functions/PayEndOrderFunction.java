/*
 * Finishes orders in bulk. The "transIds" string holds JSON objects joined by the "{#}" separator,
 * and these are grouped by payWayType into one JSONArray per type. Each group whose type has a
 * manager is then passed as a single array string to sdkPayEndOrder, so one call carries all of
 * that type's orders. Parse errors and missing classes are logged, and the result is always an
 * empty string.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;
import android.text.TextUtils;

import com.rendario.galabasesdk.base.GalaBaseSdkConfig;
import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.google.GalaGoogleManager;
import com.rendario.galabasesdk.utils.baseInterface.IGalaSDKManagerWithPayEnd;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayEndOrderFunction implements GalaSdkIFunction {
    private IGalaSDKManagerWithPayEnd iGalaSDKManager;
    @Override
    public Object call(String param, Activity activity) {
        try {
            GalaLogManager.LogD("PayEnd 收到消单数据-》"+param);
            JSONObject parmsObject = new JSONObject(param);
            List<String> transIds = new ArrayList<>();
            Map<String, JSONArray> supPayTypeTransIdList = new HashMap<>();
            // The separator is escaped because split takes a regex. For example, "{a}{#}{b}" gives
            // two pieces, and an empty piece from a leading or doubled separator is skipped below.
            transIds.addAll(Arrays.asList(parmsObject.getString("transIds").split("\\{#\\}")));
            for (String s : transIds) {
                if (TextUtils.isEmpty(s)){continue;}
                // A piece that is not a JSON object throws JSONException here, which ends the
                // whole call, including any groups not yet sent.
                JSONObject jsonObject = new JSONObject(s);
                // Each piece carries its own pay type, as the pay success payload gave it.
                String payWayType = jsonObject.optString("payWayType");
                if (TextUtils.isEmpty(payWayType)){continue;}
                JSONArray singlePaywayArray = new JSONArray();
                // A new array is stored in the map before it is filled. The later put goes through
                // the same reference, so two "Google" pieces end up in one stored array.
                if (supPayTypeTransIdList.containsKey(payWayType)) {
                    singlePaywayArray = supPayTypeTransIdList.get(payWayType);
                }else{
                    supPayTypeTransIdList.put(payWayType,singlePaywayArray);
                }
                GalaLogManager.LogD("PayEnd 单条数据-》"+jsonObject);
                singlePaywayArray.put(jsonObject);
            }
            for (Map.Entry<String, JSONArray> stringJSONArrayEntry : supPayTypeTransIdList.entrySet()) {
                String payType = stringJSONArrayEntry.getKey();
                JSONArray jsonArray = stringJSONArrayEntry.getValue();
                GalaLogManager.LogD(payType + ":" + jsonArray);
                switch (payType) {
                    case "Google":
                        if (!GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_google_switch.name()) ) {
                            // Returning here stops the loop instead of moving to the next group.
                            // HashMap has no fixed order, so which other groups go unsent is not
                            // defined.
                            return "";
                        }
                        this.iGalaSDKManager = new GalaGoogleManager();
                        break;
                    default:
                        // A pay type with no manager here keeps its pieces (no earlier group's manager).
                        continue;
                }

                iGalaSDKManager.sdkPayEndOrder(activity, jsonArray.toString());
            }
        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        } catch (NoClassDefFoundError e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
        return "";
    }
}
