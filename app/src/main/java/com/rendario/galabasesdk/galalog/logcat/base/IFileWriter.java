/*
 * Sink that receives logcat output one line at a time and can be closed.
 */
package com.rendario.galabasesdk.galalog.logcat.base;

/**
 * logcat 日志行的写入目标
 */
public interface IFileWriter {
    void writeLine(String line);

    void close();
}
