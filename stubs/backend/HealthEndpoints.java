/*
 * Part of the stand-in for the app's REST backend (see BackendServer): the health records. Blood
 * pressure and blood sugar readings the app saves, the diet, sleep and sport answers its web forms
 * send, the steps HomeActivity uploads (kind "steps"), and the lab results (blood fat, uric acid)
 * a hospital enters, which tests and the start put in with addInspection. Every answer (latest
 * values, histories, charts, the health overview with its risk assessment) is worked out from
 * what is kept, in the shapes the app's health beans parse.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HealthEndpoints {

    private static final String ROOT = "api/v0/health/";
    private static final long DAY = 24L * 60 * 60 * 1000;

    /** Lab result groups: the blood fat history and the uric acid history read one each. */
    public static final String BLOOD_FAT = "BLOOD_FAT";
    public static final String URIC_ACID = "URIC_ACID";

    /** Systolic and heart-rate reference ranges; diastolic 60-90. */
    private static final int BP_MIN = 90;
    private static final int BP_MAX = 140;
    private static final int BP_LOW_MIN = 60;
    private static final int BP_LOW_MAX = 90;
    private static final int RATE_MIN = 60;
    private static final int RATE_MAX = 100;
    /** The daily step goal the app also counts with. */
    private static final int STEP_GOAL = 8000;

    /** The seven periods of a day's blood sugar, in the app's column order, with their names. */
    private static final String[] GLU_TYPES = {"GLU_BEFORE_BREAKFAST", "GLU_AFTER_BREAKFAST", "GLU_BEFORE_LUNCH",
            "GLU_AFTER_LUNCH", "GLU_BEFORE_DINNER", "GLU_AFTER_DINNER", "GLU_BEFORE_SLEEP"};
    private static final String[] GLU_NAMES = {"空腹", "早餐后", "午餐前", "午餐后", "晚餐前", "晚餐后", "睡前"};

    private HealthEndpoints() {
    }

    /**
     * A lab result of the user, as a hospital enters it: group BLOOD_FAT or URIC_ACID, what was
     * measured (typeName, e.g. 甘油三酯), the value, its unit, the normal range and when.
     */
    public static JsonObject addInspection(BackendServer server, String userId, String group, String typeName,
                                           float value, String unit, float min, float max, long measuredAt) {
        JsonObject o = new JsonObject();
        o.addProperty("group", group);
        o.addProperty("typeName", typeName);
        o.addProperty("value", value);
        o.addProperty("unit", unit);
        o.addProperty("min", min);
        o.addProperty("max", max);
        o.addProperty("measuredAt", measuredAt);
        return server.store.add(userId, "inspections", o);
    }

    public static void register(BackendServer server) {
        Store store = server.store;

        // ---- blood pressure and heart rate
        server.route("POST", ROOT + "pressures", request -> {
            JsonObject body = request.jsonObject();
            int high = intOf(body, "high", 0);
            int low = intOf(body, "low", 0);
            if (high <= 0 || low <= 0) {
                return BackendServer.Response.error(400, "invalid_request", "请填写血压值");
            }
            if (high <= low) {
                return BackendServer.Response.error(400, "invalid_request", "收缩压应高于舒张压");
            }
            JsonObject reading = new JsonObject();
            reading.addProperty("high", high);
            reading.addProperty("low", low);
            if (body.has("heartRate") && !body.get("heartRate").isJsonNull() && intOf(body, "heartRate", 0) > 0) {
                reading.addProperty("heartRate", intOf(body, "heartRate", 0));
            }
            reading.addProperty("measuredAt", measuredAt(body));
            return ok(store.add(request.userId, "pressures", reading).deepCopy());
        });
        server.route("GET", ROOT + "pressures", request -> {
            List<JsonObject> readings = newestFirst(store, request.userId, "pressures", "measuredAt");
            JsonObject data = new JsonObject();
            if (request.param("scope") == null) {
                // The old weekly curve: the week's readings and their series.
                data.add("bps", week(readings));
                return ok(data);
            }
            List<JsonObject> rows = page(request, inRange(request, readings, "measuredAt"), 20);
            JsonArray bps = new JsonArray();
            String previousYear = null;
            for (JsonObject r : rows) {
                JsonObject row = pressureView(r);
                String year = year(r.get("measuredAt").getAsLong());
                if (!year.equals(previousYear)) {
                    row.addProperty("year", year);
                }
                previousYear = year;
                bps.add(row);
            }
            data.add("bps", bps);
            return ok(data);
        });
        server.route("GET", ROOT + "pressures/graph", request -> {
            List<JsonObject> readings = newestFirst(store, request.userId, "pressures", "measuredAt");
            if (badRange(request)) {
                return fail("开始日期不能晚于结束日期");
            }
            List<JsonObject> points = series(request, readings);
            JsonObject data = new JsonObject();
            data.add("bpLatest", readings.isEmpty() ? JsonNull.INSTANCE : pressureView(readings.get(0)));
            JsonArray time = new JsonArray();
            JsonArray high = new JsonArray();
            JsonArray low = new JsonArray();
            JsonArray bpStatus = new JsonArray();
            JsonArray rateTime = new JsonArray();
            JsonArray rate = new JsonArray();
            JsonArray rateStatus = new JsonArray();
            List<JsonObject> withRate = new ArrayList<>();
            for (JsonObject r : points) {
                high.add(r.get("high").getAsInt());
                low.add(r.get("low").getAsInt());
                bpStatus.add(bpStatus(r));
                if (r.has("heartRate")) {
                    withRate.add(r);
                    rate.add(r.get("heartRate").getAsInt());
                    rateStatus.add(rateStatus(r.get("heartRate").getAsInt()));
                }
            }
            addTimes(time, points);
            addTimes(rateTime, withRate);
            JsonObject graphBp = new JsonObject();
            graphBp.add("time", time);
            graphBp.add("high", high);
            graphBp.add("low", low);
            graphBp.add("status", bpStatus);
            JsonObject graphRate = new JsonObject();
            graphRate.add("time", rateTime);
            graphRate.add("heartRate", rate);
            graphRate.add("status", rateStatus);
            data.add("graphBp", graphBp);
            data.add("graphHeartRate", graphRate);
            return ok(data);
        });

        // ---- blood sugar
        server.route("POST", ROOT + "sugars", request -> {
            JsonObject body = request.jsonObject();
            float value = body.has("value") && !body.get("value").isJsonNull() ? body.get("value").getAsFloat() : 0;
            String type = str(body, "type", "");
            if (value <= 0) {
                return BackendServer.Response.error(400, "invalid_request", "请填写血糖值");
            }
            if (gluIndex(type) < 0) {
                return BackendServer.Response.error(400, "invalid_request", "请选择测量时段");
            }
            JsonObject reading = new JsonObject();
            reading.addProperty("value", value);
            reading.addProperty("type", type);
            reading.addProperty("measuredAt", measuredAt(body));
            return ok(store.add(request.userId, "sugars", reading).deepCopy());
        });
        server.route("GET", ROOT + "sugars", request -> {
            List<JsonObject> readings = newestFirst(store, request.userId, "sugars", "measuredAt");
            JsonArray records = new JsonArray();
            for (JsonObject r : page(request, inRange(request, readings, "measuredAt"), 7)) {
                JsonObject row = sugarView(r);
                row.addProperty("year", year(r.get("measuredAt").getAsLong()));
                records.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("records", records);
            return ok(data);
        });
        server.route("GET", ROOT + "sugars/graph", request -> {
            List<JsonObject> readings = newestFirst(store, request.userId, "sugars", "measuredAt");
            if (badRange(request)) {
                return fail("开始日期不能晚于结束日期");
            }
            JsonObject data = new JsonObject();
            if ("PERIOD".equals(request.param("category"))) {
                data.add("records", sugarDays(request, inRange(request, readings, "measuredAt")));
                return ok(data);
            }
            JsonArray recently = new JsonArray();
            for (int i = 0; i < GLU_TYPES.length; i++) {
                List<JsonObject> ofType = new ArrayList<>();
                for (JsonObject r : readings) {
                    if (GLU_TYPES[i].equals(str(r, "type", ""))) {
                        ofType.add(r);
                    }
                }
                List<JsonObject> points = series(request, ofType);
                JsonArray time = new JsonArray();
                JsonArray values = new JsonArray();
                JsonArray status = new JsonArray();
                for (JsonObject r : points) {
                    values.add(r.get("value").getAsFloat());
                    status.add(sugarStatus(r));
                }
                addTimes(time, points);
                float[] range = gluRange(GLU_TYPES[i]);
                JsonObject line = new JsonObject();
                line.addProperty("type", GLU_TYPES[i]);
                line.addProperty("typeName", GLU_NAMES[i]);
                line.add("time", time);
                line.add("value", values);
                line.add("status", status);
                line.addProperty("min", range[0]);
                line.addProperty("max", range[1]);
                recently.add(line);
            }
            // a user with no reading has no series, and one with series has a latest reading
            if (!readings.isEmpty()) {
                data.add("recentlyGlu", recently);
                JsonObject latest = sugarView(readings.get(0));
                float[] range = gluRange(str(readings.get(0), "type", ""));
                latest.addProperty("type", str(readings.get(0), "type", ""));
                latest.addProperty("min", range[0]);
                latest.addProperty("max", range[1]);
                data.add("latestGlu", latest);
            }
            return ok(data);
        });

        // ---- lab results: blood fat and uric acid
        server.route("GET", ROOT + "indexes/blood-fat", request -> latestInspections(store, request, BLOOD_FAT));
        server.route("GET", ROOT + "indexes/uric-acid", request -> latestInspections(store, request, URIC_ACID));
        server.route("GET", ROOT + "inspections", request -> inspections(store, request, BLOOD_FAT, 50));
        server.route("GET", ROOT + "uric-acids", request -> inspections(store, request, URIC_ACID, 15));

        // ---- the health overview
        server.route("GET", ROOT + "inspections/latest", request -> ok(overview(store, request.userId)));

        // ---- diet, sleep and sport: what the web forms send (through the app's JS bridge)
        server.route("POST", ROOT + "diets", request -> habit(store, request, "diets", "dietHabit"));
        server.route("POST", ROOT + "sleeps", request -> habit(store, request, "sleeps", "sleepHabit"));
        server.route("POST", ROOT + "sports", request -> habit(store, request, "sports", "sportHabit"));

        server.route("GET", ROOT + "diets", request -> {
            JsonObject data = new JsonObject();
            data.add("diet", lastDay(newestFirst(store, request.userId, "diets", "createdAt"), "dietHabit"));
            return ok(data);
        });
        server.route("GET", ROOT + "diets/bmr", request -> {
            JsonObject data = new JsonObject();
            int bmr = bmr(store.user(request.userId));
            data.addProperty("BMR", bmr > 0 ? String.valueOf(bmr) : "");
            return ok(data);
        });
        server.route("GET", ROOT + "diets/history", request -> {
            List<JsonObject> diets = inRange(request, newestFirst(store, request.userId, "diets", "createdAt"),
                    "createdAt");
            JsonArray infos = new JsonArray();
            for (JsonObject d : page(request, diets, 20)) {
                JsonObject info = new JsonObject();
                info.addProperty("createdAt", d.get("createdAt").getAsLong());
                info.addProperty("realValue", str(d, "energy", ""));
                infos.add(info);
            }
            JsonObject data = new JsonObject();
            data.addProperty("total", diets.size());
            data.add("infos", infos);
            return ok(data);
        });
        server.route("GET", ROOT + "sleeps/latest", request -> {
            List<JsonObject> sleeps = newestFirst(store, request.userId, "sleeps", "createdAt");
            JsonArray sleep = new JsonArray();
            if (!sleeps.isEmpty()) {
                sleep.add(habitView(sleeps.get(0), "sleepHabit"));
            }
            JsonObject data = new JsonObject();
            data.add("sleep", sleep);
            return ok(data);
        });
        server.route("GET", ROOT + "sleeps", request -> {
            JsonArray infos = new JsonArray();
            for (JsonObject s : page(request, inRange(request, newestFirst(store, request.userId, "sleeps", "createdAt"),
                    "createdAt"), 7)) {
                JsonObject info = new JsonObject();
                info.addProperty("createdAt", s.get("createdAt").getAsLong());
                String condition = str(s.getAsJsonObject("sleepHabit"), "sleepCondition", null);
                if (condition != null) {
                    info.addProperty("sleepCondition", qualityName(condition));
                }
                infos.add(info);
            }
            JsonObject data = new JsonObject();
            data.add("sleepDetailInfos", infos);
            return ok(data);
        });
        server.route("GET", ROOT + "sports/latest", request -> {
            JsonObject data = new JsonObject();
            data.add("sport", lastDay(newestFirst(store, request.userId, "sports", "createdAt"), "sportHabit"));
            return ok(data);
        });
        server.route("GET", ROOT + "sports/condition", request -> {
            List<JsonObject> sports = newestFirst(store, request.userId, "sports", "createdAt");
            return ok(sports.isEmpty() ? new JsonObject() : habitView(sports.get(0), "sportHabit"));
        });
        // Steps: the uploads HomeActivity POSTs (kept by the account endpoints as kind "steps").
        server.route("GET", ROOT + "steps", request -> {
            List<JsonObject> uploads = newestFirst(store, request.userId, "steps", "uploadedAt");
            JsonArray steps = new JsonArray();
            for (JsonObject s : page(request, inRange(request, uploads, "uploadedAt"), 7)) {
                int number = intOf(s, "number", 0);
                JsonObject step = new JsonObject();
                step.addProperty("number", number);
                step.addProperty("uploadedAt", longOf(s, "uploadedAt", 0));
                step.addProperty("stepStatus", number >= STEP_GOAL ? "NORMAL" : "LOW");
                steps.add(step);
            }
            JsonObject data = new JsonObject();
            data.add("step", steps);
            return ok(data);
        });
    }

    // ---- pressure

    private static JsonObject pressureView(JsonObject r) {
        JsonObject o = new JsonObject();
        o.addProperty("high", r.get("high").getAsInt());
        o.addProperty("low", r.get("low").getAsInt());
        if (r.has("heartRate")) {
            o.addProperty("heartRate", r.get("heartRate").getAsInt());
            o.addProperty("heartRateStatus", rateStatus(r.get("heartRate").getAsInt()));
        }
        o.addProperty("measuredAt", r.get("measuredAt").getAsLong());
        o.addProperty("bpStatus", bpStatus(r));
        o.addProperty("referenceBpMax", BP_MAX);
        o.addProperty("referenceBpMin", BP_MIN);
        o.addProperty("referenceHeartRateMax", RATE_MAX);
        o.addProperty("referenceHeartRateMin", RATE_MIN);
        return o;
    }

    private static String bpStatus(JsonObject r) {
        int high = r.get("high").getAsInt();
        int low = r.get("low").getAsInt();
        if (high >= BP_MAX || low >= BP_LOW_MAX) {
            return "HIGH";
        }
        return high < BP_MIN || low < BP_LOW_MIN ? "LOW" : "NORMAL";
    }

    private static String rateStatus(int rate) {
        return rate > RATE_MAX ? "HIGH" : rate < RATE_MIN ? "LOW" : "NORMAL";
    }

    /** The old weekly curve: the last seven days' readings, oldest first, and their series. */
    private static JsonObject week(List<JsonObject> newestFirst) {
        long since = dayStart(now()) - 6 * DAY;
        List<JsonObject> days = new ArrayList<>();
        for (JsonObject r : newestFirst) {
            if (r.get("measuredAt").getAsLong() >= since) {
                days.add(0, r);
            }
        }
        JsonArray detail = new JsonArray();
        JsonArray high = new JsonArray();
        JsonArray low = new JsonArray();
        JsonArray status = new JsonArray();
        for (JsonObject r : days) {
            JsonObject d = new JsonObject();
            d.addProperty("high", r.get("high").getAsInt());
            d.addProperty("low", r.get("low").getAsInt());
            d.addProperty("measuredAt", r.get("measuredAt").getAsLong());
            detail.add(d);
            high.add(r.get("high").getAsInt());
            low.add(r.get("low").getAsInt());
            status.add(bpStatus(r));
        }
        JsonObject week = new JsonObject();
        week.add("high", high);
        week.add("low", low);
        week.add("status", status);
        JsonObject bps = new JsonObject();
        bps.add("detail", detail);
        bps.add("week", week);
        return bps;
    }

    // ---- sugar

    private static int gluIndex(String type) {
        for (int i = 0; i < GLU_TYPES.length; i++) {
            if (GLU_TYPES[i].equals(type)) {
                return i;
            }
        }
        return -1;
    }

    /** Fasting and before meals 3.9-6.1 mmol/L, after meals and before sleep 4.4-7.8. */
    private static float[] gluRange(String type) {
        return type.startsWith("GLU_AFTER") || type.equals("GLU_BEFORE_SLEEP")
                ? new float[]{4.4f, 7.8f} : new float[]{3.9f, 6.1f};
    }

    private static String sugarStatus(JsonObject r) {
        float value = r.get("value").getAsFloat();
        float[] range = gluRange(str(r, "type", ""));
        return value > range[1] ? "HIGH" : value < range[0] ? "LOW" : "NORMAL";
    }

    private static JsonObject sugarView(JsonObject r) {
        int i = gluIndex(str(r, "type", ""));
        JsonObject o = new JsonObject();
        o.addProperty("value", r.get("value").getAsFloat());
        o.addProperty("unit", "mmol/L");
        o.addProperty("measuredAt", r.get("measuredAt").getAsLong());
        o.addProperty("typeName", i < 0 ? "" : GLU_NAMES[i]);
        o.addProperty("status", sugarStatus(r));
        return o;
    }

    /**
     * The table: one row per day (newest first), seven cells in period order, null where nothing
     * was measured; the latest reading of a period stands for the day.
     */
    private static JsonArray sugarDays(BackendServer.Request request, List<JsonObject> newestFirst) {
        Map<Long, JsonObject[]> days = new LinkedHashMap<>();
        for (JsonObject r : newestFirst) {
            JsonObject[] cells = days.computeIfAbsent(dayStart(r.get("measuredAt").getAsLong()),
                    k -> new JsonObject[GLU_TYPES.length]);
            int i = gluIndex(str(r, "type", ""));
            if (i >= 0 && cells[i] == null) {
                cells[i] = r;
            }
        }
        List<JsonObject[]> rows = page(request, new ArrayList<>(days.values()), 20);
        JsonArray records = new JsonArray();
        String previousYear = null;
        for (JsonObject[] cells : rows) {
            JsonArray row = new JsonArray();
            String year = null;
            for (JsonObject cell : cells) {
                if (cell == null) {
                    row.add(JsonNull.INSTANCE);
                    continue;
                }
                JsonObject view = sugarView(cell);
                year = year(cell.get("measuredAt").getAsLong());
                if (!year.equals(previousYear)) {
                    view.addProperty("year", year);
                }
                row.add(view);
            }
            previousYear = year;
            records.add(row);
        }
        return records;
    }

    // ---- lab results

    private static JsonObject inspectionView(JsonObject r) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"typeName", "value", "unit", "min", "max", "measuredAt"}) {
            o.add(key, r.get(key));
        }
        float value = r.get("value").getAsFloat();
        o.addProperty("status", value > r.get("max").getAsFloat() ? "HIGH"
                : value < r.get("min").getAsFloat() ? "LOW" : "NORMAL");
        return o;
    }

    /** The latest result of each lab item of the group. */
    private static BackendServer.Response latestInspections(Store store, BackendServer.Request request, String group) {
        Map<String, JsonObject> latest = new LinkedHashMap<>();
        for (JsonObject r : newestFirst(store, request.userId, "inspections", "measuredAt")) {
            if (group.equals(str(r, "group", ""))) {
                latest.putIfAbsent(str(r, "typeName", ""), r);
            }
        }
        JsonArray inspections = new JsonArray();
        latest.values().forEach(r -> inspections.add(inspectionView(r)));
        JsonObject data = new JsonObject();
        data.add("inspections", inspections);
        return ok(data);
    }

    private static BackendServer.Response inspections(Store store, BackendServer.Request request, String group,
                                                      int pageSize) {
        List<JsonObject> ofGroup = new ArrayList<>();
        for (JsonObject r : newestFirst(store, request.userId, "inspections", "measuredAt")) {
            if (group.equals(str(r, "group", ""))) {
                ofGroup.add(r);
            }
        }
        JsonArray inspections = new JsonArray();
        for (JsonObject r : page(request, inRange(request, ofGroup, "measuredAt"), pageSize)) {
            inspections.add(inspectionView(r));
        }
        JsonObject data = new JsonObject();
        data.add("inspections", inspections);
        return ok(data);
    }

    // ---- the overview: risk assessment, measurements, life

    private static JsonObject overview(Store store, String userId) {
        List<JsonObject> pressures = newestFirst(store, userId, "pressures", "measuredAt");
        List<JsonObject> sugars = newestFirst(store, userId, "sugars", "measuredAt");
        // The latest result of each lab item.
        Map<String, JsonObject> labs = new LinkedHashMap<>();
        for (JsonObject r : newestFirst(store, userId, "inspections", "measuredAt")) {
            labs.putIfAbsent(str(r, "typeName", ""), r);
        }

        JsonArray medicine = new JsonArray();
        if (!pressures.isEmpty()) {
            JsonObject p = pressures.get(0);
            medicine.add(inspectionRow("血压", p.get("high").getAsInt() + "/" + p.get("low").getAsInt(),
                    BP_MIN + "-" + BP_MAX + "/" + BP_LOW_MIN + "-" + BP_LOW_MAX, bpStatus(p)));
            if (p.has("heartRate")) {
                medicine.add(inspectionRow("心率", p.get("heartRate").getAsString(), RATE_MIN + "-" + RATE_MAX,
                        rateStatus(p.get("heartRate").getAsInt())));
            }
        }
        if (!sugars.isEmpty()) {
            JsonObject s = sugars.get(0);
            float[] range = gluRange(str(s, "type", ""));
            medicine.add(inspectionRow("血糖", s.get("value").getAsString(), range[0] + "-" + range[1], sugarStatus(s)));
        }
        for (JsonObject lab : labs.values()) {
            JsonObject view = inspectionView(lab);
            medicine.add(inspectionRow(str(lab, "typeName", ""), str(lab, "value", ""),
                    str(lab, "min", "") + "-" + str(lab, "max", ""), str(view, "status", "")));
        }

        // Risk factors from the latest readings and the profile.
        Map<String, Boolean> factors = new LinkedHashMap<>();
        factors.put("血压偏高", !pressures.isEmpty() && "HIGH".equals(bpStatus(pressures.get(0))));
        factors.put("血糖偏高", !sugars.isEmpty() && "HIGH".equals(sugarStatus(sugars.get(0))));
        boolean fat = false;
        boolean uric = false;
        for (JsonObject lab : labs.values()) {
            if ("HIGH".equals(str(inspectionView(lab), "status", ""))) {
                fat |= BLOOD_FAT.equals(str(lab, "group", ""));
                uric |= URIC_ACID.equals(str(lab, "group", ""));
            }
        }
        factors.put("血脂异常", fat);
        factors.put("尿酸偏高", uric);
        int age = age(store.user(userId));
        factors.put("年龄55岁以上", age >= 55);
        JsonArray risks = new JsonArray();
        if (!pressures.isEmpty() || !sugars.isEmpty() || !labs.isEmpty()) {
            risks.add(risk("冠心病风险", factors, "血压偏高", "血糖偏高", "血脂异常", "年龄55岁以上"));
            risks.add(risk("脑卒中风险", factors, "血压偏高", "血脂异常", "年龄55岁以上"));
            risks.add(risk("糖尿病风险", factors, "血糖偏高", "血脂异常", "年龄55岁以上"));
            risks.add(risk("痛风风险", factors, "尿酸偏高", "血压偏高"));
        }

        JsonArray life = new JsonArray();
        List<JsonObject> diets = newestFirst(store, userId, "diets", "createdAt");
        int bmr = bmr(store.user(userId));
        String energy = diets.isEmpty() ? "" : str(diets.get(0), "energy", "");
        String dietStatus = "";
        if (!energy.isEmpty() && bmr > 0) {
            float kcal = Float.parseFloat(energy);
            dietStatus = kcal > bmr * 1.5f ? "HIGH" : kcal < bmr ? "LOW" : "NORMAL";
        }
        life.add(lifeRow("三餐", "DIET", energy, bmr > 0 ? String.valueOf(bmr) : "", "千卡", dietStatus));
        List<JsonObject> sleeps = newestFirst(store, userId, "sleeps", "createdAt");
        String condition = sleeps.isEmpty() ? "" : str(sleeps.get(0).getAsJsonObject("sleepHabit"), "sleepCondition", "");
        life.add(lifeRow("睡眠", "SLEEP", condition, "", "", sleepStatus(condition)));
        List<JsonObject> steps = newestFirst(store, userId, "steps", "uploadedAt");
        int number = steps.isEmpty() ? 0 : intOf(steps.get(0), "number", 0);
        life.add(lifeRow("运动", "SPORTS", steps.isEmpty() ? "" : String.valueOf(number), String.valueOf(STEP_GOAL), "步",
                steps.isEmpty() ? "" : number >= STEP_GOAL ? "NORMAL" : "LOW"));

        JsonObject data = new JsonObject();
        data.add("riskAssessment", risks);
        data.add("medicineInspection", medicine);
        data.add("lifeStandard", life);
        return data;
    }

    private static JsonObject inspectionRow(String name, String realValue, String referenceValue, String status) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("realValue", realValue);
        o.addProperty("referenceValue", referenceValue);
        o.addProperty("status", status);
        return o;
    }

    private static JsonObject lifeRow(String name, String type, String realValue, String referenceValue, String unit,
                                      String status) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("type", type);
        o.addProperty("realValue", realValue);
        o.addProperty("referenceValue", referenceValue);
        o.addProperty("unit", unit);
        o.addProperty("status", status);
        return o;
    }

    /** A risk rated by how many of its factors hold: none low, one or two middle, more high. */
    private static JsonObject risk(String name, Map<String, Boolean> factors, String... of) {
        JsonArray reason = new JsonArray();
        JsonArray without = new JsonArray();
        for (String f : of) {
            (factors.get(f) ? reason : without).add(f);
        }
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("valueTitle", "风险等级");
        o.addProperty("value", reason.size() == 0 ? "低" : reason.size() <= 2 ? "中" : "高");
        o.addProperty("status", reason.size() == 0 ? "LOW" : reason.size() <= 2 ? "MIDDLE" : "HIGH");
        o.add("reason", reason);
        o.add("withoutReason", without);
        return o;
    }

    /** GOOD shows as the good colour (HIGH), COMMONLY as normal, UN_QUALIFIED as poor (LOW). */
    private static String sleepStatus(String condition) {
        switch (condition) {
            case "GOOD":
                return "HIGH";
            case "COMMONLY":
                return "NORMAL";
            case "UN_QUALIFIED":
                return "LOW";
            default:
                return "";
        }
    }

    private static String qualityName(String condition) {
        switch (condition) {
            case "GOOD":
                return "优";
            case "COMMONLY":
                return "良好";
            case "UN_QUALIFIED":
                return "差";
            default:
                return condition;
        }
    }

    // ---- diet, sleep and sport records

    /**
     * Keeps a form's answers: {habitKey:{...}} or the answers at the top level; a diet may carry
     * its energy (kcal) as energy or realValue.
     */
    private static BackendServer.Response habit(Store store, BackendServer.Request request, String kind,
                                                String habitKey) {
        JsonObject body = request.jsonObject();
        JsonObject habit = body.has(habitKey) && body.get(habitKey).isJsonObject()
                ? body.getAsJsonObject(habitKey).deepCopy() : body.deepCopy();
        habit.remove("energy");
        habit.remove("realValue");
        habit.remove("createdAt");
        if (habit.size() == 0) {
            return BackendServer.Response.error(400, "invalid_request", "没有填写内容");
        }
        JsonObject record = new JsonObject();
        record.addProperty("createdAt", longOf(body, "createdAt", now()));
        record.add(habitKey, habit);
        String energy = str(body, "energy", str(body, "realValue", null));
        if (energy != null) {
            record.addProperty("energy", energy);
        }
        return ok(store.add(request.userId, kind, record).deepCopy());
    }

    private static JsonObject habitView(JsonObject record, String habitKey) {
        JsonObject o = new JsonObject();
        o.addProperty("createdAt", record.get("createdAt").getAsLong());
        o.add(habitKey, record.get(habitKey).deepCopy());
        return o;
    }

    /** The records of the day of the latest one, newest first. */
    private static JsonArray lastDay(List<JsonObject> newestFirst, String habitKey) {
        JsonArray list = new JsonArray();
        if (newestFirst.isEmpty()) {
            return list;
        }
        long day = dayStart(newestFirst.get(0).get("createdAt").getAsLong());
        for (JsonObject r : newestFirst) {
            if (dayStart(r.get("createdAt").getAsLong()) == day) {
                list.add(habitView(r, habitKey));
            }
        }
        return list;
    }

    // ---- the profile

    /** Basal metabolic rate (Mifflin-St Jeor, kcal/day) from height, weight, birthday and sex; 0 unknown. */
    private static int bmr(JsonObject user) {
        if (user == null) {
            return 0;
        }
        try {
            float height = Float.parseFloat(str(user, "height", ""));
            float weight = Float.parseFloat(str(user, "weight", ""));
            int age = age(user);
            if (height <= 0 || weight <= 0 || age <= 0) {
                return 0;
            }
            String sex = str(user, "sex", "");
            boolean male = sex.equalsIgnoreCase("MALE") || sex.equals("男") || sex.equals("1");
            return Math.round(10 * weight + 6.25f * height - 5 * age + (male ? 5 : -161));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Whole years since the birthday (yyyy-MM-dd, or epoch ms); 0 unknown. */
    private static int age(JsonObject user) {
        String birthday = user == null ? "" : str(user, "birthday", "");
        try {
            Calendar born = Calendar.getInstance();
            if (birthday.matches("\\d{9,}")) {
                born.setTimeInMillis(Long.parseLong(birthday));
            } else {
                String[] parts = birthday.split("\\D+");
                born.clear();
                born.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
            }
            Calendar today = Calendar.getInstance();
            int age = today.get(Calendar.YEAR) - born.get(Calendar.YEAR);
            if (today.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) {
                age--;
            }
            return Math.max(age, 0);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    // ---- lists, ranges, pages

    /** The user's records of a kind, newest first by the time key. */
    private static List<JsonObject> newestFirst(Store store, String userId, String kind, String timeKey) {
        List<JsonObject> list = new ArrayList<>();
        synchronized (store) {
            for (JsonElement e : store.records(userId, kind)) {
                list.add(e.getAsJsonObject().deepCopy());
            }
        }
        list.sort(Comparator.comparingLong((JsonObject o) -> longOf(o, timeKey, 0)).reversed());
        return list;
    }

    /** startTime to the end of the day of endTime (both epoch ms), each optional. */
    private static List<JsonObject> inRange(BackendServer.Request request, List<JsonObject> list, String timeKey) {
        long from = longParam(request, "startTime", Long.MIN_VALUE);
        long end = longParam(request, "endTime", Long.MIN_VALUE);
        long until = end == Long.MIN_VALUE ? Long.MAX_VALUE : dayStart(end) + DAY;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : list) {
            long t = longOf(o, timeKey, 0);
            if (t >= from && t < until) {
                found.add(o);
            }
        }
        return found;
    }

    private static boolean badRange(BackendServer.Request request) {
        long from = longParam(request, "startTime", Long.MIN_VALUE);
        long end = longParam(request, "endTime", Long.MAX_VALUE);
        return from != Long.MIN_VALUE && end != Long.MAX_VALUE && from > end;
    }

    /** A chart's points, newest first: the last `times` readings, or those in the range. */
    private static List<JsonObject> series(BackendServer.Request request, List<JsonObject> newestFirst) {
        if (request.param("startTime") != null || request.param("endTime") != null) {
            return inRange(request, newestFirst, "measuredAt");
        }
        int times = (int) longParam(request, "times", 7);
        return new ArrayList<>(newestFirst.subList(0, Math.min(Math.max(times, 0), newestFirst.size())));
    }

    /** The chart's time axis; a point carries its year where the year changes or at the oldest. */
    private static void addTimes(JsonArray out, List<JsonObject> newestFirst) {
        for (int i = 0; i < newestFirst.size(); i++) {
            long t = newestFirst.get(i).get("measuredAt").getAsLong();
            JsonObject time = new JsonObject();
            time.addProperty("time", t);
            boolean oldest = i == newestFirst.size() - 1;
            if (oldest || !year(t).equals(year(newestFirst.get(i + 1).get("measuredAt").getAsLong()))) {
                time.addProperty("year", t);
            }
            out.add(time);
        }
    }

    /** pageAt counts from 1. */
    private static <T> List<T> page(BackendServer.Request request, List<T> list, int defaultSize) {
        int page = (int) Math.max(1, longParam(request, "pageAt", 1));
        int size = (int) Math.max(1, longParam(request, "pageSize", defaultSize));
        int from = Math.min((page - 1) * size, list.size());
        return new ArrayList<>(list.subList(from, Math.min(from + size, list.size())));
    }

    // ---- answers and values

    private static BackendServer.Response ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "success");
        o.add("data", data);
        return BackendServer.Response.ok(o);
    }

    /** The "fail" answer the chart screens toast: the message in data.result. */
    private static BackendServer.Response fail(String message) {
        JsonObject data = new JsonObject();
        data.addProperty("result", message);
        JsonObject o = new JsonObject();
        o.addProperty("status", "fail");
        o.add("data", data);
        return BackendServer.Response.ok(o);
    }

    private static long measuredAt(JsonObject body) {
        long t = longOf(body, "measuredAt", 0);
        return t > 0 ? t : now();
    }

    private static String year(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return String.valueOf(c.get(Calendar.YEAR));
    }

    private static String str(JsonObject o, String key, String fallback) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : fallback;
    }

    private static int intOf(JsonObject o, String key, int fallback) {
        try {
            return o.has(key) && !o.get(key).isJsonNull() ? Math.round(o.get(key).getAsFloat()) : fallback;
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static long longOf(JsonObject o, String key, long fallback) {
        try {
            return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsLong() : fallback;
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
}
