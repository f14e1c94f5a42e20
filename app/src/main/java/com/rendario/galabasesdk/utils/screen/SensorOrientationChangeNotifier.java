/*
 * A single process-wide instance turns rotation degrees from one OrientationEventListener into
 * four ActivityInfo orientation constants and passes each change to the registered listeners. The
 * sensor listener is built on first use from GalaContext.applicationContext. It is enabled when
 * the list gains its first listener and disabled when the last one is removed. The list and the
 * last orientation are guarded by the instance lock, while callbacks run outside it.
 */
package com.rendario.galabasesdk.utils.screen;

import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.rendario.galabasesdk.utils.macro.GalaContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 通过传感器感知设备旋转，方向（ActivityInfo.SCREEN_ORIENTATION_*）改变时通知监听者。
 * 只在有监听者时开启传感器。
 */
public class SensorOrientationChangeNotifier {
    private static final SensorOrientationChangeNotifier instance = new SensorOrientationChangeNotifier();

    private final List<Listener> listeners = new ArrayList<>();
    private OrientationEventListener orientationEventListener;
    /**
     * -1 is none of the four values computed below, so the first reading after creation always
     * notifies.
     */
    private int screenOrientation = -1;

    public interface Listener {
        void onOrientationChange(int screenOrientation);
    }

    private SensorOrientationChangeNotifier() {
    }

    public static SensorOrientationChangeNotifier getInstance() {
        return instance;
    }

    public synchronized void addListener(Listener listener) {
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        // Enabling only when the list goes from empty to one listener keeps the sensor off with no
        // listeners; duplicates are rejected above, so the size counts distinct listeners.
        if (listeners.size() == 1) {
            enable();
        }
    }

    public synchronized void remove(Listener listener) {
        if (listeners.remove(listener) && listeners.isEmpty() && orientationEventListener != null) {
            orientationEventListener.disable();
        }
    }

    private void enable() {
        if (orientationEventListener == null) {
            if (GalaContext.applicationContext == null) {
                // Without an application context the sensor stays off and no listener receives
                // changes.
                return;
            }
            orientationEventListener = new OrientationEventListener(GalaContext.applicationContext) {
                @Override
                public void onOrientationChanged(int degrees) {
                    onDegreesChanged(degrees);
                }
            };
        }
        orientationEventListener.enable();
    }

    private void onDegreesChanged(int degrees) {
        if (degrees == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        int orientation;
        // Degrees 0 to 45 and 316 to 359 map to portrait, 46 to 135 to reverse landscape, 136 to
        // 225 to reverse portrait and 226 to 315 to landscape; for example, 300 falls through to
        // LANDSCAPE.
        if (degrees > 315 || degrees <= 45) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (degrees <= 135) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else if (degrees <= 225) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        } else {
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        List<Listener> copy;
        synchronized (this) {
            if (orientation == screenOrientation) {
                return;
            }
            screenOrientation = orientation;
            // The list is copied under the lock and iterated outside it, so a callback can add or
            // remove listeners without a concurrent-modification error.
            copy = new ArrayList<>(listeners);
        }
        for (Listener listener : copy) {
            listener.onOrientationChange(orientation);
        }
    }
}
