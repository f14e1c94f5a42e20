/*
 * Turns a login request string into a call to one platform's login manager. The platform name
 * before the separator picks the manager, and the first argument after it is passed to that
 * manager's sdkLogin. Each platform is gated by its own GalaBaseSdkConfig switch. If the switch is
 * off or the name is unknown, no login starts.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;

import com.rendario.galabasesdk.base.GalaBaseSdkConfig;
import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.facebook.GalaFaceBookManager;
import com.rendario.galabasesdk.google.GalaGoogleManager;
import com.rendario.galabasesdk.qq.GalaQQManager;
import com.rendario.galabasesdk.shanyan.GalaShanYanManager;
import com.rendario.galabasesdk.twitter.GalaTwitterManager;
import com.rendario.galabasesdk.utils.Interaction.GalaBaseSdkInteractionHelper;
import com.rendario.galabasesdk.utils.baseInterface.IGalaSDKManagerWithLogin;
import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.rendario.galabasesdk.wechat.GalaWeChatManager;

/**
 * param is "platform{#}parms". For example, "QQ{#}abc" logs in with QQ and passes "abc". With
 * "QQ{#}a{#}b" only "a" is passed.
 */
public class LoginFunction implements GalaSdkIFunction {
    /**
     * Overwritten with a new manager on each call that reaches sdkLogin, so a manager from an
     * earlier call is never reused for a new login.
     */
    private IGalaSDKManagerWithLogin iGalaSDKManager;

    @Override
    public Object call(String param, Activity activity) {
        // Only NoClassDefFoundError is caught, so a platform library missing at runtime is logged
        // rather than crashing the app; other exceptions still propagate, such as the
        // NullPointerException from a null param.
        try {
            // The braces are escaped because split takes a regex. Trailing empty strings are
            // dropped, so "QQ{#}" leaves parms as "".
            String[] parmsList = param.split("\\{#\\}");
            // split returns at least one element, so index 0 is present; an empty param gives
            // platform "", which goes to the default branch.
            String platform = parmsList[0];
            String parms = "";
            if (parmsList.length > 1) {
                parms = parmsList[1];
            }
            switch (platform) {
                case "WeChat":
                    // The switch is looked up by the enum constant's name() string, which is the
                    // constant's identifier.
                    if (!GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_wechat_switch.name())) {
                        return "";
                    }
                    iGalaSDKManager = new GalaWeChatManager();//Google,WeChat,QQ,FaceBook,Twitter
                    break;
                case "ShanYan":
                    // Only ShanYan tells listeners about a failed login when its switch is off.
                    // The other platforms return "" silently.
                    if (!GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_shanyan_switch.name())) {
                        GalaBaseSdkInteractionHelper.dispatchEventToAll("gala_base_sdk_login_fail",null);
                        return "";
                    }
                    iGalaSDKManager = new GalaShanYanManager();
                    break;
                case "FaceBook":
                    if (!GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_facebook_switch.name())) {
                        return "";
                    }
                    iGalaSDKManager = new GalaFaceBookManager();
                    break;
                case "Google":
                    if (!GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_google_switch.name()) ) {
                        return "";
                    }
                    iGalaSDKManager = new GalaGoogleManager();
                    break;
                case "QQ":
                    if (!GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_qq_switch.name()) ) {
                        return "";
                    }
                    iGalaSDKManager = new GalaQQManager();
                    break;
                case "Twitter":
                // Both spellings select the same manager.
                case "TWITTER":
                    if (!GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_twitter_switch.name())) {
                        return "";
                    }
                    iGalaSDKManager = new GalaTwitterManager();
                    break;
                default:
                    // An unknown platform starts no login (and not the previous call's manager).
                    return "";
            }
            // parms may be "" here, as with "Google" alone, and is passed on unchanged.
            iGalaSDKManager.sdkLogin(activity, parms);
            GalaLogManager.LogE("LoginFunction call: ");
        } catch (NoClassDefFoundError e) {
            GalaLogManager.LogE("NoClassDefFoundError:" + e);
        }
        // The result is "" on every path, including after a caught error, so callers cannot learn
        // the login outcome from it.
        return "";
    }
}
