/*
 * Reads "traceType" from the JSON param and forwards the unchanged JSON string to the matching
 * callback on every registered SDK manager that implements IGalaTraceSDKManager. Managers of other
 * kinds are skipped, and the call returns "" in all cases.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;

import com.rendario.galabasesdk.base.GalaBaseSdkConfig;
import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.utils.baseInterface.IGalaTraceSDKManager;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打点接口：param 为 JSON，"traceType" 选择打点方法（login、register、share、reward、use、purchase、
 * setLevel、startPay、pay、missionBegin、missionCompleted、missionFail、event），整个 JSON 交给
 * GalaBaseSdkConfig 已创建的每个打点 SDK。例：{"traceType":"pay","currencyType":"USD","currencyAmount":"648"}
 */
public class TraceFunction implements GalaSdkIFunction {
    @Override
    public Object call(String param, Activity activity) {
        String traceType;
        try {
            // A param that is not JSON or lacks "traceType" is logged, and no SDK is called.
            traceType = new JSONObject(param).getString("traceType");
        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
            return "";
        }
        // Managers are visited in the map's iteration order; with no trace manager registered,
        // nothing happens and nothing is logged.
        for (Object manager : GalaBaseSdkConfig.sdkManagerMap.values()) {
            if (manager instanceof IGalaTraceSDKManager) {
                trace((IGalaTraceSDKManager) manager, traceType, param);
            }
        }
        return "";
    }

    /**
     * Maps traceType to one IGalaTraceSDKManager method by exact, case-sensitive match and passes
     * data, the whole param with traceType included; for example, "pay" calls onPay with the full
     * JSON string.
     */
    private void trace(IGalaTraceSDKManager sdk, String traceType, String data) {
        switch (traceType) {
            case "login":
                sdk.onLogin(data);
                break;
            case "register":
                sdk.onRegister(data);
                break;
            case "share":
                sdk.onShare(data);
                break;
            case "reward":
                sdk.onReward(data);
                break;
            case "use":
                sdk.onUse(data);
                break;
            case "purchase":
                sdk.onPurchase(data);
                break;
            case "setLevel":
                sdk.onSetLevel(data);
                break;
            case "startPay":
                sdk.onStartPay(data);
                break;
            case "pay":
                sdk.onPay(data);
                break;
            case "missionBegin":
                sdk.onMissionBegin(data);
                break;
            case "missionCompleted":
                sdk.onMissionCompleted(data);
                break;
            case "missionFail":
                sdk.onMissionFail(data);
                break;
            case "event":
                sdk.onEvent(data);
                break;
            // An unknown type such as "Pay" is logged once for each trace manager, because trace
            // runs inside the caller's loop.
            default:
                GalaLogManager.LogE("TraceFunction: 未知的 traceType: " + traceType);
                break;
        }
    }
}
