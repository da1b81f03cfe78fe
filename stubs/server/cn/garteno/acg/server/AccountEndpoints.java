// Backend replacement (see BackendServer): accounts. Users are data/users.json; SMS codes are made per
// phone number and kept in memory ("smsCodes"), where a test reads them as a user reads an SMS.
package cn.garteno.acg.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Random;

import static cn.garteno.acg.server.BackendServer.ok;
import static cn.garteno.acg.server.BackendServer.reply;

/**
 * Registers the casUser endpoints on the server; each handler reads the request JSON, checks and
 * changes the shared store (users array plus the in-memory "smsCodes" object) and returns a reply
 * whose returnCode is 1 on success or an endpoint-specific error code.
 */
class AccountEndpoints {

    /** How long an SMS code is good for. */
    static final long CODE_LIFETIME_MS = 10 * 60 * 1000;

    private static final Random random = new Random();

    static void register(BackendServer server) {
        server.on("casUser/login", req -> {
            String phone = req.str("userName");
            // Checks run in a fixed order (phone format, then registration, then password), so
            // each failure gets its own code; a missing password compares unequal and gives
            // 100104.
            if (!isPhone(phone)) return reply(100101, "手机号不正确");
            JsonObject user = req.server.store.find("users", "userName", phone);
            if (user == null) return reply(100103, "手机未注册");
            if (!user.get("password").getAsString().equals(req.str("password"))) return reply(100104, "用户名或密码错误");
            // logIn starts the session (its cookie is set on this reply) and adds the user's chat
            // credentials to the reply.
            return logIn(req, user, ok());
        });
        server.on("casUser/getCasUser", req -> {
            // An explicit userId in the request wins; otherwise the session's user is used, and 0
            // means neither, so the caller is asked to log in.
            int userId = req.integer("userId", req.userId());
            if (userId == 0) return reply(2, "请先登录");
            JsonObject user = req.server.store.find("users", "userId", userId);
            if (user == null) return reply(0, "用户不存在");
            JsonObject reply = ok();
            reply.add("user", publicUser(user));
            return reply;
        });
        server.on("casUser/getAuthCodeByRegister", req -> {
            String phone = req.str("userName");
            if (!isPhone(phone)) return reply(100601, "手机号不正确");
            if (req.server.store.find("users", "userName", phone) != null) return reply(100602, "手机号已注册");
            // sendCode replaces any earlier code for this phone, so only the newest code is valid
            // and its ten minutes start again.
            return sendCode(req, phone);
        });
        server.on("casUser/checkRegister", req -> {
            String phone = req.str("userName");
            if (!isPhone(phone)) return reply(100301, "手机号不正确");
            if (!passwordOk(req.str("password"))) return reply(100302, "密码长度为6到16位");
            if (req.server.store.find("users", "userName", phone) != null) return reply(100303, "该手机号已注册");
            // The code is left in place here, so register can check the same code again
            // afterwards.
            int check = checkCode(req, phone, req.str("authCode"));
            return check == 0 ? ok() : check == 1 ? reply(100305, "验证码已过期") : reply(100306, "验证码错误");
        });
        server.on("casUser/register", req -> {
            String phone = req.str("userName");
            if (!isPhone(phone)) return reply(100401, "手机号错误");
            if (!passwordOk(req.str("password"))) return reply(100402, "密码长度为6到16位");
            if (req.server.store.find("users", "userName", phone) != null) return reply(100407, "手机号已注册");
            int check = checkCode(req, phone, req.str("authCode"));
            if (check != 0) return check == 1 ? reply(100404, "验证码已过期") : reply(100405, "验证码错误");
            // The avatar check must come before newUser, which takes the first uploaded file and
            // would fail with none.
            if (req.files.isEmpty()) return reply(101201, "请上传头像");
            JsonObject user = newUser(req, req.str("nickname"));
            user.addProperty("userName", phone);
            user.addProperty("password", req.str("password"));
            // Dropping the code after a successful register keeps it from being used a second
            // time.
            req.server.store.memory("smsCodes").remove(phone);
            return ok();
        });
        server.on("casUser/getAuthCodeByForget", req -> {
            String phone = req.str("userName");
            if (!isPhone(phone)) return reply(100801, "手机号码不正确");
            if (req.server.store.find("users", "userName", phone) == null) return reply(100702, "手机未注册");
            return sendCode(req, phone);
        });
        server.on("casUser/checkAuthCode", req -> {
            String phone = req.str("userName");
            if (!isPhone(phone)) return reply(100801, "手机号码不正确");
            int check = checkCode(req, phone, req.str("authCode"));
            if (check != 0) return check == 1 ? reply(100802, "验证码已过期") : reply(100803, "验证码错误");
            // The entry exists here, since checkCode returned 0; the "verified" flag is what
            // changePassword requires.
            req.server.store.memory("smsCodes").getAsJsonObject(phone).addProperty("verified", true);
            return ok();
        });
        // Only a phone whose SMS code was just checked may set a new password.
        server.on("casUser/changePassword", req -> {
            String phone = req.str("userName");
            JsonObject user = req.server.store.find("users", "userName", phone);
            JsonObject code = phone == null ? null : req.server.store.memory("smsCodes").getAsJsonObject(phone);
            // A missing user, no code or an unverified code all give the same reply as a wrong
            // code.
            if (user == null || code == null || !code.has("verified")) return reply(100803, "验证码错误");
            if (!passwordOk(req.str("password"))) return reply(100501, "密码长度为6-16位");
            user.addProperty("password", req.str("password"));
            // Removing the code means each verification allows a single password change.
            req.server.store.memory("smsCodes").remove(phone);
            return ok();
        });
        // type: 1 WeChat, 2 Weibo, 3 QQ. flag 1: a user has this identity (logged in); 0: none yet.
        server.on("casUser/quickLogin", req -> {
            String field = openIdField(req.integer("type", 0));
            if (field == null || req.str("openId") == null) return reply(101101, "未知的登录类型");
            JsonObject user = req.server.store.find("users", field, req.str("openId"));
            JsonObject reply = ok();
            // With no user for this identity only flag 0 comes back and nobody is logged in; the
            // app then calls quickLoginRegister.
            reply.addProperty("flag", user == null ? 0 : 1);
            return user == null ? reply : logIn(req, user, reply);
        });
        server.on("casUser/quickLoginRegister", req -> {
            String field = openIdField(req.integer("type", 0));
            if (field == null || req.str("openId") == null) return reply(101101, "未知的登录类型");
            if (req.files.isEmpty()) return reply(101006, "请上传头像");
            JsonObject user = newUser(req, req.str("nickname"));
            user.addProperty(field, req.str("openId"));
            // Unlike register, this creates the user and logs it in at once.
            return logIn(req, user, ok());
        });
    }

    static boolean isPhone(String s) {
        // matches needs the whole string to fit: a 1 followed by ten digits, e.g. 13800000000
        // passes, 23800000000 and 1380000000 (ten digits) fail.
        return s != null && s.matches("1\\d{10}");
    }

    static boolean passwordOk(String s) {
        // Bounds are inclusive: "12345" fails, "123456" passes, 17 characters fail.
        return s != null && s.length() >= 6 && s.length() <= 16;
    }

    static String openIdField(int type) {
        // Gives the user field that holds the identity for a login type, or null for any other
        // type.
        return type == 1 ? "wechatOpenId" : type == 2 ? "weiboOpenId" : type == 3 ? "qqOpenId" : null;
    }

    static JsonObject sendCode(BackendServer.Request req, String phone) {
        JsonObject codes = req.server.store.memory("smsCodes");
        JsonObject code = new JsonObject();
        // nextInt gives 0 to 999999 and %06d pads it to six digits, e.g. 4217 becomes "004217".
        code.addProperty("code", String.format("%06d", random.nextInt(1000000)));
        code.addProperty("sentAt", System.currentTimeMillis());
        codes.add(phone, code);
        return ok();
    }

    /** 0: right, 1: expired or never sent, 2: wrong. */
    static int checkCode(BackendServer.Request req, String phone, String authCode) {
        JsonObject code = req.server.store.memory("smsCodes").getAsJsonObject(phone);
        // A phone with no stored code counts as expired. Example: sent at t, checked at t+600001
        // gives 1.
        if (code == null || System.currentTimeMillis() - code.get("sentAt").getAsLong() > CODE_LIFETIME_MS) return 1;
        // A missing authCode never equals the stored code, so it gives 2.
        return code.get("code").getAsString().equals(authCode) ? 0 : 2;
    }

    /** Adds a user with the uploaded avatar (the first file part) and chat credentials. */
    static JsonObject newUser(BackendServer.Request req, String nickname) {
        // One more than the largest stored userId, e.g. users 1, 2 and 5 give 6.
        int id = req.server.store.nextId("users", "userId");
        String avatar = "avatar_" + id + ".png";
        // The first file part in upload order becomes the avatar, stored under avatar_<id>.png and
        // served under /files/.
        req.server.putFile(avatar, req.files.values().iterator().next());
        JsonObject user = new JsonObject();
        user.addProperty("userId", id);
        // Derived from the id, e.g. id 6 gives acgNo 100006; the chat name and password are
        // derived from it too.
        user.addProperty("acgNo", 100000 + id);
        user.addProperty("nickname", nickname);
        user.addProperty("userType", 1);
        user.addProperty("identity", 1);
        user.addProperty("avatar", avatar);
        user.addProperty("easemobUsername", String.valueOf(id));
        user.addProperty("easemobPassword", "pw" + id);
        // The user is added only to the in-memory store, so BackendServer.reset loses it.
        req.server.store.array("users").add(user);
        return user;
    }

    static JsonObject logIn(BackendServer.Request req, JsonObject user, JsonObject reply) {
        // Replaces any session this request carried and marks the reply to set the new session
        // cookie.
        req.logIn(user.get("userId").getAsInt());
        reply.add("easemobUsername", user.get("easemobUsername"));
        reply.add("easemobPassword", user.get("easemobPassword"));
        return reply;
    }

    /** A user as the app reads it: everything but the password. */
    static JsonObject publicUser(JsonObject user) {
        // Only the key "password" is left out; every other field, including the chat password,
        // goes to the app.
        JsonObject copy = new JsonObject();
        for (java.util.Map.Entry<String, JsonElement> e : user.entrySet()) {
            if (!e.getKey().equals("password")) copy.add(e.getKey(), e.getValue());
        }
        return copy;
    }
}
