/*
 * Read-only typed view of key-value properties. Each typed getter comes in two forms, with and
 * without a caller-supplied default, and hasProperty reports whether a key is present.
 */
package com.rendario.galabasesdk.utils.dataProcessing;

/**
 * Typed read access to a set of properties.
 */
public interface PropertyAccessor {
    String getString(String key);

    String getString(String key, String defaultValue);

    int getInt(String key);

    int getInt(String key, int defaultValue);

    long getLong(String key);

    long getLong(String key, long defaultValue);

    float getFloat(String key);

    float getFloat(String key, float defaultValue);

    double getDouble(String key);

    double getDouble(String key, double defaultValue);

    boolean getBoolean(String key);

    boolean getBoolean(String key, boolean defaultValue);

    boolean hasProperty(String key);
}
