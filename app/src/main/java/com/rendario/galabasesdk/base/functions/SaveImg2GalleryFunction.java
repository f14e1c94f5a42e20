/*
 * Copies a local image file into the device's DCIM folder after asking for write-storage
 * permission. The result goes back to the game as a share success or share fail event, not as a
 * return value. The permission callback delivers the result, so the outcome arrives after sdkShare
 * has returned. ShareFunction uses this class for its "Gallery" channel and hands it the full
 * share JSON.
 */
package com.rendario.galabasesdk.base.functions;

import android.Manifest;
import android.app.Activity;

import com.rendario.galabasesdk.permission.GalaPermissionListener;
import com.rendario.galabasesdk.permission.GalaPermissionManager;
import com.rendario.galabasesdk.utils.Interaction.GalaBaseSdkInteractionHelper;
import com.rendario.galabasesdk.utils.baseInterface.IGalaSDKManagerWithShare;
import com.rendario.galabasesdk.utils.dataProcessing.FileUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveImg2GalleryFunction implements IGalaSDKManagerWithShare {

    @Override
    public void sdkShare(final Activity activity, String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // Only "Image" and "Video" are accepted; any other shareType logs and returns without
            // dispatching an event, so the game gets no callback. A missing shareType throws and
            // ends up in the catch, also without an event.
            if (!"Image".equals(jsonObject.getString("shareType")) && !"Video".equals(jsonObject.getString("shareType"))) {
                GalaLogManager.LogE("SaveImg2GalleryFunction:数据不对,终止分享,shareType:" + jsonObject.getString("shareType"));
                return;
            }
            // The file path always comes from "imageUrl", even when shareType is "Video". It is
            // final so the permission callback can capture it.
            final String imagePath = jsonObject.getString("imageUrl");
            GalaPermissionManager.getInstance().requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, new GalaPermissionListener() {
                @Override
                public void onResult(int resultCode) {
                    // Any result code other than granted, such as a denial, is reported to the
                    // game as a share failure.
                    if (resultCode == GalaPermissionManager.RESULT_GRANTED) {
                        // The boolean returned by the copy decides between the success and fail
                        // events.
                        if (FileUtil.copyFileToDCIM(activity, new File(imagePath))) {
                            GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_share_success", null);
                        } else {
                            GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_share_fail", null);
                        }
                    } else {
                        GalaLogManager.LogE("GetMediaFilesFunction:permission fail");
                        GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_share_fail", null);
                    }
                }
            });
        } catch (JSONException e) {
            // A malformed request is only logged; no fail event reaches the game on this path.
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
    }
}
