/*
 * Turns streaming of gyroscope readings to the game on or off. The argument "true", in any letter
 * case, registers the listener, and any other string unregisters it. While the listener is
 * registered, each sensor reading is logged and sent to the game as a JSON event holding x, y, z
 * and the timestamp.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.utils.Interaction.GalaBaseSdkInteractionHelper;
import com.rendario.galabasesdk.utils.deviceCapability.GyroscopeUtils;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import org.json.JSONObject;


public class ChangeGyroscopeStateFunction implements GalaSdkIFunction {

    /**
     * One listener per function instance, and the same object is passed to both register and
     * unregister, so a later "false" on this instance refers to the listener added by "true".
     */
    MySensorEventListener mySensorEventListener = new MySensorEventListener();

    @Override
    public Object call(String var, Activity act) {

        // A new `GyroscopeUtils` is made on every call, so only the listener object ties a
        // register call to its later unregister.
        GyroscopeUtils mGyroscopeUtils = new GyroscopeUtils(act);
        try{
            // A null argument throws here, and the catch below logs it.
            if(var.equalsIgnoreCase("true")){
                mGyroscopeUtils.registerListener(mySensorEventListener);

            }else{
                mGyroscopeUtils.unRegisterListener(mySensorEventListener);
            }

        }catch (Exception e){
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }



        return "";
    }


    class MySensorEventListener implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            float[] values = sensorEvent.values;

            // Reads indexes 0 to 2 as the x, y and z axes; `SensorEvent.timestamp` is in
            // nanoseconds.
            GalaLogManager.LogI("onSensorChanged:GYROSCOPE-->" + "x=" + values[0] + "  y=" + values[1] + "  z=" + values[2] + "  TimeStamp=" + sensorEvent.timestamp);
            try{

                JSONObject args = new JSONObject();
                args.put("x",values[0]);
                args.put("y",values[1]);
                args.put("z",values[2]);
                args.put("TimeStamp",sensorEvent.timestamp);
                // The game receives a payload such as
                // {"x":0.01,"y":-0.02,"z":0.0,"TimeStamp":123456789}.
                GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_gyroscope_change",args.toString());

            }catch (Exception e){
                    GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
            }

        }
        /**
         * Accuracy changes are ignored, and nothing is sent for them.
         */
        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {

        }
    }



}
