/*
 * Stops recording through RecordManager when ClassUtil finds that class, ignoring param. Without
 * the module it logs a warning and sends the same fail callback as a failed start. It returns "".
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.utils.Interaction.GalaBaseSdkInteractionHelper;
import com.rendario.galabasesdk.utils.dataProcessing.ClassUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.rendario.galabasesdk.utils.macro.GalaSdkFunctionKeys;
import com.rendario.galarecord.RecordManager;

/**
 * 结束录屏：交给可选的 galarecord 模块；未打包该模块时回调 gala_base_sdk_recording_fail。
 */
public class StopRecordingFunction implements GalaSdkIFunction {
    @Override
    public Object call(String param, Activity activity) {
        if (ClassUtil.checkIfExistsClass("com.rendario.galarecord.RecordManager")) {
            // The outcome of stopping is not inspected here; this method returns "" straight after
            // the call.
            RecordManager.getInstance().stopRecording();
        } else {
            GalaLogManager.LogW("未找到录屏模块 RecordManager");
            GalaBaseSdkInteractionHelper.dispatchEventToGame(GalaSdkFunctionKeys.CALLBACK_SDK_RECORDING_FAIL);
        }
        return "";
    }
}
