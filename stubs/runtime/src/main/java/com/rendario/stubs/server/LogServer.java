package com.rendario.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the log server that UploadLogService posts to (a small working replacement, not the real
 * service). Listens on 127.0.0.1 on a free port; point the log settings (gala_base_log_server_url or
 * LogManager.configEditor().setServerUrl) at url(). POST <url>/log takes a JSON array of log records,
 * gzip-compressed when the request says Content-Encoding: gzip; each array received is kept and the
 * server answers {"state":0,"msg":"ok"} (or the state set by answerState). Anything else is 404.
 */
public class LogServer {
    private final HttpServer server;
    private final List<String> batches = new ArrayList<>();
    private volatile int answerState = 0;
    private volatile int gzippedBatches = 0;

    private LogServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    public static LogServer start() throws IOException {
        LogServer logServer = new LogServer();
        logServer.server.start();
        return logServer;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The state the server answers with from now on: 0 accepted, anything else a refusal. */
    public void answerState(int state) {
        answerState = state;
    }

    /** The JSON arrays received so far, oldest first. */
    public synchronized List<String> batches() {
        return new ArrayList<>(batches);
    }

    /** How many of the arrays received so far came gzip-compressed. */
    public int gzippedBatches() {
        return gzippedBatches;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod()) || !exchange.getRequestURI().getPath().endsWith("/log")) {
                answer(exchange, 404, "{\"state\":404,\"msg\":\"not found\"}");
                return;
            }
            InputStream in = exchange.getRequestBody();
            boolean gzipped = "gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"));
            if (gzipped) {
                in = new GZIPInputStream(in);
            }
            String body = new String(readAll(in), StandardCharsets.UTF_8).trim();
            if (!body.startsWith("[") || !body.endsWith("]")) {
                answer(exchange, 200, "{\"state\":1,\"msg\":\"not a json array\"}");
                return;
            }
            int state = answerState;
            if (state == 0) {
                synchronized (this) {
                    batches.add(body);
                }
                if (gzipped) {
                    gzippedBatches++;
                }
            }
            answer(exchange, 200, "{\"state\":" + state + ",\"msg\":\"" + (state == 0 ? "ok" : "refused") + "\"}");
        } finally {
            exchange.close();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
