/*
 * Adds a calendar event from a JSON request sent by the game. `call` first stores the request in a
 * static field. If both calendar permissions are already granted, it adds the event at once;
 * otherwise it asks for them, and the hosting activity must pass the permission result to
 * `onRequestPermissionsResult`, which then reads the same stored request. The outcome reaches the
 * game later as an event whose payload is "code{#}value", while `call` itself always returns an
 * empty string.
 */
package com.rendario.galabasesdk.base.functions;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.utils.Interaction.GalaBaseSdkInteractionHelper;
import com.rendario.galabasesdk.utils.calendar.CalendarUtils;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCalendarEventFunction implements GalaSdkIFunction {
    /**
     * Passed to `requestPermissions` as the request code, and also sent to the game as the result
     * code when the user refuses.
     */
    public static final int REQUEST_CODE_ADD_CALENDAR_EVENT = 1001;

    /**
     * Static so the request is still there when the permission callback runs, because that
     * callback has no argument that carries it; a second `call` made before the callback replaces
     * it.
     */
    private static String data;



    @Override
    public Object call(String var, Activity act) {
        data = var;
        // Write and read are checked separately, and the event is added only when both are
        // granted.
        int writeCalendarPermission = ActivityCompat.checkSelfPermission(act, Manifest.permission.WRITE_CALENDAR);
        int readCalendarPermission = ActivityCompat.checkSelfPermission(act, Manifest.permission.READ_CALENDAR);
        if (writeCalendarPermission == PackageManager.PERMISSION_GRANTED && readCalendarPermission == PackageManager.PERMISSION_GRANTED) {
            addCalendarEvent(act);
        } else {
            ActivityCompat.requestPermissions(act, new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, REQUEST_CODE_ADD_CALENDAR_EVENT);
        }
        return "";
    }


    /**
     * Reads the event fields with the lenient `opt*` getters, so missing keys become "", 0, or -1
     * for `minuteAhead` instead of throwing. `CalendarUtils` returns an id, and any negative id
     * counts as failure.
     */
    private static void addCalendarEvent(Activity act) {
        if (TextUtils.isEmpty(data)) {
            dispatchResult(1,"日历事件添加失败");
            return;
        }

        try {
            JSONObject jo = new JSONObject(data);
            String title = jo.optString("title");
            String description = jo.optString("description");
            long startTimeMillis = jo.optLong("startTimeMillis");
            long endTimeMillis = jo.optLong("endTimeMillis");
            // -1 is what `CalendarUtils` receives when the request has no "minuteAhead" key.
            int minuteAhead = jo.optInt("minuteAhead",-1);
            long retID = CalendarUtils.addCalendarEvent(act, title, description, startTimeMillis, endTimeMillis, minuteAhead);
            if (retID < 0) {
                dispatchResult(1,"日历事件添加失败");
            } else {
                // The new event id is the success value, so an id of 42 reaches the game as
                // "0{#}42".
                dispatchResult(0,String.valueOf(retID));
            }
        } catch (JSONException e) {
            GalaLogManager.logE(e);
            dispatchResult(1,"日历事件添加失败");
        }
    }

    private static void dispatchResult(int retCode,String retValue){
        // The code and value are joined with "{#}", so a failure sends "1{#}日历事件添加失败".
        GalaBaseSdkInteractionHelper.dispatchEventToGame("on_base_call_back_sdk_add_calender_event",retCode+"{#}"+retValue);
    }


    /**
     * `requestCode` is not compared here, so the activity should forward only results for
     * `REQUEST_CODE_ADD_CALENDAR_EVENT`.
     */
    public static void onRequestPermissionsResult(Activity act, int requestCode,String[] permissions, int[] grantResults){
        // Every requested permission must be granted
        // An empty grantResults leaves granted false, which is reported as a denial.
        boolean granted = grantResults.length > 0;
        // One denial is enough to fail, so {GRANTED, DENIED} ends with `granted` false.
        for(int grantResult : grantResults){
            granted = granted && grantResult == PackageManager.PERMISSION_GRANTED;
        }

        if(granted){
           addCalendarEvent(act);
        }else{
            // A refusal is sent with code 1001 rather than 1, so the game can tell a refused
            // permission apart from a failed insert.
            dispatchResult(REQUEST_CODE_ADD_CALENDAR_EVENT,"用户拒绝授权");
        }


    }


}
