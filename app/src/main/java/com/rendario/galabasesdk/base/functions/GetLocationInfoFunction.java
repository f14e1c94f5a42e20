/*
 * Answers the game only by event. call either sends the last known location at once when a
 * location permission is held, or asks for permissions and leaves the answer to
 * onRequestPermissionsResult, which the host must invoke with the outcome. Both paths end in
 * dispatchLastKnownLocation or a denial event, so call's return value carries no data.
 */
package com.rendario.galabasesdk.base.functions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.app.ActivityCompat;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.utils.Interaction.GalaBaseSdkInteractionHelper;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import org.json.JSONObject;

/**
 * 获取设备最近一次的位置，先申请定位权限（请求码1003，由 GalaActivityManager 转回
 * onRequestPermissionsResult）。结果只通过事件 on_base_call_back_sdk_get_location_info 给游戏：
 * "0{#}{"latitude":..,"longitude":..}" 成功，"1{#}.." 没有位置，"1001{#}用户拒绝授权" 与日历接口相同。
 */
public class GetLocationInfoFunction implements GalaSdkIFunction {
    /**
     * Must match the code the host routes to onRequestPermissionsResult; if they differ, the
     * answer after a permission prompt is never sent.
     */
    public static final int REQUEST_CODE_GET_LOCATION_INFO = 1003;

    @Override
    public Object call(String parameter, Activity activity) {
        if (hasLocationPermission(activity)) {
            dispatchLastKnownLocation(activity);
        } else {
            // Asks for fine and coarse location together; the user may grant either one.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE_GET_LOCATION_INFO);
        }
        return "";
    }

    private static boolean hasLocationPermission(Context context) {
        // Either permission is enough, so a coarse-only grant still reads locations.
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 各个已开启的定位源中时间最新的那个位置。
     */
    private static void dispatchLastKnownLocation(Activity activity) {
        try {
            LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            Location best = null;
            if (locationManager != null) {
                // Only enabled providers are asked, and each returns its cached fix without
                // starting a new one.
                for (String provider : locationManager.getProviders(true)) {
                    Location location = locationManager.getLastKnownLocation(provider);
                    // Keeps the fix with the latest timestamp and ignores accuracy: a fix at time
                    // 1000 beats one at 900 from any provider.
                    if (location != null && (best == null || location.getTime() > best.getTime())) {
                        best = location;
                    }
                }
            }
            // No service, no enabled provider, or no cached fix in any provider all end as code 1.
            if (best == null) {
                dispatchResult(1, "没有可用的位置信息");
                return;
            }
            JSONObject json = new JSONObject();
            json.put("latitude", best.getLatitude());
            json.put("longitude", best.getLongitude());
            dispatchResult(0, json.toString());
        } catch (Exception e) {
            // Failures such as a SecurityException from the location service are reported as code
            // 1 instead of being thrown.
            GalaLogManager.logE(e);
            dispatchResult(1, "获取位置信息失败");
        }
    }

    private static void dispatchResult(int retCode, String retValue) {
        GalaBaseSdkInteractionHelper.dispatchEventToGame("on_base_call_back_sdk_get_location_info", retCode + "{#}" + retValue);
    }

    /**
     * requestCode and permissions are not read; any granted entry in grantResults counts.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // 精确或大致定位，任一获准即可
        boolean granted = false;
        // An empty grantResults array, as when the request is cancelled, leaves granted false and
        // reports denial.
        for (int grantResult : grantResults) {
            granted = granted || grantResult == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            dispatchLastKnownLocation(activity);
        } else {
            dispatchResult(1001, "用户拒绝授权");
        }
    }
}
