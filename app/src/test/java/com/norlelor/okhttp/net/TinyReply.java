package com.norlelor.okhttp.net;

import java.nio.charset.StandardCharsets;

/** Test message in the shape of a generated protobuf class: static parseFrom(byte[]) and getRet(); body "ret=N". */
public class TinyReply {
    private final int ret;

    private TinyReply(int ret) {
        this.ret = ret;
    }

    public static TinyReply parseFrom(byte[] bytes) {
        return new TinyReply(Integer.parseInt(new String(bytes, StandardCharsets.UTF_8).substring(4)));
    }

    public int getRet() {
        return ret;
    }
}
