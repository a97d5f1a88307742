package com.renrafen.jjgj.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import static com.renrafen.jjgj.server.BackendServer.fail;
import static com.renrafen.jjgj.server.BackendServer.ok;

/** The backend stand-in's neighbourhood forum: boards, posts (status 0 closed, 1 open), floors (replies), likes, reports. */
final class ForumApi implements BackendServer.Api {
    @Override
    public void register(BackendServer s) {
        s.on("getNeighboarTopicBoard", c -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject b : c.state.where("boards", "boardSign", c.param("boardType"))) out.add(board(c.state, b));
            out.sort(Comparator.comparingLong(b -> b.get("sort").getAsLong()));
            return ok(c.page(out));
        });
        // the app sends the estate id as postTypeId
        s.on("getNeighboarTopicBoardPost", c -> ok(c.page(posts(c, "boardId", c.param("boardId"), p ->
                State.is(p, "estateId", c.param("postTypeId")) && State.is(p, "postStatus", 1)))));
        s.on("getMyNeighboarTopicPost", c -> ok(c.page(posts(c, "userId", c.userId(), p ->
                State.is(c.state.get("boards", p.get("boardId").getAsLong()), "boardSign", c.param("topicType"))))));
        s.on("getNeighboarTopicPostContent", c -> {
            JsonObject p = post(c);
            p.addProperty("viewCount", p.get("viewCount").getAsInt() + 1);
            return ok(view(c, p));
        });
        s.on("getNeighboarTopicPostFloors", c -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject f : c.state.where("postFloors", "postId", post(c).get("id"))) {
                JsonObject v = f.deepCopy();
                v.add("floorId", f.get("id"));
                v.addProperty("replyFloorCount", c.state.where("postFloors", "replyFloor", f.get("id")).size());
                v.add("userInfo", user(c.state, f));
                JsonObject replied = c.state.find("postFloors", "id", f.get("replyFloor").getAsLong());
                if (replied != null) v.add("replyFloorUserInfo", user(c.state, replied));
                out.add(v);
            }
            return ok(c.page(out));
        });
        s.on("postFloor", c -> {
            if (!State.is(post(c), "postStatus", 1)) throw fail(1, "帖子已关闭");
            JsonObject f = c.json();
            f.addProperty("userId", c.userId());
            f.addProperty("floorTime", System.currentTimeMillis());
            return ok(String.valueOf(c.state.add("postFloors", f).get("id")));
        });
        s.on("sendPost", c -> {
            c.state.get("boards", c.num("boardId", 0));
            JsonObject p = c.json();
            p.addProperty("userId", c.userId());
            p.addProperty("postTime", System.currentTimeMillis());
            p.addProperty("postStatus", 1);
            p.addProperty("viewCount", 0);
            return ok(String.valueOf(c.state.add("posts", p).get("id")));
        });
        s.on("deleteMyPost", c -> {
            JsonObject p = post(c);
            if (!State.is(p, "userId", c.userId())) throw fail(403, "not your post");
            c.state.remove("posts", p.get("id").getAsLong());
            return ok("");
        });
        // closing a post: the app's manager action, sending the estate it manages as postFloorLogId
        s.on("deletePost", c -> {
            JsonObject p = post(c);
            if (!State.is(p, "estateId", c.param("postFloorLogId"))) throw fail(403, "not a post of this estate");
            p.addProperty("postStatus", 0);
            return ok("");
        });
        s.on("sendPostGoods", c -> {
            JsonObject p = post(c);
            if (like(c, p) != null) throw fail(1, "已点赞");
            JsonObject l = new JsonObject();
            l.add("postId", p.get("id"));
            l.addProperty("userId", c.userId());
            c.state.add("postLikes", l);
            return ok("");
        });
        s.on("deletePostGoods", c -> {
            JsonObject l = like(c, post(c));
            if (l == null) throw fail(1, "未点赞");
            c.state.remove("postLikes", l.get("id").getAsLong());
            return ok("");
        });
        s.on("getPostGoodList", c -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject l : c.state.where("postLikes", "postId", post(c).get("id"))) out.add(user(c.state, l));
            return ok(c.page(out));
        });
        s.on("reportPost", c -> {
            post(c);
            JsonObject r = c.json();
            r.addProperty("userId", c.userId());
            c.state.add("postReports", r);
            return ok("");
        });
    }

    /** Posts whose field equals value and that pass filter, as BbsPost, newest first. */
    private static List<JsonObject> posts(Ctx c, String field, Object value, Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : c.state.where("posts", field, value)) if (filter.test(p)) out.add(view(c, p));
        Collections.reverse(out);
        return out;
    }

    private static JsonObject post(Ctx c) {
        return c.state.get("posts", c.num("postId", 0));
    }

    private static JsonObject like(Ctx c, JsonObject post) {
        for (JsonObject l : c.state.where("postLikes", "postId", post.get("id"))) if (State.is(l, "userId", c.userId())) return l;
        return null;
    }

    private static JsonObject view(Ctx c, JsonObject p) {
        JsonObject v = p.deepCopy();
        v.add("postId", p.get("id"));
        v.add("boardName", c.state.get("boards", p.get("boardId").getAsLong()).get("boardName"));
        v.addProperty("postGetGood", c.state.where("postLikes", "postId", p.get("id")).size());
        v.addProperty("hasGood", like(c, p) == null ? 0 : 1);
        v.addProperty("postComment", c.state.where("postFloors", "postId", p.get("id")).size());
        v.add("userInfo", user(c.state, p));
        return v;
    }

    private static JsonObject board(State state, JsonObject b) {
        JsonObject v = b.deepCopy();
        for (JsonObject p : state.where("posts", "boardId", b.get("id"))) {
            v.add("lastPostId", p.get("id"));
            v.add("lastPostName", p.get("postName"));
        }
        return v;
    }

    /** The BbsUser of the row's userId. */
    private static JsonObject user(State state, JsonObject row) {
        JsonObject u = state.get("users", row.get("userId").getAsLong()), v = new JsonObject();
        v.add("nickName", u.get("nickname"));
        v.add("portraitUrl", u.get("portraitUrl"));
        return v;
    }
}
