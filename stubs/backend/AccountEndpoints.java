/*
 * Part of the stand-in for the app's REST backend (see BackendServer): accounts. The OAuth-style
 * token endpoint (password grant with the app's fixed Basic client header, by phone and password,
 * by phone and the SMS code just sent, or by a bound WeChat unionId with password "WECHAT";
 * refresh grant), logout, SMS codes (one per phone, must match), registration, password reset
 * and change, the user's own record (users/me), devices and login logs, the image captcha, and
 * WeChat sign-in (a WeChat auth code a test registered with addWeChatCode stands for WeChat's
 * answer). A wrong password is refused as 401 {"error":"invalid_grant", ...}, as the app reads it.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static backend.Endpoints.empty;
import static backend.Endpoints.fail;
import static backend.Endpoints.ok;
import static backend.Endpoints.str;

public final class AccountEndpoints {

    private static final String ROOT = "api/v0/";
    /** The client credential the app sends on every token request, compared as sent. */
    public static final String CLIENT_AUTHORIZATION = "Basic cGF0aWVudF9hcHA6";
    public static final int TOKEN_LIFETIME_SECONDS = 7200;
    /** The password the app sends for a WeChat sign-in by unionId. */
    private static final String WECHAT_PASSWORD = "WECHAT";
    /** What the server keeps and owns; a profile update does not change these. */
    private static final Set<String> SERVER_FIELDS = new HashSet<>(Arrays.asList("id", "uid", "userId", "showId",
            "phone", "tel", "type", "status", "realStatus", "wechatBindStatus", "qrCodeUrl", "bindingDoctor",
            "doctorId", "mid", "createdAt", "payInfo", "unionId", "realName", "devices"));
    /** The profile fields a whole-user update sets, clearing those it leaves out. */
    private static final String[] PROFILE_FIELDS = {"name", "sex", "birthday", "avatar", "height", "weight",
            "waistline", "area", "address", "province", "city", "town", "marriage", "education", "ethnicity", "bank",
            "bankCardNumber", "idCard"};
    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountEndpoints() {
    }

    /** A user as if registered earlier: phone, password and the profile fields given (may be null). */
    public static JsonObject addUser(BackendServer server, String phone, String password, JsonObject profile) {
        JsonObject user = server.store.addUser(phone, password);
        if (user != null && profile != null) {
            merge(user, profile, false);
        }
        return user;
    }

    /**
     * What WeChat answers for an auth code: the unionId, nickname, avatar and sex ("1" male) of the
     * WeChat account that signed in (WXEntryActivity sends the code to wechat/user-info).
     */
    public static void addWeChatCode(BackendServer server, String code, String unionId, String nickName, String avatar,
                                     String sex) {
        JsonObject account = new JsonObject();
        account.addProperty("code", code);
        account.addProperty("unionId", unionId);
        account.addProperty("nickName", nickName);
        account.addProperty("avatar", avatar);
        account.addProperty("sex", sex);
        server.store.add(Store.WORLD, "wechat_codes", account);
    }

    public static void register(BackendServer server) {
        Store store = server.store;

        server.openRoute("POST", ROOT + "oauth/token", request -> {
            String auth = request.headers.get("authorization");
            if (auth == null || !auth.trim().equalsIgnoreCase(CLIENT_AUTHORIZATION)) {
                return BackendServer.Response.error(401, "invalid_client", "客户端认证失败");
            }
            String grant = request.param("grant_type");
            String userId;
            if ("password".equals(grant)) {
                userId = passwordGrant(store, request.param("username"), request.param("password"));
                if (userId == null) {
                    return BackendServer.Response.error(401, "invalid_grant", "用户名或密码错误");
                }
                JsonObject device = new JsonObject();
                device.addProperty("deviceType", request.param("device_type"));
                device.addProperty("deviceToken", request.param("device_token"));
                device.addProperty("at", System.currentTimeMillis());
                store.add(userId, "logins", device);
            } else if ("refresh_token".equals(grant)) {
                userId = store.useRefreshToken(request.param("refresh_token"));
                if (userId == null) {
                    return BackendServer.Response.error(401, "invalid_grant", "登录已过期，请重新登录");
                }
            } else {
                return BackendServer.Response.error(400, "unsupported_grant_type", "不支持的授权方式");
            }
            String[] tokens = store.issueTokens(userId);
            JsonObject answer = new JsonObject();
            answer.addProperty("access_token", tokens[0]);
            answer.addProperty("refresh_token", tokens[1]);
            answer.addProperty("token_type", "bearer");
            answer.addProperty("expires_in", TOKEN_LIFETIME_SECONDS);
            answer.addProperty("uid", userId);
            return BackendServer.Response.ok(answer);
        });
        server.route("POST", ROOT + "oauth/logout", request -> {
            store.revokeTokens(request.userId);
            return ok(null);
        });

        // ---- SMS codes, registration, password
        server.openRoute("POST", ROOT + "vcodes", request -> {
            String phone = request.param("username");
            if (empty(phone)) {
                return fail(400, "请输入手机号");
            }
            String action = request.param("action");
            boolean known = store.userIdByPhone(phone) != null;
            if ("signup".equals(action) && known) {
                return fail(409, "该手机号已注册");
            }
            if ("resetpwd".equals(action) && !known) {
                return fail(404, "该手机号未注册");
            }
            store.issueCode(phone);
            return ok(null);
        });
        server.openRoute("GET", ROOT + "vcodes", request -> store.checkCode(request.param("username"), request.param("vcode"))
                ? ok(null) : fail(400, "验证码错误"));
        server.openRoute("POST", ROOT + "users/register", request -> {
            String phone = request.param("username");
            String password = request.param("password");
            if (empty(phone) || empty(password)) {
                return fail(400, "手机号和密码不能为空");
            }
            if (store.userIdByPhone(phone) != null) {
                return fail(409, "该手机号已注册");
            }
            if (!store.useCode(phone, request.param("vcode"))) {
                return fail(400, "验证码错误");
            }
            JsonObject user = store.addUser(phone, password);
            String doctorId = request.param("doctorId");
            if (!empty(doctorId)) {
                user.addProperty("doctorId", doctorId);
            }
            return ok("user", view(user));
        });
        server.openRoute("PUT", ROOT + "users/password", request -> {
            String phone = request.param("username");
            String userId = store.userIdByPhone(phone);
            if (userId == null) {
                return fail(404, "该手机号未注册");
            }
            if (empty(request.param("password"))) {
                return fail(400, "密码不能为空");
            }
            if (!store.useCode(phone, request.param("vcode"))) {
                return fail(400, "验证码错误");
            }
            store.setPassword(userId, request.param("password"));
            store.revokeTokens(userId);
            return ok(null);
        });
        server.route("POST", ROOT + "users/me/password", request -> {
            JsonObject user = store.user(request.userId);
            String phone = str(user, "phone", "");
            if (!store.checkPassword(phone, request.param("origPassword"))) {
                return fail(400, "原密码错误");
            }
            if (empty(request.param("newPassword"))) {
                return fail(400, "新密码不能为空");
            }
            store.setPassword(request.userId, request.param("newPassword"));
            return ok(null);
        });
        // A phone's status for WeChat binding; sends the phone a code as well.
        server.openRoute("GET", ROOT + "users/verification", request -> {
            String phone = request.param("tel");
            if (empty(phone)) {
                return fail(400, "请输入手机号");
            }
            JsonObject user = store.user(store.userIdByPhone(phone));
            store.issueCode(phone);
            JsonObject data = new JsonObject();
            data.addProperty("status", user != null ? "NORMAL" : "USER_NOT_FOUND");
            data.addProperty("name", user != null ? str(user, "name", "") : "");
            return ok(data);
        });

        // ---- the user's own record
        server.route("GET", ROOT + "users/me", request -> ok("user", view(store.user(request.userId))));
        BackendServer.Handler update = request -> {
            JsonObject user = store.user(request.userId);
            JsonObject body = request.jsonObject();
            synchronized (store) {
                // A body that carries the user's id is the whole user: what it leaves out is cleared.
                merge(user, body, body.has("userId") || body.has("mid"));
                // The app sends the region as ids (province, city, town): the area is their names.
                if (!body.has("area") && !empty(str(body, "province", null))) {
                    user.addProperty("area", area(store, user));
                }
            }
            return ok("user", view(user));
        };
        server.route("POST", ROOT + "users/me", update);
        server.route("PUT", ROOT + "users/me", update);
        // The user's app settings (AppRemindActivity reads them); kept as the user's "settings".
        server.route("GET", ROOT + "users/me/settings", request -> {
            JsonObject user = store.user(request.userId);
            return ok("settings", user.has("settings") ? user.get("settings").deepCopy() : new JsonObject());
        });
        server.route("POST", ROOT + "users/me/devices", request -> {
            store.add(request.userId, "devices", request.jsonObject().deepCopy());
            return ok(null);
        });
        server.route("POST", ROOT + "users/me/login-logs", request -> {
            JsonObject log = request.jsonObject().deepCopy();
            log.addProperty("at", System.currentTimeMillis());
            store.add(request.userId, "login_logs", log);
            return ok(null);
        });

        // ---- image captcha (LoginVerifyDialog): a PNG of four digits, then the typed code is checked
        server.openRoute("GET", ROOT + "captcha", request -> {
            String code = String.format("%04d", RANDOM.nextInt(10000));
            JsonObject captcha = new JsonObject();
            captcha.addProperty("username", String.valueOf(request.param("username")));
            captcha.addProperty("code", code);
            synchronized (store) {
                JsonArray all = store.records(Store.WORLD, "captchas");
                for (int i = all.size() - 1; i >= 0; i--) {
                    if (captcha.get("username").equals(all.get(i).getAsJsonObject().get("username"))) {
                        all.remove(i);
                    }
                }
                store.add(Store.WORLD, "captchas", captcha);
            }
            return new BackendServer.Response(200, png(code), "image/png");
        });
        server.openRoute("POST", ROOT + "captcha/verify", request -> {
            synchronized (store) {
                JsonObject captcha = store.find(Store.WORLD, "captchas", "username", request.param("username"));
                if (captcha == null || !str(captcha, "code", "").equals(request.param("code"))) {
                    return fail(400, "验证码错误");
                }
                store.records(Store.WORLD, "captchas").remove(captcha);
            }
            return ok(null);
        });

        // ---- WeChat sign-in
        server.openRoute("GET", ROOT + "wechat/user-info", request -> {
            JsonObject account = store.find(Store.WORLD, "wechat_codes", "code", request.param("code"));
            if (account == null) {
                return fail(400, "微信授权失败");
            }
            JsonObject info = account.deepCopy();
            info.remove("code");
            info.remove("id");
            return ok(info);
        });
        BackendServer.Handler bindWeChat = request -> {
            String unionId = request.param("unionId");
            if (empty(unionId)) {
                return fail(400, "缺少微信账号");
            }
            String other = store.userIdByUnionId(unionId);
            if (other != null && !other.equals(request.userId)) {
                return fail(409, "该微信已绑定其他账号");
            }
            JsonObject user = store.user(request.userId);
            synchronized (store) {
                store.bindWeChat(request.userId, unionId);
                // A new account takes the WeChat profile it was made from.
                if (!empty(request.param("name")) && empty(str(user, "name", ""))) {
                    user.addProperty("name", request.param("name"));
                }
                if (!empty(request.param("avatar")) && empty(str(user, "avatar", ""))) {
                    user.addProperty("avatar", request.param("avatar"));
                }
                if (!empty(request.param("sex")) && empty(str(user, "sex", ""))) {
                    user.addProperty("sex", "MALE".equals(request.param("sex")) ? "1" : "0");
                }
            }
            return ok(null);
        };
        server.route("GET", ROOT + "users/me/wechat", bindWeChat);
        server.route("POST", ROOT + "users/me/wechat", bindWeChat);
    }

    /** The user a password grant signs in: WeChat unionId, password, or the SMS code just sent. */
    private static String passwordGrant(Store store, String username, String password) {
        if (empty(username) || empty(password)) {
            return null;
        }
        String byUnion = store.userIdByUnionId(username);
        if (byUnion != null) {
            return WECHAT_PASSWORD.equals(password) ? byUnion : null;
        }
        if (store.checkPassword(username, password) || store.useCode(username, password)) {
            return store.userIdByPhone(username);
        }
        return null;
    }

    /** The names of the user's province, city and town (region ids), joined by spaces. */
    private static String area(Store store, JsonObject user) {
        StringBuilder area = new StringBuilder();
        for (String level : new String[]{"province", "city", "town"}) {
            JsonObject region = store.find(Store.WORLD, "regions", "id", str(user, level, null));
            if (region != null) {
                area.append(area.length() > 0 ? " " : "").append(str(region, "regionName", ""));
            }
        }
        return area.toString();
    }

    /** The user as UserBean reads it (the server's bookkeeping left out). */
    static JsonObject view(JsonObject user) {
        JsonObject v = user.deepCopy();
        v.remove("payInfo");
        v.remove("createdAt");
        v.remove("phone");
        return v;
    }

    private static void merge(JsonObject user, JsonObject body, boolean whole) {
        if (whole) {
            for (String field : PROFILE_FIELDS) {
                if (!body.has(field)) {
                    user.remove(field);
                }
            }
        }
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (!SERVER_FIELDS.contains(e.getKey())) {
                user.add(e.getKey(), e.getValue().deepCopy());
            }
        }
    }

    // ---- a small PNG of the captcha digits (3x5 pixel font, scaled)

    private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111", "111001111001111",
            "101101111001001", "111100111001111", "111100111101111", "111001001001001", "111101111101111",
            "111101111001111"};

    static byte[] png(String code) {
        int scale = 6;
        int width = (code.length() * 4 + 1) * scale;
        int height = 7 * scale;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                int cx = x / scale;
                int cy = y / scale - 1;
                int digit = (cx - 1) / 4;
                int col = (cx - 1) % 4;
                boolean on = cx >= 1 && digit < code.length() && col < 3 && cy >= 0 && cy < 5
                        && DIGITS[code.charAt(digit) - '0'].charAt(cy * 3 + col) == '1';
                raw.write(on ? 0 : 255);
            }
        }
        try {
            ByteArrayOutputStream idat = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
                z.write(raw.toByteArray());
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            byte[] header = {0, 0, 0, 0, 0, 0, 0, 0, 8, 0, 0, 0, 0};
            header[2] = (byte) (width >> 8);
            header[3] = (byte) width;
            header[6] = (byte) (height >> 8);
            header[7] = (byte) height;
            chunk(png, "IHDR", header);
            chunk(png, "IDAT", idat.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws java.io.IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[]{(byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8),
                (byte) data.length});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }
}
