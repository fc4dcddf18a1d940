// Base of the local stand-ins for outside HTTP servers: a server on 127.0.0.1 with request parsing and JSON replies.
package com.brilevex.stubs;

import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

/**
 * Runs an HTTP server on the loopback address with daemon worker threads and hands each exchange
 * to serve(). Any exception thrown there is answered with a JSON 500 naming the exception class,
 * and the exchange is then closed.
 */
abstract class StubServer implements HttpHandler {
    static final JsonFactory JSON = JacksonFactory.getDefaultInstance();
    private final HttpServer server;

    StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** Base URL, e.g. http://127.0.0.1:8090 */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    abstract void serve(HttpExchange x) throws IOException;

    @Override
    public void handle(HttpExchange x) {
        try {
            serve(x);
        } catch (Exception e) {
            try {
                reply(x, 500, "{\"error\":{\"code\":500,\"message\":\"" + e.getClass().getSimpleName() + "\"}}");
            } catch (IOException ignored) {
                // the client has gone
            }
        } finally {
            x.close();
        }
    }

    /** The request body, unzipped if the client sent it gzip-encoded. */
    static InputStream body(HttpExchange x) throws IOException {
        InputStream in = x.getRequestBody();
        return "gzip".equalsIgnoreCase(x.getRequestHeaders().getFirst("Content-Encoding")) ? new GZIPInputStream(in) : in;
    }

    /** Parameters of the query string and of a form-encoded body (whatever its Content-Type says). */
    static Map<String, String> params(HttpExchange x, boolean withBody) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(x.getRequestURI().getRawQuery(), params);
        if (withBody) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            InputStream in = body(x);
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) b.write(buf, 0, n);
            parse(new String(b.toByteArray(), StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void parse(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    static void reply(HttpExchange x, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        x.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = x.getResponseBody()) {
            os.write(bytes);
        }
    }
}
