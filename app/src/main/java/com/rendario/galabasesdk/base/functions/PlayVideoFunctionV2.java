/*
 * Parses param into VideoViewOptions and hands them to the shared GalaVideoViewManager, which
 * shows the video above the game; the call returns "" without waiting for playback.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.rendario.galabasesdk.utils.videoplayerv2.GalaVideoViewManager;
import com.rendario.galabasesdk.utils.videoplayerv2.VideoViewOptions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频播放V2：在游戏界面上层播放本地视频。param 为 JSON，缺省字段取 VideoViewOptions.Builder 的默认值：
 * {"filePath", "widthRatio", "heightRatio", "offsetXRatio", "offsetYRatio", "gravity",
 * "showMediaController", "showSkipController", "skipControllerOffsetXRatio", "skipControllerOffsetYRatio",
 * "allowAutoCloseWhenVideoFinish", "allowCloseWhenBack"}。
 * 结束时通知游戏 on_base_call_back_sdk_play_video_finish_v2（"true" 为播放完成）。
 */
public class PlayVideoFunctionV2 implements GalaSdkIFunction {

    @Override
    public Object call(String param, Activity activity) {
        try {
            JSONObject jsonObject = new JSONObject(param);
            // Each missing or unparsable field falls back to the value given here: full width and
            // height, no offset, "LeftBottom" gravity, no controllers, skip offsets of -1, auto
            // close on finish and no back-key close. For example,
            // {"filePath":"/sdcard/a.mp4","widthRatio":0.5} changes only the width ratio.
            VideoViewOptions options = new VideoViewOptions.Builder(jsonObject.optString("filePath", ""))
                    .widthRatio(jsonObject.optDouble("widthRatio", 1))
                    .heightRatio(jsonObject.optDouble("heightRatio", 1))
                    .offsetXRatio(jsonObject.optDouble("offsetXRatio", 0))
                    .offsetYRatio(jsonObject.optDouble("offsetYRatio", 0))
                    .gravity(jsonObject.optString("gravity", "LeftBottom"))
                    .showMediaController(jsonObject.optBoolean("showMediaController", false))
                    .showSkipController(jsonObject.optBoolean("showSkipController", false))
                    .skipControllerOffsetXRatio(jsonObject.optDouble("skipControllerOffsetXRatio", -1))
                    .skipControllerOffsetYRatio(jsonObject.optDouble("skipControllerOffsetYRatio", -1))
                    .allowAutoCloseWhenVideoFinish(jsonObject.optBoolean("allowAutoCloseWhenVideoFinish", true))
                    .allowCloseWhenBack(jsonObject.optBoolean("allowCloseWhenBack", false))
                    .build();
            GalaVideoViewManager.getInstance().open(activity, options);
        } catch (JSONException e) {
            GalaLogManager.e(e);
        }
        return "";
    }
}
