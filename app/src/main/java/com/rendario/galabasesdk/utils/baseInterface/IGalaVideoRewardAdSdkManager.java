/*
 * Contract for a rewarded-video module, covering setup with an activity, custom key-value
 * settings, preloading with a data string and starting playback.
 */
package com.rendario.galabasesdk.utils.baseInterface;

import android.app.Activity;

import java.util.Map;

/**
 * An ad module that plays rewarded videos.
 */
public interface IGalaVideoRewardAdSdkManager {
    void init(Activity activity);

    void initCustomMap(Map<String, String> customMap);

    void preLoading(Activity activity, String data);

    void startPlay(Activity activity);
}
