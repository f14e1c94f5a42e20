/*
 * Places a WebView in an overlay container on top of an activity and manages its lifetime. open
 * builds the views on the UI thread: it creates the WebView, hands it to the listener for setup,
 * adds a full-screen container to the activity and loads the URL from the options. A posted
 * runnable then sizes and positions the WebView from screen ratios and a gravity name before
 * reporting onOpened. close destroys the WebView, removes the container and drops the activity
 * reference. The custom-view methods show and hide a full-screen view inside the same container,
 * and onBackPressed routes back presses into WebView history or closing.
 */
package com.rendario.galabasesdk.base.ui.commonWeb;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.rendario.galabasesdk.utils.screen.ScreenAdapterManager;
import com.rendario.galabasesdk.utils.ui.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public class WebViewController {

    private WebView webView;
    private FrameLayout webViewContainer;
    private final WebViewOptions webViewOptions;
    /**
     * Held weakly so the controller does not keep the activity alive; public operations return
     * early once it is gone or after close clears it.
     */
    private final WeakReference<Activity> activityWeakReference;
    /**
     * Its callbacks are invoked from the UI-thread runnables below.
     */
    private WebViewEventListener webViewEventListener;

    // 全屏播放处理逻辑
    private View customView;
    /**
     * Set together with customView while a full-screen view is shown, and called when that view is
     * hidden.
     */
    private WebChromeClient.CustomViewCallback mCustomViewCallback;

    public WebViewController(Activity activity, WebViewOptions webViewOptions) {
        this.activityWeakReference = new WeakReference<>(activity);
        // A null options object is replaced by one from the Builder with two empty arguments, so
        // webViewOptions is never null.
        if (webViewOptions == null) {
            webViewOptions = new WebViewOptions.Builder("", "")
                    .build();
        }
        this.webViewOptions = webViewOptions;
    }

    public void setWebViewEventListener(WebViewEventListener webViewEventListener) {
        this.webViewEventListener = webViewEventListener;
    }

    public void open() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // The view tree can only be built on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews(activity, webViewOptions);
            }
        });
    }

    public void close() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The WebView is detached from its container before it is destroyed; then the
                // container itself is removed from the activity.
                ViewUtils.removeView(webView);
                if (webView != null) {
                    webView.destroy();
                }
                webView = null;

                ViewUtils.removeView(webViewContainer);
                webViewContainer = null;

                // After this, getActivity returns null, so later open, close, back and custom-view
                // calls return early; a closed controller cannot be reopened.
                activityWeakReference.clear();

                WebViewEventListener webViewEventListener = WebViewController.this.webViewEventListener;
                if (webViewEventListener != null) {
                    webViewEventListener.onClosed();
                }
            }
        });
    }

    private void initViews(final Activity activity, final WebViewOptions webViewOptions) {
        WebView webView = createWebView(activity);
        final WebViewEventListener webViewEventListener = this.webViewEventListener;
        // Stored even when null, so getWebView reflects a failed creation.
        this.webView = webView;
        if (webView == null) {
            GalaLogManager.e("通用 WebView", "WebView 初始化异常");
            if (webViewEventListener != null) {
                webViewEventListener.onInitError();
            }
            return;
        }

        // The listener configures the WebView (settings, clients) before anything is loaded.
        if (webViewEventListener != null) {
            webViewEventListener.onInitWebView(webView);
        }

        FrameLayout webViewContainer = new FrameLayout(activity);
        this.webViewContainer = webViewContainer;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Elevation 1 draws the container above siblings at the default elevation of 0,
            // keeping the overlay on top of the activity content.
            webViewContainer.setElevation(1);
        }

        activity.addContentView(webViewContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Loading starts now, while the sizing below waits for the posted runnable.
        webView.loadUrl(webViewOptions.getUrl());

        // Posting defers sizing to a later pass of the UI loop, after the container has been added
        // to the activity.
        webViewContainer.post(new Runnable() {
            @Override
            public void run() {
                double webViewWidthRatio = webViewOptions.getWidthRatio();
                double webViewHeightRatio = webViewOptions.getHeightRatio();
                double webViewOffsetXRatio = webViewOptions.getOffsetXRatio();
                double webViewOffsetYRatio = webViewOptions.getOffsetYRatio();

                int width = ScreenAdapterManager.getInstance().getAppWidth();
                int height = ScreenAdapterManager.getInstance().getAppHeight();

                // Sizes and offsets are fractions of the app size from ScreenAdapterManager. For
                // example, a 1080x1920 app with width and height ratios of 0.5 and an offsetXRatio
                // of 0.1 gives a 540x960 WebView with a 108 px left margin.
                int offsetX = (int) (width * webViewOffsetXRatio);
                int offsetY = (int) (height * webViewOffsetYRatio);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (width * webViewWidthRatio), (int) (height * webViewHeightRatio));
                String gravity = webViewOptions.getGravity();
                // Only "LeftBottom" and "Center" set a gravity. "LeftBottom" applies both offsets
                // as margins from the bottom-left corner; "Center" ignores the offsets. Any other
                // value leaves gravity and margins at their defaults.
                switch (gravity) {
                    case "LeftBottom":
                        layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                        layoutParams.leftMargin = offsetX;
                        layoutParams.bottomMargin = offsetY;
                        break;
                    case "Center":
                        layoutParams.gravity = Gravity.CENTER;
                        break;
                }

                webViewContainer.addView(webView, layoutParams);
                if (webViewEventListener != null) {
                    webViewEventListener.onOpened();
                }
            }
        });
    }

    /**
     * Any exception from construction becomes null, which initViews reports through onInitError.
     */
    private WebView createWebView(Activity activity) {
        try {
            return new WebView(activity);
        } catch (Exception e) {
            return null;
        }
    }

    // 全屏播放处理逻辑
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only one full-screen view is shown at a time; a second request is declined by
                // telling its callback at once that the view was hidden.
                if (customView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                customView = view;
                view.setVisibility(View.VISIBLE);
                mCustomViewCallback = callback;

                FrameLayout webViewContainer = WebViewController.this.webViewContainer;
                if (webViewContainer != null) {
                    // The full-screen view is added over the WebView in the same container, which
                    // is then brought to the front.
                    webViewContainer.addView(view);
                    webViewContainer.setVisibility(View.VISIBLE);
                    webViewContainer.bringToFront();
                }
            }
        });
    }

    public void onHideCustomView() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View customView = WebViewController.this.customView;
                FrameLayout webViewContainer = WebViewController.this.webViewContainer;
                // Does nothing when no custom view is showing or the controller has been closed.
                if (customView != null && webViewContainer != null) {
                    customView.setVisibility(View.GONE);
                    webViewContainer.removeView(customView);
                    WebViewController.this.customView = null;
                    // Exceptions from the callback are logged so the teardown still completes.
                    try {
                        mCustomViewCallback.onCustomViewHidden();
                    } catch (Exception e) {
                        GalaLogManager.e(e);
                    }
                }
            }
        });
    }

    public boolean onBackPressed() {
        // On the main thread, goBack runs directly; waiting on the latch there would block the
        // very thread that must run the posted runnable.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // 如果当前线程就是主线程直接调用
            return goBack();
        }

        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }

        // From any other thread, the caller blocks until the UI thread has run goBack, then
        // returns its result. If the wait is interrupted, the value returned is whatever result
        // holds, which is false if goBack has not run yet.
        final AtomicBoolean result = new AtomicBoolean(false);
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                result.set(goBack());
                countDownLatch.countDown();
            }
        });
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            GalaLogManager.e(e);
        }
        return result.get();
    }

    /**
     * Returns true when the back press was consumed, first by WebView history and otherwise by
     * closing when the options allow it; false lets the caller handle back itself.
     */
    private boolean goBack() {
        WebView webView = this.webView;
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        if (webViewOptions.isAllowCloseWhenBack()) {
            close();
            return true;
        }
        return false;
    }

    public WebView getWebView() {
        return webView;
    }

    public WebViewOptions getWebViewOptions() {
        return webViewOptions;
    }

    protected Activity getActivity() {
        return activityWeakReference.get();
    }

    public interface WebViewEventListener {
        // 所有事件都在主线程调用
        void onInitWebView(WebView webView);

        void onInitError();

        void onOpened();

        void onClosed();
    }

    /**
     * Default setup: white background, JavaScript and DOM storage on, file access allowed, wide
     * viewport with overview mode, zoom support and a plain WebChromeClient. The other callbacks
     * do nothing.
     */
    public static class DefaultWebViewEventListener implements WebViewEventListener {
        @Override
        public void onInitWebView(WebView webView) {
            webView.setBackgroundColor(Color.WHITE);
            webView.getSettings().setJavaScriptEnabled(true); // 可用JS
            webView.getSettings().setUseWideViewPort(true); // 自适应屏幕
            webView.getSettings().setAllowFileAccess(true); // 设置可以访问文件
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setDomStorageEnabled(true); //本地存储
            webView.setWebChromeClient(new WebChromeClient());
        }

        @Override
        public void onInitError() {

        }

        @Override
        public void onOpened() {

        }

        @Override
        public void onClosed() {

        }
    }
}
