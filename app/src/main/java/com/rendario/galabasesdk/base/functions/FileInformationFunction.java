/*
 * Answers two queries given as JSON {"type","data"}: the size of an asset file or folder, or the
 * free space of the filesystem holding a path. Both results are in whole megabytes and returned as
 * decimal strings. Folder sizes come from getFolderSize, which walks the asset listing recursively
 * and sums file lengths in bytes. An unknown type or any caught exception leaves the result as "".
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;
import android.os.Build;
import android.os.StatFs;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class FileInformationFunction implements GalaSdkIFunction {
    private final String GET_FILE_SIZE="GET_FILE_SIZE";
    private final String GET_AVAILABLE_SPACE_SIZE="GET_AVAILABLE_SPACE_SIZE";
    @Override
    public Object call(String functionStr, Activity activity) {
        String result="";
        try {
            JSONObject functionJson=new JSONObject(functionStr);
            String type=functionJson.getString("type");
            String data=functionJson.getString("data");
            if(GET_FILE_SIZE.equals(type)){
                // A non-empty listing marks the path as an asset folder; an empty listing is
                // treated as a single file and opened directly.
                String[] fileList=activity.getAssets().list(data);
                if(fileList.length > 0){
                    long folderSize = getFolderSize(activity, data);
                    // Integer division truncates: 3,500,000 bytes becomes 3417 after the first
                    // division and "3" after the second, and anything under 1 MB reports "0".
                    result = folderSize / 1024 / 1024 + "";
                } else {
                    InputStream is = activity.getAssets().open(data);
                    // available() is taken as the asset's full length in bytes.
                    result = is.available() / 1024 / 1024 + "";
                    is.close();
                }
            }else if(GET_AVAILABLE_SPACE_SIZE.equals(type)){
                StatFs statFs = new StatFs(data);
                // 获取可用空间大小(MB)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    // Both factors are long, so large volumes don't overflow before the division
                    // to megabytes.
                    long availableSpaceInBytes = statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
                    result = availableSpaceInBytes / 1024 / 1024 + "";
                }else{
                    int availableBlocks= statFs.getAvailableBlocks();
                    // 获取区块的大小(单位)
                    int blockSize = statFs.getBlockSize();
                    // The cast happens before the multiply: 2,000,000 blocks of 4096 bytes is
                    // 8,192,000,000 bytes, beyond int range, giving "7812".
                    result = (long) availableBlocks * blockSize / 1024 / 1024 + "";
                }
            }
        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        } catch (IOException | IllegalArgumentException e) {
            // StatFs throws IllegalArgumentException for a path that does not exist or cannot be read.
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
        // Logged at error level on every call, including successful ones.
        GalaLogManager.LogE("FileInformationFunction:"+result);
        return result;
    }

    /**
     * Returns bytes. A folder contributes the sum of its children, and a file contributes its
     * available() count. An IOException in any subtree is logged and leaves that subtree's partial
     * total.
     */
    private long getFolderSize(Activity activity,String filePath){
        long size = 0;
        try {
            String[] fileList=activity.getAssets().list(filePath);
            if(fileList.length > 0){
                String file;
                for (String fileName : activity.getAssets().list(filePath)) {
                    // Asset paths are joined with File.separator, so "a" and "b.png" become
                    // "a/b.png" on Android.
                    file = filePath + File.separator + fileName;
                    size += this.getFolderSize(activity, file);
                }
            } else {
                InputStream is = activity.getAssets().open(filePath);
                size = is.available();
                is.close();
            }
        } catch (IOException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
        return size;
    }

}
