package com.rendario.testsupport;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Test rule: records what the SDK sends to Unity (the Unity stand-in prints one line a message)
 * while the output still reaches the console.
 */
public class UnityMessages extends ExternalResource {
    private static final String PREFIX = "UnitySendMessage ";
    private PrintStream original;
    private final ByteArrayOutputStream captured = new ByteArrayOutputStream();

    @Override
    protected void before() {
        original = System.out;
        System.setOut(new PrintStream(captured, true) {
            @Override
            public void println(String line) {
                super.println(line);
                original.println(line);
            }
        });
    }

    @Override
    protected void after() {
        System.setOut(original);
    }

    /** The {"functionName", "parameter"} envelopes sent so far, oldest first. */
    public synchronized List<JSONObject> all() {
        List<JSONObject> result = new ArrayList<>();
        for (String line : captured.toString().split("\n")) {
            int start = line.indexOf(PREFIX);
            if (start < 0) continue;
            try {
                result.add(new JSONObject(line.substring(line.indexOf(": ", start) + 2)));
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    /** The parameter of the last message for this event, or null if none was sent. */
    public String last(String event) {
        String found = null;
        for (JSONObject message : all()) {
            if (event.equals(message.optString("functionName"))) {
                found = message.optString("parameter");
            }
        }
        return found;
    }

    /** Waits up to timeoutMs for the event (for work done on other threads); its parameter or null. */
    public String await(String event, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        String found;
        while ((found = last(event)) == null && System.currentTimeMillis() < end) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return found;
    }
}
