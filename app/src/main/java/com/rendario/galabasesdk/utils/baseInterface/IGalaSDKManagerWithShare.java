/*
 * Share channels implement sdkShare, which takes the host activity and a data string.
 */
package com.rendario.galabasesdk.utils.baseInterface;

import android.app.Activity;

/**
 * A share channel.
 */
public interface IGalaSDKManagerWithShare {
    void sdkShare(Activity activity, String data);
}
