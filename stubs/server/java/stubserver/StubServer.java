/*
 * Stand-in for the services the Pinba app talks to, which cannot be had here: its backend server
 * (every path of network/API.java, under /pinba/), the Qiniu upload host (form and chunked uploads at
 * the host root, uploaded files served back at /file/<key>) and a plain translation service
 * (/translate), and the map search services (/map/, MapService). State lives in memory; category and place lists come from data files on the class
 * path (/stubserver/*.json). Listens on 127.0.0.1:8089 only.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StubServer {

    public static final int PORT = 8089;
    public static final String HOST = "http://127.0.0.1:" + PORT;
    /** The app's R.string.server_url. */
    public static final String BASE_URL = HOST + "/pinba/";

    /** JVM-wide key of the running server's Backend: Robolectric loads this class once per sandbox. */
    private static final String INSTANCE = "stubserver.instance";
    static final Backend API = new Backend();
    static final Uploads FILES = new Uploads();
    static final MapService MAP = new MapService();
    private static boolean verbose;
    private static JsonObject words;

    private StubServer() {
    }

    /** Starts the server once per JVM (later calls, from any class loader, do nothing) and returns BASE_URL. */
    public static String start() {
        synchronized (System.getProperties()) {
            if (System.getProperties().get(INSTANCE) == null) {
                try {
                    HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
                    s.createContext("/", StubServer::exchange);
                    s.setExecutor(Executors.newCachedThreadPool(r -> {
                        Thread t = new Thread(r, "stubserver");
                        t.setDaemon(true);
                        return t;
                    }));
                    s.start();
                } catch (IOException e) {
                    throw new IllegalStateException("stub server cannot listen on 127.0.0.1:" + PORT, e);
                }
                System.getProperties().put(INSTANCE, API);
            }
        }
        return BASE_URL;
    }

    /** The last verification code the running server issued for a phone (what the phone would get by SMS), or null. */
    public static String codeFor(String phone) {
        Object api = System.getProperties().get(INSTANCE);
        try {
            Method m = api.getClass().getDeclaredMethod("codeFor", String.class);
            m.setAccessible(true);
            return (String) m.invoke(api, phone);
        } catch (ReflectiveOperationException | NullPointerException e) {
            return null;
        }
    }

    public static void main(String[] args) {
        verbose = true;
        System.out.println("Pinba stand-in server at " + start());
    }

    private static void exchange(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (verbose) {
                System.out.println(method + " " + ex.getRequestURI());
            }
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            if (path.equals("/") || path.startsWith("/mkblk/") || path.startsWith("/bput/") || path.startsWith("/mkfile/")) {
                FILES.upload(ex, path, body);
            } else if (path.startsWith("/file/")) {
                FILES.serve(ex, path.substring(6));
            } else if (path.startsWith("/map/")) {
                JsonObject r = MAP.handle(path, query);
                send(ex, r == null ? 404 : 200, "application/json; charset=utf-8", String.valueOf(r).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/translate")) {
                JsonObject r = new JsonObject();
                r.addProperty("result", translate(query.get("q"), query.get("to")));
                send(ex, 200, "application/json; charset=utf-8", r.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                // "/pinba/user/login" and the two root paths "/user/other/login" and "/user/other/register".
                String p = path.startsWith("/pinba/") ? path.substring(7) : path.substring(1);
                JsonObject b = null;
                if (body.length > 0) {
                    try {
                        b = new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                    } catch (RuntimeException ignored) {
                        // not a JSON object: handled as an empty body
                    }
                }
                String reply = API.handle(method, p, query, b == null ? new JsonObject() : b, ex.getRequestHeaders().getFirst("X-CSRF-TOKEN"));
                send(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                send(ex, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // the client has gone
            }
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            ex.getResponseBody().write(bytes);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                String k = i < 0 ? kv : kv.substring(0, i);
                m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    static InputStream resource(String name) {
        return StubServer.class.getResourceAsStream("/stubserver/" + name);
    }

    static JsonObject json(String name) {
        try (InputStream in = resource(name)) {
            if (in == null) {
                throw new IllegalStateException("missing class path resource /stubserver/" + name);
            }
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Not a translation: the whole text or each known word of a small table is replaced, and the
     * result is marked with the target language, e.g. "[en] hello".
     */
    static synchronized String translate(String text, String to) {
        if (words == null) {
            words = json("words.json");
        }
        String t = text == null ? "" : text;
        boolean toZh = to != null && (to.toLowerCase().startsWith("zh") || to.toLowerCase().startsWith("cn"));
        java.util.List<String> keys = new java.util.ArrayList<>(words.keySet());
        keys.remove("_");
        keys.sort((a, b) -> b.length() - a.length());
        for (String zh : keys) {
            String en = words.get(zh).getAsString();
            t = toZh ? t.replaceAll("(?i)\\b" + java.util.regex.Pattern.quote(en) + "\\b", zh) : t.replace(zh, " " + en + " ").trim().replaceAll(" +", " ");
        }
        return "[" + (to == null || to.isEmpty() ? "en" : to) + "] " + t;
    }
}
