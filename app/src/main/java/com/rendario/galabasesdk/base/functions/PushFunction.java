/*
 * Initialises push using the first push entry point found by class name. The newer manager class
 * is tried before the older utility class. Returns "false" only when neither class exists; the
 * JSON argument is ignored.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.utils.dataProcessing.ClassUtil;
import com.rendario.galapushsdk.GalaPushUtil;
import com.rendario.galapushsdk.push.core.GalaPushManager;

public class PushFunction implements GalaSdkIFunction {

    @Override
    public Object call(String jsonStr, Activity activity) {
        // Checking by name before referencing the class means a build without that push class
        // never executes the direct reference below, so it is not loaded.
        if (ClassUtil.checkIfExistsClass("com.rendario.galapushsdk.push.core.GalaPushManager")) {
            GalaPushManager.init(activity);
        } else if (ClassUtil.checkIfExistsClass("com.rendario.galapushsdk.GalaPushUtil")) {
            GalaPushUtil.getInstance().init(activity);
        } else {
            return "false";
        }
        return "";
    }
}
