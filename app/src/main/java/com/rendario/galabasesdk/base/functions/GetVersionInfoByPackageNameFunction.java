/*
 * Looks up an installed package by name and returns its version name and code as JSON. It returns
 * an empty string when the name is empty or the package is not found.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * param 为包名；返回 {"versionName":..,"versionCode":..}，未安装（或包名为空）时返回 ""。
 */
public class GetVersionInfoByPackageNameFunction implements GalaSdkIFunction {
    @Override
    public Object call(String packageName, Activity activity) {
        if (TextUtils.isEmpty(packageName)) {
            return "";
        }
        try {
            // Flags 0 ask for the basic package info, which already contains the version fields.
            PackageInfo info = activity.getPackageManager().getPackageInfo(packageName, 0);
            JSONObject json = new JSONObject();
            json.put("versionName", info.versionName);
            // From API 28 the long version code also holds the major part; older releases have
            // only the int field.
            json.put("versionCode", Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode);
            return json.toString();
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed is logged and falls through to the empty result.
            GalaLogManager.LogE("GetVersionInfoByPackageName: 未安装 " + packageName);
        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
        return "";
    }
}
