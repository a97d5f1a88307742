package com.renrafen.jjgj.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** One request to the backend stand-in: its query, JSON or multipart body, token, caller, and page answers. */
public final class Ctx {
    /** One multipart part: file name (null for a plain field) and content. */
    public static final class Part {
        public final String filename;
        public final byte[] data;

        Part(String filename, byte[] data) {
            this.filename = filename;
            this.data = data;
        }
    }

    public final State state;
    private final HttpExchange ex;
    private final Map<String, String> query = new HashMap<>();
    private final byte[] body;
    private JsonElement json;
    private Map<String, Part> parts;

    Ctx(State state, HttpExchange ex) throws IOException {
        this.state = state;
        this.ex = ex;
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int eq = kv.indexOf('=');
                String k = decode(eq < 0 ? kv : kv.substring(0, eq));
                if (!query.containsKey(k)) query.put(k, eq < 0 ? "" : decode(kv.substring(eq + 1)));
            }
        }
        body = readAll(ex.getRequestBody());
    }

    /** A parameter: the query's first value, else the JSON body's field of that name, else null. */
    public String param(String name) {
        if (query.containsKey(name)) return query.get(name);
        JsonElement v = body().isJsonObject() ? json().get(name) : null;
        return v == null || v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    public long num(String name, long def) {
        String v = param(name);
        if (v == null || v.isEmpty()) return def;
        try {
            return (long) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw BackendServer.bad(name + " is not a number");
        }
    }

    /** The body parsed as JSON (JsonNull when empty); a body that is not JSON answers HTTP 400. */
    public JsonElement body() {
        if (json == null) {
            try {
                json = body.length == 0 || isMultipart() ? JsonNull.INSTANCE : JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            } catch (JsonParseException e) {
                throw BackendServer.bad("body is not JSON");
            }
        }
        return json;
    }

    /** The body as a JSON object (empty when the body is no object). */
    public JsonObject json() {
        return body().isJsonObject() ? body().getAsJsonObject() : new JsonObject();
    }

    /** The first "token" header (the app may send two, the same value). */
    public String token() {
        return ex.getRequestHeaders().getFirst("token");
    }

    public JsonObject userOrNull() {
        return state.user(token());
    }

    /** The calling user (token paths only reach a handler with a known token). */
    public JsonObject user() {
        JsonObject u = userOrNull();
        if (u == null) throw BackendServer.fail(BackendServer.TOKEN_EXPIRE_CODE, "token expired");
        return u;
    }

    public long userId() {
        return user().get("id").getAsLong();
    }

    /** This server's base URL as the caller reached it, ending in "/". */
    public String base() {
        return "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
    }

    /** A multipart part by field name, or null. */
    public Part part(String name) {
        if (parts == null) parts = isMultipart() ? multipart() : new HashMap<String, Part>();
        return parts.get(name);
    }

    /**
     * A page of rows as Page/AppPage read it: {list, count, page, limit}; page (from 1) and limit (or pageSize)
     * come from the query or the JSON body.
     */
    public JsonObject page(List<?> rows) {
        JsonObject p = new JsonObject();
        p.add("list", BackendServer.GSON.toJsonTree(slice(rows)));
        p.addProperty("count", rows.size());
        p.addProperty("page", pageNo());
        p.addProperty("limit", limit());
        return p;
    }

    /** The same page in the older shape (EstatePage, RoomPage, MessagePage ...): {list, currPage, pageSize, totalCount, totalPage}. */
    public JsonObject legacyPage(List<?> rows) {
        JsonObject p = new JsonObject();
        p.add("list", BackendServer.GSON.toJsonTree(slice(rows)));
        p.addProperty("currPage", pageNo());
        p.addProperty("pageSize", limit());
        p.addProperty("totalCount", rows.size());
        p.addProperty("totalPage", (rows.size() + limit() - 1) / limit());
        return p;
    }

    /** The rows of the page asked for. */
    public <T> List<T> slice(List<T> rows) {
        int from = Math.min(rows.size(), (pageNo() - 1) * limit());
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + limit())));
    }

    private int pageNo() {
        return (int) Math.max(1, num("page", 1));
    }

    private int limit() {
        return (int) Math.max(1, num("limit", num("pageSize", 20)));
    }

    private boolean isMultipart() {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        return type != null && type.startsWith("multipart/");
    }

    private Map<String, Part> multipart() {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] sep = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.UTF_8);
        Map<String, Part> out = new HashMap<>();
        int at = indexOf(body, sep, 0);
        while (at >= 0) {
            int start = at + sep.length + 2;
            int next = indexOf(body, sep, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            out.put(attr(head, "name"), new Part(attr(head, "filename"), Arrays.copyOfRange(body, headEnd + 4, next - 2)));
            at = next;
        }
        return out;
    }

    private static String attr(String head, String key) {
        int i = head.indexOf("; " + key + "=\"");
        return i < 0 ? null : head.substring(i + key.length() + 4, head.indexOf('"', i + key.length() + 4));
    }

    private static int indexOf(byte[] in, byte[] what, int from) {
        outer:
        for (int i = from; i <= in.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (in[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String decode(String s) throws UnsupportedEncodingException {
        return URLDecoder.decode(s, "UTF-8");
    }
}
