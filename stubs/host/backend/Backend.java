package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's server, which can't be had here: an HTTP server on 127.0.0.1 that answers the
 * ApiService endpoints with real work on in-memory state seeded from stubs/host/backend/data.json
 * (see Endpoints). Answers have the server's shape: {"code":200,"success":true,"msg":"ok","data":...}.
 */
public class Backend {
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** A request as the handlers see it: query and form fields in one map, a JSON body, multipart parts. */
    public static class Req {
        public String method, path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public JsonObject body;

        public String param(String name) {
            if (params.containsKey(name)) return params.get(name);
            if (body != null && body.has(name) && !body.get(name).isJsonNull()) {
                JsonElement e = body.get(name);
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return null;
        }

        public int intParam(String name, int def) {
            String v = param(name);
            return v == null || v.isEmpty() ? def : Integer.parseInt(v);
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }
    }

    /** A refused request: the code and message go back in the answer's body. */
    public static class Refused extends RuntimeException {
        public final int code;

        public Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    private final HttpServer server;
    private final Map<String, Handler> routes = new HashMap<>();
    public final List<String> log = new ArrayList<>();
    public final Endpoints endpoints;

    private Backend() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        endpoints = new Endpoints(this);
        server.start();
    }

    public static Backend start() throws IOException {
        return new Backend();
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        int status = 200;
        try {
            Req req = read(ex);
            synchronized (log) {
                log.add(req.method + " " + req.path + " " + req.params);
            }
            Handler handler = routes.get(req.path);
            if (handler == null) {
                status = 404;
                answer.put("code", 404);
                answer.put("success", false);
                answer.put("msg", "no such endpoint: " + req.path);
            } else {
                Object data;
                synchronized (this) {
                    data = handler.handle(req);
                }
                if (data instanceof byte[]) {
                    String type = java.net.URLConnection.guessContentTypeFromStream(new java.io.ByteArrayInputStream((byte[]) data));
                    send(ex, 200, type == null ? "application/octet-stream" : type, (byte[]) data);
                    return;
                }
                answer.put("code", 200);
                answer.put("success", true);
                answer.put("msg", "ok");
                if (data instanceof Endpoints.WithMd5) {
                    answer.put("md5", ((Endpoints.WithMd5) data).md5);
                    data = ((Endpoints.WithMd5) data).data;
                }
                answer.put("data", data);
            }
        } catch (Refused e) {
            answer.put("code", e.code);
            answer.put("success", false);
            answer.put("msg", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            answer.put("code", 500);
            answer.put("success", false);
            answer.put("msg", String.valueOf(e));
        }
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req req = new Req();
        req.method = ex.getRequestMethod();
        req.path = ex.getRequestURI().getPath().replaceAll("^/+", "");
        ex.getRequestHeaders().forEach((k, v) -> req.headers.put(k.toLowerCase(), v.get(0)));
        parseForm(ex.getRequestURI().getRawQuery(), req.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = req.header("Content-Type") == null ? "" : req.header("Content-Type");
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), req.params);
        } else if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), req);
        } else if (body.length > 0) {
            JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (json.isJsonObject()) req.body = json.getAsJsonObject();
        }
        return req;
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            // a repeated name (ids=a&ids=b) keeps all its values, joined by commas
            into.merge(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8), (a, b) -> a + "," + b);
        }
    }

    /** Each part's name: a part with a filename goes into files, any other into params. */
    private static void parseMultipart(byte[] body, String boundary, Req req) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            String name = attr(head, "name");
            if (name == null) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (attr(head, "filename") != null) req.files.put(name, bytes);
            else req.params.put(name, new String(bytes, StandardCharsets.UTF_8));
        }
    }

    private static String attr(String head, String name) {
        int i = head.indexOf(" " + name + "=\"");
        if (i < 0) i = head.indexOf(";" + name + "=\"");
        if (i < 0) return null;
        int start = i + name.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
