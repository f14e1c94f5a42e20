/*
 * Drives the game-facing log and upload calls and checks what they leave behind: a stored log row,
 * objects written to a local object store server, and the success or failure events posted back to
 * the game. Each test gets its own store, started in setUp with a bucket named "game" and stopped
 * in tearDown. Upload results arrive asynchronously, so the next helper polls the recorded game
 * messages and consumes upload events strictly in order, using the seen counter that all of a
 * test's calls share.
 */
package com.rendario.galabasesdk.base.functions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rendario.galabasesdk.galalog.log.LogExecutors;
import com.rendario.galabasesdk.galalog.log.LogManager;
import com.rendario.galabasesdk.galalog.log.db.LogBean;
import com.rendario.galabasesdk.galalog.log.db.LogDataManager;
import com.rendario.galabasesdk.galalog.log.internal.LogConfig;
import com.rendario.stubs.server.ObjectStoreServer;
import com.rendario.testsupport.GameEntryCalls;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogAndUploadFunctionsTest extends GameEntryCalls {
    private ObjectStoreServer store;

    @Before
    public void setUp() throws Exception {
        // Only the "game" bucket exists, so the tests' URLs under "no-bucket" or "elsewhere" are
        // answered with 404.
        store = ObjectStoreServer.start("game");
    }

    @After
    public void tearDown() {
        store.stop();
    }

    @Test
    public void sdkLogStoresAGameLogAtTheGivenLevel() throws Exception {
        // Clearing the singleton forces init to run again with this test's activity and a default
        // config; without it an instance left by an earlier test could keep its old context.
        Field instance = LogManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        LogManager.getInstance().init(activity, new LogConfig());
        call("gala_base_sdk_log", "{\"level\":3,\"logInfo\":\"from the game\",\"extraInfo\":\"lua\"}");
        // Waiting on an empty task lets log writes queued before it finish before the database is
        // read, provided this executor runs tasks in submission order.
        LogExecutors.DATA_EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get();
        LogDataManager db = new LogDataManager(activity);
        // Status 0 selects rows not yet uploaded, which is where a freshly stored game log is
        // expected.
        List<LogBean> rows = db.queryAllByUploadStatus(0);
        db.close();
        LogBean row = null;
        // The loop keeps the last row whose text matches, so leftover rows from earlier runs do no
        // harm; if none matches, row stays null and the next line throws NullPointerException.
        for (LogBean bean : rows) {
            row = "from the game".equals(bean.logInfo) ? bean : row;
        }
        assertEquals(LogManager.GalaLog.TAG_GAME, row.tag);
        assertEquals(3, row.logLevel);
        assertEquals("lua", row.extraInfo);
    }

    @Test
    public void uploadAnyFilePutsTheFileAndReportsFailures() throws Exception {
        File file = file("any.txt", "any content");
        String ok = store.url() + "/game/dir/any.txt";
        // On success the event echoes the requested URL in uploadUrl, and the bytes land under
        // bucket "game" with key "dir/any.txt".
        call("gala_base_sdk_upload_any_file", upload(file.getPath(), ok));
        assertEquals(ok, new JSONObject(next("gala_base_on_upload_file_succ")).getString("uploadUrl"));
        assertArrayEquals("any content".getBytes(StandardCharsets.UTF_8), store.object("game", "dir/any.txt"));

        // A local file that does not exist fails with code -1, while a refused bucket passes the
        // server's HTTP status and error text through as code and msg.
        call("gala_base_sdk_upload_any_file", upload(file.getPath() + ".missing", ok));
        assertEquals(-1, new JSONObject(next("gala_base_on_upload_file_fail")).getInt("code"));
        call("gala_base_sdk_upload_any_file", upload(file.getPath(), store.url() + "/no-bucket/any.txt"));
        JSONObject refused = new JSONObject(next("gala_base_on_upload_file_fail"));
        assertEquals(404, refused.getInt("code"));
        assertTrue(refused.getString("msg"), refused.getString("msg").contains("NoSuchBucket"));
    }

    @Test
    public void uploadGameFilesPutsEachFileAndReportsFailures() throws Exception {
        File a = file("a.log", "aaa");
        File b = file("b.log", "bbb");
        // Both files go under one base URL, and the result lists one URL per file that was
        // uploaded.
        call("gala_base_call_upload_file", uploadAll(store.url() + "/game/logs", a.getPath(), b.getPath()));
        JSONObject result = new JSONObject(next("on_base_call_back_upload_oss_result"));
        assertEquals(0, result.getInt("code"));
        assertEquals(2, result.getJSONArray("urls").length());
        assertArrayEquals("bbb".getBytes(StandardCharsets.UTF_8), store.object("game", "logs/b.log"));

        // One missing file makes the whole result -1, yet the other file is still uploaded, so
        // urls holds exactly one entry.
        call("gala_base_call_upload_file", uploadAll(store.url() + "/game/logs2", a.getPath(), b.getPath() + ".missing"));
        result = new JSONObject(next("on_base_call_back_upload_oss_result"));
        assertEquals(-1, result.getInt("code"));
        assertEquals(1, result.getJSONArray("urls").length());
        // Here a refused path gives code -1 with the status only inside msg, unlike the
        // single-file call, which reports 404 as the code.
        call("gala_base_call_upload_file", uploadAll(store.url() + "/elsewhere", a.getPath()));
        result = new JSONObject(next("on_base_call_back_upload_oss_result"));
        assertEquals(-1, result.getInt("code"));
        assertTrue(result.getString("msg"), result.getString("msg").contains("HTTP 404"));
    }

    /**
     * Number of upload events already consumed; JUnit builds a fresh instance for each test, so
     * every test starts at 0.
     */
    private int seen;

    /** The parameter of the next result message (an upload event) after those this test has read; it must be event. */
    private String next(String event) throws Exception {
        // Polls for up to 10 seconds, every 20 ms. Each pass counts upload messages from the
        // start, and the first whose running count exceeds seen is the oldest unread one. For
        // example, after two reads seen is 2, so the third matching message gives count 3, which
        // is greater than 2, and seen becomes 3.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            int count = 0;
            for (JSONObject message : unity.all()) {
                String name = message.getString("functionName");
                // Both the single-file success and fail events and the batch result share one
                // sequence, so an event of the wrong kind fails the assertion instead of being
                // skipped.
                if ((name.startsWith("gala_base_on_upload_file") || name.equals("on_base_call_back_upload_oss_result")) && ++count > seen) {
                    seen = count;
                    assertEquals(event, name);
                    return message.getString("parameter");
                }
            }
            Thread.sleep(20);
        }
        // Reached only when no unread upload event appears before the deadline.
        throw new AssertionError("no " + event);
    }

    private File file(String name, String content) throws Exception {
        // Writes into the cache dir, replacing any file of the same name from an earlier test.
        File file = new File(activity.getCacheDir(), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static String upload(String filePath, String uploadUrl) throws Exception {
        // Payload of the single-file call: one local path and the full target URL.
        return new JSONObject().put("filePath", filePath).put("uploadUrl", uploadUrl).toString();
    }

    private static String uploadAll(String uploadUrl, String... filePaths) throws Exception {
        // Payload of the batch call: a base URL plus a JSON array of local paths.
        return new JSONObject().put("uploadUrl", uploadUrl).put("filePaths", new JSONArray(filePaths)).toString();
    }
}
