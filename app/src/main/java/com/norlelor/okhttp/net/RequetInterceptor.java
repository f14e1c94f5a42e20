/*
 * Throttles identical requests on a client. Each call first drops remembered send times that have
 * reached the interval. It then either answers at once with a synthetic busy response or records
 * the current time and forwards the request. The key-to-time map is shared by every thread using
 * this instance and is guarded by its own monitor.
 */
package com.norlelor.okhttp.net;

import com.rendario.galabasesdk.utils.log.GalaLogManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import gala.okhttp3.Interceptor;
import gala.okhttp3.Protocol;
import gala.okhttp3.Request;
import gala.okhttp3.Response;
import gala.okhttp3.ResponseBody;
import gala.okio.Buffer;

/**
 * 公共客户端的请求拦截器：同一个请求（方法、地址和请求体都相同）在 MIN_INTERVAL_MS 内再次发出时不发送，
 * 直接返回状态码 CommonPbCallback.CODE_BUSY（频繁请求）的空响应。
 */
public class RequetInterceptor implements Interceptor {
    private static final long MIN_INTERVAL_MS = 1000;
    /** 请求 -> 上次发出的时间（毫秒，System.nanoTime 换算） */
    private final Map<String, Long> lastSentTimes = new HashMap<>();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String key = requestKey(request);
        // Monotonic milliseconds, so changes to the wall clock cannot make an entry look older or
        // newer.
        long now = System.nanoTime() / 1000000L;
        // Pruning, lookup and insert run under one lock, so two threads sending the same request
        // at once cannot both get through.
        synchronized (lastSentTimes) {
            for (Iterator<Long> it = lastSentTimes.values().iterator(); it.hasNext(); ) {
                // Example: an entry stored at 5000 ms is removed once now reaches 6000, so a
                // repeat at 5999 is rejected and one at 6000 goes through.
                if (now - it.next() >= MIN_INTERVAL_MS) {
                    it.remove();
                }
            }
            // A key that is still present was sent less than MIN_INTERVAL_MS ago, so the request
            // never reaches the network and the caller gets the busy code with an empty body.
            if (lastSentTimes.containsKey(key)) {
                GalaLogManager.w("GalaLogManager-Okhttp", "频繁请求：" + request.url());
                return new Response.Builder()
                        .request(request)
                        .protocol(Protocol.HTTP_1_1)
                        .code(CommonPbCallback.CODE_BUSY)
                        .message("Frequent Requests")
                        .body(ResponseBody.create(null, new byte[0]))
                        .build();
            }
            // Only requests that pass record a time, so rejected repeats do not extend the window.
            lastSentTimes.put(key, now);
        }
        GalaLogManager.d("GalaLogManager-Okhttp", request.method() + " " + request.url());
        return chain.proceed(request);
    }

    /**
     * The key is the method and URL, plus the MD5 hex of the serialized body when there is one, so
     * POSTs to one URL with different JSON are throttled separately.
     */
    private static String requestKey(Request request) throws IOException {
        String key = request.method() + " " + request.url();
        if (request.body() != null) {
            Buffer buffer = new Buffer();
            // The body is written into a memory buffer only to hash it; the request goes on
            // unchanged.
            request.body().writeTo(buffer);
            key += " " + buffer.md5().hex();
        }
        return key;
    }
}
