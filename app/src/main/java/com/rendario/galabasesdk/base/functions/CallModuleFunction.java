/*
 * Passes the module request to the host's custom function listener and at once relays the
 * listener's answer to the game as an event. The call itself always returns an empty string, so
 * the game gets the result only through the event.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;

import com.rendario.galabasesdk.base.GalaBaseSdkManager;
import com.rendario.galabasesdk.base.interfaces.CustomFunctionListener;
import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.utils.Interaction.GalaBaseSdkInteractionHelper;
import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.rendario.galabasesdk.utils.macro.GalaSdkFunctionKeys;

/**
 * APP内跳转模块：把模块请求交给原生端的自定义函数监听，监听的回答以 gala_base_call_module_callback 回给游戏。
 */
public class CallModuleFunction implements GalaSdkIFunction {
    @Override
    public Object call(String param, Activity activity) {
        Object result = null;
        CustomFunctionListener listener = GalaBaseSdkManager.getCustomFunctionListener();
        if (listener != null) {
            result = listener.onEvent(GalaSdkFunctionKeys.FUNCTION_CALL_MODULE, param);
        } else {
            GalaLogManager.LogE("CustomFunctionListener未初始化");
        }
        // A non-null result is turned into a string, while null stays null instead of becoming
        // "null".
        GalaBaseSdkInteractionHelper.dispatchEventToGame(GalaSdkFunctionKeys.CALLBACK_CALL_GALA_MODULE_VIEW,
                result == null ? null : String.valueOf(result));
        return "";
    }
}
