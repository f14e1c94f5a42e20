/*
 * Keeps one process-wide list of lifecycle observers and forwards each game Activity callback to
 * them in the order they were added. Adding and removing lock the list. Each dispatch method takes
 * a locked snapshot first and then calls the observers outside the lock, so an add or remove made
 * during a dispatch only takes effect for later dispatches. Key events alone can stop early: the
 * first observer that returns true ends the walk.
 */
package com.rendario.galabasesdk.lifecycle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 把游戏 Activity 的生命周期按添加顺序分发给所有观察者。
 * 分发时遍历副本，观察者可在回调中移除自己（如 GalaVideoView）。
 */
public class LifecycleManager {
    /**
     * Volatile, so a thread that skips the synchronized block in getInstance still sees a fully
     * constructed instance.
     */
    private static volatile LifecycleManager instance;
    /**
     * Guarded by its own monitor; its order is the order of adding, which is also the order
     * callbacks are delivered.
     */
    private final List<LifecycleObserver> observers = new ArrayList<>();

    private LifecycleManager() {
    }

    /**
     * Double-checked locking: the outer check avoids locking once the instance exists, and the
     * inner check stops two threads that both saw null from creating two managers.
     */
    public static LifecycleManager getInstance() {
        if (instance == null) {
            synchronized (LifecycleManager.class) {
                if (instance == null) {
                    instance = new LifecycleManager();
                }
            }
        }
        return instance;
    }

    /**
     * Duplicates are not rejected, so adding the same observer twice makes it receive every
     * callback twice.
     */
    public void addLifecycleObserver(LifecycleObserver observer) {
        synchronized (observers) {
            observers.add(observer);
        }
    }

    /**
     * Removes only the first matching entry; removing an observer that was never added does
     * nothing.
     */
    public void removeLifecycleObserver(LifecycleObserver observer) {
        synchronized (observers) {
            observers.remove(observer);
        }
    }

    /**
     * The snapshot lets observers add or remove themselves from inside a callback without a
     * ConcurrentModificationException, and it keeps the lock from being held while observer code
     * runs.
     */
    private List<LifecycleObserver> copy() {
        synchronized (observers) {
            return new ArrayList<>(observers);
        }
    }

    public void attachBaseContext(Context base) {
        for (LifecycleObserver observer : copy()) {
            observer.attachBaseContext(base);
        }
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        for (LifecycleObserver observer : copy()) {
            observer.onCreate(activity, savedInstanceState);
        }
    }

    public void onStart(Activity activity) {
        for (LifecycleObserver observer : copy()) {
            observer.onStart(activity);
        }
    }

    public void onRestart(Activity activity) {
        for (LifecycleObserver observer : copy()) {
            observer.onRestart(activity);
        }
    }

    public void onResume(Activity activity) {
        for (LifecycleObserver observer : copy()) {
            observer.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        for (LifecycleObserver observer : copy()) {
            observer.onPause(activity);
        }
    }

    public void onStop(Activity activity) {
        for (LifecycleObserver observer : copy()) {
            observer.onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        for (LifecycleObserver observer : copy()) {
            observer.onDestroy(activity);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        for (LifecycleObserver observer : copy()) {
            observer.onNewIntent(activity, intent);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (LifecycleObserver observer : copy()) {
            observer.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        for (LifecycleObserver observer : copy()) {
            observer.onWindowFocusChanged(activity, hasFocus);
        }
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        for (LifecycleObserver observer : copy()) {
            observer.onConfigurationChanged(activity, newConfig);
        }
    }

    public void onMultiWindowModeChanged(Activity activity, boolean isInMultiWindowMode) {
        for (LifecycleObserver observer : copy()) {
            observer.onMultiWindowModeChanged(activity, isInMultiWindowMode);
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        for (LifecycleObserver observer : copy()) {
            observer.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    /**
     * @return 有观察者消费了该事件时为 true，之后的观察者不再收到
     */
    public boolean dispatchKeyEvent(Activity activity, KeyEvent event) {
        // Example: with observers A, B and C where B returns true, A and B see the event, C never
        // does, and the method returns true.
        for (LifecycleObserver observer : copy()) {
            if (observer.dispatchKeyEvent(activity, event)) {
                return true;
            }
        }
        return false;
    }
}
