/*
 * Unity activity base that hands each Android lifecycle callback to the shared `LifecycleManager`,
 * always after calling super. In `onCreate` it hides the Unity player and gives the game observer
 * a controller that makes the player visible again. It then registers the game observer, a
 * `GalaActivityLifecycleObserver` and an optional SDK observer, in that order, before forwarding
 * `onCreate`. Key events go to the `WebView` first, then to the observers, and only then to Unity.
 */
package com.rendario.galabasesdk.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.rendario.galabasesdk.base.ui.commonWeb.WebViewManager;
import com.rendario.galabasesdk.lifecycle.GameActivityLifecycleObserver;
import com.rendario.galabasesdk.lifecycle.LifecycleManager;
import com.rendario.galabasesdk.lifecycle.LifecycleObserver;
import com.unity3d.player.UnityPlayerActivity;

public abstract class BaseUnityGameActivity extends UnityPlayerActivity {
    /**
     * The singleton instance, so observers registered here are held by
     * `LifecycleManager.getInstance()` rather than by this activity.
     */
    private final LifecycleManager lifecycleManager;

    public BaseUnityGameActivity() {
        this.lifecycleManager = LifecycleManager.getInstance();
    }

    protected void addLifecycleObserver(LifecycleObserver lifecycleObserver) {
        this.lifecycleManager.addLifecycleObserver(lifecycleObserver);
    }

    protected void removeLifecycleObserver(LifecycleObserver lifecycleObserver) {
        this.lifecycleManager.removeLifecycleObserver(lifecycleObserver);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Forwarded after super, as this activity, so observers receive an already attached
        // context. GalaActivityLifecycleObserver stores it as the main activity.
        lifecycleManager.attachBaseContext(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The player stays invisible until the game observer calls `showGameView`, for example
        // after splash screens finish.
        if (this.mUnityPlayer != null) {
            this.mUnityPlayer.setVisibility(View.INVISIBLE);
        }

        GameActivityLifecycleObserver gameActivityLifecycleObserver = getGameActivityLifecycleObserver();
        if (gameActivityLifecycleObserver != null) {
            // 设置视图控制器
            gameActivityLifecycleObserver.setGameViewController(new GameActivityLifecycleObserver.GameViewController() {
                @Override
                public void showGameView() {
                    if (mUnityPlayer != null) {
                        mUnityPlayer.setVisibility(View.VISIBLE);
                    }
                }
            });

            addLifecycleObserver(gameActivityLifecycleObserver);
        }

        // Added on every create. Its callbacks reach `GalaActivityManager`.
        addLifecycleObserver(new GalaActivityLifecycleObserver());
        LifecycleObserver sdkLifecycleObserver = getSdkLifecycleObserver();
        if (sdkLifecycleObserver != null) {
            addLifecycleObserver(sdkLifecycleObserver);
        }

        // Forwarded only after all observers are registered, so each of them receives this
        // `onCreate`.
        this.lifecycleManager.onCreate(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleManager.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        lifecycleManager.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleManager.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        lifecycleManager.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        lifecycleManager.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        lifecycleManager.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        lifecycleManager.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        lifecycleManager.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        lifecycleManager.onWindowFocusChanged(this, hasFocus);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        lifecycleManager.onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        lifecycleManager.onMultiWindowModeChanged(this, isInMultiWindowMode);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        lifecycleManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 首先检查WebView是否处理了按键事件，防止unity收到事件
        if (WebViewManager.getInstance().dispatchKeyEvent(event)) {
            // Returning true consumes the key, so neither the observers nor Unity see it.
            return true;
        }

        // 调用生命周期管理器的方法
        if (this.lifecycleManager.dispatchKeyEvent(this, event)){
            // Any observer that handles the key also stops it from reaching Unity.
            return true;
        }
        // 如果没有处理事件，继续分发事件
        return super.dispatchKeyEvent(event);
    }

    /**
     * Subclasses return their game observer. With null, nothing ever makes the Unity player
     * visible again.
     */
    protected GameActivityLifecycleObserver getGameActivityLifecycleObserver() {
        return null;
    }

    /**
     * Optional extra observer. Null means none is registered.
     */
    protected LifecycleObserver getSdkLifecycleObserver() {
        return null;
    }
}
