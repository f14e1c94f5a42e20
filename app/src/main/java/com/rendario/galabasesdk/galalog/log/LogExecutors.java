/*
 * Holds the single-thread executor shared by the log system; the private constructor keeps the
 * class from being instantiated.
 */
package com.rendario.galabasesdk.galalog.log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 日志系统的线程
 */
public class LogExecutors {
    /**
     * 所有日志数据的读写都在这一个线程里按顺序执行，所以初始化前的临时列表不需要再加锁
     */
    public static final ExecutorService DATA_EXECUTOR = Executors.newSingleThreadExecutor();

    private LogExecutors() {
    }
}
