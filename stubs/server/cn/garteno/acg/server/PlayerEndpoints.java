// Backend replacement (see BackendServer): the fun-video detail, its likes and barrages, and what
// stands in for the video cloud: player/dispatch turns a video's source code (the "path" the app
// hands to the player SDK) into its definitions and file URLs, and each known video is served
// under /files/videos/<definition>/<path> (one tiny MP4, data/player_video.mp4). Fun items are the
// home area's data/home_recreations.json (likes as the home area keeps them), stored barrages
// data/player_barrages.json, known videos data/player_videos.json. Sent barrages and likes are kept
// in memory, so they show on the next load.
package cn.garteno.acg.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;

import static cn.garteno.acg.server.BackendServer.ok;
import static cn.garteno.acg.server.BackendServer.reply;

class PlayerEndpoints {

    static final int CODE_LOGIN = 2;

    static void register(BackendServer s) {
        byte[] video = tinyVideo();
        JsonObject videos = s.store.object("player_videos");
        for (JsonElement v : videos.getAsJsonArray("videos")) {
            for (JsonElement d : videos.getAsJsonArray("definitions")) {
                s.putFile(videoFile(d.getAsJsonObject().get("id").getAsString(), v.getAsString()), video);
            }
        }
        s.on("player/dispatch", PlayerEndpoints::dispatch);
        s.on("recreation/getRecreationDetail", PlayerEndpoints::detail);
        s.on("recreation/getBarrages", req -> {
            JsonObject reply = ok();
            reply.add("videoBarrages", barrages(req, req.integer("videoId", 0)));
            return reply;
        });
        s.on("recreation/sendBarrage", req -> {
            if (req.userId() == 0) return reply(CODE_LOGIN, "请先登录");
            String content = req.str("content");
            if (content == null || content.trim().isEmpty()) return reply(0, "弹幕内容不能为空");
            JsonObject b = new JsonObject();
            b.addProperty("id", req.server.store.nextId("player_barrages", "id"));
            b.addProperty("videoId", req.integer("videoId", 0));
            b.addProperty("time", Math.max(0, req.integer("time", 0)));
            b.addProperty("content", content);
            b.addProperty("showType", 0);
            b.addProperty("userId", req.userId());
            req.server.store.array("player_barrages").add(b);
            return ok();
        });
        s.on("recreation/support", req -> HomeDetailEndpoints.support(req, "recreation", "home_recreations"));
    }

    static String videoFile(String definition, String path) {
        return "videos/" + definition + "/" + path;
    }

    /** The definitions of a known video and the URL of each, or an error for an unknown one. */
    private static JsonObject dispatch(BackendServer.Request req) {
        String path = req.str("vu");
        JsonObject videos = req.server.store.object("player_videos");
        boolean known = false;
        for (JsonElement v : videos.getAsJsonArray("videos")) known |= v.getAsString().equals(path);
        if (!known) return reply(404, "视频不存在");
        JsonArray definitions = new JsonArray();
        for (JsonElement e : videos.getAsJsonArray("definitions")) {
            JsonObject d = e.getAsJsonObject().deepCopy();
            d.addProperty("url", BackendServer.baseUrl() + "/files/" + videoFile(d.get("id").getAsString(), path));
            definitions.add(d);
        }
        JsonObject reply = ok();
        reply.add("defaultDefinition", videos.get("defaultDefinition"));
        reply.add("definitions", definitions);
        return reply;
    }

    private static JsonObject detail(BackendServer.Request req) {
        JsonObject item = req.server.store.find("home_recreations", "id", req.integer("id", 0));
        if (item == null) return reply(0, "内容不存在");
        int id = item.get("id").getAsInt();
        JsonObject reply = ok();
        for (String key : new String[]{"id", "name", "pic", "path", "description", "videoId", "playCount", "supportCount"}) {
            reply.add(key, item.get(key));
        }
        reply.addProperty("isSupport", HomeDetailEndpoints.supported(req, "recreation", id) ? 1 : 0);
        reply.addProperty("barrageCount", barrages(req, item.get("videoId").getAsInt()).size());
        reply.add("userInfo", user(req, item.get("userId").getAsInt()));
        JsonArray comments = comments(req, id);
        reply.addProperty("commentCount", comments.size());
        JsonArray first = new JsonArray();
        for (int i = 0; i < comments.size() && i < 3; i++) first.add(comments.get(i));
        reply.add("comments", first);
        return reply;
    }

    static JsonArray barrages(BackendServer.Request req, int videoId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : req.server.store.array("player_barrages")) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("videoId").getAsInt() != videoId) continue;
            JsonObject row = b.deepCopy();
            JsonObject u = user(req, b.get("userId").getAsInt());
            row.add("nickname", u == null ? null : u.get("nickname"));
            row.add("avatar", u == null ? null : u.get("avatar"));
            out.add(row);
        }
        return out;
    }

    private static JsonObject user(BackendServer.Request req, int userId) {
        JsonObject u = req.server.store.find("users", "userId", userId);
        return u == null ? null : AccountEndpoints.publicUser(u);
    }

    /** The fun item's comments, newest first, as the home area's comment endpoints list them. */
    private static JsonArray comments(BackendServer.Request req, int id) {
        JsonArray out = new JsonArray();
        for (JsonObject row : HomeDetailEndpoints.commentsOf(req, "recreation", id)) out.add(row);
        return out;
    }

    private static byte[] tinyVideo() {
        try (InputStream in = PlayerEndpoints.class.getResourceAsStream("/data/player_video.mp4")) {
            return in.readAllBytes();
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("backend replacement: cannot read data/player_video.mp4", e);
        }
    }
}
