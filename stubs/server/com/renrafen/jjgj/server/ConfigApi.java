package com.renrafen.jjgj.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.renrafen.jjgj.server.BackendServer.ok;
import static com.renrafen.jjgj.server.BackendServer.okAs;
import static com.renrafen.jjgj.server.State.id;
import static com.renrafen.jjgj.server.State.num;
import static com.renrafen.jjgj.server.State.str;

/**
 * The backend stand-in's configuration: ads (banner adType 1, key adType 2 with its red packet) and their show/click
 * counts, the service icons (Appconfig by category), property contacts, scans, offer page links and the app update.
 */
final class ConfigApi implements BackendServer.Api {
    @Override
    public void register(BackendServer s) {
        s.on("getBanner", c -> ok(ads(c.state, 1, c.param("estateId"))));
        s.on("getKeyAd", c -> {
            String type = c.param("type");
            return okAs("ad", keyAd(c, type == null ? null : Homes.mine(c, type)));
        });
        s.on("getRedPacket", c -> {
            JsonObject ad = c.state.find("ads", "redPacketResourceId", c.param("id"));
            if (ad == null) throw BackendServer.fail(404, "no red packet " + c.param("id"));
            if (taken(c, ad)) throw BackendServer.fail(1, "already taken");
            JsonObject u = c.user(), took = new JsonObject();
            took.addProperty("userId", c.userId());
            took.add("redPacketResourceId", ad.get("redPacketResourceId"));
            c.state.add("redPackets", took);
            int money = (int) num(ad, "redPacketMoney", 0);
            u.addProperty("money", (int) num(u, "money", 0) + money);
            WalletApi.bill(c.state, u, "开门红包", money);
            return ok();
        });
        s.on("reportAd", c -> {
            for (JsonElement e : c.body().getAsJsonArray()) {
                JsonObject r = e.getAsJsonObject(), ad = c.state.find("ads", "id", (long) num(r, "id", 0));
                if (ad == null) continue; // the app's own banner entry (HomeFragmentNew) is no ad of ours
                for (String f : new String[]{"showTimes", "clickTimes"}) ad.addProperty(f, (int) (num(ad, f, 0) + num(r, f, 0)));
            }
            return ok();
        });
        s.on("scanSave", c -> {
            JsonObject scan = new JsonObject();
            scan.addProperty("userId", c.userId());
            scan.add("content", c.json().get("content"));
            scan.addProperty("createDate", BackendServer.now());
            c.state.add("scans", scan);
            return ok();
        });
        s.on("getAppconfig", c -> {
            JsonObject res = okAs("appconfig", configs(c.state, null, c.param("tag")));
            res.addProperty("money", (int) num(c.user(), "money", 0));
            return res;
        });
        s.on("getAppconfigByCategory", c -> ok(configs(c.state, c.param("estateId"), c.json().getAsJsonArray("categoryList"))));
        s.open("appfunconfig", c -> ok(configs(c.state, c.param("estateId"), c.param("category"))));
        s.on("getServiceContact", c -> {
            JsonObject e = c.state.get("estates", c.num("communityId", 0));
            JsonObject res = okAs("list", e.get("contacts"));
            res.add("manager", e.get("manager"));
            res.add("tel", e.get("tel"));
            return res;
        });
        s.open("zhongcaopu", c -> ok(str(c.state.obj("links"), "zhongcaopu")));
        s.open("jingdongguan", c -> ok(str(c.state.obj("links"), "jingdongguan")));
        // UploadManager's update check asks for "&&&", which SmartHttpManager resolves against the backend URL
        s.open("&&&", c -> okAs("appUpdate", c.state.obj("appUpdate")));
    }

    /** The key ad of h's estate (any estate when h is null); with a red packet its status is the caller's: 0 to take, 1 taken. */
    static JsonObject keyAd(Ctx c, JsonObject h) {
        List<JsonObject> ads = ads(c.state, 2, h == null ? null : String.valueOf(id(Homes.estateOf(c.state, h))));
        if (ads.isEmpty()) return null;
        JsonObject ad = ads.get(0).deepCopy();
        if (ad.has("redPacketResourceId")) ad.addProperty("status", taken(c, ad) ? 1 : 0);
        return ad;
    }

    private static boolean taken(Ctx c, JsonObject ad) {
        for (JsonObject b : c.state.where("redPackets", "userId", c.userId())) {
            if (ad.has("redPacketResourceId") && str(ad, "redPacketResourceId").equals(str(b, "redPacketResourceId"))) return true;
        }
        return false;
    }

    /** The shown ads of that type for the estate given (ads without an estate show everywhere). */
    private static List<JsonObject> ads(State s, int type, String estateId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject ad : s.where("ads", "adType", type)) {
            if (num(ad, "status", 0) == 1 && (estateId == null || !ad.has("estateId") || str(ad, "estateId").equals(estateId))) out.add(ad);
        }
        return out;
    }

    /** The icons of the categories given (one, or a JSON array) for the estate, by position. */
    private static List<JsonObject> configs(State s, String estateId, Object categories) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : s.rows("appconfigs")) {
            boolean inCategory = categories instanceof JsonArray ? ((JsonArray) categories).contains(a.get("category")) : str(a, "category").equals(categories);
            if (inCategory && (estateId == null || !a.has("estateId") || str(a, "estateId").equals(estateId))) out.add(a);
        }
        out.sort((x, y) -> Double.compare(num(x, "position", 0), num(y, "position", 0)));
        return out;
    }
}
