package com.renrafen.jjgj.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.renrafen.jjgj.server.BackendServer.fail;
import static com.renrafen.jjgj.server.State.id;
import static com.renrafen.jjgj.server.State.num;
import static com.renrafen.jjgj.server.State.str;

/**
 * The backend stand-in's view of places and households (a person bound to a room: table "houseHolds", applyStatus
 * 0 pending / 1 passed / 2 refused, customerType 1 owner / 2 family / 4 tenant), shared by the estate, door and
 * service calls.
 */
final class Homes {
    private static final String[] ESTATE_FIELDS = {"estateName", "province", "provinceCode", "city", "cityCode", "area", "areaCode", "estateType", "mustIdCard"};

    private Homes() {
    }

    /** A household of the caller (answered 403 otherwise). */
    static JsonObject mine(Ctx c, Object houseHoldId) {
        JsonObject h = c.state.find("houseHolds", "id", houseHoldId);
        if (h == null || (long) num(h, "userId", 0) != c.userId()) throw fail(403, "not your household");
        return h;
    }

    /** A household of the caller that is passed and not expired. */
    static JsonObject valid(Ctx c, Object houseHoldId) {
        JsonObject h = mine(c, houseHoldId);
        if (!valid(h)) throw fail(403, "authorisation not valid");
        return h;
    }

    static boolean valid(JsonObject h) {
        return num(h, "applyStatus", 0) == 1 && !expired(h);
    }

    static boolean expired(JsonObject h) {
        String end = str(h, "expireDate");
        return end != null && !end.isEmpty() && end.compareTo(BackendServer.now()) < 0;
    }

    /** Whether own may manage h: h itself, or own is the valid owner's household of h's room. */
    private static boolean manages(JsonObject own, JsonObject h) {
        return own == h || num(own, "customerType", 0) == 1 && valid(own) && str(own, "roomId").equals(str(h, "roomId"));
    }

    /** Household id if the caller may manage it: their own, or one in a room the caller owns. */
    static JsonObject managed(Ctx c, String id) {
        JsonObject h = c.state.find("houseHolds", "id", id);
        if (h != null) for (JsonObject own : c.state.where("houseHolds", "userId", c.userId())) if (manages(own, h)) return h;
        throw fail(403, "not allowed");
    }

    /** The row that field of row points to in table. */
    static JsonObject up(State s, JsonObject row, String table, String field) {
        return s.get(table, (long) num(row, field, 0));
    }

    static JsonObject estateOf(State s, JsonObject h) {
        return up(s, up(s, up(s, up(s, h, "rooms", "roomId"), "buildings", "buildingId"), "alleys", "alleyId"), "estates", "estateId");
    }

    /** An estate as Estate reads it. */
    static JsonObject estate(JsonObject e) {
        JsonObject v = new JsonObject();
        v.addProperty("estateId", id(e));
        for (String f : ESTATE_FIELDS) if (e.has(f)) v.add(f, e.get(f));
        return v;
    }

    /** A household with its room, building, alley and estate: the fields RoomDetail, Apply, AccessManagerInfo and Notice read. */
    static JsonObject view(State s, JsonObject h) {
        JsonObject room = up(s, h, "rooms", "roomId"), b = up(s, room, "buildings", "buildingId"), a = up(s, b, "alleys", "alleyId"), e = up(s, a, "estates", "estateId");
        JsonObject v = estate(e);
        for (Map.Entry<String, JsonElement> f : h.entrySet()) v.add(f.getKey(), f.getValue());
        v.remove("id");
        v.remove("userId");
        v.addProperty("houseHoldId", id(h));
        v.addProperty("alleyId", id(a));
        v.addProperty("alleyName", str(a, "alleyName"));
        v.addProperty("buildingId", id(b));
        v.addProperty("buildingName", str(b, "buildingName"));
        v.addProperty("roomNumber", str(room, "roomName"));
        v.addProperty("position", str(e, "estateName") + " " + str(a, "alleyName") + " " + str(b, "buildingName") + " " + str(room, "roomName"));
        v.addProperty("address", str(e, "province") + str(e, "city") + str(e, "area") + " " + str(e, "estateName"));
        v.addProperty("lat", str(e, "lat"));
        v.addProperty("lng", str(e, "lng"));
        v.add("eachRoomNumber", e.getAsJsonObject("param").get("eachRoomNumber"));
        return v;
    }

    /** The doors of h's estate: its gates (no buildingId) and the doors of h's building. */
    static List<JsonObject> devices(State s, JsonObject h) {
        JsonObject room = up(s, h, "rooms", "roomId");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : s.where("devices", "estateId", id(estateOf(s, h)))) {
            if (!d.has("buildingId") || str(d, "buildingId").equals(str(room, "buildingId"))) out.add(d);
        }
        return out;
    }

    /** The caller's households, newest first. */
    static List<JsonObject> ofCaller(Ctx c) {
        List<JsonObject> out = c.state.where("houseHolds", "userId", c.userId());
        Collections.reverse(out);
        return out;
    }
}
