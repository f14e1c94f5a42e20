/*
 * Starts the app and GameEntry under Robolectric. It checks the global contexts and log switch,
 * observer registration and SDK start, a rotation and a recreation, a splash shown before the
 * Unity view, lifecycle calls reaching the observer, and deep links at cold start and on a new
 * intent. Before each test, clear() empties the observer list and the SDK manager map. It also
 * stores push data for a day ahead, so any push schedule that starts shows up as scheduled alarms,
 * counted by alarms().
 */
package com.rendario.galabasesdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.adjust.sdk.Adjust;
import com.rendario.galabasesdk.adjust.GalaAdjustManager;
import com.rendario.basketball.gp.GameEntry;
import com.rendario.galabasesdk.base.splash.SplashScreen;
import com.rendario.galabasesdk.base.splash.SplashScreenConfig;
import com.rendario.galabasesdk.lifecycle.GameActivityLifecycleObserver;
import com.rendario.galabasesdk.lifecycle.LifecycleObserver;
import com.rendario.galabasesdk.utils.Interaction.GalaBaseSdkInteractionHelper;
import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.rendario.galabasesdk.utils.macro.GalaContext;
import com.rendario.galabasesdk.utils.notification.PushNotification;
import com.rendario.sdkbase.CommonGameLifecycleObserver;
import com.rendario.sdkbase.GameActivity;
import com.rendario.sdkbase.video.VideoActivity;
import com.rendario.testsupport.GameEntryCalls;
import com.rendario.testsupport.UnityMessages;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app and the game activity start, live and take deep links. */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
    @Rule
    public UnityMessages unity = new UnityMessages();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void clear() throws Exception {
        GameEntryCalls.lifecycleObservers().clear();
        GalaBaseSdkConfig.sdkManagerMap.clear();
        // local push data for tomorrow: a started push schedule shows as alarms
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(PushNotification.PUSH_DATA,
                "{\"" + (System.currentTimeMillis() + 86400000L) + "\":\"come back\"}").commit();
    }

    private int alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size();
    }

    private static View unityView(Activity activity) {
        // The Unity view is expected as the content view's first child; a splash is added after
        // it, so index 0 stays the Unity view.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void appSetsTheContextsTheLogSwitchAndTheUnityListener() {
        // The application start has already set the app as the global context before any test code
        // runs.
        assertSame(app, GalaContext.applicationContext);
        GalaLogManager.setLogSwitch(true);
        // The switch is turned on just before, so the false result shows this init resets it from
        // the config.
        GalaBaseApplication.initGalaBaseApplication(app); // gala_base_log_switch=false
        assertFalse(GalaLogManager.isLogSwitchOpened());
        // The event name becomes the key under which the Unity messages rule records the data.
        GalaBaseSdkInteractionHelper.dispatchEventToGame("some_event", "some data");
        assertEquals("some data", unity.last("some_event"));
    }

    @Test
    public void gameEntryRegistersItsObserversAndStartsTheSdksWithoutPush() throws Exception {
        // Clearing Adjust's static config means a non-null value after startup can only come from
        // this test's SDK start.
        Field adjustConfig = Adjust.class.getDeclaredField("config");
        adjustConfig.setAccessible(true);
        adjustConfig.set(null, null);

        GameEntry activity = Robolectric.buildActivity(GameEntry.class).setup().get();

        List<LifecycleObserver> observers = GameEntryCalls.lifecycleObservers();
        // Exactly two observers, in this order: the common game observer first, then
        // GalaActivityLifecycleObserver.
        assertEquals(2, observers.size());
        assertTrue(observers.get(0) instanceof CommonGameLifecycleObserver);
        assertTrue(observers.get(1) instanceof GalaActivityLifecycleObserver);
        assertSame(activity, GalaContext.mainActivityContext);
        assertEquals(View.VISIBLE, unityView(activity).getVisibility());
        assertTrue(GalaBaseSdkConfig.sdkManagerMap.containsKey(GalaBaseSdkConfig.sdkConfigNames.gala_base_google_switch));
        assertTrue(adjustConfig.get(null) != null); // the trace SDK started
        // GameEntry schedules no alarms even though push data is stored, so its push step does not
        // run.
        assertEquals(0, alarms());
    }

    @Test
    public void aRotationKeepsTheGameEntryAndARecreationPlaysNoSecondIntro() throws Exception {
        ActivityController<GameEntry> controller = Robolectric.buildActivity(GameEntry.class).setup();
        GameEntry activity = controller.get();
        // Width and height in dp are swapped to make a landscape configuration. Getting the same
        // instance back shows GameEntry handles the change itself without being recreated.
        Configuration rotated = new Configuration(activity.getResources().getConfiguration());
        rotated.orientation = Configuration.ORIENTATION_LANDSCAPE;
        rotated.screenWidthDp = activity.getResources().getConfiguration().screenHeightDp;
        rotated.screenHeightDp = activity.getResources().getConfiguration().screenWidthDp;
        controller.configurationChange(rotated);
        assertSame(activity, controller.get());
        assertEquals(2, GameEntryCalls.lifecycleObservers().size());
        List<?> callbacks = ReflectionHelpers.getField(app, "mActivityLifecycleCallbacks");
        // One Adjust callback registration after the rotation, so the configuration change did not
        // register a second one.
        assertEquals(1, callbacks.stream().filter(c -> c instanceof GalaAdjustManager.AdjustLifecycleCallbacks).count());

        // The first creation started the intro video. After the recreation, the saved state is
        // non-null, so no second start is recorded.
        assertEquals(VideoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        controller.recreate();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    /**
     * Uses an anonymous CommonGameLifecycleObserver that adds one splash layout, leaving
     * everything else as in GameActivity.
     */
    public static class SplashGame extends GameActivity {
        @Override
        protected GameActivityLifecycleObserver getGameActivityLifecycleObserver() {
            return new CommonGameLifecycleObserver() {
                @Override
                protected SplashScreenConfig getSplashScreenConfig() {
                    return new SplashScreenConfig().addSplash(new SplashScreen(android.R.layout.simple_list_item_1));
                }
            };
        }
    }

    @Test
    public void aSplashPlaysBeforeTheGameViewShowsAndPushStartsByDefault() {
        ActivityController<SplashGame> controller = Robolectric.buildActivity(SplashGame.class).create();
        SplashGame activity = controller.get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // After create alone, the content holds the Unity view plus the splash on top, and the
        // Unity view is invisible.
        assertEquals(2, content.getChildCount()); // the splash over the hidden Unity view
        assertEquals(View.INVISIBLE, unityView(activity).getVisibility());

        controller.start().resume().visible();
        // 2100 ms passes the 2000 ms default. The splash is removed, the Unity view shows, and
        // alarms appear because enablePush keeps its default true here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100)); // 2000 ms by default
        assertEquals(1, content.getChildCount());
        assertEquals(View.VISIBLE, unityView(activity).getVisibility());
        assertTrue(alarms() > 0);
    }

    /**
     * Replaces the SDK observer with a dynamic proxy that records the name of every
     * LifecycleObserver method called.
     */
    public static class WatchedEntry extends GameEntry {
        static final List<String> seen = new ArrayList<>();

        @Override
        protected LifecycleObserver getSdkLifecycleObserver() {
            return (LifecycleObserver) Proxy.newProxyInstance(getClassLoader(), new Class<?>[]{LifecycleObserver.class},
                    (proxy, method, args) -> {
                        if (method.getDeclaringClass() == Object.class) {
                            // Object methods are not recorded. equals compares identity with the
                            // proxy, and the others run on the activity, which is what this means
                            // inside the lambda.
                            return method.getName().equals("equals") ? proxy == args[0] : method.invoke(this, args);
                        }
                        seen.add(method.getName());
                        // Recorded methods return false if declared boolean and null otherwise.
                        return method.getReturnType() == boolean.class ? false : null;
                    });
        }
    }

    @Test
    public void lifecycleCallbacksReachTheObserversAndTheirHandlers() {
        final List<String> broadcasts = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getStringExtra("message"));
            }
        }, new IntentFilter("gala.lifecycle.message"));
        WatchedEntry.seen.clear();
        ActivityController<WatchedEntry> controller = Robolectric.buildActivity(WatchedEntry.class).setup();
        WatchedEntry activity = controller.get();

        controller.pause().resume().pause().stop();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("onStop"), broadcasts);
        // Request code 4097 with a cancelled result makes Unity receive "cancel" under
        // gala_base_get_media_files_fail.
        shadowOf(activity).callOnActivityResult(4097, Activity.RESULT_CANCELED, null);
        assertEquals("cancel", unity.last("gala_base_get_media_files_fail"));
        // -1 is PackageManager.PERMISSION_DENIED for the single permission asked with request code
        // 1002.
        activity.onRequestPermissionsResult(1002, new String[]{"android.permission.WRITE_CALENDAR"}, new int[]{-1});
        activity.onConfigurationChanged(new Configuration(activity.getResources().getConfiguration()));
        activity.onMultiWindowModeChanged(true);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        controller.destroy();

        // Every callback reached the proxy exactly once per call, in the order the activity
        // received them.
        assertEquals(Arrays.asList("onCreate", "onStart", "onResume", "onPause", "onResume", "onPause", "onStop",
                "onActivityResult", "onRequestPermissionsResult", "onConfigurationChanged", "onMultiWindowModeChanged",
                "dispatchKeyEvent", "onDestroy"), WatchedEntry.seen);
    }

    @Test
    public void aDeepLinkKeepsCallUnityAtColdStartAndSendsItOnANewIntent() {
        // At cold start, callUnity is stored under the prefs key call_unity_data and not sent to
        // Unity. gala_base_app_start_way returns the whole URI.
        Uri cold = Uri.parse("basketball://open?callUnity=cold");
        ActivityController<GameEntry> controller =
                Robolectric.buildActivity(GameEntry.class, new Intent(Intent.ACTION_VIEW, cold)).setup();
        GameEntry activity = controller.get();
        GalaUnityCallSdkHelper helper = new GalaUnityCallSdkHelper();
        assertEquals("cold", helper.onUnityGALASDKBaseCallNativeWithReturn("gala_base_prefs_get_string",
                "{\"key\":\"call_unity_data\"}", activity));
        assertNull(unity.last("gala_base_scheme_call_unity"));
        assertEquals(cold.toString(), helper.onUnityGALASDKBaseCallNativeWithReturn("gala_base_app_start_way", "", activity));

        // On a new intent, the callUnity value goes to Unity right away under
        // gala_base_scheme_call_unity.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("basketball://open?callUnity=warm")));
        assertEquals("warm", unity.last("gala_base_scheme_call_unity"));
    }
}
