package com.rendario.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.rendario.basketball.gp.GameEntry;
import com.rendario.galabasesdk.base.GalaUnityCallSdkHelper;
import com.rendario.galabasesdk.lifecycle.LifecycleManager;
import com.rendario.galabasesdk.lifecycle.LifecycleObserver;

import org.junit.Before;
import org.junit.Rule;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.List;

/** Base of the tests that start the game (GameEntry) and call the SDK the way Unity does. */
public abstract class GameEntryCalls {
    @Rule
    public UnityMessages unity = new UnityMessages();

    protected Activity activity;
    /** The intro video that GameEntry starts first, taken off the list of started activities. */
    protected Intent intro;

    /** The observers the singleton holds (game activities of earlier tests never remove theirs). */
    @SuppressWarnings("unchecked")
    public static List<LifecycleObserver> lifecycleObservers() throws Exception {
        Field field = LifecycleManager.class.getDeclaredField("observers");
        field.setAccessible(true);
        return (List<LifecycleObserver>) field.get(LifecycleManager.getInstance());
    }

    @Before
    public void startGameEntry() throws Exception {
        lifecycleObservers().clear();
        activity = Robolectric.buildActivity(GameEntry.class).setup().get();
        intro = shadowOf(activity).getNextStartedActivity();
    }

    protected String call(String name, String data) {
        return new GalaUnityCallSdkHelper().onUnityGALASDKBaseCallNativeWithReturn(name, data, activity);
    }
}
