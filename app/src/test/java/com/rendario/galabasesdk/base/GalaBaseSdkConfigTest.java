package com.rendario.galabasesdk.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.rendario.galabasesdk.utils.macro.GalaContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalaBaseSdkConfigTest {

    /** Switches are cached once read; a key outside the list is read from the file on first use only. */
    @Test
    public void switchesAreReadOnceAndCached() {
        GalaBaseSdkConfig config = GalaBaseSdkConfig.getInstance();
        Context context = GalaContext.applicationContext;
        config.init(context);
        String key = "gala_base_adjust_environment_sandbox";
        try {
            GalaContext.applicationContext = null;
            assertTrue(config.getSdkSwitch("gala_base_google_switch"));
            assertFalse(config.getSdkSwitch("gala_base_wechat_switch"));
            assertFalse(config.getSdkSwitch(key)); // no context: not cached, retried later
            GalaContext.applicationContext = context;
            assertTrue(config.getSdkSwitch(key));
            GalaContext.applicationContext = null;
            assertTrue(config.getSdkSwitch(key));
        } finally {
            GalaContext.applicationContext = context;
        }
    }
}
