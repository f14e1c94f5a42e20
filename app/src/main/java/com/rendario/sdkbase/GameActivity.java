/*
 * The Unity game activity. After the base onCreate, it hands mUnityPlayer to the screen adapter
 * and registers the function Unity uses to ask whether the intro video has finished. On first
 * creation only, it starts VideoActivity for a result. Touch events are answered by the screen
 * adapter, and the base class gets a new CommonGameLifecycleObserver as its game observer.
 */
package com.rendario.sdkbase;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.rendario.galabasesdk.base.BaseUnityGameActivity;
import com.rendario.galabasesdk.base.GalaBaseSdkManager;
import com.rendario.galabasesdk.lifecycle.GameActivityLifecycleObserver;
import com.rendario.galabasesdk.utils.screen.ScreenAdapterManager;
import com.rendario.sdkbase.video.PlayVideoFunction;
import com.rendario.sdkbase.video.VideoActivity;

/**
 * 游戏的 Unity Activity：默认使用通用的游戏生命周期观察者，Unity 视图与触摸交给屏幕适配（分屏）处理
 */
public class GameActivity extends BaseUnityGameActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read after super.onCreate, so the adapter gets the player as the base class left it.
        ScreenAdapterManager.getInstance().setUnityPlayerObject(mUnityPlayer);
        // Unity 通过 gala_base_play_video_state 查询开场 CG 是否已播完
        GalaBaseSdkManager.getGalaBaseSdkManagerInstance().putAndCoverGalaBaseSdkFunction2Map("gala_base_play_video_state", new PlayVideoFunction());
        if (savedInstanceState == null) {
            // 首次创建时播放开场 CG（重建时不再播放）
            startActivityForResult(new Intent(this, VideoActivity.class), VideoActivity.videoActivityEndResultCode);
        }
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
