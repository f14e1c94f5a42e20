/*
 * Drives NetworkUtil through Robolectric's ConnectivityManager shadow. Each case installs a fake
 * active network, then reads getNetworkType and maps it to a name with getNetworkTypeName, so both
 * methods are checked together.
 */
package com.rendario.galabasesdk.utils.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The network type the log system records, from the active network. */
@RunWith(RobolectricTestRunner.class)
public class NetworkUtilTest {

    /**
     * The connected flag sets both the detailed state and the coarse state, so the two always
     * agree. The fourth argument marks the network as available in every case.
     */
    private static String typeOf(Context context, int type, int subtype, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, subtype, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        return NetworkUtil.getNetworkTypeName(NetworkUtil.getNetworkType(context));
    }

    @Test
    public void networkTypeFollowsTheActiveNetworkAndItsGeneration() {
        Context context = RuntimeEnvironment.getApplication();
        // For Wi-Fi the subtype is 0, and the result is "WIFI".
        assertEquals("WIFI", typeOf(context, ConnectivityManager.TYPE_WIFI, 0, true));
        // Mobile networks are named by their generation from the subtype: EDGE gives 2G, HSPAP 3G,
        // LTE 4G and NR 5G.
        assertEquals("2G", typeOf(context, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true));
        assertEquals("3G", typeOf(context, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPAP, true));
        assertEquals("4G", typeOf(context, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true));
        assertEquals("5G", typeOf(context, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR, true));
        // A mobile network whose subtype is unknown maps to "UNKNOWN".
        assertEquals("UNKNOWN", typeOf(context, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UNKNOWN, true));
        // Ethernet is neither Wi-Fi nor mobile, so it also maps to "UNKNOWN".
        assertEquals("UNKNOWN", typeOf(context, ConnectivityManager.TYPE_ETHERNET, 0, true));
        // A disconnected Wi-Fi network gives "NONE", so the connection state decides the result
        // before the type does.
        assertEquals("NONE", typeOf(context, ConnectivityManager.TYPE_WIFI, 0, false));
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network at all, the raw code is compared with NETWORK_NONE instead of
        // going through the name.
        assertEquals(NetworkUtil.NETWORK_NONE, NetworkUtil.getNetworkType(context));
    }
}
