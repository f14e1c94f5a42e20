/*
 * Base for chain nodes that need an Activity. The weak reference lets the Activity be collected
 * while the chain still holds the node, so subclasses must check getActivity for null.
 */
package com.rendario.galabasesdk.chain.impl;

import android.app.Activity;

import com.rendario.galabasesdk.chain.Chain;

import java.lang.ref.WeakReference;

/**
 * 需要 Activity 的节点；弱引用持有，Activity 销毁后 getActivity() 返回 null
 */
public abstract class AbstractActivityNode implements Chain.Node {
    private final WeakReference<Activity> activityReference;

    public AbstractActivityNode(Activity activity) {
        this.activityReference = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        return activityReference.get();
    }
}
