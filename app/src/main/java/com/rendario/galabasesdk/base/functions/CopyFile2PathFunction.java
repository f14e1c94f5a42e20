/*
 * Copies a file or a whole folder from the app's assets to a path on disk, using a background
 * thread. When the main OBB expansion file for the current `versionCode` exists, the data is read
 * from that file instead. Progress and outcome go to the game under one event name: each file
 * sends its name and a running index, and the copy ends with a "copyState" of "success" or "fail".
 * The paths, counter and success flag are instance fields used by both `call` and the worker
 * thread, so each instance should run one copy at a time.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.utils.Interaction.GalaBaseSdkInteractionHelper;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;


public class CopyFile2PathFunction implements GalaSdkIFunction {

    private String sourcePath;
    private String targetPath;

    /**
     * Set to true when the worker starts and cleared by any copy error it catches; "success" is
     * reported only if the flag is still true at the end.
     */
    private volatile boolean isSuccess = false;

    private String errorStr;

    /**
     * Running count used in progress events, reset to 0 by `result` so the next copy starts
     * numbering again.
     */
    private int index = 0;

    private boolean loadInObb = false;


    /**
     * Sends one progress event and then increments the counter, so the first file "a.png" sends
     * {"copyFileName":"a.png","copyFileIndex":"0"} and leaves `index` at 1.
     */
    private void process(String path){
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("copyFileName",path);
            jsonObject.put("copyFileIndex",""+(index++));
            GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_copy_file_2_path_state",jsonObject.toString());
        }catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
            result("fail");
        }

    }

    /**
     * Sends the final state under the same event name as progress, then resets `index`.
     */
    private void result(String retValue){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("copyState", retValue);
            GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_copy_file_2_path_state", jsonObject.toString());
        }catch (JSONException e){
            if(index != 0) {
                GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
                result("fail");
            }
        }

        index = 0;
    }

    @Override
    public Object call(String var, final Activity act) {
        try{
            JSONObject jsonObject = new JSONObject(var);
            sourcePath = jsonObject.getString("sourcePath");
            targetPath = jsonObject.getString("targetPath");
            // Builds the standard main expansion path: versionCode 12 and package com.example.game
            // give obbDir/main.12.com.example.game.obb.
            String obbPath = act.getObbDir()+ File.separator+"main."+act.getPackageManager().getPackageInfo(act.getPackageName(),0).versionCode+"."+act.getPackageName()+".obb";
            loadInObb = new File(obbPath).isFile();
            if(loadInObb){
                GalaLogManager.LogE("OBB模式");
            }
            GalaLogManager.LogE("copy file:sourcePath:"+sourcePath+"  targetPath:"+targetPath);
            // The copy runs off the calling thread, so `call` returns "" at once and completion
            // arrives only as an event.
            new Thread(){
                @Override
                public void run() {
                    isSuccess = true;
                    if(loadInObb){
                        GalaLogManager.LogE("loadInObb:"+loadInObb);
                        // Inside the OBB, assets sit under an "assets/" prefix, so the source path
                        // gets that prefix added.
                        copyAssetsToDstByObb(act,"assets"+ File.separator+sourcePath,targetPath);
                    }else{
                        GalaLogManager.LogE("loadInObb:"+loadInObb);
                        copyAssetsToDst(act,sourcePath,targetPath);
                    }
                    // Failures have already sent "fail" from inside the copy methods, so only
                    // success is reported here.
                    if(isSuccess){
                        result("success");
                    }
                }
            }.start();

        }catch (JSONException |  PackageManager.NameNotFoundException e){
            // Bad JSON, a missing path key or missing package info sends "fail" at once, before
            // any thread starts.
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
            result("fail");
        }


        return "";
    }




    /**
     * Walks the asset tree recursively: `list` returns no children for a file, so that path is
     * copied as a file. A folder instead creates the target folder and recurses for each child;
     * "data" holding "a.txt" and "sub" writes target/a.txt and then recurses into data/sub.
     */
    private void copyAssetsToDst(Context context, String path, String targetPath) {
        try {
            String[] files = context.getAssets().list(path);

            if (files.length <= 0) {
                File f = new File(targetPath);
                GalaLogManager.LogE("copy file:" + f.getAbsolutePath());
                process(f.getName());
                InputStream is = context.getAssets().open(path);
                FileOutputStream fos = new FileOutputStream(f);
                // The data is streamed in 1 KB chunks until `read` returns -1 at the end of the
                // asset.
                byte[] buffer = new byte[1024];
                int count = 0;
                while ((count = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, count);
                }
                fos.flush();
                is.close();
                fos.close();

            } else {
                File f = new File(targetPath);
                GalaLogManager.LogE("copy file:" + f.getAbsolutePath());
                if (!f.exists()) {
                    f.mkdirs();
                }
                for (String file : files) {
                    // An empty path means the assets root, and this avoids giving the children a
                    // leading separator.
                    if (!path.equals("")) {
                        copyAssetsToDst(context, path + File.separator + file, targetPath + File.separator + file);
                    } else {
                        copyAssetsToDst(context, file, targetPath + File.separator + file);
                    }
                }
            }
        } catch (Exception e) {
            // The error is caught in the innermost call, so the parent loop carries on with the
            // remaining entries, and each failing file sends its own "fail".
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
            isSuccess = false;
            result("fail");
        }

    }



    /**
     * Copies every OBB entry found under `srcDir`, rebuilding its relative path below `desDir`;
     * folder structure comes only from file paths, because folder entries are skipped.
     */
    private void copyAssetsToDstByObb(Context context, String srcDir, String desDir) {
        GalaLogManager.LogE("obb拷贝:" + srcDir);
        try {

            String obbPath = context.getObbDir() + File.separator + "main." + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode + "." + context.getPackageName() + ".obb";

            ZipResourceFile expansionFile = new ZipResourceFile(obbPath);

            // "length" in the log below is the number of entries found under `srcDir`.
            ZipResourceFile.ZipEntryRO[] entries = expansionFile.getEntriesAt(srcDir);
            GalaLogManager.LogE("length" + entries.length);
            for (ZipResourceFile.ZipEntryRO entry : entries) {
                String zipFile = entry.mFileName;

                // Entries with no CRC and no size are directories
                if (entry.mCRC32 == 0 && entry.mUncompressedLength == 0) {

                    GalaLogManager.LogE("发现一个目录, 路径是： " + zipFile + ", 跳过，不处理！");
                } else {
                    GalaLogManager.LogE("文件:" + zipFile);
                    // Entry "assets/data/sub/a.txt" with `srcDir` "assets/data" leaves
                    // "/sub/a.txt", which `File` reduces to desDir/sub/a.txt.
                    File f = new File(desDir + File.separator + zipFile.substring(srcDir.length()));
                    GalaLogManager.LogE("copy file:" + f.getAbsolutePath());
                    process(f.getName());
                    // Parent folders are created here, since folder entries are skipped and nested
                    // files would otherwise have nowhere to go.
                    if (!f.getParentFile().exists()) {
                        f.getParentFile().mkdirs();
                    }
                    InputStream expansionFileStream = expansionFile.getInputStream(zipFile);
                    FileOutputStream fileOutputStream = new FileOutputStream(f);
                    byte[] buffer = new byte[1024];
                    int count = 0;
                    while ((count = expansionFileStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, count);
                    }
                    fileOutputStream.flush();
                    expansionFileStream.close();
                    fileOutputStream.close();
                }
            }
        } catch (Exception e) {
            // Unlike the asset walk, a single error here ends the whole loop, so the remaining
            // entries are not copied.
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
            isSuccess = false;
            result("fail");
        }
    }





}
