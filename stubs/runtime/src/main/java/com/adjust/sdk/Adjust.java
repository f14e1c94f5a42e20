/*
 * Stand-in for the Adjust SDK (com.adjust.sdk; ad-measurement service, outside code). Only the members that
 * GalaAdjustManager calls. It keeps the config from onCreate and prints one line for each tracked event so a run
 * shows what the project computed; nothing is sent anywhere.
 */
package com.adjust.sdk;

public class Adjust {
    private static volatile AdjustConfig config;

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        System.out.println("Adjust onCreate: appToken=" + adjustConfig.appToken + " environment=" + adjustConfig.environment
                + " logLevel=" + adjustConfig.logLevel);
    }

    public static void trackEvent(AdjustEvent event) {
        AdjustConfig current = config;
        System.out.println("Adjust trackEvent: token=" + event.eventToken
                + " callbackParameters=" + event.callbackParameters
                + " revenue=" + event.revenue + " currency=" + event.currency
                + " appToken=" + (current == null ? "(not started)" : current.appToken));
    }

    public static void onResume() {
    }

    public static void onPause() {
    }
}
