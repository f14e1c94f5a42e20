package com.rendario.galabasesdk.utils.baseInterface;

import android.app.Activity;

/**
 * A pay channel; the result goes to the game as gala_base_sdk_pay_success / _fail / _cancel.
 */
public interface IGalaSDKManagerWithPay {
    void sdkPay(Activity activity, String data);
}
