/*
 * Compile-time stand-in of the Kuaishou monitor module, an optional module that this build does not package.
 * Only the members the app calls, with no logic. It is on the app's compile class path only (never on the
 * test or run class path), so the app takes its own "module absent" branches.
 */
package com.rendario.basesdk.kuaishoumonitorsdk;

import android.app.Activity;

public class GalaKuaiShouManager {

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
