/*
 * Carries the listener and, optionally, the class that replies are deserialized into; without a
 * class, CommonPbCallback delivers raw bytes.
 */
package com.norlelor.okhttp.net;

public class ResposeDataHandle<T> {
    public ResponseCallback mListener = null;
    public Class<T> mClass = null;

    public ResposeDataHandle(ResponseCallback listener) {
        this.mListener = listener;
    }

    public ResposeDataHandle(ResponseCallback listener, Class<T> aClass) {
        this.mListener = listener;
        this.mClass = aClass;
    }

}
