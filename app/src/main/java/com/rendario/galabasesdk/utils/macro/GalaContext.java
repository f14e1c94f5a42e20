package com.rendario.galabasesdk.utils.macro;

import android.content.Context;

/**
 * Contexts shared by the whole SDK: the application (set by GalaBaseApplication) and the game's
 * main activity (set by GalaActivityManager).
 */
public class GalaContext {
    public static Context applicationContext;
    public static Context mainActivityContext;
}
