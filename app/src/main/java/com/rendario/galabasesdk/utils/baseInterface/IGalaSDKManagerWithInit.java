package com.rendario.galabasesdk.utils.baseInterface;

import android.app.Activity;

/**
 * A module that needs initialising with the game's activity.
 */
public interface IGalaSDKManagerWithInit {
    void sdkInit(Activity activity);
}
