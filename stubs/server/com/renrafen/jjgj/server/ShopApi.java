package com.renrafen.jjgj.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.renrafen.jjgj.server.BackendServer.fail;
import static com.renrafen.jjgj.server.BackendServer.ok;
import static com.renrafen.jjgj.server.HouseApi.str;

/** The backend stand-in's shops (by estate, category, name, distance), their goods with specs, joining requests and the cart. */
final class ShopApi implements BackendServer.Api {
    @Override
    public void register(BackendServer s) {
        s.on("getShopCategory", c -> ok(c.state.rows("shopCategories")));
        s.on("getShopListByEstate", c -> {
            String estate = c.param("estateId"), name = c.param("queryName"), category = c.param("shopCategoryId"), preferred = c.param("preferredFlag");
            long radius = c.num("radius", -1);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject sh : c.state.rows("shops")) {
                if (!HouseApi.contains(sh, "estateIds", estate)) continue;
                if (name != null && !str(sh, "shopName").contains(name)) continue;
                if (category != null && !State.is(sh, "shopCategoryId", category)) continue;
                if (preferred != null && !State.is(sh, "preferredFlag", preferred)) continue;
                if (radius >= 0 && HouseApi.metres(Double.parseDouble(c.param("latitude")), Double.parseDouble(c.param("longitude")),
                        sh.get("latitude").getAsDouble(), sh.get("longitude").getAsDouble()) > radius) continue;
                out.add(shop(sh));
            }
            out.sort(Comparator.comparingLong(sh -> sh.get("shopSortValue").getAsLong()));
            return ok(c.page(out));
        });
        s.on("getShopHome", c -> {
            JsonObject sh = shop(c.state.get("shops", c.num("shopId", 0)));
            List<JsonObject> groups = c.state.where("goodsGroups", "shopId", sh.get("id"));
            groups.sort(Comparator.comparingLong(g -> g.get("goodsGroupSort").getAsLong()));
            JsonArray out = new JsonArray();
            for (JsonObject g : groups) {
                JsonObject v = g.deepCopy();
                JsonArray list = new JsonArray();
                for (JsonObject goods : c.state.where("goods", "goodsGroupId", g.get("id"))) {
                    if (State.is(goods, "goodsStatus", 1)) list.add(goods(c.state, goods));
                }
                v.add("goodsList", list);
                out.add(v);
            }
            sh.add("groups", out);
            return ok(sh);
        });
        s.on("getShopGoods", c -> {
            String name = c.param("queryName");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : c.state.where("goods", "shopId", c.param("shopId"))) {
                if (State.is(g, "goodsStatus", 1) && (name == null || str(g, "goodsName").contains(name))) out.add(goods(c.state, g));
            }
            return ok(c.page(out));
        });
        s.on("getGoodsDetail", c -> {
            JsonObject g = c.state.get("goods", c.num("goodsId", 0));
            g.addProperty("goodsViewCount", g.get("goodsViewCount").getAsLong() + 1);
            return ok(goods(c.state, g));
        });
        s.on("shopLocated", c -> {
            JsonObject r = c.json();
            r.addProperty("userId", c.userId());
            return ok(c.state.add("shopRequests", r).get("id"));
        });
        // count is added to the line of the same goods and specs (the cart's -1/+1 and chosen changes)
        s.on("trolleyAdd", c -> {
            JsonObject g = c.state.get("goods", c.num("goodsId", 0));
            JsonElement specs = c.json().has("specs") ? c.json().get("specs") : new JsonArray();
            int price = spec(g, specs).get("specPrice").getAsInt();
            JsonObject line = null;
            for (JsonObject t : lines(c)) if (State.is(t, "goodsId", g.get("id")) && t.get("goodsSpecList").equals(specs)) line = t;
            long now = System.currentTimeMillis();
            if (line == null) {
                line = new JsonObject();
                line.addProperty("userId", c.userId());
                line.add("goodsId", g.get("id"));
                line.add("goodsSpecList", specs);
                line.addProperty("goodsCount", 0);
                line.addProperty("goodsAddPrice", price);
                line.addProperty("createAt", now);
                c.state.add("trolleys", line);
            }
            long count = line.get("goodsCount").getAsLong() + c.num("count", 0);
            if (count <= 0) c.state.remove("trolleys", line.get("id").getAsLong());
            line.addProperty("goodsCount", count);
            line.addProperty("updateAt", now);
            return ok(cart(c));
        });
        s.on("getTrolleyGoods", c -> ok(cart(c)));
        s.on("getTrolleyGoodsCount", c -> {
            int n = 0;
            for (JsonObject t : lines(c)) n += t.get("goodsCount").getAsInt();
            return ok(n);
        });
        s.on("deleteTrolleyGoods", c -> {
            for (JsonElement id : c.body().getAsJsonArray()) removeLine(c, id.getAsLong());
            return ok(cart(c));
        });
    }

    /** The shop as Shop reads it, "opening" from its hours and the time now. */
    private static JsonObject shop(JsonObject sh) {
        JsonObject v = sh.deepCopy();
        String now = new SimpleDateFormat("HH:mm").format(new Date());
        v.addProperty("opening", now.compareTo(str(sh, "shopOpeningStart")) >= 0 && now.compareTo(str(sh, "shopOpeningEnd")) < 0);
        return v;
    }

    /** The goods as Goods reads it: its group name and the price range of its specs (fen, shown in yuan). */
    private static JsonObject goods(State state, JsonObject g) {
        JsonObject v = g.deepCopy();
        v.add("goodsGroupName", state.get("goodsGroups", g.get("goodsGroupId").getAsLong()).get("goodsGroupName"));
        int min = Integer.MAX_VALUE, max = 0;
        for (JsonElement sg : v.getAsJsonArray("specs")) {
            sg.getAsJsonObject().add("goodsId", g.get("id"));
            min = Math.min(min, sg.getAsJsonObject().get("specPrice").getAsInt());
            max = Math.max(max, sg.getAsJsonObject().get("specPrice").getAsInt());
        }
        v.addProperty("goodsPriceRange", yuan(min) + (min == max ? "" : "~" + yuan(max)));
        return v;
    }

    private static String yuan(int fen) {
        return String.format("%d.%02d", fen / 100, fen % 100);
    }

    /** The spec group of g whose non-blank goodsSpec1..5 values are specs, else a refusal. */
    static JsonObject spec(JsonObject g, JsonElement specs) {
        for (JsonElement e : g.getAsJsonArray("specs")) {
            JsonArray values = new JsonArray();
            for (int i = 1; i <= 5; i++) {
                String v = str(e.getAsJsonObject(), "goodsSpec" + i);
                if (!v.trim().isEmpty()) values.add(v);
            }
            if (values.equals(specs == null || specs.isJsonNull() ? new JsonArray() : specs)) return e.getAsJsonObject();
        }
        throw fail(1, "商品规格不存在");
    }

    private static List<JsonObject> lines(Ctx c) {
        return c.state.where("trolleys", "userId", c.userId());
    }

    static void removeLine(Ctx c, long id) {
        for (JsonObject t : lines(c)) if (State.is(t, "id", id)) c.state.remove("trolleys", id);
    }

    /** The caller's cart as ShopTrolley per shop, each line as Trolley with the goods' current price and status. */
    private static List<JsonObject> cart(Ctx c) {
        Map<String, JsonObject> shops = new LinkedHashMap<>();
        for (JsonObject t : lines(c)) {
            JsonObject g = c.state.get("goods", t.get("goodsId").getAsLong()), sh = c.state.get("shops", g.get("shopId").getAsLong());
            JsonObject st = shops.get(str(sh, "id"));
            if (st == null) {
                st = new JsonObject();
                st.add("id", sh.get("id"));
                st.add("shopName", sh.get("shopName"));
                st.add("trolleyList", new JsonArray());
                shops.put(str(sh, "id"), st);
            }
            JsonObject v = t.deepCopy();
            v.add("trolleyId", t.get("id"));
            for (String f : new String[]{"goodsName", "goodsCover", "goodsStatus", "shopId"}) v.add(f, g.get(f));
            v.add("shopName", sh.get("shopName"));
            v.add("price", spec(g, t.get("goodsSpecList")).get("specPrice"));
            st.getAsJsonArray("trolleyList").add(v);
        }
        return new ArrayList<>(shops.values());
    }
}
