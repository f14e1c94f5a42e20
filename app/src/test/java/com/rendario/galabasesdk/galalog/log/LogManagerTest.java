/*
 * Exercises the logging pipeline end to end against a local LogServer. Loggers write through
 * LogManager onto the data executor into the database, and an upload run sends pending rows to the
 * server and marks them by its answer. Each test clears the singleton's static fields by
 * reflection, starts a fresh server and initialises through init. Because writes are queued, drain
 * is called before rows are read. upload runs the upload service's scheduled task once by
 * reflection and polls OkHttp's dispatcher until the request is answered.
 */
package com.rendario.galabasesdk.galalog.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.rendario.galabasesdk.galalog.log.db.LogBean;
import com.rendario.galabasesdk.galalog.log.db.LogDataManager;
import com.rendario.galabasesdk.galalog.log.internal.LogConfig;
import com.rendario.galabasesdk.galalog.log.internal.LogContext;
import com.rendario.galabasesdk.galalog.log.internal.UploadLogService;
import com.rendario.galabasesdk.logmanageradapter.LogManagerHelper;
import com.rendario.stubs.server.LogServer;
import com.rendario.testsupport.UnityMessages;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import gala.okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class LogManagerTest {
    @Rule
    public UnityMessages unity = new UnityMessages();

    private Application app;
    private LogServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A new server for every test, so batches and answer states never carry over; tearDown
        // stops it.
        server = LogServer.start();
        // LogManager is a process-wide singleton: start every test from a LogManager that was never initialised.
        set(LogManager.class, null, "sInstance", null);
        set(LogManager.class, null, "tempLogBeanList", null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void logsAtEachLevelAreStoredMergedAndUploaded() throws Exception {
        LogContext ctx = init();
        LogManager.platform().debug("d", "x");
        LogManager.platform().info("i", "x");
        LogManager.platform().warn("w", "x");
        LogManager.cpp().error("e", "x");
        LogManager.game().crash("c", "x");
        LogManager.game().crash("c", "x");
        // A message of 1100 * 1024 'b' characters still makes a single row. With the two identical
        // crashes merged into one row, the seven calls give six rows.
        char[] big = new char[1100 * 1024];
        Arrays.fill(big, 'b');
        LogManager.game().info(new String(big), "big");
        drain();
        // Status 0 is pending upload.
        assertEquals(6, ctx.logDataOperator.queryAllByUploadStatus(0).size());

        upload(ctx);
        // One upload run sends all six rows in a single gzipped batch and marks each row 1.
        assertEquals(6, ctx.logDataOperator.queryAllByUploadStatus(1).size());
        assertEquals(1, server.batches().size());
        assertEquals(1, server.gzippedBatches());
        JSONArray records = new JSONArray(server.batches().get(0));
        assertEquals(6, records.length());
        JSONObject crash = find(records, "c");
        assertEquals("game", crash.getString("tag"));
        // As seen here, levels run from 0 for debug to 4 for crash, and amount counts the merged
        // repeats.
        assertEquals(4, crash.getInt("level"));
        assertEquals(2, crash.getInt("amount"));
        assertEquals("cpp", find(records, "e").getString("tag"));
        assertEquals(0, find(records, "d").getInt("level"));
        assertEquals(app.getPackageName(), crash.getString("packageTag"));
    }

    @Test
    public void uploadStatusFollowsTheServerAnswer() throws Exception {
        LogContext ctx = init();
        LogManager.platform().error("refused", "x");
        drain();
        // When the server answers state 1 the row stays pending at 0; when it answers 5, the same
        // row is marked uploaded.
        server.answerState(1);
        upload(ctx);
        assertEquals(1, ctx.logDataOperator.queryAllByUploadStatus(0).size());

        server.answerState(5);
        upload(ctx);
        assertEquals(1, ctx.logDataOperator.queryAllByUploadStatus(1).size());

        LogManager.platform().error("server down", "x");
        drain();
        // With the server stopped the request fails, and the new row stays pending. The earlier
        // row is already 1, so index 0 is the new one.
        server.stop();
        upload(ctx);
        assertEquals("server down", ctx.logDataOperator.queryAllByUploadStatus(0).get(0).logInfo);
    }

    @Test
    public void logsBeforeInitAreWrittenAfterIt() throws Exception {
        // Logged before init. The row is held and written once init runs, stamped with the app's
        // package name.
        LogManager.game().warn("early", "x");
        drain();
        LogContext ctx = init();
        List<LogBean> pending = ctx.logDataOperator.queryAllByUploadStatus(0);
        assertEquals(1, pending.size());
        assertEquals("early", pending.get(0).logInfo);
        assertEquals(app.getPackageName(), pending.get(0).packageTag);
    }

    @Test
    public void startClearsExpiredUploadedRowsAndResetsStaleDeferredRows() throws Exception {
        long now = System.currentTimeMillis();
        long hour = 3600 * 1000L;
        // Rows written straight into the database before init, which cleans them as it starts. Of
        // the uploaded rows, only the one from 2 days ago survives. The deferred row from 25 hours
        // ago goes back to pending, and the one from 1 hour ago stays deferred at -1.
        LogDataManager db = new LogDataManager(app);
        db.insertOrUpdate(bean("uploaded 4 days ago", 1, now - 96 * hour, now - 96 * hour));
        db.insertOrUpdate(bean("uploaded 2 days ago", 1, now - 48 * hour, now - 48 * hour));
        db.insertOrUpdate(bean("deferred 25 h", -1, now - 30 * hour, now - 25 * hour));
        db.insertOrUpdate(bean("deferred 1 h", -1, now - 30 * hour, now - hour));
        db.close();

        LogContext ctx = init();
        assertEquals(Collections.singletonList("uploaded 2 days ago"), infos(ctx.logDataOperator.queryAllByUploadStatus(1)));
        assertEquals(Collections.singletonList("deferred 25 h"), infos(ctx.logDataOperator.queryAllByUploadStatus(0)));
        assertEquals(Collections.singletonList("deferred 1 h"), infos(ctx.logDataOperator.queryAllByUploadStatus(-1)));
    }

    @Test
    public void userInfoFromTheConfigEditorReachesTheUploadedRecords() throws Exception {
        LogContext ctx = init();
        // The role, zone and zone name given here come back as userId, serverId and server in the
        // uploaded record, and the 3 passed to log becomes its level.
        LogManagerHelper.getInstance().updateUserInfo(null, "role7", "zone3", "Zone Three");
        LogManagerHelper.getInstance().log(app, 3, "after login", "x");
        drain();
        upload(ctx);
        JSONObject record = new JSONArray(server.batches().get(0)).getJSONObject(0);
        assertEquals("role7", record.getString("userId"));
        assertEquals("zone3", record.getString("serverId"));
        assertEquals("Zone Three", record.getString("server"));
        assertEquals(3, record.getInt("level"));
    }

    @Test
    public void diagnoseReportsEachStepToUnityAndStoresTheResult() throws Exception {
        LogContext ctx = init();
        // Runs the dns, ping and device_url steps; the device URL is the server's /device path,
        // which it answers with 404.
        LogManager.diagnose("net check", "diag", "localhost", server.url() + "/device", 1, 56,
                Collections.<String>emptyList(), "ipv4", true);
        List<String> steps = new ArrayList<>();
        // One 20-second deadline covers both waits below, because diagnose reports its steps from
        // other threads as it goes.
        long end = System.currentTimeMillis() + 20000;
        while (steps.size() < 3 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            // The list is rebuilt from all messages so far on each poll, and polling ends once
            // three step-end messages have arrived.
            steps.clear();
            for (JSONObject message : unity.all()) {
                if ("on_base_call_back_network_diagnose_step_end".equals(message.getString("functionName"))) {
                    steps.add(message.getString("parameter"));
                }
            }
        }
        assertEquals(3, steps.size());
        assertEquals("dns", new JSONObject(steps.get(0)).getString("step"));
        assertEquals(0, new JSONObject(steps.get(0)).getInt("code"));
        assertEquals("ping", new JSONObject(steps.get(1)).getString("step"));
        JSONObject device = new JSONObject(steps.get(2));
        assertEquals("device_url", device.getString("step"));
        assertEquals(404, device.getInt("code"));
        assertNotNull(unity.last("on_base_call_back_network_diagnose_step_start"));

        LogBean stored = null;
        // The stored result reaches the database through the data executor, so each poll drains
        // before querying. Its text starts with the diagnose title and a newline.
        while (stored == null && System.currentTimeMillis() < end) {
            drain();
            for (LogBean bean : ctx.logDataOperator.queryAllByUploadStatus(0)) {
                stored = bean.logInfo.startsWith("net check\n") ? bean : stored;
            }
        }
        assertNotNull(stored);
        assertEquals(LogManager.GalaLog.TAG_GAME, stored.tag);
        assertTrue(stored.logInfo, stored.logInfo.contains("[dns] code=0") && stored.logInfo.contains("[device_url] code=404"));
    }

    /**
     * Sets only the server URL on a new config, initialises, and drains the writes init queued. It
     * then reads the private logContext to reach the database operator.
     */
    private LogContext init() throws Exception {
        LogConfig config = new LogConfig();
        new LogConfig.Editor(config).setServerUrl(server.url());
        LogManager.getInstance().init(app, config);
        drain();
        Field field = LogManager.class.getDeclaredField("logContext");
        field.setAccessible(true);
        return (LogContext) field.get(LogManager.getInstance());
    }

    /**
     * Blocks until an empty task submitted to the data executor has run. The tests treat this as
     * the point where earlier queued log writes can be read.
     */
    private static void drain() throws Exception {
        LogExecutors.DATA_EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get();
    }

    /** One run of the upload service's 60-second task, now, and waits until its request has been answered. */
    private static void upload(LogContext ctx) throws Exception {
        // The task is UploadLogService's first anonymous class. It is built by reflection with the
        // service and the context as constructor arguments and run on this thread.
        UploadLogService service = new UploadLogService(ctx);
        Class<?> task = Class.forName(UploadLogService.class.getName() + "$1");
        java.lang.reflect.Constructor<?> constructor = task.getDeclaredConstructor(UploadLogService.class, LogContext.class);
        constructor.setAccessible(true);
        ((Runnable) constructor.newInstance(service, ctx)).run();
        // The request goes through the service's own OkHttp client, so its dispatcher shows when
        // no call is left running. The wait gives up after 10 seconds.
        Field field = UploadLogService.class.getDeclaredField("okHttpClient");
        field.setAccessible(true);
        OkHttpClient client = (OkHttpClient) field.get(service);
        long end = System.currentTimeMillis() + 10000;
        while (client.dispatcher().runningCallsCount() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    /**
     * A row whose start and end times are equal, with the given upload status and upload time,
     * used to place aged rows in the database.
     */
    private static LogBean bean(String info, int status, long startTime, long uploadTime) {
        LogBean bean = new LogBean();
        bean.logInfo = info;
        bean.startTime = startTime;
        bean.endTime = startTime;
        bean.uploadStatus = status;
        bean.uploadTime = uploadTime;
        return bean;
    }

    private static List<String> infos(List<LogBean> beans) {
        List<String> infos = new ArrayList<>();
        for (LogBean bean : beans) {
            infos.add(bean.logInfo);
        }
        return infos;
    }

    /**
     * Matches a record by the first entry of its logStack, which holds the log's info text. Fails
     * the test if no record matches.
     */
    private static JSONObject find(JSONArray records, String info) throws Exception {
        for (int i = 0; i < records.length(); i++) {
            if (info.equals(records.getJSONObject(i).getJSONArray("logStack").getString(0))) {
                return records.getJSONObject(i);
            }
        }
        throw new AssertionError("no record " + info);
    }

    /**
     * Writes a declared field by reflection; a null target sets a static field.
     */
    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
