/*
 * When the google switch is on, passes the raw param to sdkPayCheck on a new GalaGoogleManager;
 * returns an empty string in all cases.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;

import com.rendario.galabasesdk.base.GalaBaseSdkConfig;
import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.google.GalaGoogleManager;
import com.rendario.galabasesdk.utils.baseInterface.IGalaSDKManagerWithPayEnd;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

public class PayCheckLoginFunction implements GalaSdkIFunction {

    private IGalaSDKManagerWithPayEnd iGalaSDKManager;

    @Override
    public Object call(String param, Activity activity) {
        // The switch is tested before any manager class is touched. A missing class while creating
        // or calling the manager is caught as NoClassDefFoundError and logged.
        if (!GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_google_switch.name()) ) {
            return "";
        }
        try {
            this.iGalaSDKManager = new GalaGoogleManager();
            iGalaSDKManager.sdkPayCheck(activity, param);
        }catch (NoClassDefFoundError e){
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
        return "";
    }

}
