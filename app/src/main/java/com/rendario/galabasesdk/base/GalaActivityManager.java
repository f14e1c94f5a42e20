/*
 * Receives an activity's lifecycle callbacks as static hooks and fans each one out to the
 * integrations that are switched on in GalaBaseSdkConfig or whose classes are present at runtime.
 * The main activity is kept in the shared field GalaContext.mainActivityContext, which
 * attachBaseContext and onCreate set and which onResume, onPause and onStop require before doing
 * anything. onResume adds a static orientation listener that only onPause removes. Activity
 * results for the image chooser go to it alone, while every other result is offered to each
 * enabled handler in turn.
 */
package com.rendario.galabasesdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.rendario.basesdk.kuaishoumonitorsdk.GalaKuaiShouManager;
import com.rendario.galabasesdk.base.functions.AddCalendarEventFunction;
import com.rendario.galabasesdk.base.functions.DeleteCalendarEventFunction;
import com.rendario.galabasesdk.base.functions.GetLocationInfoFunction;
import com.rendario.galabasesdk.base.ui.commonWeb.WebViewManager;
import com.rendario.galabasesdk.base.util.MediaFileChooser;
import com.rendario.galabasesdk.facebook.GalaFaceBookManager;
import com.rendario.galabasesdk.gdtsdk.GalaGDTManager;
import com.rendario.galabasesdk.google.GalaGoogleManager;
import com.rendario.galabasesdk.mycard.GalaMycardManager;
import com.rendario.galabasesdk.qq.GalaQQManager;
import com.rendario.galabasesdk.trackingio.GalaTrackingIOManager;
import com.rendario.galabasesdk.twitter.GalaTwitterManager;
import com.rendario.galabasesdk.utils.Interaction.GalaBaseSdkInteractionHelper;
import com.rendario.galabasesdk.utils.dataProcessing.ClassUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.rendario.galabasesdk.utils.macro.GalaContext;
import com.rendario.galabasesdk.utils.screen.ScreenAdapterManager;
import com.rendario.galabasesdk.utils.screen.SensorOrientationChangeNotifier;
import com.rendario.galarecord.RecordManager;
import com.rendario.yidun.YiDunManager;
import com.rendario.yidunhtp.YiDunHTPManager;

/**
 * Has no instance state; its only state is the static listener field and the shared
 * GalaContext.mainActivityContext.
 */
public class GalaActivityManager {
    public static void attachBaseContext(Activity context) {
        // The attached activity becomes the main context that the other static methods rely on.
        GalaContext.mainActivityContext = context;
    }

    /**
     * A null context leaves the stored main context unchanged, but the YiDun init below still
     * receives that null context when the class is found.
     */
    public static void onCreate(Context context) {
        if (context != null) {
            // A newly created activity replaces the stored main context.
            if (context != GalaContext.mainActivityContext) {
                // The check only avoids a redundant write; the result is the same either way.
                GalaContext.mainActivityContext = context;
            }
        }
        // YiDun is initialised only when its class is present in the build.
        if (ClassUtil.checkIfExistsClass("com.rendario.yidun.YiDunManager")) {
            YiDunManager.getInstance().init(context);
        }
    }


    /**
     * The game gets an empty payload. The orientation value is only logged.
     */
    private static SensorOrientationChangeNotifier.Listener orientationChangelistener = new SensorOrientationChangeNotifier.Listener() {
        @Override
        public void onOrientationChange(int screenOrientation) {
            GalaLogManager.LogD("屏幕方向改变：" + screenOrientation);
            // Because the payload is an empty string, a game receiver learns only that the
            // orientation changed, not the new value that was logged.
            GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_on_screen_orientation_change", "");
        }
    };

    public static void onStart() {
    }

    public static void onRestart() {

    }

    public static void onResume() {

        // Without a main activity, every resume step is skipped.
        if (GalaContext.mainActivityContext == null) {
            return;
        }

        // Integrations are resumed in a fixed order: GDT, then Kuaishou, then the screen adapter,
        // then the orientation listener. Each SDK call runs only when its named switch is on.
        if (GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_gdt_switch.name())) {
            GalaGDTManager.onResume();
        }

        if (GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_kuaishousdk_switch.name())) {
            GalaLogManager.LogD("快手开关已打开-->onResume");
            // The cast holds because the main context is set from an Activity in attachBaseContext
            // and onCreate.
            GalaKuaiShouManager.onResume((Activity) GalaContext.mainActivityContext);
        }

        // The listener added here is the single static instance, so the remove call in onPause
        // matches the same object. If a resume is not followed by a pause, the listener stays
        // registered with the notifier.
        ScreenAdapterManager.getInstance().onResume();
        // 添加屏幕旋转事件监听
        SensorOrientationChangeNotifier.getInstance().addListener(orientationChangelistener);
    }

    /**
     * Mirrors onResume in reverse, except that GDT gets no pause call; Kuaishou is paused first,
     * then the screen adapter, and then the listener is removed.
     */
    public static void onPause() {
        if (GalaContext.mainActivityContext == null) {
            return;
        }


        if (GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_kuaishousdk_switch.name())) {
            GalaLogManager.LogD("快手开关已打开-->onPause");
            GalaKuaiShouManager.onPause((Activity) GalaContext.mainActivityContext);
        }

        ScreenAdapterManager.getInstance().onPause();
        // 移除屏幕旋转事件监听
        SensorOrientationChangeNotifier.getInstance().remove(orientationChangelistener);
    }

    public static void onStop() {
        if (GalaContext.mainActivityContext == null) {
            return;
        }
        // 发送生命周期广播
        Intent intent = new Intent("gala.lifecycle.message");
        // onStop is the only hook here that sends a broadcast; the other hooks send nothing.
        intent.putExtra("message", "onStop");
        // Broadcast with action "gala.lifecycle.message" and extra message "onStop" to any
        // registered receiver.
        GalaContext.mainActivityContext.sendBroadcast(intent);
    }

    public static void onDestroy() {

        // Unlike the other hooks, this runs even when no main activity is set.
        if (GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_google_switch.name())) {
            // Teardown order is Google, then TrackingIO, then the YiDun HTP logout, each gated
            // separately. For example, with only the TrackingIO switch on and no YiDun HTP class
            // present, only onExit runs.
            GalaGoogleManager.onDestroy();
        }

        if (GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_trackingio_switch.name())) {
            GalaTrackingIOManager.onExit();
        }

        // The YiDun HTP logout runs only when that class is present in the build.
        if (ClassUtil.checkIfExistsClass("com.rendario.yidunhtp.YiDunHTPManager")) {
            YiDunHTPManager.getInstance().logout();
        }
    }


    public static void onNewIntent(Intent intent) {

    }

    /**
     * Only the image chooser's request code is routed exclusively. Every other code reaches each
     * enabled handler. For example, a result with both the QQ and Google switches on is passed to
     * both GalaQQManager and GalaGoogleManager, then to the recorder if present, then to
     * WebViewManager.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 选择图片的返回结果
        if (requestCode == MediaFileChooser.REQUEST_CODE_CHOOSE_IMAGE) {
            MediaFileChooser.chooseImageOnActivityResult(requestCode, resultCode, data);
        } else {
            // QQ回调
            if (GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_qq_switch.name())) {
                GalaQQManager.onActivityResult(requestCode, resultCode, data);
            }

            // facebook回调
            if (GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_facebook_switch.name())) {
                // Skipped while the Facebook callbackManager has not been created.
                if (GalaFaceBookManager.callbackManager != null) {
                    // Facebook needs two conditions: its switch must be on and its static
                    // callbackManager must already exist.
                    GalaFaceBookManager.callbackManager.onActivityResult(requestCode, resultCode, data);
                }
            }

            // google回调
            if (GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_google_switch.name())) {
                GalaGoogleManager.onActivityResult(requestCode, resultCode, data);
            }

            if (GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_mycard_switch.name())) {
                GalaMycardManager.onActivityResult(requestCode, resultCode, data);
            }

            // twitter回调
            if (GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_twitter_switch.name())) {
                GalaTwitterManager.onActivityResult(requestCode, resultCode, data);
            }
            // 录屏回调
            if (ClassUtil.checkIfExistsClass("com.rendario.galarecord.RecordManager")) {
                // The recorder uses a class-presence check instead of a config switch, like YiDun
                // in onCreate and onDestroy.
                RecordManager.getInstance().onActivityResult(requestCode, resultCode, data);
            }
            // 活动回调
            WebViewManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Focus changes are accepted but not forwarded anywhere.
     */
    public static void onWindowFocusChanged(boolean hasFocus) {


    }

    public static void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        // Multi-window changes go only to ScreenAdapterManager and are forwarded even when no main
        // activity is stored.
        ScreenAdapterManager.getInstance().onMultiWindowModeChanged(isInMultiWindowMode);
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        // Like multi-window changes, configuration changes skip the main-context check and reach
        // only ScreenAdapterManager.
        ScreenAdapterManager.getInstance().onConfigurationChanged(newConfig);
    }


    // 按权限请求码分发：1001 添加日历，1002 删除日历，1003 定位
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes are ignored.
        switch (requestCode) {
            // Each case passes the activity and the raw permission arrays unchanged to the
            // function class that owns the request code. The case constants come from those
            // classes, so they must stay distinct for the switch to compile.
            case AddCalendarEventFunction.REQUEST_CODE_ADD_CALENDAR_EVENT:
                AddCalendarEventFunction.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
                break;
            case DeleteCalendarEventFunction.REQUEST_CODE_DELETE_CALENDAR_EVENT:
                DeleteCalendarEventFunction.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
                break;
            case GetLocationInfoFunction.REQUEST_CODE_GET_LOCATION_INFO:
                GetLocationInfoFunction.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
                break;
        }
    }


}
