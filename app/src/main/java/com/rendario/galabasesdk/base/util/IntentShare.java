/*
 * Shares one image with a chosen social app through the system ACTION_SEND intent. sharePicture
 * picks the first installed package listed for the platform and reports 2001 if there is none.
 * Otherwise it targets that package, grants it read access to the uri, and starts the activity. It
 * then reports success, or 2002 if starting threw.
 */
package com.rendario.galabasesdk.base.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.rendario.galabasesdk.utils.appinfo.ApplicationInfoUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

/**
 * 不接入各平台 SDK，直接用系统分享（ACTION_SEND）把图片发给指定应用。
 * 失败码：2001 应用未安装，2002 其他错误（与 ShareFunction 相同）。
 */
public class IntentShare {

    /**
     * 各平台的应用包名；有多个包名时用第一个已安装的。
     */
    public enum SocialPlatform {
        /**
         * Package order matters: for TikTok the first listed package is checked first, so it wins
         * when both are installed.
         */
        TikTok("com.zhiliaoapp.musically", "com.ss.android.ugc.trill"),
        Instagram("com.instagram.android"),
        Twitter("com.twitter.android");

        private final String[] packageNames;

        SocialPlatform(String... packageNames) {
            this.packageNames = packageNames;
        }
    }

    public interface onShareListener {
        /**
         * 已交给目标应用；用户是否真正发出无从得知。
         */
        void onSuccess();

        /**
         * extend 为平台名，例如 "TikTok"。
         */
        void onFail(int errorCode, String errorMsg, String extend);
    }

    /**
     * uri 须是目标应用可读的 content uri（例如 FileProvider 生成的），这里授予其读权限。
     */
    public static void sharePicture(Activity activity, SocialPlatform platform, Uri uri, onShareListener listener) {
        String packageName = null;
        // The loop stops at the first installed name, so packageName stays null only when none of
        // the listed packages is installed.
        for (String name : platform.packageNames) {
            if (ApplicationInfoUtil.isAppInstalled(activity, name)) {
                packageName = name;
                break;
            }
        }
        if (packageName == null) {
            listener.onFail(2001, "应用未安装", platform.name());
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setPackage(packageName);
        // Without this flag the target app could not open a content uri that belongs to this app.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
            listener.onSuccess();
        } catch (Exception e) {
            GalaLogManager.e("IntentShare", "分享失败", e);
            listener.onFail(2002, "分享失败:" + e.getMessage(), platform.name());
        }
    }
}
