package com.renrafen.jjgj.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.util.UUID;

import static com.renrafen.jjgj.server.BackendServer.fail;
import static com.renrafen.jjgj.server.BackendServer.ok;
import static com.renrafen.jjgj.server.BackendServer.okAs;
import static com.renrafen.jjgj.server.State.id;
import static com.renrafen.jjgj.server.State.num;
import static com.renrafen.jjgj.server.State.str;

/**
 * The backend stand-in's users: check codes (printed, so a person can log in), login by code or by WeChat (the
 * WeChat code stands for the WeChat account), profile, avatar and other photo uploads, feedback and share codes.
 */
final class UserApi implements BackendServer.Api {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String[] EDITABLE = {"nickname", "portraitUrl", "headPic", "sex", "birthday", "constellation", "signature", "carNo"};
    private static final String[] SHOWN = {"memberId", "mobile", "wxNickname", "vipName", "money", "estateDistributionFlag", "shareParentId"};

    @Override
    public void register(BackendServer s) {
        s.open("requestCheckCode", c -> {
            String mobile = c.param("mobile");
            if (mobile == null || mobile.isEmpty()) throw fail(1, "no mobile");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            c.state.codes.put(mobile, code);
            System.out.println("check code for " + mobile + ": " + code);
            return ok();
        });
        s.open("login", c -> login(c, checked(c, c.param("mobile"), c.param("password"))));
        s.open("wxLogin", c -> {
            // Both WeChat logins here take the code sent by the client as the account's openId
            // itself, in wxLogin as the lookup key and in wxBind as the value stored. WeChat's own
            // sign-in differs: the code it issues is short-lived and single-use, and a server must
            // exchange it with WeChat's servers to learn the openId. So a code sent here never
            // changes, and it is the same value as the openId that is stored and answered.
            JsonObject u = c.state.find("users", "openId", c.param("code"));
            if (u != null) return login(c, u);
            JsonObject res = BackendServer.res(510, "bind a phone first");
            res.addProperty("openId", c.param("code"));
            return res;
        });
        s.open("bindPhone", c -> {
            JsonObject u = checked(c, c.param("mobile"), c.param("authCode"));
            bindWx(c, u, c.param("openId"));
            return login(c, u);
        });
        s.on("wxBind", c -> {
            bindWx(c, c.user(), c.param("code"));
            return ok();
        });
        s.on("getUserInfo", c -> okAs("info", info(c.user())));
        s.on("getUserInfo2", c -> ok(info(c.user())));
        s.on("updateUserInfo", c -> {
            for (String f : EDITABLE) if (c.json().has(f)) c.user().add(f, c.json().get(f));
            return ok();
        });
        s.on("uploadUserHead", c -> {
            Ctx.Part file = c.part("file");
            if (file == null) throw BackendServer.bad("no file part");
            return okAs("url", FileApi.store(c, UUID.randomUUID() + "/" + file.filename, file));
        });
        s.on("saveFeedback", c -> {
            JsonObject f = c.json();
            f.addProperty("userId", c.userId());
            f.addProperty("createDate", BackendServer.now());
            c.state.add("feedbacks", f);
            return ok();
        });
        s.on("getUserExtInfo", c -> {
            JsonObject u = c.user(), ext = new JsonObject();
            ext.add("nickName", u.get("nickname"));
            ext.add("portraitUrl", u.get("portraitUrl"));
            ext.addProperty("passwordStatus", u.has("payPassword") ? 1 : 0);
            ext.add("activityEstateIdList", estatesWith(c, "welfareActivities"));
            ext.add("topicEstateIdList", estatesWith(c, "boards"));
            return ok(ext);
        });
        s.on("getShareAppUrl", c -> ok(c.base() + "share?code=" + str(c.user(), "memberId")));
        s.on("enterShareCode", c -> {
            JsonObject u = c.user(), parent = c.state.find("users", "memberId", c.param("shareCode"));
            if (parent == null || parent == u) throw fail(1, "share code not valid");
            if (u.has("shareParentId")) throw fail(1, "share code already entered");
            u.add("shareParentId", parent.get("id"));
            return ok();
        });
    }

    /** The user of mobile, created on first login; its memberId is its share code. */
    static JsonObject userByMobile(State state, String mobile) {
        JsonObject u = state.find("users", "mobile", mobile);
        if (u != null) return u;
        u = new JsonObject();
        u.addProperty("mobile", mobile);
        u.addProperty("money", 0);
        state.add("users", u);
        u.addProperty("memberId", String.valueOf(100000 + id(u)));
        return u;
    }

    /** The user of mobile if code is the check code last issued to it (a code serves once). */
    private static JsonObject checked(Ctx c, String mobile, String code) {
        if (code == null || !code.equals(c.state.codes.get(mobile))) throw fail(1, "check code wrong");
        c.state.codes.remove(mobile);
        return userByMobile(c.state, mobile);
    }

    private static void bindWx(Ctx c, JsonObject u, String openId) {
        JsonObject other = c.state.find("users", "openId", openId);
        if (openId == null || other != null && other != u) throw fail(1, "WeChat account bound to another user");
        u.addProperty("openId", openId);
    }

    /** A new token for user, answered as LoginRes reads it. */
    private static JsonObject login(Ctx c, JsonObject user) {
        String token = UUID.randomUUID().toString();
        c.state.tokens.put(token, id(user));
        JsonObject res = ok();
        res.addProperty("token", token);
        res.add("mobile", user.get("mobile"));
        res.add("openId", user.get("openId"));
        return res;
    }

    private static JsonObject info(JsonObject u) {
        JsonObject v = new JsonObject();
        for (String f : EDITABLE) if (u.has(f)) v.add(f, u.get(f));
        for (String f : SHOWN) if (u.has(f)) v.add(f, u.get(f));
        return v;
    }

    /** The caller's estates (rooms and chosen estates) that have rows in table (by estateId). */
    private static JsonArray estatesWith(Ctx c, String table) {
        JsonArray ids = new JsonArray();
        for (JsonObject h : c.state.where("houseHolds", "userId", c.userId())) add(c, ids, table, id(Homes.estateOf(c.state, h)));
        for (JsonObject sel : c.state.where("selections", "userId", c.userId())) add(c, ids, table, (long) num(sel, "estateId", 0));
        return ids;
    }

    private static void add(Ctx c, JsonArray ids, String table, long estateId) {
        if (!c.state.where(table, "estateId", estateId).isEmpty() && !ids.contains(new JsonPrimitive(estateId))) ids.add(estateId);
    }
}
