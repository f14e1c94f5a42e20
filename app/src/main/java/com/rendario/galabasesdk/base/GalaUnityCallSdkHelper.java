/*
 * Entry point for string commands coming from Unity. It resolves a command name and parameter,
 * looks up the handler in the GalaBaseSdkManager registry, lets an optional static interceptor
 * answer first, and returns the handler's result as a string. It returns "false" when no handler
 * is found.
 */
package com.rendario.galabasesdk.base;

import android.app.Activity;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.rendario.galabasesdk.utils.log.TraceLogManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GalaUnityCallSdkHelper {

    /**
     * Shared by all helper instances; null means calls are not intercepted.
     */
    public static CallFunctionInterceptor callFunctionInterceptor;

    public static void setCallFunctionInterceptor(CallFunctionInterceptor interceptor) {
        callFunctionInterceptor = interceptor;
    }

    public String onUnityGALASDKBaseCallNativeWithReturn(String function, String data, Activity activity) {
        GalaLogManager.LogI("base onUnityCallReturn: call function:" + function);
        GalaLogManager.LogI("base onUnityCallReturn: call data:" + data);

        String functionName;
        String parameter;
        GalaSdkIFunction galaSdkIFunction;

        // For this wrapper name, data must be JSON such as
        // {"functionName":"gala_base_ping","parameter":...}. optString gives "" for a missing key
        // and JSON text for an object value. Invalid JSON leaves both values as "", so the lookup
        // below is done with "".
        if ("onGalaBaseCallUnity".equals(function)) {//函数名和参数封装在JSON中
            functionName = "";
            parameter = "";
            try {
                JSONObject jsonObject = new JSONObject(data);
                functionName = jsonObject.optString("functionName");
                parameter = jsonObject.optString("parameter");
            } catch (JSONException e) {
                GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
            }

        } else {
            functionName = function;
            parameter = data;
        }


        // The interceptor is consulted only for registered names, and a non-null answer replaces
        // the handler call.
        if ((galaSdkIFunction = GalaBaseSdkManager.getGalaBaseSdkManagerInstance().getGalaBaseSdkFunction(functionName)) != null) {
            if (callFunctionInterceptor != null) {
                String interceptResult = callFunctionInterceptor.interceptCallFunction(activity, functionName, parameter);
                if (interceptResult != null) {
                    return interceptResult;
                }
            }
            Object objResult = galaSdkIFunction.call(parameter, activity);
            // A null handler result becomes the string "null".
            String result = String.valueOf(objResult);
            GalaLogManager.LogI("onUnityCallReturn: string:" + result);
            return result;
        } else {
            if ("gala_base_sdk_trace".equals(functionName)) {
                TraceLogManager.trace("trace", "Can not find function: " + functionName);
                TraceLogManager.trace("trace", "origin parameter is: " + "function=" + function + ", data=" + data);
                TraceLogManager.traceEnd("trace");
            }
            GalaLogManager.e("GalaLogManager", "onUnityGALASDKBaseCallNativeWithReturn not found function for key: " + functionName);
            return "false";
        }
    }

    public interface CallFunctionInterceptor {
        String interceptCallFunction(Activity activity, String functionName, String parameter);
    }

}
