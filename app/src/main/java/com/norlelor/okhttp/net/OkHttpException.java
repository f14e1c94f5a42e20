/*
 * Checked exception that carries a numeric code and a message; the superclass message joins them,
 * so 404 and "not found" read "404: not found".
 */
package com.norlelor.okhttp.net;

/**
 * 网络请求失败的原因：错误码（见 CommonPbCallback 的常量，或服务器返回的 ret）和说明
 */
public class OkHttpException extends Exception {
    private final int ecode;
    private final String emsg;

    public OkHttpException(int ecode, String emsg) {
        super(ecode + ": " + emsg);
        this.ecode = ecode;
        this.emsg = emsg;
    }

    public int getEcode() {
        return ecode;
    }

    public String getEmsg() {
        return emsg;
    }
}
