/*
 * Sends requests through CommonOkHttpClient.createCallWithPbAnalysis to a local HTTP server. A
 * ResposeDataHandle parses each body as TinyReply and reports to a Result callback. send() polls
 * until the callback sets a success or a failure. The server answers /retN with the body "ret=N",
 * answers /slow after a 2000 ms pause, and answers every other path with no body. The tests check
 * success for ret 0, the error codes for a nonzero ret, an empty body, a busy repeat and a read
 * timeout.
 */
package com.norlelor.okhttp.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.norlelor.okhttp.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import gala.okhttp3.OkHttpClient;
import gala.okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class CommonOkHttpClientTest {
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 makes the system pick a free port on the loopback address; send() reads that port
        // back from the server.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A cached pool lets a request keep running while the /slow handler sleeps.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // For "/ret5", substring(4) gives "5", so the body is "ret=5", and TinyReply.parseFrom
            // reads the number after its first four characters. "/empty" gets an empty array.
            byte[] body = path.startsWith("/ret") ? ("ret=" + path.substring(4)).getBytes(StandardCharsets.UTF_8) : new byte[0];
            if (path.equals("/slow")) {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException ignored) {
                }
            }
            // With HttpServer, a length of -1 means the response has no body; otherwise the exact
            // byte count is sent.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void aParsedMessageWithRetZeroIsASuccess() throws Exception {
        Result result = send("/ret0");
        assertNull(result.failure);
        assertEquals(0, ((TinyReply) result.success).getRet());
    }

    @Test
    public void failuresCarryTheCodesTheCallbackDefines() throws Exception {
        // A parsed ret of 5 fails with ecode 5. An empty body fails with -1.
        assertEquals(5, send("/ret5").failure.getEcode());
        assertEquals(-1, send("/empty").failure.getEcode());

        // The same request sent again right after the first one is answered with CODE_BUSY instead
        // of being parsed.
        send("/ret0");
        assertEquals(CommonPbCallback.CODE_BUSY, send("/ret0").failure.getEcode());

        // Reflection swaps the static client for one with a 300 ms read timeout, so the 2000 ms
        // /slow reply times out. The finally block puts the original back for the other tests.
        Field field = CommonOkHttpClient.class.getDeclaredField("mOkHttpClient");
        field.setAccessible(true);
        OkHttpClient client = (OkHttpClient) field.get(null);
        field.set(null, client.newBuilder().readTimeout(300, TimeUnit.MILLISECONDS).build());
        try {
            OkHttpException timeout = send("/slow").failure;
            // A read timeout becomes ecode -4, with the app's gala_network_timeout string as its
            // message.
            assertEquals(-4, timeout.getEcode());
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.gala_network_timeout), timeout.getEmsg());
        } finally {
            field.set(null, client);
        }
    }

    private Result send(String path) throws Exception {
        Result result = new Result();
        Request request = new Request.Builder().url("http://127.0.0.1:" + server.getAddress().getPort() + path).build();
        CommonOkHttpClient.createCallWithPbAnalysis(request, new ResposeDataHandle<>(result, TinyReply.class));
        // The callback is awaited for up to 10 s while the main looper is idled, since Robolectric
        // only runs main-looper work when the test idles it. On timeout, both fields stay null.
        long end = System.currentTimeMillis() + 10000;
        while (result.success == null && result.failure == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return result;
    }

    private static class Result implements ResponseCallback {
        /**
         * Volatile, so the polling loop sees a value written from any thread.
         */
        volatile Object success;
        volatile OkHttpException failure;

        @Override
        public void onSuccess(Object responseObj) {
            success = responseObj;
        }

        @Override
        public void onFailure(OkHttpException e) {
            failure = e;
        }
    }
}
