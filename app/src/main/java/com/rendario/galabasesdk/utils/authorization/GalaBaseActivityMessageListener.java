/*
 * Callback contract for code that acts on an activity each time it resumes.
 */
package com.rendario.galabasesdk.utils.authorization;

import android.app.Activity;

/**
 * Activity 处于前台（resumed）时收到的消息
 */
public interface GalaBaseActivityMessageListener {
    void onResume(Activity activity);
}
