/*
 * Opens another app or a web page, chosen by "jumpAppName" in the JSON param. "Browser" opens
 * "jumpBrowserUrl" with a view intent. "Jd" builds a shop or product link for the package in
 * JdPkgName. Any other name is itself parsed as a URI and opened only if some activity resolves
 * it. getValueFromJson supplies values, using ERROR_MSG to mark a missing one. JumpByIntent checks
 * resolution before starting, while JumpByBrowser starts directly. Only the default route can
 * return "true"; the others return an empty string.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.utils.appinfo.ApplicationInfoUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import org.json.JSONException;
import org.json.JSONObject;

public class JumpAppFunction implements GalaSdkIFunction {
    final String JdPkgName = "com.jingdong.app.mall"; // app的包名
    /**
     * Marker returned by getValueFromJson for a missing, empty or unparsable value; callers
     * compare against it before jumping.
     */
    final String ERROR_MSG = "ERROR";
    /**
     * These are instance fields, so each call overwrites what the previous call on the same object
     * stored.
     */
    String jumpAppName = "";
    String jumpAppType = "";

    @Override
    public Object call(String param, Activity activity) {
        try {
            JSONObject jsonObject = new JSONObject(param);
            jumpAppName = jsonObject.getString("jumpAppName");
            switch (jumpAppName) {
                case "Browser":
                    //调起浏览器
                    String jumpAppBrowserUrl = getValueFromJson("jumpBrowserUrl", param);
                    if (!ERROR_MSG.equals(jumpAppBrowserUrl)) {
                        JumpByBrowser(activity, jumpAppBrowserUrl);
                    }
                    break;
                case "Jd":
                    //调起京东
                    JumpJdApp(param, activity);
                    break;
                default:
                    // The jumpAppName value itself is treated as the URI here. The result is
                    // "true" only when the intent resolved and was started; otherwise it is an
                    // empty string.
                    return JumpByIntent(activity, jumpAppName);
            }
        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
        return "";
    }

    /**
     * Reads "jumpAppType". For "shop" or "product" it builds a deep link from shopId or skuId when
     * the app is installed, and a mobile web URL opened through JumpByBrowser otherwise. Other
     * types, or a missing id, do nothing.
     */
    private void JumpJdApp(String param, Activity activity) {
        try {
            JSONObject jsonObject = new JSONObject(param);
            jumpAppType = jsonObject.getString("jumpAppType");
            switch (jumpAppType) {
                case "shop":
                    try {
                        String shopId = getValueFromJson("shopId", param);
                        if (!ERROR_MSG.equals(shopId)) {
                            // Installation picks the target. The deep link goes through
                            // JumpByIntent, which does nothing if no activity resolves it.
                            if (ApplicationInfoUtil.isAppInstalled(activity, JdPkgName)) {
                                String ordUrl = "openApp.jdMobile://virtual?params={\"category\":\"jump\",\"des\":\"jshopMain\",\"shopId\":\"" + shopId + "\",\"sourceType\":\"M_sourceFrom\",\"sourceValue\":\"dp\"}";
                                JumpByIntent(activity, ordUrl);
                            } else {
                                String ordUrl = "http://shop.m.jd.com/?shopId=" + shopId;
                                JumpByBrowser(activity, ordUrl);
                            }
                        }
                    } catch (Exception e) {
                        GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
                    }
                    break;
                case "product":
                    try {
                        String skuId = getValueFromJson("skuId", param);
                        if (!ERROR_MSG.equals(skuId)) {
                            if (ApplicationInfoUtil.isAppInstalled(activity, JdPkgName)) {
                                String ordUrl = "openApp.jdMobile://virtual?params={\"category\":\"jump\",\"des\":\"productDetail\",\"skuId\":\"" + skuId + "\",\"sourceType\":\"JSHOP_SOURCE_TYPE\",\"sourceValue\":\"JSHOP_SOURCE_VALUE\"}";
                                JumpByIntent(activity, ordUrl);
                            } else {
                                String ordUrl = "https://item.m.jd.com/product/" + skuId + ".html";
                                JumpByBrowser(activity, ordUrl);
                            }
                        }
                    } catch (Exception e) {
                        GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
                    }
                    break;
            }
        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
    }

    /**
     * Parses param again on each lookup. A missing key, an empty string or a parse failure all
     * yield ERROR_MSG, so callers need only one comparison.
     */
    private String getValueFromJson(String key, String param) {
        try {
            JSONObject jsonObject = new JSONObject(param);
            if (jsonObject.has(key)) {
                String value = jsonObject.getString(key);
                if (!"".equals(value)) {
                    return value;
                }
            }
            return ERROR_MSG;
        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
            return ERROR_MSG;
        }
    }

    private String JumpByIntent(Activity activity, String ordUrl) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ordUrl));
            // MATCH_DEFAULT_ONLY limits the lookup to activities that accept implicit intents, so
            // startActivity is tried only when such a target exists.
            ResolveInfo resolveInfo = activity.getPackageManager().resolveActivity(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfo != null) {
                activity.startActivity(intent);
                return "true";
            }
        } catch (Exception e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
        return "";
    }

    /**
     * Unlike JumpByIntent, this does not check resolution first. A missing handler surfaces as an
     * exception from startActivity and is only logged.
     */
    public static void JumpByBrowser(Activity activity, String uri) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(uri);
        intent.setData(content_url);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            GalaLogManager.logE(e);
        }
    }
}
