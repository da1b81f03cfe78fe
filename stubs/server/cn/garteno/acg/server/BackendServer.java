// Replacement of the app's backend (the real server cannot be had): a small HTTP server on this
// machine that answers the endpoints the app calls, computing each answer from its stored data
// (stubs/server/data/*.json, loaded into memory) and the request. Every call is
// /app/api/<controller>/<action> with the request JSON in the query parameter "json" (multipart POSTs
// carry it the same way, plus file parts). Files (pictures, voices, videos, news pages) are served under /files/.
package cn.garteno.acg.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BackendServer {

    /** The port of the app's setting api_base_url (res/values/config.xml). */
    public static final int PORT = 18621;

    /** Answers one endpoint from the request; the result is sent as JSON. */
    public interface Handler {
        Object handle(Request request);
    }

    /** One call: the request JSON, the logged-in user (0 for none) and the uploaded files. */
    public static class Request {
        public final String path;
        public final JsonObject json;
        public final Map<String, byte[]> files;
        public final BackendServer server;
        String session;
        int userId;

        Request(BackendServer server, String path, JsonObject json, Map<String, byte[]> files, String session) {
            this.server = server;
            this.path = path;
            this.json = json;
            this.files = files;
            this.session = session;
            this.userId = session == null ? 0 : server.sessions.getOrDefault(session, 0);
        }

        public int userId() {
            return userId;
        }

        /** Starts a session for the user; the reply sets its cookie. */
        public void logIn(int userId) {
            session = UUID.randomUUID().toString();
            server.sessions.put(session, userId);
            this.userId = userId;
            newSession = true;
        }

        public void logOut() {
            if (session != null) server.sessions.remove(session);
            userId = 0;
        }

        boolean newSession;

        public String str(String key) {
            JsonElement e = json.get(key);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        public int integer(String key, int fallback) {
            JsonElement e = json.get(key);
            return e == null || e.isJsonNull() ? fallback : e.getAsInt();
        }
    }

    private static BackendServer running;

    public final Gson gson = new GsonBuilder().serializeNulls().create();
    public Store store;
    final Map<String, Integer> sessions = new ConcurrentHashMap<>();
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private HttpServer http;

    private BackendServer() {
        store = new Store();
        CoreEndpoints.register(this);
        FindEndpoints.register(this);
        AccountEndpoints.register(this);
        MeEndpoints.register(this);
        PlayerEndpoints.register(this);
        HomeDetailEndpoints.register(this);
        FriendsEndpoints.register(this);
        DynamicEndpoints.register(this);
        HomeEndpoints.register(this);
    }

    /** Starts the server on 127.0.0.1:PORT once per process and returns it; later calls return the same one. */
    public static synchronized BackendServer start() {
        if (running == null) {
            BackendServer server = new BackendServer();
            try {
                server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            } catch (IOException e) {
                throw new IllegalStateException("backend replacement: port " + PORT + " is taken", e);
            }
            server.http.createContext("/", server::serve);
            server.http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
            server.http.start();
            running = server;
        }
        return running;
    }

    /** Back to the stored data as the files give it, with no one logged in (for tests). */
    public synchronized void reset() {
        synchronized (store) {
            store = new Store();
            sessions.clear();
        }
    }

    /** The address of this server as the app's init config gives it (file server prefix). */
    public static String baseUrl() {
        return "http://127.0.0.1:" + PORT;
    }

    public void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** Adds a file served at /files/<name>. */
    public void putFile(String name, byte[] content) {
        files.put(name, content);
    }

    public byte[] file(String name) {
        return files.get(name);
    }

    /** {"returnCode":code,"returnMsg":msg} with extra fields. */
    public static JsonObject reply(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("returnCode", code);
        o.addProperty("returnMsg", msg);
        return o;
    }

    public static JsonObject ok() {
        return reply(1, "success");
    }

    /** The request's page (currentPage, pageSize; default 1 and 10) of list; adds the app's "page" to reply. */
    public static JsonArray page(Request req, java.util.List<JsonObject> list, JsonObject reply) {
        int current = Math.max(1, req.integer("currentPage", 1));
        int size = Math.max(1, req.integer("pageSize", 10));
        JsonArray items = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(list.size(), current * size); i++) items.add(list.get(i));
        JsonObject page = new JsonObject();
        page.addProperty("currentPage", current);
        page.addProperty("pageSize", size);
        page.addProperty("count", list.size());
        page.addProperty("isLast", current * size >= list.size() ? 1 : 0);
        reply.add("page", page);
        return items;
    }

    /** {returnCode 1, key: the request's page of list, page: {currentPage, pageSize, count, isLast}}. */
    public static JsonObject page(Request req, java.util.List<JsonObject> list, String key) {
        JsonObject reply = ok();
        reply.add(key, page(req, list, reply));
        return reply;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                String name = path.substring("/files/".length());
                byte[] body = files.get(name);
                if (body == null) {
                    synchronized (store) {
                        body = HomeDetailEndpoints.newsPage(store, name);
                    }
                }
                if (body == null && (name.endsWith(".png") || name.endsWith(".jpg"))) body = picture(name);
                send(ex, body == null ? 404 : 200, body == null ? new byte[0] : body,
                        name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream", null);
                return;
            }
            String api = path.startsWith("/app/api/") ? path.substring("/app/api/".length()) : path;
            Handler handler = handlers.get(api);
            if (handler == null) {
                send(ex, 404, ("no endpoint " + api).getBytes(StandardCharsets.UTF_8), "text/plain", null);
                return;
            }
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            Map<String, byte[]> parts = new LinkedHashMap<>();
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("multipart/")) {
                parseMultipart(readAll(ex.getRequestBody()), contentType, parts, query);
            }
            String json = query.get("json");
            JsonObject request = json == null || json.isEmpty() ? new JsonObject() : new JsonParser().parse(json).getAsJsonObject();
            Request req = new Request(this, api, request, parts, cookie(ex));
            Object result;
            synchronized (store) {
                result = handler.handle(req);
            }
            String cookie = req.newSession
                    ? "ACGSESSION=" + req.session + "; Path=/; Max-Age=2592000" : null;
            send(ex, 200, gson.toJson(result).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8", cookie);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain", null);
        }
    }

    /** A stored picture that no upload replaced: a small PNG in a colour of its own, made from its name. */
    static byte[] picture(String name) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(new java.awt.Color(0x808080 | (name.hashCode() & 0x7f7f7f)));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static String cookie(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Cookie");
        if (header == null) return null;
        for (String c : header.split(";")) {
            String[] kv = c.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals("ACGSESSION")) return kv[1];
        }
        return null;
    }

    private static void send(HttpExchange ex, int code, byte[] body, String type, String cookie) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (cookie != null) ex.getResponseHeaders().add("Set-Cookie", cookie);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** Splits a multipart body: file parts go to files by their file name, text parts to fields. */
    private static void parseMultipart(byte[] body, String contentType, Map<String, byte[]> files, Map<String, String> fields) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) continue;
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (file.find()) files.put(file.group(1), bytes);
            else if (name.find()) fields.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
        }
    }

    /** The stored data: one JSON document per file of stubs/server/data, by file name without .json. */
    public static class Store {
        private final Map<String, JsonElement> data = new HashMap<>();

        Store() {
            for (String name : index()) {
                try (InputStream in = BackendServer.class.getResourceAsStream("/data/" + name + ".json")) {
                    data.put(name, new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)));
                } catch (IOException | NullPointerException e) {
                    throw new IllegalStateException("backend replacement: cannot read data/" + name + ".json", e);
                }
            }
        }

        private static String[] index() {
            try (InputStream in = BackendServer.class.getResourceAsStream("/data/index.txt")) {
                return new String(readAll(in), StandardCharsets.UTF_8).trim().split("\\s+");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        /** A JSON object kept only in memory (such as sent SMS codes); made empty on first use. */
        public JsonObject memory(String name) {
            return data.computeIfAbsent(name, k -> new JsonObject()).getAsJsonObject();
        }

        public JsonArray array(String name) {
            return data.get(name).getAsJsonArray();
        }

        public JsonObject object(String name) {
            return data.get(name).getAsJsonObject();
        }

        /** The first element of an array whose field equals value, or null. */
        public JsonObject find(String name, String field, Object value) {
            for (JsonElement e : array(name)) {
                JsonElement v = e.getAsJsonObject().get(field);
                if (v != null && !v.isJsonNull() && v.getAsString().equals(String.valueOf(value))) return e.getAsJsonObject();
            }
            return null;
        }

        /** Whether a data file of this name was loaded. */
        public boolean has(String name) {
            return data.containsKey(name);
        }

        /** The next id for an array: one more than the largest "id". */
        public int nextId(String name, String field) {
            int max = 0;
            for (JsonElement e : array(name)) {
                JsonElement v = e.getAsJsonObject().get(field);
                if (v != null && !v.isJsonNull()) max = Math.max(max, v.getAsInt());
            }
            return max + 1;
        }
    }
}
