package com.rendario.galabasesdk.base.interfaces;

import android.app.Activity;

/**
 * A function that Unity calls by name; the result goes back to Unity as its string value.
 */
public interface GalaSdkIFunction {
    Object call(String param, Activity activity);
}
