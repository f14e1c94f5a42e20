/*
 * Reads the battery temperature from the sticky battery broadcast and turns tenths of a degree
 * into degrees.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;

/**
 * 电池温度（摄氏度，如 "31.5"），取自系统的电池粘性广播（单位是0.1度）；没有电池信息时为 ""。
 */
public class GetDeviceTemperatureFunction implements GalaSdkIFunction {
    @Override
    public Object call(String parameter, Activity activity) {
        Intent battery = activity.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // The extra is checked first, so the 0 default below is never reported as a real reading.
        if (battery == null || !battery.hasExtra(BatteryManager.EXTRA_TEMPERATURE)) {
            return "";
        }
        // Float division keeps the decimal: 315 / 10f gives "31.5".
        return String.valueOf(battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f);
    }
}
