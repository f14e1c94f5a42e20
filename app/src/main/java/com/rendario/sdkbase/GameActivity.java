package com.rendario.sdkbase;

import android.os.Bundle;
import android.view.MotionEvent;

import com.rendario.galabasesdk.base.BaseUnityGameActivity;
import com.rendario.galabasesdk.lifecycle.GameActivityLifecycleObserver;
import com.rendario.galabasesdk.utils.screen.ScreenAdapterManager;

/**
 * 游戏的 Unity Activity：默认使用通用的游戏生命周期观察者，Unity 视图与触摸交给屏幕适配（分屏）处理
 */
public class GameActivity extends BaseUnityGameActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenAdapterManager.getInstance().setUnityPlayerObject(mUnityPlayer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 只把落在 Unity 视图内的触摸传给 Unity
        return ScreenAdapterManager.getInstance().onTouchEvent(event);
    }

    @Override
    protected GameActivityLifecycleObserver getGameActivityLifecycleObserver() {
        return new CommonGameLifecycleObserver();
    }
}
