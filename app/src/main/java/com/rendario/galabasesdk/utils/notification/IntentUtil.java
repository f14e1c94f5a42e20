package com.rendario.galabasesdk.utils.notification;

import android.app.PendingIntent;
import android.os.Build;

public class IntentUtil {

    /**
     * 从 Android 12 起 PendingIntent 必须声明可变性；这里的 PendingIntent 都不需要被修改，
     * 所以从 Android 6（FLAG_IMMUTABLE 出现）起加上 FLAG_IMMUTABLE。
     */
    public static int appendImmutableFlag(int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return flags | PendingIntent.FLAG_IMMUTABLE;
        }
        return flags;
    }
}
