package com.rendario.galabasesdk.utils.authorization;

import android.app.Activity;

/**
 * 授权流程（如谷歌登录）需要在 Activity 处于前台时启动
 */
public class AuthorizationUtil {

    /**
     * listener 只执行一次：activity 在前台时立即执行，否则在它下次 onResume 时执行
     */
    public static void startAuth(Activity activity, GalaBaseActivityMessageListener listener) {
        GalaBaseActivityLifecycleCallbacks.getInstance().runWhenResumed(activity, listener);
    }
}
