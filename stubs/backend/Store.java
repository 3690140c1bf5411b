/*
 * Part of the stand-in for the app's REST backend (see BackendServer): what the server keeps.
 * Users by phone, their tokens, the verification codes sent, and per user named collections of
 * JSON records (readings, plans, orders, ...) that the endpoints add to and answer from.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class Store {

    private final SecureRandom random = new SecureRandom();
    private final Map<String, JsonObject> usersById = new HashMap<>();
    private final Map<String, String> userIdByPhone = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> accessTokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Map<String, JsonArray>> records = new HashMap<>();
    private int nextId = 1;

    /** A new user with this phone and password, as registration makes one; null if taken. */
    public synchronized JsonObject addUser(String phone, String password) {
        if (userIdByPhone.containsKey(phone)) return null;
        String id = String.valueOf(nextId++);
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("uid", id);
        user.addProperty("phone", phone);
        user.addProperty("name", "");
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

    /** Adds a record with a fresh id and returns it. */
    public synchronized JsonObject add(String userId, String kind, JsonObject record) {
        if (!record.has("id")) record.addProperty("id", String.valueOf(nextId++));
        records(userId, kind).add(record);
        return record;
    }

    private String token() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
