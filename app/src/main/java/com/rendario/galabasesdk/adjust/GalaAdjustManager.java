/*
 * Sends game analytics to Adjust. `sdkInit` must run first: it stores the context and starts
 * Adjust in sandbox or production mode. Tracking calls then arrive as JSON strings. Level, pay and
 * custom events are turned into `AdjustEvent`s whose tokens come from SDK property keys read
 * through `FileUtil`; the other callbacks are accepted and ignored. The nested lifecycle callbacks
 * report activity resume and pause to Adjust.
 */
package com.rendario.galabasesdk.adjust;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.rendario.galabasesdk.utils.baseInterface.IGalaTraceSDKManager;
import com.rendario.galabasesdk.utils.dataProcessing.FileUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GalaAdjustManager implements IGalaTraceSDKManager {

    /**
     * Static and set by `sdkInit`. Until then it is null, and `onSetLevel` and `onPay` log an
     * error and send nothing.
     */
    private static Context context;

    @Override
    public void sdkInit(Context context, String trackingId, String strSdkParam) {
        this.context = context;
        String environment = null;
        // Sandbox is chosen if logging is switched on or the property
        // `gala_base_adjust_environment_sandbox` is exactly "true". Any other value, including a
        // missing one, gives production.
        if (GalaLogManager.isLogSwitchOpened()) {
            environment = AdjustConfig.ENVIRONMENT_SANDBOX;
        } else if ("true".equals(FileUtil.readSDKPropertyInfo(context, "gala_base_adjust_environment_sandbox"))) {
            environment = AdjustConfig.ENVIRONMENT_SANDBOX;
        } else {
            environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        }
        AdjustConfig config = new AdjustConfig(context, trackingId, environment);
        // Verbose Adjust logging is turned on only for sandbox builds.
        if (environment.equals(AdjustConfig.ENVIRONMENT_SANDBOX)) {
            config.setLogLevel(LogLevel.VERBOSE);
        }
        Adjust.onCreate(config);
    }

    /**
     * `onLogin`, `onRegister`, `onShare`, `onReward`, `onUse`, `onPurchase`, `onStartPay` and the
     * three mission callbacks have empty bodies, so those events never reach Adjust.
     */
    @Override
    public void onLogin(String trackingData) {

    }

    @Override
    public void onRegister(String trackingData) {

    }

    @Override
    public void onShare(String trackingData) {

    }

    @Override
    public void onReward(String trackingData) {

    }

    @Override
    public void onUse(String trackingData) {

    }

    @Override
    public void onPurchase(String trackingData) {
    }

    @Override
    public void onSetLevel(String trackingData) {
        try {
            JSONObject jsonObj = new JSONObject(trackingData);
            if (context == null) {
                GalaLogManager.LogE("adjust context==null");
                return;
            }
            // The event token is the value of the property `gala_base_adjust_LevelAchievement`.
            AdjustEvent event = new AdjustEvent(FileUtil.readSDKPropertyInfo(context, "gala_base_adjust_LevelAchievement"));
            // `optString` returns an empty string for a missing "level", so the event is still
            // sent with an empty callback parameter.
            String level = jsonObj.optString("level");
            event.addCallbackParameter("level", level);
            Adjust.trackEvent(event);
        } catch (Exception e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }

    }

    @Override
    public void onStartPay(String trackingData) {

    }

    @Override
    public void onPay(String trackingData) {
        //adjust 成本需要除以100才会显示真实成本
        try {
            JSONObject jsonObj = new JSONObject(trackingData);
            if (context == null) {
                GalaLogManager.LogE("adjust context==null");
                return;
            }
            AdjustEvent event = new AdjustEvent(FileUtil.readSDKPropertyInfo(context, "gala_base_adjust_paytoken"));
            // `getString` throws `JSONException` when "currencyType" or "currencyAmount" is
            // absent, and the event is then only logged.
            String currencyType = jsonObj.getString("currencyType");
            // Only the part before the first '-' is used as the currency code, so "USD-store" is
            // sent as "USD".
            String[] split = currencyType.split("-");
            GalaLogManager.LogD("货币类型---》" + split[0]);
            // For example, a currencyAmount of "499" is sent as revenue 4.99.
            event.setRevenue(Double.valueOf(jsonObj.getString("currencyAmount")) / 100, split[0]);
            Adjust.trackEvent(event);
        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
    }

    @Override
    public void onMissionBegin(String trackingData) {

    }

    @Override
    public void onMissionCompleted(String trackingData) {

    }

    @Override
    public void onMissionFail(String trackingData) {

    }

    @Override
    public void onEvent(String trackingData) {

        try {

            JSONObject jsonObj = new JSONObject(trackingData);
            String eventId = jsonObj.optString("eventId");

            // An empty or missing "eventId" sends nothing.
            if (!TextUtils.isEmpty(eventId)) {
                // 获取对应的 Adjust Token
                String adjustToken = FileUtil.readSDKPropertyInfo(context, "gala_base_adjust_" + eventId);

                // "unknow" is treated the same as an empty value, and in both cases the raw
                // eventId becomes the token.
                if (!"unknow".equals(adjustToken) && !TextUtils.isEmpty(adjustToken)) {
                    // 如果找到了 Token，按 Token 上传
                    AdjustEvent event = new AdjustEvent(adjustToken);
                    Adjust.trackEvent(event);
                } else {
                    // 如果没有找到配置的 Token，直接按原始 eventId 上传事件
                    Adjust.trackEvent(new AdjustEvent(eventId));
                    GalaLogManager.LogE("Adjust 未找到对应事件Key，按原始数据上传：" + eventId);
                }
            }

        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
    }


    /**
     * When registered as `Application.ActivityLifecycleCallbacks`, this lets Adjust track sessions
     * through activity resume and pause. The other callbacks do nothing.
     */
    public static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
