/*
 * Builds an ACTION_SEND email intent from the request's recipients, CC list, subject and body,
 * then opens a system chooser for the user to pick a mail app. Always returns an empty string.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;
import android.content.Intent;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMailFunction implements GalaSdkIFunction {
    @Override
    public Object call(String jsonStr, Activity activity) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String[] toRecipient = jsonObject.getString("toRecipients").split(",");
            String[] ccRecipient = jsonObject.getString("ccRecipients").split(",");
            String title = jsonObject.getString("title");
            String content = jsonObject.getString("content");
            Intent email = new Intent(Intent.ACTION_SEND);
            email.setType("plain/text");
            // 设置邮件接收者
            email.putExtra(Intent.EXTRA_EMAIL, toRecipient);
            email.putExtra(Intent.EXTRA_CC, ccRecipient);
            // 设置邮件正文
            email.putExtra(Intent.EXTRA_TEXT, content);
            // 设置邮件标题
            email.putExtra(Intent.EXTRA_SUBJECT, title);
            // 选择发送的方式
            activity.startActivity(Intent.createChooser(email, "请选择邮件类应用"));
        } catch (JSONException e) {
            // Only JSON errors are caught here; an exception thrown by startActivity propagates to
            // the caller.
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
        return "";
    }
}
