/*
 * OkHttp interceptor that replaces a large enough request with one whose body is gzip-compressed
 * and whose Content-Encoding header says so. Smaller or unsuitable requests pass through
 * unchanged.
 */
package com.rendario.galabasesdk.galalog.log.internal;

import java.io.IOException;

import gala.okhttp3.Interceptor;
import gala.okhttp3.MediaType;
import gala.okhttp3.Request;
import gala.okhttp3.RequestBody;
import gala.okhttp3.Response;
import gala.okio.Buffer;
import gala.okio.BufferedSink;
import gala.okio.GzipSink;
import gala.okio.Okio;

/**
 * 请求体达到 minLength 字节时用 gzip 压缩后发送，并加上 Content-Encoding: gzip
 */
public class GzipRequestInterceptor implements Interceptor {
    private final long minLength;

    public GzipRequestInterceptor(long minLength) {
        this.minLength = minLength;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody body = request.body();
        // A body of unknown length reports -1, so with any minLength of 0 or more it is sent
        // uncompressed. A request that already names an encoding is never compressed a second
        // time.
        if (body == null || request.header("Content-Encoding") != null || body.contentLength() < minLength) {
            return chain.proceed(request);
        }
        Request compressed = request.newBuilder()
                .header("Content-Encoding", "gzip")
                .method(request.method(), gzip(body))
                .build();
        return chain.proceed(compressed);
    }

    private static RequestBody gzip(RequestBody body) throws IOException {
        // 先压缩到内存里，这样请求带有准确的 Content-Length
        final Buffer buffer = new Buffer();
        BufferedSink gzipSink = Okio.buffer(new GzipSink(buffer));
        body.writeTo(gzipSink);
        // Closing the gzip sink writes the gzip trailer into buffer; reading the buffer before
        // closing would give an incomplete stream.
        gzipSink.close();
        final MediaType contentType = body.contentType();
        return RequestBody.create(contentType, buffer.readByteString());
    }
}
