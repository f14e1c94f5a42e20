/*
 * Checks LifecycleManager's dispatch order and key handling using Recorder observers that log
 * their names into one shared list. The static observer list is cleared before each test, so
 * observers from other tests never run here. An observer that removes itself during onResume must
 * not disturb that pass, and a key event stops at the first observer that returns true.
 */
package com.rendario.galabasesdk.lifecycle;

import static com.rendario.testsupport.GameEntryCalls.lifecycleObservers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LifecycleManagerTest {

    @Before
    public void clear() throws Exception {
        lifecycleObservers().clear();
    }

    /**
     * Logs its name for both onResume and key events; consumes sets what dispatchKeyEvent returns.
     */
    private static class Recorder extends AbstractLifecycleObserver {
        final String name;
        final List<String> calls;
        final boolean consumes;

        Recorder(String name, List<String> calls, boolean consumes) {
            this.name = name;
            this.calls = calls;
            this.consumes = consumes;
        }

        @Override
        public void onResume(Activity activity) {
            calls.add(name);
        }

        @Override
        public boolean dispatchKeyEvent(Activity activity, KeyEvent event) {
            calls.add(name);
            return consumes;
        }
    }

    @Test
    public void dispatchesInOrderOverACopyAndStopsAKeyAtItsConsumer() throws Exception {
        final LifecycleManager manager = LifecycleManager.getInstance();
        final List<String> calls = new ArrayList<>();
        // Removes itself while being called. The rest of that pass still reaches b and c, and the
        // next pass skips a.
        manager.addLifecycleObserver(new Recorder("a", calls, false) {
            @Override
            public void onResume(Activity activity) {
                super.onResume(activity);
                manager.removeLifecycleObserver(this); // as GalaVideoView does while being called
            }
        });
        manager.addLifecycleObserver(new Recorder("b", calls, true));
        manager.addLifecycleObserver(new Recorder("c", calls, false));

        // A null activity is enough, since the observers never read it.
        manager.onResume(null);
        assertEquals(Arrays.asList("a", "b", "c"), calls);
        manager.onResume(null);
        assertEquals(Arrays.asList("a", "b", "c", "b", "c"), calls);

        calls.clear();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // b returns true, so c is never asked.
        assertTrue(manager.dispatchKeyEvent(null, back));
        assertEquals(Arrays.asList("b"), calls);

        // With a already gone, index 0 is b. Removing it leaves only c, which does not consume the
        // key, so the manager returns false.
        manager.removeLifecycleObserver(lifecycleObservers().get(0));
        calls.clear();
        assertFalse(manager.dispatchKeyEvent(null, back));
        assertEquals(Arrays.asList("c"), calls);
    }
}
