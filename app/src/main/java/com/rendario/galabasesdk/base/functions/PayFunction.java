/*
 * Parses the JSON request, picks a payment manager from its "payWayType" field and passes the
 * whole original JSON string to that manager's sdkPay. Each channel is guarded by a config switch.
 * When the switch reads false, the call returns before any manager is created and before any trace
 * end is logged. The outcome of the payment never comes back through this method: every path
 * returns an empty string. Failures are reported only through the local error log, the pay log and
 * the trace log.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;

import com.rendario.galabasesdk.alipay.GalaAlipayManager;
import com.rendario.galabasesdk.base.GalaBaseSdkConfig;
import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.base.util.LogUtil;
import com.rendario.galabasesdk.google.GalaGoogleManager;
import com.rendario.galabasesdk.mycard.GalaMycardManager;
import com.rendario.galabasesdk.paypal.GalaPaypalManager;
import com.rendario.galabasesdk.utils.baseInterface.IGalaSDKManagerWithPay;
import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.rendario.galabasesdk.utils.log.TraceLogManager;
import com.rendario.galabasesdk.wechat.GalaWeChatManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PayFunction implements GalaSdkIFunction {
    @Override
    public Object call(String jsonStr, Activity activity) {
        TraceLogManager.trace("trace", "PayFunction called, data: " + jsonStr);
        LogUtil.commitPayLog("PayFunction: data->" + jsonStr);
        // Stays null when payWayType matches no case; the null check after the switch relies on
        // this to log the unmatched type.
        IGalaSDKManagerWithPay iGalaSDKManager = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // optString yields "" rather than null when the field is missing, so the switch below
            // cannot throw on a null string; a missing field simply matches no case.
            String payWayType = jsonObject.optString("payWayType");
            // Matching is exact and case-sensitive: "PAYPAL" selects PayPal, but "PayPal" or
            // "paypal" falls through to the unmatched-type log.
            switch (payWayType) {
                case "Alipay":
                    // A false switch returns immediately, so the trace opened at the start of the
                    // call is not ended on this path.
                    if (!GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_alipay_switch.name())) {
                        return "";
                    }
                    iGalaSDKManager = new GalaAlipayManager();
                    break;
                case "WeChat":
                    if (!GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_wechat_switch.name())) {
                        return "";
                    }
                    iGalaSDKManager = new GalaWeChatManager();
                    break;
                case "MyCard":
                    if (!GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_mycard_switch.name())) {
                        return "";
                    }
                    iGalaSDKManager = new GalaMycardManager();
                    break;
                case "PAYPAL":
                    if (!GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_paypal_switch.name())) {
                        return "";
                    }
                    iGalaSDKManager = new GalaPaypalManager();
                    break;
                case "Google":
                    if (!GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_google_switch.name())) {
                        return "";
                    }
                    iGalaSDKManager = new GalaGoogleManager();
                    break;
            }
            // Reached for an unknown, misspelled or missing payWayType; traceThenEnd closes the
            // trace that was opened on entry.
            if (iGalaSDKManager == null) {
                LogUtil.commitPayLog("PayFunction: iGalaSDKManager == null, payWayType: " + payWayType);
                TraceLogManager.traceThenEnd("trace", "No IGalaSDKManagerWithPay matches the payWayType: " + payWayType);
            } else {
                // The raw jsonStr is forwarded, not the parsed object, so the manager must parse
                // the pay parameters itself.
                iGalaSDKManager.sdkPay(activity, jsonStr);
                TraceLogManager.trace("trace", "IGalaSDKManagerWithPay#sdkPay called");
            }
        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
            LogUtil.commitPayLog("PayFunction-JSONException:" + GalaLogManager.getThrowableStackTrace(e));
        } catch (NoClassDefFoundError e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
            LogUtil.commitPayLog("PayFunction-NoClassDefFoundError:" + GalaLogManager.getThrowableStackTrace(e));
        } catch (Exception e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
            LogUtil.commitPayLog("PayFunction-Exception:" + GalaLogManager.getThrowableStackTrace(e));
        }
        // Also reached after a successful sdkPay dispatch, so the empty string says nothing about
        // whether payment started.
        return "";
    }

}
