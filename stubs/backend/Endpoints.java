/*
 * Part of the stand-in for the app's REST backend (see BackendServer): registers every area's
 * endpoints and starts the server for the program's start command and the tests, pointing the
 * app's ApiUrls at it. Also the small JSON helpers the endpoint files share.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import cn.evlalia.core.utils.constant.ApiUrls;

public final class Endpoints {

    /** The port to serve on (system property); without it a free port is taken. */
    public static final String PORT_PROPERTY = "evlalia.server.port";

    private Endpoints() {
    }

    public static void registerAll(BackendServer s) {
        // Accounts, sign-in, the start and home, profile, mine tab.
        AccountEndpoints.register(s);
        HomeEndpoints.register(s);
        ProfileEndpoints.register(s);
        UploadEndpoints.register(s);
        MineEndpoints.register(s);
        // Smart band and medication.
        BandEndpoints.register(s);
        MedicationEndpoints.register(s);
        // Health records and chat, consultations and notices.
        HealthEndpoints.register(s);
        ChatEndpoints.register(s);
    }

    /**
     * Starts a server with every endpoint on 127.0.0.1 (port from {@value #PORT_PROPERTY}, else a
     * free one), with the reference tables a fresh backend holds (ReferenceData), and points
     * ApiUrls at it. Stop it with server.stop().
     */
    public static BackendServer start() {
        BackendServer server = new BackendServer();
        registerAll(server);
        ReferenceData.load(server);
        try {
            server.start(Integer.getInteger(PORT_PROPERTY, 0));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ApiUrls.setServerUrl(server.baseUrl());
        return server;
    }

    // ---- helpers shared by the endpoint files

    /** {"status":"success","data":data} (no data member when null). */
    static BackendServer.Response ok(JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty("status", "success");
        if (data != null) {
            body.add("data", data);
        }
        return BackendServer.Response.ok(body);
    }

    /** ok with data {name: value}. */
    static BackendServer.Response ok(String name, JsonElement value) {
        JsonObject data = new JsonObject();
        data.add(name, value);
        return ok(data);
    }

    static BackendServer.Response fail(int status, String message) {
        return BackendServer.Response.error(status, status == 404 ? "not_found" : "invalid_request", message);
    }

    static String str(JsonObject o, String key, String fallback) {
        return o != null && o.has(key) && !o.get(key).isJsonNull()
                ? (o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : o.get(key).toString()) : fallback;
    }

    static long num(JsonObject o, String key, long fallback) {
        try {
            return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsLong() : fallback;
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    static int intParam(BackendServer.Request request, String name, int fallback) {
        String v = request.param(name);
        try {
            return v == null ? fallback : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) {
            if (e.isJsonObject()) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** The owner's records of a kind as they are now (a list taken under the store's lock). */
    static List<JsonObject> objects(Store store, String owner, String kind) {
        synchronized (store) {
            return objects(store.records(owner, kind));
        }
    }

    /** Deep copies of the items, as an array. */
    static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) {
            a.add(o.deepCopy());
        }
        return a;
    }

    /** The page (first page numbered firstPage) of pageSize items; all when no pageSize. */
    static JsonArray page(List<JsonObject> items, BackendServer.Request request, int firstPage) {
        int size = intParam(request, "pageSize", 0);
        if (size <= 0) {
            return array(items);
        }
        int from = Math.max(0, intParam(request, "pageAt", firstPage) - firstPage) * size;
        return array(items.subList(Math.min(from, items.size()), Math.min(from + size, items.size())));
    }

    /** The part of a JSON object body or its first array element the key names. */
    static JsonObject firstObject(JsonObject body, String arrayKey) {
        if (body.has(arrayKey) && body.get(arrayKey).isJsonArray() && body.getAsJsonArray(arrayKey).size() > 0
                && body.getAsJsonArray(arrayKey).get(0).isJsonObject()) {
            return body.getAsJsonArray(arrayKey).get(0).getAsJsonObject();
        }
        return null;
    }
}
