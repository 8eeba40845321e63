// Backend stand-in: a small HTTP server on this machine that answers every call of the app's
// ApiService with real work on in-memory state (seeded from backend/seed.json). Answers use the
// envelope BaseResponse reads: {code, success, msg, message, data}.
// Run: mvn -B -q -pl stubs exec:java -Dexec.args=8088   (port optional, default 8088)
// In tests: BackendServer s = BackendServer.start(0); s.getBaseUrl(); s.lastSmsCode(phone); s.stop();
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {
    /** What a call needs: nothing, a Token from the token call, or a Token that has logged in. */
    enum Auth { NONE, SESSION, USER }

    interface Handler {
        Object handle(Call call) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final Auth auth;
        final Handler handler;

        Route(String method, String pattern, Auth auth, Handler handler) {
            this.method = method;
            this.segments = pattern.split("/");
            this.auth = auth;
            this.handler = handler;
        }

        boolean matches(Call call, String[] parts) {
            if (!method.equals(call.method) || parts.length != segments.length) return false;
            for (int i = 0; i < parts.length; i++) {
                if (segments[i].startsWith("{")) call.vars.put(segments[i].substring(1, segments[i].length() - 1), parts[i]);
                else if (!segments[i].equals(parts[i])) return false;
            }
            return true;
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    final Store store = new Store();
    private final List<Route> routes = new ArrayList<>();
    private HttpServer http;
    private ExecutorService executor;

    private BackendServer() {
        AccountRoutes.register(this);
        PatrolRoutes.register(this);
        PointRoutes.register(this);
        TeamRoutes.register(this);
        FileRoutes.register(this);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        BackendServer server = start(port);
        log("listening on " + server.getBaseUrl());
        Thread.currentThread().join();
    }

    /** Starts on the given port (0 = a free one) of the loopback address. */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        });
        server.http.setExecutor(server.executor);
        server.http.createContext("/", server::serve);
        server.http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The last SMS code sent to this phone, or null if none was sent. */
    public synchronized String lastSmsCode(String phone) {
        JsonObject sms = store.smsCodes.get(phone);
        return sms == null ? null : Json.str(sms, "code");
    }

    /** Encrypts a JSON text as the app does before sending it (for clients other than the app). */
    public static String encryptForServer(String json, String publicKeyBase64) throws Exception {
        return Rsa.encrypt(json, publicKeyBase64);
    }

    void route(String method, String pattern, Auth auth, Handler handler) {
        routes.add(new Route(method, pattern, auth, handler));
    }

    static void log(String line) {
        System.out.println("[backend] " + line);
        System.out.flush();
    }

    private void serve(HttpExchange ex) throws IOException {
        int status;
        byte[] out;
        String type = "application/json; charset=UTF-8";
        Call call = null;
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            call = new Call(ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(), ex.getRequestHeaders(),
                    readAll(ex.getRequestBody()), store);
            Object result;
            synchronized (this) {
                result = dispatch(call, path.split("/"));
            }
            if (result instanceof Call.Raw) {
                Call.Raw raw = (Call.Raw) result;
                status = raw.status;
                out = raw.body;
                type = raw.contentType;
                for (Map.Entry<String, String> h : raw.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
            } else {
                status = 200;
                out = envelope(200, true, "成功", result instanceof JsonElement ? (JsonElement) result : Json.el(result));
            }
        } catch (Call.Fail f) {
            status = f.httpStatus ? f.code : 200;
            out = envelope(f.code, false, f.getMessage(), JsonNull.INSTANCE);
        } catch (Exception e) {
            e.printStackTrace(System.out);
            status = 500;
            out = envelope(500, false, "服务器异常: " + e, JsonNull.INSTANCE);
        }
        if (call != null) {
            for (Map.Entry<String, String> h : call.replyHeaders.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        log(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object dispatch(Call call, String[] parts) throws Exception {
        for (Route r : routes) {
            call.vars.clear();
            if (!r.matches(call, parts)) continue;
            if (r.auth != Auth.NONE) {
                call.token = call.header("Token");
                String userKey = call.token == null ? null : store.sessions.get(call.token);
                if (userKey == null) throw new Call.Fail(401, "token过期，请重新登录");
                if (!userKey.isEmpty()) call.user = store.users.get(userKey);
                if (r.auth == Auth.USER && call.user == null) throw new Call.Fail(401, "未登录");
            }
            return r.handler.handle(call);
        }
        throw new Call.Fail(404, "接口不存在: " + call.method + " /" + call.path, true);
    }

    private static byte[] envelope(int code, boolean success, String msg, JsonElement data) {
        JsonObject o = Json.obj("code", code, "success", success, "msg", msg, "message", msg, "data", data);
        return GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
