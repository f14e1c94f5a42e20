/*
 * Reads the tag from JSON, asks the shared WebViewManager to close the matching view, and returns
 * the boolean result as a string.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.base.ui.commonWeb.WebViewManager;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关闭 OpenNewWebFunction 打开的 WebView，param 与打开时相同的形式：{"tag": "..."}。
 * 返回 "true" 表示找到并关闭，"false" 表示没有该 tag 的页面。
 */
public class CloseNewWebFunction implements GalaSdkIFunction {

    @Override
    public Object call(String param, Activity activity) {
        try {
            // A missing tag becomes an empty string, which is passed on as it is.
            String tag = new JSONObject(param).optString("tag", "");
            return String.valueOf(WebViewManager.getInstance().closeWebView(tag));
        } catch (JSONException e) {
            // Malformed JSON is logged and falls through to "false".
            GalaLogManager.e(e);
        }
        return "false";
    }
}
