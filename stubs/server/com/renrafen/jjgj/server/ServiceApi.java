package com.renrafen.jjgj.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static com.renrafen.jjgj.server.BackendServer.fail;
import static com.renrafen.jjgj.server.BackendServer.ok;
import static com.renrafen.jjgj.server.BackendServer.okAs;
import static com.renrafen.jjgj.server.State.id;
import static com.renrafen.jjgj.server.State.num;
import static com.renrafen.jjgj.server.State.str;

/**
 * The backend stand-in's property services: repairs, messages, property fee bills and orders, park cards and their
 * orders. Orders are created unpaid (payStatus 0); only a test's BackendServer.markPaid pays one, and a bill is paid
 * when a paid order holds it, a park card runs until its paid months end.
 */
final class ServiceApi implements BackendServer.Api {
    @Override
    public void register(BackendServer s) {
        s.payable("feeOrders", "payStatus", 1);
        s.payable("parkOrders", "payStatus", 1);
        s.on("saveRepaieInfo", c -> {
            JsonObject h = Homes.mine(c, c.param("houseHoldId")), r = new JsonObject();
            r.addProperty("userId", c.userId());
            r.addProperty("houseHoldId", id(h));
            for (String f : new String[]{"type", "content", "images"}) r.add(f, c.json().get(f));
            r.addProperty("status", 0);
            r.add("customer", h.get("name"));
            r.add("mobile", c.user().get("mobile"));
            r.addProperty("position", str(Homes.view(c.state, h), "position"));
            r.addProperty("createTime", BackendServer.now());
            c.state.add("repairs", r);
            return ok();
        });
        s.on("getRepairInfos", c -> okAs("page", c.legacyPage(newest(c.state.where("repairs", "userId", c.userId())))));
        s.on("deleteRepaieInfo", c -> {
            JsonArray ids = c.body().isJsonArray() ? c.body().getAsJsonArray() : new JsonArray();
            if (c.json().has("id")) ids.add(c.json().get("id"));
            for (JsonElement id : ids) {
                JsonObject r = c.state.get("repairs", id.getAsLong());
                if (num(r, "userId", 0) != c.userId()) throw fail(403, "not your repair");
                c.state.remove("repairs", id.getAsLong());
            }
            return ok();
        });
        s.on("getMessageList", c -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject m : newest(c.state.where("messages", "userId", c.userId()))) {
                if (c.param("type") == null || c.param("type").equals(str(m, "type"))) out.add(m);
            }
            return okAs("page", c.legacyPage(out));
        });
        s.on("getMessageDetail", c -> {
            JsonObject m = c.state.get("messages", c.num("messageId", 0));
            if (num(m, "userId", 0) != c.userId()) throw fail(403, "not your message");
            m.addProperty("status", 1);
            return okAs("userMessage", m);
        });
        s.on("getMessageUnReadCnt", c -> {
            int unread = 0;
            for (JsonObject m : c.state.where("messages", "userId", c.userId())) if (num(m, "status", 0) == 0) unread++;
            return ok(unread);
        });
        s.on("unpaidPropertyFeeBillSummary", c -> {
            JsonObject h = Homes.mine(c, c.param("houseHoldId")), sum = new JsonObject();
            JsonArray ids = new JsonArray();
            BigDecimal total = BigDecimal.ZERO;
            for (JsonObject b : bills(c.state, h)) {
                if (num(b, "payStatus", 0) == 1) continue;
                ids.add(b.get("id"));
                total = total.add(b.get("amt").getAsBigDecimal());
            }
            sum.addProperty("totalMonths", ids.size());
            sum.addProperty("totalAmt", total);
            sum.add("billIdList", ids);
            return ok(sum);
        });
        s.on("propertyFeeBillList", c -> ok(c.page(bills(c.state, Homes.mine(c, c.param("houseHoldId"))))));
        s.on("propertyFeeCreateBillOrder", c -> {
            JsonObject h = feeHousehold(c);
            BigDecimal total = BigDecimal.ZERO;
            JsonArray ids = c.json().getAsJsonArray("idList");
            for (JsonElement id : ids) {
                JsonObject b = null;
                for (JsonObject own : bills(c.state, h)) if (id(own) == id.getAsLong()) b = own;
                if (b == null || num(b, "payStatus", 0) == 1) throw fail(1, "bill " + id + " is not an unpaid bill of this room");
                total = total.add(b.get("amt").getAsBigDecimal());
            }
            JsonObject o = order(c, "feeOrders", "F", h, total);
            o.add("billIds", ids);
            return ok(str(o, "orderNo"));
        });
        s.on("propertyFeeCreatePrepayOrder", c -> {
            JsonObject h = feeHousehold(c), p = Homes.estateOf(c.state, h).getAsJsonObject("param");
            int months = (int) c.num("payMonth", 0);
            if (months < 1) throw fail(1, "no months");
            double size = num(Homes.up(c.state, h, "rooms", "roomId"), "size", 0);
            JsonObject o = order(c, "feeOrders", "F", h, price(num(p, "propertyFeeUnitPrice", 0) * size, p, "propertyFeeDiscountM", months));
            o.addProperty("payMonth", months);
            return ok(str(o, "orderNo"));
        });
        s.on("listParkCard", c -> {
            JsonObject h = Homes.mine(c, c.param("houseHoldId"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject card : c.state.where("parkCards", "houseHoldId", id(h))) {
                JsonObject v = new JsonObject();
                String expire = null;
                for (JsonObject o : payLog(c.state, card)) if (o.has("expireDateAfter")) expire = str(o, "expireDateAfter");
                v.add("id", card.get("id"));
                v.add("carNo", card.get("carNo"));
                v.addProperty("cardState", expire == null ? 0 : 1);
                v.addProperty("expireDate", expire);
                out.add(v);
            }
            return ok(out);
        });
        s.on("addParkCard", c -> {
            JsonObject h = Homes.valid(c, c.param("houseHoldId"));
            String carNo = c.param("carNo");
            if (carNo == null || carNo.trim().isEmpty()) throw fail(1, "no car number");
            long estateId = id(Homes.estateOf(c.state, h));
            for (JsonObject card : c.state.where("parkCards", "carNo", carNo)) if (num(card, "estateId", 0) == estateId) throw fail(1, "car already added");
            JsonObject card = new JsonObject();
            card.addProperty("estateId", estateId);
            card.addProperty("userId", c.userId());
            card.addProperty("houseHoldId", id(h));
            card.addProperty("carNo", carNo);
            card.add("carNoType", c.json().get("carNoType"));
            card.addProperty("createAt", BackendServer.now());
            c.state.add("parkCards", card);
            return ok();
        });
        s.on("deleteParkCard", c -> {
            c.state.remove("parkCards", id(card(c, "id")));
            return ok();
        });
        s.on("createParkCardOrder", c -> {
            JsonObject card = card(c, "parkCardId");
            JsonObject h = Homes.valid(c, str(card, "houseHoldId")), p = Homes.estateOf(c.state, h).getAsJsonObject("param");
            if (num(p, "parkCardEnable", 0) != 1) throw fail(1, "park cards are not open in this estate");
            int months = (int) c.num("payMonths", 0);
            if (months < 1) throw fail(1, "no months");
            double unit = num(p, num(h, "customerType", 0) == 1 ? "parkOwnerUnitPrice" : "parkNonownerUnitPrice", 0);
            BigDecimal amt = price(unit, p, "parkFeeDiscountM", months);
            JsonObject o = order(c, "parkOrders", "K", h, amt);
            JsonObject v = Homes.view(c.state, h);
            o.add("parkCardId", card.get("id"));
            o.add("carNo", card.get("carNo"));
            o.addProperty("payMonths", months);
            o.add("estateId", v.get("estateId"));
            o.add("roomId", v.get("roomId"));
            o.add("roomPosition", v.get("position"));
            o.add("name", h.get("name"));
            o.add("mobile", c.user().get("mobile"));
            o.add("realAmt", o.get("amt"));
            o.addProperty("amtFen", amt.movePointRight(2).intValue());
            o.addProperty("realAmtFen", amt.movePointRight(2).intValue());
            return ok(str(o, "orderNo"));
        });
        s.on("parkCardPayLogList", c -> ok(c.page(newest(payLog(c.state, card(c, "id"))))));
    }

    private static List<JsonObject> newest(List<JsonObject> rows) {
        Collections.reverse(rows);
        return rows;
    }

    /** The caller's household for a fee order, in an estate where fees are paid in the app. */
    private static JsonObject feeHousehold(Ctx c) {
        JsonObject h = Homes.valid(c, c.param("houseHoldId"));
        if (num(Homes.estateOf(c.state, h).getAsJsonObject("param"), "propertyFeeEnable", 0) != 1) throw fail(1, "property fees are not paid in the app here");
        return h;
    }

    /** The fee bills of h's room as PropertyFeeBillDetail reads them; a bill held by a paid order is paid. */
    private static List<JsonObject> bills(State s, JsonObject h) {
        List<JsonObject> out = new ArrayList<>();
        String position = str(Homes.view(s, h), "position");
        for (JsonObject b : s.where("bills", "roomId", str(h, "roomId"))) {
            JsonObject v = b.deepCopy();
            v.addProperty("roomPosition", position);
            v.addProperty("realAmt", b.get("amt").getAsBigDecimal().movePointRight(2).intValue());
            v.addProperty("payStatus", 0);
            for (JsonObject o : s.where("feeOrders", "payStatus", 1)) {
                if (!o.has("billIds") || !o.getAsJsonArray("billIds").contains(b.get("id"))) continue;
                v.addProperty("payStatus", 1);
                v.addProperty("payType", 2);
                v.addProperty("payMonth", o.getAsJsonArray("billIds").size());
                v.add("name", s.get("houseHolds", (long) num(o, "houseHoldId", 0)).get("name"));
                v.add("payAt", o.get("paidAt"));
            }
            out.add(v);
        }
        return out;
    }

    /** unit x months at the discount (percent) of the largest step (1, 4, 8, 12 months) reached, in yuan. */
    private static BigDecimal price(double unit, JsonObject param, String discount, int months) {
        double rate = 100;
        for (int step : new int[]{1, 4, 8, 12}) if (months >= step) rate = num(param, discount + step, rate);
        return BigDecimal.valueOf(unit).multiply(BigDecimal.valueOf(months * Math.min(rate, 100))).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
    }

    /** A new unpaid order of the caller for h. */
    private static JsonObject order(Ctx c, String table, String prefix, JsonObject h, BigDecimal amt) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", c.userId());
        o.addProperty("houseHoldId", id(h));
        o.addProperty("amt", amt);
        o.addProperty("payStatus", 0);
        o.addProperty("createAt", BackendServer.now());
        c.state.add(table, o);
        o.addProperty("orderNo", prefix + System.currentTimeMillis() + id(o));
        return o;
    }

    /** The caller's park card whose id is the parameter given. */
    private static JsonObject card(Ctx c, String param) {
        JsonObject card = c.state.get("parkCards", c.num(param, 0));
        if (num(card, "userId", 0) != c.userId()) throw fail(403, "not your park card");
        return card;
    }

    /** The card's paid orders, oldest first; each runs its months on from the later of its time and the end before it. */
    private static List<JsonObject> payLog(State s, JsonObject card) {
        List<JsonObject> out = new ArrayList<>();
        String end = null;
        for (JsonObject o : s.where("parkOrders", "parkCardId", id(card))) {
            if (num(o, "payStatus", 0) != 1) continue;
            JsonObject v = o.deepCopy();
            String from = end == null || end.compareTo(str(o, "createAt")) < 0 ? str(o, "createAt") : end;
            v.addProperty("expireDateBefore", end);
            v.addProperty("expireDateAfter", end = plusMonths(from, (int) num(o, "payMonths", 0)));
            v.add("payAt", o.get("paidAt"));
            out.add(v);
        }
        return out;
    }

    private static String plusMonths(String time, int months) {
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time));
            cal.add(Calendar.MONTH, months);
            return BackendServer.time(cal.getTimeInMillis());
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }
}
