/*
 * Compile-time stand-in of the YiDun HTP module, an optional module that this build does not package.
 * Only the members the app calls, with no logic. It is on the app's compile class path only (never on the
 * test or run class path), so the app takes its own "module absent" branches.
 */
package com.rendario.yidunhtp;

import android.app.Application;

public class YiDunHTPManager {

    private static final YiDunHTPManager INSTANCE = new YiDunHTPManager();

    public static YiDunHTPManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
    }

    public void updateRoleInfo(String roleId, String roleName, String accountId, String zoneName, String zoneId) {
    }

    public void logout() {
    }
}
