/*
 * Initializes each optional module whose switch is on in GalaBaseSdkConfig, in a fixed order:
 * ShanYan, Facebook, Google, trackingio, then Twitter. Each module gets a new manager. The
 * trackingio manager instead takes the application context plus two values read from the SDK
 * properties. Afterwards the custom function listener, if one is set, receives the
 * "gala_base_call_platform_module_preload" event with the original param, and the call returns
 * "true" whatever happened.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;

import com.rendario.galabasesdk.base.GalaBaseSdkConfig;
import com.rendario.galabasesdk.base.GalaBaseSdkManager;
import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.facebook.GalaFaceBookManager;
import com.rendario.galabasesdk.google.GalaGoogleManager;
import com.rendario.galabasesdk.shanyan.GalaShanYanManager;
import com.rendario.galabasesdk.trackingio.GalaTrackingIOManager;
import com.rendario.galabasesdk.twitter.GalaTwitterManager;
import com.rendario.galabasesdk.utils.dataProcessing.FileUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

public class InitSDKFunction implements GalaSdkIFunction {
    @Override
    public Object call(String param, Activity activity) {
        // One try block covers all the modules. A NoClassDefFoundError from a missing module class
        // therefore skips every module after it, while the earlier ones stay initialized.
        try {
            if (GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_shanyan_switch.name()) ) {
                GalaShanYanManager galaShanYanManager = new GalaShanYanManager();
                galaShanYanManager.sdkInit(activity);
            }
            if (GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_facebook_switch.name()) ) {
                GalaFaceBookManager galaFaceBookManager = new GalaFaceBookManager();
                galaFaceBookManager.sdkInit(activity);
            }
            if (GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_google_switch.name())) {
                GalaGoogleManager galaGoogleManager = new GalaGoogleManager();
                galaGoogleManager.sdkInit(activity);
            }
            if (GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_trackingio_switch.name())) {
                GalaTrackingIOManager trackingIOManager = new GalaTrackingIOManager();
                // Passes the application context rather than the activity. The app id and channel
                // come from FileUtil.readSDKPropertyInfo keys, not from param.
                trackingIOManager.sdkInit(activity.getApplicationContext(),
                        FileUtil.readSDKPropertyInfo(activity, "gala_base_trackingio_appid"),
                        FileUtil.readSDKPropertyInfo(activity, "gala_base_traceChannel"));
            }
            if (GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_twitter_switch.name())) {
                GalaTwitterManager galaTwitterManager = new GalaTwitterManager();
                galaTwitterManager.sdkInit(activity);
            }
            GalaLogManager.LogE("InitSDKFunction call: ");
        } catch (NoClassDefFoundError e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
        // Runs outside the try, so the preload event still fires when module setup stopped early.
        if (GalaBaseSdkManager.getCustomFunctionListener() != null){
            GalaBaseSdkManager.getCustomFunctionListener().onEvent("gala_base_call_platform_module_preload",param);
        }
        return "true";
    }
}
