/*
 * Queries ConnectivityManager about the active network: its kind as a NETWORK_* code, its first
 * IPv4 address, whether a default HTTP proxy is set and whether it runs over a VPN. Methods that
 * branch on API level use the Network and capabilities calls from API 23 and NetworkInfo or system
 * properties below that. getNetworkType and getIpAddress log exceptions and return NETWORK_NONE or
 * an empty string.
 */
package com.rendario.galabasesdk.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.ProxyInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.rendario.galabasesdk.utils.log.GalaLogManager;

import java.net.Inet4Address;
import java.net.InetAddress;

/**
 * 当前网络的类型、IP、代理与VPN。
 */
public class NetworkUtil {

    /**
     * The codes run from 0 to 6; getNetworkTypeName maps any other value to "UNKNOWN", the same
     * label as NETWORK_UNKNOWN.
     */
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;
    public static final int NETWORK_5G = 5;
    /** 已连接，但不是wifi，或是代数不明的移动网络 */
    public static final int NETWORK_UNKNOWN = 6;

    /**
     * 当前活动网络的类型，取值为上面的 NETWORK_* 常量。
     */
    public static int getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // No active network, or one that is not yet connected, counts as NETWORK_NONE.
            if (info == null || !info.isConnected()) {
                return NETWORK_NONE;
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return NETWORK_WIFI;
            }
            // Connected transports other than wifi and mobile, such as ethernet, return
            // NETWORK_UNKNOWN.
            if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
                return NETWORK_UNKNOWN;
            }
            // The subtype is a TelephonyManager radio constant, grouped here by generation; for
            // example, HSPAP counts as 3G and LTE as 4G.
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    return NETWORK_2G;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    return NETWORK_3G;
                case TelephonyManager.NETWORK_TYPE_LTE:
                // IWLAN is grouped with LTE as 4G.
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                    return NETWORK_4G;
                case TelephonyManager.NETWORK_TYPE_NR:
                    return NETWORK_5G;
                // Unlisted subtypes, including NETWORK_TYPE_UNKNOWN, give NETWORK_UNKNOWN rather
                // than NONE because the link is connected.
                default:
                    return NETWORK_UNKNOWN;
            }
        } catch (Exception e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
            // A failure while querying is reported as no network.
            return NETWORK_NONE;
        }
    }

    public static String getNetworkTypeName(int networkType) {
        switch (networkType) {
            case NETWORK_NONE:
                return "NONE";
            case NETWORK_WIFI:
                return "WIFI";
            case NETWORK_2G:
                return "2G";
            case NETWORK_3G:
                return "3G";
            case NETWORK_4G:
                return "4G";
            case NETWORK_5G:
                return "5G";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * 活动网络的第一个IPv4地址，没有时为 ""。
     */
    public static String getIpAddress(Context context) {
        // getActiveNetwork and getLinkProperties(Network) need API 23, so older systems get an
        // empty string.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return "";
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network network = cm == null ? null : cm.getActiveNetwork();
            LinkProperties properties = network == null ? null : cm.getLinkProperties(network);
            if (properties != null) {
                // Link addresses can include IPv6 entries; the loop returns the first non-loopback
                // IPv4 address in list order and skips IPv6 entries listed before it.
                for (LinkAddress linkAddress : properties.getLinkAddresses()) {
                    InetAddress address = linkAddress.getAddress();
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
        return "";
    }

    /**
     * 系统当前是否设置了HTTP代理（wifi的代理设置）。
     */
    public static boolean isWifiProxy(Context context) {
        String host;
        int port;
        // From API 23 the proxy is ConnectivityManager's default proxy; below that it comes from
        // the http.proxyHost and http.proxyPort system properties.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            ProxyInfo proxy = cm == null ? null : cm.getDefaultProxy();
            host = proxy == null ? null : proxy.getHost();
            port = proxy == null ? -1 : proxy.getPort();
        } else {
            host = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            port = Integer.parseInt(portStr != null ? portStr : "-1");
        }
        // A proxy counts only with a non-empty host and a port other than -1; a missing ProxyInfo
        // gives a null host and port -1, and so false.
        return !TextUtils.isEmpty(host) && port != -1;
    }

    /**
     * 当前活动网络是否走VPN。
     */
    public static boolean isVPN(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // From API 23 the active network's capabilities are checked for the VPN transport; older
        // releases ask whether the TYPE_VPN network is connected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = cm.getActiveNetwork();
            NetworkCapabilities capabilities = network == null ? null : cm.getNetworkCapabilities(network);
            return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
        }
        NetworkInfo vpn = cm.getNetworkInfo(ConnectivityManager.TYPE_VPN);
        return vpn != null && vpn.isConnected();
    }
}
