// Backend replacement (see BackendServer): the endpoints of the app's start.
package cn.garteno.acg.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class CoreEndpoints {

    static void register(BackendServer server) {
        // {"platform":1,"version":"1.0.0"}: isupdata 1 when the version is below the platform's minimum.
        server.on("system/getVersion", req -> {
            JsonObject v = req.server.store.find("versions", "platform", req.integer("platform", 0));
            if (v == null) return BackendServer.reply(0, "unknown platform");
            JsonObject reply = BackendServer.ok();
            boolean outdated = compareVersions(req.str("version"), v.get("minVersion").getAsString()) < 0;
            reply.addProperty("isupdata", outdated ? 1 : 0);
            JsonObject version = new JsonObject();
            version.add("content", v.get("content"));
            reply.add("version", version);
            return reply;
        });
        server.on("system/getRegionGroups", req -> {
            JsonObject reply = BackendServer.ok();
            reply.add("regionGroups", req.server.store.array("regionGroups"));
            return reply;
        });
        server.on("system/getInitConfig", req -> {
            JsonObject reply = BackendServer.ok();
            for (String key : new String[]{"hotCity", "comicTypes", "recreationTypes"}) {
                reply.add(key, req.server.store.array(key));
            }
            JsonObject config = req.server.store.object("systemConfig").deepCopy();
            config.addProperty("systemTime", System.currentTimeMillis());
            config.addProperty("fileServer", BackendServer.baseUrl() + "/files/");
            reply.add("systemConfig", config);
            return reply;
        });
    }

    /** Compares dotted versions number by number; a missing version counts as the lowest. */
    static int compareVersions(String a, String b) {
        if (a == null) return -1;
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }
}
