/*
 * Covers the trace, user info, order and ad parameter, tracking info, custom function and module
 * calls through the game entry. setUp swaps the manager's custom function listener for one that
 * records "name|parameter" and answers "answer to " plus the name. tearDown puts the earlier
 * listener back, since the manager keeps it beyond this test. call is overridden to idle the main
 * looper, so posted replies reach Unity before assertions.
 */
package com.rendario.galabasesdk.base.functions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rendario.galabasesdk.base.GalaBaseSdkManager;
import com.rendario.galabasesdk.base.interfaces.CustomFunctionListener;
import com.rendario.galabasesdk.utils.dataProcessing.SharedPreferenceManager;
import com.rendario.galabasesdk.utils.deviceInfo.DeviceInfoUtil;
import com.rendario.testsupport.GameEntryCalls;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/** Trace, user info, ad/order parameters, tracking info, custom function and module jobs. */
@RunWith(RobolectricTestRunner.class)
public class TraceUserModuleFunctionsTest extends GameEntryCalls {
    private CustomFunctionListener previous;
    private final List<String> nativeEvents = new ArrayList<>();

    @Before
    public void setUp() {
        previous = GalaBaseSdkManager.getCustomFunctionListener();
        GalaBaseSdkManager.getGalaBaseSdkManagerInstance().setCustomFunctionListener((name, parameter) -> {
            nativeEvents.add(name + "|" + parameter);
            return "answer to " + name;
        });
    }

    @After
    public void tearDown() {
        GalaBaseSdkManager.getGalaBaseSdkManagerInstance().setCustomFunctionListener(previous);
    }

    @Override
    protected String call(String name, String data) {
        String result = super.call(name, data);
        ShadowLooper.idleMainLooper();
        return result;
    }

    @Test
    public void tracedPayReachesAdjustWithTheConfiguredTokenAndRevenue() {
        // The Adjust event is visible here only as printed text, so stdout is captured and
        // restored in finally, which keeps a failing call from leaving later tests printing into
        // the buffer.
        PrintStream original = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            assertEquals("", call("gala_base_sdk_trace", "{\"traceType\":\"pay\",\"currencyType\":\"USD-google\",\"currencyAmount\":\"648\"}"));
        } finally {
            System.setOut(original);
        }
        // The amount "648" is expected as revenue 6.48, i.e. divided by 100, with the currency
        // taken from before "-google" and the token configured for pay events.
        assertTrue(printed.toString(), printed.toString().contains(
                "Adjust trackEvent: token=pay7tk callbackParameters={} revenue=6.48 currency=USD appToken=basketball_app_token"));
    }

    @Test
    public void userInfoIsKeptAndGoesIntoTheOrderParameters() throws Exception {
        // enterServer info is stored in shared preferences and reused later when the order
        // parameters are built.
        assertEquals("", call("gala_base_sdk_update_userinfo",
                "{\"type\":\"enterServer\",\"roleId\":\"role-42\",\"zoneId\":\"7\",\"zoneName\":\"East\",\"sdkAccountId\":\"acc-1\"}"));
        assertEquals("role-42", SharedPreferenceManager.getString("roleId", "", activity));
        JSONObject order = new JSONObject(call("gala_base_sdk_pay_create_order_parameter", ""));
        assertEquals("role-42", order.getString("roleId"));
        assertEquals("7", order.getString("zoneId"));
        assertEquals("acc-1", order.getString("sdkAccountId"));
        assertEquals(DeviceInfoUtil.getAndroidID(activity), order.getString("androidid"));
    }

    @Test
    public void adParametersAndTrackingInfo() throws Exception {
        JSONObject ads = new JSONObject(call("gala_base_sdk_parameter_for_ads", ""));
        // No advertising id is available under Robolectric, so gaid is empty while androidid is
        // still filled.
        assertEquals("", ads.getString("gaid"));
        assertEquals(DeviceInfoUtil.getAndroidID(activity), ads.getString("androidid"));
        assertEquals("{}", call("gala_base_get_tracking_sdk_info", ""));
    }

    @Test
    public void customFunctionAnswersFromTheListenerAndRefusesImWhileItsSwitchIsOff() {
        assertEquals("answer to openShop", call("gala_base_custom_function", "{\"functionName\":\"openShop\",\"parameter\":\"p\"}"));
        // The IM login name gets "" and, while the IM switch is off, never reaches the listener,
        // as the last assertion checks.
        assertEquals("", call("gala_base_custom_function", "{\"functionName\":\"GALA_IM_FUNCTION_LOGIN\",\"parameter\":\"p\"}"));
        assertTrue(nativeEvents.contains("openShop|p"));
        assertFalse(nativeEvents.toString().contains("GALA_IM"));
    }

    @Test
    public void callModuleAsksTheNativeSideAndSendsItsAnswerBack() {
        // The call returns "" at once; the listener receives the function name and the raw JSON,
        // and its answer comes back to Unity as a separate message.
        assertEquals("", call("gala_base_call_module", "{\"module\":\"club\"}"));
        assertTrue(nativeEvents.contains("gala_base_call_module|{\"module\":\"club\"}"));
        assertEquals("answer to gala_base_call_module", unity.last("gala_base_call_module_callback"));
    }
}
