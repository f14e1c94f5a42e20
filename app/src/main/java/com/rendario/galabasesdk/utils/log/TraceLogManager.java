/*
 * Each trace call logs its line through GalaLogManager and also appends it to an in-memory list
 * keyed by tag. traceEnd removes that list, joins the lines with newlines and passes the text and
 * tag to LogManager.platform().info. Lines for a tag keep accumulating until traceEnd is called
 * for it.
 */
package com.rendario.galabasesdk.utils.log;

import com.rendario.galabasesdk.galalog.log.LogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects the steps of one flow under a tag; traceEnd hands them to the log system as one record.
 */
public class TraceLogManager {
    /**
     * Guarded by synchronizing on the map itself; each list lives until traceEnd removes it.
     */
    private static final Map<String, List<String>> traces = new HashMap<>();

    public static void trace(String tag, String msg) {
        GalaLogManager.d(tag, msg);
        synchronized (traces) {
            List<String> lines = traces.get(tag);
            if (lines == null) {
                lines = new ArrayList<>();
                traces.put(tag, lines);
            }
            lines.add(msg);
        }
    }

    public static void traceEnd(String tag) {
        List<String> lines;
        synchronized (traces) {
            lines = traces.remove(tag);
        }
        // Ending a tag that has no pending lines sends nothing.
        if (lines == null || lines.isEmpty()) {
            return;
        }
        StringBuilder record = new StringBuilder();
        for (String line : lines) {
            if (record.length() > 0) {
                record.append('\n');
            }
            record.append(line);
        }
        LogManager.platform().info(record.toString(), tag);
    }

    public static void traceThenEnd(String tag, String msg) {
        trace(tag, msg);
        traceEnd(tag);
    }
}
