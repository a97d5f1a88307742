package com.renrafen.jjgj.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.renrafen.jjgj.server.BackendServer.fail;
import static com.renrafen.jjgj.server.BackendServer.ok;
import static com.renrafen.jjgj.server.BackendServer.res;
import static com.renrafen.jjgj.server.HouseApi.str;

/**
 * The backend stand-in's mall orders (orderStatus 1 unpaid, 2 paid, 3 shipped, 4 done, 5 cancelled), prepay (answered
 * unpaid: only BackendServer.markPaid("orders", id) pays), coupons and delivery addresses.
 */
public final class OrderApi implements BackendServer.Api {
    @Override
    public void register(BackendServer s) {
        s.payable("orders", "orderStatus", 2);
        // one order per shop; the answer is the order number, or the combined pay number of several orders
        s.on("createOrder", c -> {
            JsonObject address = c.json().getAsJsonObject("userAddress");
            if (address == null) throw fail(1, "请选择收货地址");
            Map<String, JsonObject> orders = new LinkedHashMap<>();
            for (JsonElement e : c.json().getAsJsonArray("orderItems")) {
                JsonObject item = e.getAsJsonObject(), g = c.state.get("goods", item.get("goodsId").getAsLong());
                int price = ShopApi.spec(g, item.get("spec")).get("specPrice").getAsInt(), total = price * item.get("count").getAsInt();
                JsonObject o = orders.get(str(g, "shopId"));
                if (o == null) o = newOrder(c, g, item, address);
                orders.put(str(g, "shopId"), o);
                JsonObject oi = new JsonObject();
                oi.add("orderItemCount", item.get("count"));
                oi.add("orderItemCover", g.get("goodsCover"));
                oi.addProperty("orderItemId", str(g, "id"));
                oi.add("orderItemName", g.get("goodsName"));
                oi.addProperty("orderItemPrice", price);
                oi.add("specList", item.get("spec"));
                oi.addProperty("orderItemTotalAmt", total);
                int off = 0;
                if (item.has("couponLogId")) {
                    JsonObject log = coupon(c, item.get("couponLogId").getAsLong(), total);
                    off = Math.min(total, log.get("couponAmt").getAsInt());
                    oi.add("platformCouponLogId", log.get("id"));
                    oi.add("platformCouponName", log.get("name"));
                    oi.addProperty("platformCouponAmt", off);
                }
                oi.addProperty("orderItemPayAmt", total - off);
                o.getAsJsonArray("orderItems").add(oi);
                o.addProperty("price", o.get("price").getAsInt() + total);
                o.addProperty("platformCouponAmt", o.get("platformCouponAmt").getAsInt() + off);
                o.addProperty("payAmt", o.get("price").getAsInt() - o.get("platformCouponAmt").getAsInt());
            }
            for (JsonElement e : c.json().getAsJsonArray("orderItems")) ShopApi.removeLine(c, e.getAsJsonObject().get("trolleyId").getAsLong());
            String comb = null;
            for (JsonObject o : orders.values()) {
                String no = str(c.state.add("orders", o), "id");
                o.addProperty("orderNo", no);
                if (orders.size() > 1) o.addProperty("combPayNo", comb = comb == null ? "C" + no : comb);
                for (JsonElement e : o.getAsJsonArray("orderItems")) {
                    JsonObject oi = e.getAsJsonObject();
                    oi.addProperty("orderNo", no);
                    if (!oi.has("platformCouponLogId")) continue;
                    JsonObject log = c.state.get("couponLogs", oi.get("platformCouponLogId").getAsLong());
                    log.addProperty("useState", 1);
                    log.addProperty("useTime", System.currentTimeMillis());
                    log.addProperty("orderNo", no);
                }
            }
            return ok(comb != null ? comb : str(orders.values().iterator().next(), "orderNo"));
        });
        s.on("getMyOrderList", c -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : c.state.where("orders", "userId", c.userId())) {
                if (c.num("type", 0) == 0 || State.is(o, "orderStatus", c.param("type"))) out.add(o);
            }
            Collections.reverse(out);
            return ok(c.page(out));
        });
        s.on("orderDetail", c -> ok(order(c, c.param("orderId"))));
        s.on("cancelOrder", c -> {
            JsonObject o = order(c, c.param("orderNo"));
            if (!State.is(o, "orderStatus", 1)) return ok(false);
            o.addProperty("orderStatus", 5);
            o.addProperty("cancelAt", System.currentTimeMillis());
            for (JsonObject log : c.state.where("couponLogs", "orderNo", o.get("orderNo").getAsString())) {
                log.addProperty("useState", 0);
                log.remove("orderNo");
            }
            return ok(true);
        });
        s.on("confirmReceipt", c -> {
            JsonObject o = order(c, c.param("orderNo"));
            if (!State.is(o, "orderStatus", 3)) return ok(false);
            o.addProperty("orderStatus", 4);
            o.addProperty("finishAt", System.currentTimeMillis());
            return ok(true);
        });
        s.on("expressInfo", c -> {
            JsonObject o = order(c, c.param("orderId")), info = new JsonObject();
            JsonArray details = new JsonArray();
            if (o.has("finishAt")) details.add(track(o.get("finishAt").getAsLong(), "已签收"));
            if (o.has("expressAt")) details.add(track(o.get("expressAt").getAsLong(), "已发货：" + str(o, "expressName") + " " + str(o, "expressNo")));
            info.add("expressName", o.get("expressName"));
            info.add("details", details);
            return ok(info);
        });
        // records the prepay (after the pay password check for balance pay, payType 1) and answers unpaid
        s.on("prepayOrder", c -> {
            for (JsonObject o : toPay(c)) if (!State.is(o, "orderStatus", 1)) throw fail(1, "订单不是待支付状态");
            if (c.num("payType", 0) == 1) WalletApi.checkPayPassword(c.user(), c.param("payPassword"));
            JsonObject prepay = c.json(), result = new JsonObject();
            prepay.addProperty("userId", c.userId());
            c.state.add("prepays", prepay);
            result.addProperty("balancepayFlag", false);
            return ok(result);
        });
        s.on("wxPayOk", c -> paid(toPay(c)) == 1 ? ok() : res(1, "未支付"));
        s.on("msPayOk", c -> paid(toPay(c)) == 1 ? ok() : res(1, "未支付"));
        // orderNoType 3 and 4: the property fee and park card orders (paid when payStatus is 1)
        s.on("payOk", c -> {
            String table = c.num("orderNoType", 1) == 3 ? "feeOrders" : c.num("orderNoType", 1) == 4 ? "parkOrders" : null;
            if (table == null) return ok(paid(toPay(c)));
            JsonObject o = c.state.find(table, "orderNo", c.param("orderNo"));
            if (o == null || !State.is(o, "userId", c.userId())) throw fail(404, "订单不存在");
            return ok(State.is(o, "payStatus", 1) ? 1 : 0);
        });

        s.on("couponList", c -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject cp : c.state.rows("coupons")) {
                if (cp.get("ableEndTime").getAsLong() > System.currentTimeMillis() && myLog(c, cp) == null) out.add(cp);
            }
            return ok(c.page(out));
        });
        s.on("couponGet", c -> {
            JsonObject cp = c.state.get("coupons", c.num("id", 0)), log = new JsonObject();
            if (myLog(c, cp) != null) throw fail(1, "已领取");
            long now = System.currentTimeMillis();
            log.add("couponId", cp.get("id"));
            for (String f : new String[]{"name", "type", "rebateCondition", "ableBeginTime", "ableEndTime"}) log.add(f, cp.get(f));
            log.add("couponAmt", cp.get("amt"));
            log.addProperty("conditionType", 1);
            log.addProperty("userId", c.userId());
            log.add("mobile", c.user().get("mobile"));
            log.addProperty("collectionTime", now);
            log.addProperty("createTime", now);
            log.addProperty("useState", 0);
            c.state.add("couponLogs", log);
            return ok();
        });
        // couponState 1: unused and still valid; any other: used or expired
        s.on("myCouponLogList", c -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject log : c.state.where("couponLogs", "userId", c.userId())) {
                if (c.param("couponState") == null || usable(log) == (c.num("couponState", 0) == 1)) out.add(log);
            }
            return ok(c.page(out));
        });
        s.on("myCouponLogAll", c -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject log : c.state.where("couponLogs", "userId", c.userId())) if (usable(log)) out.add(log);
            return ok(out);
        });

        s.on("getAddress", c -> {
            List<JsonObject> out = c.state.where("addresses", "userId", c.userId());
            out.sort((a, b) -> b.get("defaultAddress").getAsInt() - a.get("defaultAddress").getAsInt());
            return ok(c.page(out));
        });
        s.on("updateAddress", c -> {
            JsonObject a = c.json();
            if (a.get("defaultAddress").getAsInt() == 1) {
                for (JsonObject other : c.state.where("addresses", "userId", c.userId())) other.addProperty("defaultAddress", 0);
            }
            a.addProperty("userId", c.userId());
            if (a.get("id").getAsLong() == 0) {
                c.state.add("addresses", a);
            } else {
                JsonObject row = address(c, a.get("id").getAsLong());
                for (Map.Entry<String, JsonElement> e : a.entrySet()) row.add(e.getKey(), e.getValue());
            }
            return ok();
        });
        s.on("deleteAddress", c -> ok(c.state.remove("addresses", address(c, c.num("id", 0)).get("id").getAsLong()) ? 1 : 0));
    }

    /** Ships a paid order (what the shop does in the real backend), for tests only. */
    public static void ship(BackendServer server, String orderNo, String expressName, String expressNo) {
        synchronized (server.state()) {
            JsonObject o = server.state().find("orders", "orderNo", orderNo);
            o.addProperty("orderStatus", 3);
            o.addProperty("expressName", expressName);
            o.addProperty("expressNo", expressNo);
            o.addProperty("expressAt", System.currentTimeMillis());
        }
    }

    private static JsonObject newOrder(Ctx c, JsonObject g, JsonObject item, JsonObject address) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", c.userId());
        o.add("shopId", g.get("shopId"));
        o.add("shopName", c.state.get("shops", g.get("shopId").getAsLong()).get("shopName"));
        o.addProperty("orderStatus", 1);
        o.add("remark", item.get("remark"));
        o.add("consignee", address.get("consignee"));
        o.add("consigneePhone", address.get("consigneePhone"));
        o.addProperty("consigneeAddress", str(address, "province") + str(address, "city") + str(address, "area") + str(address, "address"));
        o.addProperty("createAt", System.currentTimeMillis());
        o.addProperty("price", 0);
        o.addProperty("platformCouponAmt", 0);
        o.add("orderItems", new JsonArray());
        return o;
    }

    /** The caller's coupon log if it can be used on an item of total fen, else a refusal. */
    private static JsonObject coupon(Ctx c, long logId, int total) {
        JsonObject log = c.state.get("couponLogs", logId);
        if (!State.is(log, "userId", c.userId()) || !usable(log)) throw fail(1, "优惠券不可用");
        if (State.is(log, "type", 2) && total < log.get("rebateCondition").getAsInt()) throw fail(1, "未满足优惠券使用条件");
        return log;
    }

    private static boolean usable(JsonObject log) {
        return State.is(log, "useState", 0) && log.get("ableEndTime").getAsLong() > System.currentTimeMillis();
    }

    private static JsonObject myLog(Ctx c, JsonObject coupon) {
        for (JsonObject log : c.state.where("couponLogs", "couponId", coupon.get("id"))) if (State.is(log, "userId", c.userId())) return log;
        return null;
    }

    private static JsonObject order(Ctx c, String orderNo) {
        JsonObject o = c.state.find("orders", "orderNo", orderNo);
        if (o == null || !State.is(o, "userId", c.userId())) throw fail(404, "订单不存在");
        return o;
    }

    /** The caller's orders named by orderNo: an order number, or a combined pay number. */
    private static List<JsonObject> toPay(Ctx c) {
        List<JsonObject> orders = c.state.where("orders", "combPayNo", c.param("orderNo"));
        return orders.isEmpty() ? Collections.singletonList(order(c, c.param("orderNo"))) : orders;
    }

    /** 1 when every order is paid (status 2..4), else 0. */
    private static int paid(List<JsonObject> orders) {
        for (JsonObject o : orders) if (!o.get("orderStatus").getAsString().matches("[234]")) return 0;
        return 1;
    }

    private static JsonObject track(long at, String context) {
        JsonObject t = new JsonObject();
        t.addProperty("ftime", BackendServer.time(at));
        t.addProperty("context", context);
        return t;
    }

    private static JsonObject address(Ctx c, long id) {
        JsonObject a = c.state.get("addresses", id);
        if (!State.is(a, "userId", c.userId())) throw fail(403, "not your address");
        return a;
    }
}
