/*
 * Reports whether the package named by the argument is installed, returning the string "true" or
 * "false" from `ApplicationInfoUtil`'s answer.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.utils.appinfo.ApplicationInfoUtil;


public class CheckIfAppIsInstalledFunction implements GalaSdkIFunction {

    @Override
    public Object call(String var, Activity act) {

        boolean installed = ApplicationInfoUtil.isAppInstalled(act, var);

        return ""+installed;

    }


}
