/*
 * Stand-in for the app's backend, which cannot be had: a small working replacement on the JDK's
 * HTTP server, holding its state in memory (Store) and starting from seed.json. It answers at the
 * app's HttpInterface paths with the envelope {status, code, message, data} that HttpHandler reads.
 * Run alone: mvn -q test-compile exec:java -Dexec.classpathScope=test
 *   -Dexec.mainClass=com.melvovik.server.StandInServer (port from -Dmelvovik.host, default 8080).
 */
package com.melvovik.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandInServer {
    private final HttpServer server;
    private final Store store;

    private StandInServer(int port) throws IOException {
        store = new Store();
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts a server on a free port of this machine.
     */
    public static StandInServer start() throws IOException {
        return new StandInServer(0);
    }

    public static void main(String[] args) throws IOException {
        URI host = URI.create(System.getProperty("melvovik.host", "http://localhost:8080"));
        StandInServer standIn = new StandInServer(host.getPort() > 0 ? host.getPort() : 80);
        System.out.println("stand-in server on " + standIn.url());
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/img/") || path.startsWith("/face/")) {
                byte[] face = store.face(path);
                send(exchange, 200, "image/png", face != null ? face : placeholder(path));
                return;
            }
            if (path.equals("/treaty.html")) {
                send(exchange, 200, "text/html; charset=utf-8", Store.TREATY.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Request request = parse(exchange);
            JsonObject envelope = new JsonObject();
            try {
                Object data;
                synchronized (store) {
                    data = store.answer(path, request);
                }
                envelope.addProperty("status", true);
                envelope.addProperty("code", "0");
                envelope.addProperty("message", request.message);
                envelope.add("data", new Gson().toJsonTree(data));
            } catch (Store.Refused refused) {
                envelope.addProperty("status", false);
                envelope.addProperty("code", refused.code);
                envelope.addProperty("message", refused.getMessage());
                envelope.add("data", new Gson().toJsonTree(refused.data));
            }
            send(exchange, 200, "application/json; charset=utf-8", envelope.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Store.NotFound e) {
            send(exchange, 404, "text/plain", new byte[0]);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * A solid square standing in for the picture at that path; its colour follows the path.
     */
    private static byte[] placeholder(String path) throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(48, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.6f, 0.9f));
        g.fillRect(0, 0, 48, 48);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The parameters of a request, from its query and its form or multipart body.
     */
    public static class Request {
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        String message = "";
        /** This server's address as the caller reached it, e.g. http://localhost:8080. */
        String base;

        String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        int getInt(String name, int def) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    private static Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        decodeForm(exchange.getRequestURI().getRawQuery(), request.params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            decodeMultipart(body, type.substring(type.indexOf("boundary=") + 9), request);
        } else {
            decodeForm(new String(body, StandardCharsets.UTF_8), request.params);
        }
        return request;
    }

    private static void decodeForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(name.trim(), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void decodeMultipart(byte[] body, String boundary, Request request) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
            int nameAt = headers.indexOf("name=\"");
            if (nameAt < 0) {
                continue;
            }
            String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                request.files.put(name, bytes);
            } else {
                request.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
