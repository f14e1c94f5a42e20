/*
 * Checks the login and pay calls when Google is switched on but Play services are missing, through
 * their return strings, messages to the game and events seen by the SDK's custom function
 * listener. setUp replaces that global listener with one that records "name|parameter" strings,
 * and tearDown restores the earlier listener. Every call drains the main looper so work posted to
 * the main thread, such as dialogs and game messages, has run before assertions. The end-order
 * test installs a billing client in a static field and registers held purchases, and undoes both
 * in a finally block.
 */
package com.rendario.galabasesdk.base.functions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.HeldPurchases;
import com.rendario.galabasesdk.base.GalaBaseSdkManager;
import com.rendario.galabasesdk.base.interfaces.CustomFunctionListener;
import com.rendario.galabasesdk.google.GalaGoogleManager;
import com.rendario.testsupport.GameEntryCalls;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Login and pay jobs with the Google switch on and no Google Play services on the device. */
@RunWith(RobolectricTestRunner.class)
public class LoginPayFunctionsTest extends GameEntryCalls {
    private CustomFunctionListener previous;
    private final List<String> nativeEvents = new ArrayList<>();

    @Before
    public void setUp() {
        // The listener is global, so it is saved here and restored in tearDown to keep the
        // recorder out of later tests.
        previous = GalaBaseSdkManager.getCustomFunctionListener();
        GalaBaseSdkManager.getGalaBaseSdkManagerInstance().setCustomFunctionListener((name, parameter) -> {
            nativeEvents.add(name + "|" + parameter);
            // The recorder answers every native call with an empty string.
            return "";
        });
    }

    @After
    public void tearDown() {
        GalaBaseSdkManager.getGalaBaseSdkManagerInstance().setCustomFunctionListener(previous);
    }

    @Override
    protected String call(String name, String data) {
        String result = super.call(name, data);
        // Runs tasks posted to the main thread by the call, so their effects are visible when call
        // returns.
        ShadowLooper.idleMainLooper();
        return result;
    }

    @Test
    public void initSdkAnswersTrueAndTellsTheListenerOfThePreload() {
        // Init answers "true" and passes its parameter unchanged to the listener as a preload
        // event.
        assertEquals("true", call("gala_base_init_sdk", "modules"));
        assertTrue(nativeEvents.contains("gala_base_call_platform_module_preload|modules"));
    }

    @Test
    public void googleLoginShowsTheServicesErrorDialogAndFails() {
        // The Play services error dialog is shown, the game gets an empty fail message, and the
        // listener sees parameter null, which string concatenation records as "null".
        assertEquals("", call("gala_base_sdk_login", "Google"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertEquals("", unity.last("gala_base_sdk_login_fail"));
        assertTrue(nativeEvents.contains("gala_base_sdk_login_fail|null"));

        // an unknown platform starts no login, not even the previous call's
        assertEquals("", call("gala_base_sdk_login", "Nope{#}x"));
        // A count of exactly 1 shows the unknown platform added no second failure.
        assertEquals(1, Collections.frequency(nativeEvents, "gala_base_sdk_login_fail|null"));
    }

    @Test
    public void initPayFails() {
        // Product ids are joined with "{#}" inside payIds.
        assertEquals("", call("gala_base_sdk_init_pay", "{\"payWayType\":\"Google\",\"payIds\":\"coins_100{#}coins_500\"}"));
        assertEquals("", unity.last("gala_base_sdk_init_pay_fail"));
    }

    @Test
    public void googlePayFailsWithItsOrderId() {
        assertEquals("", call("gala_base_sdk_pay", "{\"payWayType\":\"Google\",\"productId\":\"coins_100\",\"orderId\":\"order-1\"}"));
        assertEquals("order-1", unity.last("gala_base_sdk_pay_fail"));
    }

    @Test
    public void payThroughAbsentOrUnknownChannelsStartsNothing() {
        // Both "PAYPAL" and "Paypal" are tried; none of these types may post a pay fail or pay
        // success message.
        for (String type : new String[]{"WeChat", "Alipay", "MyCard", "PAYPAL", "Paypal"}) {
            assertEquals("", call("gala_base_sdk_pay", "{\"payWayType\":\"" + type + "\",\"orderId\":\"o-" + type + "\"}"));
        }
        assertNull(unity.last("gala_base_sdk_pay_fail"));
        assertNull(unity.last("gala_base_sdk_pay_success"));
    }

    @Test
    public void payCheckAndEndOrderWithoutBillingDoNothing() throws Exception {
        assertEquals("", call("gala_base_sdk_pay_check_login", ""));
        // transIds holds one piece serialized to a string and nested inside the outer JSON.
        String endOrder = new JSONObject().put("transIds", piece("t1", "Google").toString()).toString();
        assertEquals("", call("gala_base_sdk_pay_endorder", endOrder));
        assertNull(unity.last("gala_base_sdk_pay_success"));
        assertNull(unity.last("gala_base_sdk_pay_fail"));
    }

    /** Each piece goes to the manager of its own pay type; a piece without one is kept. */
    @Test
    public void endOrderConsumesThePiecesOfEachPayType() throws Exception {
        // A real client object is built and connected in the test environment; its callbacks do
        // nothing because only the object itself is handed to the manager.
        BillingClient client = BillingClient.newBuilder(activity).setListener((result, purchases) -> {
        }).enablePendingPurchases().build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        // Static field, so it is cleared in finally to keep later tests without billing.
        GalaGoogleManager.mBillingClient = client;
        try {
            for (String token : new String[]{"t1", "t2", "t3", "t4"}) {
                // Registers each purchase as held, in order t1 to t4, so tokens() can later show
                // which ones were not consumed.
                HeldPurchases.hold(purchase(token).toString());
            }
            // t4's pay type has no manager here: it is kept, not handed to Google
            String transIds = piece("t1", "Google") + "{#}" + piece("t2", null) + "{#}{#}" + piece("t3", "Google") + "{#}" + piece("t4", "WeChat");
            assertEquals("", call("gala_base_sdk_pay_endorder", new JSONObject().put("transIds", transIds).toString()));
            assertEquals(java.util.Arrays.asList("t2", "t4"), HeldPurchases.tokens());
        } finally {
            GalaGoogleManager.mBillingClient = null;
            HeldPurchases.clear();
        }
    }

    private static JSONObject purchase(String token) throws Exception {
        // Token and product id are derived from one string, so each purchase is told apart by its
        // token alone.
        return new JSONObject().put("productId", "coins_" + token).put("purchaseToken", token);
    }

    /** One element of the pay success payload's extraInfo, as the game hands it back. */
    private static JSONObject piece(String token, String payWayType) throws Exception {
        // signedData is a nested JSON object, and payWayType is added only when one is given.
        JSONObject piece = new JSONObject().put("signedData", purchase(token)).put("signature", "sig");
        return payWayType == null ? piece : piece.put("payWayType", payWayType);
    }
}
