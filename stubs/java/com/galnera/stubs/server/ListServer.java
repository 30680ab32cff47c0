// Stand-in for the video list server (https://caller.app.example): serves stubs/server/catalogue.json as the app reads it, plus placeholder media.
package com.galnera.stubs.server;

import com.galnera.crypto.StringCrypto;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * List server on 127.0.0.1. The catalogue file maps each category name to its videos; media URLs
 * in it that start with "/" are served from here, so they get this server's address.
 * <ul>
 * <li>GET /v1/caller: every video, highest sort_score first, as {"d": StringCrypto.encrypt(array)}</li>
 * <li>GET /v1/classify?category=NAME: that category's videos the same way; "ALL" gives every video</li>
 * <li>GET /media/FILE: a file of the media folder beside the catalogue</li>
 * </ul>
 * The catalogue is read on every request, so edits show at once.
 */
public class ListServer {
    private static HttpServer server;
    private static String baseUrl;

    /**
     * Arguments: port (default 8080, 0 picks a free one) and the data folder (default
     * stubs/server, relative to the working directory).
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dir = new File(args.length > 1 ? args[1] : "stubs/server");
        String url = start(port, dir);
        System.out.println("List server at " + url + " (app setting: -Dgalnera.server=" + url + ")");
    }

    /**
     * Starts the server on data folder stubs/server of the working directory; see
     * {@link #start(int, File)}.
     */
    public static String start(int port) throws IOException {
        return start(port, new File("stubs/server"));
    }

    /**
     * Starts the server once per process and returns its base URL, e.g. "http://127.0.0.1:8080";
     * while it runs, later calls return the same URL.
     */
    public static synchronized String start(int port, File dir) throws IOException {
        if (server != null) {
            return baseUrl;
        }
        final File catalogue = new File(dir, "catalogue.json");
        final File media = new File(dir, "media");
        HttpServer created = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        created.createContext("/v1/caller", exchange -> {
            if (!exchange.getRequestURI().getPath().equals("/v1/caller")) {
                sendNotFound(exchange);
                return;
            }
            sendList(exchange, catalogue, "ALL");
        });
        created.createContext("/v1/classify", exchange -> {
            if (!exchange.getRequestURI().getPath().equals("/v1/classify")) {
                sendNotFound(exchange);
                return;
            }
            sendList(exchange, catalogue, queryParameter(exchange, "category"));
        });
        created.createContext("/media/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/media/".length());
            File file = new File(media, name);
            if (name.isEmpty() || name.contains("/") || name.contains("..") || !file.isFile()) {
                sendNotFound(exchange);
                return;
            }
            send(exchange, 200, contentType(name), Files.readAllBytes(file.toPath()));
        });
        created.start();
        server = created;
        baseUrl = "http://127.0.0.1:" + created.getAddress().getPort();
        return baseUrl;
    }

    private static void sendList(HttpExchange exchange, File catalogue, String category) throws IOException {
        try {
            JSONObject categories = new JSONObject(new String(Files.readAllBytes(catalogue.toPath()), StandardCharsets.UTF_8));
            List<JSONObject> videos = new ArrayList<>();
            Iterator<String> names = categories.keys();
            while (names.hasNext()) {
                String name = names.next();
                if ("ALL".equals(category) || name.equals(category)) {
                    JSONArray items = categories.getJSONArray(name);
                    for (int i = 0; i < items.length(); i++) {
                        videos.add(items.getJSONObject(i));
                    }
                }
            }
            videos.sort((a, b) -> Integer.compare(b.optInt("sort_score"), a.optInt("sort_score")));
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
            for (JSONObject video : videos) {
                for (String key : new String[]{"gif_url", "video_url", "photo_url"}) {
                    String value = video.optString(key);
                    if (value.startsWith("/")) {
                        video.put(key, base + value);
                    }
                }
            }
            JSONObject body = new JSONObject().put("d", StringCrypto.encrypt(new JSONArray(videos).toString()));
            send(exchange, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            send(exchange, 500, "text/plain; charset=utf-8", ("Bad catalogue: " + e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String queryParameter(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }

    private static String contentType(String name) {
        if (name.endsWith(".mp4")) {
            return "video/mp4";
        } else if (name.endsWith(".gif")) {
            return "image/gif";
        } else if (name.endsWith(".png")) {
            return "image/png";
        }
        return "application/octet-stream";
    }

    private static void sendNotFound(HttpExchange exchange) throws IOException {
        send(exchange, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
