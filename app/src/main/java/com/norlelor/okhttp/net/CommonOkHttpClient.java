/*
 * Holds one OkHttp client, built once in the static initializer, and runs requests on it in three
 * ways: queued with CommonPbCallback handling the reply, queued with a caller-supplied Callback,
 * or blocking on the calling thread.
 */
package com.norlelor.okhttp.net;

import gala.okhttp3.Call;
import gala.okhttp3.Callback;
import gala.okhttp3.OkHttpClient;
import gala.okhttp3.Request;
import gala.okhttp3.Response;

import java.util.concurrent.TimeUnit;

public class CommonOkHttpClient {
    private static final int TIME_OUT = 3;
    private static final int READ_WRITE_TIME_OUT = 30;
    private static OkHttpClient mOkHttpClient;


    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // Connect timeout is 3 seconds and reads and writes get 30 each. Every request passes
        // through RequetInterceptor, and TLS uses the socket factory and trust manager from
        // HttpsUtils.
        builder.connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(READ_WRITE_TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(READ_WRITE_TIME_OUT, TimeUnit.SECONDS)
                .pingInterval(20, TimeUnit.SECONDS)
                .followRedirects(true)
                .addInterceptor(new RequetInterceptor())
                .sslSocketFactory(HttpsUtils.initSSLSocketFactory(), HttpsUtils.initTrustManager());
        mOkHttpClient = builder.build();
    }

    public static <T> Call createCallWithPbAnalysis(Request request, ResposeDataHandle<T> callBack) {
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new CommonPbCallback<>(callBack));
        return call;
    }

    public static <T> Call createCall(Request request, Callback responseCallback) {

        Call call = mOkHttpClient.newCall(request);
        call.enqueue(responseCallback);
        return call;
    }

    /**
     * Runs synchronously on the caller's thread and throws on failure instead of reporting through
     * a callback.
     */
    public static Response execute(Request request) throws Exception {
        Call call = mOkHttpClient.newCall(request);
        return call.execute();
    }
}
