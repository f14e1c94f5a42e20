/*
 * Plain record serialised to JSON for one uploaded log entry. fromLogBean copies the stored
 * database fields, and the upload service fills in the device, network, channel and time fields
 * afterwards.
 */
package com.rendario.galabasesdk.galalog.log.internal;

import com.rendario.galabasesdk.galalog.log.db.LogBean;

import java.util.Collections;
import java.util.List;

public class LogRecord {
    public String ip;
    public String server;
    public String serverId;
    public String userId;
    public Integer level;
    public String tag;
    public String gameVersion;
    public Long timestamp;
    public Long occurrenceTimeStamp;
    public List<String> logStack;
    public String sysVersion;
    public String netState;
    public int amount;
    public String extraInfos;
    public String packageTag;
    public String channel;
    public int game;
    public String occurrenceTime;
    public String os;
    public String devModel;
    public String devBrand;
    public String devId;

    /**
     * Copies only fields held in the stored bean. netState, channel, game, occurrenceTime, os and
     * the device fields stay at their defaults (null or 0) until the caller sets them.
     */
    public static LogRecord fromLogBean(LogBean logBean) {
        LogRecord logRecord = new LogRecord();
        logRecord.ip = logBean.ip;
        logRecord.server = logBean.serverName;
        logRecord.serverId = logBean.serverId;
        logRecord.level = logBean.logLevel;
        logRecord.gameVersion = logBean.gameVersion;
        logRecord.tag = logBean.getTagName();
        // The single stored log text becomes a one-element, immutable stack list.
        logRecord.logStack = Collections.singletonList(logBean.logInfo);
        // The bean's startTime maps to timestamp and its endTime to occurrenceTimeStamp, which
        // later drives the formatted occurrenceTime.
        logRecord.timestamp = logBean.startTime;
        logRecord.occurrenceTimeStamp = logBean.endTime;
        logRecord.userId = logBean.userId;
        logRecord.sysVersion = logBean.systemVersion;
        logRecord.amount = logBean.amount;
        logRecord.extraInfos = logBean.extraInfo;
        logRecord.packageTag = logBean.packageTag;
        return logRecord;
    }
}
