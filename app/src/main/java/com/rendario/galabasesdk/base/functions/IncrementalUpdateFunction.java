/*
 * Checks the patch path, then on a background thread reads the installed APK and the patch fully
 * into memory and applies the patch into a fixed cache file. It then hands that file to the
 * package installer on the UI thread. Each outcome reports exactly once through dispatchResult, so
 * the immediate return carries nothing. A new call overwrites the same output file.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.utils.Interaction.GalaBaseSdkInteractionHelper;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.OutputStream;

import io.sigpipe.jbsdiff.Patch;

/**
 * 增量更新：param 为已下载的补丁文件路径（bsdiff 格式），在子线程里把它打到当前安装的APK上，
 * 生成新APK并交给系统安装器。结果通过事件 gala_base_incremental_update 给游戏：
 * "0{#}新APK路径" 已交给安装器，"1{#}原因" 失败。
 */
public class IncrementalUpdateFunction implements GalaSdkIFunction {
    /**
     * The MIME type the system installer recognises for APK files.
     */
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    @Override
    public Object call(final String patchPath, final Activity activity) {
        // Checked before the thread starts, so a bad path fails at once on the caller's thread.
        if (TextUtils.isEmpty(patchPath) || !new File(patchPath).isFile()) {
            dispatchResult(1, "补丁文件不存在");
            return "";
        }
        new Thread() {
            @Override
            public void run() {
                // getUriForFile in install throws unless the provider's configured paths cover
                // this cache location.
                final File newApk = new File(activity.getCacheDir(), "gala_incremental_update.apk");
                try {
                    // sourceDir is the base APK of the running app; the old APK and the patch are
                    // both held in memory whole.
                    byte[] oldApk = readFile(new File(activity.getApplicationInfo().sourceDir));
                    byte[] patch = readFile(new File(patchPath));
                    try (OutputStream out = new FileOutputStream(newApk)) {
                        Patch.patch(oldApk, patch, out);
                    }
                } catch (Exception e) {
                    GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
                    // Deletes any partial output before reporting failure.
                    newApk.delete();
                    dispatchResult(1, "补丁合成失败");
                    return;
                }
                // Starting the installer moves back to the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        install(activity, newApk);
                    }
                });
            }
        }.start();
        return "";
    }

    private static void install(Activity activity, File apk) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            // From Android 7, file URIs may not be shared with other apps, so a content URI with a
            // temporary read grant is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".galafileprovider", apk);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(apk);
            }
            intent.setDataAndType(uri, APK_MIME_TYPE);
            // NEW_TASK lets the installer open in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            // Code 0 means the installer was started, not that the installation finished.
            dispatchResult(0, apk.getAbsolutePath());
        } catch (Exception e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
            dispatchResult(1, "无法打开安装器");
        }
    }

    private static byte[] readFile(File file) throws IOException {
        // The buffer is sized from the file length, and readFully throws EOFException if the file
        // turns out shorter.
        byte[] bytes = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(bytes);
        }
        return bytes;
    }

    private static void dispatchResult(int retCode, String retValue) {
        GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_incremental_update", retCode + "{#}" + retValue);
    }
}
