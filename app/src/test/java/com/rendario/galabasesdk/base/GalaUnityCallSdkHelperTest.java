package com.rendario.galabasesdk.base;

import static org.junit.Assert.assertEquals;

import com.rendario.basketball.gp.GameEntry;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Unity's calls into the SDK, as Unity sends them to the running game. */
@RunWith(RobolectricTestRunner.class)
public class GalaUnityCallSdkHelperTest {

    @Test
    public void directAndEnvelopeCallsReachTheFunctionAnInterceptorAnswersFirstAndUnknownIsFalse() throws Exception {
        GameEntry activity = Robolectric.buildActivity(GameEntry.class).setup().get();
        GalaUnityCallSdkHelper helper = new GalaUnityCallSdkHelper();

        assertEquals("", helper.onUnityGALASDKBaseCallNativeWithReturn("gala_base_prefs_set_string",
                "{\"key\":\"unity_key\",\"value\":\"unity value\"}", activity));
        String envelope = new JSONObject().put("functionName", "gala_base_prefs_get_string")
                .put("parameter", "{\"key\":\"unity_key\"}").toString();
        assertEquals("unity value", helper.onUnityGALASDKBaseCallNativeWithReturn("onGalaBaseCallUnity", envelope, activity));

        try {
            GalaUnityCallSdkHelper.setCallFunctionInterceptor((act, name, parameter) ->
                    name.equals("gala_base_prefs_get_string") ? "intercepted " + parameter : null);
            assertEquals("intercepted {\"key\":\"unity_key\"}",
                    helper.onUnityGALASDKBaseCallNativeWithReturn("onGalaBaseCallUnity", envelope, activity));
            helper.onUnityGALASDKBaseCallNativeWithReturn("gala_base_prefs_set_string", // null: not intercepted
                    "{\"key\":\"unity_key\",\"value\":\"second\"}", activity);
        } finally {
            GalaUnityCallSdkHelper.setCallFunctionInterceptor(null);
        }
        assertEquals("second", helper.onUnityGALASDKBaseCallNativeWithReturn("onGalaBaseCallUnity", envelope, activity));

        assertEquals("false", helper.onUnityGALASDKBaseCallNativeWithReturn("gala_base_no_such_function", "x", activity));
        assertEquals("false", helper.onUnityGALASDKBaseCallNativeWithReturn("onGalaBaseCallUnity", "not json", activity));
    }
}
