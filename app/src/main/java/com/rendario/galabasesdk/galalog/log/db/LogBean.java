package com.rendario.galabasesdk.galalog.log.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.rendario.galabasesdk.galalog.log.LogManager;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 一条日志记录，对应 log_data 表的一行。
 * 同一日志（类型、级别、内容、额外信息都相同）只存一行，md5 是这一行的标识，重复出现时合并计数。
 */
public class LogBean {
    public int tag;
    public int logLevel;
    public String logInfo;
    public String extraInfo;
    /** 第一次出现的时间 */
    public long startTime;
    /** 最近一次出现的时间 */
    public long endTime;
    /** 出现的次数 */
    public int amount = 1;
    /** 0 待上传，1 已上传，-1 延迟上传 */
    public int uploadStatus;
    public long uploadTime;

    public int networkType;
    public String ip;
    public String userId;
    public String systemVersion;
    public String gameVersion;
    public String serverId;
    public String serverName;
    public String packageTag;

    public LogBean() {
    }

    public LogBean(Cursor cursor) {
        tag = cursor.getInt(cursor.getColumnIndexOrThrow(LogDbHelper.TAG));
        logLevel = cursor.getInt(cursor.getColumnIndexOrThrow(LogDbHelper.LOG_LEVEL));
        logInfo = cursor.getString(cursor.getColumnIndexOrThrow(LogDbHelper.LOG_INFO));
        extraInfo = cursor.getString(cursor.getColumnIndexOrThrow(LogDbHelper.EXTRA_INFO));
        startTime = cursor.getLong(cursor.getColumnIndexOrThrow(LogDbHelper.START_TIME));
        endTime = cursor.getLong(cursor.getColumnIndexOrThrow(LogDbHelper.END_TIME));
        amount = cursor.getInt(cursor.getColumnIndexOrThrow(LogDbHelper.AMOUNT));
        uploadStatus = cursor.getInt(cursor.getColumnIndexOrThrow(LogDbHelper.UPLOAD_STATUS));
        uploadTime = cursor.getLong(cursor.getColumnIndexOrThrow(LogDbHelper.UPLOAD_TIME));
        networkType = cursor.getInt(cursor.getColumnIndexOrThrow(LogDbHelper.NETWORK_TYPE));
        ip = cursor.getString(cursor.getColumnIndexOrThrow(LogDbHelper.IP));
        userId = cursor.getString(cursor.getColumnIndexOrThrow(LogDbHelper.USER_ID));
        systemVersion = cursor.getString(cursor.getColumnIndexOrThrow(LogDbHelper.SYSTEM_VERSION));
        gameVersion = cursor.getString(cursor.getColumnIndexOrThrow(LogDbHelper.GAME_VERSION));
        serverId = cursor.getString(cursor.getColumnIndexOrThrow(LogDbHelper.SERVER_ID));
        serverName = cursor.getString(cursor.getColumnIndexOrThrow(LogDbHelper.SERVER_NAME));
        packageTag = cursor.getString(cursor.getColumnIndexOrThrow(LogDbHelper.PACKAGE_TAG));
    }

    /**
     * 两条日志是否相同只看类型、级别、内容和额外信息，时间、次数、上传状态和配置信息不参与。
     */
    public String getMd5() {
        String key = tag + "\u0000" + logLevel + "\u0000" + logInfo + "\u0000" + extraInfo;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(LogDbHelper.MD5, getMd5());
        values.put(LogDbHelper.TAG, tag);
        values.put(LogDbHelper.LOG_LEVEL, logLevel);
        values.put(LogDbHelper.LOG_INFO, logInfo);
        values.put(LogDbHelper.EXTRA_INFO, extraInfo);
        values.put(LogDbHelper.START_TIME, startTime);
        values.put(LogDbHelper.END_TIME, endTime);
        values.put(LogDbHelper.AMOUNT, amount);
        values.put(LogDbHelper.UPLOAD_STATUS, uploadStatus);
        values.put(LogDbHelper.UPLOAD_TIME, uploadTime);
        values.put(LogDbHelper.NETWORK_TYPE, networkType);
        values.put(LogDbHelper.IP, ip);
        values.put(LogDbHelper.USER_ID, userId);
        values.put(LogDbHelper.SYSTEM_VERSION, systemVersion);
        values.put(LogDbHelper.GAME_VERSION, gameVersion);
        values.put(LogDbHelper.SERVER_ID, serverId);
        values.put(LogDbHelper.SERVER_NAME, serverName);
        values.put(LogDbHelper.PACKAGE_TAG, packageTag);
        return values;
    }

    /**
     * 上报时使用的类型名，与 LogManager.GalaLog 的 TAG_* 对应
     */
    public String getTagName() {
        switch (tag) {
            case LogManager.GalaLog.TAG_PLATFORM:
                return "platform";
            case LogManager.GalaLog.TAG_CPP:
                return "cpp";
            case LogManager.GalaLog.TAG_GAME:
                return "game";
            default:
                return String.valueOf(tag);
        }
    }
}
