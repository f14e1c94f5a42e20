/*
 * Dispatches on the intent action alone; any other action is only logged.
 */
package com.rendario.galabasesdk.utils.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rendario.galabasesdk.utils.log.GalaLogManager;

/**
 * 接收 PushNotification 设置的闹钟：PUSH_SERVICE_ACTION 显示一条本地通知，
 * PUSH_SERVICE_ACTION_RESET（每天 6 点）按保存的推送数据重新设置当天之后的闹钟。
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        GalaLogManager.LogI("PushReceiver: " + action);
        if (PushNotification.PUSH_SERVICE_ACTION.equals(action)) {
            // A missing push code falls back to ALARM_ID_START, and a missing content extra
            // reaches doNotification as null.
            PushNotification.doNotification(context,
                    intent.getIntExtra(PushNotification.EXTRA_PUSH_CODE, PushNotification.ALARM_ID_START),
                    intent.getStringExtra(PushNotification.EXTRA_PUSH_CONTENT));
        } else if (PushNotification.PUSH_SERVICE_ACTION_RESET.equals(action)) {
            PushNotification.setTodayPush(context, PushNotification.PUSH_SERVICE_ACTION);
        }
    }
}
