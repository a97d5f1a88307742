package com.renrafen.jjgj.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * The backend stand-in's in-memory data: the seed's tables (arrays of JSON rows with an "id") and objects, plus check
 * codes, tokens, upload tokens and uploaded files. Handlers run one at a time, holding this object's lock.
 */
public final class State {
    final Map<String, String> codes = new HashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> uploads = new HashMap<>();
    private final JsonObject db;
    private long lastId;

    State(JsonObject seed) {
        db = seed;
        for (Entry<String, JsonElement> e : seed.entrySet()) {
            if (!e.getValue().isJsonArray()) continue;
            for (JsonElement row : e.getValue().getAsJsonArray()) {
                if (row.isJsonObject() && row.getAsJsonObject().has("id")) lastId = Math.max(lastId, row.getAsJsonObject().get("id").getAsLong());
            }
        }
    }

    /** A single object of the seed (created empty if absent). */
    public JsonObject obj(String name) {
        if (!db.has(name)) db.add(name, new JsonObject());
        return db.getAsJsonObject(name);
    }

    /** The rows of a table, in insertion order (the rows themselves are live). */
    public List<JsonObject> rows(String table) {
        if (!db.has(table)) db.add(table, new JsonArray());
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(table)) out.add(e.getAsJsonObject());
        return out;
    }

    /** Rows whose field equals value (compared as text; value null matches every row). */
    public List<JsonObject> where(String table, String field, Object value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows(table)) if (value == null || is(row, field, value)) out.add(row);
        return out;
    }

    /** The first row whose field equals value, or null. */
    public JsonObject find(String table, String field, Object value) {
        for (JsonObject row : rows(table)) if (is(row, field, value)) return row;
        return null;
    }

    /** The row with that id, or an answer "not found" (code 404 in the JSON). */
    public JsonObject get(String table, long id) {
        JsonObject row = find(table, "id", id);
        if (row == null) throw BackendServer.fail(404, table + " " + id + " not found");
        return row;
    }

    /** Adds a row under a new id (unique over all tables) and returns it. */
    public JsonObject add(String table, JsonObject row) {
        rows(table);
        row.addProperty("id", ++lastId);
        db.getAsJsonArray(table).add(row);
        return row;
    }

    public boolean remove(String table, long id) {
        return db.has(table) && db.getAsJsonArray(table).remove(find(table, "id", id));
    }

    public JsonObject user(String token) {
        Long id = token == null ? null : tokens.get(token);
        return id == null ? null : find("users", "id", id);
    }

    public static long id(JsonObject row) {
        return row.get("id").getAsLong();
    }

    /** A field as text, null when absent or null. */
    public static String str(JsonObject row, String field) {
        JsonElement v = row.get(field);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    /** A field as a number, def when absent, null or blank. */
    public static double num(JsonObject row, String field, double def) {
        String v = str(row, field);
        return v == null || v.isEmpty() ? def : Double.parseDouble(v);
    }

    static boolean is(JsonObject row, String field, Object value) {
        JsonElement v = row.get(field);
        return v != null && !v.isJsonNull() && v.isJsonPrimitive() && v.getAsString().equals(String.valueOf(value));
    }
}
