/*
 * Decides whether a package is installed by asking the package manager for its info and treating
 * NameNotFoundException as not installed.
 */
package com.rendario.galabasesdk.utils.appinfo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * 已安装应用的查询。
 */
public class ApplicationInfoUtil {

    /**
     * 包名为空或未安装时为 false。
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Flags of 0 ask only for the basic package info, which is enough to show that the
            // package exists.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
