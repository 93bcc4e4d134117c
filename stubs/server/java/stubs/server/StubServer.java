/*
 * Test stand-in for the app's outside servers: its backend (getserverlist, getloganalysis), the IP
 * service (GET ip) and the IP-info service (GET json/{ip}). It is not any of the real services: it
 * answers on 127.0.0.1 from its own data file (stubs/server/data.json) and, for each VPN server in that
 * file meant to be up (and the app's built-in fallback server), accepts TCP connections on the
 * server's 127.0.0.x address and port and echoes back what it receives.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class StubServer {
    private static final Gson GSON = new Gson();
    private final JsonObject data;
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<String> bodies = new CopyOnWriteArrayList<>();
    private final List<ServerSocket> listeners = new ArrayList<>();
    private HttpServer http;
    private volatile boolean print;

    private StubServer(JsonObject data) {
        this.data = data;
    }

    /** Binds 127.0.0.1:port for HTTP and starts an echo listener for each server meant to be up. */
    public static StubServer start(int port, Path dataFile) throws IOException {
        StubServer s = new StubServer(JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject());
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.http.setExecutor(Executors.newFixedThreadPool(4, r -> daemon(r, "stub-http")));
        s.http.createContext("/", s::handle);
        // The dispatcher thread takes its daemon flag from the thread that starts it.
        Thread t = daemon(s.http::start, "stub-start");
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        List<JsonObject> all = new ArrayList<>();
        s.data.getAsJsonArray("servers").forEach(e -> all.add(e.getAsJsonObject()));
        if (s.data.has("fallback")) all.add(s.data.getAsJsonObject("fallback"));
        for (JsonObject server : all) {
            if (server.has("up") && server.get("up").getAsBoolean()) s.listen(server);
        }
        return s;
    }

    public void stop() {
        http.stop(0);
        for (ServerSocket ss : listeners) {
            try {
                ss.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** eventType values of the getloganalysis bodies received, in order. */
    public List<String> events() {
        return new ArrayList<>(events);
    }

    /** The getloganalysis bodies received, in order. */
    public List<String> bodies() {
        return new ArrayList<>(bodies);
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    private void listen(JsonObject server) throws IOException {
        ServerSocket ss = new ServerSocket();
        ss.setReuseAddress(true);
        ss.bind(new InetSocketAddress(InetAddress.getByName(server.get("serverIp").getAsString()),
                Integer.parseInt(server.get("port").getAsString())));
        listeners.add(ss);
        daemon(() -> {
            while (!ss.isClosed()) {
                try {
                    Socket c = ss.accept();
                    daemon(() -> echo(c), "stub-echo").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "stub-accept-" + ss.getLocalSocketAddress()).start();
    }

    private static void echo(Socket c) {
        try (c; InputStream in = c.getInputStream(); OutputStream out = c.getOutputStream()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String caller = ex.getRemoteAddress().getAddress().getHostAddress();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (path.endsWith("/getserverlist")) {
                reply(ex, 200, "application/json", serverList(body, caller));
            } else if (path.endsWith("/getloganalysis")) {
                reply(ex, 200, "application/json", logEvent(body));
            } else if (path.contains("/json/")) {
                reply(ex, 200, "application/json", GSON.toJson(ipInfo(path.substring(path.lastIndexOf("/json/") + 6))));
            } else if (path.endsWith("/ip")) {
                reply(ex, 200, "text/plain", caller);
            } else {
                reply(ex, 404, "text/plain", "not found: " + path);
            }
        } finally {
            ex.close();
        }
    }

    private String serverList(String body, String caller) {
        JsonElement req;
        try {
            req = JsonParser.parseString(body);
        } catch (RuntimeException e) {
            req = null;
        }
        if (req == null || !req.isJsonObject() || !req.getAsJsonObject().has("appCode")) {
            return GSON.toJson(result(1, "bad request: expected JSON with appCode"));
        }
        JsonObject config = new JsonObject();
        config.add("appCode", req.getAsJsonObject().get("appCode"));
        JsonArray servers = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("servers")) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            s.remove("up");
            servers.add(s);
        }
        config.add("serverList", servers);
        config.add("appPackageConfigurationList", data.getAsJsonArray("bypassApps"));
        JsonObject out = result(0, "success");
        out.add("result", config);
        out.addProperty("ipinfo", GSON.toJson(ipInfo(caller)));
        return GSON.toJson(out);
    }

    private String logEvent(String body) {
        bodies.add(body);
        String type = "";
        try {
            JsonElement t = JsonParser.parseString(body).getAsJsonObject().get("eventType");
            if (t != null && !t.isJsonNull()) type = t.getAsString();
        } catch (RuntimeException ignored) {
        }
        events.add(type);
        if (print) System.out.println("event " + type + ": " + body);
        return GSON.toJson(result(0, "success"));
    }

    private JsonObject ipInfo(String ip) {
        JsonObject known = data.getAsJsonObject("ipInfo");
        // Only the addresses listed under ipInfo in the data file are known here, and any other
        // address, public ones included, gets the fail object below; the public IP-info service
        // instead looks up any public address.
        if (known.has(ip)) return known.getAsJsonObject(ip);
        JsonObject fail = new JsonObject();
        fail.addProperty("status", "fail");
        fail.addProperty("message", "unknown address");
        fail.addProperty("query", ip);
        return fail;
    }

    private static JsonObject result(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private static void reply(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    /** Args: [port] [data file]; defaults 18080 and stubs/server/data.json. Runs until killed. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        Path file = Path.of(args.length > 1 ? args[1] : "stubs/server/data.json");
        StubServer s = start(port, file);
        s.print = true;
        System.out.println("stub server on http://127.0.0.1:" + port + "/ (getserverlist, getloganalysis, ip, json/{ip})");
        for (ServerSocket ss : s.listeners) System.out.println("echo listener on " + ss.getLocalSocketAddress());
        Thread.currentThread().join();
    }
}
