/*
 * Static file helpers for the SDK. They read suffixes, sizes and MD5 digests; copy streams to
 * files, content URIs to paths and media into the shared DCIM collection; read keys from bundled
 * .properties assets, falling back to the string "unknow"; and delete or prepare directories. The
 * methods keep no state and mostly stand alone. saveUriToPath relies on ensurePathExists,
 * cleanTempDirForCopyingFiles on getTempDirForCopyingFiles and deleteDirectory, and copyFileToDCIM
 * on getMimeType. Most I/O failures are logged or printed and turned into a false, null or
 * "unknow" result instead of being thrown; copyImageFile differs and lets IOException reach its
 * caller.
 */
package com.rendario.galabasesdk.utils.dataProcessing;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import com.rendario.galabasesdk.utils.io.IoUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.rendario.galabasesdk.utils.macro.GalaContext;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.math.BigInteger;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.util.Properties;

/**
 * @des 关于文件操作的一些工具函数，
 */
public class FileUtil {
    /**
     * 获取文件的后缀
     * @param file
     * @return
     */
    public static String getSuffix(File file) {
        // The search covers the whole absolute path, not just the name, so a dot in a directory
        // counts when the name has none. "/sd/a.txt" gives "txt" and "/sd/readme" gives "".
        String result = "";
        String fPath = file.getAbsolutePath();
        int end = fPath.lastIndexOf('.');
        if (end >= 0) {
            result = fPath.substring(end + 1);
        }
        return result;
    }

    /**
     * 获取文件的后缀
     * @param file
     * @return
     */
    public static String getSuffix(String file) {
        // Unlike the File overload, input without a usable suffix comes back unchanged. "a.png"
        // gives "png", while "readme", "name." and null are returned as given.
        if (file != null && file.length() > 0) {
            int pos = file.lastIndexOf('.');
            if (pos > -1 && pos < file.length() - 1) {
                return file.substring(pos + 1);
            }
        }
        return file;
    }

    /**
     * 返回指定路径文件的总大小
     * @param paths
     * @return
     */
    public static long getDirFileTotalSize(String[] paths) {
        // Only the listed paths are summed, with no recursion into directories; File.length()
        // gives 0 for a path that does not exist.
        long totalSize = 0L;
        for (int i = 0; i < paths.length; i++) {
            totalSize += new File(paths[i]).length();
        }
        return totalSize;
    }

    /**
     * 获取文件的md5值
     * @param file
     * @param radix
     * @return
     */
    public static String getFileMD5s(File file, int radix) {
        // Directories and missing paths give null, and so does any error while hashing.
        if (!file.isFile()) {
            return null;
        } else {
            byte[] buffer = new byte[1024];

            MessageDigest digest;

            try {
                digest = MessageDigest.getInstance("MD5");
                FileInputStream in = new FileInputStream(file);

                // Reads 1 KB chunks into the digest until read returns -1, then closes the stream
                // and formats the digest.
                while (true) {
                    int len = in.read(buffer, 0, 1024);
                    if (len == -1) {
                        in.close();
                        // Signum 1 keeps the 128-bit digest positive. toString drops leading
                        // zeros, so with radix 16 the result can be shorter than 32 characters.
                        BigInteger bigInt = new BigInteger(1, digest.digest());
                        return bigInt.toString(radix);
                    }

                    digest.update(buffer, 0, len);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    /**
     * Creates the target if absent, truncates it and copies the stream to its end; both streams
     * are closed afterwards, and errors are only logged, not reported back.
     */
    public static void copy(File targetFile, InputStream inputStream) {
        FileOutputStream out = null;
        try {
            // createNewFile returns false for an existing file, which does no harm because
            // FileOutputStream then truncates it.
            targetFile.createNewFile();
            out = new FileOutputStream(targetFile);

            // available() may report fewer bytes than remain, so read until the end of the stream.
            byte[] buffer = new byte[1024];
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            out.close();
            inputStream.close();
        } catch (IOException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        } finally {
            // Runs on both paths, so the streams are closed even when the copy throws part-way.
            try {
                inputStream.close();
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
            }
        }
    }

    public static Bitmap byteToBitmap(byte[] byteArray) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize 8 decodes at one eighth of the width and height, so a 4000x3000 image
        // becomes about 500x375 and uses 1/64 of the pixel memory.
        options.inSampleSize = 8;
        ByteArrayInputStream ins = new ByteArrayInputStream(byteArray);
        SoftReference<Bitmap> softRef = new SoftReference<Bitmap>(BitmapFactory.decodeStream(ins, null, options));
        // BitmapFactory returns null when the bytes cannot be decoded, and that null is passed
        // straight back.
        Bitmap bitmap = softRef.get();
        try {
            ins.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    // 将base64字符编码转化为File
    public static boolean base64ToFile(String base64code, String targetPath){

        // 对base64字符的编码
        byte[] buffer = Base64.decode(base64code, Base64.DEFAULT);
        // 调整异常数据
        for (int i = 0; i < buffer.length; i++) {
            if (buffer[i] < 0) {
                buffer[i] += 256;
            }
        }

        // The decoded bytes replace any existing file at targetPath; any I/O error returns false.
        FileOutputStream out = null;
        try {

            // 打开输出流
            out = new FileOutputStream(targetPath);
            // 将byte写入到流中
            out.write(buffer);
            out.flush();
            // 关闭输出流
            out.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Also closes the stream when the write throws before the explicit close.
            IoUtil.closeQuietly(out);
        }
    }

    /**
     * Copies the stream into one fixed file at the root of external storage, overwriting it on
     * every call, and returns that path; IOException propagates to the caller.
     */
    public static String copyImageFile(InputStream in) throws IOException{

        String targetPath = Environment.getExternalStorageDirectory().getPath() + "/bb_share.jpg";

        File outFile = new File(targetPath);
        if (!outFile.exists()) {
            outFile.createNewFile();
        }

        FileOutputStream out  = new FileOutputStream(outFile);

        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = in.read(buffer)) != -1) {
            // A zero-length read makes no progress, so a single read() either fetches one byte or
            // detects the end.
            if(len != 0){
                out.write(buffer,0,len);
            } else {
                int b = in.read();
                if(b < 0){
                    break;
                } else {
                    out.write(b);
                }
            }
        }

        out.close();
        in.close();

        return targetPath;
    }

    /**
     * 读取对应game_config中的信息
     * @param context
     * @param key
     * @return
     */
    public static String readGamePropertyInfo(Context context, String key) {

        // With no context, the lookup is retried once with the global application context; if that
        // is also null, "unknow" is returned.
        if(context == null) {
            if(GalaContext.applicationContext != null) {
                return readGamePropertyInfo(GalaContext.applicationContext, key);
            } else {
                return "unknow";
            }
        }
        Properties properties = new Properties();
        try {
            // The asset is opened and parsed on every call. A missing asset, a read error and an
            // absent key all yield "unknow", the same as a stored value of "unknow".
            InputStream is = context.getAssets().open("game_config.properties");
            properties.load(is);
            is.close();
        } catch (IOException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
            return "unknow";
        }

        String value = properties.getProperty(key);
        if (value == null) {
            value = "unknow";
        }
        return value;
    }

    /**
     * 读取对应gala_sdk_config中的信息
     * @param context
     * @param key
     * @return
     */
    public static String readSDKPropertyInfo(Context context, String key) {

        // Same lookup and fallbacks as readGamePropertyInfo, against a different asset file.
        if(context == null) {
            if(GalaContext.applicationContext != null) {
                return readSDKPropertyInfo(GalaContext.applicationContext, key);
            } else {
                return "unknow";
            }
        }
        Properties properties = new Properties();
        try {
            InputStream is = context.getAssets().open("gala_sdk_config.properties");
            properties.load(is);
            is.close();
        } catch (IOException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
            return "unknow";
        }

        String value = properties.getProperty(key);
        if (value == null) {
            value = "unknow";
        }
        return value;
    }

    /**
     * 读取指定properties文件中的信息
     * @param context
     * @param filename
     * @param key
     * @return
     */
    public static String readPropertyInfoByFileName(Context context, String filename, String key) {

        // Unlike the two readers above, this one has no fallback for a null context.
        Properties properties = new Properties();
        try {
            InputStream is = context.getAssets().open(filename);
            properties.load(is);
            is.close();
        } catch (IOException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
            return "unknow";
        }

        String value = properties.getProperty(key);
        if (value == null) {
            value = "unknow";
        }
        return value;
    }

    /**
     * Decodes as UTF-8 line by line and appends "\n" after each line, so "a\r\nb" becomes
     * "a\nb\n". The stream is not closed here, and a read error returns whatever was read so far.
     */
    public static String getString(InputStream inputStream) {
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * 递归删除某个目录下的所有文件,并删除这个目录
     *
     * @param path
     */
    public static void deleteDirectory(File path) {
        deleteDirectory(path, true);
    }

    /**
     * 递归删除某个目录下的所有文件，
     * @param path 要删除的目录
     * @param includeDir 是否需要删除父级目录
     */
    public static void deleteDirectory(File path, boolean includeDir) {
        // A null path or a regular file is ignored, so no file is ever removed through this entry
        // point directly.
        if (path == null || path.isFile()) {
            return;
        }

        final File[] files = path.listFiles();
        // listFiles returns null for a missing or unreadable directory, which is then skipped.
        if (files != null) {
            for (File file : files) {
                // Subdirectories always go through the one-argument form, so they are removed
                // entirely; includeDir only decides whether the top directory stays. With false,
                // "tmp/a/x.txt", "tmp/a" and "tmp/b.txt" are deleted but "tmp" remains.
                if (file.isDirectory())
                    deleteDirectory(file);
                else
                    file.delete();
            }
        }
        if (includeDir) {
            path.delete();
        }
    }

    /**
     * 确认指定的文件路径的上级目录都存在
     * @param savePath 文件的路径
     * @return
     */
    public static boolean ensurePathExists(final File savePath) {
        // Only the parent chain is created, not the file. A path without a parent, such as
        // "name.txt", counts as success, and false means mkdirs failed.
        File dir = savePath.getParentFile();

        if (dir == null) {
            return true;
        } else {
            if (!dir.exists()) {
                return dir.mkdirs();
            } else {
                return true;
            }
        }
    }

    public static File getTempDirForCopyingFiles(final Context context) {
        File dir = new File(context.getExternalCacheDir(), "tempFiles");
        // The result of mkdirs is ignored; a directory that already exists is the normal case.
        dir.mkdirs(); //      确保dir一定存在

        return dir;
    }

    /**
     * 清除拷贝文件用的临时文件夹
     *
     * @param context the context
     *
     */
    public static void cleanTempDirForCopyingFiles(final Context context) {
        final File dir = getTempDirForCopyingFiles(context);
        // Usually true, because getTempDirForCopyingFiles has just created the directory.
        if (dir.exists()) {
            //将较耗时的删除操作放到子线程执行
            new Thread(new Runnable() {
                @Override
                public void run() {
                    deleteDirectory(dir);
                }
            }).start();
        }
    }

    /**
     * 将uri 数据到 path 中
     *
     * @param context
     * @param uri
     * @param dstpath
     * @return 是否保存成功
     */
    public static boolean saveUriToPath(final Context context, final Uri uri, final String dstpath) {
        // Missing parent directories are created first; if that fails, false is returned before
        // anything is opened.
        if (!ensurePathExists(new File(dstpath))) {
            return false;
        }

        InputStream input = null;
        FileOutputStream output = null;

        try {
            // Any exception, including a provider that cannot open the URI, ends in false, and a
            // partly written dstpath may remain.
            input = context.getContentResolver().openInputStream(uri);
            output = new FileOutputStream(dstpath);

            byte[] bin = new byte[2048];
            int len;
            while ((len = input.read(bin)) != -1) {
                output.write(bin, 0, len);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            IoUtil.closeQuietly(output);
            IoUtil.closeQuietly(input);
        }
    }

    /**
     * Each segment becomes a child of the previous result. With a null base the first segment
     * starts the path, so (null, "a", "b") gives "a/b"; with no segments, base is returned as is.
     */
    public static File buildPath(File base, final String... paths) {
        for (String path : paths) {
            if (base == null) {
                base = new File(path);
            } else {
                base = new File(base, path);
            }
        }
        return base;
    }

    /**
     * 根据文件获取其mimetype
     *
     * @param file 文件
     * @return 其mimetype
     */
    public static String getMimeType(File file) {
        // Looks up the type by the name's extension in the JDK's built-in name map without reading
        // the content; an unknown extension gives null.
        return URLConnection.getFileNameMap().getContentTypeFor(file.getName());
    }

    /**
     * 将源文件拷贝到公共盘符的DCIM文件夹
     *
     * @param context
     * @param srcFile 源文件
     * @return 是否拷贝成功
     */
    public static boolean copyFileToDCIM(Context context, File srcFile) {
        String mimeType = getMimeType(srcFile).toLowerCase();

        boolean isImage = mimeType.contains("image/");
        boolean isVideo = mimeType.contains("video/");

        Uri contentUri = null;
        if (isImage) {
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if (isVideo) {
            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }

        if (contentUri != null) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, srcFile.getName());
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);

            // MediaStore date columns hold seconds, hence the division of the millisecond clock.
            long currentTimeSec = System.currentTimeMillis() / 1000;
            values.put(MediaStore.MediaColumns.DATE_ADDED, currentTimeSec);
            values.put(MediaStore.MediaColumns.DATE_MODIFIED, currentTimeSec);

            if (isVideo) { //      如果是视频文件，保存分辨率和duration
                MediaMetadataRetriever retriever = null;
                // If the metadata cannot be read, the exception is logged and the entry is still
                // inserted, just without duration and resolution.
                try {
                    retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(srcFile.getAbsolutePath());

                    long duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    values.put(MediaStore.MediaColumns.DURATION, duration);

                    String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    // Stored as width "x" height, for example "1920x1080".
                    values.put(MediaStore.MediaColumns.RESOLUTION, width + "x" + height);
                } catch (Exception e) {
                    GalaLogManager.e(e); //      默认没有关系
                } finally {
                    if (retriever != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        try {
                            retriever.close();
                        } catch (IOException e) {
                            GalaLogManager.e(e);
                        }
                    }
                }
            }

            File destFile = null;
            // From Android 10 the provider places the item by RELATIVE_PATH and picks the file
            // itself. Earlier versions name the exact DCIM file in the DATA column, and that file
            // is kept in destFile.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
            } else {
                File dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                destFile = new File(dcimDir, srcFile.getName());

                values.put(MediaStore.MediaColumns.DATA, destFile.getAbsolutePath());
            }

            ContentResolver resolver = context.getContentResolver();
            Uri rst = resolver.insert(contentUri, values);

            if (rst == null && (destFile == null || !destFile.exists())) { //      插入媒体库失败且目标文件不存在
                GalaLogManager.LogE("图片插入图库失败：uri == null 且 destFile == null 或 destFile 不存在");

                return false;
            }

            OutputStream output = null;
            FileInputStream input = null;
            try {
                // No uri on an older API while the file is already in DCIM: the file itself is overwritten.
                output = rst != null ? resolver.openOutputStream(rst) : new FileOutputStream(destFile);
                // openOutputStream can return null, which counts as failure.
                if (output == null) {
                    return false;
                }

                input = new FileInputStream(srcFile);
                byte[] bin = new byte[2048];
                int len = 0;
                while ((len = input.read(bin)) != -1) {
                    output.write(bin, 0, len);
                }

                // 通知媒体库扫描
                Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", rst);
                // The scan broadcast carries the inserted URI, which is null when the direct-file
                // fallback was used.
                context.sendBroadcast(intent);

                return true;
            } catch (IOException e) {
                GalaLogManager.e(e);
            } finally {
                IoUtil.closeQuietly(input);
                IoUtil.closeQuietly(output);
            }
        }

        // Reached for unsupported MIME types and for I/O errors during the copy.
        return false;
    }
}
