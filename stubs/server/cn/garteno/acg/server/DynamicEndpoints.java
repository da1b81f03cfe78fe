// Backend replacement (see BackendServer): the endpoints of the Dynamic tab. Trends, their likes
// (user ids per trend), comments and reports live in dy_trends, dy_comments and dy_reports; users
// shown with them come from users, related exhibitions from home_comics (the picker itself is
// HomeEndpoints' comic/searchComic). Pictures and voices are served under /files/.
package cn.garteno.acg.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

class DynamicEndpoints {

    static void register(BackendServer server) {
        // The stored pictures, one colour each, and a stand-in voice clip.
        Color[] colors = {Color.PINK, Color.ORANGE, Color.CYAN, Color.GREEN, Color.MAGENTA, Color.YELLOW};
        int n = 0;
        for (JsonElement e : server.store.array("dy_trends")) {
            for (JsonElement p : e.getAsJsonObject().getAsJsonArray("picInfos")) {
                server.putFile(p.getAsJsonObject().get("path").getAsString(), png(colors[n++ % colors.length]));
            }
            JsonElement voice = e.getAsJsonObject().get("voice");
            if (voice != null) server.putFile(voice.getAsJsonObject().get("path").getAsString(), new byte[]{'#', '!', 'A', 'M', 'R', '\n'});
        }
        for (JsonElement e : server.store.array("users")) {
            String avatar = e.getAsJsonObject().get("avatar").getAsString();
            if (server.file(avatar) == null) server.putFile(avatar, png(colors[n++ % colors.length]));
        }

        // {currentPage, pageSize}: the newest trends first, but for those of users the caller hides.
        server.on("trends/getTrends", req -> trendPage(req, t -> !FriendsEndpoints.hidden(req, t.get("userId").getAsInt())));
        // {key, currentPage, pageSize}: trends whose text contains the key.
        server.on("trends/searchTrends", req -> {
            String key = req.str("key") == null ? "" : req.str("key").trim();
            return trendPage(req, t -> t.get("content").getAsString().contains(key));
        });
        // {id}: the trend and its related exhibition (id 0 when there is none).
        server.on("trends/getTrendsDetail", req -> {
            JsonObject t = req.server.store.find("dy_trends", "id", req.integer("id", 0));
            if (t == null) return BackendServer.reply(0, "动态不存在");
            JsonObject reply = BackendServer.ok();
            reply.add("trend", trendJson(req, t));
            JsonObject comic = new JsonObject();
            comic.addProperty("id", 0);
            JsonObject c = req.server.store.find("home_comics", "id", t.get("comicId").getAsInt());
            if (c != null) {
                // The exhibition's days are counted from the start of today, as the Home tab shows them.
                java.util.Calendar day = java.util.Calendar.getInstance();
                day.set(java.util.Calendar.HOUR_OF_DAY, 0);
                day.set(java.util.Calendar.MINUTE, 0);
                day.set(java.util.Calendar.SECOND, 0);
                day.set(java.util.Calendar.MILLISECOND, 0);
                long begin = day.getTimeInMillis() + c.get("beginInDays").getAsLong() * 86400000L;
                for (String key : new String[]{"id", "name", "coverPic", "flag", "supportCount"}) comic.add(key, c.get(key));
                comic.add("address", c.get("venue"));
                comic.addProperty("beginTime", begin);
                comic.addProperty("endTime", begin + c.get("days").getAsLong() * 86400000L);
            }
            reply.add("trendComic", comic);
            return reply;
        });
        // {id, commentType, currentPage, pageSize}: type 1 all comments (the first page ends with a
        // "more" row when verified users commented), type 2 those of verified users.
        server.on("trends/getComments", req -> {
            int id = req.integer("id", 0);
            boolean bigV = req.integer("commentType", 1) == 2;
            boolean hasBigV = false;
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : req.server.store.array("dy_comments")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("trendId").getAsInt() != id) continue;
                JsonObject user = user(req, c.get("userId").getAsInt());
                int type = user.get("userType").getAsInt();
                if (bigV && type != 2 && type != 3) continue;
                JsonObject out = new JsonObject();
                out.add("id", c.get("id"));
                out.add("content", c.get("content"));
                out.add("ctime", c.get("ctime"));
                int at = c.get("atUserId").getAsInt();
                out.addProperty("atUserId", at);
                out.add("atNickname", at == 0 ? JsonNull.INSTANCE : user(req, at).get("nickname"));
                out.add("userInfo", user);
                list.add(0, out);
                hasBigV |= type == 2 || type == 3;
            }
            JsonObject reply = page(req, list, "comments");
            if (!bigV && hasBigV && req.integer("currentPage", 1) == 1) {
                // The row that leads to the verified users' comments (CommentInfo.CommentType 273).
                JsonObject more = new JsonObject();
                more.addProperty("CommentType", 273);
                reply.getAsJsonArray("comments").add(more);
            }
            return reply;
        });
        // {id, currentPage, pageSize}: the users who liked the trend, latest first.
        server.on("trends/getSupports", req -> {
            JsonObject t = req.server.store.find("dy_trends", "id", req.integer("id", 0));
            List<JsonObject> list = new ArrayList<>();
            if (t != null) {
                for (JsonElement u : t.getAsJsonArray("supportUserIds")) list.add(0, user(req, u.getAsInt()));
            }
            return page(req, list, "userInfo");
        });
        // {id, type}: type 1 likes, 0 takes the like back.
        server.on("trends/support", req -> {
            if (req.userId() == 0) return BackendServer.reply(2, "请先登录");
            JsonObject t = req.server.store.find("dy_trends", "id", req.integer("id", 0));
            if (t == null) return BackendServer.reply(0, "动态不存在");
            JsonArray ids = t.getAsJsonArray("supportUserIds");
            boolean liked = contains(ids, req.userId());
            if (req.integer("type", 1) == 1) {
                if (liked) return BackendServer.reply(0, "已经赞过了");
                ids.add(req.userId());
            } else {
                if (!liked) return BackendServer.reply(0, "还没有赞过");
                for (int i = 0; i < ids.size(); i++) if (ids.get(i).getAsInt() == req.userId()) ids.remove(i--);
            }
            return BackendServer.ok();
        });
        // {id, content, atUserId, replyCommentId}
        server.on("trends/comment", req -> {
            if (req.userId() == 0) return BackendServer.reply(2, "请先登录");
            if (req.server.store.find("dy_trends", "id", req.integer("id", 0)) == null) return BackendServer.reply(0, "动态不存在");
            String content = req.str("content");
            if (content == null || content.trim().isEmpty()) return BackendServer.reply(0, "评论内容不能为空");
            JsonObject c = new JsonObject();
            c.addProperty("id", req.server.store.nextId("dy_comments", "id"));
            c.addProperty("trendId", req.integer("id", 0));
            c.addProperty("userId", req.userId());
            c.addProperty("content", content);
            c.addProperty("atUserId", req.integer("atUserId", 0));
            c.addProperty("replyCommentId", req.integer("replyCommentId", 0));
            c.addProperty("ctime", System.currentTimeMillis());
            req.server.store.array("dy_comments").add(c);
            return BackendServer.ok();
        });
        // {id}: a comment of the logged-in user.
        server.on("comment/deleteComments", req -> {
            if (req.userId() == 0) return BackendServer.reply(2, "请先登录");
            JsonObject c = req.server.store.find("dy_comments", "id", req.integer("id", 0));
            if (c == null || c.get("userId").getAsInt() != req.userId()) return BackendServer.reply(0, "不能删除该评论");
            req.server.store.array("dy_comments").remove(c);
            return BackendServer.ok();
        });
        // {id}: a trend of the logged-in user, with its comments.
        server.on("trends/deleteTrend", req -> {
            if (req.userId() == 0) return BackendServer.reply(2, "请先登录");
            JsonObject t = req.server.store.find("dy_trends", "id", req.integer("id", 0));
            if (t == null || t.get("userId").getAsInt() != req.userId()) return BackendServer.reply(0, "不能删除该动态");
            req.server.store.array("dy_trends").remove(t);
            JsonArray comments = req.server.store.array("dy_comments");
            for (int i = 0; i < comments.size(); i++) {
                if (comments.get(i).getAsJsonObject().get("trendId").getAsInt() == t.get("id").getAsInt()) comments.remove(i--);
            }
            return BackendServer.ok();
        });
        // {targetUserId, type, reason, content}: kept with the reporting user.
        server.on("report/report", req -> {
            if (req.userId() == 0) return BackendServer.reply(2, "请先登录");
            if (req.integer("reason", 0) == 0) return BackendServer.reply(0, "请选择举报理由");
            JsonObject r = req.json.deepCopy();
            r.addProperty("userId", req.userId());
            req.server.store.array("dy_reports").add(r);
            return BackendServer.ok();
        });
        // {userType, nickname | acgNo, currentPage, pageSize}: userType 4 asks for verified users (types 2 and 3).
        server.on("casUser/searchUser", req -> {
            String name = req.str("nickname") == null ? "" : req.str("nickname").trim();
            int type = req.integer("userType", 0);
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : req.server.store.array("users")) {
                JsonObject u = user(req, e.getAsJsonObject().get("userId").getAsInt());
                int t = u.get("userType").getAsInt();
                String acgNo = req.str("acgNo"); // SearchNewFriend looks a user up by ACG number
                if (acgNo != null && !acgNo.trim().equals(e.getAsJsonObject().get("acgNo").getAsString())) continue;
                if ((type != 4 || t == 2 || t == 3) && u.get("nickname").getAsString().contains(name)) list.add(u);
            }
            return page(req, list, "userInfos");
        });
        // Multipart {content, type, comicId, time} + files: type 1 pictures, type 2 one voice clip.
        server.on("trends/trend", req -> {
            if (req.userId() == 0) return BackendServer.reply(2, "请先登录");
            String content = req.str("content");
            if (content == null || content.trim().isEmpty()) return BackendServer.reply(0, "内容不能为空");
            int type = req.integer("type", 1);
            int id = req.server.store.nextId("dy_trends", "id");
            JsonObject t = new JsonObject();
            t.addProperty("id", id);
            t.addProperty("userId", req.userId());
            t.addProperty("ctime", System.currentTimeMillis());
            t.addProperty("content", content);
            t.addProperty("comicId", req.integer("comicId", 0));
            t.add("supportUserIds", new JsonArray());
            JsonArray pics = new JsonArray();
            int i = 0;
            for (Map.Entry<String, byte[]> f : req.files.entrySet()) {
                if (f.getValue().length == 0) continue;
                String name = "dy_trend_" + id + "_" + (i++) + "_" + f.getKey();
                req.server.putFile(name, f.getValue());
                if (type == 2) {
                    JsonObject voice = new JsonObject();
                    voice.addProperty("path", name);
                    voice.addProperty("time", req.integer("time", 0));
                    t.add("voice", voice);
                    break;
                }
                JsonObject p = new JsonObject();
                p.addProperty("id", id * 10 + i);
                int[] size = size(f.getValue());
                p.addProperty("wide", size[0]);
                p.addProperty("high", size[1]);
                p.addProperty("path", name);
                p.addProperty("compressPath", name);
                pics.add(p);
            }
            if (type == 2 && t.get("voice") == null) return BackendServer.reply(0, "缺少语音文件");
            t.add("picInfos", pics);
            req.server.store.array("dy_trends").add(t);
            return BackendServer.ok();
        });
    }

    private static JsonObject trendPage(BackendServer.Request req, Predicate<JsonObject> filter) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : req.server.store.array("dy_trends")) {
            if (filter.test(e.getAsJsonObject())) list.add(trendJson(req, e.getAsJsonObject()));
        }
        list.sort((a, b) -> Long.compare(b.get("ctime").getAsLong(), a.get("ctime").getAsLong()));
        return page(req, list, "trends");
    }

    /** A stored trend as the app reads it: author, counts, the caller's like, and a voice object always present. */
    private static JsonObject trendJson(BackendServer.Request req, JsonObject t) {
        JsonObject out = new JsonObject();
        for (String key : new String[]{"id", "userId", "ctime", "content", "picInfos"}) out.add(key, t.get(key));
        JsonObject user = user(req, t.get("userId").getAsInt());
        for (String key : new String[]{"nickname", "avatar", "identity", "userType"}) out.add(key, user.get(key));
        JsonArray likes = t.getAsJsonArray("supportUserIds");
        out.addProperty("supportCount", likes.size());
        out.addProperty("isSupport", contains(likes, req.userId()) ? 1 : 0);
        int comments = 0;
        for (JsonElement c : req.server.store.array("dy_comments")) {
            if (c.getAsJsonObject().get("trendId").getAsInt() == t.get("id").getAsInt()) comments++;
        }
        out.addProperty("commentCount", comments);
        JsonObject comic = req.server.store.find("home_comics", "id", t.get("comicId").getAsInt());
        out.add("name", comic == null ? JsonNull.INSTANCE : comic.get("name"));
        JsonObject voice = t.has("voice") ? t.getAsJsonObject("voice") : new JsonObject();
        if (!voice.has("time")) voice.addProperty("time", 0);
        out.add("voice", voice);
        return out;
    }

    /** The user's public fields (UserInfo); a user not in users shows as 用户<id>. */
    private static JsonObject user(BackendServer.Request req, int userId) {
        JsonObject stored = req.server.store.find("users", "userId", userId);
        JsonObject u = new JsonObject();
        if (stored != null) {
            for (String key : new String[]{"userId", "nickname", "avatar", "identity", "userType"}) u.add(key, stored.get(key));
            return u;
        }
        u.addProperty("userId", userId);
        u.addProperty("nickname", "用户" + userId);
        u.addProperty("avatar", "avatar_1.png");
        u.addProperty("identity", 1);
        u.addProperty("userType", 1);
        return u;
    }

    /** {returnCode:1, <key>: the page's items, page:{currentPage, pageSize, count, isLast}}. */
    private static JsonObject page(BackendServer.Request req, List<JsonObject> list, String key) {
        int current = Math.max(1, req.integer("currentPage", 1));
        int size = Math.max(1, req.integer("pageSize", 10));
        JsonArray items = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(list.size(), current * size); i++) items.add(list.get(i));
        JsonObject page = new JsonObject();
        page.addProperty("currentPage", current);
        page.addProperty("pageSize", size);
        page.addProperty("count", list.size());
        page.addProperty("isLast", current * size >= list.size() ? 1 : 0);
        JsonObject reply = BackendServer.ok();
        reply.add(key, items);
        reply.add("page", page);
        return reply;
    }

    private static boolean contains(JsonArray ids, int id) {
        for (JsonElement e : ids) if (e.getAsInt() == id) return true;
        return false;
    }

    /** Width and height of an uploaded picture, {0, 0} when it cannot be read. */
    private static int[] size(byte[] bytes) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
            if (image != null) return new int[]{image.getWidth(), image.getHeight()};
        } catch (IOException ignored) {
        }
        return new int[]{0, 0};
    }

    private static byte[] png(Color color) {
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 40, 30);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
