package com.renrafen.jjgj.server;

import com.google.gson.JsonObject;

import java.util.UUID;

import static com.renrafen.jjgj.server.BackendServer.bad;
import static com.renrafen.jjgj.server.BackendServer.ok;

/** The backend stand-in's uploads: getUploadToken names an upload action here; files are served from files/KEY. */
final class FileApi implements BackendServer.Api {
    static final String FILES = "files/";

    @Override
    public void register(BackendServer s) {
        s.on("getUploadToken", c -> {
            String token = UUID.randomUUID().toString();
            String key = token + "/" + c.param("file");
            c.state.uploads.put(token, key);
            JsonObject t = new JsonObject();
            t.addProperty("action", c.base() + "upload");
            t.addProperty("domain", c.base() + "files");
            t.addProperty("key", key);
            t.addProperty("token", token);
            return ok(t);
        });
        s.open("upload", c -> {
            Ctx.Part file = c.part("file"), key = c.part("key"), token = c.part("token");
            if (file == null || key == null || token == null) throw bad("file, key and token needed");
            String k = new String(key.data, "UTF-8");
            if (!k.equals(c.state.uploads.remove(new String(token.data, "UTF-8")))) throw bad("upload token unknown");
            store(c, k, file);
            JsonObject res = new JsonObject();
            res.addProperty("key", k);
            return res;
        });
    }

    /** Stores an uploaded file under key and returns the URL that serves it back. */
    static String store(Ctx c, String key, Ctx.Part file) {
        c.state.files.put(key, file.data);
        return c.base() + FILES + key;
    }
}
