/*
 * Part of the stand-in for the app's REST backend (see BackendServer): the smart band's records.
 * Uploads (POST, {dataList:[...]}) keep one record per user, kind and day (measureAt), a later
 * upload of a day replacing the earlier one; a GET with month=true answers the days of the month
 * that holds date (epoch ms, now without it), in the shapes the app's Band*ResponseBean parse.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

public final class BandEndpoints {

    private static final String ROOT = "api/v0/band/";

    private BandEndpoints() {
    }

    public static void register(BackendServer server) {
        Store store = server.store;
        // Heart rate and blood oxygen: periods with a value, highest and lowest.
        measurement(server, "heart-rates", "band_heart", "heartRateList", new String[]{"value", "max", "min"});
        measurement(server, "oxygens", "band_oxygen", "bloodOxygenList", new String[]{"value", "max", "min"});
        // Blood pressure: periods with the latest high and low, highest and lowest.
        measurement(server, "blood-pressures", "band_pressure", "bloodPressureList",
                new String[]{"high", "low", "max", "min"});

        server.route("POST", ROOT + "sleeps", request -> {
            for (JsonObject day : days(request)) {
                JsonObject night = new JsonObject();
                night.addProperty("measureAt", day.get("measureAt").getAsLong());
                for (String key : new String[]{"deep", "shallow", "awake", "sumSleep"}) {
                    night.add(key, day.get(key));
                }
                night.add("list", day.has("list") ? day.get("list") : new JsonArray());
                putDay(store, request.userId, "band_sleep", night);
            }
            return ok(null);
        });
        server.route("GET", ROOT + "sleeps", request -> {
            JsonObject data = new JsonObject();
            data.add("sleepList", month(store, request, "band_sleep"));
            return ok(data);
        });

        server.route("POST", ROOT + "steps", request -> {
            for (JsonObject day : days(request)) {
                JsonObject steps = new JsonObject();
                steps.addProperty("measureAt", day.get("measureAt").getAsLong());
                for (String key : new String[]{"step", "calories", "miles", "goal"}) {
                    steps.addProperty(key, day.has(key) ? day.get(key).getAsInt() : 0);
                }
                putDay(store, request.userId, "band_step", steps);
            }
            return ok(null);
        });
    }

    /**
     * An uploaded day {measureAt, list:[{time, part:{data, time}...}]} is kept as the day the app
     * reads back: {measureAt, max, min, listName:[...]}, max and min over the periods.
     */
    private static void measurement(BackendServer server, String path, String kind, String listName,
                                    String[] parts) {
        Store store = server.store;
        server.route("POST", ROOT + path, request -> {
            for (JsonObject day : days(request)) {
                JsonArray periods = new JsonArray();
                int max = 0;
                int min = 0;
                JsonArray list = day.has("list") && day.get("list").isJsonArray()
                        ? day.getAsJsonArray("list") : new JsonArray();
                for (JsonElement element : list) {
                    JsonObject in = element.getAsJsonObject();
                    JsonObject period = new JsonObject();
                    period.addProperty("time", in.has("time") ? in.get("time").getAsInt() : 0);
                    for (String part : parts) {
                        JsonObject point = new JsonObject();
                        JsonObject given = in.has(part) && in.get(part).isJsonObject() ? in.getAsJsonObject(part) : null;
                        point.addProperty("data", given != null && given.has("data") ? given.get("data").getAsInt() : 0);
                        point.addProperty("time", given != null && given.has("time") ? given.get("time").getAsInt() : 0);
                        period.add(part, point);
                    }
                    int high = period.getAsJsonObject("max").get("data").getAsInt();
                    int low = period.getAsJsonObject("min").get("data").getAsInt();
                    max = Math.max(max, high);
                    min = min == 0 ? low : Math.min(min, low);
                    periods.add(period);
                }
                JsonObject stored = new JsonObject();
                stored.addProperty("measureAt", day.get("measureAt").getAsLong());
                stored.addProperty("max", max);
                stored.addProperty("min", min);
                stored.add(listName, periods);
                putDay(store, request.userId, kind, stored);
            }
            return ok(null);
        });
        server.route("GET", ROOT + path, request -> {
            JsonObject data = new JsonObject();
            data.add("dataList", month(store, request, kind));
            return ok(data);
        });
    }

    /** The uploaded days that carry a measureAt. */
    private static List<JsonObject> days(BackendServer.Request request) {
        List<JsonObject> days = new ArrayList<>();
        JsonObject body = request.jsonObject();
        if (body.has("dataList") && body.get("dataList").isJsonArray()) {
            for (JsonElement element : body.getAsJsonArray("dataList")) {
                if (element.isJsonObject() && element.getAsJsonObject().has("measureAt")) {
                    days.add(element.getAsJsonObject());
                }
            }
        }
        return days;
    }

    private static void putDay(Store store, String userId, String kind, JsonObject day) {
        synchronized (store) {
            JsonArray records = store.records(userId, kind);
            long measureAt = day.get("measureAt").getAsLong();
            for (int i = records.size() - 1; i >= 0; i--) {
                if (records.get(i).getAsJsonObject().get("measureAt").getAsLong() == measureAt) {
                    records.remove(i);
                }
            }
            store.add(userId, kind, day);
        }
    }

    /** The user's days of the month that holds the date asked for, oldest first. */
    private static JsonArray month(Store store, BackendServer.Request request, String kind) {
        String date = request.param("date");
        long time = System.currentTimeMillis();
        if (date != null && date.matches("\\d+")) {
            time = Long.parseLong(date);
        }
        Calendar from = Calendar.getInstance();
        from.setTimeInMillis(time);
        from.set(Calendar.DAY_OF_MONTH, 1);
        from.set(Calendar.HOUR_OF_DAY, 0);
        from.set(Calendar.MINUTE, 0);
        from.set(Calendar.SECOND, 0);
        from.set(Calendar.MILLISECOND, 0);
        Calendar to = (Calendar) from.clone();
        to.add(Calendar.MONTH, 1);
        boolean wholeMonth = "true".equals(request.param("month"));
        List<JsonObject> found = new ArrayList<>();
        synchronized (store) {
            for (JsonElement element : store.records(request.userId, kind)) {
                JsonObject day = element.getAsJsonObject();
                long measureAt = day.get("measureAt").getAsLong();
                boolean inMonth = measureAt >= from.getTimeInMillis() && measureAt < to.getTimeInMillis();
                if (!wholeMonth || inMonth) {
                    found.add(day.deepCopy());
                }
            }
        }
        found.sort(Comparator.comparingLong(day -> day.get("measureAt").getAsLong()));
        JsonArray answer = new JsonArray();
        found.forEach(answer::add);
        return answer;
    }

    private static BackendServer.Response ok(JsonObject data) {
        JsonObject body = new JsonObject();
        body.addProperty("status", "success");
        if (data != null) {
            body.add("data", data);
        }
        return BackendServer.Response.ok(body);
    }
}
