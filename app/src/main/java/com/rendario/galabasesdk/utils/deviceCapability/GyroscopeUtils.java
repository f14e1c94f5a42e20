/*
 * Looks up the sensor service and its default gyroscope once, in the constructor. registerListener
 * attaches a listener at game-rate delivery, and unRegisterListener detaches that listener from
 * every sensor it was registered with.
 */
package com.rendario.galabasesdk.utils.deviceCapability;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.rendario.galabasesdk.utils.log.GalaLogManager;

/**
 * 陀螺仪监听的注册与注销。
 */
public class GyroscopeUtils {

    private final SensorManager sensorManager;
    private final Sensor gyroscope;

    public GyroscopeUtils(Activity activity) {
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // A missing sensor manager leaves gyroscope null too, so registerListener's single null
        // check covers both lookups.
        gyroscope = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
    }

    /**
     * 没有陀螺仪的设备上只记录日志。
     */
    public void registerListener(SensorEventListener listener) {
        if (gyroscope == null) {
            GalaLogManager.LogE("GyroscopeUtils: 设备没有陀螺仪");
            return;
        }
        sensorManager.registerListener(listener, gyroscope, SensorManager.SENSOR_DELAY_GAME);
    }

    public void unRegisterListener(SensorEventListener listener) {
        if (sensorManager != null) {
            sensorManager.unregisterListener(listener);
        }
    }
}
