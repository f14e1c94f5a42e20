/*
 * Compile-time stand-in of the PayPal module, an optional module that this build does not package.
 * Only the members the app calls, with no logic. It is on the app's compile class path only (never on the
 * test or run class path), so the app takes its own "module absent" branches.
 */
package com.rendario.galabasesdk.paypal;

import android.app.Activity;
import android.app.Application;
import com.rendario.galabasesdk.utils.baseInterface.IGalaSDKManagerWithPay;

public class GalaPaypalManager implements IGalaSDKManagerWithPay {

    public static void init(Application application) {
    }

    @Override
    public void sdkPay(Activity activity, String data) {
    }
}
