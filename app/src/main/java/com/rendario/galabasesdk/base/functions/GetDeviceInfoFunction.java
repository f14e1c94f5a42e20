/*
 * Builds a JSON string describing the device and app: OS name and release, app version name,
 * package name, model, Android ID and, when available, an OAID. Inner try blocks make a failed
 * version lookup or OAID parse drop only that field while the rest is still returned.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.msasdk.MSAManager;
import com.rendario.galabasesdk.utils.dataProcessing.ClassUtil;
import com.rendario.galabasesdk.utils.deviceInfo.DeviceInfoUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDeviceInfoFunction implements GalaSdkIFunction {
    @Override
    public Object call(String parameter, Activity activity) {
        JSONObject r = new JSONObject();
        try {
            r.put("system", "android");
            r.put("systemVersion", Build.VERSION.RELEASE);
            // Kept in its own try so a failed package lookup omits only applicationVersionName.
            try {
                PackageManager manager = activity.getPackageManager();
                PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
                r.put("applicationVersionName", info.versionName);
            } catch (Exception e) {
                GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
            }
            r.put("applicationIdentifier", activity.getApplicationInfo().packageName);
            r.put("deviceModel", Build.MODEL);
            r.put("androidid", DeviceInfoUtil.getAndroidID(activity));

            // The class check comes first so MSAManager.OAID_ids is only read when that class
            // exists; an empty OAID_ids skips the OAID block.
            if(ClassUtil.checkIfExistsClass("com.rendario.galabasesdk.msasdk.MSAManager")&&!"".equals(MSAManager.OAID_ids)) {
                try {
                    JSONObject oaid = new JSONObject(MSAManager.OAID_ids);
                    // The OAID is added only when isSupport is true. A missing key throws
                    // JSONException, which is caught just below, leaving the other fields intact.
                    if (oaid.getBoolean("isSupport")) {
                        r.put("oaid", oaid.getString("OAID"));
                    }
                } catch (JSONException e) {
                    GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
                }
            }
        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
        // Fields added before any outer exception are still included in the returned string.
        return r.toString();
    }
}
