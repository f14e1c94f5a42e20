/*
 * Shared configuration for the log system. Editor may set fields at any time, init later fills
 * only the fields still null from the SDK properties and the app's package info, and the getters
 * read the current values. Every field is volatile, so a write made on one thread is visible to
 * readers on other threads.
 */
package com.rendario.galabasesdk.galalog.log.internal;

import android.content.Context;

import com.rendario.galabasesdk.utils.dataProcessing.PropertiesHelper;
import com.rendario.galabasesdk.utils.dataProcessing.PropertiesReader;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

/**
 * 日志系统的配置：日志服务器地址和随每条日志上报的游戏、渠道、用户信息。
 * 未设置的项在 init 时从 SDK 配置 gala_sdk_config.properties 和应用信息中取默认值；
 * 运行中通过 LogManager.configEditor() 修改。
 */
public class LogConfig {
    /** 日志服务器地址，日志上报到 <地址>/log */
    public static final String KEY_SERVER_URL = "gala_base_log_server_url";
    /** 游戏在日志服务器上的编号 */
    public static final String KEY_GAME_TYPE = "gala_base_log_game_type";
    /** 渠道名，与统计SDK使用的渠道相同 */
    public static final String KEY_CHANNEL = "gala_base_traceChannel";

    private volatile String serverUrl;
    private volatile String channelName;
    private volatile Integer gameType;
    private volatile String gameVersion;
    private volatile String packageTag;
    /**
     * These three start as empty strings, not null, so init never fills them. They stay empty
     * until they are set through the Editor.
     */
    private volatile String userId = "";
    private volatile String serverId = "";
    private volatile String serverName = "";

    /**
     * Each field is filled only while it is still null, so a serverUrl set through the Editor
     * before init is kept. Calling init again changes only fields that are still null.
     */
    public void init(Context context) {
        PropertiesReader sdkConfig = PropertiesHelper.getSdkConfig(context);
        if (serverUrl == null) {
            serverUrl = sdkConfig.getString(KEY_SERVER_URL);
        }
        if (channelName == null) {
            channelName = sdkConfig.getString(KEY_CHANNEL);
        }
        if (gameType == null) {
            // A missing game type becomes 0; getGameType also returns 0 before init has run.
            gameType = sdkConfig.getInt(KEY_GAME_TYPE, 0);
        }
        if (packageTag == null) {
            packageTag = context.getPackageName();
        }
        if (gameVersion == null) {
            // If the package info cannot be read, gameVersion stays null and a later init call
            // tries again.
            try {
                gameVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception e) {
                GalaLogManager.e("日志系统", "读取游戏版本失败", e);
            }
        }
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getGameType() {
        return gameType == null ? 0 : gameType;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    public String getPackageTag() {
        return packageTag;
    }

    public String getUserId() {
        return userId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    /**
     * 修改配置，修改立即生效，之后写入数据库的日志使用新值
     */
    public static class Editor {
        /**
         * The Editor changes only serverUrl, userId, serverId and serverName. Channel, game type,
         * version and package tag come from init alone.
         */
        private final LogConfig config;

        public Editor(LogConfig config) {
            this.config = config;
        }

        public Editor setServerUrl(String serverUrl) {
            config.serverUrl = serverUrl;
            return this;
        }

        public Editor setUserId(String userId) {
            config.userId = userId;
            return this;
        }

        public Editor setServerId(String serverId) {
            config.serverId = serverId;
            return this;
        }

        public Editor setServerName(String serverName) {
            config.serverName = serverName;
            return this;
        }
    }
}
