package com.renrafen.jjgj.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.renrafen.jjgj.server.BackendServer.fail;
import static com.renrafen.jjgj.server.BackendServer.ok;
import static com.renrafen.jjgj.server.BackendServer.okAs;
import static com.renrafen.jjgj.server.BackendServer.res;

/** The backend stand-in's house listings (type 0 sell, 1 rent; status 1 listed, 0 taken down). */
final class HouseApi implements BackendServer.Api {
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";
    private static final long DAY = 24 * 3600 * 1000L;
    /** nearType 0..3: within these metres; 4: farther than the last. */
    private static final int[] NEAR = {500, 1000, 2000, 5000};
    /** subDay 1..4: listed within [from, to) days. */
    private static final int[][] DAYS = {{0, 3}, {3, 7}, {7, 14}, {14, Integer.MAX_VALUE}};
    private static final String NUMBER = "-?\\d+(\\.\\d+)?";

    @Override
    public void register(BackendServer s) {
        s.on("api/v2/user/houseresource/list", c -> listed(c, filter(c)));
        // all the caller's listings: the app sends its page size and page as city and keyword
        s.on("getMineHotHouseResources", c -> {
            List<JsonObject> mine = c.state.where("houses", "userId", c.userId());
            Collections.reverse(mine);
            return listed(c, mine);
        });
        s.on("getHotHouseResourceDetail", c -> {
            JsonObject r = res(0, ""); // the detail screens show any msg as an error
            r.add("info", c.state.get("houses", c.num("id", 0)));
            return r;
        });
        s.on("saveHotHouseResource", c -> {
            JsonObject h = c.json();
            h.addProperty("userId", c.userId());
            h.addProperty("status", 1);
            h.addProperty("createTime", BackendServer.now());
            place(c.state, h);
            c.state.add("houses", h);
            return ok();
        });
        s.on("updateHotHouseResource", c -> {
            JsonObject h = mine(c);
            for (Map.Entry<String, JsonElement> e : c.json().entrySet()) {
                if (!e.getKey().matches("id|userId|status|createTime")) h.add(e.getKey(), e.getValue());
            }
            return ok();
        });
        s.on("updateHouseResourcesStatus", c -> {
            mine(c).addProperty("status", c.num("status", 1));
            return ok();
        });
        s.on("deleteMineHouseResources", c -> {
            c.state.remove("houses", mine(c).get("id").getAsLong());
            return ok("");
        });
    }

    private static JsonObject mine(Ctx c) {
        JsonObject h = c.state.get("houses", c.num("houseResourceId", 0));
        if (!State.is(h, "userId", c.userId())) throw fail(403, "not your listing");
        return h;
    }

    /** Sets the listing's lat/lng from its coord ("lng,lat") when that holds numbers, else from its room's estate. */
    private static void place(State s, JsonObject h) {
        String[] coord = str(h, "coord").split(",");
        if (coord.length == 2 && coord[0].matches(NUMBER) && coord[1].matches(NUMBER)) {
            h.addProperty("lng", coord[0]);
            h.addProperty("lat", coord[1]);
        } else if (h.has("roomId")) {
            JsonObject e = Homes.estateOf(s, h);
            h.add("lat", e.get("lat"));
            h.add("lng", e.get("lng"));
        }
    }

    /** Listed houses shown in estateId, by type, keyword, distance (nearType, lat, lng) and age (subDay), sorted by sidx/order. */
    private static List<JsonObject> filter(Ctx c) throws Exception {
        String estate = c.param("estateId"), type = c.param("type"), keyword = c.param("keyword");
        int near = (int) c.num("nearType", -1), days = (int) c.num("subDay", 0);
        boolean located = c.param("lat") != null && c.param("lng") != null;
        long now = System.currentTimeMillis();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject h : c.state.where("houses", "status", 1)) {
            if (estate != null && !contains(h, "selectEstateIds", estate)) continue;
            if (type != null && !State.is(h, "type", type)) continue;
            if (keyword != null && !(str(h, "title") + str(h, "estateName") + str(h, "address")).contains(keyword)) continue;
            if (near >= 0 && located) {
                if (str(h, "lat").isEmpty() || str(h, "lng").isEmpty()) continue;
                double m = metres(Double.parseDouble(c.param("lat")), Double.parseDouble(c.param("lng")),
                        h.get("lat").getAsDouble(), h.get("lng").getAsDouble());
                if (near < NEAR.length ? m > NEAR[near] : m <= NEAR[NEAR.length - 1]) continue;
            }
            if (days > 0) {
                long age = (now - new SimpleDateFormat(TIME).parse(str(h, "createTime")).getTime()) / DAY;
                if (age < DAYS[days - 1][0] || age >= DAYS[days - 1][1]) continue;
            }
            out.add(h);
        }
        Comparator<JsonObject> by = "single_price".equals(c.param("sidx"))
                ? Comparator.comparingLong(h -> h.get("singlePrice").getAsLong())
                : Comparator.comparing(h -> str(h, "createTime"));
        out.sort("asc".equals(c.param("order")) ? by : by.reversed());
        return out;
    }

    /** A HouseResourceListRes: {code, msg, page: {currPage, pageSize, totalCount, totalPage, list}}. */
    private static JsonObject listed(Ctx c, List<JsonObject> rows) {
        return okAs("page", c.legacyPage(rows));
    }

    /** Whether the row's array field holds value. */
    static boolean contains(JsonObject row, String field, String value) {
        if (row.has(field)) for (JsonElement e : row.getAsJsonArray(field)) if (e.getAsString().equals(value)) return true;
        return false;
    }

    static String str(JsonObject row, String field) {
        JsonElement v = row.get(field);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    /** Great-circle distance in metres. */
    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double r = Math.PI / 180, a = Math.sin((lat2 - lat1) * r / 2), b = Math.sin((lng2 - lng1) * r / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a * a + Math.cos(lat1 * r) * Math.cos(lat2 * r) * b * b));
    }
}
