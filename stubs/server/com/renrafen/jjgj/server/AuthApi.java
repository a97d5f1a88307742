package com.renrafen.jjgj.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.renrafen.jjgj.server.BackendServer.fail;
import static com.renrafen.jjgj.server.BackendServer.ok;
import static com.renrafen.jjgj.server.BackendServer.okAs;
import static com.renrafen.jjgj.server.State.num;
import static com.renrafen.jjgj.server.State.str;

/**
 * The backend stand-in's authorisations: a resident applies for a room (pending until the property reviews it), an
 * owner adds, edits and removes the people of the room, and each household keeps its renewal request, call
 * transfer number and notice (do-not-disturb) settings.
 */
final class AuthApi implements BackendServer.Api {
    private static final String[] PERSON_FIELDS = {"name", "sex", "birthday", "remark", "headerPic", "videoUrl", "customerType", "identityCode", "expireDate", "idCardFrontUrl", "idCardBackUrl"};

    @Override
    public void register(BackendServer s) {
        s.on("applyAuth", c -> {
            JsonObject room = c.state.get("rooms", c.num("roomId", 0));
            for (JsonObject h : c.state.where("houseHolds", "userId", c.userId())) {
                if (num(h, "roomId", 0) == State.id(room) && num(h, "applyStatus", 0) != 2) throw fail(1, "already applied for this room");
            }
            JsonObject h = person(c.json(), c.user(), State.id(room));
            h.addProperty("applyStatus", 0);
            return add(c, h);
        });
        s.on("getApplyList", c -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject h : Homes.ofCaller(c)) out.add(Homes.view(c.state, h));
            return okAs("page", c.legacyPage(out));
        });
        s.on("addeAuth", c -> {
            JsonObject own = Homes.valid(c, c.param("sourceHouseHoldId"));
            if (num(own, "customerType", 0) != 1) throw fail(403, "only the owner adds people");
            String mobile = c.param("mobile");
            if (mobile == null || mobile.isEmpty()) throw fail(1, "no mobile");
            JsonObject h = person(c.json(), UserApi.userByMobile(c.state, mobile), (long) num(own, "roomId", 0));
            h.addProperty("applyStatus", 1);
            return add(c, h);
        });
        s.on("updateAuth", c -> {
            JsonObject h = Homes.managed(c, c.param("id"));
            for (String f : PERSON_FIELDS) if (c.json().has(f)) h.add(f, c.json().get(f));
            return ok();
        });
        s.on("deleteAuth", c -> {
            c.state.remove("houseHolds", State.id(Homes.managed(c, c.param("id"))));
            return ok();
        });
        s.on("getAuthList", c -> {
            JsonObject own = Homes.mine(c, c.param("id"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject h : c.state.where("houseHolds", "roomId", str(own, "roomId"))) {
                if (h != own && num(h, "applyStatus", 0) == 1) out.add(Homes.view(c.state, h));
            }
            return okAs("list", out);
        });
        s.on("getAuthDetail", c -> okAs("info", Homes.view(c.state, Homes.managed(c, c.param("id")))));
        s.on("renew", c -> {
            Homes.mine(c, c.param("bindId")).addProperty("renewStatus", 1);
            return ok();
        });
        s.on("callRedirect", c -> {
            Homes.mine(c, c.param("houseHoldId")).addProperty("emergencyCall", c.param("emergencyCall"));
            return ok();
        });
        s.on("getNoticeList", c -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject h : c.state.where("houseHolds", "userId", c.userId())) if (Homes.valid(h)) out.add(Homes.view(c.state, h));
            return okAs("list", out);
        });
        s.on("setNoticeAll", c -> {
            for (JsonObject h : c.state.where("houseHolds", "userId", c.userId())) {
                h.addProperty("enableNotice", c.num("id", 1));
                if (c.num("id", 1) == 0) {
                    h.addProperty("unNoticeStartTime", "00:00:00");
                    h.addProperty("unNoticeEndTime", "23:59:59");
                }
            }
            return ok();
        });
        s.on("updateNotice", c -> {
            JsonObject h = Homes.mine(c, c.param("houseHoldId"));
            for (String f : new String[]{"enableNotice", "unNoticeStartTime", "unNoticeEndTime"}) h.add(f, c.json().get(f));
            return ok();
        });
    }

    /** A new household for user in roomId from the person fields of req. */
    private static JsonObject person(JsonObject req, JsonObject user, long roomId) {
        JsonObject h = new JsonObject();
        for (String f : PERSON_FIELDS) if (req.has(f)) h.add(f, req.get(f));
        h.add("userId", user.get("id"));
        h.add("mobile", user.get("mobile"));
        h.addProperty("roomId", roomId);
        h.addProperty("createDate", BackendServer.now());
        h.addProperty("enableNotice", 1);
        return h;
    }

    /** Adds h if its room has places left (EstateParam.eachRoomNumber counts the passed households). */
    private static JsonObject add(Ctx c, JsonObject h) {
        int people = 0;
        for (JsonObject o : c.state.where("houseHolds", "roomId", str(h, "roomId"))) if (Homes.valid(o)) people++;
        JsonObject param = Homes.estateOf(c.state, h).getAsJsonObject("param");
        if (people >= num(param, "eachRoomNumber", Integer.MAX_VALUE)) throw fail(1, "the room has no places left");
        c.state.add("houseHolds", h);
        return ok();
    }
}
