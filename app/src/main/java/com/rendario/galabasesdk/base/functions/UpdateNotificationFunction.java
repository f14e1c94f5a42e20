/*
 * Checks that param is a JSON object with numeric keys and stores it unchanged in default shared
 * preferences under PushNotification.PUSH_DATA. It then asks PushNotification to schedule today's
 * push and returns "true", or "false" on bad input.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.rendario.galabasesdk.utils.notification.PushNotification;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * 更新本地推送：param 为 JSON，键是推送时间（毫秒时间戳），值是推送文本（可为 "标题{#}内容"），
 * 例如 {"1735689600000":"比赛开始了"}。保存后取消旧闹钟并为未过期的条目设置新闹钟；"{}" 即清空。
 * 不是 JSON 或键不是数字时不保存，返回 "false"。
 */
public class UpdateNotificationFunction implements GalaSdkIFunction {

    @Override
    public Object call(String param, Activity activity) {
        try {
            // 先校验：保存下来的数据每天还会被 PushReceiver 重新读取
            JSONObject jsonObject = new JSONObject(param);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                // Only keys are checked and values are stored as given; a key like "tomorrow"
                // throws NumberFormatException here, which the catch below turns into "false".
                Long.parseLong(keys.next());
            }
        } catch (Exception e) {
            GalaLogManager.LogE("UpdateNotificationFunction: 推送数据格式错误:" + param);
            return "false";
        }
        Context context = activity.getApplicationContext();
        // apply() updates the in-memory preferences at once and writes them to disk later.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(PushNotification.PUSH_DATA, param)
                .apply();
        PushNotification.setTodayPush(context, PushNotification.PUSH_SERVICE_ACTION);
        return "true";
    }
}
