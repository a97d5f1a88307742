package com.renrafen.jjgj.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the app's backend (the REST server behind SmartCommunityService): a small HTTP server answering each
 * path by the method name, from in-memory state seeded from seed.json beside it. Start: java ... BackendServer PORT.
 */
public final class BackendServer {
    /** Each domain registers its handlers; add a domain class here. */
    private static final Api[] APIS = {
            new UserApi(), new FileApi(), new ConfigApi(), new EstateApi(), new AuthApi(), new DoorApi(), new ServiceApi(),
            new ForumApi(),
            new HouseApi(),
            new ShopApi(),
            new OrderApi(),
            new WalletApi(),
    };
    static final String SEED = "stubs/server/com/renrafen/jjgj/server/seed.json";
    static final int TOKEN_EXPIRE_CODE = 401;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public interface Api {
        void register(BackendServer s);
    }

    public interface Handler {
        Object handle(Ctx c) throws Exception;
    }

    /** An error answer: a JSON code/msg with the HTTP status given. */
    public static final class Fail extends RuntimeException {
        final int status, code;

        Fail(int status, int code, String msg) {
            super(msg);
            this.status = status;
            this.code = code;
        }
    }

    private final Map<String, Handler> handlers = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    private final Map<String, Object[]> payable = new HashMap<>();
    private final int wantedPort;
    private final State state;
    private HttpServer http;

    public BackendServer(int port) throws IOException {
        wantedPort = port;
        try (Reader r = Files.newBufferedReader(Paths.get(SEED), StandardCharsets.UTF_8)) {
            state = new State(JsonParser.parseReader(r).getAsJsonObject());
        }
        for (Api api : APIS) api.register(this);
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = new BackendServer(Integer.parseInt(args[0])).start();
        System.out.println("backend stand-in on port " + s.port());
    }

    /** A path that needs a valid token (else it answers TOKEN_EXPIRE_CODE). */
    public void on(String name, Handler h) {
        handlers.put(name, h);
    }

    /** A path answered without a token. */
    public void open(String name, Handler h) {
        handlers.put(name, h);
        open.add(name);
    }

    /** Lets markPaid set field to paidValue on rows of table. */
    public void payable(String table, String field, Object paidValue) {
        payable.put(table, new Object[]{field, paidValue});
    }

    /** Marks a row paid (paidAt now), for tests only: no HTTP path reaches it. */
    public JsonObject markPaid(String table, long id) {
        synchronized (state) {
            JsonObject row = state.get(table, id);
            Object[] p = payable.get(table);
            row.add((String) p[0], GSON.toJsonTree(p[1]));
            row.addProperty("paidAt", now());
            return row;
        }
    }

    /** The check code last printed for mobile (what a person reads off stdout), for tests. */
    public String checkCode(String mobile) {
        synchronized (state) {
            return state.codes.get(mobile);
        }
    }

    public State state() {
        return state;
    }

    public BackendServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(wantedPort), 0);
        http.createContext("/", this::serve);
        http.start();
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static JsonObject ok(Object data) {
        JsonObject o = res(0, "ok");
        o.add("data", GSON.toJsonTree(data));
        return o;
    }

    public static JsonObject ok() {
        return res(0, "ok");
    }

    /** {code:0, msg, field: value}: the replies that carry their payload under their own name (list, page, info ...). */
    public static JsonObject okAs(String field, Object value) {
        JsonObject o = ok();
        o.add(field, GSON.toJsonTree(value));
        return o;
    }

    /** A time as the app's text dates read it: yyyy-MM-dd HH:mm:ss. */
    public static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    public static String now() {
        return time(System.currentTimeMillis());
    }

    public static JsonObject res(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    /** A refusal the app reads from the JSON code (HTTP 200). */
    public static Fail fail(int code, String msg) {
        return new Fail(200, code, msg);
    }

    /** A request the server can't read: HTTP 400, which the repositories take as onFail. */
    public static Fail bad(String msg) {
        return new Fail(400, 400, msg);
    }

    private void serve(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring(1);
        try {
            if (name.startsWith(FileApi.FILES)) {
                byte[] file = state.files.get(name.substring(FileApi.FILES.length()));
                if (file == null) throw new Fail(404, 404, "no file");
                send(ex, 200, "application/octet-stream", file);
                return;
            }
            Handler h = handlers.get(name);
            if (h == null) throw new Fail(404, 404, "no path " + name);
            Ctx c = new Ctx(state, ex);
            Object out;
            synchronized (state) {
                out = open.contains(name) || c.userOrNull() != null ? h.handle(c) : res(TOKEN_EXPIRE_CODE, "token expired");
            }
            sendJson(ex, 200, out);
        } catch (Fail f) {
            sendJson(ex, f.status, res(f.code, f.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, 500, res(500, String.valueOf(e)));
        }
    }

    private static void sendJson(HttpExchange ex, int status, Object out) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
