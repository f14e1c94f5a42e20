/*
 * Gets the Bluetooth adapter through the system service and reports whether it is enabled, as
 * "true" or "false".
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

/**
 * 蓝牙是否打开："true" / "false"（没有蓝牙的设备为 "false"）。
 */
public class GetBluetoothStateFunction implements GalaSdkIFunction {
    @Override
    public Object call(String parameter, Activity activity) {
        try {
            BluetoothManager manager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
            // A missing manager or adapter ends as "false" instead of throwing.
            BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
            return String.valueOf(adapter != null && adapter.isEnabled());
        } catch (Exception e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
            return "false";
        }
    }
}
