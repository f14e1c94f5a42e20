/*
 * Builds POST requests whose body is a caller-supplied JSON string sent with a UTF-8 JSON content
 * type.
 */
package com.norlelor.okhttp.net;

import gala.okhttp3.MediaType;
import gala.okhttp3.Request;
import gala.okhttp3.RequestBody;

/**
 * 创建请求
 */
public class RequestCreateManager {
    /**
     * Parsed once and shared by every request built here.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * 以 JSON 为请求体的 POST 请求
     */
    public static Request createPostRequest(String url, String json) {
        return new Request.Builder()
                .url(url)
                .post(RequestBody.create(JSON, json))
                .build();
    }
}
