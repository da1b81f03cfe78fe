// Backend replacement (see BackendServer): friends, other users' pages and the message screens.
// Friendships (friends_friends, one row a pair), friend applications (friends_applications), hidden
// trends (friends_shields), comments and likes on a user's posts (friends_commentMessages,
// friends_supportMessages) and system messages (friends_systemMessages, userId 0 = everyone) are
// stored per user; users come from users, a user's trends from the Dynamic tab's dy_trends.
package cn.garteno.acg.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

import static cn.garteno.acg.server.BackendServer.ok;
import static cn.garteno.acg.server.BackendServer.reply;

class FriendsEndpoints {

    static void register(BackendServer server) {
        // {userId}: the user with isFriend and isShield as seen by the caller.
        server.on("casUser/getOtherCasUser", req -> {
            JsonObject user = req.server.store.find("users", "userId", req.integer("userId", 0));
            if (user == null) return reply(0, "用户不存在");
            JsonObject u = AccountEndpoints.publicUser(user);
            u.remove("easemobPassword");
            int id = u.get("userId").getAsInt();
            u.addProperty("isFriend", areFriends(req, req.userId(), id) ? 1 : 0);
            u.addProperty("isShield", hidden(req, id) ? 1 : 0);
            JsonObject reply = ok();
            reply.add("user", u);
            return reply;
        });
        // {userType}: verified users (0 both kinds, 2 yellow V, 3 blue V) grouped by initial.
        server.on("trends/getVipList", req -> {
            int type = req.integer("userType", 0);
            JsonArray groups = new JsonArray();
            for (JsonElement e : req.server.store.array("users")) {
                JsonObject u = e.getAsJsonObject();
                int t = u.get("userType").getAsInt();
                if ((type == 0 && (t == 2 || t == 3)) || (type != 0 && t == type)) {
                    JsonObject group = null;
                    for (JsonElement g : groups) {
                        if (g.getAsJsonObject().get("initial").getAsString().equals(initial(u))) group = g.getAsJsonObject();
                    }
                    if (group == null) {
                        group = new JsonObject();
                        group.addProperty("initial", initial(u));
                        group.add("userInfos", new JsonArray());
                        groups.add(group);
                    }
                    group.getAsJsonArray("userInfos").add(userInfo(req, u.get("userId").getAsInt()));
                }
            }
            JsonObject reply = ok();
            reply.add("userInfoGroups", groups);
            return reply;
        });
        // {userId, currentPage, pageSize}: that user's trends, newest first.
        server.on("trends/getVipTrends", req -> {
            int userId = req.integer("userId", 0);
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : trends(req)) {
                JsonObject t = e.getAsJsonObject();
                if (t.get("userId").getAsInt() != userId) continue;
                JsonObject out = new JsonObject();
                for (String key : new String[]{"id", "userId", "ctime", "content", "picInfos", "voice"}) {
                    if (t.has(key)) out.add(key, t.get(key));
                }
                if (!out.has("voice")) out.add("voice", new JsonObject());
                JsonObject u = userInfo(req, userId);
                for (String key : new String[]{"nickname", "avatar", "identity", "userType"}) out.add(key, u.get(key));
                list.add(out);
            }
            list.sort((a, b) -> Long.compare(b.get("ctime").getAsLong(), a.get("ctime").getAsLong()));
            return page(req, list, "trends");
        });
        server.on("friend/getFriends", req -> {
            if (req.userId() == 0) return reply(2, "请先登录");
            JsonArray friends = new JsonArray();
            for (JsonElement e : req.server.store.array("friends_friends")) {
                JsonObject r = e.getAsJsonObject();
                int other = is(r, "userId", req.userId()) ? r.get("friendId").getAsInt()
                        : is(r, "friendId", req.userId()) ? r.get("userId").getAsInt() : 0;
                if (other == 0) continue;
                JsonObject f = userInfo(req, other);
                f.addProperty("friendId", other);
                f.addProperty("initial", initial(f));
                friends.add(f);
            }
            JsonObject reply = ok();
            reply.add("friends", friends);
            return reply;
        });
        // {userId, content}: 180201 when already friends; a new application replaces an older one.
        server.on("friend/applyFriend", req -> {
            if (req.userId() == 0) return reply(2, "请先登录");
            int to = req.integer("userId", 0);
            if (req.server.store.find("users", "userId", to) == null) return reply(0, "用户不存在");
            if (areFriends(req, req.userId(), to)) return reply(180201, "已经是好友");
            remove(req, "friends_applications", r -> is(r, "fromUserId", req.userId()) && is(r, "toUserId", to));
            JsonObject a = new JsonObject();
            a.addProperty("id", req.server.store.nextId("friends_applications", "id"));
            a.addProperty("fromUserId", req.userId());
            a.addProperty("toUserId", to);
            a.addProperty("content", req.str("content"));
            req.server.store.array("friends_applications").add(a);
            return ok();
        });
        // Applications to the caller, with the applicant's public fields.
        server.on("friend/getFriendApplys", req -> {
            if (req.userId() == 0) return reply(2, "请先登录");
            JsonArray list = new JsonArray();
            for (JsonElement e : req.server.store.array("friends_applications")) {
                JsonObject a = e.getAsJsonObject();
                if (!is(a, "toUserId", req.userId())) continue;
                JsonObject out = userInfo(req, a.get("fromUserId").getAsInt());
                out.add("id", a.get("id"));
                out.add("content", a.get("content"));
                list.add(out);
            }
            JsonObject reply = ok();
            reply.add("friendApplys", list);
            return reply;
        });
        // {id}: the caller accepts an application made to them; both become friends.
        server.on("friend/acceptFriendApply", req -> {
            if (req.userId() == 0) return reply(2, "请先登录");
            int id = req.integer("id", 0);
            JsonObject a = find(req, "friends_applications", r -> is(r, "id", id) && is(r, "toUserId", req.userId()));
            if (a == null) return reply(0, "申请不存在");
            remove(req, "friends_applications", r -> r == a);
            int from = a.get("fromUserId").getAsInt();
            if (!areFriends(req, from, req.userId())) {
                JsonObject f = new JsonObject();
                f.addProperty("userId", from);
                f.addProperty("friendId", req.userId());
                req.server.store.array("friends_friends").add(f);
            }
            return ok();
        });
        server.on("friend/deleteFriend", req -> {
            if (req.userId() == 0) return reply(2, "请先登录");
            int other = req.integer("userId", 0);
            boolean removed = remove(req, "friends_friends", r -> pair(r, req.userId(), other));
            return removed ? ok() : reply(0, "不是好友");
        });
        server.on("friend/addShield", req -> {
            if (req.userId() == 0) return reply(2, "请先登录");
            int other = req.integer("userId", 0);
            remove(req, "friends_shields", r -> is(r, "userId", req.userId()) && is(r, "shieldUserId", other));
            JsonObject s = new JsonObject();
            s.addProperty("userId", req.userId());
            s.addProperty("shieldUserId", other);
            req.server.store.array("friends_shields").add(s);
            return ok();
        });
        server.on("friend/deleteShield", req -> {
            if (req.userId() == 0) return reply(2, "请先登录");
            int other = req.integer("userId", 0);
            remove(req, "friends_shields", r -> is(r, "userId", req.userId()) && is(r, "shieldUserId", other));
            return ok();
        });
        // Unread comments, likes and system messages of the caller; reading a list's pages marks them read.
        server.on("message/getMessagesCount", req -> {
            if (req.userId() == 0) return reply(2, "请先登录");
            JsonObject reply = ok();
            reply.addProperty("unreadCommentCount", unread(req, "friends_commentMessages"));
            reply.addProperty("unreadSupportCount", unread(req, "friends_supportMessages"));
            reply.addProperty("unreadAtCount", 0);
            reply.addProperty("unreadSystemMessageCount", unread(req, "friends_systemMessages"));
            return reply;
        });
        // {currentPage, pageSize}: comments on the caller's posts, newest first.
        server.on("message/getComments", req -> {
            if (req.userId() == 0) return reply(2, "请先登录");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject m : mine(req, "friends_commentMessages", "ctime")) {
                JsonObject out = new JsonObject();
                JsonObject comment = new JsonObject();
                comment.add("id", m.get("id"));
                comment.add("ctime", m.get("ctime"));
                comment.add("content", m.get("content"));
                comment.add("userInfo", userInfo(req, m.get("fromUserId").getAsInt()));
                out.add("commentMe", comment);
                JsonObject mine = new JsonObject();
                mine.add("content", m.get("replyTo"));
                mine.add("userInfo", userInfo(req, req.userId()));
                out.add("myComment", mine);
                out.add("trendsInfo", trendsInfo(req, m));
                list.add(out);
            }
            return page(req, list, "commentMe");
        });
        // {currentPage, pageSize}: likes of the caller's posts, newest first.
        server.on("message/getSupports", req -> {
            if (req.userId() == 0) return reply(2, "请先登录");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject m : mine(req, "friends_supportMessages", "supportTime")) {
                JsonObject out = new JsonObject();
                out.add("id", m.get("id"));
                out.add("supportTime", m.get("supportTime"));
                out.add("userInfo", userInfo(req, m.get("fromUserId").getAsInt()));
                out.add("trendsInfo", trendsInfo(req, m));
                list.add(out);
            }
            return page(req, list, "supportMe");
        });
        // {currentPage, pageSize}: messages to everyone and to the caller, newest first.
        server.on("message/getSystemMessages", req -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject m : mine(req, "friends_systemMessages", "beginTime")) {
                JsonObject out = new JsonObject();
                for (String key : new String[]{"id", "message", "beginTime"}) out.add(key, m.get(key));
                list.add(out);
            }
            return page(req, list, "messages");
        });
    }

    /** The stored rows of a message list addressed to the caller (or to everyone), newest first; marked read. */
    private static List<JsonObject> mine(BackendServer.Request req, String name, String timeKey) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : req.server.store.array(name)) {
            JsonObject m = e.getAsJsonObject();
            if (addressed(req, m)) {
                list.add(m);
                m.addProperty("read", true);
            }
        }
        list.sort((a, b) -> Long.compare(b.get(timeKey).getAsLong(), a.get(timeKey).getAsLong()));
        return list;
    }

    private static boolean addressed(BackendServer.Request req, JsonObject m) {
        return m.has("toUserId") ? is(m, "toUserId", req.userId()) : is(m, "userId", 0) || is(m, "userId", req.userId());
    }

    private static int unread(BackendServer.Request req, String name) {
        int n = 0;
        for (JsonElement e : req.server.store.array(name)) {
            JsonObject m = e.getAsJsonObject();
            if (addressed(req, m) && !m.get("read").getAsBoolean()) n++;
        }
        return n;
    }

    private static JsonObject trendsInfo(BackendServer.Request req, JsonObject m) {
        JsonObject t = new JsonObject();
        t.add("id", m.get("trendId"));
        t.add("type", m.get("trendType"));
        t.add("content", m.get("trendContent"));
        t.add("file", m.get("trendFile"));
        t.add("userInfo", userInfo(req, req.userId()));
        return t;
    }

    /** The Dynamic tab's stored trends, none when that data is not there. */
    private static JsonArray trends(BackendServer.Request req) {
        try {
            return req.server.store.array("dy_trends");
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }

    /** A user's public fields (UserInfo, plus acgNo). */
    static JsonObject userInfo(BackendServer.Request req, int userId) {
        JsonObject stored = req.server.store.find("users", "userId", userId);
        JsonObject u = new JsonObject();
        u.addProperty("userId", userId);
        if (stored != null) {
            for (String key : new String[]{"nickname", "avatar", "identity", "userType", "acgNo"}) u.add(key, stored.get(key));
        }
        return u;
    }

    /** The index letter of a user: the nickname's first letter, "#" for anything else. */
    static String initial(JsonObject user) {
        String name = user.get("nickname").getAsString();
        char c = name.isEmpty() ? '#' : Character.toUpperCase(name.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    /** Whether the caller hides the trends of this user (friend/addShield). */
    static boolean hidden(BackendServer.Request req, int userId) {
        return find(req, "friends_shields", r -> is(r, "userId", req.userId()) && is(r, "shieldUserId", userId)) != null;
    }

    static boolean areFriends(BackendServer.Request req, int a, int b) {
        return a != 0 && find(req, "friends_friends", r -> pair(r, a, b)) != null;
    }

    private static boolean pair(JsonObject r, int a, int b) {
        return (is(r, "userId", a) && is(r, "friendId", b)) || (is(r, "userId", b) && is(r, "friendId", a));
    }

    private static boolean is(JsonObject r, String key, int value) {
        return r.has(key) && r.get(key).getAsInt() == value;
    }

    private static JsonObject find(BackendServer.Request req, String name, Predicate<JsonObject> p) {
        for (JsonElement e : req.server.store.array(name)) {
            if (p.test(e.getAsJsonObject())) return e.getAsJsonObject();
        }
        return null;
    }

    private static boolean remove(BackendServer.Request req, String name, Predicate<JsonObject> p) {
        boolean removed = false;
        for (Iterator<JsonElement> it = req.server.store.array(name).iterator(); it.hasNext(); ) {
            if (p.test(it.next().getAsJsonObject())) {
                it.remove();
                removed = true;
            }
        }
        return removed;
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
        JsonObject reply = ok();
        reply.add(key, items);
        reply.add("page", page);
        return reply;
    }
}
