/*
 * Writes the request's "value" string under its "key" through SharedPreferenceManager and always
 * returns an empty string, whether or not the write happened.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.utils.dataProcessing.SharedPreferenceManager;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import org.json.JSONObject;

public class PrefsSetStringFunction implements GalaSdkIFunction {
    @Override
    public Object call(String jsonStr, Activity activity) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String key = jsonObject.getString("key");
            // Both fields are required; if either is missing, getString throws before putString
            // runs, so nothing is written and the error is only logged.
            String value = jsonObject.getString("value");
            SharedPreferenceManager.putString(key, value, activity);
        } catch (Exception e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
        return "";
    }
}
