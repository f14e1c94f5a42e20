package com.rendario.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the object store that the upload functions put files to (a small working replacement of
 * an S3-style store, not the real service). Listens on 127.0.0.1 on a free port and holds the buckets
 * named at start: PUT <url>/<bucket>/<key> stores the body and answers 200 with the object's ETag (its
 * MD5); GET returns a stored object. A bucket that does not exist answers 404 NoSuchBucket, a missing
 * object 404 NoSuchKey, other methods 405, each with an S3-style XML error.
 */
public class ObjectStoreServer {
    private final HttpServer server;
    private final Set<String> buckets;
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    private ObjectStoreServer(String... buckets) throws IOException {
        this.buckets = new HashSet<>(Arrays.asList(buckets));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    public static ObjectStoreServer start(String... buckets) throws IOException {
        ObjectStoreServer store = new ObjectStoreServer(buckets);
        store.server.start();
        return store;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The stored object, or null. */
    public byte[] object(String bucket, String key) {
        return objects.get(bucket + "/" + key);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            int slash = path.indexOf('/', 1);
            String bucket = slash < 0 ? path.substring(1) : path.substring(1, slash);
            String key = slash < 0 ? "" : path.substring(slash + 1);
            if (!buckets.contains(bucket)) {
                error(exchange, 404, "NoSuchBucket", "The specified bucket does not exist");
            } else if ("PUT".equals(exchange.getRequestMethod()) && !key.isEmpty()) {
                byte[] body = LogServer.readAll(exchange.getRequestBody());
                objects.put(bucket + "/" + key, body);
                exchange.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
                LogServer.answer(exchange, 200, "");
            } else if ("GET".equals(exchange.getRequestMethod())) {
                byte[] body = objects.get(bucket + "/" + key);
                if (body == null) {
                    error(exchange, 404, "NoSuchKey", "The specified key does not exist.");
                } else {
                    exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                }
            } else {
                error(exchange, 405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
            }
        } finally {
            exchange.close();
        }
    }

    private static void error(HttpExchange exchange, int status, String code, String message) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/xml");
        LogServer.answer(exchange, status, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code
                + "</Code><Message>" + message + "</Message><Resource>" + exchange.getRequestURI().getPath()
                + "</Resource></Error>");
    }

    private static String md5(byte[] body) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(body)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
