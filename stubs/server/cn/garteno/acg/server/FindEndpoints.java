// Backend replacement (see BackendServer): the endpoints of the Find tab (comic events, mall,
// shops, goods, favourites, nearby users) and of buying (goods details, comments, consignees,
// fast orders, cart). Data: stubs/server/data/find_mall.json; consignees, favourites and coins
// are the me area's (me_consignees, me_favorites, me_coins), comic events the home area's.
package cn.garteno.acg.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import static cn.garteno.acg.server.BackendServer.ok;
import static cn.garteno.acg.server.BackendServer.page;
import static cn.garteno.acg.server.BackendServer.reply;

class FindEndpoints {

    static void register(BackendServer server) {
        server.on("mall/getMall", req -> {
            JsonObject reply = ok();
            for (String key : new String[]{"banners", "adverts", "goodsTags"}) reply.add(key, data(req).get(key));
            return reply;
        });
        // Shops with their first goods (one SKU each), paged.
        server.on("shop/getShops", req -> {
            List<JsonObject> shops = new ArrayList<>();
            for (JsonElement s : data(req).getAsJsonArray("shops")) {
                JsonObject mallShop = new JsonObject();
                mallShop.add("shop", s);
                JsonArray skus = new JsonArray();
                for (JsonObject g : goodsWhere(req, g -> g.get("shopId").getAsInt() == s.getAsJsonObject().get("id").getAsInt())) {
                    skus.add(g.getAsJsonArray("skus").get(0));
                }
                mallShop.add("goodsSkus", skus);
                shops.add(mallShop);
            }
            return page(req, shops, "mallShops");
        });
        server.on("shop/getShop", req -> {
            JsonObject shop = find(data(req).getAsJsonArray("shops"), "id", req.integer("shopId", 0));
            if (shop == null) return reply(0, "店铺不存在");
            JsonObject reply = ok();
            reply.add("shop", shop);
            reply.addProperty("isFavorite", favorite(req, 6, shop.get("id").getAsInt()) == null ? 0 : 1);
            return reply;
        });
        server.on("goods/getGoodsCategory", req -> {
            JsonArray parents = new JsonArray();
            for (JsonElement e : data(req).getAsJsonArray("categories")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("grade").getAsInt() != 1) continue;
                JsonObject parent = c.deepCopy();
                JsonArray subs = new JsonArray();
                for (JsonElement s : data(req).getAsJsonArray("categories")) {
                    if (s.getAsJsonObject().get("pId").getAsInt() == c.get("id").getAsInt()) subs.add(s);
                }
                parent.add("subList", subs);
                parents.add(parent);
            }
            JsonObject reply = ok();
            reply.add("goodsCategorys", parents);
            return reply;
        });
        server.on("goods/getMallGoods", req -> goodsPage(req, "tagId"));
        server.on("goods/getShopGoods", req -> goodsPage(req, "shopId"));
        // {skuId}: the goods that holds the SKU, its shop and all its SKUs.
        server.on("goods/getGoods", req -> {
            JsonObject goods = goodsOfSku(req, req.integer("skuId", 0));
            if (goods == null) return reply(0, "商品不存在");
            JsonObject g = new JsonObject();
            for (String key : new String[]{"goodsId", "shopId", "pics", "propertys", "description"}) g.add(key, goods.get(key));
            JsonObject reply = ok();
            reply.add("goods", g);
            reply.add("shop", find(data(req).getAsJsonArray("shops"), "id", goods.get("shopId").getAsInt()));
            reply.add("goodsSkus", goods.get("skus"));
            return reply;
        });
        server.on("comment/getComments", req -> {
            int type = req.integer("type", 0), target = req.integer("targetId", 0);
            List<JsonObject> comments = new ArrayList<>();
            for (JsonObject c : filter(data(req).getAsJsonArray("comments"),
                    c -> c.get("type").getAsInt() == type && c.get("targetId").getAsInt() == target)) {
                JsonObject out = c.deepCopy();
                JsonObject user = req.server.store.find("users", "userId", c.get("userId").getAsInt());
                JsonObject info = new JsonObject();
                for (String key : new String[]{"userId", "nickname", "avatar", "userType", "identity"}) info.add(key, user.get(key));
                out.add("userInfo", info);
                comments.add(out);
            }
            comments.sort(Comparator.comparingLong((JsonObject c) -> -c.get("ctime").getAsLong()));
            return page(req, comments, "comments");
        });
        // {type, targetId}: whether the logged-in user keeps it as a favourite.
        server.on("favorite/getIsFavorite", req -> {
            if (req.userId() == 0) return reply(2, "请先登录");
            JsonObject reply = ok();
            reply.addProperty("isFavorite", favorite(req, req.integer("type", 0), req.integer("targetId", 0)) == null ? 0 : 1);
            return reply;
        });
        // {type, targetId, favoriteType}: 1 adds the favourite, 0 removes it.
        server.on("favorite/favorite", req -> {
            if (req.userId() == 0) return reply(2, "请先登录");
            int type = req.integer("type", 0), target = req.integer("targetId", 0);
            JsonObject existing = favorite(req, type, target);
            JsonArray favorites = req.server.store.array("me_favorites");
            if (req.integer("favoriteType", 1) == 1 && existing == null) {
                JsonObject f = new JsonObject();
                f.addProperty("userId", req.userId());
                if (type == 6) {
                    f.addProperty("type", "shop");
                    f.add("shop", find(data(req).getAsJsonArray("shops"), "id", target));
                    JsonArray skus = new JsonArray();
                    for (JsonObject g : goodsWhere(req, g -> g.get("shopId").getAsInt() == target)) skus.add(g.getAsJsonArray("skus").get(0));
                    f.add("goodsSkus", skus);
                } else {
                    JsonObject goods = goodsOfSku(req, target);
                    if (goods == null) return reply(0, "商品不存在");
                    f.addProperty("type", "goods");
                    f.add("sku", sku(goods, target));
                }
                favorites.add(f);
            } else if (req.integer("favoriteType", 1) == 0 && existing != null) {
                favorites.remove(existing);
            }
            return ok();
        });
        // {longitude, latitude}: the logged-in user's position.
        server.on("casUser/uploadUserPoint", req -> {
            if (req.userId() == 0) return reply(2, "请先登录");
            JsonArray points = data(req).getAsJsonArray("points");
            JsonObject point = find(points, "userId", req.userId());
            if (point == null) {
                point = new JsonObject();
                point.addProperty("userId", req.userId());
                points.add(point);
            }
            point.add("longitude", req.json.get("longitude"));
            point.add("latitude", req.json.get("latitude"));
            point.addProperty("reportTime", System.currentTimeMillis());
            return ok();
        });
        // Users within NEARBY_METERS of the logged-in user's last reported position, nearest first.
        server.on("casUser/getAroundUser", req -> {
            if (req.userId() == 0) return reply(2, "请先登录");
            JsonArray points = data(req).getAsJsonArray("points");
            JsonObject me = find(points, "userId", req.userId());
            List<JsonObject> around = new ArrayList<>();
            for (JsonElement e : me == null ? new JsonArray() : points) {
                JsonObject p = e.getAsJsonObject();
                if (p.get("userId").getAsInt() == req.userId()) continue;
                int meters = (int) distance(me, p);
                if (meters > NEARBY_METERS) continue;
                JsonObject user = req.server.store.find("users", "userId", p.get("userId").getAsInt());
                JsonObject info = new JsonObject();
                for (String key : new String[]{"userId", "identity", "avatar", "nickname", "userType"}) info.add(key, user.get(key));
                info.addProperty("distance", meters);
                info.add("reportTime", p.get("reportTime"));
                around.add(info);
            }
            around.sort(Comparator.comparingInt((JsonObject u) -> u.get("distance").getAsInt()));
            return page(req, around, "aroundUserInfos");
        });
        registerBuying(server);
    }

    static final int NEARBY_METERS = 50000;

    private static void registerBuying(BackendServer server) {
        server.on("casUserConsignee/getDefaultConsignee", req -> {
            if (req.userId() == 0) return reply(2, "请先登录");
            JsonObject reply = ok();
            List<JsonObject> mine = consignees(req);
            JsonObject chosen = null;
            for (JsonObject c : mine) if (c.get("isDefault").getAsInt() == 1) chosen = c;
            reply.add("consignee", chosen);
            return reply;
        });
        // {skuId, quantity}: the one-shop order that buying the SKU now would make, and the coins it can take (the
        // user's balance, at most its price in whole yuan).
        server.on("order/getFastOrderData", req -> {
            if (req.userId() == 0) return reply(2, "请先登录");
            JsonObject shopOrder = fastOrder(req);
            if (shopOrder == null) return reply(0, "商品不存在");
            JsonObject reply = ok();
            JsonArray orderData = new JsonArray();
            orderData.add(shopOrder);
            reply.add("orderData", orderData);
            reply.addProperty("acgCoin", Math.min(MeEndpoints.coins(req), shopOrder.get("shopPrice").getAsInt() / 100));
            reply.addProperty("totalPrice", shopOrder.get("shopPrice").getAsInt());
            return reply;
        });
        // {skuId, quantity, consigneeId, leaveMessage, payType, isUseAcgCoin}: stores an unpaid
        // order priced from the stored SKU and shop, less the coins it spends (one a yuan), and
        // answers the pay data for payType.
        server.on("order/createOrderFast", req -> {
            if (req.userId() == 0) return reply(2, "请先登录");
            JsonObject shopOrder = fastOrder(req);
            if (shopOrder == null) return reply(0, "商品不存在");
            JsonObject cart = shopOrder.getAsJsonArray("carts").get(0).getAsJsonObject();
            if (cart.get("quantity").getAsInt() > cart.getAsJsonObject("goodsSku").get("stock").getAsInt()) {
                return reply(130301, "库存不足");
            }
            if (consignees(req).stream().noneMatch(c -> c.get("consigneeId").getAsInt() == req.integer("consigneeId", 0))) {
                return reply(0, "请先添加收货地址");
            }
            int total = shopOrder.get("shopPrice").getAsInt();
            int coins = req.integer("isUseAcgCoin", 0) == 1 ? Math.min(MeEndpoints.coins(req), total / 100) : 0, coinCents = coins * 100;
            MeEndpoints.addCoins(req, 4, 2, coins);
            JsonArray orders = data(req).getAsJsonArray("orders");
            JsonObject order = new JsonObject();
            int orderId = nextId(orders, "orderId");
            order.addProperty("orderId", orderId);
            order.addProperty("userId", req.userId());
            for (String key : new String[]{"skuId", "quantity", "consigneeId", "payType", "isUseAcgCoin"}) order.add(key, req.json.get(key));
            order.add("leaveMessage", req.json.get("leaveMessage"));
            order.addProperty("totalPrice", total - coinCents);
            order.addProperty("acgCoin", coins);
            order.addProperty("status", 0);
            orders.add(order);
            JsonObject reply = ok();
            String tradeNo = "ACG" + (100000 + orderId);
            if (req.integer("payType", 1) == 1) {
                JsonObject wx = new JsonObject();
                // The partner id is a fixed value and the prepay id is built from the order number
                // here, not values issued by the payment service for a real transaction.
                wx.addProperty("partnerid", "1900000109");
                wx.addProperty("prepayid", "wx" + tradeNo);
                wx.addProperty("noncestr", Integer.toHexString(tradeNo.hashCode()));
                wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                wx.addProperty("package", "Sign=WXPay");
                // The sign is the hex form of a Java String hashCode, at most eight hex digits,
                // not a signature computed with a merchant key as the payment service's own sign
                // is.
                wx.addProperty("sign", Integer.toHexString((tradeNo + total).hashCode()));
                reply.addProperty("prepayData", wx.toString());
            } else {
                reply.addProperty("prepayData", "out_trade_no=\"" + tradeNo + "\"&total_fee=\"" + (total - coinCents) / 100.0 + "\"");
            }
            return reply;
        });
        server.on("cart/getCarts", req -> {
            if (req.userId() == 0) return reply(2, "请先登录");
            JsonArray shopCarts = new JsonArray();
            int countPrice = 0;
            for (JsonElement s : data(req).getAsJsonArray("shops")) {
                JsonArray carts = new JsonArray();
                for (JsonObject c : filter(data(req).getAsJsonArray("carts"), c -> c.get("userId").getAsInt() == req.userId())) {
                    JsonObject goods = goodsOfSku(req, c.get("skuId").getAsInt());
                    if (goods.get("shopId").getAsInt() != s.getAsJsonObject().get("id").getAsInt()) continue;
                    JsonObject out = c.deepCopy();
                    out.remove("userId");
                    JsonObject sku = sku(goods, c.get("skuId").getAsInt());
                    out.add("goodsSku", sku);
                    if (c.get("status").getAsInt() == 1) countPrice += sku.get("price").getAsInt() * c.get("quantity").getAsInt();
                    carts.add(out);
                }
                if (carts.size() == 0) continue;
                JsonObject shopCart = new JsonObject();
                shopCart.add("shop", s);
                shopCart.add("carts", carts);
                shopCarts.add(shopCart);
            }
            JsonObject reply = ok();
            reply.addProperty("countPrice", countPrice);
            reply.add("shopCarts", shopCarts);
            return reply;
        });
        // {cartIds:[...], status}: ticks (1) or unticks (0) the user's cart rows.
        server.on("cart/updateCartsStatus", req -> {
            if (req.userId() == 0) return reply(2, "请先登录");
            JsonElement ids = req.json.get("cartIds");
            JsonArray cartIds = ids == null ? new JsonArray() : ids.isJsonArray() ? ids.getAsJsonArray() : new JsonParser().parse(ids.getAsString()).getAsJsonArray();
            for (JsonElement id : cartIds) {
                JsonObject c = find(data(req).getAsJsonArray("carts"), "cartId", id.getAsInt());
                if (c == null || c.get("userId").getAsInt() != req.userId()) return reply(0, "购物车商品不存在");
                c.addProperty("status", req.integer("status", 0));
            }
            return ok();
        });
        // {cartIds:[...]}: removes the user's cart rows.
        server.on("cart/deleteCarts", req -> {
            if (req.userId() == 0) return reply(2, "请先登录");
            JsonElement ids = req.json.get("cartIds");
            JsonArray carts = data(req).getAsJsonArray("carts"), cartIds = ids == null ? new JsonArray()
                    : ids.isJsonArray() ? ids.getAsJsonArray() : new JsonParser().parse(ids.getAsString()).getAsJsonArray();
            for (JsonElement id : cartIds) {
                JsonObject c = find(carts, "cartId", id.getAsInt());
                if (c == null || c.get("userId").getAsInt() != req.userId()) return reply(0, "购物车商品不存在");
                carts.remove(c);
            }
            return ok();
        });
    }

    static JsonObject data(BackendServer.Request req) {
        return req.server.store.object("find_mall");
    }

    static List<JsonObject> filter(JsonArray array, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array) if (keep.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        return out;
    }

    static int nextId(JsonArray array, String field) {
        int max = 0;
        for (JsonElement e : array) max = Math.max(max, e.getAsJsonObject().get(field).getAsInt());
        return max + 1;
    }

    static JsonObject find(JsonArray array, String field, int value) {
        for (JsonElement e : array) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull() && v.getAsInt() == value) return e.getAsJsonObject();
        }
        return null;
    }

    static List<JsonObject> goodsWhere(BackendServer.Request req, Predicate<JsonObject> keep) {
        return filter(data(req).getAsJsonArray("goods"), keep);
    }

    /**
     * Goods of one tag (tagId 0: any) or one shop, narrowed by keyword, category (grade 1: a parent
     * and its children, grade 2: one child) and sorted by sortType (1 default, 2 price up, 3 price
     * down, 4 sales); one row per goods: its first SKU.
     */
    static JsonObject goodsPage(BackendServer.Request req, String ownerField) {
        int owner = req.integer(ownerField, 0), grade = req.integer("grade", 0), category = req.integer("categoryId", 0);
        String keyWord = req.str("keyWord") == null ? "" : req.str("keyWord").trim();
        JsonArray categories = data(req).getAsJsonArray("categories");
        List<JsonObject> goods = goodsWhere(req, g -> {
            if ((owner != 0 || ownerField.equals("shopId")) && g.get(ownerField).getAsInt() != owner) return false;
            int c = g.get("categoryId").getAsInt();
            if (grade == 2 && c != category) return false;
            if (grade == 1 && c != category && find(categories, "id", c).get("pId").getAsInt() != category) return false;
            return keyWord.isEmpty() || g.getAsJsonArray("skus").get(0).getAsJsonObject().get("name").getAsString().contains(keyWord);
        });
        Comparator<JsonObject> price = Comparator.comparingInt(g -> g.getAsJsonArray("skus").get(0).getAsJsonObject().get("price").getAsInt());
        switch (req.integer("sortType", 1)) {
            case 2: goods.sort(price); break;
            case 3: goods.sort(price.reversed()); break;
            case 4: goods.sort(Comparator.comparingInt((JsonObject g) -> -g.get("sales").getAsInt())); break;
            default: break;
        }
        List<JsonObject> skus = new ArrayList<>();
        for (JsonObject g : goods) skus.add(g.getAsJsonArray("skus").get(0).getAsJsonObject());
        return page(req, skus, "goodsSkus");
    }

    static JsonObject goodsOfSku(BackendServer.Request req, int skuId) {
        for (JsonObject g : goodsWhere(req, g -> true)) if (sku(g, skuId) != null) return g;
        return null;
    }

    static JsonObject sku(JsonObject goods, int skuId) {
        return find(goods.getAsJsonArray("skus"), "skuId", skuId);
    }

    static JsonObject favorite(BackendServer.Request req, int type, int targetId) {
        // type 5 is a goods SKU, 6 a shop, kept as the me area's favourites are
        for (JsonObject f : filter(req.server.store.array("me_favorites"), f -> f.get("userId").getAsInt() == req.userId())) {
            if (type == 5 && f.get("type").getAsString().equals("goods") && f.getAsJsonObject("sku").get("skuId").getAsInt() == targetId) return f;
            if (type == 6 && f.get("type").getAsString().equals("shop") && f.getAsJsonObject("shop").get("id").getAsInt() == targetId) return f;
        }
        return null;
    }

    /** Metres between two points (longitude/latitude in degrees), on a sphere. */
    static double distance(JsonObject a, JsonObject b) {
        double lat1 = Math.toRadians(a.get("latitude").getAsDouble()), lat2 = Math.toRadians(b.get("latitude").getAsDouble());
        double dLng = Math.toRadians(b.get("longitude").getAsDouble() - a.get("longitude").getAsDouble());
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    static List<JsonObject> consignees(BackendServer.Request req) {
        return filter(req.server.store.array("me_consignees"), c -> c.get("userId").getAsInt() == req.userId());
    }

    /** {shopId, shopPrice, shop, carts:[one row]} for buying quantity of skuId now. */
    static JsonObject fastOrder(BackendServer.Request req) {
        int skuId = req.integer("skuId", 0), quantity = Math.max(1, req.integer("quantity", 1));
        JsonObject goods = goodsOfSku(req, skuId);
        if (goods == null) return null;
        JsonObject shop = find(data(req).getAsJsonArray("shops"), "id", goods.get("shopId").getAsInt());
        JsonObject sku = sku(goods, skuId);
        JsonObject cart = new JsonObject();
        cart.addProperty("cartId", 0);
        cart.addProperty("quantity", quantity);
        cart.addProperty("skuId", skuId);
        cart.addProperty("status", 1);
        cart.add("goodsSku", sku);
        JsonArray carts = new JsonArray();
        carts.add(cart);
        JsonObject order = new JsonObject();
        order.add("shopId", shop.get("id"));
        order.addProperty("shopPrice", sku.get("price").getAsInt() * quantity + shop.get("freight").getAsInt());
        order.add("shop", shop);
        order.add("carts", carts);
        return order;
    }
}
