/*
 * Holds one splash page as either a layout id or a ready View, together with a display duration
 * and opacity keyframes, and offers chainable setters.
 */
package com.rendario.galabasesdk.base.splash;

import android.view.View;

/**
 * 一个闪屏页：布局 id（为 0 时使用现成的 View）、时长（毫秒，<= 0 时为 2000）和透明度关键帧（null 时用默认值）
 */
public class SplashScreen {
    private final int layoutId;
    private final View view;
    /**
     * Stays 0 until setDuration is called.
     */
    private long duration;
    private float[] values;

    public SplashScreen(int layoutId) {
        this.layoutId = layoutId;
        // Layout-based splashes carry no View; the View constructor in turn sets layoutId to 0.
        this.view = null;
    }

    public SplashScreen(View view) {
        this.layoutId = 0;
        this.view = view;
    }

    public SplashScreen setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public SplashScreen setValues(float... values) {
        // The varargs array is kept as passed, not copied.
        this.values = values;
        return this;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public View getView() {
        return view;
    }

    public long getDuration() {
        return duration;
    }

    public float[] getValues() {
        return values;
    }
}
