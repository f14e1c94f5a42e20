package com.norlelor.okhttp.net;

/**
 * 网络请求结果的回调，由 CommonPbCallback 在主线程调用
 */
public interface ResponseCallback {
    /**
     * @param responseObj 解析出的消息对象；没有指定消息类时是返回的原始字节数组
     */
    void onSuccess(Object responseObj);

    void onFailure(OkHttpException e);
}
