/*
 * Two calls complete one pick. chooseImage opens the system content picker, and the matching
 * chooseImageOnActivityResult copies the picked image into a new temp file and sends its path to
 * the game. Every failure path goes through fail, which logs and sends the fail event with a short
 * reason.
 */
package com.rendario.galabasesdk.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.rendario.galabasesdk.utils.Interaction.GalaBaseSdkInteractionHelper;
import com.rendario.galabasesdk.utils.dataProcessing.FileUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.rendario.galabasesdk.utils.macro.GalaContext;

import java.io.File;

/**
 * 从系统相册选一张图片，复制到 FileUtil.getTempDirForCopyingFiles 下，
 * 以 gala_base_get_media_files_success（复制后的路径）或 gala_base_get_media_files_fail 通知游戏。
 * 选择结果经 GalaActivityManager.onActivityResult 按请求码 4097 送回 chooseImageOnActivityResult。
 */
public class MediaFileChooser {

    public static final int REQUEST_CODE_CHOOSE_IMAGE = 4097;

    public static void chooseImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            // If no app can handle ACTION_GET_CONTENT, the exception is caught and the game still
            // gets the fail event, with "no picker".
            activity.startActivityForResult(intent, REQUEST_CODE_CHOOSE_IMAGE);
        } catch (Exception e) {
            GalaLogManager.e("MediaFileChooser", "无法打开相册", e);
            fail("no picker");
        }
    }

    public static void chooseImageOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are ignored and send no event, so this method can
        // receive every activity result.
        if (requestCode != REQUEST_CODE_CHOOSE_IMAGE) {
            return;
        }
        // data can be null when the user backs out, so a non-OK result and a missing uri are both
        // reported as "cancel".
        Uri uri = data == null ? null : data.getData();
        if (resultCode != Activity.RESULT_OK || uri == null) {
            fail("cancel");
            return;
        }
        Context context = GalaContext.applicationContext;
        // 扩展名按图片类型取，例如 image/png -> png；取不到时用 jpg
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        if (extension == null) {
            extension = "jpg";
        }
        // The file name carries the current time in milliseconds, for example media_<millis>.png,
        // so each pick gets a new file.
        File target = new File(FileUtil.getTempDirForCopyingFiles(context), "media_" + System.currentTimeMillis() + "." + extension);
        // The game receives the absolute path of the copy, not the picked uri; a false return from
        // the copy becomes "copy failed".
        if (FileUtil.saveUriToPath(context, uri, target.getAbsolutePath())) {
            GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_get_media_files_success", target.getAbsolutePath());
        } else {
            fail("copy failed");
        }
    }

    private static void fail(String reason) {
        GalaLogManager.LogE("MediaFileChooser: " + reason);
        GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_get_media_files_fail", reason);
    }
}
