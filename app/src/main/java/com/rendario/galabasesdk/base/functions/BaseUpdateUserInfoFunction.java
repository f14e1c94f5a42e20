/*
 * Takes the player's account, server and role details from a JSON string sent by the game and
 * keeps them in public static fields for other code to read. Only keys present in the JSON are
 * copied, so values from earlier calls stay in place. After parsing, the role is passed on to
 * optional integrations. The log manager (when its switch is on), Bugly and Firebase Crashlytics
 * are updated only when the stored type is "enterServer"; YiDun HTP is updated on each call when
 * its class exists, and AdMob on each call when its class exists. Class-existence checks keep
 * calls away from integrations that are not in the build. If parsing fails, the error is logged
 * and nothing is passed on.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;

import com.rendario.galabasesdk.admob.AdMobManager;
import com.rendario.galabasesdk.base.GalaBaseSdkConfig;
import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.bugly.GalaBuglyManager;
import com.rendario.galabasesdk.logmanageradapter.LogManagerHelper;
import com.rendario.galabasesdk.utils.dataProcessing.ClassUtil;
import com.rendario.galabasesdk.utils.dataProcessing.SharedPreferenceManager;
import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.rendario.galabasesdk.utils.macro.GalaContext;
import com.rendario.yidunhtp.YiDunHTPManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONException;
import org.json.JSONObject;


public class BaseUpdateUserInfoFunction implements GalaSdkIFunction {


    /**
     * These static fields are shared across the process and hold whatever the most recent call
     * supplied; those with no initializer stay null until their key first arrives.
     */
    public static String balanceName;
    public static String balanceNum;
    public static String sdkAccountId;
    public static String type;
    public static String zoneId;
    public static String zoneName;
    public static String roleId;
    public static String roleName;
    public static String roleLevel;
    public static String power;
    public static String vip;
    public static String rolecTime;
    /**
     * The party, profession and gender fields start as "" rather than null, unlike the fields
     * above.
     */
    public static String partyId = "";
    public static String partyName = "";
    public static String partyRoleId = "";
    public static String partyRoleName = "";
    public static String professionId = "";
    public static String profession = "";
    public static String gender = "";


    public static String channel;


    /**
     * Three states: null means not yet checked, and after the first lookup the true or false
     * result is cached for the rest of the process.
     */
    private static Boolean existsFirebaseCrashlyticsClass;
    private static Boolean existsAdMobManagerClass;


    @Override
    public Object call(String var, Activity act) {

        try {
            // Malformed JSON makes this constructor throw, which skips every update below.
            JSONObject jo = new JSONObject(var);

            // Each key is copied only if present, so an update such as
            // {"type":"levelUp","roleLevel":"12"} changes only `type` and `roleLevel`.
            if (jo.has("sdkAccountId")) {

                sdkAccountId = jo.getString("sdkAccountId");
            }

            if (jo.has("type")) {

                type = jo.getString("type");
            }

            if (jo.has("zoneId")) {

                zoneId = jo.getString("zoneId");
            }

            if (jo.has("zoneName")) {

                zoneName = jo.getString("zoneName");
            }

            if (jo.has("roleId")) {

                roleId = jo.getString("roleId");
                // `roleId` is also written through `SharedPreferenceManager` under the key
                // "roleId", using the application context.
                SharedPreferenceManager.putString("roleId", roleId, GalaContext.applicationContext);
            }


            if (jo.has("roleName")) {

                roleName = jo.getString("roleName");
            }

            if (jo.has("roleLevel")) {

                roleLevel = jo.getString("roleLevel");
            }

            if (jo.has("power")) {

                power = jo.getString("power");
            }
            if (jo.has("vip")) {

                vip = jo.getString("vip");
            }

            if (jo.has("balanceName")) {

                balanceName = jo.getString("balanceName");
            }

            if (jo.has("balanceNum")) {

                balanceNum = jo.getString("balanceNum");
            }

            if (jo.has("rolecTime")) {

                rolecTime = jo.getString("rolecTime");
            }

            if (jo.has("channel")) {

                channel = jo.getString("channel");
            }

            if (jo.has("partyId")) {

                partyId = jo.getString("partyId");
            }

            if (jo.has("partyName")) {

                partyName = jo.getString("partyName");
            }

            if (jo.has("partyRoleId")) {

                partyRoleId = jo.getString("partyRoleId");
            }

            if (jo.has("partyRoleName")) {

                partyRoleName = jo.getString("partyRoleName");
            }

            if (jo.has("professionId")) {

                professionId = jo.getString("professionId");
            }

            if (jo.has("profession")) {

                profession = jo.getString("profession");
            }

            if (jo.has("gender")) {

                gender = jo.getString("gender");
            }


            // This tests the stored `type`, so a call without a "type" key reuses the type from an
            // earlier call.
            if ("enterServer".equals(type)) {
                if (GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_logmanager_switch.name())) {
                    LogManagerHelper.getInstance().updateUserInfo(act,roleId, zoneId, zoneName);
                }
            }

            if (ClassUtil.checkIfExistsClass("com.rendario.yidunhtp.YiDunHTPManager")) {
                // Only `sdkAccountId` is turned from null into ""; the other arguments are passed
                // as stored and may still be null.
                YiDunHTPManager.getInstance().updateRoleInfo(roleId, roleName, sdkAccountId == null ? "" : sdkAccountId, zoneName, zoneId);
            }

            if ("enterServer".equals(type)) {
                if (ClassUtil.checkIfExistsClass("com.rendario.galabasesdk.bugly.GalaBuglyManager")) {
                    GalaBuglyManager.updateUserInfo(roleId);
                }
                // Crashlytics receives the role id, not the account id, as its user id.
                setUserIdToFirebaseCrashlytics(roleId);
            }

            // Unlike the calls above, this runs after every successful parse, whatever the type.
            setUserIdToAdMobManager(roleId);


        } catch (JSONException e) {
            // Keys copied before the failing key keep their new values, but no integration is
            // updated.
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }


        return "";
    }


    /**
     * The class check runs only on the first call; after that, the cached flag decides whether
     * Crashlytics is touched.
     */
    private void setUserIdToFirebaseCrashlytics(String roleId) {
        if (existsFirebaseCrashlyticsClass == null) {
            existsFirebaseCrashlyticsClass = ClassUtil.checkIfExistsClass("com.google.firebase.crashlytics.FirebaseCrashlytics");
        }

        if (existsFirebaseCrashlyticsClass) {
            FirebaseCrashlytics.getInstance().setUserId(roleId);
        }
    }

    /**
     * Follows the same cached class check as the Crashlytics helper, but for `AdMobManager`.
     */
    private void setUserIdToAdMobManager(String roleId) {
        if (existsAdMobManagerClass == null) {
            existsAdMobManagerClass = ClassUtil.checkIfExistsClass("com.rendario.galabasesdk.admob.AdMobManager");
        }

        if (existsAdMobManagerClass) {
            AdMobManager.getInstance().setUserId(roleId);
        }
    }
}
