// Backend replacement (see BackendServer): the home tab's endpoints (recommend adverts, comic
// exhibitions with filters, news, fun videos, banners, hot words, keyword search), answered from
// data/home_*.json. A comic's dates are stored as days from today (beginInDays, days), so the
// month filter always has exhibitions in the months the app offers.
package cn.garteno.acg.server;

import static cn.garteno.acg.server.BackendServer.page;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

class HomeEndpoints {

    static void register(BackendServer s) {
        s.on("advert/getAdverts", req -> {
            JsonObject a = store(req).object("home_adverts");
            JsonObject reply = BackendServer.ok();
            reply.add("banners", links(store(req).object("home_banners").getAsJsonArray("advert"), "link"));
            reply.add("advertComics", groups(req, a.getAsJsonArray("advertComics"), "comicIds", "comics", "home_comics"));
            reply.add("advertNews", groups(req, a.getAsJsonArray("advertNews"), "newsIds", "news", "home_news"));
            reply.add("advertRecreations", groups(req, a.getAsJsonArray("advertRecreations"), "recreationIds", "recreations", "home_recreations"));
            return reply;
        });
        s.on("news/getBanner", req -> banners(req, "news"));
        s.on("recreation/getBanner", req -> banners(req, "recreation"));
        // {regionId, comicType, year, month, orderType, currentPage, pageSize}; 0 = any.
        // orderType 1 = most liked first, 2 = soonest first.
        s.on("comic/searchComic", req -> {
            int region = req.integer("regionId", 0), type = req.integer("comicType", 0);
            int year = req.integer("year", 0), month = req.integer("month", 0);
            List<JsonObject> found = filter(comics(req), c -> (region == 0 || c.get("regionId").getAsInt() == region)
                    && (type == 0 || c.get("comicType").getAsInt() == type)
                    && (year == 0 || inMonth(c.get("beginTime").getAsLong(), year, month)));
            int order = req.integer("orderType", 0);
            if (order == 1) found.sort(Comparator.comparingInt((JsonObject c) -> -c.get("supportCount").getAsInt()));
            if (order == 2) found.sort(Comparator.comparingLong((JsonObject c) -> c.get("beginTime").getAsLong()));
            return page(req, found, "comics");
        });
        s.on("news/getNews", req -> page(req, news(req), "news"));
        // {type, currentPage, pageSize}; type 0 = all types.
        s.on("recreation/searchRecreation", req -> {
            int type = req.integer("type", 0);
            return page(req, filter(recreations(req),
                    r -> type == 0 || r.get("type").getAsInt() == type), "recreation");
        });
        s.on("system/getHotWord", req -> {
            JsonObject reply = BackendServer.ok();
            reply.add("hotWords", store(req).array("home_hotwords"));
            return reply;
        });
        // {word, currentPage, pageSize}: the items whose name holds the word.
        s.on("comic/search", req -> page(req, named(req, comics(req)), "comics"));
        s.on("recreation/search", req -> page(req, named(req, recreations(req)), "recreation"));
        s.on("news/search", req -> page(req, named(req, news(req)), "news"));

        s.putFile("cos_contest.html", "<html><body><h1>COS</h1></body></html>".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        int color = 0x5B8DEF;
        for (String name : new String[]{"home_comics:coverPic", "home_news:pic", "home_recreations:pic"}) {
            String[] p = name.split(":");
            for (JsonElement e : s.store.array(p[0])) s.putFile(e.getAsJsonObject().get(p[1]).getAsString(), png(color += 0x1F2F11));
        }
        for (String key : new String[]{"advert", "news", "recreation"}) {
            for (JsonElement e : s.store.object("home_banners").getAsJsonArray(key)) {
                JsonObject banner = e.getAsJsonObject();
                s.putFile(banner.get("pic").getAsString(), png(color += 0x2B1D07));
                String link = banner.get("link").getAsString();
                if (!link.isEmpty()) s.putFile(link, ("<html><body><h1>" + link + "</h1></body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
        }
    }

    private static BackendServer.Store store(BackendServer.Request req) {
        return req.server.store;
    }

    private static JsonObject banners(BackendServer.Request req, String key) {
        JsonObject reply = BackendServer.ok();
        reply.add("banners", links(store(req).object("home_banners").getAsJsonArray(key), "link"));
        return reply;
    }

    /** The items with their web page (an .html file of this server) as a full address. */
    private static JsonArray links(JsonArray items, String field) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            String link = o.get(field).getAsString();
            if (link.endsWith(".html")) o.addProperty(field, BackendServer.baseUrl() + "/files/" + link);
            out.add(o);
        }
        return out;
    }

    /** Advert groups with their item ids swapped for the items. */
    private static JsonArray groups(BackendServer.Request req, JsonArray groups, String idsKey, String itemsKey, String data) {
        JsonArray out = new JsonArray();
        List<JsonObject> items = "home_comics".equals(data) ? comics(req)
                : "home_recreations".equals(data) ? recreations(req) : news(req);
        for (JsonElement g : groups) {
            JsonObject group = new JsonObject();
            group.add("name", g.getAsJsonObject().get("name"));
            group.add("pic", g.getAsJsonObject().get("pic"));
            JsonArray list = new JsonArray();
            for (JsonElement id : g.getAsJsonObject().getAsJsonArray(idsKey)) {
                for (JsonObject item : items) if (item.get("id").getAsInt() == id.getAsInt()) list.add(item);
            }
            group.add(itemsKey, list);
            out.add(group);
        }
        return out;
    }

    /** The comics with beginTime/endTime counted from the start of today. */
    private static List<JsonObject> comics(BackendServer.Request req) {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 10);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : all(store(req).array("home_comics"))) {
            Calendar begin = (Calendar) today.clone();
            begin.add(Calendar.DAY_OF_MONTH, c.get("beginInDays").getAsInt());
            c.addProperty("beginTime", begin.getTimeInMillis());
            begin.add(Calendar.DAY_OF_MONTH, c.get("days").getAsInt());
            c.addProperty("endTime", begin.getTimeInMillis());
            out.add(c);
        }
        return out;
    }

    /** The fun items with their stored barrages counted; one of source 3 is a web page of this server. */
    private static List<JsonObject> recreations(BackendServer.Request req) {
        List<JsonObject> out = all(links(store(req).array("home_recreations"), "path"));
        for (JsonObject r : out) r.addProperty("barrageCount", PlayerEndpoints.barrages(req, r.get("videoId").getAsInt()).size());
        return out;
    }

    /** The news with their stored comments counted. */
    static List<JsonObject> news(BackendServer.Request req) {
        List<JsonObject> out = all(store(req).array("home_news"));
        for (JsonObject n : out) n.addProperty("commentCount", HomeDetailEndpoints.commentsOf(req, "news", n.get("id").getAsInt()).size());
        return out;
    }

    private static boolean inMonth(long time, int year, int month) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c.get(Calendar.YEAR) == year && c.get(Calendar.MONTH) + 1 == month;
    }

    private static List<JsonObject> all(JsonArray array) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array) out.add(e.getAsJsonObject().deepCopy());
        return out;
    }

    private static List<JsonObject> filter(List<JsonObject> items, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : items) if (keep.test(o)) out.add(o);
        return out;
    }

    private static List<JsonObject> named(BackendServer.Request req, List<JsonObject> items) {
        String word = req.str("word") == null ? "" : req.str("word").trim().toLowerCase();
        return filter(items, o -> o.get("name").getAsString().toLowerCase().contains(word));
    }


    /** A small one-colour PNG for a picture of the data. */
    private static byte[] png(int rgb) {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) image.setRGB(x, y, rgb & 0xFFFFFF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
