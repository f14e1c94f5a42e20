/*
 * Compile-time stand-in of the QQ module, an optional module that this build does not package.
 * Only the members the app calls, with no logic. It is on the app's compile class path only (never on the
 * test or run class path), so the app takes its own "module absent" branches.
 */
package com.rendario.galabasesdk.qq;

import android.app.Activity;
import android.content.Intent;
import com.rendario.galabasesdk.utils.baseInterface.IGalaSDKManagerWithLogin;
import com.rendario.galabasesdk.utils.baseInterface.IGalaSDKManagerWithShare;

public class GalaQQManager implements IGalaSDKManagerWithLogin, IGalaSDKManagerWithShare {

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void sdkLogin(Activity activity, String data) {
    }

    @Override
    public void sdkShare(Activity activity, String data) {
    }
}
