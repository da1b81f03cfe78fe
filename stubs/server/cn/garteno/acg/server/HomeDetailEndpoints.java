// Backend replacement (see BackendServer): the endpoints behind the home tab's detail screens: a
// comic exhibition's detail, likes, comments, news, videos, pictures and buyers; a news article's
// detail, likes and comments; the ticket pages and ticket orders. Comics and news are the ones of
// data/home_comics.json and home_news.json; what the details add is in data/home_comic_*.json,
// home_comments.json and home_tickets.json; ticket orders join the Mine tab's me_ticket_orders.json.
// Likes, comments and orders are kept in memory, so they show on the next load.
package cn.garteno.acg.server;

import static cn.garteno.acg.server.BackendServer.page;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static cn.garteno.acg.server.BackendServer.ok;
import static cn.garteno.acg.server.BackendServer.reply;

class HomeDetailEndpoints {

    static final int CODE_LOGIN = 2;
    static final int CODE_TICKETS_LACK = 130301;
    static final int CODE_NEWS_GONE = 150302;
    static final int MAX_TICKETS_PER_ORDER = 6;

    static void register(BackendServer s) {
        s.on("comic/getComicDetail", req -> comicDetail(req, req.integer("comicId", 0)));
        s.on("comic/support", req -> support(req, "comic", "home_comics"));
        s.on("news/support", req -> support(req, "news", "home_news"));
        for (String controller : new String[]{"comic", "news", "recreation"}) {
            s.on(controller + "/getComments", req -> comments(req, controller));
            s.on(controller + "/comment", req -> comment(req, controller));
        }
        s.on("news/getNewsDetail", HomeDetailEndpoints::newsDetail);
        s.on("comic/getComicNews", req -> {
            JsonObject reply = ok();
            reply.add("news", comicNews(req, req.integer("id", 0)));
            return reply;
        });
        s.on("comic/getComicVideos", req -> {
            JsonObject reply = ok();
            reply.add("videos", of(req, "home_comic_videos", req.integer("id", 0)));
            return reply;
        });
        s.on("comic/getComicPics", req -> {
            JsonObject reply = ok();
            reply.add("pics", of(req, "home_comic_pics", req.integer("id", 0)));
            return reply;
        });
        s.on("casUser/getBuyTicketUsers", req -> {
            List<JsonObject> users = new ArrayList<>();
            for (int userId : buyers(req, req.integer("id", 0))) users.add(FriendsEndpoints.userInfo(req, userId));
            return page(req, users, "userInfos");
        });
        s.on("ticket/selectSeatPageInfo", HomeDetailEndpoints::seatPage);
        s.on("ticket/selectSeat", req -> {
            if (req.userId() == 0) return reply(CODE_LOGIN, "请先登录");
            JsonObject ticket = req.server.store.find("home_tickets", "id", req.integer("id", 0));
            int count = req.integer("count", 0);
            if (ticket == null) return reply(0, "门票不存在");
            if (count < 1 || count > MAX_TICKETS_PER_ORDER || count > ticket.get("stock").getAsInt()) {
                return reply(CODE_TICKETS_LACK, "余票不足");
            }
            return payInfo(req, ticket, count);
        });
        s.on("ticket/createOrder", HomeDetailEndpoints::createOrder);
    }

    /**
     * A stored news item's page, made when asked: the one the news screen shows in its web view
     * ("<fileServer>/news/news_detail_<id>.html") or the link it shares ("share/share_detail_<id>.html"); else null.
     */
    static byte[] newsPage(BackendServer.Store store, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("/?(news/news|share/share)_detail_(\\d+)\\.html").matcher(name);
        JsonObject n = m.matches() ? store.find("home_news", "id", m.group(2)) : null;
        if (n == null) return null;
        return ("<html><body><h3>" + n.get("name").getAsString() + "</h3><p>" + n.get("description").getAsString()
                + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    // ---- comics

    private static JsonObject comicDetail(BackendServer.Request req, int comicId) {
        JsonObject comic = comic(req, comicId);
        if (comic == null) return reply(0, "漫展不存在");
        JsonObject d = details(req, comicId);
        JsonObject reply = ok();
        for (String key : new String[]{"id", "regionId", "name", "beginTime", "endTime", "venue", "supportCount", "minPrice", "maxPrice"}) {
            reply.add(key, comic.get(key));
        }
        reply.add("pic", comic.get("coverPic"));
        reply.addProperty("description", d.has("description") ? d.get("description").getAsString() : comic.get("name").getAsString());
        for (String key : new String[]{"address", "latitude", "longitude"}) reply.add(key, d.get(key));
        reply.addProperty("isSupport", supported(req, "comic", comicId) ? 1 : 0);
        reply.addProperty("hasTicket", tickets(req, comicId).isEmpty() ? -1 : 1);
        JsonArray news = comicNews(req, comicId);
        reply.addProperty("newsCount", news.size());
        if (news.size() > 0) reply.add("firstNews", news.get(0));
        JsonArray pics = of(req, "home_comic_pics", comicId);
        reply.addProperty("picCount", pics.size());
        if (pics.size() > 0) reply.add("firstPic", pics.get(0).getAsJsonObject().get("compressPath"));
        JsonArray videos = of(req, "home_comic_videos", comicId);
        reply.addProperty("videoCount", videos.size());
        if (videos.size() > 0) reply.add("firstVideoPic", videos.get(0).getAsJsonObject().get("pic"));
        List<JsonObject> comments = commentsOf(req, "comic", comicId);
        reply.addProperty("commentCount", comments.size());
        JsonArray first = new JsonArray();
        for (int i = 0; i < Math.min(3, comments.size()); i++) first.add(comments.get(i));
        reply.add("comments", first);
        JsonArray sponsors = new JsonArray();
        sponsors.add(FriendsEndpoints.userInfo(req, comic.get("sponsorUserId").getAsInt()));
        reply.add("sponsors", sponsors);
        List<Integer> buyers = buyers(req, comicId);
        JsonArray pictures = new JsonArray();
        for (int userId : buyers) pictures.add(FriendsEndpoints.userInfo(req, userId).get("avatar"));
        reply.add("buyUserPics", pictures);
        reply.addProperty("buyUserCount", buyers.size());
        return reply;
    }

    /** The comic of home_comics with beginTime/endTime counted from 10:00 today, or null. */
    static JsonObject comic(BackendServer.Request req, int comicId) {
        JsonObject c = req.server.store.find("home_comics", "id", comicId);
        if (c == null) return null;
        c = c.deepCopy();
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 10);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DAY_OF_MONTH, c.get("beginInDays").getAsInt());
        c.addProperty("beginTime", day.getTimeInMillis());
        day.add(Calendar.DAY_OF_MONTH, c.get("days").getAsInt());
        c.addProperty("endTime", day.getTimeInMillis());
        return c;
    }

    private static JsonObject details(BackendServer.Request req, int comicId) {
        JsonObject d = req.server.store.find("home_comic_details", "comicId", comicId);
        return d == null ? new JsonObject() : d;
    }

    private static JsonArray ids(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static JsonArray comicNews(BackendServer.Request req, int comicId) {
        JsonArray out = new JsonArray();
        List<JsonObject> news = HomeEndpoints.news(req);
        for (JsonElement id : ids(details(req, comicId), "newsIds")) {
            for (JsonObject n : news) if (n.get("id").getAsInt() == id.getAsInt()) out.add(n);
        }
        return out;
    }

    /** The rows of a data array that belong to the comic. */
    private static JsonArray of(BackendServer.Request req, String name, int comicId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : req.server.store.array(name)) {
            if (e.getAsJsonObject().get("comicId").getAsInt() == comicId) out.add(e.deepCopy());
        }
        return out;
    }

    /** The stored buyers of the comic, then the users with a paid order for it. */
    private static List<Integer> buyers(BackendServer.Request req, int comicId) {
        List<Integer> out = new ArrayList<>();
        for (JsonElement id : ids(details(req, comicId), "buyerUserIds")) out.add(id.getAsInt());
        for (JsonElement e : req.server.store.array("me_ticket_orders")) {
            JsonObject o = e.getAsJsonObject();
            int userId = o.get("userId").getAsInt();
            if (o.has("comicId") && o.get("comicId").getAsInt() == comicId && o.get("status").getAsInt() == 1 && !out.contains(userId)) out.add(userId);
        }
        return out;
    }

    // ---- likes

    /** {id, type}: type 1 likes, 0 takes the like back; the item's supportCount follows. */
    static JsonObject support(BackendServer.Request req, String kind, String items) {
        if (req.userId() == 0) return reply(CODE_LOGIN, "请先登录");
        int id = req.integer("id", 0);
        JsonObject item = req.server.store.find(items, "id", id);
        if (item == null) return reply(0, "内容不存在");
        boolean like = req.integer("type", 1) == 1;
        JsonArray likes = req.server.store.array("home_supports");
        JsonObject mine = null;
        for (JsonElement e : likes) {
            JsonObject l = e.getAsJsonObject();
            if (l.get("kind").getAsString().equals(kind) && l.get("targetId").getAsInt() == id && l.get("userId").getAsInt() == req.userId()) mine = l;
        }
        if (like && mine == null) {
            JsonObject l = new JsonObject();
            l.addProperty("kind", kind);
            l.addProperty("targetId", id);
            l.addProperty("userId", req.userId());
            likes.add(l);
            item.addProperty("supportCount", item.get("supportCount").getAsInt() + 1);
        } else if (!like && mine != null) {
            likes.remove(mine);
            item.addProperty("supportCount", Math.max(0, item.get("supportCount").getAsInt() - 1));
        }
        return ok();
    }

    static boolean supported(BackendServer.Request req, String kind, int id) {
        for (JsonElement e : req.server.store.array("home_supports")) {
            JsonObject l = e.getAsJsonObject();
            if (l.get("kind").getAsString().equals(kind) && l.get("targetId").getAsInt() == id && l.get("userId").getAsInt() == req.userId()) return true;
        }
        return false;
    }

    // ---- comments

    /** {id, currentPage, pageSize}: the item's comments, newest first. */
    private static JsonObject comments(BackendServer.Request req, String controller) {
        return page(req, commentsOf(req, controller, req.integer("id", 0)), "comments");
    }

    static List<JsonObject> commentsOf(BackendServer.Request req, String controller, int targetId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : req.server.store.array("home_comments")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("controller").getAsString().equals(controller) && c.get("targetId").getAsInt() == targetId) {
                JsonObject row = new JsonObject();
                row.add("id", c.get("id"));
                row.add("content", c.get("content"));
                row.add("ctime", c.get("ctime"));
                row.add("userInfo", FriendsEndpoints.userInfo(req, c.get("userId").getAsInt()));
                out.add(row);
            }
        }
        out.sort((a, b) -> Long.compare(b.get("ctime").getAsLong(), a.get("ctime").getAsLong()));
        return out;
    }

    /** {id, content}: adds the logged-in user's comment. */
    private static JsonObject comment(BackendServer.Request req, String controller) {
        if (req.userId() == 0) return reply(CODE_LOGIN, "请先登录");
        String content = req.str("content");
        if (content == null || content.trim().isEmpty()) return reply(0, "评论内容不能为空");
        int targetId = req.integer("id", 0);
        JsonObject c = new JsonObject();
        c.addProperty("id", req.server.store.nextId("home_comments", "id"));
        c.addProperty("controller", controller);
        c.addProperty("targetId", targetId);
        c.addProperty("userId", req.userId());
        c.addProperty("content", content);
        c.addProperty("ctime", System.currentTimeMillis());
        req.server.store.array("home_comments").add(c);
        return ok();
    }

    // ---- news

    private static JsonObject newsDetail(BackendServer.Request req) {
        int id = req.integer("id", 0);
        JsonObject n = req.server.store.find("home_news", "id", id);
        if (n == null) return reply(CODE_NEWS_GONE, "该资讯不存在");
        JsonObject reply = ok();
        reply.addProperty("id", id);
        reply.add("pic", n.get("pic"));
        reply.add("title", n.get("name"));
        reply.add("content", n.get("description"));
        reply.add("ctime", n.get("ctime"));
        reply.add("supportCount", n.get("supportCount"));
        reply.addProperty("isSupport", supported(req, "news", id) ? 1 : 0);
        reply.addProperty("commentCount", commentsOf(req, "news", id).size());
        return reply;
    }

    // ---- tickets

    private static List<JsonObject> tickets(BackendServer.Request req, int comicId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : req.server.store.array("home_tickets")) {
            if (e.getAsJsonObject().get("comicId").getAsInt() == comicId) out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** {id: comicId}: the comic's tickets by day, each with its price and what is left. */
    private static JsonObject seatPage(BackendServer.Request req) {
        int comicId = req.integer("id", 0);
        JsonObject comic = comic(req, comicId);
        if (comic == null) return reply(0, "漫展不存在");
        JsonObject d = details(req, comicId);
        JsonObject reply = ok();
        reply.add("comicName", comic.get("name"));
        reply.add("venue", comic.get("venue"));
        reply.add("daytimeVenuePic", d.get("daytimeVenuePic"));
        reply.add("eveningVenuePic", d.get("eveningVenuePic"));
        JsonArray days = new JsonArray();
        long begin = comic.get("beginTime").getAsLong();
        for (int day = 0; day < comic.get("days").getAsInt(); day++) {
            JsonArray list = new JsonArray();
            for (JsonObject t : tickets(req, comicId)) {
                if (t.get("day").getAsInt() == day) list.add(ticket(t, begin));
            }
            if (list.size() == 0) continue;
            JsonObject oneDay = new JsonObject();
            oneDay.addProperty("date", begin + day * 86400000L);
            oneDay.add("comicTickets", list);
            days.add(oneDay);
        }
        reply.add("comicTicketsInOneDay", days);
        return reply;
    }

    /** A ticket as the app reads it (ComicTicket). */
    private static JsonObject ticket(JsonObject t, long comicBegin) {
        JsonObject out = new JsonObject();
        out.add("id", t.get("id"));
        out.add("name", t.get("name"));
        out.add("price", t.get("price"));
        out.addProperty("beginTime", comicBegin + t.get("day").getAsInt() * 86400000L);
        out.add("remainTicketCount", t.get("stock"));
        out.addProperty("status", t.get("stock").getAsInt() > 0 ? 1 : 0);
        return out;
    }

    /** The amounts in cents: money, the coins of the user's balance it can use (one a yuan, as goods take them), their discount and what is left to pay. */
    private static JsonObject payInfo(BackendServer.Request req, JsonObject ticket, int count) {
        int money = ticket.get("price").getAsInt() * count;
        int coins = Math.min(MeEndpoints.coins(req), money / 100);
        int discount = coins * 100;
        JsonObject reply = ok();
        reply.addProperty("money", money);
        reply.addProperty("useAcgCoin", coins);
        reply.addProperty("discountMoney", discount);
        reply.addProperty("payMoney", money - discount);
        return reply;
    }

    /**
     * {id, count, isUseAcgCoin, payType (1 WeChat, 2 Alipay), mobileNo}: stores an unpaid order
     * among the user's ticket orders (me_ticket_orders, which the Mine tab lists), holds its tickets
     * (until it is cancelled), spends its coins and answers the pay data the pay SDK takes. Nothing
     * here marks it paid.
     */
    private static JsonObject createOrder(BackendServer.Request req) {
        if (req.userId() == 0) return reply(CODE_LOGIN, "请先登录");
        JsonObject ticket = req.server.store.find("home_tickets", "id", req.integer("id", 0));
        if (ticket == null) return reply(0, "门票不存在");
        int count = req.integer("count", 0);
        int stock = ticket.get("stock").getAsInt();
        if (count < 1 || count > MAX_TICKETS_PER_ORDER || count > stock) return reply(CODE_TICKETS_LACK, "余票不足");
        String mobile = req.str("mobileNo");
        if (mobile == null || !mobile.matches("\\d{11}")) return reply(0, "手机号码有误");
        int payType = req.integer("payType", 1);
        if (payType != 1 && payType != 2) return reply(0, "支付方式有误");
        JsonObject amounts = payInfo(req, ticket, count);
        boolean coins = req.integer("isUseAcgCoin", 0) == 1;
        int payMoney = coins ? amounts.get("payMoney").getAsInt() : amounts.get("money").getAsInt();
        ticket.addProperty("stock", stock - count);
        if (coins) MeEndpoints.addCoins(req, 3, 2, amounts.get("useAcgCoin").getAsInt());
        JsonObject comic = comic(req, ticket.get("comicId").getAsInt());
        JsonObject order = new JsonObject();
        int id = req.server.store.nextId("me_ticket_orders", "id");
        order.addProperty("id", id);
        order.addProperty("orderNo", "TO" + (2026000000L + id));
        order.addProperty("userId", req.userId());
        order.add("name", comic.get("name"));
        order.add("venue", comic.get("venue"));
        order.add("beginTime", comic.get("beginTime"));
        order.add("endTime", comic.get("endTime"));
        order.add("coverPic", comic.get("coverPic"));
        order.add("comicId", ticket.get("comicId"));
        order.add("ticketId", ticket.get("id"));
        order.addProperty("comicTicketCount", count);
        order.add("amount", amounts.get("money"));
        order.addProperty("discountAmount", coins ? amounts.get("discountMoney").getAsInt() : 0);
        order.addProperty("payableAmount", payMoney);
        order.addProperty("payType", payType);
        order.addProperty("mobileNo", mobile);
        order.addProperty("status", 0);
        order.addProperty("ctime", System.currentTimeMillis());
        order.addProperty("prepayData", payType == 1 ? wechatPrepay(order) : alipayOrder(order));
        req.server.store.array("me_ticket_orders").add(order);
        JsonObject reply = ok();
        reply.add("prepayData", order.get("prepayData"));
        return reply;
    }

    /** The WeChat pay request fields, as a JSON string (CommonUtils.startWechatPay reads them). */
    private static String wechatPrepay(JsonObject order) {
        JsonObject p = new JsonObject();
        p.addProperty("appid", "YOUR_WECHAT_APP_ID");
        p.addProperty("partnerid", "1900000109");
        p.addProperty("prepayid", "wx" + order.get("orderNo").getAsString());
        p.addProperty("noncestr", Integer.toHexString(order.hashCode()));
        p.addProperty("timestamp", String.valueOf(order.get("ctime").getAsLong() / 1000));
        p.addProperty("package", "Sign=WXPay");
        p.addProperty("sign", Integer.toHexString(p.toString().hashCode()).toUpperCase());
        return p.toString();
    }

    /** An Alipay order string (what PayTask.pay takes). */
    private static String alipayOrder(JsonObject order) {
        return "out_trade_no=\"" + order.get("orderNo").getAsString() + "\"&subject=\"漫展门票\"&total_fee=\""
                + String.format("%.2f", order.get("payableAmount").getAsInt() / 100.0) + "\"&sign_type=\"RSA\"";
    }
}
