/*
 * Wraps the Play services advertising ID lookup in a single static call that returns the ID
 * string.
 */
package com.rendario.galabasesdk.google;

import android.content.Context;

/**
 * 从谷歌服务获取广告 ID（GAID）。
 * 谷歌服务不存在、在主线程调用或读取失败时抛出异常，由调用方处理。
 */
public class AdvertisingIdClient {

    public static String getGoogleAdId(Context context) throws Exception {
        return com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
    }
}
