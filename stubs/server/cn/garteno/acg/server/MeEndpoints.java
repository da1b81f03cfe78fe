// Backend replacement (see BackendServer): the Mine tab. Profile changes go to data/users.json; coins
// (me_coins, the one balance every screen offers: type 1 gained, 2 spent; name is the use code of
// GoldDetailInfo, 3 ticket, 4 goods, 5 daily sign-in, 7 order return), feedback, favourites,
// shipping addresses, goods orders, refunds, ticket orders and tickets live in me_*.json; comments on
// bought goods go to find_mall's comments.
package cn.garteno.acg.server;

import static cn.garteno.acg.server.BackendServer.page;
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
        registerOrders(server);
        // the coin help and agreement pages (GoldHelpActivity), from data/trend/gold
        for (String page : new String[]{"trend/gold/goldnote.html", "trend/gold/agreement.html"}) {
            try (java.io.InputStream in = MeEndpoints.class.getResourceAsStream("/data/" + page)) {
                server.putFile(page, in.readAllBytes());
            } catch (java.io.IOException | NullPointerException e) {
                throw new IllegalStateException("backend replacement: cannot read data/" + page, e);
            }
        }
        server.on("casUser/logout", req -> {
            req.logOut();
            return ok();
        });
        server.on("casUser/signIn", req -> {
            if (req.userId() == 0) return reply(2, "请先登录");
            LocalDate today = day(System.currentTimeMillis());
            for (JsonObject c : mine(req, "me_coins")) {
                if (c.get("name").getAsInt() == 5 && day(c.get("ctime").getAsLong()).equals(today)) return reply(102101, "用户已签到");
            }
            addCoins(req, 5, 1, SIGN_IN_COINS);
            return ok();
        });
        server.on("casUser/getMyAcgCoinDetail", req -> {
            if (req.userId() == 0) return reply(2, "请先登录");
            List<JsonObject> coins = mine(req, "me_coins");
            int total = coins(req);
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

    /** Goods orders (status 1 unpaid, 2 paid, 3 shipped, 4 received, 5 refunding), refunds, comments, tickets. */
    static void registerOrders(BackendServer server) {
        // status 0 lists every order; any other status only the orders in it that are not cancelled.
        server.on("order/getOrders", req -> {
            if (req.userId() == 0) return reply(2, "请先登录");
            takeCheckoutOrders(req);
            int status = req.integer("status", 0);
            List<JsonObject> list = where(req, "me_orders", o -> o.get("userId").getAsInt() == req.userId() && o.get("deleted").getAsInt() == 0
                    && (status == 0 || (o.get("status").getAsInt() == status && o.get("isCancel").getAsInt() == 0)));
            list.sort(Comparator.comparingLong((JsonObject o) -> o.get("ctime").getAsLong()).reversed());
            JsonObject reply = ok();
            reply.add("orders", page(req, list, reply));
            return reply;
        });
        server.on("order/getOrder", req -> {
            JsonObject order = order(req, req.integer("orderId", 0));
            if (order == null) return reply(req.userId() == 0 ? 2 : 290101, "订单id不存在");
            JsonObject reply = ok();
            reply.add("order", order);
            return reply;
        });
        server.on("order/cancelOrder", req -> {
            JsonObject order = order(req, req.integer("orderId", 0));
            if (order == null) return reply(req.userId() == 0 ? 2 : 290101, "订单id不存在");
            if (order.get("isCancel").getAsInt() == 1) return reply(280301, "订单已经取消，不能重复取消");
            if (order.get("status").getAsInt() >= 3) return reply(280302, "订单已发货，不能取消");
            order.addProperty("isCancel", 1);
            order.addProperty("cancelReason", req.str("cancelReason"));
            if (order.has("acgCoin")) addCoins(req, 7, 1, order.get("acgCoin").getAsInt());
            return ok();
        });
        // The pay data the client SDK is started with; the payment itself is not made here.
        server.on("order/getPrepayData", req -> {
            JsonObject order = order(req, req.integer("orderId", 0));
            if (order == null) return reply(req.userId() == 0 ? 2 : 290101, "订单id不存在");
            if (order.get("status").getAsInt() != 1 || order.get("isCancel").getAsInt() == 1) return reply(0, "订单不是待付款状态");
            int payType = req.integer("payType", 0);
            order.addProperty("payType", payType);
            JsonObject reply = ok();
            reply.addProperty("prepayData", prepayData(order.get("orderNo").getAsString(), payType));
            return reply;
        });
        server.on("order/confirmReceive", req -> {
            JsonObject order = order(req, req.integer("orderId", 0));
            if (order == null) return reply(req.userId() == 0 ? 2 : 290101, "订单id不存在");
            if (order.get("status").getAsInt() != 3) return reply(280501, "订单不是发货状态，不能确认收货");
            order.addProperty("status", 4);
            return ok();
        });
        server.on("order/deleteOrder", req -> {
            JsonObject order = order(req, req.integer("childId", 0));
            if (order == null) return reply(req.userId() == 0 ? 2 : 290101, "订单id不存在");
            order.addProperty("deleted", 1);
            return ok();
        });
        server.on("refund/applyRefund", req -> {
            if (req.userId() == 0) return reply(2, "请先登录");
            int itemId = req.integer("itemId", 0);
            for (JsonObject order : mine(req, "me_orders")) {
                for (JsonElement item : order.getAsJsonArray("items")) {
                    if (item.getAsJsonObject().get("itemId").getAsInt() != itemId) continue;
                    if (order.get("status").getAsInt() == 5 || !where(req, "me_refunds", r -> r.get("itemId").getAsInt() == itemId).isEmpty()) {
                        return reply(290102, "订单已申请");
                    }
                    JsonObject refund = new JsonObject();
                    refund.addProperty("id", req.server.store.nextId("me_refunds", "id"));
                    refund.addProperty("userId", req.userId());
                    refund.addProperty("orderId", order.get("orderId").getAsInt());
                    refund.addProperty("itemId", itemId);
                    refund.addProperty("reason", req.str("refundReason"));
                    refund.addProperty("status", 1);
                    refund.addProperty("ctime", System.currentTimeMillis());
                    req.server.store.array("me_refunds").add(refund);
                    order.addProperty("status", 5);
                    return ok();
                }
            }
            return reply(290101, "订单id不存在");
        });
        // A refund as the app reads it: its order's fields, the one refunded item, the reason and refund status.
        server.on("refund/getRefunds", req -> {
            if (req.userId() == 0) return reply(2, "请先登录");
            List<JsonObject> refunds = mine(req, "me_refunds");
            refunds.sort(Comparator.comparingInt((JsonObject r) -> r.get("id").getAsInt()).reversed());
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject r : refunds) {
                JsonObject order = req.server.store.find("me_orders", "orderId", r.get("orderId").getAsInt()).deepCopy();
                for (JsonElement item : order.getAsJsonArray("items")) {
                    if (item.getAsJsonObject().get("itemId").getAsInt() == r.get("itemId").getAsInt()) order.add("items", item);
                }
                order.addProperty("id", r.get("id").getAsInt());
                order.add("reason", r.get("reason"));
                order.add("status", r.get("status"));
                list.add(order);
            }
            JsonObject reply = ok();
            reply.add("refunds", page(req, list, reply));
            return reply;
        });
        // type 5: a comment on a bought goods item (targetId = itemId), which marks the item commented; it is
        // kept among its goods' comments (find_mall's, targetId = goodsId), which the goods pages list.
        server.on("comment/comment", req -> {
            if (req.userId() == 0) return reply(2, "请先登录");
            String content = req.str("content");
            if (content == null || content.trim().isEmpty()) return reply(0, "评论内容为空");
            int type = req.integer("type", 0);
            int targetId = req.integer("targetId", 0);
            if (type == 5) {
                JsonObject item = null;
                for (JsonObject order : mine(req, "me_orders")) {
                    for (JsonElement i : order.getAsJsonArray("items")) if (i.getAsJsonObject().get("itemId").getAsInt() == targetId) item = i.getAsJsonObject();
                }
                if (item == null) return reply(0, "商品不存在");
                item.addProperty("isComment", true);
                targetId = FindEndpoints.goodsOfSku(req, item.get("skuId").getAsInt()).get("goodsId").getAsInt();
            }
            JsonArray comments = FindEndpoints.data(req).getAsJsonArray("comments");
            JsonObject c = new JsonObject();
            c.addProperty("id", FindEndpoints.nextId(comments, "id"));
            c.addProperty("userId", req.userId());
            c.addProperty("type", type);
            c.addProperty("targetId", targetId);
            if (type == 5) c.addProperty("itemId", req.integer("targetId", 0));
            c.addProperty("content", content);
            c.addProperty("ctime", System.currentTimeMillis());
            comments.add(c);
            return ok();
        });

        server.on("ticket/getComicTicketOrder", req -> {
            if (req.userId() == 0) return reply(2, "请先登录");
            List<JsonObject> list = mine(req, "me_ticket_orders");
            list.sort(Comparator.comparingLong((JsonObject o) -> o.get("ctime").getAsLong()).reversed());
            JsonArray orders = new JsonArray();
            for (JsonObject o : list) orders.add(o);
            JsonObject reply = ok();
            reply.add("comicTicketOrders", orders);
            return reply;
        });
        server.on("ticket/cancelComicTicketOrder", req -> {
            if (req.userId() == 0) return reply(2, "请先登录");
            JsonObject order = own(req, "me_ticket_orders", "id", req.integer("id", 0));
            if (order == null) return reply(0, "订单不存在");
            if (order.get("status").getAsInt() != 0) return reply(0, "订单不是待支付状态");
            order.addProperty("status", 2);
            // the order's tickets go back on sale and the coins it used back to the user
            JsonObject ticket = order.has("ticketId") ? req.server.store.find("home_tickets", "id", order.get("ticketId").getAsInt()) : null;
            if (ticket != null) ticket.addProperty("stock", ticket.get("stock").getAsInt() + order.get("comicTicketCount").getAsInt());
            addCoins(req, 7, 1, order.get("discountAmount").getAsInt() / 100);
            return ok();
        });
        // isExpires is 1 once the ticket's last day is over.
        server.on("ticket/getUserComicTickets", req -> {
            if (req.userId() == 0) return reply(2, "请先登录");
            JsonArray tickets = new JsonArray();
            for (JsonObject t : mine(req, "me_tickets")) {
                JsonObject copy = t.deepCopy();
                copy.addProperty("isExpires", t.get("endTime").getAsLong() < System.currentTimeMillis() ? 1 : 0);
                tickets.add(copy);
            }
            JsonObject reply = ok();
            reply.add("userComicTicket", tickets);
            return reply;
        });
        // The giver keeps the ticket marked given (status 3); the friend gets an unused ticket with a new code.
        server.on("ticket/giveUserComicTicket", req -> {
            if (req.userId() == 0) return reply(2, "请先登录");
            JsonObject ticket = own(req, "me_tickets", "id", req.integer("id", 0));
            int friendId = req.integer("userId", 0);
            if (ticket == null || req.server.store.find("users", "userId", friendId) == null) return reply(130501, "没有找到票");
            if (ticket.get("status").getAsInt() == 2) return reply(130502, "票已使用");
            if (ticket.get("status").getAsInt() == 3) return reply(130503, "票已转赠");
            if (ticket.get("endTime").getAsLong() < System.currentTimeMillis()) return reply(130504, "票已过期");
            JsonObject gift = ticket.deepCopy();
            gift.addProperty("id", req.server.store.nextId("me_tickets", "id"));
            gift.addProperty("userId", friendId);
            gift.addProperty("secretKey", ticket.get("secretKey").getAsString() + "-" + friendId);
            ticket.addProperty("status", 3);
            req.server.store.array("me_tickets").add(gift);
            return ok();
        });
    }

    /**
     * Orders the find area's checkout stored (find_mall "orders": skuId, quantity, consigneeId, payType,
     * totalPrice) are copied once into me_orders as unpaid orders of one item.
     */
    static void takeCheckoutOrders(BackendServer.Request req) {
        for (JsonElement e : FindEndpoints.data(req).getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("userId").getAsInt() != req.userId() || o.has("meOrderId")) continue;
            int skuId = o.get("skuId").getAsInt(), quantity = o.get("quantity").getAsInt();
            JsonObject goods = FindEndpoints.goodsOfSku(req, skuId);
            JsonObject sku = FindEndpoints.sku(goods, skuId);
            JsonObject shop = FindEndpoints.find(FindEndpoints.data(req).getAsJsonArray("shops"), "id", goods.get("shopId").getAsInt());
            int itemId = 0;
            for (JsonObject m : where(req, "me_orders", m -> true)) {
                for (JsonElement i : m.getAsJsonArray("items")) itemId = Math.max(itemId, i.getAsJsonObject().get("itemId").getAsInt());
            }
            JsonObject item = new JsonObject();
            item.addProperty("itemId", itemId + 1);
            item.addProperty("skuId", skuId);
            item.add("goodsName", sku.get("name"));
            item.addProperty("goodsPic", new com.google.gson.JsonParser().parse(sku.get("pics").getAsString()).getAsJsonArray().get(0).getAsString());
            item.add("price", sku.get("price"));
            item.add("originalPrice", sku.get("originalPrice"));
            item.addProperty("quantity", quantity);
            item.add("propertys", sku.get("propertys"));
            item.addProperty("isComment", false);
            JsonArray items = new JsonArray();
            items.add(item);
            int id = req.server.store.nextId("me_orders", "orderId");
            int goodsAmount = sku.get("price").getAsInt() * quantity, total = o.get("totalPrice").getAsInt();
            JsonObject order = new JsonObject();
            order.addProperty("orderId", id);
            order.addProperty("userId", req.userId());
            order.addProperty("ctime", System.currentTimeMillis());
            order.add("payType", o.get("payType"));
            order.addProperty("payTime", 0);
            order.addProperty("orderNo", String.format("GO2023%06d", id));
            order.addProperty("goodsAmount", goodsAmount);
            order.addProperty("discountAmount", goodsAmount + shop.get("freight").getAsInt() - total);
            order.addProperty("payableAmount", total);
            order.addProperty("payStatus", 0);
            order.addProperty("payAmount", 0);
            order.addProperty("status", 1);
            order.add("freightAmount", shop.get("freight"));
            order.addProperty("expressType", "");
            order.addProperty("expressNo", "");
            order.addProperty("isCancel", 0);
            order.add("consignee", own(req, "me_consignees", "consigneeId", o.get("consigneeId").getAsInt()));
            order.add("shop", shop);
            order.add("items", items);
            order.add("acgCoin", o.get("acgCoin"));
            order.addProperty("deleted", 0);
            req.server.store.array("me_orders").add(order);
            o.addProperty("meOrderId", id);
        }
    }

    /** The logged-in user's goods order (not deleted), or null. */
    static JsonObject order(BackendServer.Request req, int orderId) {
        JsonObject order = own(req, "me_orders", "orderId", orderId);
        return order == null || order.get("deleted").getAsInt() == 1 ? null : order;
    }

    /** WeChat (1): the JSON of its pay request; Alipay (2): the order string. */
    static String prepayData(String orderNo, int payType) {
        if (payType == 1) {
            JsonObject wx = new JsonObject();
            wx.addProperty("appid", "wx-acg");
            wx.addProperty("partnerid", "1900000001");
            wx.addProperty("prepayid", "wx" + orderNo);
            wx.addProperty("noncestr", Long.toHexString(orderNo.hashCode()));
            wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            wx.addProperty("package", "Sign=WXPay");
            // In this stub the appid, partnerid and sign are fixed texts, whereas a WeChat Pay app
            // request carries the merchant's own ids and a sign computed over the other fields
            // with the merchant key.
            wx.addProperty("sign", "SIGN");
            return wx.toString();
        }
        // The order string here holds only out_trade_no, a fixed total_fee of 0.01 and service,
        // whereas an Alipay mobile.securitypay.pay order string also carries the partner, the
        // seller and a sign with its sign_type.
        return "out_trade_no=\"" + orderNo + "\"&total_fee=\"0.01\"&service=\"mobile.securitypay.pay\"";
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

    /** The logged-in user's coins: what the history gained less what it spent. */
    static int coins(BackendServer.Request req) {
        int total = 0;
        for (JsonObject c : mine(req, "me_coins")) total += (c.get("type").getAsInt() == 2 ? -1 : 1) * c.get("acgCoin").getAsInt();
        return total;
    }

    /** Adds a record of acgCoin coins (type 1 gained, 2 spent; name the use code) to the user's history; none for 0. */
    static void addCoins(BackendServer.Request req, int name, int type, int acgCoin) {
        if (acgCoin == 0) return;
        JsonObject coin = new JsonObject();
        coin.addProperty("id", req.server.store.nextId("me_coins", "id"));
        coin.addProperty("userId", req.userId());
        coin.addProperty("name", name);
        coin.addProperty("ctime", System.currentTimeMillis());
        coin.addProperty("acgCoin", acgCoin);
        coin.addProperty("type", type);
        req.server.store.array("me_coins").add(coin);
    }

    /** A district the address picker offers (the app's province_data.json) as the picker names it, else a city of regionGroups. */
    static String regionName(BackendServer.Request req, int regionId) {
        for (JsonElement p : req.server.store.array("province_data")) {
            for (JsonElement c : p.getAsJsonObject().getAsJsonArray("cities")) {
                for (JsonElement d : c.getAsJsonObject().getAsJsonArray("districts")) {
                    if (d.getAsJsonObject().get("id").getAsInt() == regionId) {
                        return p.getAsJsonObject().getAsJsonObject("region").get("name").getAsString()
                                + c.getAsJsonObject().getAsJsonObject("region").get("name").getAsString() + d.getAsJsonObject().get("name").getAsString();
                    }
                }
            }
        }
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

}
