/*
 * Declares the game Activity callbacks an observer can receive. Every callback returns nothing
 * except dispatchKeyEvent, whose result decides whether later observers see the key. Observers
 * that need only a few callbacks can extend AbstractLifecycleObserver.
 */
package com.rendario.galabasesdk.lifecycle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * 游戏 Activity 生命周期的观察者，回调由 LifecycleManager 分发
 */
public interface LifecycleObserver {
    void attachBaseContext(Context base);

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onMultiWindowModeChanged(Activity activity, boolean isInMultiWindowMode);

    /**
     * LifecycleManager hands the same permissions and grantResults arrays to every observer in
     * turn, so changing an array's contents here changes what later observers receive.
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    /**
     * @return true 表示消费该按键事件，后续观察者和 Unity 都收不到
     */
    boolean dispatchKeyEvent(Activity activity, KeyEvent event);
}
