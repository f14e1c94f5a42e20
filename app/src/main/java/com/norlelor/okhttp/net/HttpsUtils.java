/*
 * Builds TLS objects that check server certificates against the platform's default trust anchors,
 * and reports whether any network is available. initSSLSocketFactory gets its trust manager from a
 * fresh initTrustManager call, so both use the same trust source. Failures in the security setup
 * are rethrown as IllegalStateException instead of checked exceptions.
 */
package com.norlelor.okhttp.net;

import android.content.Context;

import com.rendario.galabasesdk.utils.network.NetworkUtil;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * HTTPS 与网络状态的工具方法。证书按系统信任的根证书校验。
 */
public class HttpsUtils {

    /**
     * 系统默认的证书信任管理器
     */
    public static X509TrustManager initTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trusted root
            // certificates.
            factory.init((KeyStore) null);
            // The first X509 manager found is returned; if there is none, the loop falls through
            // to the exception below.
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
            throw new IllegalStateException("no X509TrustManager");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 使用 initTrustManager() 的 TLS 套接字工厂
     */
    public static SSLSocketFactory initSSLSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered, and a null SecureRandom
            // lets the provider pick its default source.
            sslContext.init(null, new TrustManager[]{initTrustManager()}, null);
            return sslContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 当前是否有可用的网络连接
     */
    public static boolean isConnected(Context context) {
        // Any network type other than NETWORK_NONE counts as connected.
        return NetworkUtil.getNetworkType(context) != NetworkUtil.NETWORK_NONE;
    }
}
