/*
 * Sends calls the way Unity sends them: directly by function name, and wrapped in an
 * onGalaBaseCallUnity JSON envelope holding functionName and parameter. It checks a prefs set and
 * get round trip, that an installed interceptor answers before the function, and that an unknown
 * name or an unparsable envelope returns "false".
 */
package com.rendario.galabasesdk.base;

import static org.junit.Assert.assertEquals;

import com.rendario.testsupport.GameEntryCalls;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Unity's calls into the SDK, as Unity sends them to the running game. */
@RunWith(RobolectricTestRunner.class)
public class GalaUnityCallSdkHelperTest extends GameEntryCalls {

    @Test
    public void directAndEnvelopeCallsReachTheFunctionAnInterceptorAnswersFirstAndUnknownIsFalse() throws Exception {
        // The set call returns an empty string on success.
        assertEquals("", call("gala_base_prefs_set_string", "{\"key\":\"unity_key\",\"value\":\"unity value\"}"));
        String envelope = new JSONObject().put("functionName", "gala_base_prefs_get_string")
                .put("parameter", "{\"key\":\"unity_key\"}").toString();
        assertEquals("unity value", call("onGalaBaseCallUnity", envelope));

        // A non-null interceptor result replaces the function's answer. The finally block removes
        // the static interceptor so later calls and tests go to the functions.
        try {
            GalaUnityCallSdkHelper.setCallFunctionInterceptor((act, name, parameter) ->
                    name.equals("gala_base_prefs_get_string") ? "intercepted " + parameter : null);
            assertEquals("intercepted {\"key\":\"unity_key\"}", call("onGalaBaseCallUnity", envelope));
            call("gala_base_prefs_set_string", "{\"key\":\"unity_key\",\"value\":\"second\"}"); // null: not intercepted
        } finally {
            GalaUnityCallSdkHelper.setCallFunctionInterceptor(null);
        }
        // The set made while the interceptor was installed still reached the function, so the
        // stored value is now "second".
        assertEquals("second", call("onGalaBaseCallUnity", envelope));

        assertEquals("false", call("gala_base_no_such_function", "x"));
        assertEquals("false", call("onGalaBaseCallUnity", "not json"));
    }
}
