/*
 * Compile-time stand-in of the YiDun device-token module, an optional module that this build does not package.
 * Only the members the app calls, with no logic. It is on the app's compile class path only (never on the
 * test or run class path), so the app takes its own "module absent" branches.
 */
package com.rendario.yidun;

import android.content.Context;

public class YiDunManager {

    private static final YiDunManager INSTANCE = new YiDunManager();

    public static YiDunManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public String getToken() {
        return null;
    }

    public void refreshToken() {
    }
}
