/*
 * Reads a stored string from shared preferences, using the "key" field of the JSON request and
 * passing "" as the second argument. Returns "" when the JSON is malformed, the field is missing
 * or the read throws.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.utils.dataProcessing.SharedPreferenceManager;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import org.json.JSONObject;

public class PrefsGetStringFunction implements GalaSdkIFunction {
    @Override
    public Object call(String jsonStr, Activity activity) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // getString throws JSONException if "key" is absent, which the catch turns into an
            // empty-string result.
            String key = jsonObject.getString("key");
            return SharedPreferenceManager.getString(key, "", activity);
        } catch (Exception e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
            return "";
        }
    }
}
