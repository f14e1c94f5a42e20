/*
 * Compile-time stand-in of the MSA (OAID) module, an optional module that this build does not package.
 * Only the members the app calls, with no logic. It is on the app's compile class path only (never on the
 * test or run class path), so the app takes its own "module absent" branches.
 */
package com.rendario.galabasesdk.msasdk;

import android.content.Context;

public class MSAManager {

    public static String OAID_ids = "";

    private static final MSAManager INSTANCE = new MSAManager();

    public static MSAManager getInstance() {
        return INSTANCE;
    }

    public void Init(Context context) {
    }

    public void GetDeviceIds(Context context, Object listener) {
    }
}
