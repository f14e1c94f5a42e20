/*
 * Starts the game's SDKs when the base observer calls initSdk with the game activity, using that
 * activity's Application throughout. Config init runs first, because every later switch check
 * reads the loaded config. After it come the trace SDK, then Adjust's activity callbacks and the
 * log manager, each only if its config switch is on. Last comes today's local push, unless a
 * subclass overrides enablePush to return false.
 */
package com.rendario.sdkbase;

import android.app.Activity;
import android.app.Application;

import com.rendario.galabasesdk.adjust.GalaAdjustManager;
import com.rendario.galabasesdk.base.BaseGameLifecycleObserver;
import com.rendario.galabasesdk.base.GalaBaseSdkConfig;
import com.rendario.galabasesdk.galalog.log.LogManager;
import com.rendario.galabasesdk.galalog.log.internal.LogConfig;
import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.rendario.galabasesdk.utils.notification.PushNotification;

/**
 * 游戏通用的生命周期观察者：在游戏 Activity 创建时初始化 SDK
 */
public class CommonGameLifecycleObserver extends BaseGameLifecycleObserver {

    /**
     * 是否开启本地推送，子类可关闭
     */
    protected boolean enablePush() {
        return true;
    }

    @Override
    protected void initSdk(Activity activity) {
        GalaLogManager.LogD("CommonGameLifecycleObserver: initSdk");
        Application application = activity.getApplication();
        // sdk 根据配置文件初始化
        GalaBaseSdkConfig.getInstance().init(application);
        GalaBaseSdkConfig.getInstance().initTraceSdk(application);
        // Adjust 需要前后台回调才能统计会话
        if (GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_adjust_switch.name())) {
            // Registered on the Application, so these callbacks receive the lifecycle of every
            // activity in the app, not only the game activity.
            application.registerActivityLifecycleCallbacks(new GalaAdjustManager.AdjustLifecycleCallbacks());
        }
        // 日志系统
        if (GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_logmanager_switch.name())) {
            LogConfig logConfig = new LogConfig();
            logConfig.init(application);
            LogManager.getInstance().init(application, logConfig);
        }
        // 本地推送
        if (enablePush()) {
            PushNotification.setTodayPush(application, PushNotification.PUSH_SERVICE_ACTION);
        }
    }
}
