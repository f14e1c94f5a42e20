/*
 * Collects log entries from platform, native and game callers, adds device, network and config
 * fields to each, and stores them through a LogDataOperator that merges repeated entries. A single
 * instance holds a LogContext that init creates. Before init, entries are kept in a static list
 * under the class lock. A background task that init schedules on the data executor writes that
 * list to the database, deletes uploaded records older than three days, and returns delayed
 * records to pending after a day; init then starts the upload service. Entries are written off the
 * caller's thread, and a network diagnosis result can be recorded as a game entry.
 */
package com.rendario.galabasesdk.galalog.log;

import android.content.Context;
import android.os.Build;

import com.rendario.galabasesdk.galalog.log.db.LogBean;
import com.rendario.galabasesdk.galalog.log.db.LogDataManager;
import com.rendario.galabasesdk.galalog.log.db.LogDataOperator;
import com.rendario.galabasesdk.galalog.log.internal.LogConfig;
import com.rendario.galabasesdk.galalog.log.internal.LogContext;
import com.rendario.galabasesdk.galalog.log.internal.UploadLogService;
import com.rendario.galabasesdk.galalog.netdiagnose.DiagnoseListener;
import com.rendario.galabasesdk.galalog.netdiagnose.NetworkDiagnoseTask;
import com.rendario.galabasesdk.galalog.netdiagnose.ProgressCallback;
import com.rendario.galabasesdk.utils.Interaction.GalaBaseSdkInteractionHelper;
import com.rendario.galabasesdk.utils.deviceInfo.DeviceInfoUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.rendario.galabasesdk.utils.network.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 日志管理器
 */
public class LogManager {
    /**
     * Double-checked locking: volatile makes the fully built instance visible to threads that skip
     * the synchronized block.
     */
    private volatile static LogManager sInstance = null;

    public static final String TAG = "日志系统";
    /**
     * Null until init runs; newLog tests it to choose between buffering an entry and writing it
     * straight to the database, and getConfig, clear and diagnose read it.
     */
    private volatile LogContext logContext;

    private LogManager() {
    }

    public static LogManager getInstance() {
        if (sInstance == null) {
            synchronized (LogManager.class) {
                if (sInstance == null) {
                    sInstance = new LogManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 初始化，每次启动游戏只需要执行一次
     *
     * @param context 上下文
     * @param config  日志框架的配置信息，为空时使用默认配置
     */
    public void init(Context context, LogConfig config) {
        // A call made after the context exists returns here, without scheduling another cleanup
        // task or starting another upload service.
        if (logContext != null) {
            return;
        }
        // Uses the same lock as newLog, so creating the context and adding to the temp list cannot
        // interleave: an entry is either buffered before the context appears or written directly
        // after it.
        synchronized (LogManager.class) {
            GalaLogManager.i(TAG, "初始化日志系统");
            if (config == null) {
                config = new LogConfig();
            }
            String deviceId = DeviceInfoUtil.getAndroidID(context);
            String systemVersion = Build.VERSION.RELEASE;
            // The LogContext keeps the application context rather than the caller's, while the
            // database manager receives the passed context.
            Context applicationContext = context.getApplicationContext();
            logContext = new LogContext(applicationContext, config, new LogDataManager(context), deviceId, systemVersion);
        }

        // Copied into a final local so the anonymous Runnable can capture it.
        final LogContext logContext = this.logContext;
        // Buffered entries are written before cleanup runs, so they already sit in the database
        // when the expiry and status-reset queries run.
        LogExecutors.DATA_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                //如果有未初始化日志系统之前写入的日志，将其写入到数据库中
                handleTempLogs(logContext);
                //清理三天前已经上传成功的日志
                clearExpiredLogs(logContext.logDataOperator);
                //将24小时未上传的日志改回待上传状态
                updateUploadStatusOfLogs(logContext.logDataOperator);
            }
        });

        //执行日志上报
        new UploadLogService(logContext).start();
    }

    /******************************************** 数据库操作的方法 ********************************************/
    private static List<LogBean> tempLogBeanList;//保存日志系统未初始化之前的日志

    /**
     * 将临时列表中的日志存入数据库中，重复的日志会被合并
     *
     * @param logContext 公共的配置信息
     */
    private void handleTempLogs(final LogContext logContext) {
        // Null means nothing was buffered or the list was already written; resetting it to null
        // lets addIntoTempList start a fresh list if needed.
        if (tempLogBeanList != null) {
            for (LogBean bean : tempLogBeanList) {
                // Network and config fields are filled in here at write time, so buffered entries
                // get the values current at init, not those from when they were logged.
                insertOrUpdate(logContext, bean);
            }

            GalaLogManager.i(TAG, "已将临时列表中的日志写入数据库，共 " + tempLogBeanList.size() + " 条记录");
            tempLogBeanList.clear();
            tempLogBeanList = null;
        }
    }

    /**
     * Reached from newLog only while holding the LogManager class lock and only while the context
     * is still null; the list is created on first use.
     */
    private static void addIntoTempList(LogBean logBean) {
        if (tempLogBeanList == null) {
            tempLogBeanList = new ArrayList<>();
        }
        tempLogBeanList.add(logBean);
    }


    /**
     * 将已上传日志的3日前的记录删除
     *
     * @param logDataOperator 数据库操作对象
     */
    private void clearExpiredLogs(LogDataOperator logDataOperator) {
        // 3 * 86400 * 1000 = 259,200,000 ms, which fits in an int before it is widened to long.
        // Only records with upload_status 1 whose start_time is before this are deleted.
        long beforeDate = System.currentTimeMillis() - 3 * 86400 * 1000;//获得3天前的时间戳
        try {
            logDataOperator.deleteUploadedRecordBeforeDate(beforeDate);
        } catch (Exception e) {
            GalaLogManager.e(TAG, "清理过期日志失败", e);
        }
    }

    /**
     * 将超过24小时未上传的日志，将上传状态改回待上传
     *
     * @param databaseOperator 数据库操作对象
     */
    private void updateUploadStatusOfLogs(LogDataOperator databaseOperator) {
        long now = System.currentTimeMillis();
        List<LogBean> allPendingList;//延迟上传的列表
        try {
            // -1 is the delayed status that LogDataManager.insertOrUpdate gives an already
            // uploaded entry that appears again. A failed query leaves an empty list, so nothing
            // is changed.
            allPendingList = databaseOperator.queryAllByUploadStatus(-1);
        } catch (Exception e) {
            allPendingList = new ArrayList<>();
            GalaLogManager.e(TAG, "查询延迟上传的日志记录失败", e);
        }

        //从上面的列表中取出需要修改的数据
        List<LogBean> expiredList = new ArrayList<>();
        for (LogBean bean : allPendingList) {
            // uploadTime is carried over from the stored record. For example, an entry last
            // uploaded 25 hours ago (90,000,000 > 86,400,000 ms) goes back to 0, while one
            // uploaded 10 hours ago stays at -1.
            if (now - bean.uploadTime > 86400000) {//超过24小时未上报
                bean.uploadStatus = 0;
                expiredList.add(bean);
            }
        }
        if (expiredList.size() > 0) {
            GalaLogManager.i(TAG, "将日志上传状态修改为准备上传状态，数量：" + expiredList.size());
            try {
                // LogDataManager runs the batch in one transaction, and any failure is logged and
                // swallowed here.
                databaseOperator.updateAll(expiredList);
            } catch (Exception e) {
                GalaLogManager.e(TAG, "批量更新日志记录失败", e);
            }
        }
    }


    /**
     * 将一条日志写入到数据库中，由于可能会与已有的日志重复，所以是新增或更新操作
     *
     * @param logContext 公共的配置
     * @param logBean    需要写入数据库的日志对象
     */
    private static void insertOrUpdate(LogContext logContext, LogBean logBean) {
        LogConfig logConfig = logContext.logConfig;
        // These fields are overwritten on every write, so a merged record ends up with the
        // network, user and server values of its latest occurrence.
        logBean.networkType = NetworkUtil.getNetworkType(logContext);
        logBean.ip = NetworkUtil.getIpAddress(logContext);
        /** 日志配置信息 */
        logBean.userId = logConfig.getUserId();
        logBean.systemVersion = logContext.systemVersion;
        logBean.gameVersion = logConfig.getGameVersion();
        logBean.serverId = logConfig.getServerId();
        logBean.serverName = logConfig.getServerName();
        logBean.packageTag = logConfig.getPackageTag();

        try {
            // Store errors are logged and not rethrown, so a failed write drops that entry without
            // the caller knowing.
            logContext.logDataOperator.insertOrUpdate(logBean);
        } catch (Exception e) {
            GalaLogManager.e(TAG, "新增或更新日志记录失败", e);
        }
    }

    /**
     * Deletes every stored record; before init it does nothing.
     */
    public void clear() {
        if (logContext != null) {
            try {
                logContext.logDataOperator.clear();
            } catch (Exception e) {
                GalaLogManager.e(TAG, "清空日志记录失败", e);
            }
        }
    }

    /******************************************** 网络诊断的方法 ********************************************/

    /**
     * 进行网络诊断，诊断结束后将结果作为游戏日志记录
     *
     * @param message      日志信息，会拼接在诊断结果之前
     * @param extraInfo    日志的额外信息
     * @param targetHost   需要诊断的目标地址
     * @param deviceUrl    请求设备码接口的地址
     * @param pingCount    每台服务器PING的次数
     * @param pingPackage  每次Ping操作发送的数据包大小
     * @param dnsServer    DNS地址
     * @param ipProtocol   指定的地址协议
     * @param needCallback 是否需要返回每一步的结果
     */
    @SuppressWarnings("unused")
    public static void diagnose(final String message, final String extraInfo, String targetHost, String deviceUrl, int pingCount, int pingPackage,
                                List<String> dnsServer, String ipProtocol, boolean needCallback) {
        // Step events are forwarded to the game only when needCallback is set; otherwise the task
        // receives a null callback.
        ProgressCallback progressCallback = null;
        if (needCallback) {
            progressCallback = new ProgressCallback() {
                @Override
                public void onStepStart(String step) {
                    GalaBaseSdkInteractionHelper.dispatchEventToGame("on_base_call_back_network_diagnose_step_start", step);
                }

                @Override
                public void onStepEnd(String step, int code, String stepResult) {
                    // The step-end payload is JSON with step, code and data; if a put fails, the
                    // partly filled object is still sent.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("step", step);
                        jsonObject.put("code", code);
                        jsonObject.put("data", stepResult);
                    } catch (Exception e) {
                        GalaLogManager.e(e);
                    }
                    GalaBaseSdkInteractionHelper.dispatchEventToGame("on_base_call_back_network_diagnose_step_end", jsonObject.toString());
                }
            };
        }
        // Before init the task gets a null context.
        new NetworkDiagnoseTask(getInstance().logContext, new DiagnoseListener() {
            @Override
            public void onUpdate(String progress) {// 不处理进度更新
            }

            @Override
            public void onFinish(String diagnoseResult) {
                // The result is recorded as a game-tagged info entry with the caller's message as
                // its first line. It goes through newLog, so it is buffered if the log system is
                // not yet initialised.
                String diagnoseInfo = message + "\n" + diagnoseResult;
                game().info(diagnoseInfo, extraInfo);
            }
        }, progressCallback).start(targetHost, deviceUrl, pingCount, pingPackage, dnsServer, ipProtocol);
    }

    /******************************************** 日志配置信息的方法 ********************************************/

    /**
     * 配置修改器
     */
    public LogConfig.Editor configEditor() {
        // Before init this wraps a fresh default config that the manager does not keep.
        return new LogConfig.Editor(getConfig());
    }

    /**
     * @return 返回日志配置信息，未初始化时返回默认配置
     */
    public LogConfig getConfig() {
        // Before init each call returns a new default instance, not a shared one.
        return logContext == null ? new LogConfig() : logContext.logConfig;
    }


    /******************************************** 快捷保存日志的静态方法 ********************************************/

    public static GalaLog platform() {//调用平台接口的日志
        return new GalaLog(GalaLog.TAG_PLATFORM);
    }

    public static GalaLog cpp() {//C++的日志
        return new GalaLog(GalaLog.TAG_CPP);
    }

    public static GalaLog game() {//来自游戏的日志
        return new GalaLog(GalaLog.TAG_GAME);
    }

    /**
     * A handle carrying a source tag; the level methods pass levels 0 to 4 (debug, info, warn,
     * error, crash) to newLog, which stores both values on the LogBean.
     */
    public static class GalaLog {
        public static final int TAG_PLATFORM = 0;
        public static final int TAG_CPP = 1;
        public static final int TAG_GAME = 3;

        private final int tag;

        private GalaLog(int tag) {
            this.tag = tag;
        }

        public void debug(String logInfo, String extraInfo) {
            newLog(this.tag, 0, logInfo, extraInfo);
        }

        public void info(String logInfo, String extraInfo) {
            newLog(this.tag, 1, logInfo, extraInfo);
        }

        public void warn(String logInfo, String extraInfo) {
            newLog(this.tag, 2, logInfo, extraInfo);
        }

        public void error(String logInfo, String extraInfo) {
            newLog(this.tag, 3, logInfo, extraInfo);
        }

        public void crash(String logInfo, String extraInfo) {
            newLog(this.tag, 4, logInfo, extraInfo);
        }


        private void newLog(final int tag, final int logLevel, final String logInfo, final String extraInfo) {
            // The time is taken on the caller's thread, so start and end times reflect when the
            // entry was logged, not when the executor runs the task.
            final long currentTimeMillis = System.currentTimeMillis();

            GalaLogManager.i(TAG, "新日志：" + logInfo);
            // Everything below runs on the data executor, so the caller never waits on the
            // database.
            LogExecutors.DATA_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    //1. 将日志信息封装到对象中
                    final LogBean logBean = new LogBean();
                    logBean.logInfo = logInfo;
                    logBean.startTime = currentTimeMillis;
                    logBean.endTime = currentTimeMillis;
                    logBean.tag = tag;
                    logBean.logLevel = logLevel;
                    logBean.extraInfo = extraInfo;

                    //2. 将数据从内存写入到数据库中，先判断对应配置是否已初始化
                    LogManager logManager = LogManager.getInstance();
                    // The unlocked check reads the volatile field; the lock is taken only while
                    // the context still looks null.
                    if (logManager.logContext == null) {
                        synchronized (LogManager.class) {//没初始化的时候，锁住，防止多个线程进入
                            if (logManager.logContext == null) {//如果依然没有初始化，将日志信息放在临时容器中，等初始化之后再处理
                                addIntoTempList(logBean);
                                GalaLogManager.i(TAG, "日志系统未初始化，先将日志暂放到临时列表");
                            } else {//执行到此分支，说明在判断第一次和当前的判断执行的间隔内，已经执行过初始化
                                insertOrUpdate(logManager.logContext, logBean);
                                GalaLogManager.i(TAG, "日志系统已初始化，将该记录直接写入数据库");
                            }
                        }
                    } else {//这是第一次判断就发现已经初始化的情况
                        insertOrUpdate(logManager.logContext, logBean);
                    }
                }
            });
        }
    }

}
