/*
 * Builds a JSON string with the device id from Tracking.getDeviceId() under the key "trackingio",
 * but only when the trackingio switch in GalaBaseSdkConfig is on; param and activity are ignored.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;

import com.rendario.galabasesdk.base.GalaBaseSdkConfig;
import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.reyun.tracking.sdk.Tracking;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTrackingIDInfoFunction implements GalaSdkIFunction {
    @Override
    public Object call(String param, Activity activity) {
        JSONObject jsonObject=new JSONObject();
        try {
            // With the switch off, the result is the string "{}" and not an empty string, so
            // callers must check for the key.
            if (GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_trackingio_switch.name())) {
                jsonObject.put("trackingio", Tracking.getDeviceId());
            }
        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
        return jsonObject.toString();
    }
}
