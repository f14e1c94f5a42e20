/*
 * Gathers device identifiers and hardware names. The Android id is kept in a static field after
 * its first non-empty read, the CPU name is parsed from /proc/cpuinfo, and the IMEI comes from the
 * telephony service. The CPU and IMEI readers log errors and return a fallback instead of
 * throwing.
 */
package com.rendario.galabasesdk.utils.deviceInfo;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.rendario.galabasesdk.utils.io.IoUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * 设备标识与硬件信息。
 */
public class DeviceInfoUtil {

    /**
     * 第一次读到的安卓id，之后一直用它。
     */
    private static volatile String androidId;

    /**
     * Settings.Secure.ANDROID_ID；读到后记住，读不到时为 ""。
     */
    public static String getAndroidID(Context context) {
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // An empty result is not stored, so the next call reads the setting again.
        if (TextUtils.isEmpty(id)) {
            return "";
        }
        androidId = id;
        return id;
    }

    /**
     * /proc/cpuinfo 中的 "Hardware" 或 "model name"；都没有时用 Build.HARDWARE。
     */
    public static String getCpuName() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                // cpuinfo lines have the form key, colon, value; requiring colon > 0 skips blank
                // lines and lines with an empty key.
                int colon = line.indexOf(':');
                if (colon > 0) {
                    String key = line.substring(0, colon).trim();
                    if ("Hardware".equals(key) || "model name".equals(key)) {
                        // The first matching line wins; for "model name : X" the value after the
                        // colon is trimmed to "X".
                        return line.substring(colon + 1).trim();
                    }
                }
            }
        } catch (Exception e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        } finally {
            IoUtil.closeQuietly(reader);
        }
        return Build.HARDWARE;
    }

    /**
     * 设备的IMEI（需 READ_PHONE_STATE，调用方先检查）；系统不给时为 ""。
     */
    public static String getIMEIStatus(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            // getImei needs API 26; older releases use getDeviceId.
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            // Android 10 起普通应用读取IMEI会抛 SecurityException
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
            return "";
        }
    }
}
