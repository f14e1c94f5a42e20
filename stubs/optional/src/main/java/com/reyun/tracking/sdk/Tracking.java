/*
 * Compile-time stand-in of the Reyun Tracking SDK (needed only by the TrackingIO module's callers), an optional module that this build does not package.
 * Only the members the app calls, with no logic. It is on the app's compile class path only (never on the
 * test or run class path), so the app takes its own "module absent" branches.
 */
package com.reyun.tracking.sdk;

public class Tracking {

    public static String getDeviceId() {
        return null;
    }
}
