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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;

public class StandInServer {
    public static final int PORT = 18080;

    private static HttpServer server;
    /** The data, one JSON array a table, as loaded from standin.json and changed since. */
    static JSONObject data;
    private static final Map<String, Function<Request, Object>> routes = new HashMap<>();
    /** Paths that fail until reset() (see fail). */
    private static final Map<String, Integer> failing = new HashMap<>();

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
        Files.register();
        QuestionBank.register();
        Exams.register();
        OnlineExams.register();
        Learning.register();
        Training.register();
        Records.register();
        Points.register();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", StandInServer::handle);
        server.start();
    }

    /** Puts the data back as the data file has it. */
    public static synchronized void reset() throws IOException {
        failing.clear();
        try (InputStream in = StandInServer.class.getResourceAsStream("/standin.json")) {
            data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** One table as JSON text, for a look at what the app stored. */
    public static synchronized String table(String name) {
        return JSON.toJSONString(tableRows(name));
    }

    /** Replaces one table with the rows of a JSON array, for a test of what the app does then. */
    public static synchronized void put(String name, String rows) {
        data.put(name, JSON.parseArray(rows));
    }

    /**
     * Makes a path fail, for a test of what the app does then: code -1 by an HTTP error, else by a
     * reply of that code and no data; null makes it answer again.
     */
    public static synchronized void fail(String path, Integer code) {
        if (code == null) {
            failing.remove(path);
        } else {
            failing.put(path, code);
        }
    }

    /** The live rows of a table, which the endpoints read and change; a missing table starts empty. */
    static JSONArray tableRows(String name) {
        JSONArray table = data.getJSONArray(name);
        if (table == null) {
            table = new JSONArray();
            data.put(name, table);
        }
        return table;
    }

    /**
     * Adds an endpoint: a path such as "/hnxny/user/userLogin" and what computes its reply. A path
     * ending in "/" also answers every path directly below it.
     */
    static void route(String path, Function<Request, Object> handler) {
        routes.put(path, handler);
    }

    /** Finds the row of a table whose field has the value, or null. */
    static JSONObject find(String table, String field, Object value) {
        for (Object row : tableRows(table)) {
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
        Function<Request, Object> handler = routes.get(request.path);
        Integer failure;
        synchronized (StandInServer.class) {
            failure = failing.get(request.path);
        }
        if (failure != null) {
            handler = failure < 0 ? null : any -> result(failure, "失败", null);
        } else if (handler == null) {
            handler = routes.get(request.path.substring(0, request.path.lastIndexOf('/') + 1));
        }
        byte[] body;
        int status = 200;
        String type = "application/json; charset=utf-8";
        if (handler == null) {
            status = 404;
            body = ("no such endpoint: " + request.path).getBytes(StandardCharsets.UTF_8);
        } else {
            Object reply;
            synchronized (StandInServer.class) {
                reply = handler.apply(request);
            }
            if (reply == null) {
                status = 404;
                body = ("not found: " + request.path).getBytes(StandardCharsets.UTF_8);
            } else if (reply instanceof byte[]) {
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

    /** A file sent in a multipart form. */
    static class Upload {
        final String name;
        final byte[] content;

        Upload(String name, byte[] content) {
            this.name = name;
            this.content = content;
        }
    }

    /** What the app sent: the path, the headers, the form or query fields and the files. */
    static class Request {
        final String path;
        final String host;
        final Map<String, String> headers = new HashMap<>();
        final Map<String, String> params = new HashMap<>();
        /** The files of a multipart form, by field name. */
        final Map<String, List<Upload>> files = new HashMap<>();
        byte[] body;

        Request(HttpExchange exchange) throws IOException {
            // Doubled slashes are merged, as the real server does ("hnxny/" + "/studentExam/...").
            path = exchange.getRequestURI().getPath().replaceAll("/{2,}", "/");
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
            } else if (contentType.startsWith("multipart/form-data")) {
                parseMultipart(contentType.substring(contentType.indexOf("boundary=") + 9));
            }
        }

        private void parseMultipart(String boundary) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                int headersStart = start + delimiter.length + 2;
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
                int next = indexOf(body, delimiter, headersStart);
                if (headersEnd < 0 || next < 0) {
                    return;
                }
                String partHeaders = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
                String name = attribute(partHeaders, "name");
                String fileName = attribute(partHeaders, "filename");
                if (fileName == null) {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                } else {
                    files.computeIfAbsent(name, key -> new ArrayList<>()).add(new Upload(fileName, content));
                }
                start = next;
            }
        }

        private static String attribute(String headers, String name) {
            int at = headers.indexOf(" " + name + "=\"");
            if (at < 0) {
                at = headers.indexOf(";" + name + "=\"");
            }
            if (at < 0) {
                return null;
            }
            int from = at + name.length() + 3;
            return headers.substring(from, headers.indexOf('"', from));
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = from; i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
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

        /** The value of a query or form field, or "" when it was not sent. */
        String text(String name) {
            return params.getOrDefault(name, "");
        }

        /** The signed-in user whose token the request carries, or null. */
        JSONObject user() {
            String token = headers.get("token");
            return token == null ? null : find("users", "token", token);
        }

        /** The address of this server as the app reached it. */
        String base() {
            return "http://" + host;
        }
    }
}
