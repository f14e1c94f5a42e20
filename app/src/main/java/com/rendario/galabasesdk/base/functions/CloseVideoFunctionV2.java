/*
 * Closes the shared video view through `GalaVideoViewManager`'s singleton, ignoring the argument,
 * and returns an empty string.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.utils.videoplayerv2.GalaVideoViewManager;


public class CloseVideoFunctionV2 implements GalaSdkIFunction {

	@Override
	public Object call(String var, Activity act) {
		GalaVideoViewManager.getInstance().close();
		return "";
	}
}
