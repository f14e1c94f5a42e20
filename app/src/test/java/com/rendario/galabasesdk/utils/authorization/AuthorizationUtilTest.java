/*
 * Checks that AuthorizationUtil.startAuth runs each callback exactly once: straight away if the
 * activity is resumed, or on its next resume if it is paused.
 */
package com.rendario.galabasesdk.utils.authorization;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The callbacks are registered by the manifest's GalaBaseApplication. */
@RunWith(RobolectricTestRunner.class)
public class AuthorizationUtilTest {

    @Test
    public void runsOnceWhenTheActivityIsOrNextBecomesResumed() {
        final List<String> runs = new ArrayList<>();
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();

        AuthorizationUtil.startAuth(activity, a -> runs.add("now"));
        // Idles the main looper so that any work the call posted runs before the check.
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("now"), runs);

        controller.pause();
        AuthorizationUtil.startAuth(activity, a -> runs.add("later"));
        ShadowLooper.idleMainLooper();
        // While the activity is paused, "later" has still not run, even after the looper is idled.
        assertEquals(Arrays.asList("now"), runs);
        controller.resume();
        // A second pause and resume must not run either callback again.
        controller.pause().resume();
        assertEquals(Arrays.asList("now", "later"), runs);
    }
}
