/*
 * Builds a JSON object of device and app properties picked by the caller and returns it as a
 * string. The parameter is a JSON object whose "galaPhoneInfos" string lists the wanted keys
 * separated by "{#}". Each known key adds one entry, almost always a string value, and unknown
 * keys are skipped. Camera permission and the display cutout description come from two private
 * helpers. An exception outside the inner catches ends the loop early, and whatever was already
 * collected is returned.
 */
package com.rendario.galabasesdk.base.functions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.rendario.galabasesdk.base.GalaBaseSdkConfig;
import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.google.GalaGoogleManager;
import com.rendario.galabasesdk.msasdk.MSAManager;
import com.rendario.galabasesdk.utils.dataProcessing.ClassUtil;
import com.rendario.galabasesdk.utils.deviceInfo.AbScreenUtil;
import com.rendario.galabasesdk.utils.deviceInfo.DeviceInfoUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.rendario.galabasesdk.utils.macro.GalaContext;
import com.rendario.yidun.YiDunManager;

import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDeviceSystemInfoFunction implements GalaSdkIFunction {
    /**
     * Each constant is both a token the caller lists in galaPhoneInfos and the key of its entry in
     * the result, so changing one changes both what callers send and what they read back. They
     * work as switch case labels because they are final fields initialised with string literals.
     */
    private final String SYSTEM="System";
    private final String SYSVERSION="SysVersion";
    private final String DEVBRAND="DevBrand";
    private final String DEVMODEL="DevModel";
    private final String GAMEVERSION="GameVersion";
    private final String ISBAND="IsBand";
    private final String BANDHEIGHT="BandHeight";
    private final String CAMERAJURISDICTION="CameraJurisdiction";
    private final String SUPPORTREPLAY="SupportRePlay";

    private final String TIMEZONE="TimeZone";
    private final String IMEI="Imei";
    private final String GAID="GAID";
    private final String OAID="OAID";
    private final String DEVICEINFOJSON="DeviceInfoJson";

    private final String CUTOUTPOSITION="CutoutPosition";
    private final String DEVICEIDTOKEN="DeviceIdToken";
    /**
     * This token only triggers a token refresh and writes no entry, so a caller wanting the new
     * value must ask for DeviceIdToken in a later call.
     */
    private final String GETDEVICEIDTOKEN="GetDeviceIdToken";
    private final String CPU = "CPU";
    private final String GALAID="GALAID";
    private final String HASSIMCARD="HasSimCard";

    /**
     * Never returns null. If the parameter string is not valid JSON or has no "galaPhoneInfos"
     * key, the outer catch logs the error and the result is the empty object "{}".
     */
    @Override
    public Object call(String parametersData, Activity activity) {
        JSONObject json = new JSONObject();
        // Any unexpected failure stops collecting further entries
        try {
            JSONObject parametersJson = new JSONObject(parametersData);
            String getSystemDeviceInfoParametersData = parametersJson.getString("galaPhoneInfos");
            // The separator is the literal "{#}", so "System{#}DevModel" yields two tokens. A
            // repeated token just overwrites the same key, and an empty list gives a single empty
            // token that matches no case.
            String [] galaPhoneInfos = getSystemDeviceInfoParametersData.split("\\{#\\}");
            // Length zero only happens when the string is made only of separators, such as "{#}",
            // because split drops trailing empty strings.
            if (galaPhoneInfos.length == 0) return json.toString();

            for (String galaPhoneInfo : galaPhoneInfos) {
                switch (galaPhoneInfo) {
                    case SYSTEM:
                        json.put(SYSTEM, "android");
                        break;
                    case SYSVERSION:
                        json.put(SYSVERSION, android.os.Build.VERSION.RELEASE);
                        break;
                    case DEVBRAND:
                        json.put(DEVBRAND, android.os.Build.BRAND);
                        break;
                    case DEVMODEL:
                        json.put(DEVMODEL, android.os.Build.MODEL);
                        break;
                    case GAMEVERSION:
                        try {
                            // The integer versionCode of the running package is sent as a string.
                            // If the package lookup fails, the entry is left out and the loop goes
                            // on.
                            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                            json.put(GAMEVERSION, packageInfo.versionCode + "");
                        } catch (PackageManager.NameNotFoundException e) {
                            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
                        }

                        break;
                    case ISBAND:
                        // Both notch values are turned into strings with String.valueOf, so
                        // callers get text such as "true" rather than JSON booleans or numbers.
                        json.put(ISBAND, String.valueOf(AbScreenUtil.hasNotchInScreen(activity)));
                        break;
                    case BANDHEIGHT:
                        json.put(BANDHEIGHT, String.valueOf(AbScreenUtil.getNotchInScreenHeight(activity)));
                        break;
                    case CAMERAJURISDICTION:
                        // The result is "true" or "false" as a string, and it is also "false" when
                        // the own package info can't be read.
                        json.put(CAMERAJURISDICTION, checkCameraPermission(activity));
                        break;
                    case SUPPORTREPLAY:
                        json.put(SUPPORTREPLAY, "false");
                        break;
                    case CUTOUTPOSITION:
                        // This is the empty string when the device or window reports no cutout.
                        json.put(CUTOUTPOSITION, getCutoutParameter(activity));
                        break;
                    case DEVICEIDTOKEN:
                        // YiDunManager is only touched after the class check succeeds. Otherwise
                        // an empty token is written so the key is still present.
                        if (ClassUtil.checkIfExistsClass("com.rendario.yidun.YiDunManager")) {
                            json.put(DEVICEIDTOKEN, YiDunManager.getInstance().getToken());
                        } else {
                            json.put(DEVICEIDTOKEN, "");
                        }
                        break;
                    case GETDEVICEIDTOKEN:
                        if (ClassUtil.checkIfExistsClass("com.rendario.yidun.YiDunManager")) {
                            YiDunManager.getInstance().refreshToken();
                        }
                        break;
                    case CPU:
                        json.put(CPU, DeviceInfoUtil.getCpuName());
                        break;
                    case GALAID:
                        json.put(GALAID, "");
                        break;
                    case HASSIMCARD:
                        // The result is "true" only when the application context exists, the
                        // telephony service is available and the SIM state is READY. Every other
                        // path assigns false, so the initial true is always replaced.
                        boolean isSimReady = true;
                        if (GalaContext.applicationContext != null) {
                            TelephonyManager tm = (TelephonyManager) GalaContext.applicationContext.getSystemService(Context.TELEPHONY_SERVICE);
                            if (tm != null) {
                                isSimReady = tm.getSimState() == TelephonyManager.SIM_STATE_READY;
                            } else {
                                isSimReady = false;
                            }
                        } else {
                            isSimReady = false;
                        }
                        json.put(HASSIMCARD,isSimReady+"");
                        break;
                    case TIMEZONE:
                        TimeZone timeZone = TimeZone.getDefault();
                        // getRawOffset is in milliseconds and excludes daylight saving, so UTC+8
                        // is sent as "28800" (seconds) all year.
                        int timeOfSeconds = timeZone.getRawOffset() / 1000;
                        json.put(TIMEZONE, timeOfSeconds + "");
                        break;
                    case IMEI:
                        // Without READ_PHONE_STATE a fixed placeholder string is written and
                        // getIMEIStatus is not called.
                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                            String deviceId = DeviceInfoUtil.getIMEIStatus(activity);
                            json.put(IMEI, deviceId);
                        } else {
                            json.put(IMEI, "000000000000000");
                        }
                        break;
                    case GAID:
                        // GAID is only fetched when the gala_base_google_switch config switch is
                        // on. Otherwise the key is present with an empty value.
                        if(GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_google_switch.name())){
                            json.put(GAID, GalaGoogleManager.getGAID());
                        }else{
                            json.put(GAID, "");
                        }
                        break;
                    case OAID:
                        if (ClassUtil.checkIfExistsClass("com.rendario.galabasesdk.msasdk.MSAManager")) {
                            // OAID_ids is parsed as JSON with "isSupport" and "OAID" fields, e.g.
                            // {"isSupport":true,"OAID":"x"} gives "x". An empty string or
                            // isSupport false gives "". A parse error or a missing field is logged
                            // and leaves the key out entirely.
                            if ("".equals(MSAManager.OAID_ids)) {
                                json.put(OAID, "");
                            } else {
                                try {
                                    JSONObject oaidJson = new JSONObject(MSAManager.OAID_ids);
                                    boolean isSupport = oaidJson.getBoolean("isSupport");
                                    if (isSupport) {
                                        String oaid = oaidJson.getString("OAID");
                                        json.put(OAID, oaid);
                                    } else {
                                        json.put(OAID, "");
                                    }
                                } catch (JSONException e) {
                                    GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
                                }
                            }
                        } else {
                            json.put(OAID, "");
                        }
                        break;
                    case DEVICEINFOJSON:
                        // Unlike the single keys, identifiers that can't be obtained (imei, gaid,
                        // oaid) are left out here instead of being sent empty. androidid and
                        // galaid are always present.
                        JSONObject deviceInfoJson = new JSONObject();
                        deviceInfoJson.put("androidid", DeviceInfoUtil.getAndroidID(activity));
                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                            String deviceId = DeviceInfoUtil.getIMEIStatus(activity);
                            deviceInfoJson.put("imei", deviceId);
                        }

                        if(GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_google_switch.name())){
                            deviceInfoJson.put("gaid", GalaGoogleManager.getGAID());
                        }

                        if (ClassUtil.checkIfExistsClass("com.rendario.galabasesdk.msasdk.MSAManager")) {
                            if (!"".equals(MSAManager.OAID_ids)) {
                                try {
                                    JSONObject oaidJson = new JSONObject(MSAManager.OAID_ids);
                                    boolean isSupport = oaidJson.getBoolean("isSupport");
                                    if (isSupport) {
                                        String oaid = oaidJson.getString("OAID");
                                        deviceInfoJson.put("oaid", oaid);
                                    }
                                } catch (JSONException e) {
                                    GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
                                }
                            }
                        }
                        deviceInfoJson.put("galaid", "");
                        // The nested object is stored as a string, not as a JSON object, so
                        // callers must parse this value a second time.
                        json.put(DEVICEINFOJSON, deviceInfoJson.toString());
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            // A JSONException from put, or any runtime failure in a helper, lands here after the
            // entries added so far.
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
        return json.toString();
    }
    /**
     * Apps targeting API 23 (M) or later are checked with ContextCompat, which reflects runtime
     * grants. Older targets use PermissionChecker, which also accounts for app-op denials. A
     * failed package lookup is logged and the default "false" is returned.
     */
    private String checkCameraPermission(Context context) {
        String result = "false";
        String[] permissions = new String[]{Manifest.permission.CAMERA};
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int targetSdkVersion = packageInfo.applicationInfo.targetSdkVersion;
            boolean ok;
            if (targetSdkVersion >= android.os.Build.VERSION_CODES.M) {
                ok = ContextCompat.checkSelfPermission(context, permissions[0]) == PackageManager.PERMISSION_GRANTED;
            } else {
                ok = PermissionChecker.checkSelfPermission(context, permissions[0]) == PackageManager.PERMISSION_GRANTED;
            }
            result = ok ? "true" : "false";
        } catch (PackageManager.NameNotFoundException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
        return result;
    }
    /**
     * Describes the first cutout as "left|top|right|bottom{#}direction|position". For example, a
     * rect 490..590 wide and 0..80 high on a 1080-wide screen with a positive top safe inset gives
     * "490|0|590|80{#}Top|Middle". The result is "" below API 28 (P), when the decor view has no
     * root insets yet, or when there is no cutout or rect. Exceptions are logged and also give "".
     */
    private String getCutoutParameter(Activity activity) {
        String result = "";
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                View rootView = activity.getWindow().getDecorView();
                if (rootView != null) {
                    WindowInsets windowInsets = rootView.getRootWindowInsets();
                    if (windowInsets != null) {
                        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                        if (displayCutout != null) {
                            List<Rect> rects = displayCutout.getBoundingRects();
                            if (rects != null && rects.size() != 0) {
                                Display display = activity.getWindowManager().getDefaultDisplay();
                                // The default display's width and height are the reference for the
                                // 40%/60% thresholds below.
                                int screenWidth = display.getWidth();
                                int screenHeight = display.getHeight();
                                Direction position = null;
                                Direction direction = null;
                                int safeInsets_Left = displayCutout.getSafeInsetLeft();
                                int safeInsets_Right = displayCutout.getSafeInsetRight();
                                int safeInsets_Top = displayCutout.getSafeInsetTop();
                                int safeInsets_Bottom = displayCutout.getSafeInsetBottom();
                                int left = rects.get(0).left;
                                int top = rects.get(0).top;
                                int right = rects.get(0).right;
                                int bottom = rects.get(0).bottom;
                                // The direction is the first side, checked in left, right, top,
                                // bottom order, whose safe inset is positive, meaning the edge the
                                // cutout intrudes on.
                                if (safeInsets_Left > 0) {
                                    direction = Direction.Left;
                                } else if (safeInsets_Right > 0) {
                                    direction = Direction.Right;
                                } else if (safeInsets_Top > 0) {
                                    direction = Direction.Top;
                                } else if (safeInsets_Bottom > 0) {
                                    direction = Direction.Bottom;
                                }
                                switch (direction) {
                                    case Left:
                                    case Right:
                                        // For side cutouts the vertical centre of the rect is
                                        // compared with the screen height: over 60% is Bottom,
                                        // under 40% is Top, otherwise Middle. For example, top 100
                                        // and bottom 200 on a height of 2000 gives 150 / 2000 =
                                        // 0.075, so Top.
                                        float c_y = bottom - (float) (bottom - top) / 2;
                                        double per_y = c_y / screenHeight;
                                        if (per_y > 0.6) {
                                            position = Direction.Bottom;
                                        } else if (per_y < 0.4) {
                                            position = Direction.Top;
                                        } else {
                                            position = Direction.Middle;
                                        }
                                        break;
                                    case Top:
                                    case Bottom:
                                        // Top and bottom cutouts use the horizontal centre against
                                        // the screen width in the same way, giving Left, Middle or
                                        // Right.
                                        float c_x = right - (float) (right - left) / 2;
                                        double per_x = c_x / screenWidth;
                                        if (per_x > 0.6) {
                                            position = Direction.Right;
                                        } else if (per_x < 0.4) {
                                            position = Direction.Left;
                                        } else {
                                            position = Direction.Middle;
                                        }
                                        break;
                                    default:
                                        position = null;
                                        break;
                                }
                                // Only the first bounding rect is reported, even when the cutout
                                // has several.
                                String rectParam = rects.get(0).left + "|" + rects.get(0).top + "|" + rects.get(0).right + "|" + rects.get(0).bottom;
                                // Enum values concatenate as their names, e.g. "Top|Middle".
                                String directionParam = direction + "|" + position;
                                result = rectParam + "{#}" + directionParam;
                                GalaLogManager.LogD("刘海位置数据：" + result);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("GalaLogManager", Log.getStackTraceString(e));
        }
        return result;
    }
    /**
     * Middle is only ever assigned as a position. The direction is always one of the four sides.
     */
    enum Direction {
        Left,
        Right,
        Top,
        Bottom,
        Middle,
    }
}
