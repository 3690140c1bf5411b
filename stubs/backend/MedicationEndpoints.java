/*
 * Part of the stand-in for the app's REST backend (see BackendServer): medication. The medicine
 * catalogue (name search, category suggestions, scanned codes, manuals), the user's plans
 * (created, changed and ended by the plan editors), dose records (clock-off, box reports, video
 * confirmations) and what the history screens read from them, and the pillboxes (their factory
 * registry, binding to a user, and the relay to boxes on the mobile network, answered as such a
 * box answers). Tests and the start put medicines and boxes in with addMedicine and addBox.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MedicationEndpoints {

    private static final String ROOT = "api/v0/";
    /** Catalogue and box registry are not any user's: they are kept under these owners. */
    private static final String CATALOGUE = "_catalogue";
    private static final String FACTORY = "_factory";
    private static final long DAY = 24L * 60 * 60 * 1000;

    private MedicationEndpoints() {
    }

    /**
     * A product of the catalogue, as the app's KeyWordBean reads it (medicId, name, commodityName,
     * company, medicineHash, dosageForm, dosageFormUnit, ingredient, category, strength,
     * pkgStrength, unitStrength), found by name and, with a code, by scanning it.
     */
    public static JsonObject addMedicine(BackendServer server, JsonObject product, String code) {
        JsonObject copy = product.deepCopy();
        if (!copy.has("medicId")) {
            copy.addProperty("medicId", "m" + (server.store.records(CATALOGUE, "medicines").size() + 1));
        }
        if (!copy.has("medicineHash")) {
            copy.addProperty("medicineHash", copy.get("medicId").getAsString());
        }
        if (code != null) {
            copy.addProperty("code", code);
        }
        return server.store.add(CATALOGUE, "medicines", copy);
    }

    /** A box made at the factory: its IMEI, Bluetooth address, version (V2, V3, V4) and type. */
    public static JsonObject addBox(BackendServer server, String imei, String mac, String boxVer, String boxType) {
        JsonObject box = new JsonObject();
        box.addProperty("imei", imei);
        box.addProperty("mac", mac);
        box.addProperty("boxVer", boxVer);
        box.addProperty("boxType", boxType);
        box.addProperty("systemVer", "1.0.0");
        box.addProperty("gsmVer", "1.2.6");
        box.addProperty("mcuVer", "0.2.0");
        box.addProperty("batteryRemain", "100");
        box.addProperty("volume", 5);
        box.addProperty("inShock", true);
        box.addProperty("owner", "");
        return server.store.add(FACTORY, "boxes", box);
    }

    /**
     * Plans of a user made earlier, as the plan editors' POST leaves them: body holds the medicine
     * (medicineId, medicineName, dosage, dosageFormUnit, ...) and "plans", its reminders
     * (takeAt in minutes, cycleDays, count).
     */
    public static JsonArray addPlan(BackendServer server, String userId, JsonObject body) {
        return createPlans(server.store, userId, body);
    }

    public static void register(BackendServer server) {
        Store store = server.store;

        // ---- catalogue
        server.route("GET", ROOT + "medicines/suggestions", request -> {
            Map<String, JsonArray> byCategory = new LinkedHashMap<>();
            for (JsonObject m : objects(store.records(CATALOGUE, "medicines"))) {
                String category = str(m, "category", "其他");
                JsonArray names = byCategory.computeIfAbsent(category, k -> new JsonArray());
                JsonObject name = new JsonObject();
                name.addProperty("name", str(m, "name", ""));
                if (!names.contains(name)) {
                    names.add(name);
                }
            }
            JsonArray suggestions = new JsonArray();
            for (Map.Entry<String, JsonArray> e : byCategory.entrySet()) {
                JsonObject category = new JsonObject();
                category.addProperty("category", e.getKey());
                category.add("content", e.getValue());
                suggestions.add(category);
            }
            JsonObject data = new JsonObject();
            data.add("suggestions", suggestions);
            return ok(data);
        });
        server.route("GET", ROOT + "medicines/search", request -> {
            String key = request.param("key") == null ? "" : request.param("key");
            int page = Math.max(1, intParam(request, "pageAt", 1));
            int size = Math.max(1, intParam(request, "pageSize", 40));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject m : objects(store.records(CATALOGUE, "medicines"))) {
                if (!key.isEmpty() && (str(m, "name", "").contains(key) || str(m, "commodityName", "").contains(key)
                        || str(m, "ingredient", "").contains(key))) {
                    found.add(m);
                }
            }
            JsonArray groups = group(found);
            JsonArray pageOf = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(groups.size(), page * size); i++) {
                pageOf.add(groups.get(i));
            }
            return summaries(pageOf);
        });
        server.route("GET", ROOT + "medicines/scan", request -> {
            String code = request.param("code");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject m : objects(store.records(CATALOGUE, "medicines"))) {
                if (code != null && code.equals(str(m, "code", null))) {
                    found.add(m);
                }
            }
            return summaries(group(found));
        });
        server.route("GET", ROOT + "medicines/box-names/{id}", request -> {
            JsonObject m = medicine(store, request.pathParams.get("id"));
            if (m == null) {
                return ok(null);
            }
            JsonObject data = new JsonObject();
            data.addProperty("medicId", str(m, "medicId", ""));
            data.addProperty("showName", str(m, "name", ""));
            data.addProperty("voiceUrl", HomeEndpoints.voiceUrl(server, str(m, "name", "")));
            return ok(data);
        });
        server.route("GET", ROOT + "medicines/manuals/{id}", request -> {
            JsonObject m = medicine(store, request.pathParams.get("id"));
            if (m == null) {
                return BackendServer.Response.error(404, "not_found", "没有找到药品说明书");
            }
            JsonObject manual = new JsonObject();
            manual.addProperty("name", str(m, "name", ""));
            manual.addProperty("company", str(m, "company", ""));
            manual.addProperty("ingredient", str(m, "ingredient", ""));
            manual.addProperty("strength", str(m, "strength", ""));
            manual.addProperty("content", str(m, "manual", ""));
            JsonObject data = new JsonObject();
            data.add("manualInfo", manual);
            return ok(data);
        });

        // ---- plans
        server.route("GET", ROOT + "medic/plans", request -> plansAnswer(running(store, request.userId)));
        server.route("POST", ROOT + "medic/plans", request -> {
            JsonObject body = request.jsonObject();
            if (!body.has("plans") || body.getAsJsonArray("plans").size() == 0) {
                return BackendServer.Response.error(400, "invalid_request", "服药计划不能为空");
            }
            return plansAnswer(createPlans(store, request.userId, body));
        });
        server.route("PATCH", ROOT + "medic/plans", request -> {
            JsonObject body = request.jsonObject();
            if (!body.has("plans") || body.getAsJsonArray("plans").size() == 0) {
                return BackendServer.Response.error(400, "invalid_request", "服药计划不能为空");
            }
            endPlans(store, request.userId, strings(body.get("planIds")), longOf(body, "timestamp", now()));
            return plansAnswer(createPlans(store, request.userId, body));
        });
        server.route("DELETE", ROOT + "medic/plans", request -> {
            JsonObject body = request.jsonObject();
            endPlans(store, request.userId, strings(body.get("ids")), longOf(body, "timestamp", now()));
            return plansAnswer(running(store, request.userId));
        });

        // ---- records
        server.route("PATCH", ROOT + "medic/clock-off", request -> {
            if (request.json == null || !request.json.isJsonArray()) {
                return BackendServer.Response.error(400, "invalid_request", "没有打卡记录");
            }
            for (JsonElement e : request.json.getAsJsonArray()) {
                JsonObject record = e.getAsJsonObject().deepCopy();
                record.remove("mid");
                store.add(request.userId, "records", record);
            }
            return plansAnswer(new JsonArray());
        });
        server.route("POST", ROOT + "medic/clock-off", request -> {
            int streak = 0;
            long day = dayStart(now());
            while (streak < 3650 && dayStatus(store, request.userId, day).equals("NORMAL")) {
                streak++;
                day -= DAY;
            }
            JsonArray best = store.records(request.userId, "clock_off_best");
            int max = best.size() == 0 ? 0 : best.get(0).getAsJsonObject().get("historyMax").getAsInt();
            if (streak > max) {
                max = streak;
                JsonObject b = new JsonObject();
                b.addProperty("historyMax", max);
                if (best.size() == 0) {
                    best.add(b);
                } else {
                    best.set(0, b);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("num", streak);
            data.addProperty("historyMax", max);
            return ok(data);
        });
        server.route("POST", ROOT + "medic/records/video-confirm", request -> {
            JsonObject body = request.jsonObject();
            if (!body.has("medicineVideoUrl")) {
                return BackendServer.Response.error(400, "invalid_request", "没有服药视频");
            }
            store.add(request.userId, "video_confirms", body.deepCopy());
            return ok(null);
        });
        server.route("GET", ROOT + "medic/records/day", request -> {
            long day = dayOf(request.param("day"));
            Map<String, JsonObject> byMedicine = new LinkedHashMap<>();
            for (JsonObject r : taken(store, request.userId, day)) {
                String id = str(r, "medicineId", str(r, "medicineName", ""));
                JsonObject medicine = byMedicine.get(id);
                if (medicine == null) {
                    medicine = new JsonObject();
                    JsonObject plan = plan(store, request.userId, str(r, "planId", null));
                    medicine.addProperty("medicineId", str(r, "medicineId", ""));
                    medicine.addProperty("medicineName", str(r, "medicineName", ""));
                    if (plan != null) {
                        for (String key : new String[]{"dosageUnit", "commodityName", "dosageFormUnit", "isUnknown"}) {
                            if (plan.has(key)) {
                                medicine.add(key, plan.get(key));
                            }
                        }
                        medicine.addProperty("medicineVia", str(plan, "medicineVia", ""));
                        if (plan.has("imageId")) {
                            medicine.add("imageId", plan.get("imageId"));
                        }
                    }
                    medicine.add("items", new JsonArray());
                    byMedicine.put(id, medicine);
                }
                JsonObject item = new JsonObject();
                item.addProperty("actualCount", r.has("count") ? r.get("count").getAsInt() : 0);
                item.addProperty("actualDosage", r.has("dosage") ? r.get("dosage").getAsInt() : 0);
                medicine.getAsJsonArray("items").add(item);
            }
            JsonArray list = new JsonArray();
            byMedicine.values().forEach(list::add);
            return listAnswer(list);
        });
        server.route("GET", ROOT + "medic/records/calendar", request -> {
            long since = dayStart(longParam(request, "since", now()));
            long until = Math.min(longParam(request, "until", now()), now());
            JsonArray list = new JsonArray();
            for (long day = since; day <= until; day += DAY) {
                String status = dayStatus(store, request.userId, day);
                if (!status.isEmpty()) {
                    JsonObject d = new JsonObject();
                    d.addProperty("status", status);
                    d.addProperty("recordTime", day);
                    list.add(d);
                }
            }
            return listAnswer(list);
        });
        server.route("GET", ROOT + "medic/records/timeline", request -> {
            long since = dayStart(longParam(request, "since", now()));
            long until = longParam(request, "until", now());
            Map<String, List<Long>> daysByMedicine = new LinkedHashMap<>();
            for (long day = since; day <= until; day += DAY) {
                for (JsonObject r : taken(store, request.userId, day)) {
                    List<Long> days = daysByMedicine.computeIfAbsent(str(r, "medicineName", ""), k -> new ArrayList<>());
                    if (!days.contains(day)) {
                        days.add(day);
                    }
                }
            }
            JsonArray list = new JsonArray();
            for (Map.Entry<String, List<Long>> e : daysByMedicine.entrySet()) {
                JsonArray details = new JsonArray();
                long start = -1;
                long last = -1;
                for (long day : e.getValue()) {
                    if (start >= 0 && day - last > DAY) {
                        details.add(stretch(start, last));
                        start = -1;
                    }
                    if (start < 0) {
                        start = day;
                    }
                    last = day;
                }
                if (start >= 0) {
                    details.add(stretch(start, last));
                }
                JsonObject line = new JsonObject();
                line.addProperty("medicineName", e.getKey());
                line.add("details", details);
                list.add(line);
            }
            return listAnswer(list);
        });

        // ---- boxes
        server.route("POST", ROOT + "boxes/info", request -> {
            JsonObject box = box(store, request.param("imei"));
            if (box == null) {
                return BackendServer.Response.error(404, "not_found", "没有找到该药箱");
            }
            return boxAnswer(box);
        });
        server.route("GET", ROOT + "boxes", request -> {
            JsonArray boxes = new JsonArray();
            for (JsonObject box : objects(store.records(FACTORY, "boxes"))) {
                if (request.userId.equals(str(box, "owner", ""))) {
                    boxes.add(view(box));
                }
            }
            JsonObject data = new JsonObject();
            data.add("boxes", boxes);
            return ok(data);
        });
        server.route("POST", ROOT + "boxes", request -> {
            JsonObject box = box(store, request.param("imei"));
            if (box == null) {
                return BackendServer.Response.error(404, "not_found", "没有找到该药箱");
            }
            String owner = str(box, "owner", "");
            if (!owner.isEmpty() && !owner.equals(request.userId)) {
                return BackendServer.Response.error(409, "conflict", "该药箱已被绑定");
            }
            box.addProperty("owner", request.userId);
            return boxAnswer(box);
        });
        server.route("DELETE", ROOT + "boxes/{imei}", request -> {
            JsonObject box = box(store, request.pathParams.get("imei"));
            if (box == null || !request.userId.equals(str(box, "owner", ""))) {
                return BackendServer.Response.error(404, "not_found", "没有绑定该药箱");
            }
            box.addProperty("owner", "");
            for (JsonObject plan : objects(store.records(request.userId, "plans"))) {
                if (box.get("imei").getAsString().equals(str(plan, "boxUuid", ""))) {
                    plan.addProperty("positionNo", 0);
                    plan.remove("boxUuid");
                }
            }
            return plansAnswer(running(store, request.userId));
        });
        server.route("POST", ROOT + "boxes/{imei}/commands", request -> {
            JsonObject box = box(store, request.pathParams.get("imei"));
            if (box == null || !request.userId.equals(str(box, "owner", ""))) {
                return BackendServer.Response.error(404, "not_found", "没有绑定该药箱");
            }
            JsonObject command = request.jsonObject();
            String action = str(command, "action", "");
            if (action.isEmpty()) {
                return BackendServer.Response.error(400, "invalid_request", "指令为空");
            }
            store.add(request.userId, "box_commands", command.deepCopy());
            JsonArray messages = new JsonArray();
            JsonObject reply = new JsonObject();
            reply.addProperty("action", action.replaceFirst("^REQ_", "RES_"));
            messages.add(reply);
            if (action.equals("REQ_OPEN_CELL")) {
                JsonObject content = command.has("content") ? command.getAsJsonObject("content") : new JsonObject();
                for (String cell : strings(content.get("position"))) {
                    messages.add(cellState(cell, 1, box));
                    messages.add(cellState(cell, 0, box));
                }
            }
            JsonObject data = new JsonObject();
            data.add("messages", messages);
            return ok(data);
        });
    }

    // ---- plans

    private static JsonArray createPlans(Store store, String userId, JsonObject body) {
        long started = longOf(body, "timestamp", now());
        JsonArray made = new JsonArray();
        for (JsonElement e : body.getAsJsonArray("plans")) {
            JsonObject reminder = e.getAsJsonObject();
            JsonObject plan = new JsonObject();
            for (String key : new String[]{"medicineId", "medicineName", "commodityName", "ingredient", "category",
                    "isUnknown", "dosageUnit", "dosageFormUnit", "boxUuid"}) {
                if (body.has(key) && !body.get(key).isJsonNull()) {
                    plan.add(key, body.get(key));
                }
            }
            plan.addProperty("dosage", body.has("dosage") ? body.get("dosage").getAsInt() : 0);
            plan.addProperty("positionNo", body.has("positionNo") ? body.get("positionNo").getAsInt() : 0);
            plan.addProperty("medicineVia", body.has("searchBy") ? body.get("searchBy").getAsInt() : 0);
            String id = str(body, "medicineId", str(body, "medicineName", ""));
            JsonObject product = medicine(store, id);
            plan.addProperty("medicineHash", product != null ? str(product, "medicineHash", id) : id);
            if (body.has("imageId") && body.get("imageId").isJsonArray()) {
                plan.add("imageId", body.get("imageId"));
            }
            int takeAt = reminder.get("takeAt").getAsInt();
            plan.addProperty("takeAt", takeAt);
            plan.addProperty("cycleDays", reminder.has("cycleDays") ? reminder.get("cycleDays").getAsInt() : 0);
            plan.addProperty("count", reminder.has("count") ? reminder.get("count").getAsInt() : 0);
            plan.addProperty("zone", takeAt < 11 * 60 ? 0 : takeAt < 17 * 60 ? 1 : 2);
            plan.addProperty("started", dayStart(started));
            plan.addProperty("remindFirstAt", dayStart(started) + takeAt * 60000L);
            plan.addProperty("ended", "");
            JsonObject kept = store.add(userId, "plans", plan);
            kept.addProperty("planId", kept.get("id").getAsString());
            made.add(kept);
        }
        return made;
    }

    private static void endPlans(Store store, String userId, List<String> ids, long at) {
        for (JsonObject plan : objects(store.records(userId, "plans"))) {
            if (ids.contains(str(plan, "planId", "")) && str(plan, "ended", "").isEmpty()) {
                plan.addProperty("ended", String.valueOf(at));
            }
        }
    }

    private static JsonArray running(Store store, String userId) {
        JsonArray plans = new JsonArray();
        for (JsonObject plan : objects(store.records(userId, "plans"))) {
            if (str(plan, "ended", "").isEmpty()) {
                plans.add(plan);
            }
        }
        return plans;
    }

    private static JsonObject plan(Store store, String userId, String planId) {
        for (JsonObject plan : objects(store.records(userId, "plans"))) {
            if (planId != null && planId.equals(str(plan, "planId", ""))) {
                return plan;
            }
        }
        return null;
    }

    /** The plans running on the day (started before its end, not ended before its start). */
    private static List<JsonObject> runningOn(Store store, String userId, long day) {
        List<JsonObject> plans = new ArrayList<>();
        for (JsonObject plan : objects(store.records(userId, "plans"))) {
            long started = plan.has("started") ? plan.get("started").getAsLong() : 0;
            String ended = str(plan, "ended", "");
            if (started < day + DAY && (ended.isEmpty() || Long.parseLong(ended) >= day)) {
                plans.add(plan);
            }
        }
        return plans;
    }

    // ---- records

    /** The taken records ("1") of the day. */
    private static List<JsonObject> taken(Store store, String userId, long day) {
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject r : objects(store.records(userId, "records"))) {
            long t = r.has("takeTime") ? r.get("takeTime").getAsLong() : 0;
            if ("1".equals(str(r, "status", "")) && t >= day && t < day + DAY) {
                records.add(r);
            }
        }
        return records;
    }

    /** NORMAL every plan of the day taken, PARTIAL_EXCEPTION some, ABNORMAL none; "" no plans. */
    private static String dayStatus(Store store, String userId, long day) {
        List<JsonObject> plans = runningOn(store, userId, day);
        if (plans.isEmpty()) {
            return "";
        }
        List<String> takenIds = new ArrayList<>();
        for (JsonObject r : taken(store, userId, day)) {
            takenIds.add(str(r, "planId", ""));
        }
        int done = 0;
        for (JsonObject plan : plans) {
            if (takenIds.contains(str(plan, "planId", ""))) {
                done++;
            }
        }
        return done == plans.size() ? "NORMAL" : done == 0 ? "ABNORMAL" : "PARTIAL_EXCEPTION";
    }

    private static JsonObject stretch(long from, long to) {
        JsonObject o = new JsonObject();
        o.addProperty("startedAt", from);
        o.addProperty("endedAt", to);
        return o;
    }

    // ---- catalogue and boxes

    private static JsonObject medicine(Store store, String id) {
        for (JsonObject m : objects(store.records(CATALOGUE, "medicines"))) {
            if (id != null && id.equals(str(m, "medicId", null))) {
                return m;
            }
        }
        return null;
    }

    /** Products grouped by medicine (hash), in the order found. */
    private static JsonArray group(List<JsonObject> products) {
        Map<String, JsonArray> byHash = new LinkedHashMap<>();
        for (JsonObject m : products) {
            JsonObject product = m.deepCopy();
            product.remove("id");
            product.remove("code");
            product.remove("manual");
            byHash.computeIfAbsent(str(m, "medicineHash", ""), k -> new JsonArray()).add(product);
        }
        JsonArray groups = new JsonArray();
        byHash.values().forEach(groups::add);
        return groups;
    }

    private static JsonObject box(Store store, String imei) {
        for (JsonObject box : objects(store.records(FACTORY, "boxes"))) {
            if (imei != null && imei.equals(str(box, "imei", null))) {
                return box;
            }
        }
        return null;
    }

    /** A box as the app's MedicBoxBean reads it, bondStatus telling whether anyone holds it. */
    private static JsonObject view(JsonObject box) {
        JsonObject o = box.deepCopy();
        o.remove("id");
        o.remove("owner");
        o.addProperty("bondStatus", str(box, "owner", "").isEmpty() ? "UNBONDED" : "BONDED");
        return o;
    }

    private static JsonObject cellState(String cell, int cover, JsonObject box) {
        JsonObject state = new JsonObject();
        state.addProperty("cellCover", cover);
        state.addProperty("takeTime", now() / 1000);
        state.addProperty("pillMeasure", 0);
        JsonArray planIds = new JsonArray();
        planIds.add("0");
        state.add("planIds", planIds);
        JsonObject item = new JsonObject();
        item.addProperty("position", Integer.parseInt(cell));
        item.add("cellState", state);
        JsonArray stateList = new JsonArray();
        stateList.add(item);
        JsonObject extra = new JsonObject();
        extra.addProperty("batteryRemain", str(box, "batteryRemain", ""));
        JsonObject content = new JsonObject();
        content.add("stateList", stateList);
        content.add("extra", extra);
        JsonObject message = new JsonObject();
        message.addProperty("action", "NOTIFY_CELL_STATE");
        message.add("content", content);
        return message;
    }

    // ---- answers and helpers

    private static BackendServer.Response ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "success");
        if (data != null) {
            o.add("data", data);
        }
        return BackendServer.Response.ok(o);
    }

    private static BackendServer.Response plansAnswer(JsonArray plans) {
        JsonObject data = new JsonObject();
        data.add("plans", plans);
        return ok(data);
    }

    private static BackendServer.Response listAnswer(JsonArray list) {
        JsonObject data = new JsonObject();
        data.add("list", list);
        return ok(data);
    }

    private static BackendServer.Response summaries(JsonArray groups) {
        JsonObject data = new JsonObject();
        data.add("medicineSummaries", groups);
        return ok(data);
    }

    private static BackendServer.Response boxAnswer(JsonObject box) {
        JsonObject data = new JsonObject();
        data.add("boxApiInfo", view(box));
        return ok(data);
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static List<String> strings(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                out.add(item.getAsString());
            }
        }
        return out;
    }

    private static String str(JsonObject o, String key, String fallback) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : fallback;
    }

    private static long longOf(JsonObject o, String key, long fallback) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsLong() : fallback;
    }

    private static int intParam(BackendServer.Request request, String name, int fallback) {
        try {
            return Integer.parseInt(request.param(name));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static long longParam(BackendServer.Request request, String name, long fallback) {
        try {
            return Long.parseLong(request.param(name));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private static long dayStart(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** "yyyy-MM-dd" to the start of that day; today for anything else. */
    private static long dayOf(String day) {
        try {
            String[] parts = day.trim().split("-");
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
            return c.getTimeInMillis();
        } catch (RuntimeException e) {
            return dayStart(now());
        }
    }
}
