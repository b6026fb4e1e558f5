/*
 * Stand-in for the Qiniu upload host and its file storage, as the Qiniu Android SDK 7.3.15 uses it:
 * upload tokens ("<access key>:<sign>:<url-safe base64 of {"scope","deadline"}>") issued by
 * file/token/{i}; the form upload (POST / multipart: token, key, file, crc32) and the chunked one
 * (/mkblk, /bput, /mkfile with "Authorization: UpToken <token>"), answered with JSON and an X-Reqid
 * header as the SDK expects; files kept in memory and served back at GET /file/<key>.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;

final class Uploads {

    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, ByteArrayOutputStream> blocks = new HashMap<>();
    private int counter;

    /** FileTokenEntity: an upload token valid for an hour and a fresh file name (the app adds the extension). */
    synchronized JsonObject token() {
        long deadline = System.currentTimeMillis() / 1000 + 3600;
        String policy = b64("{\"scope\":\"pinba\",\"deadline\":" + deadline + "}");
        // The middle part is an unkeyed SHA-1 of the encoded policy, unlike Qiniu, which signs it
        // with HMAC-SHA1 under the secret key. Here a token is accepted only if this exact string
        // was issued by this server and its hour has not run out.
        String token = "pinba-stub-ak:" + b64(hash(policy.getBytes(StandardCharsets.UTF_8))) + ":" + policy;
        tokens.put(token, deadline * 1000);
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        o.addProperty("fileName", "pinba_" + System.currentTimeMillis() + "_" + (++counter));
        return o;
    }

    synchronized void upload(HttpExchange ex, String path, byte[] body) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (path.equals("/")) {
            Map<String, byte[]> form = multipart(ex.getRequestHeaders().getFirst("Content-Type"), body);
            if (!valid(text(form.get("token")))) {
                reply(ex, 401, error("invalid upload token"));
            } else if (form.get("file") == null || form.get("file").length == 0) {
                reply(ex, 400, error("file is empty"));
            } else if (form.containsKey("crc32") && Long.parseLong(text(form.get("crc32"))) != crc(form.get("file"))) {
                reply(ex, 406, error("crc32 not match"));
            } else {
                reply(ex, 200, store(form.containsKey("key") ? text(form.get("key")) : null, form.get("file")));
            }
            return;
        }
        if (auth == null || !auth.startsWith("UpToken ") || !valid(auth.substring(8))) {
            reply(ex, 401, error("invalid upload token"));
            return;
        }
        String[] seg = path.substring(1).split("/");
        if (seg[0].equals("mkfile")) {
            String key = null;
            for (int i = 2; i + 1 < seg.length; i += 2) {
                if (seg[i].equals("key")) {
                    key = new String(Base64.getUrlDecoder().decode(seg[i + 1]), StandardCharsets.UTF_8);
                }
            }
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            for (String ctx : new String(body, StandardCharsets.UTF_8).split(",")) {
                ByteArrayOutputStream b = blocks.remove(ctx.trim());
                if (b == null) {
                    reply(ex, 400, error("invalid ctx"));
                    return;
                }
                b.writeTo(all);
            }
            if (all.size() != Long.parseLong(seg[1])) {
                reply(ex, 400, error("file size does not match"));
                return;
            }
            reply(ex, 200, store(key, all.toByteArray()));
            return;
        }
        String ctx;
        if (seg[0].equals("mkblk")) {
            ctx = "blk" + (++counter);
            blocks.put(ctx, new ByteArrayOutputStream());
        } else {
            // For /bput/<ctx>/<offset>, the offset segment is ignored and the chunk is simply
            // appended to the block, unlike Qiniu, which checks that the offset matches the data
            // already received.
            ctx = seg.length > 1 ? seg[1] : "";
        }
        ByteArrayOutputStream b = blocks.get(ctx);
        if (b == null) {
            reply(ex, 400, error("invalid ctx"));
            return;
        }
        b.write(body);
        JsonObject o = new JsonObject();
        o.addProperty("ctx", ctx);
        o.addProperty("checksum", "");
        o.addProperty("crc32", crc(body));
        o.addProperty("offset", b.size());
        o.addProperty("host", StubServer.HOST);
        reply(ex, 200, o);
    }

    /** GET /file/<key>: an uploaded file. */
    void serve(HttpExchange ex, String key) throws IOException {
        byte[] data;
        synchronized (this) {
            data = files.get(key);
        }
        if (data == null) {
            StubServer.send(ex, 404, "text/plain", ("no file " + key).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String k = key.toLowerCase();
        String type = k.endsWith(".png") ? "image/png" : k.endsWith(".jpg") || k.endsWith(".jpeg") ? "image/jpeg"
                : k.endsWith(".wav") ? "audio/wav" : k.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        StubServer.send(ex, 200, type, data);
    }

    private boolean valid(String token) {
        Long deadline = token == null ? null : tokens.get(token);
        return deadline != null && deadline > System.currentTimeMillis();
    }

    private JsonObject store(String key, byte[] data) {
        // This is the URL-safe base64 of a plain SHA-1 of the data, unlike Qiniu's etag, which
        // adds a leading marker byte and, for large files, hashes the per-block hashes. The SDK
        // gets a hash in the Qiniu shape, but its value differs.
        String hash = b64(hash(data));
        String k = key == null || key.isEmpty() ? hash : key;
        files.put(k, data);
        JsonObject o = new JsonObject();
        o.addProperty("key", k);
        o.addProperty("hash", hash);
        return o;
    }

    private static void reply(HttpExchange ex, int status, JsonObject o) throws IOException {
        ex.getResponseHeaders().set("X-Reqid", "stub" + System.nanoTime());
        StubServer.send(ex, status, "application/json", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject error(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("error", msg);
        return o;
    }

    /** The fields of a multipart/form-data body, by name. */
    private static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        String boundary = contentType.substring(b + 9).split(";")[0].replace("\"", "").trim();
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), 0);
        while (pos >= 0) {
            int start = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), pos) + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int end = indexOf(body, delim, Math.max(headEnd, 0));
            if (start < 2 || headEnd < 0 || end < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int n = head.indexOf("name=\"");
            if (n >= 0) {
                String name = head.substring(n + 6, head.indexOf('"', n + 6));
                byte[] value = new byte[end - headEnd - 4];
                System.arraycopy(body, headEnd + 4, value, 0, value.length);
                parts.put(name, value);
            }
            pos = end + 2;
        }
        return parts;
    }

    private static int indexOf(byte[] a, byte[] p, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) {
                if (a[i + j] != p[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String text(byte[] b) {
        return b == null ? null : new String(b, StandardCharsets.UTF_8).trim();
    }

    private static long crc(byte[] b) {
        CRC32 c = new CRC32();
        c.update(b);
        return c.getValue();
    }

    private static byte[] hash(byte[] b) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(b);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(String s) {
        return b64(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String b64(byte[] b) {
        return Base64.getUrlEncoder().encodeToString(b);
    }
}
