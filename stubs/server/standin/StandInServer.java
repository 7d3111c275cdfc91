/*
 * Stand-in server: a small HTTP server on loopback that plays the app's cloud (login, private cloud,
 * door units list, H5 pages, parking, alarms over SOAP). Its data is seeded from stubs/server-data.json
 * and kept in memory, so answers follow the requests. It is not compiled into the app.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {

    /** One endpoint: returns a String (sent as it is), byte[], or any object (sent as JSON). */
    public interface Handler {
        Object handle(Request req) throws Exception;
    }

    /** What a handler sees of a request: path, query and form parameters merged, and the raw body. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final String body;
        public final Map<String, List<String>> headers;

        Request(String method, String path, String body, Map<String, List<String>> headers) {
            this.method = method;
            this.path = path;
            this.body = body;
            this.headers = headers;
        }

        public String get(String name) {
            return params.get(name);
        }
    }

    public static final int DEFAULT_PORT = 18080;
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final JsonObject data;
    /** Every request seen, "METHOD path?query", for tests. */
    public final List<String> log = new ArrayList<>();
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private HttpServer http;
    private int port;

    public StandInServer(JsonObject data) {
        this.data = data;
        CoreEndpoints.register(this);
        AlarmEndpoints.register(this);
        ParkingEndpoints.register(this);
    }

    /** Starts a server seeded with a fresh copy of the data file. */
    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(loadData());
        server.listen(port);
        return server;
    }

    public static JsonObject loadData() throws IOException {
        File file = new File(System.getProperty("standin.data", "stubs/server-data.json"));
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Puts the data back as the data file has it. */
    public synchronized void reset() throws IOException {
        JsonObject fresh = loadData();
        for (String key : new ArrayList<>(data.keySet())) data.remove(key);
        for (Map.Entry<String, JsonElement> e : fresh.entrySet()) data.add(e.getKey(), e.getValue());
        synchronized (log) {
            log.clear();
        }
    }

    /** The seeded account that holds this token, or null. */
    public JsonObject accountByToken(String token) {
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("core").getAsJsonObject("accounts").entrySet()) {
            if (e.getValue().getAsJsonObject().get("token").getAsString().equals(token)) return e.getValue().getAsJsonObject();
        }
        return null;
    }

    /** An answer with state true and the data. */
    public static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("state", true);
        o.addProperty("msg", "ok");
        o.add("data", data);
        return o;
    }

    /** The elements of the array whose key has the value. */
    public static JsonArray where(JsonArray all, String key, String value) {
        JsonArray found = new JsonArray();
        for (JsonElement e : all) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) found.add(e);
        }
        return found;
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** The address the app reaches this server at, with a trailing slash. */
    public String base() {
        return "http://127.0.0.1:" + port + "/";
    }

    public void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.port = http.getAddress().getPort();
        http.createContext("/", this::serve);
        http.start();
    }

    public void stop() {
        if (http != null) http.stop(0);
    }

    private Handler find(String path) {
        Handler h = routes.get(path);
        if (h != null) return h;
        for (Map.Entry<String, Handler> e : routes.entrySet()) {
            if (path.endsWith(e.getKey())) return e.getValue();
        }
        return null;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        Request req = new Request(ex.getRequestMethod(), path, body, ex.getRequestHeaders());
        parseParams(query, req.params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) parseParams(body, req.params);
        synchronized (log) {
            log.add(req.method + " " + path + (query == null ? "" : "?" + query));
        }
        int status = 200;
        byte[] out;
        String contentType = "application/json; charset=utf-8";
        try {
            Handler h = find(path);
            Object result;
            if (h == null) {
                status = 404;
                result = "not found: " + path;
            } else {
                synchronized (this) {
                    result = h.handle(req);
                }
            }
            if (result instanceof byte[]) {
                out = (byte[]) result;
                contentType = "application/octet-stream";
            } else if (result instanceof String) {
                out = ((String) result).getBytes(StandardCharsets.UTF_8);
                String s = ((String) result).trim();
                if (s.startsWith("<?xml") || s.startsWith("<soap")) contentType = "text/xml; charset=utf-8";
                else if (s.startsWith("<")) contentType = "text/html; charset=utf-8";
                else if (!s.startsWith("{") && !s.startsWith("[") && !s.startsWith("\"")) contentType = "text/plain; charset=utf-8";
            } else {
                out = GSON.toJson(result instanceof JsonElement ? result : GSON.toJsonTree(result)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            contentType = "text/plain; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parseParams(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception ignored) {
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    /** Runs the server alone: java standin.StandInServer [port] */
    public static void main(String[] args) throws Exception {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("stand-in server at " + s.base());
    }
}
