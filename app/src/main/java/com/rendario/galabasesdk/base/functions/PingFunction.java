/*
 * Checks on a background thread whether a host answers within three seconds, then reports host,
 * reachability and elapsed milliseconds to the game as one JSON event; the call returns "" before
 * the check ends.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;
import android.text.TextUtils;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.utils.Interaction.GalaBaseSdkInteractionHelper;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.InetAddress;

/**
 * ping param 所指的主机（域名或IP），在子线程里做，结果通过事件 on_base_call_back_ping_result 给游戏：
 * {"host":..,"reachable":true/false,"time":毫秒}，不可达时 time 为 -1。
 */
public class PingFunction implements GalaSdkIFunction {
    private static final int TIMEOUT_MS = 3000;

    @Override
    public Object call(final String host, Activity activity) {
        // A null, empty or blank host is answered straight away on the calling thread with an
        // empty host, false and -1, and no thread is started.
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(host.trim())) {
            dispatchResult("", false, -1);
            return "";
        }
        new Thread() {
            @Override
            public void run() {
                boolean reachable = false;
                long time = -1;
                try {
                    // The timer starts before the name lookup, so time covers DNS resolution plus
                    // the reachability check; for example, start 1000 and success at 1042 gives
                    // 42.
                    long start = System.currentTimeMillis();
                    reachable = InetAddress.getByName(host.trim()).isReachable(TIMEOUT_MS);
                    if (reachable) {
                        time = System.currentTimeMillis() - start;
                    }
                } catch (Exception e) {
                    // Unknown hosts and other exceptions leave reachable false and time -1, and
                    // the event is still sent below.
                    GalaLogManager.LogE("ping " + host + " failed: " + e);
                }
                dispatchResult(host, reachable, time);
            }
        }.start();
        return "";
    }

    private static void dispatchResult(String host, boolean reachable, long time) {
        try {
            JSONObject json = new JSONObject();
            json.put("host", host);
            json.put("reachable", reachable);
            json.put("time", time);
            GalaBaseSdkInteractionHelper.dispatchEventToGame("on_base_call_back_ping_result", json.toString());
        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
    }
}
