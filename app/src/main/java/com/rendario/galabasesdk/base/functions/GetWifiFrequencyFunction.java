/*
 * Reports the frequency of the current Wi-Fi connection as read from WifiManager.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;

/**
 * 当前连接的wifi的频率（MHz，如 "2412"、"5180"）；没有连接wifi时为 "-1"。
 */
public class GetWifiFrequencyFunction implements GalaSdkIFunction {
    @Override
    public Object call(String parameter, Activity activity) {
        WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        // No manager, no connection info, or a frequency that is not positive all map to "-1".
        if (info == null || info.getFrequency() <= 0) {
            return "-1";
        }
        return String.valueOf(info.getFrequency());
    }
}
