/*
 * Compile-time stand-in of the TopOn module, an optional module that this build does not package.
 * Only the members the app calls, with no logic. It is on the app's compile class path only (never on the
 * test or run class path), so the app takes its own "module absent" branches.
 */
package com.rendario.galabasesdk.topon;

import android.app.Activity;
import com.rendario.galabasesdk.utils.baseInterface.IGalaVideoRewardAdSdkManager;
import java.util.Map;

public class TopOnManager implements IGalaVideoRewardAdSdkManager {

    private static final TopOnManager INSTANCE = new TopOnManager();

    public static TopOnManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void init(Activity activity) {
    }

    @Override
    public void initCustomMap(Map<String, String> customMap) {
    }

    @Override
    public void preLoading(Activity activity, String data) {
    }

    @Override
    public void startPlay(Activity activity) {
    }
}
