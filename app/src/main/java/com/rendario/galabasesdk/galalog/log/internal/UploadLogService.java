/*
 * Uploads log rows that have not been sent yet. Every 60 seconds a single background thread reads
 * rows with upload status 0 and turns them into LogRecord objects enriched with config and device
 * data. It posts them as one JSON array to the configured server's /log path. Rows are marked
 * uploaded only after a reply with state 0 or 5, so failed or rejected batches stay pending and
 * are picked up again on the next tick. Nothing runs until start is called.
 */
package com.rendario.galabasesdk.galalog.log.internal;

import android.os.Build;

import com.norlelor.okhttp.net.RequestCreateManager;
import com.rendario.galabasesdk.galalog.log.db.LogBean;
import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.rendario.galabasesdk.utils.network.NetworkUtil;
import com.google.gson.Gson;

import gala.okhttp3.Call;
import gala.okhttp3.Callback;
import gala.okhttp3.OkHttpClient;
import gala.okhttp3.Request;
import gala.okhttp3.Response;
import gala.okhttp3.ResponseBody;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class UploadLogService {

    private final LogContext logContext;
    private final Gson gson = new Gson();
    private final OkHttpClient okHttpClient;
    /**
     * Shared across ticks, but used only from the single scheduled thread that runs the upload
     * task.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);

    /**
     * 1 MiB (1024 * 1024 bytes), handed to the gzip request interceptor as its size threshold.
     */
    private static final long MIN_COMPRESS_LENGTH_IN_BYTES = 1024 * 1024L;
    private static final int UPLOAD_INTERVAL_IN_SECONDS = 60;

    public UploadLogService(LogContext logContext) {
        this.logContext = logContext;
        // Both the read and connect timeouts are 8 seconds.
        okHttpClient = new OkHttpClient.Builder()
                .readTimeout(8000, TimeUnit.MILLISECONDS)
                .connectTimeout(8000, TimeUnit.MILLISECONDS)
                .addInterceptor(new GzipRequestInterceptor(MIN_COMPRESS_LENGTH_IN_BYTES))
                .build();
    }

    /**
     * Each call builds its own single-thread scheduler. The first run comes 60 seconds after the
     * call, then every 60 seconds measured from start times.
     */
    public void start() {
        GalaLogManager.i("日志系统", "启动日志上传服务");
        final LogContext logContext = this.logContext;
        ScheduledExecutorService executorService = Executors.newSingleThreadScheduledExecutor();
        executorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                List<LogBean> logBeans;
                try {
                    // 0 = not yet uploaded
                    logBeans = logContext.logDataOperator.queryAllByUploadStatus(0);
                } catch (Exception e) {
                    // A failed query is treated as an empty batch, so the tick ends without
                    // uploading and the schedule keeps running.
                    logBeans = new ArrayList<>();
                    GalaLogManager.e("日志系统", "查询等待上传的日志记录失败", e);
                }
                GalaLogManager.i("日志系统", "准备上传的日志数量：" + logBeans.size());
                if (logBeans.size() > 0) {
                    LogConfig logConfig = logContext.logConfig;
                    List<LogRecord> logRecords = new ArrayList<>();
                    for (LogBean logBean : logBeans) {
                        LogRecord logRecord = LogRecord.fromLogBean(logBean);
                        logRecord.netState = NetworkUtil.getNetworkTypeName(logBean.networkType);
                        logRecord.channel = logConfig.getChannelName();
                        logRecord.game = logConfig.getGameType();
                        // Formats the bean's endTime (epoch milliseconds) with the pattern above,
                        // down to milliseconds, in the device's default time zone.
                        logRecord.occurrenceTime = dateFormat.format(new Date(logRecord.occurrenceTimeStamp));
                        logRecord.devBrand = Build.BRAND;
                        logRecord.devModel = Build.MODEL;
                        logRecord.devId = logContext.androidId;
                        logRecord.os = "Android";
                        logRecords.add(logRecord);
                    }
                    // The bean list is passed along so the same rows can be marked once the
                    // asynchronous reply arrives.
                    upload(logRecords, logBeans);
                }
            }
        }, UPLOAD_INTERVAL_IN_SECONDS, UPLOAD_INTERVAL_IN_SECONDS, TimeUnit.SECONDS);
    }

    private void upload(List<LogRecord> logRecords, final List<LogBean> logBeans) {
        GalaLogManager.i("日志系统", "上传日志，数量：" + logRecords.size());
        String body = gson.toJson(logRecords);
        // The whole batch goes in one POST whose body is the JSON array of records.
        Request request = RequestCreateManager.createPostRequest(logContext.logConfig.getServerUrl() + "/log", body);
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                GalaLogManager.e("日志系统", "上传失败", e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody responseBody = response.body();
                // A missing body is ignored, which leaves the rows pending.
                if (responseBody != null) {
                    try {
                        String resJson = responseBody.string();
                        JSONObject jsonObject = new JSONObject(resJson);
                        // A reply without a state field yields -9999, which counts as failure.
                        int state = jsonObject.optInt("state", -9999);
                        GalaLogManager.i("日志系统", "上传结果，state: " + state + ", msg: " + jsonObject.optString("msg"));
                        GalaLogManager.i("日志系统", "上传" + (state == 0 ? "成功" : "失败"));
                        // states 0 and 5 both mark the logs as uploaded
                        if (state == 0 || state == 5) {
                            // All rows in the batch get status 1 and one shared upload time, so
                            // queryAllByUploadStatus(0) no longer returns them.
                            long now = System.currentTimeMillis();
                            for (LogBean logBean : logBeans) {
                                logBean.uploadStatus = 1;
                                logBean.uploadTime = now;
                            }
                            logContext.logDataOperator.updateAll(logBeans);
                        }
                    } catch (Exception e) {
                        GalaLogManager.e("日志系统", "上传失败", e);
                    }
                }
            }
        });
    }
}
