/*
 * Sets up payment for the pay type named by "payWayType" in the JSON param. For "Google", when
 * that switch is on, a new GalaGoogleManager receives the activity and the "payIds" string. Any
 * other pay type does nothing. The call returns an empty string in every case.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;

import com.rendario.galabasesdk.base.GalaBaseSdkConfig;
import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.google.GalaGoogleManager;
import com.rendario.galabasesdk.utils.baseInterface.IGalaSDKManagerWithPayEnd;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import org.json.JSONException;
import org.json.JSONObject;

public class InitPayFunction implements GalaSdkIFunction {
    /**
     * Replaced with a fresh manager on each "Google" call and kept afterwards, but never read
     * again in this class.
     */
    private IGalaSDKManagerWithPayEnd iGalaSDKManager;

    @Override
    public Object call(String param, Activity activity) {
        try {
            JSONObject jsonObject = new JSONObject(param);
            String payWayType = jsonObject.getString("payWayType");
            switch (payWayType) {
                case "Google":
                    if (!GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_google_switch.name()) ) {
                        break;
                    }
                    this.iGalaSDKManager = new GalaGoogleManager();
                    iGalaSDKManager.sdkInitPay(activity, jsonObject.getString("payIds"));
                    break;
            }
        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        } catch (NoClassDefFoundError e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
        return "";
    }
}
