/*
 * Builds WebView options from the url in param under a fixed tag and asks the shared
 * WebViewManager to show it, returning "" at once without waiting for the page to load.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.base.ui.commonWeb.WebViewManager;
import com.rendario.galabasesdk.base.ui.commonWeb.WebViewOptions;

/**
 * 在应用内全屏打开 param 给出的 url；返回键后退或关闭，WebView 不可用时交给系统浏览器。
 * 也可用 gala_base_close_new_web 按 tag "gala_internal_browser" 关闭。
 */
public class OpenInternalBrowserFunction implements GalaSdkIFunction {

    /**
     * Shared tag: while a page with this tag is open, WebViewManager ignores any further open that
     * uses it.
     */
    public static final String INTERNAL_BROWSER_TAG = "gala_internal_browser";

    @Override
    public Object call(String param, Activity activity) {
        WebViewOptions options = new WebViewOptions.Builder(param, INTERNAL_BROWSER_TAG)
                .allowCloseWhenBack(true)
                .openInBrowserOnFail(true)
                .build();
        WebViewManager.getInstance().openWebView(activity, options);
        return "";
    }
}
