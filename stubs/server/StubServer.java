// Stand-in for the app's server (the address in the string resource webUrl, where GetHttpData
// posts every request). A small HTTP server on 127.0.0.1 that answers the app's protocol at /api:
// a form POST (UTF-8) of caiqr_version, caiqr_timestamp, cmd and that cmd's fields, answered with
// {"code":0,"msg":"ok","resp":[...]} or, for a bad request, {"code":<non-zero>,"msg":"..."}.
// Replies are computed from data.json (see Store, Schedule) and the request; the server keeps the
// users, tokens and likes it creates while it runs.
// Start it alone:  StubServer [port]   (default 18080), or in-process with start(port) / stop().
// Each area file registers its cmds with register(cmd, handler) from its register(store) method,
// called in registerAll; plain endpoints (pictures, pages, uploads) use route(path, handler).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    public static final int DEFAULT_PORT = 18080;

    private static final Map<String, Handler> CMDS = new LinkedHashMap<>();
    private static final Map<String, HttpHandler> ROUTES = new LinkedHashMap<>();
    private static HttpServer server;
    private static ExecutorService pool;
    private static Store store;

    private StubServer() {
    }

    /** The areas: one line each. */
    private static void registerAll(Store s) {
        LotteryApi.register(s);
        UserApi.register(s);
        NewsApi.register(s);
        FootballApi.register(s);
        PlanApi.register(s);
        BettingApi.register(s);
        BasketballApi.register(s);
        BettingOrdersApi.register(s);
        AccountApi.register(s);
        OddsApi.register(s);
        Pages.register(s);
    }

    public static void register(String cmd, Handler handler) {
        if (CMDS.put(cmd, handler) != null) {
            throw new IllegalStateException("cmd registered twice: " + cmd);
        }
    }

    /** A plain endpoint beside /api, e.g. route("/upload/", exchange -> ...). */
    public static void route(String path, HttpHandler handler) {
        ROUTES.put(path, handler);
    }

    /**
     * Starts the server on 127.0.0.1:port (0 picks a free port), with fresh data and state. A
     * second call for the running port keeps the running server. When the port is already
     * served by a stand-in of another class loader (another Robolectric sandbox), that one keeps
     * serving and null is returned.
     */
    public static synchronized HttpServer start(int port) throws IOException {
        if (server != null) {
            if (server.getAddress().getPort() == port) {
                return server;
            }
            stop();
        }
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (BindException e) {
            if (port != 0 && answers(port)) {
                return null;
            }
            throw e;
        }
        int bound = http.getAddress().getPort();
        CMDS.clear();
        ROUTES.clear();
        store = new Store("http://127.0.0.1:" + bound);
        registerAll(store);
        http.createContext("/api", StubServer::api);
        for (Map.Entry<String, HttpHandler> route : ROUTES.entrySet()) {
            http.createContext(route.getKey(), route.getValue());
        }
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.start();
        server = http;
        return server;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            pool.shutdownNow();
            server = null;
            store = null;
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        HttpServer http = start(port);
        if (http == null) {
            System.out.println("a server stand-in already answers on port " + port);
            return;
        }
        System.out.println("server stand-in: http://127.0.0.1:" + http.getAddress().getPort() + "/api ("
                + CMDS.size() + " cmds; Ctrl-C stops it)");
        Thread.currentThread().join();
    }

    private static boolean answers(int port) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/api").openConnection();
            c.setConnectTimeout(2000);
            c.setReadTimeout(2000);
            try (InputStream in = c.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).has("code");
            }
        } catch (Exception e) {
            return false;
        }
    }

    private static void api(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!"/api".equals(path) && !"/api/".equals(path)) {
            Pages.send(exchange, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> fields = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), fields);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(body);
        }
        parse(body.toString(StandardCharsets.UTF_8), fields);
        byte[] reply = answer(fields).toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    static void parse(String form, Map<String, String> fields) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** The reply to one request's fields (what /api sends back). */
    public static JSONObject answer(Map<String, String> fields) {
        Store s;
        synchronized (StubServer.class) {
            s = store;
        }
        JSONObject reply = new JSONObject();
        try {
            Fields f = new Fields(fields);
            f.need("caiqr_version");
            String cmd = f.need("cmd");
            Handler handler;
            synchronized (StubServer.class) {
                handler = CMDS.get(cmd);
            }
            if (handler == null) {
                throw new BadRequest(BadRequest.UNKNOWN_CMD, "未知的命令: " + cmd);
            }
            if (s == null) {
                return error(500, "服务器未启动");
            }
            Object result;
            synchronized (s) {
                result = handler.handle(f);
            }
            reply.put("code", 0);
            reply.put("msg", "ok");
            if (result instanceof JSONObject) {
                JSONObject whole = (JSONObject) result;
                for (Iterator<String> keys = whole.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    reply.put(key, whole.get(key));
                }
            } else {
                reply.put("resp", result == null ? new JSONArray() : result);
            }
            return reply;
        } catch (BadRequest e) {
            return error(e.code, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            return error(500, "服务器错误: " + e);
        }
    }

    static JSONObject error(int code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
