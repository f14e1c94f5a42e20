/*
 * Runs a three-step network check on a new background thread and builds a text report. The report
 * starts with a header, plus device, network and IP when logContext is set. The DNS step follows;
 * its resolved addresses plus any given DNS servers become the ping targets. The HTTP step comes
 * last. Every step ends in onStepEnd, which logs its code, notifies the optional progress
 * callback, sends the step text to listener.onUpdate, and returns it for the full report passed to
 * onFinish. Code 0 means success.
 */
package com.rendario.galabasesdk.galalog.netdiagnose;

import com.norlelor.okhttp.net.CommonOkHttpClient;
import com.rendario.galabasesdk.galalog.log.internal.LogContext;
import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.rendario.galabasesdk.utils.network.NetworkUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import gala.okhttp3.Request;
import gala.okhttp3.Response;

/**
 * 网络诊断，在子线程里依次执行三步：
 * dns：解析目标地址（ipProtocol 为 ipv4 / ipv6 时只保留该协议的地址）；
 * ping：用系统 ping 命令对解析到的每个地址和每个 DNS 服务器各 ping pingCount 次，每次 pingPackage 字节；
 * device_url：请求设备码接口，记录状态码、耗时和返回内容。
 * 每步开始和结束通知 ProgressCallback（可为空），结束时 DiagnoseListener.onUpdate 收到这一步的文本，
 * 全部结束后 onFinish 收到完整的诊断结果。
 */
public class NetworkDiagnoseTask {
    public static final String STEP_DNS = "dns";
    public static final String STEP_PING = "ping";
    public static final String STEP_DEVICE_URL = "device_url";

    private final LogContext logContext;
    private final DiagnoseListener listener;
    private final ProgressCallback progressCallback;

    /**
     * @param logContext 日志系统的上下文，为空时（日志系统未初始化）结果里不带设备和网络信息
     */
    public NetworkDiagnoseTask(LogContext logContext, DiagnoseListener listener, ProgressCallback progressCallback) {
        this.logContext = logContext;
        this.listener = listener;
        this.progressCallback = progressCallback;
    }

    /**
     * Each call starts its own thread, and all listener and callback calls arrive on that thread.
     * listener is used without a null check, so it must be set.
     */
    public void start(final String targetHost, final String deviceUrl, final int pingCount, final int pingPackage,
                      final List<String> dnsServer, final String ipProtocol) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder result = new StringBuilder();
                result.append("网络诊断 ").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date())).append('\n');
                if (logContext != null) {
                    result.append("设备：").append(logContext.androidId)
                            .append("，网络：").append(NetworkUtil.getNetworkTypeName(NetworkUtil.getNetworkType(logContext)))
                            .append("，IP：").append(NetworkUtil.getIpAddress(logContext)).append('\n');
                }
                List<String> addresses = new ArrayList<>();
                result.append(dns(targetHost, ipProtocol, addresses));
                // Resolved addresses come first, then the dnsServer entries in their given order.
                // If DNS fails, only the DNS servers are pinged; with neither, the ping step
                // reports -1.
                List<String> pingTargets = new ArrayList<>(addresses);
                if (dnsServer != null) {
                    pingTargets.addAll(dnsServer);
                }
                result.append(ping(pingTargets, pingCount, pingPackage, ipProtocol));
                result.append(deviceUrl(deviceUrl));
                listener.onFinish(result.toString());
            }
        }, "NetworkDiagnoseTask").start();
    }

    private String dns(String targetHost, String ipProtocol, List<String> addresses) {
        onStepStart(STEP_DNS);
        StringBuilder text = new StringBuilder();
        int code = 0;
        try {
            for (InetAddress address : InetAddress.getAllByName(targetHost)) {
                // && binds tighter than ||, so an address is skipped when ipv4 is requested and it
                // is not IPv4, or ipv6 is requested and it is not IPv6. Any other ipProtocol,
                // including null, keeps every address. For example, ipv4 with results [IPv4 a,
                // IPv6 b] keeps only a.
                if ("ipv4".equalsIgnoreCase(ipProtocol) && !(address instanceof Inet4Address)
                        || "ipv6".equalsIgnoreCase(ipProtocol) && !(address instanceof Inet6Address)) {
                    continue;
                }
                addresses.add(address.getHostAddress());
            }
            // getAllByName either returns at least one address or throws, so the list is empty
            // only after filtering, for example when ipv6 is requested for an IPv4-only host.
            if (addresses.isEmpty()) {
                code = -1;
                text.append("没有 ").append(ipProtocol).append(" 地址");
            } else {
                text.append(addresses);
            }
        } catch (Exception e) {
            code = -1;
            text.append(e);
        }
        return onStepEnd(STEP_DNS, code, targetHost + " -> " + text);
    }

    private String ping(List<String> targets, int pingCount, int pingPackage, String ipProtocol) {
        onStepStart(STEP_PING);
        StringBuilder text = new StringBuilder();
        // An empty target list fails from the start, so the step reports -1 without running any
        // command.
        int code = targets.isEmpty() ? -1 : 0;
        String command = "ipv6".equalsIgnoreCase(ipProtocol) ? "ping6" : "ping";
        for (String target : targets) {
            text.append("ping ").append(target).append('\n');
            Process process = null;
            try {
                // The command runs without a shell, for example ping -c 4 -s 56 host for pingCount
                // 4 and pingPackage 56. stderr is merged so that error messages appear in the
                // report.
                process = new ProcessBuilder(command, "-c", String.valueOf(pingCount), "-s", String.valueOf(pingPackage), target)
                        .redirectErrorStream(true).start();
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
                String line;
                while ((line = reader.readLine()) != null) {
                    text.append(line).append('\n');
                }
                // The code waits only after reading all output, so a full pipe cannot block the
                // process. Only the first non-zero exit code is kept: exits 1 then 2 give 1. An
                // exception sets -1, and later exit codes no longer replace it.
                int exitCode = process.waitFor();
                if (exitCode != 0 && code == 0) {
                    code = exitCode;
                }
            } catch (Exception e) {
                text.append(e).append('\n');
                code = -1;
            } finally {
                if (process != null) {
                    process.destroy();
                }
            }
        }
        return onStepEnd(STEP_PING, code, text.toString());
    }

    private String deviceUrl(String deviceUrl) {
        onStepStart(STEP_DEVICE_URL);
        String text;
        int code;
        // The elapsed time is computed before the body is read, so it covers the request and
        // headers but not the body download.
        long start = System.currentTimeMillis();
        try {
            Response response = CommonOkHttpClient.execute(new Request.Builder().url(deviceUrl).build());
            try {
                // Any 2xx response gives code 0; otherwise the HTTP status is used, for example
                // 404. A network error or a bad url gives -1 in the catch.
                code = response.isSuccessful() ? 0 : response.code();
                text = deviceUrl + " HTTP " + response.code() + "，耗时 " + (System.currentTimeMillis() - start) + "ms\n"
                        + (response.body() == null ? "" : response.body().string());
            } finally {
                // The response is closed even when reading the body throws; that case then reaches
                // the catch and reports -1.
                response.close();
            }
        } catch (Exception e) {
            code = -1;
            text = deviceUrl + " " + e;
        }
        return onStepEnd(STEP_DEVICE_URL, code, text);
    }

    private void onStepStart(String step) {
        if (progressCallback != null) {
            progressCallback.onStepStart(step);
        }
    }

    /**
     * @return 这一步在诊断结果里的文本
     */
    private String onStepEnd(String step, int code, String stepResult) {
        GalaLogManager.i("网络诊断", step + " code=" + code);
        if (progressCallback != null) {
            progressCallback.onStepEnd(step, code, stepResult);
        }
        // Produces step text such as "[ping] code=0" followed by the step result on the next line.
        // The same string goes to onUpdate and into the final report.
        String text = "[" + step + "] code=" + code + "\n" + stepResult + "\n";
        listener.onUpdate(text);
        return text;
    }
}
