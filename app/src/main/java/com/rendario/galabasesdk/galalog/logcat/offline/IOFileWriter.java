/*
 * Appends logcat lines to one file. The writer opens on the first writeLine, creating any missing
 * parent directories, and each line is flushed before the method returns. close drops the writer,
 * so a later writeLine reopens the file in append mode. Both methods are synchronized, so lines
 * from several threads do not interleave.
 */
package com.rendario.galabasesdk.galalog.logcat.offline;

import com.rendario.galabasesdk.galalog.logcat.base.IFileWriter;
import com.rendario.galabasesdk.utils.io.IoUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

/**
 * 按行追加写入 <目录>/<前缀>logcat.log，每行写完立即落盘
 */
public class IOFileWriter implements IFileWriter {
    private final File file;
    private BufferedWriter writer;

    public IOFileWriter(File logcatDir, String namePrefix) {
        this.file = new File(logcatDir, namePrefix + "logcat.log");
    }

    /**
     * Lets a subclass choose the full file path instead of the prefix plus logcat.log name.
     */
    protected IOFileWriter(File file) {
        this.file = file;
    }

    @Override
    public synchronized void writeLine(String line) {
        try {
            if (writer == null) {
                File dir = file.getParentFile();
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8));
            }
            writer.write(line);
            writer.newLine();
            writer.flush();
        } catch (IOException e) {
            // An IOException is only logged and the line is lost. If opening the file failed,
            // writer is still null and the next call tries to open it again.
            GalaLogManager.e(e);
        }
    }

    @Override
    public synchronized void close() {
        IoUtil.closeQuietly(writer);
        writer = null;
    }
}
