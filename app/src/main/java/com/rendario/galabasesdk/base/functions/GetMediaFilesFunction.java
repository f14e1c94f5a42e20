/*
 * Starts image picking through MediaFileChooser and returns an empty string at once; the choice
 * arrives later as an event.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.base.util.MediaFileChooser;

/**
 * 获取媒体文件：打开系统相册选一张图片，结果以事件返回（见 MediaFileChooser）。
 */
public class GetMediaFilesFunction implements GalaSdkIFunction {

    @Override
    public Object call(String param, Activity activity) {
        MediaFileChooser.chooseImage(activity);
        return "";
    }
}
