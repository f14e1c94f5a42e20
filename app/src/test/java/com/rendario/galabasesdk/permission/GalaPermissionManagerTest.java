/*
 * Checks GalaPermissionManager's answers for a single permission on a plain activity. A request
 * for a permission not yet granted opens the system screen for a result, and answerSystem feeds a
 * result back through the activity's shadow. The callback then gets 1 for denied and 2 for
 * granted, and the manager's fragment is gone afterwards. A permission already granted is answered
 * at once with 2, and no screen is started.
 */
package com.rendario.galabasesdk.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A plain activity that forwards no permission results, like GalaBaseInitActivity. */
@RunWith(RobolectricTestRunner.class)
public class GalaPermissionManagerTest {

    /**
     * Every value passed to the callbacks, in call order.
     */
    private final List<Integer> answers = new ArrayList<>();

    /** Answers the system permission screen that the activity opened. */
    private static void answerSystem(Activity activity, String permission, int grant) {
        // Takes the latest activity started for a result and returns the names and grant results
        // in the extras the platform's permission request uses. It then idles the looper so that
        // posted callbacks run.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent result = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{permission})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{grant});
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void answersAtOnceWhenGrantedElseFromTheSystemsAnswer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GalaPermissionManager manager = GalaPermissionManager.getInstance();

        manager.requestPermission(activity, Manifest.permission.CAMERA, answers::add);
        // Nothing is answered before the system screen replies.
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(), answers);
        answerSystem(activity, Manifest.permission.CAMERA, PackageManager.PERMISSION_DENIED);
        assertEquals(Arrays.asList(1), answers);
        // The helper fragment has been removed once the answer is delivered.
        assertNull(activity.getFragmentManager().findFragmentByTag(GalaPermissionManager.FRAGMENT_TAG));

        manager.requestPermission(activity, Manifest.permission.CAMERA, answers::add);
        ShadowLooper.idleMainLooper();
        answerSystem(activity, Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
        assertEquals(Arrays.asList(1, 2), answers);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        manager.requestPermission(activity, Manifest.permission.RECORD_AUDIO, answers::add);
        // Answered synchronously, before any looper idle and without a system screen.
        assertEquals(Arrays.asList(1, 2, 2), answers);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
