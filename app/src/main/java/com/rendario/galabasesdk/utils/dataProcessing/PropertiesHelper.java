/*
 * Builds a fresh PropertiesReader over the SDK config file name on every getSdkConfig call;
 * nothing is cached here.
 */
package com.rendario.galabasesdk.utils.dataProcessing;

import android.content.Context;

public class PropertiesHelper {
    public static final String SDK_CONFIG_FILE = "gala_sdk_config.properties";

    /**
     * The SDK switches and settings from assets/gala_sdk_config.properties.
     */
    public static PropertiesReader getSdkConfig(Context context) {
        return new PropertiesReader(context, SDK_CONFIG_FILE);
    }
}
