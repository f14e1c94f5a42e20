/*
 * Splits param into trimmed, non-blank paths and opens PhotoViewActivity with them as a
 * string-array extra, returning "true" once it is started.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;
import android.content.Intent;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.rendario.galabasesdk.utils.pinchImageManager.PhotoViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图：param 是以 "{#}" 分隔的本地图片路径，例如 "/a.png{#}/b.png"，在单独的界面中分页显示。
 * 没有任何路径时不打开界面并返回 "false"。
 */
public class ViewPhotoFunction implements GalaSdkIFunction {

    @Override
    public Object call(String param, Activity activity) {
        List<String> paths = new ArrayList<>();
        if (param != null) {
            // The braces are escaped because split takes a regex; blank pieces are dropped, so
            // "/a.png{#} {#}/b.png" yields two paths.
            for (String path : param.split("\\{#\\}")) {
                if (!path.trim().isEmpty()) {
                    paths.add(path.trim());
                }
            }
        }
        if (paths.isEmpty()) {
            GalaLogManager.LogE("ViewPhotoFunction: 没有图片路径");
            return "false";
        }
        Intent intent = new Intent(activity, PhotoViewActivity.class);
        // The array keeps the order in which the paths appeared in param.
        intent.putExtra(PhotoViewActivity.EXTRA_PATHS, paths.toArray(new String[0]));
        activity.startActivity(intent);
        return "true";
    }
}
