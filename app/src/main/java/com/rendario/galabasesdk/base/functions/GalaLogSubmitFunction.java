/*
 * Parses the game's JSON log request and sends it to LogManager's game channel at the requested
 * severity.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.galalog.log.LogManager;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏提交的日志，记入日志系统的游戏日志。
 * 参数：{"level": 0 debug / 1 info / 2 warn / 3 error / 4 crash（其他值按 debug），"logInfo": 日志内容, "extraInfo": 额外信息}
 * 返回 ""。
 */
public class GalaLogSubmitFunction implements GalaSdkIFunction {
    @Override
    public Object call(String param, Activity activity) {
        try {
            JSONObject obj = new JSONObject(param);
            // logInfo is required: getString throws if it is absent, and the catch below then
            // drops the entry.
            String logInfo = obj.getString("logInfo");
            // extraInfo is optional and becomes an empty string when absent.
            String extraInfo = obj.optString("extraInfo");
            LogManager.GalaLog log = LogManager.game();
            // optInt gives 0 for a missing or non-numeric level, which lands in debug; a level of
            // 7 also logs as debug.
            switch (obj.optInt("level")) {
                case 1:
                    log.info(logInfo, extraInfo);
                    break;
                case 2:
                    log.warn(logInfo, extraInfo);
                    break;
                case 3:
                    log.error(logInfo, extraInfo);
                    break;
                case 4:
                    log.crash(logInfo, extraInfo);
                    break;
                default:
                    log.debug(logInfo, extraInfo);
                    break;
            }
        } catch (JSONException e) {
            // Parse errors go to the SDK's own log, not the game channel; the function returns an
            // empty string either way.
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
        return "";
    }
}
