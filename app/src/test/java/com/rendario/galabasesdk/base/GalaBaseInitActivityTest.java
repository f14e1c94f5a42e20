/*
 * Runs GalaBaseInitActivity through Launcher, a subclass that counts game starts, normal launches
 * and duplicate launches, with splash layouts chosen per test. The tests cover accepting and
 * declining the agreement dialog and remembering the answer. They also cover playing splash
 * layouts while a second instance is handled as a duplicate, and reading the log switch and link
 * data from the launch URI. reset() clears the static state the launcher keeps between tests.
 */
package com.rendario.galabasesdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import com.rendario.basketball.gp.GameEntry;
import com.rendario.galabasesdk.base.functions.GetStartWayFunction;
import com.rendario.galabasesdk.utils.dataProcessing.SharedPreferenceManager;
import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.rendario.testsupport.UnityMessages;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;

/** The launcher (GalaBaseInitActivity) through a small game subclass. */
@RunWith(RobolectricTestRunner.class)
public class GalaBaseInitActivityTest {
    @Rule
    public UnityMessages unity = new UnityMessages();

    private final Application app = RuntimeEnvironment.getApplication();

    public static class Launcher extends GalaBaseInitActivity {
        /**
         * Static, so initSplashData, called while the launcher is created, picks up the array a
         * test set before building it.
         */
        static int[] splash = new int[0];
        int games, normal, duplicate;

        @Override public void initSplashData() { setSplashLayoutIds(splash); }
        @Override public void doWhenActivityDuplicate() { duplicate++; }
        @Override public void doWhenActivityNormal() { normal++; }
        @Override public void initGame() {
            games++;
            // The first test checks that this forwards the launch intent's "from" extra to the
            // game and finishes the launcher.
            baseStartActivity(GameEntry.class);
        }
    }

    @Before
    public void reset() throws Exception {
        Launcher.splash = new int[0];
        GalaBaseSdkConfig.sdkManagerMap.clear();
        // Setting this to null makes the first launcher of each test count as normal rather than
        // as a duplicate.
        Field first = GalaBaseInitActivity.class.getDeclaredField("mInitActivity"); // other tests' launchers
        first.setAccessible(true);
        first.set(null, null);
    }

    private void approved(boolean approved) {
        // With false, the launcher shows the agreement dialog before anything else; with true, it
        // skips the dialog.
        SharedPreferenceManager.putBoolean("agreements_approved", approved, app);
    }

    private static void click(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        // Idling runs whatever the button click posted to the main looper before the test asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void agreeingGoesOnToTheSdkAndTheGameAndIsRemembered() {
        approved(false);
        ActivityController<Launcher> controller =
                Robolectric.buildActivity(Launcher.class, new Intent().putExtra("from", "icon")).setup();
        Launcher launcher = controller.get();
        assertEquals(0, launcher.games);
        // No game has started before the click; the positive button starts it exactly once.
        click(DialogInterface.BUTTON_POSITIVE);

        assertTrue(SharedPreferenceManager.getBoolean("agreements_approved", false, app));
        assertEquals(1, launcher.games);
        // The google switch entry in the manager map shows that SDK initialization ran after
        // agreeing.
        assertTrue(GalaBaseSdkConfig.sdkManagerMap.containsKey(GalaBaseSdkConfig.sdkConfigNames.gala_base_google_switch));
        Intent game = shadowOf(launcher).getNextStartedActivity();
        assertEquals(GameEntry.class.getName(), game.getComponent().getClassName());
        assertEquals("icon", game.getStringExtra("from"));
        assertTrue(launcher.isFinishing());
        controller.destroy();

        // After the reset, a dialog can only come from the new launcher. The stored approval means
        // none appears, and the game starts at once.
        ShadowAlertDialog.reset();
        Launcher next = Robolectric.buildActivity(Launcher.class).setup().get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, next.games);
    }

    @Test
    public void disagreeingEndsTheLauncher() {
        approved(false);
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(launcher.isFinishing());
        assertEquals(0, launcher.games);
        assertFalse(SharedPreferenceManager.getBoolean("agreements_approved", false, app));
    }

    @Test
    public void splashLayoutsPlayBeforeTheGameAndASecondInstanceSkipsThemAsADuplicate() {
        approved(true);
        Launcher.splash = new int[]{android.R.layout.simple_list_item_1, android.R.layout.simple_list_item_2};
        // Only create runs, and the first splash layout is already the single child of the content
        // view.
        ActivityController<Launcher> first = Robolectric.buildActivity(Launcher.class).create();
        ViewGroup content = first.get().findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());

        // This second instance is created while the first still holds the launcher slot, so it
        // counts as a duplicate and starts the game immediately. The first stays normal, with no
        // game yet.
        ActivityController<Launcher> second = Robolectric.buildActivity(Launcher.class).create();
        assertEquals(1, second.get().games);
        assertEquals(0, first.get().games);
        assertEquals(1, first.get().normal); // the second instance is the duplicate
        assertEquals(0, second.get().normal);
        assertEquals(1, second.get().duplicate);

        // 4100 ms covers the two 2000 ms layouts. After that the splash is gone and the first
        // launcher has started its game.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100)); // two layouts of 2000 ms
        assertEquals(0, content.getChildCount());
        assertEquals(1, first.get().games);
        second.destroy();
        first.destroy();
    }

    @Test
    public void logSwitchAndLinkDataInTheLaunchUriTakeEffect() {
        approved(true);
        // The launch URI carries log_switch=true and the link data from_ad.
        Uri link = Uri.parse("basketball://open?log_switch=true&galalinkdata=from_ad");
        try {
            // The switch is forced off first, so a true value afterwards can only come from the
            // URI; the finally block turns it off again.
            GalaLogManager.setLogSwitch(false);
            Launcher launcher = Robolectric.buildActivity(Launcher.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
            assertTrue(GalaLogManager.isLogSwitchOpened());
            assertEquals("from_ad", unity.last("gala_base_start_way_callback"));
            assertEquals("from_ad", new GetStartWayFunction().call("", launcher));
            // The URI itself is passed on to the game activity's intent.
            assertEquals(link, shadowOf(launcher).getNextStartedActivity().getData());
        } finally {
            GalaLogManager.setLogSwitch(false);
        }
    }
}
