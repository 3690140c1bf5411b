/*
 * Part of the stand-in for the app's REST backend (see BackendServer): what the server keeps.
 * Users by phone, their tokens, the verification codes sent, and per user named collections of
 * JSON records (readings, plans, orders, ...) that the endpoints add to and answer from. What is
 * no one user's (doctors, hospitals, goods, news, regions) is kept under the owner WORLD. The
 * bytes PUT to signed upload URLs are kept by upload id.
 *
 * Test hooks: addUser (then add records as the endpoints keep them), lastCode (the SMS a phone
 * got), markOrderPaid (the wallet apps are not there: only a test pays), setServiceStatus,
 * expireAccessTokens (makes the app refresh or log in again).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.google.gson.JsonElement;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class Store {

    /** The owner of the records that are no one user's. */
    public static final String WORLD = "_world";
    /** The free trial a new account gets. */
    public static final long TRIAL_MS = 15L * 24 * 60 * 60 * 1000;

    private final SecureRandom random = new SecureRandom();
    private final Map<String, JsonObject> usersById = new HashMap<>();
    private final Map<String, String> userIdByPhone = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> accessTokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Map<String, JsonArray>> records = new HashMap<>();
    private final Map<String, String> userIdByUnionId = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private int nextId = 1;

    /** A new user with this phone and password, as registration makes one; null if taken. */
    public synchronized JsonObject addUser(String phone, String password) {
        if (userIdByPhone.containsKey(phone)) return null;
        String id = String.valueOf(nextId++);
        long now = System.currentTimeMillis();
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("uid", id);
        user.addProperty("userId", id);
        user.addProperty("showId", String.format("P%06d", Integer.parseInt(id)));
        user.addProperty("phone", phone);
        user.addProperty("tel", phone);
        user.addProperty("name", "");
        user.addProperty("type", "PATIENT");
        user.addProperty("status", 0);
        user.addProperty("realStatus", "UN_CERTIFIED");
        user.addProperty("wechatBindStatus", "UNBIND");
        user.addProperty("createdAt", now);
        setServiceStatus(user, "TRIAL", "HALF_MONTH", now + TRIAL_MS);
        usersById.put(id, user);
        userIdByPhone.put(phone, id);
        passwords.put(id, password);
        return user;
    }

    public synchronized JsonObject user(String id) {
        return id == null ? null : usersById.get(id);
    }

    public synchronized String userIdByPhone(String phone) {
        return userIdByPhone.get(phone);
    }

    public synchronized boolean checkPassword(String phone, String password) {
        String id = userIdByPhone.get(phone);
        return id != null && password != null && password.equals(passwords.get(id));
    }

    public synchronized void setPassword(String id, String password) {
        passwords.put(id, password);
    }

    /** Signs the WeChat account in as this user from now on. */
    public synchronized void bindWeChat(String userId, String unionId) {
        userIdByUnionId.put(unionId, userId);
        usersById.get(userId).addProperty("wechatBindStatus", "BIND");
    }

    public synchronized String userIdByUnionId(String unionId) {
        return unionId == null ? null : userIdByUnionId.get(unionId);
    }

    /** The service status USER_PAY_INFO answers: category, expireTimeType, expireTimestamp. */
    public synchronized void setServiceStatus(String userId, String category, String expireTimeType, Long expireTimestamp) {
        setServiceStatus(usersById.get(userId), category, expireTimeType, expireTimestamp);
    }

    private static void setServiceStatus(JsonObject user, String category, String expireTimeType, Long expireTimestamp) {
        JsonObject info = new JsonObject();
        info.addProperty("category", category);
        info.addProperty("expireTimeType", expireTimeType);
        info.addProperty("expireTimestamp", expireTimestamp);
        user.add("payInfo", info);
    }

    /**
     * Marks an unpaid order (by orderId or orderNo) paid, as the billing service does when the
     * wallet reports it: status UNDER_WAY, paid time and trade number; an order of service days
     * (VIP goods) extends the owner's paid service. False if no such unpaid order.
     */
    public synchronized boolean markOrderPaid(String orderIdOrNo) {
        for (Map.Entry<String, Map<String, JsonArray>> owner : records.entrySet()) {
            JsonArray orders = owner.getValue().get("orders");
            for (JsonElement e : orders == null ? new JsonArray() : orders) {
                JsonObject order = e.getAsJsonObject();
                if ((orderIdOrNo.equals(order.get("orderId").getAsString()) || orderIdOrNo.equals(order.get("orderNo").getAsString()))
                        && "TO_BE_PAID".equals(order.get("orderStatus").getAsString())) {
                    long now = System.currentTimeMillis();
                    order.addProperty("orderStatus", "UNDER_WAY");
                    order.addProperty("paid", true);
                    order.addProperty("paidAt", now);
                    order.addProperty("tradeNo", "T" + order.get("orderNo").getAsString());
                    int days = order.has("serviceDays") ? order.get("serviceDays").getAsInt() : 0;
                    if (days > 0) {
                        JsonObject info = usersById.get(owner.getKey()).getAsJsonObject("payInfo");
                        long from = "PAYMENTED".equals(info.get("expireTimeType").getAsString())
                                ? Math.max(now, info.get("expireTimestamp").getAsLong()) : now;
                        setServiceStatus(owner.getKey(), "VIP", "PAYMENTED", from + days * 24L * 60 * 60 * 1000);
                    }
                    return true;
                }
            }
        }
        return false;
    }
    /** Issues an access and a refresh token for the user. */
    public synchronized String[] issueTokens(String userId) {
        String access = token();
        String refresh = token();
        accessTokens.put(access, userId);
        refreshTokens.put(refresh, userId);
        return new String[]{access, refresh};
    }

    public synchronized String userForToken(String access) {
        return accessTokens.get(access);
    }

    /** Ends the user's access tokens (as their lifetime would); refresh tokens still work. */
    public synchronized void expireAccessTokens(String userId) {
        accessTokens.values().removeIf(userId::equals);
    }

    /** The user of a refresh token, which is used up. */
    public synchronized String useRefreshToken(String refresh) {
        return refresh == null ? null : refreshTokens.remove(refresh);
    }

    public synchronized void revokeTokens(String userId) {
        accessTokens.values().removeIf(userId::equals);
        refreshTokens.values().removeIf(userId::equals);
    }

    /** Sends (keeps) a new six-digit code for the phone and returns it. */
    public synchronized String issueCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        return code;
    }

    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** True when the code is the one last sent to the phone; it stays valid. */
    public synchronized boolean checkCode(String phone, String code) {
        return code != null && code.equals(codes.get(phone));
    }

    /** True when the code is the one last sent to the phone; a matched code is used up. */
    public synchronized boolean useCode(String phone, String code) {
        if (code == null || !code.equals(codes.get(phone))) return false;
        codes.remove(phone);
        return true;
    }

    /** The user's records of one kind, in the order they were added. */
    public synchronized JsonArray records(String userId, String kind) {
        return records.computeIfAbsent(userId, k -> new HashMap<>()).computeIfAbsent(kind, k -> new JsonArray());
    }

    /** The records of that kind of every owner. */
    public synchronized java.util.List<JsonObject> allRecords(String kind) {
        java.util.List<JsonObject> all = new java.util.ArrayList<>();
        for (Map<String, JsonArray> owner : records.values()) {
            for (JsonElement e : owner.getOrDefault(kind, new JsonArray())) {
                all.add(e.getAsJsonObject());
            }
        }
        return all;
    }

    /** Adds a record with a fresh id and returns it. */
    public synchronized JsonObject add(String userId, String kind, JsonObject record) {
        if (!record.has("id")) record.addProperty("id", String.valueOf(nextId++));
        records(userId, kind).add(record);
        return record;
    }

    /** The record of that kind whose key has the value, or null. */
    public synchronized JsonObject find(String userId, String kind, String key, String value) {
        for (JsonElement e : records(userId, kind)) {
            JsonObject o = e.getAsJsonObject();
            if (value != null && o.has(key) && !o.get(key).isJsonNull() && value.equals(o.get(key).getAsString())) {
                return o;
            }
        }
        return null;
    }

    /** Keeps the bytes PUT to an upload URL. */
    public synchronized void putUpload(String id, byte[] bytes) {
        uploads.put(id, bytes);
    }

    public synchronized byte[] upload(String id) {
        return uploads.get(id);
    }

    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    private String token() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
