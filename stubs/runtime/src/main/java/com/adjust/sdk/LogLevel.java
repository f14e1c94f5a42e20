/*
 * Stand-in for the Adjust SDK (com.adjust.sdk; ad-measurement service, outside code). Only the members that
 * GalaAdjustManager calls. It keeps the config from onCreate and prints one line for each tracked event so a run
 * shows what the project computed; nothing is sent anywhere.
 */
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE, INFO
}
