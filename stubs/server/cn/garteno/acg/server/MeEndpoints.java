// Backend replacement (see BackendServer): the Mine tab. Profile changes go to data/users.json; coins
// (me_coins: type 1 gained, 2 spent; name is the use code, 5 = daily sign-in), feedback, favourites,
// shipping addresses, goods orders, refunds, comments, ticket orders and tickets live in me_*.json.
package cn.garteno.acg.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import static cn.garteno.acg.server.BackendServer.ok;
import static cn.garteno.acg.server.BackendServer.reply;

class MeEndpoints {

    /** Coins a daily sign-in adds. */
    static final int SIGN_IN_COINS = 10;

    static void register(BackendServer server) {
        server.on("casUser/logout", req -> {
            req.logOut();
            return ok();
        });
        server.on("casUser/signIn", req -> {
            if (req.userId() == 0) return reply(2, "请先登录");
            LocalDate today = LocalDate.now();
            for (JsonObject c : mine(req, "me_coins")) {
                if (c.get("name").getAsInt() == 5 && day(c.get("ctime").getAsLong()).equals(today)) return reply(102101, "用户已签到");
            }
            JsonObject coin = new JsonObject();
            coin.addProperty("id", req.server.store.nextId("me_coins", "id"));
            coin.addProperty("userId", req.userId());
            coin.addProperty("name", 5);
            coin.addProperty("ctime", System.currentTimeMillis());
            coin.addProperty("acgCoin", SIGN_IN_COINS);
            coin.addProperty("type", 1);
            req.server.store.array("me_coins").add(coin);
            return ok();
        });
        server.on("casUser/getMyAcgCoinDetail", req -> {
            if (req.userId() == 0) return reply(2, "请先登录");
            List<JsonObject> coins = mine(req, "me_coins");
            int total = 0;
            for (JsonObject c : coins) total += (c.get("type").getAsInt() == 2 ? -1 : 1) * c.get("acgCoin").getAsInt();
            coins.sort(Comparator.comparingLong((JsonObject c) -> c.get("ctime").getAsLong()).reversed());
            JsonObject reply = ok();
            JsonObject info = new JsonObject();
            info.addProperty("totalAcgCoin", total);
            info.add("acgCoinDetails", page(req, coins, reply));
            reply.add("acgCoinInfo", info);
            return reply;
        });
        // One field group per call: nickname, sex (1..2), identity (3..17, yellow V only), or birthday with constellation.
        server.on("casUser/updateCasUser", req -> {
            if (req.userId() == 0) return reply(2, "请先登录");
            JsonObject user = req.server.store.find("users", "userId", req.userId());
            if (req.json.has("nickname")) {
                if (req.str("nickname").length() > 16) return reply(101304, "昵称过长");
                user.addProperty("nickname", req.str("nickname"));
            }
            if (req.json.has("sex")) {
                int sex = req.integer("sex", 0);
                if (sex < 1 || sex > 2) return reply(101301, "性别错误");
                user.addProperty("sex", sex);
            }
            if (req.json.has("identity")) {
                int identity = req.integer("identity", 0);
                if (identity < 3 || identity > 17) return reply(101302, "身份错误");
                if (user.get("userType").getAsInt() != 2) return reply(101303, "仅黄V可修改身份");
                user.addProperty("identity", identity);
            }
            if (req.json.has("birthday")) {
                user.addProperty("birthday", req.json.get("birthday").getAsLong());
                user.addProperty("constellation", req.integer("constellation", 0));
            }
            return ok();
        });
        server.on("casUser/updateAvatar", req -> {
            if (req.userId() == 0) return reply(2, "请先登录");
            if (req.files.isEmpty()) return reply(101201, "头像为空");
            String avatar = "avatar_" + req.userId() + "_" + System.nanoTime() + ".png";
            req.server.putFile(avatar, req.files.values().iterator().next());
            req.server.store.find("users", "userId", req.userId()).addProperty("avatar", avatar);
            JsonObject reply = ok();
            reply.addProperty("avatar", avatar);
            return reply;
        });

        server.on("feedback/feedback", req -> {
            if (req.userId() == 0) return reply(2, "请先登录");
            String content = req.str("content");
            if (content == null || content.isEmpty() || content.length() >= 250) return reply(0, "反馈内容为1到249个字");
            JsonObject f = new JsonObject();
            f.addProperty("id", req.server.store.nextId("me_feedbacks", "id"));
            f.addProperty("userId", req.userId());
            f.addProperty("contact", req.str("contact"));
            f.addProperty("content", content);
            f.addProperty("reply", "");
            req.server.store.array("me_feedbacks").add(f);
            return ok();
        });
        server.on("feedback/getFeedbacks", req -> {
            if (req.userId() == 0) return reply(2, "请先登录");
            List<JsonObject> list = mine(req, "me_feedbacks");
            list.sort(Comparator.comparingInt((JsonObject f) -> f.get("id").getAsInt()).reversed());
            JsonObject reply = ok();
            reply.add("feedbacks", page(req, list, reply));
            return reply;
        });

        server.on("favorite/getFavoriteGoods", req -> {
            if (req.userId() == 0) return reply(2, "请先登录");
            List<JsonObject> skus = new ArrayList<>();
            for (JsonObject f : mine(req, "me_favorites")) if (f.get("type").getAsString().equals("goods")) skus.add(f.getAsJsonObject("sku"));
            JsonObject reply = ok();
            reply.add("goodsSkus", page(req, skus, reply));
            return reply;
        });
        server.on("favorite/getFavoriteShops", req -> {
            if (req.userId() == 0) return reply(2, "请先登录");
            List<JsonObject> shops = new ArrayList<>();
            for (JsonObject f : mine(req, "me_favorites")) {
                if (!f.get("type").getAsString().equals("shop")) continue;
                JsonObject s = new JsonObject();
                s.add("shop", f.get("shop"));
                s.add("goodsSkus", f.get("goodsSkus"));
                shops.add(s);
            }
            JsonObject reply = ok();
            reply.add("shops", page(req, shops, reply));
            return reply;
        });

        server.on("casUserConsignee/getConsignees", req -> {
            if (req.userId() == 0) return reply(2, "请先登录");
            JsonObject reply = ok();
            JsonArray list = new JsonArray();
            for (JsonObject c : mine(req, "me_consignees")) list.add(c);
            reply.add("consignees", list);
            return reply;
        });
        server.on("casUserConsignee/deleteConsignee", req -> {
            if (req.userId() == 0) return reply(2, "请先登录");
            JsonObject c = own(req, "me_consignees", "consigneeId", req.integer("consigneeId", 0));
            if (c == null) return reply(0, "地址不存在");
            req.server.store.array("me_consignees").remove(c);
            return ok();
        });
        server.on("casUserConsignee/addConsignee", req -> {
            if (req.userId() == 0) return reply(2, "请先登录");
            JsonObject c = new JsonObject();
            c.addProperty("consigneeId", req.server.store.nextId("me_consignees", "consigneeId"));
            c.addProperty("userId", req.userId());
            req.server.store.array("me_consignees").add(c);
            fillConsignee(req, c);
            return ok();
        });
        server.on("casUserConsignee/modifyConsignee", req -> {
            if (req.userId() == 0) return reply(2, "请先登录");
            JsonObject c = own(req, "me_consignees", "consigneeId", req.integer("consigneeId", 0));
            if (c == null) return reply(0, "地址不存在");
            fillConsignee(req, c);
            return ok();
        });
    }

    /** Sets an address from the request; a new default clears the user's other default. */
    static void fillConsignee(BackendServer.Request req, JsonObject c) {
        int regionId = req.integer("regionId", 0);
        c.addProperty("regionId", regionId);
        c.addProperty("regionName", regionName(req, regionId));
        c.addProperty("address", req.str("address"));
        c.addProperty("name", req.str("name"));
        c.addProperty("mobileNo", req.str("mobilePhone"));
        int isDefault = req.integer("isDefault", 0);
        if (isDefault == 1) for (JsonObject o : mine(req, "me_consignees")) o.addProperty("isDefault", 0);
        c.addProperty("isDefault", isDefault);
    }

    static String regionName(BackendServer.Request req, int regionId) {
        for (JsonElement g : req.server.store.array("regionGroups")) {
            for (JsonElement r : g.getAsJsonObject().getAsJsonArray("region")) {
                if (r.getAsJsonObject().get("id").getAsInt() == regionId) return r.getAsJsonObject().get("name").getAsString();
            }
        }
        return "";
    }

    static LocalDate day(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** The logged-in user's records of an array. */
    static List<JsonObject> mine(BackendServer.Request req, String name) {
        return where(req, name, o -> o.has("userId") && o.get("userId").getAsInt() == req.userId());
    }

    static List<JsonObject> where(BackendServer.Request req, String name, Predicate<JsonObject> test) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : req.server.store.array(name)) if (test.test(e.getAsJsonObject())) list.add(e.getAsJsonObject());
        return list;
    }

    /** The logged-in user's record whose field equals value, or null. */
    static JsonObject own(BackendServer.Request req, String name, String field, int value) {
        for (JsonObject o : mine(req, name)) if (o.get(field).getAsInt() == value) return o;
        return null;
    }

    /** The request's page (currentPage, pageSize; default 1, 10) of list; adds "page" to reply. */
    static JsonArray page(BackendServer.Request req, List<JsonObject> list, JsonObject reply) {
        int current = Math.max(1, req.integer("currentPage", 1));
        int size = Math.max(1, req.integer("pageSize", 10));
        JsonArray items = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(list.size(), current * size); i++) items.add(list.get(i));
        JsonObject page = new JsonObject();
        page.addProperty("currentPage", current);
        page.addProperty("pageSize", size);
        page.addProperty("count", list.size());
        page.addProperty("isLast", current * size >= list.size() ? 1 : 0);
        reply.add("page", page);
        return items;
    }
}
