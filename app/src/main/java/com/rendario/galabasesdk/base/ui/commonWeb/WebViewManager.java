/*
 * Keeps one process-wide registry of WebViewController objects keyed by tag. openWebView registers
 * a controller and wraps the caller's listener in ManagedEventListener, which installs a
 * WebChromeClient for full-screen video and file pickers and drops the controller when it closes
 * or fails to initialise. The host activity has to forward key events and activity results to
 * dispatchKeyEvent and onActivityResult, which act on the most recently opened page and on the
 * single pending file-picker callback.
 */
package com.rendario.galabasesdk.base.ui.commonWeb;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.rendario.galabasesdk.base.functions.JumpAppFunction;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 管理以 tag 区分的通用 WebView：每个 tag 同时只有一个 WebViewController。
 * 返回键交给最后打开的那个页面处理，页面的文件选择结果由 onActivityResult 送回。
 */
public class WebViewManager {

    private static final String TAG = "WebViewManager";
    /**
     * 网页文件选择（input type=file）的请求码，与选图的 4097 区分。
     */
    public static final int REQUEST_CODE_FILE_CHOOSER = 4098;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private volatile static WebViewManager instance;

    /**
     * 按打开顺序保存，最后一个是最上层的页面。
     */
    private final Map<String, WebViewController> controllers = new LinkedHashMap<>();

    /**
     * There is at most one pending file-picker callback across all pages; a new picker request
     * ends the previous one with null.
     */
    private ValueCallback<Uri[]> filePathCallback;

    private WebViewManager() {
    }

    public static WebViewManager getInstance() {
        if (instance == null) {
            synchronized (WebViewManager.class) {
                if (instance == null) {
                    instance = new WebViewManager();
                }
            }
        }
        return instance;
    }

    public void openWebView(Activity activity, WebViewOptions options) {
        openWebView(activity, options, null);
    }

    /**
     * listener 另外收到 onInitError、onOpened、onClosed（主线程）。同一 tag 已打开时忽略本次打开。
     */
    public void openWebView(Activity activity, WebViewOptions options, WebViewController.WebViewEventListener listener) {
        // The check and the insert happen under one lock, so two calls with the same tag cannot
        // both create a controller.
        final String tag = options.getTag();
        WebViewController controller;
        synchronized (controllers) {
            if (controllers.containsKey(tag)) {
                GalaLogManager.d(TAG, "tag 为 " + tag + " 的 WebView 已打开，请先关闭");
                return;
            }
            controller = new WebViewController(activity, options);
            controllers.put(tag, controller);
        }
        // The listener is set before open so that init, open and close events all pass through
        // ManagedEventListener.
        controller.setWebViewEventListener(new ManagedEventListener(controller, listener));
        controller.open();
    }

    /**
     * 关闭 tag 对应的 WebView；没有该 tag 时返回 false。
     */
    public boolean closeWebView(String tag) {
        WebViewController controller;
        // The tag stays registered after close is called; ManagedEventListener.onClosed removes
        // it, so a reopen before that event is ignored.
        synchronized (controllers) {
            controller = controllers.get(tag);
        }
        if (controller == null) {
            GalaLogManager.d(TAG, "没有 tag 为 " + tag + " 的 WebView");
            return false;
        }
        controller.close();
        return true;
    }

    /**
     * 返回键交给最后打开的页面：能后退则后退，允许时关闭。返回 true 表示已消费，游戏收不到该事件。
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only back-key presses are handled; the matching key-up and all other keys return false
        // and reach the game.
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        WebViewController top = null;
        synchronized (controllers) {
            // A LinkedHashMap iterates in insertion order, so the last value seen is the page
            // opened most recently.
            for (WebViewController controller : controllers.values()) {
                top = controller;
            }
        }
        return top != null && top.onBackPressed();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are left to other handlers, and a result that arrives
        // with no pending callback is dropped.
        if (requestCode != REQUEST_CODE_FILE_CHOOSER || filePathCallback == null) {
            return;
        }
        // 与 FileChooserParams.parseResult 相同的结果，但不依赖 WebView 内核：取消时为 null，多选时取 ClipData
        Uri[] result = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                // For example, three picked files give ClipData with three items and a
                // three-element array, while a single pick without ClipData uses getData instead.
                result = new Uri[clipData.getItemCount()];
                for (int i = 0; i < result.length; i++) {
                    result[i] = clipData.getItemAt(i).getUri();
                }
            } else if (data.getData() != null) {
                result = new Uri[]{data.getData()};
            }
        }
        filePathCallback.onReceiveValue(result);
        // Cleared after delivery so that a later result with the same request code cannot answer
        // this request again.
        filePathCallback = null;
    }

    private void remove(WebViewController controller) {
        synchronized (controllers) {
            // Removes by value because the listener holds the controller rather than its tag;
            // removing a controller that is already gone does nothing.
            controllers.values().remove(controller);
        }
    }

    /**
     * 默认设置之外：全屏视频交给 controller，文件选择由 activity 发起；关闭或初始化失败时移出管理。
     */
    private class ManagedEventListener extends WebViewController.DefaultWebViewEventListener {
        private final WebViewController controller;
        private final WebViewController.WebViewEventListener listener;

        ManagedEventListener(WebViewController controller, WebViewController.WebViewEventListener listener) {
            this.controller = controller;
            this.listener = listener;
        }

        @Override
        public void onInitWebView(WebView webView) {
            super.onInitWebView(webView);
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onShowCustomView(View view, CustomViewCallback callback) {
                    controller.onShowCustomView(view, callback);
                }

                @Override
                public void onHideCustomView() {
                    controller.onHideCustomView();
                }

                @Override
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
                    Activity activity = controller.getActivity();
                    if (activity == null) {
                        // Without an activity no picker can be launched, so false is returned and
                        // the callback is not kept.
                        return false;
                    }
                    // 上一次未完成的选择先以空结果结束
                    if (filePathCallback != null) {
                        filePathCallback.onReceiveValue(null);
                    }
                    filePathCallback = callback;
                    try {
                        activity.startActivityForResult(params.createIntent(), REQUEST_CODE_FILE_CHOOSER);
                        return true;
                    } catch (Exception e) {
                        GalaLogManager.e(TAG, "无法打开文件选择", e);
                        // If the picker intent cannot start, the callback is dropped so that
                        // onActivityResult will not answer it later.
                        filePathCallback = null;
                        return false;
                    }
                }
            });
        }

        @Override
        public void onInitError() {
            // Removing first frees the tag, so the caller may retry with the same tag.
            remove(controller);
            WebViewOptions options = controller.getWebViewOptions();
            Activity activity = controller.getActivity();
            if (options.isOpenInBrowserOnFail() && activity != null) {
                // With openInBrowserOnFail set and an activity still present, the url is handed to
                // JumpAppFunction.JumpByBrowser instead.
                JumpAppFunction.JumpByBrowser(activity, options.getUrl());
            }
            if (listener != null) {
                listener.onInitError();
            }
        }

        @Override
        public void onOpened() {
            if (listener != null) {
                listener.onOpened();
            }
        }

        @Override
        public void onClosed() {
            // Removal comes before the caller's onClosed, so the tag is already free when that
            // listener runs.
            remove(controller);
            if (listener != null) {
                listener.onClosed();
            }
        }
    }
}
