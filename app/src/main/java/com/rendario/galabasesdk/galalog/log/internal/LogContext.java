/*
 * Holds the application Context together with the log configuration, database operator, Android ID
 * and system version, so log components take one object.
 */
package com.rendario.galabasesdk.galalog.log.internal;

import android.content.Context;
import android.content.ContextWrapper;

import com.rendario.galabasesdk.galalog.log.db.LogDataOperator;

public class LogContext extends ContextWrapper {

    public final String androidId;
    public final String systemVersion;
    public final LogDataOperator logDataOperator;
    public final LogConfig logConfig;

    public LogContext(Context base, LogConfig logConfig, LogDataOperator logDataOperator, String androidId, String systemVersion) {
        super(base);
        // The config is initialised with the raw base context before it is stored.
        logConfig.init(base);
        this.logConfig = logConfig;
        this.logDataOperator = logDataOperator;
        this.androidId = androidId;
        this.systemVersion = systemVersion;
    }
}
