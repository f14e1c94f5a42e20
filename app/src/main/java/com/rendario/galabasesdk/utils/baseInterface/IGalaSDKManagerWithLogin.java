package com.rendario.galabasesdk.utils.baseInterface;

import android.app.Activity;

/**
 * A login channel; the result goes to the game as gala_base_sdk_login_success / _fail.
 */
public interface IGalaSDKManagerWithLogin {
    void sdkLogin(Activity activity, String data);
}
