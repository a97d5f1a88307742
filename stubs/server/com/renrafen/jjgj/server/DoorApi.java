package com.renrafen.jjgj.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import static com.renrafen.jjgj.server.BackendServer.fail;
import static com.renrafen.jjgj.server.BackendServer.ok;
import static com.renrafen.jjgj.server.BackendServer.okAs;
import static com.renrafen.jjgj.server.State.id;
import static com.renrafen.jjgj.server.State.num;
import static com.renrafen.jjgj.server.State.str;

/**
 * The backend stand-in's doors: remote opening, open-door records (own, uploaded from the phone, by household),
 * door passwords and their sharing, visitor passes and video intercom calls (a call's room token is what the RTC
 * stand-in joins).
 */
final class DoorApi implements BackendServer.Api {
    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public void register(BackendServer s) {
        s.on("openDoor", c -> {
            JsonObject h = Homes.valid(c, c.param("type"));
            record(c, h, door(c.state, h, "deviceUuid", c.param("lockId")), "远程开门", 0);
            return okAs("ad", ConfigApi.keyAd(c, h));
        });
        s.on("getOpendoorRecords", c -> okAs("list", c.slice(records(c.state.where("openRecords", "userId", c.userId()), null))));
        s.on("getOpendoorRecordsByid", c -> {
            JsonObject h = Homes.managed(c, c.param("id"));
            return okAs("list", c.slice(records(c.state.where("openRecords", "houseHoldId", id(h)), c.param("mobile"))));
        });
        s.on("uploadOpenDoorLog", c -> {
            int added = 0;
            for (JsonElement e : c.json().getAsJsonArray("logList")) {
                JsonObject log = e.getAsJsonObject();
                if (c.state.find("openRecords", "uuid", str(log, "uuid")) != null) continue;
                JsonObject h = Homes.mine(c, str(log, "houseHoldId"));
                JsonObject r = record(c, h, door(c.state, h, "deviceUuid", str(log, "deviceUuid")), num(log, "openType", 0) == 16 ? "蓝牙开门" : str(log, "openType"), (int) num(log, "status", 0));
                r.add("uuid", log.get("uuid"));
                r.addProperty("openDoorDate", date(str(log, "openDoorDate")));
                added++;
            }
            return ok(String.valueOf(added));
        });
        s.on("opendoorByPassword", c -> {
            JsonObject h = Homes.valid(c, c.param("houseHoldId"));
            JsonObject key = new JsonObject();
            key.addProperty("userId", c.userId());
            key.addProperty("houseHoldId", id(h));
            List<String> doors = new ArrayList<>();
            for (JsonObject d : Homes.devices(c.state, h)) doors.add(str(d, "doorGuardId"));
            key.addProperty("doorGuardId", String.join(",", doors));
            key.addProperty("openKey", String.format("%06d", RANDOM.nextInt(1000000)));
            // DoorGuardKeyReq gives the validity in seconds (a day when absent); the app reads expireTime as a millisecond stamp
            key.addProperty("validTimes", (int) num(c.json(), "validTimes", 2));
            key.addProperty("expireTime", String.valueOf(System.currentTimeMillis() + 1000 * (long) num(c.json(), "expireTime", 86400)));
            key.addProperty("createDate", BackendServer.now());
            key.add("userType", h.get("customerType"));
            return ok(c.state.add("doorKeys", key));
        });
        s.on("sharePassword", c -> {
            JsonObject key = c.state.get("doorKeys", c.num("id", 0));
            if (num(key, "userId", 0) != c.userId()) throw fail(403, "not your password");
            key.addProperty("sharedTo", c.param("mobile"));
            System.out.println("door password " + str(key, "openKey") + " shared to " + c.param("mobile"));
            return ok();
        });
        s.on("requestPass", c -> {
            JsonObject h = Homes.valid(c, c.param("houseHolderId"));
            JsonObject pass = new JsonObject();
            pass.addProperty("userId", c.userId());
            pass.addProperty("applyAddress", str(Homes.view(c.state, h), "position"));
            pass.add("applyEvent", c.json().get("applyEvent"));
            pass.add("passGoods", c.json().get("passGoods"));
            pass.add("passTime", c.json().get("passTime"));
            pass.add("applyPeople", h.get("name"));
            pass.add("customerName", h.get("name"));
            pass.add("customerType", h.get("customerType"));
            pass.addProperty("applyTime", System.currentTimeMillis());
            pass.addProperty("passStatus", 0);
            return ok(String.valueOf(id(c.state.add("passes", pass))));
        });
        s.on("getPass", c -> {
            List<JsonObject> passes = c.state.where("passes", "userId", c.userId());
            Collections.reverse(passes);
            return ok(c.page(passes));
        });
        s.on("getVideoConnectInfo", c -> {
            JsonObject h = Homes.valid(c, c.param("houseHoldId"));
            JsonObject d = door(c.state, h, "deviceUuid", c.param("deviceUuid"));
            JsonObject call = new JsonObject();
            call.addProperty("guid", UUID.randomUUID().toString());
            call.addProperty("mac", str(d, "mcuMac"));
            call.addProperty("roomNumber", str(Homes.view(c.state, h), "roomNumber"));
            call.addProperty("houseHoldId", id(h));
            call.addProperty("status", "calling");
            c.state.add("calls", call);
            JsonObject res = ok();
            for (String f : new String[]{"guid", "mac", "roomNumber"}) res.add(f, call.get(f));
            res.addProperty("clientQiniuToken", "room-" + str(call, "guid"));
            res.addProperty("doorGuardQiniuToken", "room-" + str(call, "guid"));
            return res;
        });
        s.on("videoConnected", c -> {
            JsonObject call = c.state.find("calls", "guid", c.param("guid"));
            if (call == null) {
                call = c.json().deepCopy();
                c.state.add("calls", call);
            } else if ("ended".equals(str(call, "status"))) {
                throw fail(1, "the call has ended");
            } else if ("connected".equals(str(call, "status")) && num(call, "userId", 0) != c.userId()) {
                throw fail(1, "answered by another member");
            }
            call.addProperty("status", "connected");
            call.addProperty("userId", c.userId());
            JsonObject res = ok();
            for (String f : new String[]{"guid", "mac", "roomNumber"}) res.add(f, call.get(f));
            return res;
        });
        s.on("videoHandoff", c -> {
            call(c).addProperty("status", "ended");
            return ok();
        });
        s.on("videoOpendoor", c -> {
            JsonObject call = call(c);
            if ("ended".equals(str(call, "status"))) throw fail(1, "the call has ended");
            JsonObject d = c.state.find("devices", "mcuMac", str(call, "mac"));
            if (d == null) throw fail(404, "no door " + str(call, "mac"));
            JsonObject h = c.state.find("houseHolds", "id", str(call, "houseHoldId"));
            record(c, h, d, "可视对讲开门", 0);
            return ok();
        });
    }

    private static JsonObject call(Ctx c) {
        JsonObject call = c.state.find("calls", "guid", c.param("guid"));
        if (call == null) throw fail(404, "no call " + c.param("guid"));
        return call;
    }

    /** The door of h whose field is value. */
    private static JsonObject door(State s, JsonObject h, String field, String value) {
        for (JsonObject d : Homes.devices(s, h)) if (str(d, field).equals(value)) return d;
        throw fail(404, "no door " + value + " for this room");
    }

    /** Adds an open-door record of the caller at door d (status 0 is opened). */
    private static JsonObject record(Ctx c, JsonObject h, JsonObject d, String openType, int status) {
        JsonObject r = new JsonObject();
        JsonObject u = c.user();
        r.add("userId", u.get("id"));
        r.add("mobile", u.get("mobile"));
        r.add("operator", h == null ? u.get("nickname") : h.get("name"));
        r.add("houseHoldId", h == null ? null : h.get("id"));
        r.add("estateName", c.state.get("estates", (long) num(d, "estateId", 0)).get("estateName"));
        r.add("deviceName", d.get("deviceName"));
        r.add("deviceUuid", d.get("deviceUuid"));
        r.addProperty("openDoorDate", BackendServer.now());
        r.addProperty("openType", openType);
        r.addProperty("status", status);
        return c.state.add("openRecords", r);
    }

    /** Records newest first as DoorOpenRecord reads them (its id is "_id"), of the operator mobile when given. */
    private static List<JsonObject> records(List<JsonObject> rows, String mobile) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows) {
            if (mobile != null && !mobile.equals(str(r, "mobile"))) continue;
            JsonObject v = r.deepCopy();
            v.addProperty("_id", String.valueOf(id(r)));
            out.add(0, v);
        }
        return out;
    }

    /** A date the phone sent (Gson's default form) as yyyy-MM-dd HH:mm:ss; kept as sent when not that form. */
    private static String date(String sent) {
        try {
            return BackendServer.time(DateFormat.getDateTimeInstance(DateFormat.DEFAULT, DateFormat.DEFAULT, Locale.US).parse(sent).getTime());
        } catch (ParseException | NullPointerException e) {
            return sent;
        }
    }
}
