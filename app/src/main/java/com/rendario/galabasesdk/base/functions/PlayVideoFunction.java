/*
 * Starts the video screen with param as its "filePath" extra and returns "" at once; playback and
 * closing happen in that activity.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;
import android.content.Intent;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.utils.videoplayer.VideoActivity;

/**
 * 播放视频：在单独的全屏界面播放 param 给出的本地视频文件，播完或触摸后关闭（文件不存在时立即关闭）。
 */
public class PlayVideoFunction implements GalaSdkIFunction {

    @Override
    public Object call(String param, Activity activity) {
        Intent intent = new Intent(activity, VideoActivity.class);
        // This key has to match the extra name that VideoActivity reads.
        intent.putExtra("filePath", param);
        activity.startActivity(intent);
        return "";
    }
}
