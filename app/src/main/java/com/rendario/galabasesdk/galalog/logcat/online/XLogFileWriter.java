/*
 * An IOFileWriter whose file name carries its construction time to the second. Two writers made in
 * the same second with the same prefix share one file, which append mode then extends.
 */
package com.rendario.galabasesdk.galalog.logcat.online;

import com.rendario.galabasesdk.galalog.logcat.offline.IOFileWriter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 上传用的日志文件：每次启动一个文件 <目录>/<前缀>_<yyyyMMdd_HHmmss>.log，整份文件交给上传
 */
public class XLogFileWriter extends IOFileWriter {

    public XLogFileWriter(File logcatDir, String namePrefix) {
        super(new File(logcatDir, namePrefix + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".log"));
    }
}
