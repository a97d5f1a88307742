package com.renrafen.jjgj.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.renrafen.jjgj.server.BackendServer.ok;
import static com.renrafen.jjgj.server.BackendServer.okAs;
import static com.renrafen.jjgj.server.State.id;
import static com.renrafen.jjgj.server.State.num;
import static com.renrafen.jjgj.server.State.str;

/** The backend stand-in's places: provinces, cities, estates, alleys, buildings, rooms, the caller's rooms and estate parameters. */
final class EstateApi implements BackendServer.Api {
    @Override
    public void register(BackendServer s) {
        s.on("searchEstate", c -> {
            List<JsonObject> out = new ArrayList<>();
            String keyword = c.param("keyword");
            for (JsonObject e : c.state.rows("estates")) {
                if (in(e, "provinceCode", c.param("provinceCode")) && in(e, "cityCode", c.param("cityCodes")) && in(e, "areaCode", c.param("areaCodes"))
                        && (keyword == null || str(e, "estateName").contains(keyword))) out.add(Homes.estate(e));
            }
            return okAs("page", c.legacyPage(out));
        });
        level(s, "searchAlley", "alleys", "estateId", "alleyId");
        level(s, "searchBuilding", "buildings", "alleyId", "buildingId");
        level(s, "searchRoom", "rooms", "buildingId", "roomId");
        s.on("getCityList", c -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject city : places(c.state).values()) {
                JsonObject p = new JsonObject();
                p.add("name", city.get("city"));
                out.add(p);
            }
            return okAs("list", c.slice(out));
        });
        s.on("getAllProvinceCity", c -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject city : places(c.state).values()) {
                if (c.param("cityName") == null || str(city, "city").contains(c.param("cityName"))) out.add(city);
            }
            return okAs("page", c.legacyPage(out));
        });
        s.on("getExistProvinceCity", c -> {
            Map<String, JsonObject> provinces = new LinkedHashMap<>();
            for (JsonObject city : places(c.state).values()) {
                JsonObject p = provinces.get(str(city, "provinceCode"));
                if (p == null) {
                    provinces.put(str(city, "provinceCode"), p = new JsonObject());
                    p.add("province", city.remove("province"));
                    p.add("provinceCode", city.remove("provinceCode"));
                    p.add("cities", new JsonArray());
                } else {
                    city.remove("province");
                    city.remove("provinceCode");
                }
                p.getAsJsonArray("cities").add(city);
            }
            return okAs("list", provinces.values());
        });
        s.on("selectEstate", c -> {
            long estateId = id(c.state.get("estates", c.num("estateId", 0)));
            for (JsonObject sel : c.state.where("selections", "userId", c.userId())) if (num(sel, "estateId", 0) == estateId) return ok();
            JsonObject sel = new JsonObject();
            sel.addProperty("userId", c.userId());
            sel.addProperty("estateId", estateId);
            c.state.add("selections", sel);
            return ok();
        });
        s.on("getRoomList", c -> {
            JsonObject res = ok();
            JsonArray valid = new JsonArray(), invalid = new JsonArray(), other = new JsonArray();
            for (JsonObject h : c.state.where("houseHolds", "userId", c.userId())) {
                if (num(h, "applyStatus", 0) != 1) continue;
                JsonObject v = Homes.view(c.state, h);
                v.add("deviceList", BackendServer.GSON.toJsonTree(Homes.devices(c.state, h)));
                (Homes.expired(h) ? invalid : valid).add(v);
            }
            for (JsonObject sel : c.state.where("selections", "userId", c.userId())) other.add(Homes.estate(Homes.up(c.state, sel, "estates", "estateId")));
            res.add("validList", valid);
            res.add("invalidList", invalid);
            res.add("otherList", other);
            res.add("nearList", BackendServer.GSON.toJsonTree(c.param("lat") == null ? new ArrayList<>() : near(c)));
            return res;
        });
        s.on("getEstateNearby", c -> ok(c.page(near(c))));
        s.on("queryEstateParam", c -> {
            JsonObject h = Homes.mine(c, c.param("houseHoldId"));
            JsonObject e = Homes.estateOf(c.state, h);
            JsonObject p = e.getAsJsonObject("param").deepCopy();
            p.addProperty("estateId", id(e));
            p.add("customerType", h.get("customerType"));
            p.add("roomSize", Homes.up(c.state, h, "rooms", "roomId").get("size"));
            return ok(p);
        });
    }

    /** One level of the room chooser: the rows of table under the parent given, with their id as idName. */
    private static void level(BackendServer s, String path, String table, String parent, String idName) {
        s.on(path, c -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject r : c.state.where(table, parent, c.param(parent))) {
                JsonObject v = r.deepCopy();
                v.remove("id");
                v.addProperty(idName, id(r));
                out.add(v);
            }
            return okAs("page", c.legacyPage(out));
        });
    }

    /** Whether field of row is one of the comma-separated codes (or no codes are given). */
    private static boolean in(JsonObject row, String field, String codes) {
        return codes == null || codes.isEmpty() || Arrays.asList(codes.split(",")).contains(str(row, field));
    }

    /** The cities that have estates, each with its province and areas, by city code. */
    private static Map<String, JsonObject> places(State s) {
        Map<String, JsonObject> cities = new LinkedHashMap<>();
        for (JsonObject e : s.rows("estates")) {
            JsonObject city = cities.get(str(e, "cityCode"));
            if (city == null) {
                cities.put(str(e, "cityCode"), city = new JsonObject());
                for (String f : new String[]{"province", "provinceCode", "city", "cityCode"}) city.add(f, e.get(f));
                city.add("areas", new JsonArray());
            }
            JsonObject area = new JsonObject();
            area.add("area", e.get("area"));
            area.add("areaCode", e.get("areaCode"));
            if (!city.getAsJsonArray("areas").contains(area)) city.getAsJsonArray("areas").add(area);
        }
        return cities;
    }

    /**
     * Estates nearest first from lat/lon, within dis km when given, in the area, city or province whose code is
     * "search" when given.
     */
    private static List<JsonObject> near(Ctx c) {
        double lat = c.num("lat", 0), lon = c.num("lon", 0), dis = c.param("dis") == null ? Double.MAX_VALUE : c.num("dis", 0);
        String code = c.param("search") != null ? c.param("search") : c.param("areaCode");
        List<Object[]> found = new ArrayList<>();
        for (JsonObject e : c.state.rows("estates")) {
            double km = km(lat, lon, num(e, "lat", 0), num(e, "lng", 0));
            if (km <= dis && (code == null || code.isEmpty() || code.equals(str(e, "areaCode")) || code.equals(str(e, "cityCode")) || code.equals(str(e, "provinceCode")))) {
                found.add(new Object[]{km, Homes.estate(e)});
            }
        }
        found.sort((a, b) -> Double.compare((Double) a[0], (Double) b[0]));
        List<JsonObject> out = new ArrayList<>();
        for (Object[] f : found) out.add((JsonObject) f[1]);
        return out;
    }

    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }
}
