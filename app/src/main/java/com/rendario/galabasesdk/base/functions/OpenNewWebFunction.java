/*
 * Turns a JSON param into WebViewOptions and asks the WebViewManager singleton to open a web view
 * over the activity. Missing fields fall back to defaults: width and height ratios of 1, zero
 * offsets, gravity "LeftBottom" and both flags false. For example, {"url":"u","widthRatio":0.5}
 * gives a half-width view with every other setting at its default.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.base.ui.commonWeb.WebViewManager;
import com.rendario.galabasesdk.base.ui.commonWeb.WebViewOptions;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import org.json.JSONObject;

public class OpenNewWebFunction implements GalaSdkIFunction {

    @Override
    public Object call(String param, Activity activity) {
        try{
            JSONObject jsonObject = new JSONObject(param);
            // A missing url or tag becomes an empty string rather than an error, so a sparse param
            // still reaches the builder.
            String url = jsonObject.optString("url", "");
            String tag = jsonObject.optString("tag", "");
            double widthRatio = jsonObject.optDouble("widthRatio",1);
            double heightRatio = jsonObject.optDouble("heightRatio",1);
            double offsetXRatio = jsonObject.optDouble("offsetXRatio",0);
            double offsetYRatio = jsonObject.optDouble("offsetYRatio",0);
            String gravity = jsonObject.optString("gravity", "LeftBottom");
            boolean openInBrowserOnFail = jsonObject.optBoolean("openInBrowserOnFail",false);
            boolean allowCloseWhenBack = jsonObject.optBoolean("allowCloseWhenBack",false);
            WebViewOptions options = new WebViewOptions.Builder(url,tag)
                    .widthRatio(widthRatio)
                    .heightRatio(heightRatio)
                    .offsetXRatio(offsetXRatio)
                    .offsetYRatio(offsetYRatio)
                    .gravity(gravity)
                    .openInBrowserOnFail(openInBrowserOnFail)
                    .allowCloseWhenBack(allowCloseWhenBack)
                    .build();

            WebViewManager.getInstance().openWebView(activity, options);
        }catch (Exception e){
            GalaLogManager.e(e);
        }
        return "";
    }
}
