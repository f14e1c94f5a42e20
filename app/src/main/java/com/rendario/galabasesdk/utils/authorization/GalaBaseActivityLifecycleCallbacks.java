/*
 * Tracks the single resumed Activity through a weak reference and keeps a list of listeners
 * waiting for a particular Activity to resume. runWhenResumed either runs the listener now or
 * queues it. onActivityResumed takes out and runs the entries for that Activity, and
 * onActivityDestroyed discards them, so each queued listener runs at most once. The list and the
 * resumed reference are changed only while holding the list's lock.
 */
package com.rendario.galabasesdk.utils.authorization;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 由 GalaBaseApplication 注册，记录当前处于前台的 Activity，并在指定 Activity 进入前台时
 * 执行等待中的监听（每个监听只执行一次）
 */
public class GalaBaseActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private static final GalaBaseActivityLifecycleCallbacks instance = new GalaBaseActivityLifecycleCallbacks();

    /**
     * Weak, so a tracked Activity can still be garbage-collected. It is cleared on pause, so null
     * also means no tracked Activity is in the foreground.
     */
    private WeakReference<Activity> resumedActivity = new WeakReference<>(null);
    private final List<Pending> pendingList = new ArrayList<>();

    private GalaBaseActivityLifecycleCallbacks() {
    }

    public static GalaBaseActivityLifecycleCallbacks getInstance() {
        return instance;
    }

    /**
     * activity 当前在前台时立即（在主线程）执行，否则等它下次 onResume 时执行
     */
    public void runWhenResumed(final Activity activity, final GalaBaseActivityMessageListener listener) {
        synchronized (pendingList) {
            // The check and the enqueue share the lock with onActivityResumed, so a listener
            // cannot be queued just after its Activity's resume has already emptied the list.
            if (resumedActivity.get() != activity) {
                pendingList.add(new Pending(activity, listener));
                return;
            }
        }
        // Runs outside the lock; runOnUiThread runs it directly if the caller is already on the UI
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onResume(activity);
            }
        });
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Ready listeners are collected under the lock and called after it is released, so
        // listener code never runs while the lock is held.
        List<GalaBaseActivityMessageListener> ready = new ArrayList<>();
        synchronized (pendingList) {
            resumedActivity = new WeakReference<>(activity);
            for (Iterator<Pending> it = pendingList.iterator(); it.hasNext(); ) {
                Pending pending = it.next();
                if (pending.activity == activity) {
                    ready.add(pending.listener);
                    it.remove();
                }
            }
        }
        for (GalaBaseActivityMessageListener listener : ready) {
            listener.onResume(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        synchronized (pendingList) {
            // The reference is cleared only when the paused Activity is the tracked one, so a late
            // pause from an older Activity does not clear a newer resumed one.
            if (resumedActivity.get() == activity) {
                resumedActivity = new WeakReference<>(null);
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // 已销毁的 Activity 不会再进入前台，丢弃它的等待
        synchronized (pendingList) {
            for (Iterator<Pending> it = pendingList.iterator(); it.hasNext(); ) {
                if (it.next().activity == activity) {
                    it.remove();
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    private static class Pending {
        final Activity activity;
        final GalaBaseActivityMessageListener listener;

        Pending(Activity activity, GalaBaseActivityMessageListener listener) {
            this.activity = activity;
            this.listener = listener;
        }
    }
}
