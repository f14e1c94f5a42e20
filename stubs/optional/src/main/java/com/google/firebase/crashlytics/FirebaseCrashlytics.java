/*
 * Compile-time stand-in of Firebase Crashlytics (needed only by the optional Firebase callers), an optional module that this build does not package.
 * Only the members the app calls, with no logic. It is on the app's compile class path only (never on the
 * test or run class path), so the app takes its own "module absent" branches.
 */
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setUserId(String identifier) {
    }
}
