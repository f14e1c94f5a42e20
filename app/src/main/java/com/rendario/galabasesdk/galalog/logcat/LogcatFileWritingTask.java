/*
 * Mirrors this process's logcat output into a file. start spawns a thread that runs logcat through
 * a shell, keeps only lines tagged with the current pid, and writes each line through the chosen
 * IFileWriter. When the stream ends or fails, it waits a second and retries, up to three times.
 * The writer is closed after the last attempt or after stop. stop only sets a flag that the
 * reading loop checks between lines.
 */
package com.rendario.galabasesdk.galalog.logcat;

import com.rendario.galabasesdk.galalog.log.LogManager;
import com.rendario.galabasesdk.galalog.logcat.base.IFileWriter;
import com.rendario.galabasesdk.galalog.logcat.offline.IOFileWriter;
import com.rendario.galabasesdk.galalog.logcat.online.XLogFileWriter;
import com.rendario.galabasesdk.utils.io.IoUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

public class LogcatFileWritingTask {

    private final IFileWriter fileWriter;

    private static final int MAX_RETRY_COUNT = 3;
    /**
     * Volatile because stop() writes it from the caller's thread while the reader thread checks
     * it.
     */
    private volatile boolean running = true;

    private LogcatFileWritingTask(IFileWriter fileWriter) {
        this.fileWriter = fileWriter;
    }

    public static LogcatFileWritingTask withIO(File logcatFilePath) {
        return new LogcatFileWritingTask(new IOFileWriter(logcatFilePath, ""));
    }

    public static LogcatFileWritingTask withXLog(File logcatFilePath) {
        return new LogcatFileWritingTask(new XLogFileWriter(logcatFilePath, "Log"));
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                logcatToFile(0);
            }
        }).start();
    }

    private void logcatToFile(int retryCount) {
        Process process = null;
        BufferedReader reader = null;
        int myPid = android.os.Process.myPid();
        // Pads the pid to five characters to match logcat's time format. For example, pid 1234
        // becomes " 1234" and the grep pattern becomes "( 1234)".
        String pid = String.format(Locale.CHINA, "%5d", myPid);
        String cmd = "logcat -v time *:v | grep \"(" + pid + ")\"";
        try {
            // The pipe to grep needs a shell; exec alone would hand "|" and grep to logcat as arguments.
            process = Runtime.getRuntime().exec(new String[]{"sh", "-c", cmd});
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            String line;
            final IFileWriter logcatFile = fileWriter;

            // readLine blocks, so a stop() is noticed only once the next line arrives or the
            // stream ends.
            while (running && (line = reader.readLine()) != null) {
                logcatFile.writeLine(line);
            }
            // Reached with running still true only when the logcat stream ended on its own.
            if (running) {
                LogManager.platform().warn("logcat 命令读写结束", "日志系统异常打点");
            }

        } catch (IOException e) {
            GalaLogManager.e(e);
        } finally {
            if (process != null) {
                process.destroy();
            }
            IoUtil.closeQuietly(reader);
            // The writer is closed after stop() or the last try. Otherwise it stays open so the
            // retry can keep appending.
            if (!running || retryCount >= MAX_RETRY_COUNT) {
                fileWriter.close();
            }
        }

        // Retries recurse with counts 0, 1, 2 and 3, so logcat runs at most four times in total.
        if (retryCount < MAX_RETRY_COUNT) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                GalaLogManager.e(e);
            }
            logcatToFile(retryCount + 1);
        }
    }

    public void stop() {
        running = false;
    }
}
