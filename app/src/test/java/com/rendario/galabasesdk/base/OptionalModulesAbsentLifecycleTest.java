/*
 * Checks that the game's activity and the launcher still run when none of the optional module
 * classes are on the class path. Each test first uses assertAbsent to prove the classes really are
 * missing, so a pass means the "module absent" branch ran and not the normal one. Then it drives a
 * Robolectric activity through its lifecycle and checks only the end state.
 */
package com.rendario.galabasesdk.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.rendario.basketball.gp.GameEntry;
import com.rendario.galabasesdk.utils.dataProcessing.ClassUtil;
import com.rendario.galabasesdk.utils.dataProcessing.SharedPreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The optional modules are not packaged (their compile-time stand-ins stay off this class path):
 * the activity lifecycle and the launcher's SDK start-up take their "module absent" branches.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionalModulesAbsentLifecycleTest {

    /**
     * Fails on the first name that ClassUtil can resolve. The message names that class, so a
     * module that got packaged by accident shows up directly.
     */
    private static void assertAbsent(String... classNames) {
        for (String name : classNames) {
            assertFalse(name + " must not be on the run-time class path", ClassUtil.checkIfExistsClass(name));
        }
    }

    @Test
    public void gameActivityLifecycleAndResultsSkipAbsentModules() {
        assertAbsent("com.rendario.yidun.YiDunManager", "com.rendario.yidunhtp.YiDunHTPManager",
                "com.rendario.galarecord.RecordManager", "com.rendario.galabasesdk.gdtsdk.GalaGDTManager",
                "com.rendario.basesdk.kuaishoumonitorsdk.GalaKuaiShouManager",
                "com.rendario.galabasesdk.facebook.GalaFaceBookManager", "com.rendario.galabasesdk.qq.GalaQQManager");
        // setup() runs create, start, post-create, resume and visible, so each start-up hook that
        // looks for a module has run by this point.
        ActivityController<GameEntry> controller = Robolectric.buildActivity(GameEntry.class).setup();
        GameEntry activity = controller.get();
        Intent request = new Intent(Intent.ACTION_VIEW);
        // The request code is arbitrary. Receiving a result for the intent that was just started
        // sends it through the activity's result handling, which must also pass over every absent
        // module.
        activity.startActivityForResult(request, 1234);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent());
        // The extra pause and resume cycle runs those hooks twice before stop and destroy, so a
        // hook that only fails on its second call would still show.
        controller.pause().resume().pause().stop().destroy();
        // Runs any work the lifecycle posted to the main thread, so a failure in delayed work
        // still fails this test.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isDestroyed());
    }

    /**
     * Keeps the launcher's own logic and replaces its four abstract steps with no-ops. Only
     * initGame is observed, through the gameStarted flag.
     */
    public static class InitActivity extends GalaBaseInitActivity {
        boolean gameStarted;

        @Override public void initSplashData() { }
        @Override public void doWhenActivityDuplicate() { }
        @Override public void doWhenActivityNormal() { }
        @Override public void initGame() { gameStarted = true; }
    }

    @Test
    public void launcherStartsGameWithoutMsaTopOnYiDunOrBugly() {
        assertAbsent("com.rendario.galabasesdk.msasdk.MSAManager", "com.rendario.galabasesdk.topon.TopOnManager",
                "com.rendario.yidunhtp.YiDunHTPManager", "com.rendario.galabasesdk.bugly.GalaBuglyManager");
        // Stores the approval flag before the activity is built, so the launcher goes on past the
        // agreements and into SDK start-up.
        SharedPreferenceManager.putBoolean("agreements_approved", true, RuntimeEnvironment.getApplication());
        InitActivity activity = Robolectric.buildActivity(InitActivity.class).setup().get();
        // The game start may be posted rather than run inline, so the looper is drained before the
        // flag and the finishing state are checked.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.gameStarted);
        assertTrue(activity.isFinishing());
    }
}
