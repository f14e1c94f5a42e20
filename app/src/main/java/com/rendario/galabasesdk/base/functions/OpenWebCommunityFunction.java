/*
 * Opens the community url in the shared WebViewManager under a fixed tag and attaches a listener
 * that turns the page's opening and closing into game events; the call returns "" before the page
 * appears.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.base.ui.commonWeb.WebViewController;
import com.rendario.galabasesdk.base.ui.commonWeb.WebViewManager;
import com.rendario.galabasesdk.base.ui.commonWeb.WebViewOptions;
import com.rendario.galabasesdk.utils.Interaction.GalaBaseSdkInteractionHelper;

/**
 * webBridge:打开网页社区。param 是社区页面的 url，全屏打开，返回键可后退或关闭；
 * 打开、关闭（包括返回键关闭）分别通知游戏 on_base_call_back_web_community_open / _close。
 */
public class OpenWebCommunityFunction implements GalaSdkIFunction {

    /**
     * 社区页面在 WebViewManager 中的 tag，CloseWebCommunityFunction 按它关闭。
     */
    public static final String COMMUNITY_TAG = "gala_web_community";

    @Override
    public Object call(String param, Activity activity) {
        WebViewOptions options = new WebViewOptions.Builder(param, COMMUNITY_TAG)
                .allowCloseWhenBack(true)
                .openInBrowserOnFail(true)
                .build();
        // The listener is attached only when the tag is free; if the community page is already
        // open, this call is dropped and no open event is sent.
        WebViewManager.getInstance().openWebView(activity, options, new WebViewController.DefaultWebViewEventListener() {
            @Override
            public void onOpened() {
                GalaBaseSdkInteractionHelper.dispatchEventToGame("on_base_call_back_web_community_open", "");
            }

            // Reached through WebViewManager's wrapper after it has removed the page, so the game
            // may reopen the community as soon as it gets this event.
            @Override
            public void onClosed() {
                GalaBaseSdkInteractionHelper.dispatchEventToGame("on_base_call_back_web_community_close", "");
            }
        });
        return "";
    }
}
