/*
 * Reads an asset at the given path into a string through FileUtil.getString and returns it.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.utils.dataProcessing.FileUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import java.io.IOException;
import java.io.InputStream;

public class FetchStringFromAssets implements GalaSdkIFunction {
    @Override
    public Object call(String filepath, Activity activity){
        try {
            InputStream inputStream = activity.getAssets().open(filepath);
            String result=FileUtil.getString(inputStream);
            inputStream.close();
            return result;
        } catch (IOException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
        // On an IOException, such as a missing asset, the result is the four-character text
        // "null", not a Java null reference.
        return "null";
    }
}
