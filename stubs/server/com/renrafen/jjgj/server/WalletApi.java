package com.renrafen.jjgj.server;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.renrafen.jjgj.server.BackendServer.fail;
import static com.renrafen.jjgj.server.BackendServer.ok;
import static com.renrafen.jjgj.server.HouseApi.str;

/**
 * The backend stand-in's wallet (user fields money and withdrawable, in fen; bills), withdrawals, pay password, pay
 * phone, gift cards and welfare activities. Check codes it issues are printed.
 */
final class WalletApi implements BackendServer.Api {
    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public void register(BackendServer s) {
        s.on("getBalance", c -> {
            List<JsonObject> bills = c.state.where("balanceBills", "userId", c.userId());
            Collections.reverse(bills);
            return BackendServer.okAs("page", c.legacyPage(bills));
        });
        s.on("queryBalance", c -> ok(intOf(c.user(), "withdrawable")));
        // money is the whole balance: a transfer marks part of it withdrawable, a confirmed withdrawal takes it out
        s.on("transferBalance", c -> {
            add(c.user(), "withdrawable", amount(c, intOf(c.user(), "money") - intOf(c.user(), "withdrawable")));
            return ok();
        });
        s.on("withdraw", c -> {
            JsonObject u = c.user(), w = new JsonObject();
            w.addProperty("amount", amount(c, intOf(u, "withdrawable")));
            w.add("userId", u.get("id"));
            w.addProperty("bizUserId", "U" + str(u, "id"));
            w.add("phone", u.get("mobile"));
            w.addProperty("type", "withdraw");
            w.addProperty("withdrawType", "withdraw");
            w.addProperty("summary", "提现");
            w.addProperty("state", "pending");
            w.addProperty("status", "pending");
            w.addProperty("createTime", System.currentTimeMillis());
            w.addProperty("verificationCode", code(u, "withdraw", 6));
            c.state.add("withdrawals", w);
            w.addProperty("bizOrderNo", "W" + str(w, "id"));
            w.add("orderNo", w.get("bizOrderNo"));
            return ok(shown(w));
        });
        s.on("withdrawConfirm", c -> {
            JsonObject u = c.user(), w = c.state.find("withdrawals", "bizOrderNo", c.param("bizOrderNo"));
            if (w == null || !State.is(w, "userId", c.userId()) || !State.is(w, "state", "pending")) throw fail(1, "提现单不存在");
            if (!str(w, "verificationCode").equals(c.param("verificationCode"))) throw fail(1, "验证码错误");
            int amount = w.get("amount").getAsInt();
            if (amount > intOf(u, "withdrawable")) throw fail(1, "可提现余额不足");
            add(u, "withdrawable", -amount);
            add(u, "money", -amount);
            bill(c.state, u, "提现", -amount);
            w.addProperty("state", "success");
            w.addProperty("status", "success");
            JsonObject r = new JsonObject();
            r.add("bizOrderNo", w.get("bizOrderNo"));
            r.add("bizUserId", w.get("bizUserId"));
            r.addProperty("payStatus", "success");
            return ok(r);
        });
        s.on("listWithdraw", c -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject w : c.state.where("withdrawals", "userId", c.userId())) out.add(0, shown(w));
            return ok(c.page(out));
        });

        s.on("getPayPasswordSalt", c -> {
            JsonObject u = c.user();
            if (!u.has("payPasswordSalt")) u.addProperty("payPasswordSalt", new BigInteger(64, RANDOM).toString(16));
            return ok(str(u, "payPasswordSalt"));
        });
        s.on("requestPayPasswordCaptcha", c -> {
            c.user().addProperty("payPasswordCaptcha", code(c.user(), "pay password", 4));
            return ok();
        });
        // the password is kept as sent (MD5 of the password and the salt)
        s.on("setPayPassword", c -> {
            JsonObject u = c.user();
            if (!u.has("payPasswordCaptcha") || !str(u, "payPasswordCaptcha").equals(c.param("captcha"))) throw fail(1, "验证码错误");
            u.remove("payPasswordCaptcha");
            u.addProperty("payPassword", c.param("password"));
            return ok();
        });
        s.on("requestBindPayphoneVerify", c -> {
            c.user().addProperty("payPhoneCode", code(c.user(), "pay phone", 6));
            return ok();
        });
        s.on("requestBindPayPhone", c -> {
            JsonObject u = c.user();
            if (!u.has("payPhoneCode") || !str(u, "payPhoneCode").equals(c.param("verifyCode"))) throw fail(1, "验证码错误");
            u.remove("payPhoneCode");
            u.addProperty("payPhoneChecked", 1);
            return ok();
        });
        s.on("paymemberSummary", c -> {
            JsonObject u = c.user(), member = new JsonObject(), summary = new JsonObject();
            member.addProperty("userId", str(u, "id"));
            member.addProperty("bizUserId", "U" + str(u, "id"));
            member.add("name", u.get("nickname"));
            member.add("phone", u.get("mobile"));
            member.addProperty("phoneCheckedFlag", intOf(u, "payPhoneChecked"));
            summary.add("aipMember", member);
            return ok(summary);
        });

        s.on("actGiftCard", c -> {
            JsonObject card = c.state.find("giftCards", "cardNo", c.param("cardNo"));
            if (card == null || !str(card, "cardSecret").equals(c.param("cardSecret"))) throw fail(1, "卡号或卡密错误");
            if (card.has("userId")) throw fail(1, "礼品卡已激活");
            card.addProperty("userId", c.userId());
            add(c.user(), "money", intOf(card, "amount"));
            bill(c.state, c.user(), "礼品卡充值", intOf(card, "amount"));
            return ok();
        });

        s.on("summaryWelfare", c -> ok(welfare(c, c.state.get("welfareActivities", c.num("activityId", 0)))));
        s.on("actWelfare", c -> {
            JsonObject a = c.state.get("welfareActivities", c.num("activityId", 0)), summary = welfare(c, a);
            if (!summary.get("ableFlag").getAsBoolean()) throw fail(1, str(summary, "ableFailMsg"));
            long times = c.num("times", 1);
            if (times > summary.get("ableTimes").getAsInt()) throw fail(1, "参与次数不足");
            JsonObject log = new JsonObject();
            log.add("activityId", a.get("id"));
            for (String f : new String[]{"activityName", "activityGift", "activityGiftJjj", "activityJjj"}) log.add(f, a.get(f));
            log.addProperty("userId", c.userId());
            log.add("userMobile", c.user().get("mobile"));
            for (String f : new String[]{"mobile", "name", "address"}) log.addProperty(f, c.param(f));
            log.addProperty("times", times);
            log.addProperty("optState", 0);
            log.addProperty("createTime", System.currentTimeMillis());
            log.add("updateTime", log.get("createTime"));
            c.state.add("welfareLogs", log).add("logId", log.get("id"));
            return ok();
        });
    }

    /** The pay password check: MD5(password + salt) against the stored one. */
    static void checkPayPassword(JsonObject user, String password) throws Exception {
        if (!user.has("payPassword")) throw fail(1, "未设置支付密码");
        byte[] md5 = MessageDigest.getInstance("MD5").digest((password + str(user, "payPasswordSalt")).getBytes(StandardCharsets.UTF_8));
        if (!String.format("%032x", new BigInteger(1, md5)).equalsIgnoreCase(str(user, "payPassword"))) throw fail(1, "支付密码错误");
    }

    /** A bill of the user's balance: label (shown as its type) and amount in fen. */
    static void bill(State state, JsonObject user, String label, int amount) {
        JsonObject b = new JsonObject();
        b.add("userId", user.get("id"));
        b.addProperty("estateName", label);
        b.addProperty("redPacketMoney", amount);
        b.addProperty("isWithdraw", 0);
        b.addProperty("createDate", BackendServer.now());
        state.add("balanceBills", b);
    }

    static int intOf(JsonObject row, String field) {
        return row.has(field) ? row.get(field).getAsInt() : 0;
    }

    private static void add(JsonObject user, String field, int amount) {
        user.addProperty(field, intOf(user, field) + amount);
    }

    /** The request's amount, refused unless it is above 0 and at most most. */
    private static int amount(Ctx c, int most) {
        int amount = (int) c.num("amount", 0);
        if (amount <= 0 || amount > most) throw fail(1, "金额不正确或余额不足");
        return amount;
    }

    private static String code(JsonObject user, String what, int digits) {
        String code = String.format("%0" + digits + "d", RANDOM.nextInt((int) Math.pow(10, digits)));
        System.out.println(what + " code for " + str(user, "mobile") + ": " + code);
        return code;
    }

    private static JsonObject shown(JsonObject withdrawal) {
        JsonObject v = withdrawal.deepCopy();
        v.remove("verificationCode");
        return v;
    }

    /** The WelfareActivitySummaryDto of activity a for the caller (userTimes: chances per user; num: places). */
    private static JsonObject welfare(Ctx c, JsonObject a) {
        List<JsonObject> all = c.state.where("welfareLogs", "activityId", a.get("id")), mine = new ArrayList<>();
        int used = 0;
        for (JsonObject log : all) {
            if (State.is(log, "userId", c.userId())) {
                mine.add(log);
                used += log.get("times").getAsInt();
            }
        }
        int able = intOf(a, "userTimes") - used, left = intOf(a, "num") - all.size();
        long now = System.currentTimeMillis();
        String why = !State.is(a, "state", 1) || now < a.get("activityStartTime").getAsLong() || now > a.get("activityEndTime").getAsLong()
                ? "活动不在进行中" : left <= 0 ? "名额已满" : able <= 0 ? "您的参与次数已用完" : null;
        JsonObject info = a.deepCopy(), s = new JsonObject();
        info.add("activityId", a.get("id"));
        info.addProperty("num", mine.size());
        info.addProperty("winNum", all.size());
        info.addProperty("leftNum", left);
        s.addProperty("ableTimes", Math.max(able, 0));
        s.addProperty("ableFlag", why == null);
        s.addProperty("ableFailMsg", why);
        s.add("logList", BackendServer.GSON.toJsonTree(mine));
        s.add("num", a.get("num"));
        s.addProperty("leftNum", left);
        s.add("activityInfo", info);
        return s;
    }
}
