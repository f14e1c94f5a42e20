/*
 * Reads level and scale from the sticky battery broadcast and turns them into a whole percentage.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;

/**
 * 电量百分比（0-100），取自系统的电池粘性广播；没有电池信息时为 "-1"。
 */
public class GetBatteryLevelFunction implements GalaSdkIFunction {
    @Override
    public Object call(String parameter, Activity activity) {
        // A null receiver only reads the last sticky intent, so nothing has to be unregistered
        // afterwards.
        Intent battery = activity.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return "-1";
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Guards against missing extras and a zero scale before the division.
        if (level < 0 || scale <= 0) {
            return "-1";
        }
        // Integer division truncates: level 37 on scale 50 gives 3700 / 50 = 74.
        return String.valueOf(level * 100 / scale);
    }
}
