/*
 * Closes the community web view by the fixed tag that OpenWebCommunityFunction uses, ignoring both
 * the parameter and the close result.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.base.ui.commonWeb.WebViewManager;

/**
 * webBridge:关闭网页社区；关闭事件由打开时登记的监听发出。
 */
public class CloseWebCommunityFunction implements GalaSdkIFunction {

    @Override
    public Object call(String param, Activity activity) {
        WebViewManager.getInstance().closeWebView(OpenWebCommunityFunction.COMMUNITY_TAG);
        return "";
    }
}
