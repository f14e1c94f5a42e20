/*
 * Checks that game entry calls which reach optional modules answer with their fallback values when
 * those module classes cannot be loaded, and that none throws to the game. setUp first asserts
 * that every listed class fails to load, so no test can pass merely because a module happens to be
 * present. The tests then check return strings, messages posted to the game and fields of the
 * device info JSON.
 */
package com.rendario.galabasesdk.base.functions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.rendario.testsupport.GameEntryCalls;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Unity calls that reach an optional module this build does not package answer as the code's
 * "module absent" branches say, and none throws to Unity.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionalModulesAbsentFunctionsTest extends GameEntryCalls {
    /**
     * Common package prefix of the SDK's own module classes.
     */
    private static final String G = "com.rendario.galabasesdk.";
    /** Every optional module the functions reach; their compile-time stand-ins must stay off this class path. */
    private static final String[] ABSENT = {G + "qq.GalaQQManager", G + "wechat.GalaWeChatManager",
            G + "shanyan.GalaShanYanManager", G + "facebook.GalaFaceBookManager", G + "twitter.GalaTwitterManager",
            G + "sinaweibo.GalaSinaWeiboManager", G + "alipay.GalaAlipayManager", G + "mycard.GalaMycardManager",
            G + "paypal.GalaPaypalManager", G + "trackingio.GalaTrackingIOManager", G + "admob.AdMobManager",
            G + "topon.TopOnManager", G + "bugly.GalaBuglyManager", G + "msasdk.MSAManager",
            G + "tencent.im.GalaTencentIMManager", G + "youme.im.GalaYoumeIMManager", G + "galalog.ta.TAManager",
            "com.rendario.yidun.YiDunManager", "com.rendario.yidunhtp.YiDunHTPManager",
            "com.rendario.galarecord.RecordManager", "com.rendario.galapushsdk.GalaPushUtil",
            "com.rendario.galapushsdk.push.core.GalaPushManager", "com.reyun.tracking.sdk.Tracking",
            "com.google.firebase.crashlytics.FirebaseCrashlytics"};

    @Before
    public void setUp() {
        for (String name : ABSENT) {
            try {
                // Loading succeeds only if the class is present, and the AssertionError then
                // escapes because only ClassNotFoundException is caught.
                Class.forName(name);
                throw new AssertionError(name + " must not be on the run-time class path");
            } catch (ClassNotFoundException expected) {
            }
        }
    }

    @Test
    public void pushTokenAndRewardVideoAnswerFalse() {
        // Both calls answer "false" with no module to serve them.
        assertEquals("false", call("gala_base_get_device_push_token", ""));
        assertEquals("false", call("gala_base_ad_reward_video", "{\"actionName\":\"InitForRewardVideo\"}"));
    }

    @Test
    public void recordingIsDisallowedAndFails() {
        assertEquals("", call("gala_base_request_recording", ""));
        // Requesting is answered with disallowed and no failure, while start and stop each post
        // one failure, giving 2.
        assertEquals("", unity.last("gala_base_sdk_recording_disallowed"));
        assertNull(unity.last("gala_base_sdk_recording_fail"));
        assertEquals("", call("gala_base_start_recording", "{}"));
        assertEquals("", call("gala_base_stop_recording", ""));
        int fails = 0;
        for (JSONObject message : unity.all()) {
            if ("gala_base_sdk_recording_fail".equals(message.optString("functionName"))) fails++;
        }
        assertEquals(2, fails);
    }

    @Test
    public void imCallsAreRefusedWhileImSwitchIsOff() {
        // with the switch taken as on, the absent IM classes would throw NoClassDefFoundError here
        for (String im : new String[]{"GALA_IM_FUNCTION_INIT_SDK", "GALA_IM_FUNCTION_LOGIN", "GALA_IM_FUNCTION_SEND_MSG",
                "GALA_IM_GET_MESSAGE_LIST", "GALA_IM_FUNCTION_LOGOUT"}) {
            // Each IM action is wrapped in the custom function call, with its own parameter as a
            // nested JSON string.
            assertEquals("", call("gala_base_custom_function", "{\"functionName\":\"" + im + "\",\"parameter\":\"{}\"}"));
        }
    }

    @Test
    public void deviceIdsOfAbsentModulesStayEmpty() throws Exception {
        // OAID and DeviceIdToken come back as empty strings, GetDeviceIdToken is left out
        // entirely, and DeviceInfoJson is a nested JSON string without an oaid field.
        JSONObject info = new JSONObject(call("gala_base_get_device_system_info",
                "{\"galaPhoneInfos\":\"OAID{#}DeviceIdToken{#}GetDeviceIdToken{#}DeviceInfoJson\"}"));
        assertEquals("", info.getString("OAID"));
        assertEquals("", info.getString("DeviceIdToken"));
        assertFalse(info.has("GetDeviceIdToken"));
        assertFalse(new JSONObject(info.getString("DeviceInfoJson")).has("oaid"));
        JSONObject device = new JSONObject(call("gala_base_get_device_info", ""));
        // optString with a null fallback returns null only when the key is missing, so this proves
        // androidid is present.
        assertNotNull(device.optString("androidid", null));
        assertFalse(device.has("oaid"));
        // With no tracking module the info is an empty JSON object.
        assertEquals("{}", call("gala_base_get_tracking_sdk_info", ""));
    }

    @Test
    public void userInfoAndTaLogSkipAbsentModules() {
        // YiDun HTP, Bugly, Firebase Crashlytics, AdMob and TA are looked up and skipped
        assertEquals("", call("gala_base_sdk_update_userinfo",
                "{\"type\":\"enterServer\",\"roleId\":\"r1\",\"roleName\":\"n\",\"zoneId\":\"1\",\"zoneName\":\"z\"}"));
        // Both calls answer with an empty string.
        assertEquals("", call("gala_base_sdk_log_ta", "{\"logContent\":\"x\"}"));
    }

    @Test
    public void loginPayAndShareOnAbsentChannelsEndAsCoded() throws Exception {
        for (String platform : new String[]{"WeChat", "FaceBook", "QQ", "Twitter", "TWITTER"}) {
            // These platforms post no login failure at all, while ShanYan below posts an empty
            // failure.
            assertEquals("", call("gala_base_sdk_login", platform + "{#}x"));
        }
        assertNull(unity.last("gala_base_sdk_login_fail"));
        assertEquals("", call("gala_base_sdk_login", "ShanYan"));
        assertEquals("", unity.last("gala_base_sdk_login_fail"));

        for (String way : new String[]{"Alipay", "WeChat", "MyCard", "PAYPAL"}) {
            // No absent pay channel posts a pay failure.
            assertEquals("", call("gala_base_sdk_pay", "{\"payWayType\":\"" + way + "\",\"orderId\":\"o1\"}"));
        }
        assertNull(unity.last("gala_base_sdk_pay_fail"));

        for (String way : new String[]{"QQFriend", "QQSpace", "WeChatFriend", "WeChatFriendCircle", "SinaWeibo"}) {
            // These share channels post nothing, while Facebook fails with code 2001 in a JSON
            // parameter.
            assertEquals("", call("gala_base_sdk_share", "{\"shareWayType\":\"" + way + "\"}"));
        }
        assertNull(unity.last("gala_base_sdk_share_fail"));
        assertEquals("", call("gala_base_sdk_share", "{\"shareWayType\":\"Facebook\"}"));
        assertEquals(2001, new JSONObject(unity.last("gala_base_sdk_share_fail")).getInt("code"));
    }
}
