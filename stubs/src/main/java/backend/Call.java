// Backend stand-in: one HTTP request as the handlers see it (path values, query, headers, the
// JSON body, plain or RSA-encrypted, multipart parts) and the user its Token belongs to.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Call {
    /** A handler's refusal: answered as the envelope with this code and success=false. */
    static final class Fail extends RuntimeException {
        final int code;
        /** Also sent as the HTTP status (401 and unknown paths); other refusals go out as HTTP 200. */
        final boolean httpStatus;

        Fail(int code, String message) {
            this(code, message, code == 401);
        }

        Fail(int code, String message, boolean httpStatus) {
            super(message);
            this.code = code;
            this.httpStatus = httpStatus;
        }
    }

    /** A handler's answer that is not the envelope (files, the APK). */
    static final class Raw {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Raw(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** One part of a multipart/form-data body. */
    static final class Part {
        String name;
        String fileName;
        String contentType;
        byte[] data;
    }

    final String method;
    final String path;
    final Map<String, String> query;
    final Headers headers;
    final byte[] body;
    final Map<String, String> vars = new HashMap<>();
    final Map<String, String> replyHeaders = new LinkedHashMap<>();
    final Store store;
    String token;
    JsonObject user;
    private JsonObject json;

    Call(String method, String path, String rawQuery, Headers headers, byte[] body, Store store) {
        this.method = method;
        this.path = path;
        this.query = parseQuery(rawQuery);
        this.headers = headers;
        this.body = body;
        this.store = store;
    }

    String var(String name) {
        return vars.get(name);
    }

    String query(String name) {
        return query.get(name);
    }

    String header(String name) {
        String v = headers.getFirst(name);
        return v == null ? null : v.trim();
    }

    /** Address of this server as the client reached it, for URLs handed back. */
    String baseUrl() {
        String host = header("Host");
        return "http://" + (host == null || host.isEmpty() ? "127.0.0.1" : host);
    }

    /** The body as a JSON object: plain JSON, or the RSA-encrypted JSON string (bare or as a JSON string). */
    JsonObject json() {
        if (json != null) return json;
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            json = new JsonObject();
            return json;
        }
        JsonElement parsed;
        try {
            if (text.startsWith("\"")) text = JsonParser.parseString(text).getAsString().trim();
            if (text.startsWith("{")) {
                parsed = JsonParser.parseString(text);
            } else {
                if (text.isEmpty()) throw new Fail(400, "请求参数为空");
                parsed = JsonParser.parseString(store.rsa.decrypt(text));
            }
        } catch (Fail f) {
            throw f;
        } catch (Exception e) {
            throw new Fail(400, "请求参数无法解析: " + e.getMessage());
        }
        if (!parsed.isJsonObject()) throw new Fail(400, "请求参数应为对象");
        json = parsed.getAsJsonObject();
        return json;
    }

    /** A body field that must be present and non-empty. */
    String need(String key) {
        String v = Json.str(json(), key);
        if (v == null || v.trim().isEmpty()) throw new Fail(400, "缺少参数 " + key);
        return v.trim();
    }

    /** The community a call is about: the named field, else the projectKey header, else the user's current project. */
    String community(String field) {
        String key = field == null ? null : Json.str(json(), field);
        if (key == null || key.isEmpty()) key = header("projectKey");
        if ((key == null || key.isEmpty()) && user != null) key = Json.str(user, "currentProject");
        if (key == null || key.isEmpty()) throw new Fail(400, "缺少项目");
        if (!store.communities.containsKey(key)) throw new Fail(404, "项目不存在");
        return key;
    }

    List<Part> parts() {
        String boundary = null;
        List<String> types = headers.get("Content-Type");
        if (types != null) {
            for (String t : types) {
                int i = t.indexOf("boundary=");
                if (i >= 0) boundary = t.substring(i + 9).split(";")[0].replace("\"", "").trim();
            }
        }
        if (boundary == null) throw new Fail(400, "需要 multipart/form-data");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) break;
            Part part = new Part();
            for (String line : new String(body, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    part.name = attr(line, "name");
                    part.fileName = attr(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = line.substring(13).trim();
                }
            }
            int dataStart = headEnd + 4;
            int dataEnd = next - 2; // CRLF before the next delimiter
            part.data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, part.data, 0, part.data.length);
            parts.add(part);
            pos = next;
        }
        return parts;
    }

    private static String attr(String line, String name) {
        for (String piece : line.split(";")) {
            String p = piece.trim();
            if (p.startsWith(name + "=")) return p.substring(name.length() + 1).replace("\"", "");
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                out.put(k, v);
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return out;
    }
}
