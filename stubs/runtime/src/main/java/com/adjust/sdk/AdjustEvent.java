/*
 * Stand-in for the Adjust SDK (com.adjust.sdk; ad-measurement service, outside code). Only the members that
 * GalaAdjustManager calls. It keeps the config from onCreate and prints one line for each tracked event so a run
 * shows what the project computed; nothing is sent anywhere.
 */
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustEvent {
    final String eventToken;
    final Map<String, String> callbackParameters = new LinkedHashMap<>();
    Double revenue;
    String currency;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void addCallbackParameter(String key, String value) {
        callbackParameters.put(key, value);
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }
}
