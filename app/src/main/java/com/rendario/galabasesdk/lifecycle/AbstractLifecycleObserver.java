/*
 * Gives every LifecycleObserver callback an empty body, so a subclass overrides only the events it
 * needs and ignores the rest. A subclass that overrides nothing can be registered with
 * LifecycleManager without changing how any callback or key event is handled.
 */
package com.rendario.galabasesdk.lifecycle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * 空实现，子类只覆写需要的回调
 */
public abstract class AbstractLifecycleObserver implements LifecycleObserver {
    @Override
    public void attachBaseContext(Context base) {
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    @Override
    public void onMultiWindowModeChanged(Activity activity, boolean isInMultiWindowMode) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Returning false leaves the key event unconsumed, so LifecycleManager keeps passing it to
     * later observers. Override this and return true only to stop the event at this observer.
     */
    @Override
    public boolean dispatchKeyEvent(Activity activity, KeyEvent event) {
        return false;
    }
}
