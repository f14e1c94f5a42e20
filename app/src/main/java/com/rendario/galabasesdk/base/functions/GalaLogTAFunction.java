/*
 * Forwards the "logContent" field of a JSON string to the TAManager singleton, but only when that
 * class can be found at runtime. Otherwise it logs a warning, and in every case it returns "".
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.galalog.ta.TAManager;
import com.rendario.galabasesdk.utils.dataProcessing.ClassUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import org.json.JSONException;
import org.json.JSONObject;

//发送TA日志
public class GalaLogTAFunction implements GalaSdkIFunction {
    @Override
    public Object call(String functionStr, Activity activity) {
        // TAManager is only referenced once ClassUtil confirms the class exists.
        if(ClassUtil.checkIfExistsClass("com.rendario.galabasesdk.galalog.ta.TAManager")) {
            try {
                GalaLogManager.LogD("收到要传的 TA 日志信息--》" + functionStr);
                JSONObject obj = new JSONObject(functionStr);
                // A missing logContent key throws JSONException, which is logged, and nothing is
                // sent.
                String logContent = obj.getString("logContent");
                TAManager.getInstance().log(logContent);
            } catch (JSONException e) {
                GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
            }
        }else{
            GalaLogManager.LogW("未找到 TAManager");
        }
        return "";
    }
}
