/*
 * Eager singleton that maps an integer level to the matching method of the platform logger, and
 * pushes the player's role and zone into the log system's config.
 */
package com.rendario.galabasesdk.logmanageradapter;

import android.app.Activity;
import android.content.Context;

import com.rendario.galabasesdk.galalog.log.LogManager;

/**
 * SDK 各模块写日志系统的入口
 */
public class LogManagerHelper {
    private static final LogManagerHelper INSTANCE = new LogManagerHelper();

    private LogManagerHelper() {
    }

    public static LogManagerHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 记一条平台日志
     *
     * @param level 0 debug，1 info，2 warn，3 error，4 crash；其他值按 debug 记
     * @param msg   日志内容
     * @param tag   日志的额外信息（打点名）
     */
    public void log(Context context, int level, String msg, String tag) {
        // Example: level 3 calls error, while level 7 or -1 falls through to the default branch
        // and is logged as debug.
        LogManager.GalaLog log = LogManager.platform();
        switch (level) {
            case 1:
                log.info(msg, tag);
                break;
            case 2:
                log.warn(msg, tag);
                break;
            case 3:
                log.error(msg, tag);
                break;
            case 4:
                log.crash(msg, tag);
                break;
            default:
                log.debug(msg, tag);
                break;
        }
    }

    /**
     * 进入区服后更新随日志上报的用户信息：角色ID、区服ID、区服名
     */
    public void updateUserInfo(Activity activity, String roleId, String zoneId, String zoneName) {
        // roleId is stored as the user id, and zoneId and zoneName are stored as the server id and
        // server name.
        LogManager.getInstance().configEditor()
                .setUserId(roleId)
                .setServerId(zoneId)
                .setServerName(zoneName);
    }
}
