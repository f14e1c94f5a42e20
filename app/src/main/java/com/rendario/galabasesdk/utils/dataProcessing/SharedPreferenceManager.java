/*
 * Keeps one process-wide SharedPreferences file, named after the package and private to the app,
 * and wraps single-key reads and writes on it. The instance is built on the first getInstance call
 * from that context's application context. Every write uses commit(), so it reaches disk
 * synchronously on the calling thread and its success flag is discarded.
 */
package com.rendario.galabasesdk.utils.dataProcessing;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceManager {

    private static SharedPreferences mSharedPreferences;

    /**
     * Synchronized so the lazy initialisation runs once even when threads race on the first call.
     */
    public static synchronized SharedPreferences getInstance(Context context) {
        if (mSharedPreferences == null) {
            // Once set, a later call with a different context, or with null, returns this same
            // object; only the first call needs a non-null context.
            mSharedPreferences = context.getApplicationContext()
                    .getSharedPreferences(context.getPackageName(),
                            Context.MODE_PRIVATE);
        }
        return mSharedPreferences;
    }

    public static void putBoolean(String key, boolean value, Context context) {
        getInstance(context)
                .edit()
                .putBoolean(key, value)
                .commit();
    }

    public static boolean getBoolean(String key, boolean defValue, Context context) {
        return getInstance(context)
                .getBoolean(key, defValue);
    }

    public static void putString(String key, String value, Context context) {
        getInstance(context)
                .edit()
                .putString(key, value)
                .commit();
    }

    public static String getString(String key, String defValue, Context context) {
        return getInstance(context)
                .getString(key, defValue);
    }

    public static void putInt(String key, int value, Context context) {
        getInstance(context)
                .edit()
                .putInt(key, value)
                .commit();
    }

    public static int getInt(String key, int defValue, Context context) {
        return getInstance(context)
                .getInt(key, defValue);
    }

    public static void remove(String key, Context context) {
        getInstance(context)
                .edit()
                .remove(key)
                .commit();
    }

    /**
     * Removes every key in the package-named file in a single commit.
     */
    public static void clear(Context context) {
        getInstance(context)
                .edit()
                .clear()
                .commit();
    }
}
