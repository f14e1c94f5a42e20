/*
 * Compile-time stand-in of the WeChat module, an optional module that this build does not package.
 * Only the members the app calls, with no logic. It is on the app's compile class path only (never on the
 * test or run class path), so the app takes its own "module absent" branches.
 */
package com.rendario.galabasesdk.wechat;

import android.app.Activity;
import com.rendario.galabasesdk.utils.baseInterface.IGalaSDKManagerWithLogin;
import com.rendario.galabasesdk.utils.baseInterface.IGalaSDKManagerWithPay;
import com.rendario.galabasesdk.utils.baseInterface.IGalaSDKManagerWithShare;

public class GalaWeChatManager implements IGalaSDKManagerWithLogin, IGalaSDKManagerWithPay, IGalaSDKManagerWithShare {

    @Override
    public void sdkLogin(Activity activity, String data) {
    }

    @Override
    public void sdkPay(Activity activity, String data) {
    }

    @Override
    public void sdkShare(Activity activity, String data) {
    }
}
