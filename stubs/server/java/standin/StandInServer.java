/*
 * Stand-in for the app's server, which is not here: one small program on the JDK's HTTP server.
 * It keeps its data in memory, seeded from standin.json beside it, and computes each reply from
 * that data and from what the app sent. It serves, on one port:
 *   /service/  the directory where the app looks up its question bank service by code
 *   /qbank/    the question bank service (HttpServiceAPI: {"code":10000,"msg":..,"data":..})
 *   /second/   the second address (GB2312 replies with "StatusCode")
 *   /hnxny/    the REST API (DataResult: {"code":0,"msg":..,"data":..})
 *   /point/    the points service (DataResult)
 * Start it with: java standin.StandInServer [port] (default 18080).
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;

public class StandInServer {
    public static final int PORT = 18080;

    private static HttpServer server;
    /** The data, one JSON array a table, as loaded from standin.json and changed since. */
    static JSONObject data;
    private static final Map<String, Function<Request, Object>> routes = new HashMap<>();

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("stand-in server on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts the server once; later calls only reload the data. */
    public static synchronized void start(int port) throws IOException {
        reset();
        if (server != null) {
            return;
        }
        Directory.register();
        Account.register();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", StandInServer::handle);
        server.start();
    }

    /** Puts the data back as the data file has it. */
    public static synchronized void reset() throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("/standin.json")) {
            data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** One table as JSON text, for a look at what the app stored. */
    public static synchronized String table(String name) {
        return JSON.toJSONString(table2(name));
    }

    static JSONArray table2(String name) {
        JSONArray table = data.getJSONArray(name);
        if (table == null) {
            table = new JSONArray();
            data.put(name, table);
        }
        return table;
    }

    /** Adds an endpoint: a path such as "/hnxny/user/userLogin" and what computes its reply. */
    static void route(String path, Function<Request, Object> handler) {
        routes.put(path, handler);
    }

    /** Finds the row of a table whose field has the value, or null. */
    static JSONObject find(String table, String field, Object value) {
        for (Object row : table2(table)) {
            JSONObject item = (JSONObject) row;
            if (String.valueOf(item.get(field)).equals(String.valueOf(value))) {
                return item;
            }
        }
        return null;
    }

    /** A reply of the REST API or of the question bank service. */
    static JSONObject result(int code, String msg, Object body) {
        JSONObject reply = new JSONObject(true);
        reply.put("code", code);
        reply.put("msg", msg);
        reply.put("data", body);
        return reply;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange);
        Function<Request, Object> handler = routes.get(exchange.getRequestURI().getPath());
        byte[] body;
        int status = 200;
        String type = "application/json; charset=utf-8";
        if (handler == null) {
            status = 404;
            body = ("no such endpoint: " + exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
        } else {
            Object reply;
            synchronized (StandInServer.class) {
                reply = handler.apply(request);
            }
            if (reply instanceof byte[]) {
                type = "application/octet-stream";
                body = (byte[]) reply;
            } else {
                Charset charset = request.path.startsWith("/second/") ? Charset.forName("GB2312") : StandardCharsets.UTF_8;
                if (charset != StandardCharsets.UTF_8) {
                    type = "application/json; charset=GB2312";
                }
                body = JSON.toJSONString(reply, SerializerFeature.WriteMapNullValue).getBytes(charset);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** What the app sent: the path, the headers and the form or query fields. */
    static class Request {
        final String path;
        final String host;
        final Map<String, String> headers = new HashMap<>();
        final Map<String, String> params = new HashMap<>();
        byte[] body;

        Request(HttpExchange exchange) throws IOException {
            path = exchange.getRequestURI().getPath();
            host = exchange.getRequestHeaders().getFirst("Host");
            for (Map.Entry<String, java.util.List<String>> header : exchange.getRequestHeaders().entrySet()) {
                headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
            }
            parseForm(exchange.getRequestURI().getRawQuery());
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(bytes);
            body = bytes.toByteArray();
            String contentType = headers.getOrDefault("content-type", "");
            if (contentType.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parseForm(String form) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        String get(String name) {
            return params.get(name);
        }

        int getInt(String name, int fallback) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** The address of this server as the app reached it. */
        String base() {
            return "http://" + host;
        }
    }
}
