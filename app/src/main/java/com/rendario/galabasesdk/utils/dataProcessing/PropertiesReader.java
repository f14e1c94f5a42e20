/*
 * Reads typed values from a .properties file in the app assets, or from a Properties object passed
 * in, behind the PropertyAccessor getters. Every typed getter goes through getString and then
 * parses. When the key is absent, empty or unparseable, it falls back to the caller's default; the
 * one-argument forms use 0, 0.0, false or "". If the asset cannot be loaded, properties stays null
 * and every lookup returns its default.
 */
package com.rendario.galabasesdk.utils.dataProcessing;

import android.content.Context;
import android.text.TextUtils;

import com.rendario.galabasesdk.utils.io.IoUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 功能描述：Properties文件读取器
 */
public class PropertiesReader implements PropertyAccessor {
    /**
     * Null when the asset failed to load or null was passed in; getString guards against that.
     */
    private Properties properties;

    public PropertiesReader(Context context, String configPropertiesFile) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(configPropertiesFile);
            Properties tmpProperties = new Properties();
            tmpProperties.load(inputStream);
            // Assigned only after a complete load, so a read error leaves properties null rather
            // than half-filled.
            this.properties = tmpProperties;
        } catch (IOException e) {
            GalaLogManager.e(e);
        } finally {
            IoUtil.closeQuietly(inputStream);
        }
    }

    public PropertiesReader(Properties properties) {
        // The given object is stored as is, so later changes made to it are seen by this reader.
        this.properties = properties;
    }

    @Override
    public String getString(String key) {
        return getString(key, "");
    }

    @Override
    public String getString(String key, String defaultValue) {
        String value = defaultValue;
        // 防止properties为null或key为null导致空指针异常
        if(this.properties != null && key != null) {
            value = this.properties.getProperty(key, defaultValue);
        }
        return value;
    }

    @Override
    public int getInt(String key) {
        return getInt(key, 0);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        // Empty and missing values both use the default. Integer.parseInt does not trim, so "12"
        // gives 12 while "12 " or "1.5" is logged and gives defaultValue.
        String string = getString(key);
        if (!TextUtils.isEmpty(string)) {
            try {
                return Integer.parseInt(string);
            } catch (NumberFormatException e) {
                GalaLogManager.e(e);
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    @Override
    public long getLong(String key) {
        return getLong(key, 0);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        String string = getString(key, "");
        if (!TextUtils.isEmpty(string)) {
            try {
                // Like Integer.parseInt, Long.parseLong rejects surrounding spaces, so "5 " falls
                // back to defaultValue.
                return Long.parseLong(string);
            } catch (NumberFormatException e) {
                GalaLogManager.e(e);
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    @Override
    public float getFloat(String key) {
        return getFloat(key, 0.0f);
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        String string = getString(key, "");
        if (!TextUtils.isEmpty(string)) {
            try {
                // Float.parseFloat ignores surrounding whitespace, so " 1.5 " gives 1.5f, unlike
                // the integer getters.
                return Float.parseFloat(string);
            } catch (NumberFormatException e) {
                GalaLogManager.e(e);
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    @Override
    public double getDouble(String key) {
        return getDouble(key, 0.0);
    }

    @Override
    public double getDouble(String key, double defaultValue) {
        String string = getString(key, "");
        if (!TextUtils.isEmpty(string)) {
            try {
                return Double.parseDouble(string);
            } catch (NumberFormatException e) {
                GalaLogManager.e(e);
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    @Override
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {

        String string = getString(key, "");
        if (!TextUtils.isEmpty(string)) {
            try {
                // Boolean.parseBoolean never throws. "TRUE" gives true, and any other non-empty
                // text, such as "yes", gives false even when defaultValue is true.
                return Boolean.parseBoolean(string);
            } catch (NumberFormatException e) {
                GalaLogManager.e(e);
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    @Override
    public boolean hasProperty(String key) {
        // True for any stored value, including an empty one; false when the key is missing, the
        // key is null or nothing was loaded.
        return getString(key, null) != null;
    }
}
