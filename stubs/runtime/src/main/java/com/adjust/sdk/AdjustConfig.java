/*
 * Stand-in for the Adjust SDK (com.adjust.sdk; ad-measurement service, outside code). Only the members that
 * GalaAdjustManager calls. It keeps the config from onCreate and prints one line for each tracked event so a run
 * shows what the project computed; nothing is sent anywhere.
 */
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public static final String ENVIRONMENT_SANDBOX = "sandbox";
    public static final String ENVIRONMENT_PRODUCTION = "production";

    final String appToken;
    final String environment;
    LogLevel logLevel = LogLevel.INFO;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }
}
