/*
 * Adapts the observer interface to the static `GalaActivityManager`, forwarding each callback with
 * its arguments. The activity is passed only to `attachBaseContext`, `onCreate` and
 * `onRequestPermissionsResult`, because the other manager methods take no activity. It never
 * consumes key events.
 */
package com.rendario.galabasesdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.rendario.galabasesdk.lifecycle.LifecycleObserver;

public class GalaActivityLifecycleObserver implements LifecycleObserver {
    @Override
    public void attachBaseContext(Context base) {
        // A context that is not an `Activity` is ignored.
        if (base instanceof Activity) {
            GalaActivityManager.attachBaseContext((Activity) base);
        }
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        GalaActivityManager.onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        GalaActivityManager.onStart();
    }

    @Override
    public void onRestart(Activity activity) {
        GalaActivityManager.onRestart();
    }

    @Override
    public void onResume(Activity activity) {
        GalaActivityManager.onResume();
    }

    @Override
    public void onPause(Activity activity) {
        GalaActivityManager.onPause();
    }

    @Override
    public void onStop(Activity activity) {
        GalaActivityManager.onStop();
    }

    @Override
    public void onDestroy(Activity activity) {
        GalaActivityManager.onDestroy();
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        GalaActivityManager.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        GalaActivityManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        GalaActivityManager.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        GalaActivityManager.onConfigurationChanged(newConfig);
    }

    @Override
    public void onMultiWindowModeChanged(Activity activity, boolean isInMultiWindowMode) {
        GalaActivityManager.onMultiWindowModeChanged(isInMultiWindowMode);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        GalaActivityManager.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    
    @Override
    public boolean dispatchKeyEvent(Activity activity, KeyEvent event) {
        // Always false, so this observer never stops a key from reaching later handlers or Unity.
        return false;
    }


}
