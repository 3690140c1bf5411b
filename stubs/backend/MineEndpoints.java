/*
 * Part of the stand-in for the app's REST backend (see BackendServer): the "mine" tab. Doctors
 * (the directory ChatEndpoints keeps; binding one, QR codes, doctor lists and goods), referral
 * appointments (organizations, departments and doctors of the directory, a doctor's weekly
 * "schedule", bookings and cancelling), escort/registration visits, orders and payment, credit,
 * the service status, research projects, clinical trials and CRO inquiries.
 *
 * Payment: POST payments makes an unpaid order (TO_BE_PAID) from goods (or takes an existing
 * unpaid one) and answers the wallet's pay parameters; the wallet apps are not there, so nothing
 * here marks an order paid: a test does, with Store.markOrderPaid. payments/query answers success
 * only for a paid order. An unpaid order is cancelled after 30 minutes.
 *
 * What hospitals and doctors make is put in by tests and the start: ChatEndpoints.addDoctor (with
 * "level", "schedule" {MONDAY:["AM","PM"],...}, "qrCode", "role" CONSULTATION, "default" true),
 * addOrganization, addGoods, addVisitHospital, addCreditActivity, addCredit, addResearchProject,
 * inviteToResearch, joinResearch, addScaleTask, doctorCalledBack; clinical projects and CRO inquiries as records of the user
 * ("clinical_projects" as SucPatientCroListBean reads them, "cro_inquiries" {formId, formName,
 * projectName, sentAt, submitedAt}).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Endpoints.empty;
import static backend.Endpoints.fail;
import static backend.Endpoints.num;
import static backend.Endpoints.objects;
import static backend.Endpoints.ok;
import static backend.Endpoints.page;
import static backend.Endpoints.str;

public final class MineEndpoints {

    private static final String ROOT = "api/v0/";
    /** The doctors' directory, as ChatEndpoints keeps it. */
    private static final String DOCTORS = "_doctors";
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final long UNPAID_LIFETIME = 30L * 60 * 1000;
    private static final String[] WEEK = {"SUNDAY", "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY"};
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private MineEndpoints() {
    }

    // ------------------------------------------------------------------ what the other side puts in

    /** A hospital: id, name, logoUrl, pictureUrl. */
    public static JsonObject addOrganization(BackendServer server, JsonObject organization) {
        return server.store.add(Store.WORLD, "organizations", organization.deepCopy());
    }

    /**
     * Goods for sale: goodsId, goodsName, category (VIP_PATIENT, MEDIA_SERVICE, DOCTOR_CONSULTATION,
     * REGISTER_SERVICE), type (VIP_MONTH, ..., VIDEO, AUDIO, CONSULTATION_24), price (yuan, text),
     * doctorId or vendorId, serviceDays (VIP), name and goodsType (visit goods).
     */
    public static JsonObject addGoods(BackendServer server, JsonObject goods) {
        JsonObject g = goods.deepCopy();
        if (!g.has("goodsId")) {
            g.addProperty("goodsId", "g" + server.store.newId());
        }
        return server.store.add(Store.WORLD, "goods", g);
    }

    /** A hospital of the escort/registration service: id, name. */
    public static JsonObject addVisitHospital(BackendServer server, String id, String name) {
        JsonObject h = new JsonObject();
        h.addProperty("id", id);
        h.addProperty("name", name);
        return server.store.add(Store.WORLD, "visit_hospitals", h);
    }

    public static void addCreditActivity(BackendServer server, int activityOrganizationId, String activityName,
                                         int unitRuleScore) {
        JsonObject a = new JsonObject();
        a.addProperty("activityOrganizationId", activityOrganizationId);
        a.addProperty("activityName", activityName);
        a.addProperty("unitRuleScore", unitRuleScore);
        server.store.add(Store.WORLD, "credit_activities", a);
    }

    /** Credit the user earned (an activity done), as the hospital grants it. */
    public static void addCredit(BackendServer server, String userId, int score, String activityName) {
        JsonObject c = new JsonObject();
        c.addProperty("score", score);
        c.addProperty("activityName", activityName);
        c.addProperty("at", System.currentTimeMillis());
        server.store.add(userId, "credit", c);
    }

    /**
     * A research project: id (int), name, duration (days), intro, doctorName, avatar,
     * organizationName, files [{id (int), name, content}], scales [{scaleGroupId, type, scaleName,
     * objective, questions}].
     */
    public static JsonObject addResearchProject(BackendServer server, JsonObject project) {
        return server.store.add(Store.WORLD, "research_projects", project.deepCopy());
    }

    /** The doctor invites the patient: the project waits for the patient's answer (proStatus 0). */
    public static JsonObject inviteToResearch(BackendServer server, String userId, int projectId) {
        JsonObject e = new JsonObject();
        e.addProperty("projectId", projectId);
        e.addProperty("proStatus", 0);
        e.addProperty("invitationTime", System.currentTimeMillis());
        return server.store.add(userId, "research", e);
    }

    /** The patient agreed on the project's invitation page: the project is ongoing (proStatus 1). */
    public static void joinResearch(BackendServer server, String userId, int projectId) {
        synchronized (server.store) {
            JsonObject e = server.store.find(userId, "research", "projectId", String.valueOf(projectId));
            if (e != null && num(e, "proStatus", -1) == 0) {
                e.addProperty("proStatus", 1);
                e.addProperty("inGroupTime", System.currentTimeMillis());
            }
        }
    }

    /** A questionnaire (or, objective, an inspection) of a project the patient is to fill in. */
    public static JsonObject addScaleTask(BackendServer server, String userId, int projectId, int scaleGroupId,
                                          int type, String scaleName, boolean objective) {
        JsonObject t = new JsonObject();
        t.addProperty("id", Integer.parseInt(server.store.newId()));
        t.addProperty("projectId", projectId);
        t.addProperty("scaleGroupId", scaleGroupId);
        t.addProperty("type", type);
        t.addProperty("scaleName", scaleName);
        t.addProperty("objective", objective);
        t.addProperty("status", 0);
        t.addProperty("created_at", System.currentTimeMillis());
        return server.store.add(userId, "scale_tasks", t);
    }

    /** The doctor called the patient back on a paid video/voice order: the app asks to confirm it. */
    public static void doctorCalledBack(BackendServer server, String userId, String orderId) {
        synchronized (server.store) {
            JsonObject order = server.store.find(userId, "orders", "orderId", orderId);
            if (order != null) {
                order.addProperty("calledBack", true);
            }
        }
    }

    // ------------------------------------------------------------------ lookups other files use

    static JsonObject doctor(Store store, String id) {
        return id == null ? null : store.find(DOCTORS, "doctors", "id", id);
    }

    /** The user's bound doctor, else the hospital's default doctor (one marked "default"). */
    static JsonObject doctorOf(Store store, String userId) {
        JsonObject bound = doctor(store, str(store.user(userId), "doctorId", null));
        if (bound != null) {
            return bound;
        }
        for (JsonObject d : objects(store, DOCTORS, "doctors")) {
            if (d.has("default") && d.get("default").getAsBoolean()) {
                return d;
            }
        }
        return null;
    }

    static JsonObject organization(Store store, String id) {
        return store.find(Store.WORLD, "organizations", "id", id);
    }

    /** The name of the doctor's hospital. */
    static String orgName(Store store, JsonObject d) {
        JsonObject org = organization(store, str(d, "organizationId", ""));
        return org != null ? str(org, "name", "") : str(d, "hospitalName", "");
    }

    /** A doctor as DoctorInfoBean reads it. */
    static JsonObject doctorInfo(JsonObject d) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"id", "name", "avatar", "title", "departmentName", "hospitalName", "orgId", "price",
                "organizationId"}) {
            o.addProperty(key, str(d, key, ""));
        }
        return o;
    }

    /** The doctor's goods (all categories), as BindDoctorBean.goodsDescriptions reads them. */
    static JsonArray goodsOf(Store store, JsonObject d) {
        return goodsOf(store, d, null);
    }

    static JsonObject researchFile(Store store, String fileId) {
        for (JsonObject p : objects(store, Store.WORLD, "research_projects")) {
            for (JsonObject f : objects(p.has("files") ? p.getAsJsonArray("files") : new JsonArray())) {
                if (fileId != null && fileId.equals(str(f, "id", null))) {
                    return f;
                }
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ the app's endpoints

    public static void register(BackendServer server) {
        registerDoctors(server);
        registerAppointments(server);
        registerOrders(server);
        registerAccountData(server);
        registerResearch(server);
    }

    private static void registerDoctors(BackendServer server) {
        Store store = server.store;
        server.route("GET", ROOT + "doctors", request -> {
            JsonObject from = doctor(store, request.param("doctorId"));
            String org = request.param("organizationId");
            String category = request.param("category");
            long level = num(from, "level", 0);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject d : objects(store, DOCTORS, "doctors")) {
                boolean sameOrg = empty(org) || org.equals(str(d, "organizationId", ""));
                boolean byLevel = "UPPER".equals(category) ? num(d, "level", 0) > level
                        : !"LOWER".equals(category) || num(d, "level", 0) < level;
                if (sameOrg && byLevel && !str(d, "id", "").equals(request.param("doctorId"))) {
                    found.add(doctorInfo(d));
                }
            }
            return ok("doctor", page(found, request, 1));
        });
        server.route("GET", ROOT + "doctors/detail", request -> {
            JsonObject d = doctor(store, request.param("doctorId"));
            return d == null ? fail(404, "医生不存在") : ok(doctorInfo(d));
        });
        server.route("GET", ROOT + "doctors/info", request -> {
            JsonObject d = doctor(store, request.param("id"));
            if (d == null) {
                return fail(404, "医生不存在");
            }
            JsonObject info = new JsonObject();
            for (String key : new String[]{"id", "name", "title", "avatar", "hospitalName"}) {
                info.addProperty(key, str(d, key, ""));
            }
            info.addProperty("status", str(d, "status", "NORMAL"));
            JsonObject org = new JsonObject();
            org.addProperty("id", str(d, "organizationId", ""));
            org.addProperty("name", orgName(store, d));
            org.addProperty("departmentName", str(d, "departmentName", ""));
            JsonArray orgs = new JsonArray();
            orgs.add(org);
            info.add("organizationList", orgs);
            return ok(info);
        });
        // The doctor's video/voice hours of the next 7 days, from the weekly "schedule" (AM, PM,
        // NIGHT); a half-day is FULL once "capacity" (default 10) unfinished orders name it.
        server.route("GET", ROOT + "doctors/appointment-info", request -> {
            JsonObject d = doctor(store, request.param("doctorId"));
            if (d == null) {
                return fail(404, "医生不存在");
            }
            long capacity = num(d, "capacity", 10);
            JsonArray days = new JsonArray();
            Calendar c = Calendar.getInstance();
            for (int i = 0; i < 7; i++) {
                String date = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
                String week = WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
                JsonArray daily = new JsonArray();
                String[][] slots = {{"AM", "FORENOON", "08:00", "12:00"}, {"PM", "AFTERNOON", "13:30", "17:30"},
                        {"NIGHT", "NIGHT", "18:30", "21:00"}};
                for (String[] slot : slots) {
                    int taken = 0;
                    for (JsonObject o : objectsOfAll(store, "orders")) {
                        String extra = o.has("extraData") ? o.get("extraData").toString() : "";
                        if (str(d, "id", "").equals(str(o, "doctorId", "")) && extra.contains(date) && extra.contains(slot[1])
                                && !"CANCELED".equals(str(o, "orderStatus", ""))) {
                            taken++;
                        }
                    }
                    JsonObject info = new JsonObject();
                    info.addProperty("ampmType", slot[1]);
                    info.addProperty("inwork", works(d, week, slot[0]) ? "ADMISSIONS" : "REST");
                    info.addProperty("fullStatus", taken >= capacity ? "FULL" : "NOT_FULL");
                    info.addProperty("begintime", slot[2]);
                    info.addProperty("endtime", slot[3]);
                    daily.add(info);
                }
                JsonObject day = new JsonObject();
                day.addProperty("date", date);
                day.addProperty("week", week);
                day.add("dailyInfo", daily);
                days.add(day);
                c.add(Calendar.DAY_OF_MONTH, 1);
            }
            return ok("appInfoList", days);
        });
        server.route("POST", ROOT + "doctors/goods", request -> {
            JsonObject body = request.jsonObject();
            JsonArray answer = new JsonArray();
            for (JsonObject want : objects(body.has("doctorApiGoods") ? body.getAsJsonArray("doctorApiGoods")
                    : singleton(body))) {
                JsonObject d = doctor(store, str(want, "doctorId", null));
                if (d == null) {
                    continue;
                }
                JsonObject b = new JsonObject();
                for (String key : new String[]{"id", "name", "avatar", "title", "hospitalName", "departmentName",
                        "organizationId"}) {
                    b.addProperty(key, str(d, key, ""));
                }
                b.add("goodsDescriptions", goodsOf(store, d, str(want, "goodsCategory", null)));
                answer.add(b);
            }
            return ok("doctorGoodsResponses", answer);
        });
        server.route("GET", ROOT + "users/me/doctors", request -> {
            JsonArray list = new JsonArray();
            JsonObject user = store.user(request.userId);
            for (String id : new String[]{str(user, "doctorId", null), str(user, "assistantId", null)}) {
                JsonObject d = doctor(store, id);
                if (d != null) {
                    JsonObject o = new JsonObject();
                    for (String key : new String[]{"id", "organizationId", "name", "title"}) {
                        o.addProperty(key, str(d, key, ""));
                    }
                    list.add(o);
                }
            }
            return ok("doctorList", list);
        });
        // Binding from the scan screen (doctor and assistant) and from the bind dialog (doctor).
        server.route("POST", ROOT + "users/me/doctors/bind", request -> {
            String error = bind(store, request.userId, request.param("doctorId"), request.param("doctorOrgId"),
                    request.param("assistantId"), request.param("assistantOrgId"));
            return error != null ? fail(400, error) : ok(null);
        });
        server.route("GET", ROOT + "users/me/doctors/bind", request -> {
            String error = bind(store, request.userId, request.param("doctorId"), request.param("organizationId"), null, null);
            return error != null ? fail(400, error) : ok(doctorInfo(doctor(store, request.param("doctorId"))));
        });
        BackendServer.Handler scan = request -> {
            String qr = request.param("qrData");
            if (empty(qr)) {
                return fail(400, "二维码为空");
            }
            JsonObject data = new JsonObject();
            JsonObject content = new JsonObject();
            JsonObject d = store.find(DOCTORS, "doctors", "qrCode", qr);
            if (d != null) {
                data.addProperty("type", "BIND_DOCTOR");
                String bound = str(store.user(request.userId), "doctorId", "");
                content.add("doctorInfo", doctorInfo(d));
                content.addProperty("bindStatus", bound.equals(str(d, "id", "")) ? "SAME_DOCTOR"
                        : "CONSULTATION".equals(str(d, "role", "")) ? "CONSULTATION_DOCTOR"
                        : bound.isEmpty() ? "UNBOUND" : "CHANGE_DOCTOR");
            } else if (store.find("_factory", "boxes", "imei", qr) != null) {
                data.addProperty("type", "BIND_BOX");
            } else if (store.find("_catalogue", "medicines", "code", qr) != null) {
                data.addProperty("type", "SCAN_MEDICINE");
            } else {
                return fail(404, "无法识别的二维码");
            }
            data.add("content", content);
            return ok(data);
        };
        server.route("POST", ROOT + "qrcodes/scan", scan);
        server.route("GET", ROOT + "qrcodes/scan", scan);
    }

    /** Binds the doctor (and the assistant) after checking them in the directory; an error text or null. */
    private static String bind(Store store, String userId, String doctorId, String doctorOrgId, String assistantId,
                               String assistantOrgId) {
        JsonObject d = doctor(store, doctorId);
        if (d == null || (!empty(doctorOrgId) && !doctorOrgId.equals(str(d, "organizationId", "")))) {
            return "医生不存在";
        }
        JsonObject a = empty(assistantId) ? null : doctor(store, assistantId);
        if (!empty(assistantId) && (a == null || (!empty(assistantOrgId)
                && !assistantOrgId.equals(str(a, "organizationId", ""))))) {
            return "医生助理不存在";
        }
        JsonObject user = store.user(userId);
        synchronized (store) {
            user.addProperty("doctorId", doctorId);
            user.addProperty("boundAt", System.currentTimeMillis());
            JsonArray binding = new JsonArray();
            binding.add(staffBean(store, d, "doctorId"));
            user.add("bindingDoctor", binding);
            if (a != null) {
                user.addProperty("assistantId", assistantId);
            } else {
                user.remove("assistantId");
            }
        }
        return null;
    }

    /** A doctor or assistant as DoctorBean / AssistantBean read them. */
    private static JsonObject staffBean(Store store, JsonObject d, String idName) {
        JsonObject o = new JsonObject();
        o.addProperty(idName, str(d, "id", ""));
        o.addProperty("showId", str(d, "showId", str(d, "id", "")));
        o.addProperty("organizationId", str(d, "organizationId", ""));
        o.addProperty("organizationName", orgName(store, d));
        o.addProperty("organizationShowId", str(d, "organizationId", ""));
        for (String key : new String[]{"name", "departmentId", "departmentName", "title", "avatar"}) {
            o.addProperty(key, str(d, key, ""));
        }
        return o;
    }

    private static JsonArray goodsOf(Store store, JsonObject d, String category) {
        JsonArray list = new JsonArray();
        for (JsonObject g : objects(store, Store.WORLD, "goods")) {
            if (str(d, "id", "").equals(str(g, "doctorId", null)) && (empty(category) || category.equals(str(g, "category", "")))) {
                JsonObject o = new JsonObject();
                for (String key : new String[]{"goodsId", "category", "type", "price"}) {
                    if (g.has(key)) {
                        o.add(key, g.get(key));
                    }
                }
                list.add(o);
            }
        }
        return list;
    }

    /** The records of that kind of every user. */
    private static List<JsonObject> objectsOfAll(Store store, String kind) {
        return store.allRecords(kind);
    }

    private static JsonArray singleton(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    // ------------------------------------------------------------------ appointments and visits

    private static void registerAppointments(BackendServer server) {
        Store store = server.store;
        server.route("GET", ROOT + "appointments/organizations", request ->
                ok("organizations", page(namesOf(objects(store, Store.WORLD, "organizations")), request, 1)));
        server.route("GET", ROOT + "appointments/departments", request -> {
            Map<String, JsonObject> departments = new LinkedHashMap<>();
            for (JsonObject d : objects(store, DOCTORS, "doctors")) {
                if (str(d, "organizationId", "").equals(request.param("orgId")) && !empty(str(d, "departmentId", null))) {
                    JsonObject dep = new JsonObject();
                    dep.addProperty("id", str(d, "departmentId", ""));
                    dep.addProperty("name", str(d, "departmentName", ""));
                    departments.putIfAbsent(dep.get("id").getAsString(), dep);
                }
            }
            return ok("departments", Endpoints.array(new ArrayList<>(departments.values())));
        });
        server.route("GET", ROOT + "appointments/doctors", request -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject d : objects(store, DOCTORS, "doctors")) {
                if (str(d, "organizationId", "").equals(request.param("orgId"))
                        && str(d, "departmentId", "").equals(request.param("depId"))) {
                    found.add(detailBean(d));
                }
            }
            return ok("doctorList", page(found, request, 1));
        });
        server.route("GET", ROOT + "appointments/day-info", request -> {
            JsonObject d = doctor(store, request.param("staffId"));
            if (d == null || !str(d, "organizationId", "").equals(request.param("orgId"))) {
                return fail(404, "医生不存在");
            }
            JsonArray days = new JsonArray();
            for (String day : WEEK) {
                JsonObject info = new JsonObject();
                info.addProperty("dayOfWeek", day);
                JsonArray halves = new JsonArray();
                boolean any = false;
                for (String ampm : new String[]{"AM", "PM"}) {
                    boolean inWork = works(d, day, ampm);
                    any |= inWork;
                    JsonObject api = new JsonObject();
                    api.addProperty("inWork", inWork);
                    api.addProperty("beginTime", "AM".equals(ampm) ? "08:00" : "13:30");
                    api.addProperty("endTime", "AM".equals(ampm) ? "12:00" : "17:30");
                    JsonObject half = new JsonObject();
                    half.addProperty("ampm", ampm);
                    half.add("appointmentApiInfo", api);
                    halves.add(half);
                }
                info.addProperty("inWork", any);
                info.add("ampmAppointments", halves);
                days.add(info);
            }
            return ok("dayAppointmentInfos", days);
        });
        server.route("POST", ROOT + "appointments", request -> {
            JsonObject d = doctor(store, request.param("staffId"));
            if (d == null || !str(d, "organizationId", "").equals(request.param("organizationId"))) {
                return fail(404, "医生不存在");
            }
            Date start = parse(request.param("startedAt"));
            Date end = parse(request.param("endedAt"));
            if (start == null || end == null || !end.after(start)) {
                return fail(400, "预约时间无效");
            }
            if (start.getTime() < System.currentTimeMillis()) {
                return fail(400, "不能预约已过去的时间");
            }
            Calendar c = Calendar.getInstance();
            c.setTime(start);
            String ampm = c.get(Calendar.HOUR_OF_DAY) < 12 ? "AM" : "PM";
            if (!works(d, WEEK[c.get(Calendar.DAY_OF_WEEK) - 1], ampm)) {
                return fail(400, "医生该时段不出诊");
            }
            synchronized (store) {
                for (JsonObject a : objects(store, request.userId, "appointments")) {
                    if (!"CANCELED".equals(str(a, "status", "")) && str(a, "staffId", "").equals(str(d, "id", ""))
                            && str(a, "startedAt", "").equals(request.param("startedAt"))) {
                        return fail(409, "已预约该时段");
                    }
                }
                JsonObject a = new JsonObject();
                a.addProperty("staffId", str(d, "id", ""));
                a.addProperty("staffName", str(d, "name", ""));
                a.addProperty("organizationId", str(d, "organizationId", ""));
                a.addProperty("organizationName", orgName(store, d));
                a.addProperty("departmentName", str(d, "departmentName", ""));
                a.addProperty("startedAt", request.param("startedAt"));
                a.addProperty("endedAt", request.param("endedAt"));
                a.addProperty("status", "BOOKED");
                store.add(request.userId, "appointments", a);
            }
            return ok(null);
        });
        server.route("GET", ROOT + "appointments", request -> {
            boolean history = "true".equals(request.param("history"));
            long now = System.currentTimeMillis();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject a : objects(store, request.userId, "appointments")) {
                Date start = parse(str(a, "startedAt", ""));
                boolean past = "CANCELED".equals(str(a, "status", "")) || start == null || start.getTime() < now;
                if (past == history) {
                    found.add(a);
                }
            }
            found.sort((x, y) -> history ? str(y, "startedAt", "").compareTo(str(x, "startedAt", ""))
                    : str(x, "startedAt", "").compareTo(str(y, "startedAt", "")));
            return ok("appointments", page(found, request, 0));
        });
        server.route("DELETE", ROOT + "appointments/{id}", request -> {
            synchronized (store) {
                JsonObject a = store.find(request.userId, "appointments", "id", request.pathParams.get("id"));
                Date start = a == null ? null : parse(str(a, "startedAt", ""));
                if (a == null || "CANCELED".equals(str(a, "status", "")) || start == null
                        || start.getTime() < System.currentTimeMillis()) {
                    return fail(404, "没有可取消的预约");
                }
                a.addProperty("status", "CANCELED");
            }
            return ok(null);
        });

        // ---- escort / registration visits
        server.route("GET", ROOT + "visits/hospitals", request ->
                ok("registerInfos", Endpoints.array(namesOf(objects(store, Store.WORLD, "visit_hospitals")))));
        server.route("GET", ROOT + "visits/doctor-info", request -> {
            Map<String, JsonObject> byName = new LinkedHashMap<>();
            for (JsonObject g : objects(store, Store.WORLD, "goods")) {
                if (str(g, "vendorId", "").equals(request.param("vendorId"))
                        && (empty(request.param("category")) || str(g, "category", "").equals(request.param("category")))) {
                    JsonObject group = byName.computeIfAbsent(str(g, "name", ""), name -> {
                        JsonObject o = new JsonObject();
                        o.addProperty("name", name);
                        o.add("goodsDetails", new JsonArray());
                        return o;
                    });
                    JsonObject detail = new JsonObject();
                    detail.addProperty("id", str(g, "goodsId", ""));
                    detail.addProperty("goodsType", str(g, "goodsType", ""));
                    detail.addProperty("price", str(g, "price", "0"));
                    detail.addProperty("goodsName", str(g, "goodsName", ""));
                    group.getAsJsonArray("goodsDetails").add(detail);
                }
            }
            return ok("goodsApiInfos", Endpoints.array(new ArrayList<>(byName.values())));
        });
        server.route("GET", ROOT + "visits/dates", request -> {
            Date start = parseDay(request.param("startAt"));
            int period = Endpoints.intParam(request, "period", 0);
            if (start == null || period <= 0 || period > 60) {
                return fail(400, "日期无效");
            }
            JsonArray dates = new JsonArray();
            Calendar c = Calendar.getInstance();
            c.setTime(start);
            for (int i = 0; i < period; i++) {
                JsonObject d = new JsonObject();
                // The picker shows the date as it comes and converts it from "yyyy年MM月dd日".
                d.addProperty("date", new SimpleDateFormat("yyyy年MM月dd日").format(c.getTime()));
                d.addProperty("dayOfWeek", WEEK[c.get(Calendar.DAY_OF_WEEK) - 1]);
                dates.add(d);
                c.add(Calendar.DAY_OF_MONTH, 1);
            }
            return ok("dates", dates);
        });
    }

    private static boolean works(JsonObject d, String day, String ampm) {
        JsonObject schedule = d.has("schedule") && d.get("schedule").isJsonObject() ? d.getAsJsonObject("schedule") : null;
        if (schedule == null || !schedule.has(day) || !schedule.get(day).isJsonArray()) {
            return false;
        }
        for (JsonElement e : schedule.getAsJsonArray(day)) {
            if (ampm.equals(e.getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject detailBean(JsonObject d) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"id", "organizationId", "name", "title"}) {
            o.addProperty(key, str(d, key, ""));
        }
        return o;
    }

    private static List<JsonObject> namesOf(List<JsonObject> items) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject i : items) {
            JsonObject o = new JsonObject();
            o.addProperty("id", str(i, "id", ""));
            o.addProperty("name", str(i, "name", ""));
            list.add(o);
        }
        return list;
    }

    // ------------------------------------------------------------------ orders and payment

    private static void registerOrders(BackendServer server) {
        Store store = server.store;
        server.route("POST", ROOT + "payments", request -> {
            JsonObject body = request.jsonObject();
            String channel = str(body, "payChannel", "");
            if (!"WE_CHAT".equals(channel) && !"ALIPAY".equals(channel)) {
                return fail(400, "不支持的支付方式");
            }
            JsonObject order;
            synchronized (store) {
                expire(store, request.userId);
                if (body.has("orderId")) {
                    order = store.find(request.userId, "orders", "orderId", str(body, "orderId", null));
                    if (order == null || !"TO_BE_PAID".equals(str(order, "orderStatus", ""))) {
                        return fail(400, "订单不可支付");
                    }
                } else {
                    Object made = makeOrder(store, request.userId, body);
                    if (made instanceof String) {
                        return fail(400, (String) made);
                    }
                    order = (JsonObject) made;
                }
                order.addProperty("payChannel", channel);
            }
            JsonObject pay = new JsonObject();
            String orderNo = str(order, "orderNo", "");
            String nonce = Long.toHexString(System.nanoTime());
            pay.addProperty("orderNo", orderNo);
            if ("WE_CHAT".equals(channel)) {
                pay.addProperty("appid", "YOUR_WECHAT_APP_ID");
                pay.addProperty("partnerid", "standin");
                pay.addProperty("prepayid", "prepay_" + orderNo);
                pay.addProperty("package", "Sign=WXPay");
                pay.addProperty("noncestr", nonce);
                pay.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                // The sign here is a hash of the order number and the nonce, and the prepay id is
                // built from the order number. WeChat Pay's app payment works differently: it
                // takes a prepay id issued by its own unified-order call, and a sign computed over
                // the request fields with the merchant key.
                pay.addProperty("sign", ProfileEndpoints.hash((orderNo + nonce).getBytes()).substring(0, 32));
            } else {
                // This order string holds only the trade number, the amount and the subject.
                // Alipay's app payment string also carries the app id, method, charset, timestamp,
                // business content and a sign made by the merchant's server.
                pay.addProperty("orderInfo", "out_trade_no=" + orderNo + "&total_amount=" + str(order, "total", "0")
                        + "&subject=" + str(order, "goodsName", ""));
            }
            return ok(pay);
        });
        server.route("POST", ROOT + "payments/query", request -> {
            JsonObject found = null;
            for (JsonObject o : objects(store, request.userId, "orders")) {
                if (str(o, "orderNo", "").equals(request.param("orderNo"))) {
                    found = o;
                }
            }
            if (found == null) {
                return fail(404, "订单不存在");
            }
            return found.has("paid") && found.get("paid").getAsBoolean() ? ok(null) : fail(400, "订单未支付");
        });
        server.route("GET", ROOT + "orders", request -> {
            expire(store, request.userId);
            String type = request.param("orderType");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject o : objects(store, request.userId, "orders")) {
                String s = str(o, "orderStatus", "");
                boolean match = empty(type)
                        || ("FINISHED".equals(type) && s.equals("COMPLETED"))
                        || ("REFUND".equals(type) && (s.equals("REFUNDED") || s.equals("REFUNDING")))
                        || ("UN_FINISH".equals(type) && (s.equals("TO_BE_PAID") || s.equals("UNDER_WAY") || s.equals("RECEIPT")));
                if (match) {
                    JsonObject row = new JsonObject();
                    for (String key : new String[]{"orderId", "goodsName", "orderStatus", "total"}) {
                        row.addProperty(key, str(o, key, ""));
                    }
                    row.addProperty("createdAt", String.valueOf(num(o, "createdAt", 0)));
                    found.add(0, row);
                }
            }
            JsonObject data = new JsonObject();
            data.add("orderApiInfo", page(found, request, 1));
            data.addProperty("total", found.size());
            return ok(data);
        });
        server.route("GET", ROOT + "orders/detail", request -> {
            expire(store, request.userId);
            JsonObject o = store.find(request.userId, "orders", "orderId", request.param("id"));
            if (o == null) {
                return fail(404, "订单不存在");
            }
            long now = System.currentTimeMillis();
            JsonObject d = new JsonObject();
            for (String key : new String[]{"orderNo", "orderStatus", "goodsCategory", "tradeNo", "refundPrice"}) {
                d.addProperty(key, str(o, key, ""));
            }
            d.add("goodsDetail", o.has("goodsDetail") ? o.get("goodsDetail").deepCopy() : new JsonObject());
            d.addProperty("createdAt", String.valueOf(num(o, "createdAt", 0)));
            d.addProperty("channel", str(o, "payChannel", ""));
            if ("TO_BE_PAID".equals(str(o, "orderStatus", ""))) {
                d.addProperty("orderUnPayTime", String.valueOf(Math.max(0, (num(o, "createdAt", 0) + UNPAID_LIFETIME - now) / 1000)));
            }
            JsonObject info = store.user(request.userId).getAsJsonObject("payInfo");
            long expiry = num(info, "expireTimestamp", 0);
            boolean paidService = "PAYMENTED".equals(str(info, "expireTimeType", ""));
            d.addProperty("restDays", "VIP_PATIENT".equals(str(o, "goodsCategory", "")) && paidService && expiry > now
                    ? (int) ((expiry - now) / DAY) : 0);
            return ok(d);
        });
        server.route("POST", ROOT + "orders/status", request -> {
            String status = request.param("orderStatus");
            synchronized (store) {
                expire(store, request.userId);
                JsonObject o = store.find(request.userId, "orders", "orderId", request.param("orderId"));
                if (o == null) {
                    return fail(404, "订单不存在");
                }
                String now = str(o, "orderStatus", "");
                boolean allowed = ("CANCELED".equals(status) && "TO_BE_PAID".equals(now))
                        || ("COMPLETED".equals(status) && ("UNDER_WAY".equals(now) || "RECEIPT".equals(now)));
                if (!allowed) {
                    return fail(400, "订单当前状态不能改为该状态");
                }
                o.addProperty("orderStatus", status);
                o.addProperty(status.equals("CANCELED") ? "canceledAt" : "completedAt", System.currentTimeMillis());
            }
            return ok(null);
        });
        // The video/voice service with one's own doctor: what the mine tab shows next.
        server.route("GET", ROOT + "orders/doctor-info", request -> {
            JsonObject current = null;
            for (JsonObject o : objects(store, request.userId, "orders")) {
                if ("MEDIA_SERVICE".equals(str(o, "goodsCategory", "")) && "UNDER_WAY".equals(str(o, "orderStatus", ""))) {
                    current = o;
                }
            }
            JsonObject data = new JsonObject();
            if (current == null) {
                data.addProperty("status", "APPOINTMENT_PAGE");
                return ok(data);
            }
            JsonObject d = doctor(store, str(current, "doctorId", null));
            int waiting = 0;
            for (JsonObject o : objects(store, request.userId, "orders")) {
                if (o != current && "MEDIA_SERVICE".equals(str(o, "goodsCategory", "")) && "UNDER_WAY".equals(str(o, "orderStatus", ""))
                        && num(o, "paidAt", 0) < num(current, "paidAt", 0)) {
                    waiting++;
                }
            }
            boolean called = current.has("calledBack") && current.get("calledBack").getAsBoolean();
            data.addProperty("status", called ? "CONFIRM_PAGE" : "CALLBACK_PAGE_BUTTON_AVAILABLE");
            data.addProperty("type", str(current, "goodsType", ""));
            data.addProperty("orderId", str(current, "orderId", ""));
            data.addProperty("appointId", str(current, "orderNo", ""));
            data.addProperty("remainTime", String.valueOf(Math.max(0, (num(current, "paidAt", 0) + DAY - System.currentTimeMillis()) / 1000)));
            data.addProperty("accid", str(d, "accid", ""));
            data.addProperty("doctorName", str(d, "name", ""));
            data.addProperty("title", str(d, "title", ""));
            data.addProperty("avatar", str(d, "avatar", ""));
            data.addProperty("organizationName", orgName(store, d));
            data.addProperty("departmentName", str(d, "departmentName", ""));
            data.addProperty("currentRankNumber", waiting + 1);
            data.addProperty("appointmentNumber", waiting + 1);
            return ok(data);
        });
    }

    /** A new unpaid order of the goods the body names, or the reason there is none. */
    private static Object makeOrder(Store store, String userId, JsonObject body) {
        List<JsonObject> goods = new ArrayList<>();
        JsonElement ids = body.get("goodsId");
        for (JsonElement id : ids == null ? new JsonArray() : ids.isJsonArray() ? ids.getAsJsonArray() : singletonOf(ids)) {
            JsonObject g = goods(store, id.getAsString());
            if (g == null) {
                return "商品不存在";
            }
            goods.add(g);
        }
        if (goods.isEmpty()) {
            return "请选择商品";
        }
        int count = (int) Math.max(1, num(body, "count", 1));
        double total = 0;
        for (JsonObject g : goods) {
            total += Double.parseDouble(str(g, "price", "0")) * count;
        }
        JsonObject first = goods.get(0);
        String category = str(first, "category", "");
        JsonObject doctor = doctor(store, str(first, "doctorId", null));
        String totalText = String.format("%.2f", total);
        JsonObject detail = new JsonObject();
        detail.addProperty("goodsName", str(first, "goodsName", ""));
        detail.addProperty("count", count);
        detail.addProperty("total", totalText);
        long serviceDays = num(first, "serviceDays", 0);
        switch (category) {
            case "VIP_PATIENT": {
                detail.addProperty("price", str(first, "price", "0"));
                detail.addProperty("serviceType", str(first, "type", ""));
                detail.addProperty("serviceTimeLimit", String.valueOf(System.currentTimeMillis() + serviceDays * DAY));
                JsonArray doctors = new JsonArray();
                for (int i = 0; i < goods.size(); i++) {
                    JsonObject d = doctor(store, str(goods.get(i), "doctorId", null));
                    JsonObject row = new JsonObject();
                    row.addProperty("goodsCategory", goods.size() == 1 ? "INDEPENDENT_VIP" : i == 0 ? "SUPERIOR_VIP" : "SUBORDINATE_VIP");
                    row.addProperty("doctorName", str(d, "name", ""));
                    row.addProperty("level", str(d, "title", ""));
                    row.addProperty("deptName", str(d, "departmentName", ""));
                    row.addProperty("orgName", orgName(store, d));
                    row.addProperty("price", str(goods.get(i), "price", "0"));
                    doctors.add(row);
                }
                detail.add("doctors", doctors);
                break;
            }
            case "REGISTER_SERVICE": {
                JsonObject extra = body.has("extraData") && body.get("extraData").isJsonObject() ? body.getAsJsonObject("extraData") : new JsonObject();
                JsonObject hospital = store.find(Store.WORLD, "visit_hospitals", "id", str(first, "vendorId", null));
                detail.addProperty("orgName", str(hospital, "name", ""));
                detail.addProperty("doctorLevel", str(first, "name", ""));
                detail.addProperty("visitTime", str(first, "goodsType", ""));
                detail.addProperty("visitPerson", str(extra, "name", ""));
                detail.add("expectDate", extra.has("expectDate") ? extra.get("expectDate").deepCopy() : new JsonArray());
                break;
            }
            case "MEDIA_SERVICE":
                detail.addProperty("goodsDetailType", str(first, "type", ""));
                detail.addProperty("doctorName", str(doctor, "name", ""));
                detail.addProperty("organizationName", orgName(store, doctor));
                detail.addProperty("title", str(doctor, "title", ""));
                break;
            default:
                detail.addProperty("consultationDoctorName", str(doctor, "name", ""));
                detail.addProperty("level", str(doctor, "title", ""));
                detail.addProperty("orgName", orgName(store, doctor));
                detail.addProperty("serviceType", str(first, "type", ""));
                detail.addProperty("serviceTimeLimit", str(first, "serviceTimeLimit", ""));
        }
        JsonObject order = new JsonObject();
        String id = store.newId();
        order.addProperty("id", id);
        order.addProperty("orderId", id);
        order.addProperty("orderNo", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id);
        order.addProperty("orderStatus", "TO_BE_PAID");
        order.addProperty("goodsId", str(first, "goodsId", ""));
        order.addProperty("goodsName", str(first, "goodsName", ""));
        order.addProperty("goodsType", str(first, "type", ""));
        order.addProperty("goodsCategory", category);
        order.addProperty("price", str(first, "price", "0"));
        order.addProperty("count", count);
        order.addProperty("total", totalText);
        order.addProperty("doctorId", str(first, "doctorId", ""));
        if (body.has("adviceId")) {
            order.addProperty("adviceId", str(body, "adviceId", ""));
        }
        if ("VIP_PATIENT".equals(category)) {
            order.addProperty("serviceDays", serviceDays);
        }
        if (body.has("extraData")) {
            order.add("extraData", body.get("extraData").deepCopy());
        }
        order.add("goodsDetail", detail);
        order.addProperty("createdAt", System.currentTimeMillis());
        return store.add(userId, "orders", order);
    }

    /** Goods of the catalogue; "consultation_<doctorId>" is that doctor's consultation at its price. */
    private static JsonObject goods(Store store, String goodsId) {
        JsonObject g = store.find(Store.WORLD, "goods", "goodsId", goodsId);
        if (g == null && goodsId.startsWith("consultation_")) {
            JsonObject d = doctor(store, goodsId.substring("consultation_".length()));
            if (d != null) {
                g = new JsonObject();
                g.addProperty("goodsId", goodsId);
                g.addProperty("goodsName", "问诊-" + str(d, "name", ""));
                g.addProperty("category", "DOCTOR_CONSULTATION");
                g.addProperty("price", str(d, "price", "0"));
                g.addProperty("doctorId", str(d, "id", ""));
            }
        }
        return g;
    }

    private static JsonArray singletonOf(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    /** Unpaid orders past their 30 minutes are cancelled. */
    private static void expire(Store store, String userId) {
        synchronized (store) {
            long now = System.currentTimeMillis();
            for (JsonObject o : objects(store, userId, "orders")) {
                if ("TO_BE_PAID".equals(str(o, "orderStatus", "")) && num(o, "createdAt", now) + UNPAID_LIFETIME < now) {
                    o.addProperty("orderStatus", "CANCELED");
                    o.addProperty("canceledAt", now);
                }
            }
        }
    }

    // ------------------------------------------------------------------ account data, credit, service status

    private static void registerAccountData(BackendServer server) {
        Store store = server.store;
        server.route("GET", ROOT + "users/me/all-data", request -> {
            JsonObject user = store.user(request.userId);
            JsonObject data = new JsonObject();
            JsonObject view = AccountEndpoints.view(user);
            // A patient no doctor was bound to is the hospital's default doctor's, with that
            // hospital's assistant (as the enter-app check answers).
            JsonObject d = doctorOf(store, request.userId);
            if (d != null) {
                data.add("doctor", staffBean(store, d, "doctorId"));
                if (!view.has("bindingDoctor")) {
                    JsonArray binding = new JsonArray();
                    binding.add(staffBean(store, d, "doctorId"));
                    view.add("bindingDoctor", binding);
                }
            }
            data.add("user", view);
            JsonObject a = doctor(store, str(user, "assistantId", null));
            if (a == null && !user.has("doctorId") && d != null) {
                for (JsonObject s : objects(store, DOCTORS, "doctors")) {
                    if ("ASSISTANT".equals(str(s, "role", "")) && str(s, "organizationId", "").equals(str(d, "organizationId", null))) {
                        a = s;
                        break;
                    }
                }
            }
            if (a != null) {
                data.add("assistant", staffBean(store, a, "assistantId"));
            }
            return ok(data);
        });
        server.route("GET", ROOT + "users/me/pay-info", request -> {
            JsonObject info = store.user(request.userId).getAsJsonObject("payInfo").deepCopy();
            if (num(info, "expireTimestamp", 0) < System.currentTimeMillis()) {
                info.addProperty("expireTimeType", "OVERDUE_AND_UNPAID");
            }
            return ok(info);
        });
        server.route("GET", ROOT + "users/me/credit-score", request -> {
            Calendar midnight = Calendar.getInstance();
            midnight.set(Calendar.HOUR_OF_DAY, 0);
            midnight.set(Calendar.MINUTE, 0);
            midnight.set(Calendar.SECOND, 0);
            midnight.set(Calendar.MILLISECOND, 0);
            long today = midnight.getTimeInMillis();
            int score = 0;
            int todayScore = 0;
            for (JsonObject c : objects(store, request.userId, "credit")) {
                score += (int) num(c, "score", 0);
                if (num(c, "score", 0) > 0 && num(c, "at", 0) >= today) {
                    todayScore += (int) num(c, "score", 0);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("score", score);
            data.addProperty("todayScore", todayScore);
            data.add("activityInfos", Endpoints.array(objects(store, Store.WORLD, "credit_activities")));
            return ok(data);
        });
        server.route("POST", ROOT + "users/me/credit-exchange", request -> {
            JsonObject body = request.jsonObject();
            int score = (int) num(body, "score", 0);
            synchronized (store) {
                int balance = 0;
                for (JsonObject c : objects(store, request.userId, "credit")) {
                    balance += (int) num(c, "score", 0);
                }
                if (score <= 0 || score > balance) {
                    return fail(400, "积分不足");
                }
                if (body.has("activityOrganizationId") && num(body, "activityOrganizationId", 0) != 0
                        && store.find(Store.WORLD, "credit_activities", "activityOrganizationId",
                        str(body, "activityOrganizationId", "")) == null) {
                    return fail(404, "兑换活动不存在");
                }
                JsonObject spent = new JsonObject();
                spent.addProperty("score", -score);
                spent.addProperty("activityName", "兑换");
                spent.addProperty("at", System.currentTimeMillis());
                store.add(request.userId, "credit", spent);
                JsonObject exchange = new JsonObject();
                exchange.addProperty("score", score);
                exchange.addProperty("exchangeMoney", num(body, "exchangeMoney", 0));
                exchange.addProperty("exchangeType", str(body, "exchangeType", ""));
                exchange.addProperty("activityOrganizationId", num(body, "activityOrganizationId", 0));
                exchange.addProperty("exchangeDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                store.add(request.userId, "credit_exchanges", exchange);
            }
            return ok(null);
        });
        server.route("GET", ROOT + "users/me/credit-exchange", request -> {
            List<JsonObject> list = objects(store, request.userId, "credit_exchanges");
            List<JsonObject> newest = new ArrayList<>();
            for (JsonObject e : list) {
                JsonObject o = e.deepCopy();
                o.remove("id");
                newest.add(0, o);
            }
            return ok("infos", Endpoints.array(newest));
        });
    }

    // ------------------------------------------------------------------ research, clinical, CRO

    private static void registerResearch(BackendServer server) {
        Store store = server.store;
        server.route("GET", ROOT + "research/projects", request -> {
            JsonArray list = new JsonArray();
            for (JsonObject e : objects(store, request.userId, "research")) {
                JsonObject p = project(store, str(e, "projectId", ""));
                if (p == null) {
                    continue;
                }
                JsonObject o = new JsonObject();
                o.addProperty("id", (int) num(p, "id", 0));
                o.addProperty("name", str(p, "name", ""));
                o.addProperty("duration", (int) num(p, "duration", 0));
                o.addProperty("doctorName", str(p, "doctorName", ""));
                o.addProperty("organizationName", str(p, "organizationName", ""));
                o.addProperty("invitationTime", format(num(e, "invitationTime", 0)));
                o.addProperty("proStatus", (int) num(e, "proStatus", 0));
                if (e.has("inGroupTime")) {
                    o.addProperty("inGroupTime", format(num(e, "inGroupTime", 0)));
                }
                if (e.has("outGroupTime")) {
                    o.addProperty("outGroupTime", format(num(e, "outGroupTime", 0)));
                }
                list.add(o);
            }
            return ok("patientCheckProjectInfos", list);
        });
        server.route("GET", ROOT + "research/projects/detail", request -> {
            JsonObject e = store.find(request.userId, "research", "projectId", request.param("projectId"));
            JsonObject p = e == null ? null : project(store, str(e, "projectId", ""));
            if (p == null) {
                return fail(404, "没有该项目");
            }
            JsonObject info = new JsonObject();
            info.addProperty("id", (int) num(p, "id", 0));
            for (String key : new String[]{"name", "doctorName", "avatar", "organizationName"}) {
                info.addProperty(key, str(p, key, ""));
            }
            long duration = num(p, "duration", 0);
            info.addProperty("duration", (int) duration);
            info.addProperty("proStatus", String.valueOf(num(e, "proStatus", 0)));
            if (e.has("inGroupTime") && duration > 0) {
                long end = e.has("outGroupTime") ? num(e, "outGroupTime", 0) : System.currentTimeMillis();
                long days = (end - num(e, "inGroupTime", 0)) / DAY;
                info.addProperty("projectSchedule", String.valueOf(Math.min(100, days * 100 / duration)));
            }
            JsonArray subjective = new JsonArray();
            JsonArray objective = new JsonArray();
            for (JsonObject t : tasks(store, request.userId, str(p, "id", ""), false)) {
                if (t.get("objective").getAsBoolean()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("scaleName", str(t, "scaleName", ""));
                    o.addProperty("created_at", num(t, "created_at", 0));
                    objective.add(o);
                } else {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", (int) num(t, "id", 0));
                    o.addProperty("scaleGroupId", (int) num(t, "scaleGroupId", 0));
                    o.addProperty("type", (int) num(t, "type", 0));
                    o.addProperty("scaleName", str(t, "scaleName", ""));
                    o.addProperty("created_at", num(t, "created_at", 0));
                    o.addProperty("status", (int) num(t, "status", 0));
                    subjective.add(o);
                }
            }
            JsonArray files = new JsonArray();
            for (JsonObject f : objects(p.has("files") ? p.getAsJsonArray("files") : new JsonArray())) {
                JsonObject o = new JsonObject();
                o.addProperty("id", (int) num(f, "id", 0));
                o.addProperty("name", str(f, "name", ""));
                files.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("croPatientCheckProjectInfo", info);
            data.add("subjectiveScaleInfos", subjective);
            data.add("objectiveScaleInfos", objective);
            data.add("croProjectFileInfos", files);
            return ok(data);
        });
        server.route("POST", ROOT + "research/projects/exit", request -> {
            synchronized (store) {
                JsonObject e = store.find(request.userId, "research", "projectId", request.param("projectId"));
                if (e == null || !"OFF".equals(request.param("type"))) {
                    return fail(404, "没有该项目");
                }
                long status = num(e, "proStatus", 0);
                if (status == 1) {
                    e.addProperty("proStatus", 2);
                    e.addProperty("outGroupTime", System.currentTimeMillis());
                } else if (status == 0) {
                    e.addProperty("proStatus", 3);
                } else {
                    return fail(400, "项目已结束");
                }
            }
            return ok(null);
        });
        server.route("GET", ROOT + "research/pending-projects", request -> {
            JsonObject data = new JsonObject();
            for (JsonObject e : objects(store, request.userId, "research")) {
                JsonObject p = project(store, str(e, "projectId", ""));
                if (p != null && num(e, "proStatus", -1) == 0) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", (int) num(p, "id", 0));
                    o.addProperty("project_id", (int) num(p, "id", 0));
                    o.addProperty("patient_id", Integer.parseInt(request.userId));
                    for (String key : new String[]{"name", "intro", "doctorName", "avatar", "organizationName"}) {
                        o.addProperty(key, str(p, key, ""));
                    }
                    o.addProperty("duration", num(p, "duration", 0));
                    o.addProperty("status", 0);
                    o.addProperty("invitationTime", num(e, "invitationTime", 0));
                    o.addProperty("created_at", num(e, "invitationTime", 0));
                    data.add("projectInfos", o);
                    return ok(data);
                }
            }
            for (JsonObject t : tasks(store, request.userId, null, true)) {
                JsonObject p = project(store, str(t, "projectId", ""));
                JsonObject o = new JsonObject();
                o.addProperty("id", (int) num(t, "id", 0));
                o.addProperty("patient_id", Integer.parseInt(request.userId));
                o.addProperty("status", 0);
                o.addProperty("created_at", num(t, "created_at", 0));
                o.addProperty("scaleName", str(t, "scaleName", ""));
                o.addProperty("type", (int) num(t, "type", 0));
                o.addProperty("scaleGroupId", (int) num(t, "scaleGroupId", 0));
                o.addProperty("projectName", str(p, "name", ""));
                data.add("scaleInfos", o);
                return ok(data);
            }
            return ok(data);
        });
        server.route("GET", ROOT + "research/pending-questions", request -> {
            JsonArray list = new JsonArray();
            for (JsonObject t : tasks(store, request.userId, null, true)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", (int) num(t, "id", 0));
                o.addProperty("scaleGroupId", (int) num(t, "scaleGroupId", 0));
                o.addProperty("scaleName", str(t, "scaleName", ""));
                o.addProperty("createdAt", format(num(t, "created_at", 0)));
                list.add(o);
            }
            return ok("scalePatientInfos", list);
        });
        server.route("GET", ROOT + "research/files", request -> {
            if (request.param("fileId") != null) {
                JsonObject f = researchFile(store, request.param("fileId"));
                return f == null ? fail(404, "没有该项目文件") : ok(f.deepCopy());
            }
            JsonObject e = store.find(request.userId, "research", "projectId", request.param("projectId"));
            JsonObject p = e == null ? null : project(store, str(e, "projectId", ""));
            JsonArray files = p != null && p.has("files") ? p.getAsJsonArray("files") : new JsonArray();
            if (files.size() == 0) {
                return fail(404, "没有该项目文件");
            }
            JsonObject f = new JsonObject();
            f.addProperty("id", (int) num(files.get(0).getAsJsonObject(), "id", 0));
            f.addProperty("name", str(files.get(0).getAsJsonObject(), "name", ""));
            return ok(f);
        });
        server.route("GET", ROOT + "research/questions", request -> {
            JsonObject t = store.find(request.userId, "scale_tasks", "id", request.param("scalePatientId"));
            if (t == null || !str(t, "scaleGroupId", "").equals(request.param("groupId"))) {
                return fail(404, "没有该问卷");
            }
            JsonObject p = project(store, str(t, "projectId", ""));
            JsonObject q = new JsonObject();
            q.addProperty("scalePatientId", (int) num(t, "id", 0));
            q.addProperty("scaleGroupId", (int) num(t, "scaleGroupId", 0));
            q.addProperty("type", (int) num(t, "type", 0));
            q.addProperty("scaleName", str(t, "scaleName", ""));
            q.addProperty("status", (int) num(t, "status", 0));
            for (JsonObject s : objects(p != null && p.has("scales") ? p.getAsJsonArray("scales") : new JsonArray())) {
                if (num(s, "scaleGroupId", -1) == num(t, "scaleGroupId", -2) && s.has("questions")) {
                    q.add("questions", s.get("questions").deepCopy());
                }
            }
            return ok(q);
        });

        server.route("GET", ROOT + "clinical/projects", request ->
                ok("clinicalProjects", Endpoints.array(objects(store, request.userId, "clinical_projects"))));
        server.route("PUT", ROOT + "clinical/projects/over", request -> {
            synchronized (store) {
                JsonObject p = store.find(request.userId, "clinical_projects", "relationId", request.param("relationId"));
                if (p == null) {
                    return fail(404, "没有该临床项目");
                }
                if ("COMPLETE".equals(str(p, "trialStatus", ""))) {
                    return fail(400, "该临床项目已结束");
                }
                if (empty(request.param("reason"))) {
                    return fail(400, "请填写结束原因");
                }
                p.addProperty("trialStatus", "COMPLETE");
                p.addProperty("reason", request.param("reason"));
                p.addProperty("specialOver", str(request.jsonObject(), "specialOver", ""));
                p.addProperty("operator", str(store.user(request.userId), "name", ""));
                p.addProperty("operationAt", format(System.currentTimeMillis()));
                p.addProperty("endAt", format(System.currentTimeMillis()));
            }
            return ok("clinicalProjects", Endpoints.array(objects(store, request.userId, "clinical_projects")));
        });
        server.route("GET", ROOT + "cro/inquiries", request -> {
            JsonArray infos = new JsonArray();
            for (JsonObject i : objects(store, request.userId, "cro_inquiries")) {
                JsonObject o = i.deepCopy();
                o.remove("id");
                infos.add(o);
            }
            return ok("infos", infos);
        });
        server.route("GET", ROOT + "cro/inquiries/status/{formId}", request -> {
            JsonObject i = store.find(request.userId, "cro_inquiries", "formId", request.pathParams.get("formId"));
            if (i == null) {
                return fail(404, "没有该问询");
            }
            JsonObject data = new JsonObject();
            data.addProperty("status", i.has("submitedAt") && !i.get("submitedAt").isJsonNull() ? "SUBMIT" : "UNSUBMIT");
            return ok(data);
        });
    }

    private static JsonObject project(Store store, String id) {
        return store.find(Store.WORLD, "research_projects", "id", id);
    }

    /** The user's questionnaire tasks (of a project, or all); only the pending ones when asked. */
    private static List<JsonObject> tasks(Store store, String userId, String projectId, boolean pendingOnly) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : objects(store, userId, "scale_tasks")) {
            boolean inProject = projectId == null || projectId.equals(str(t, "projectId", ""));
            boolean pending = num(t, "status", 0) == 0 && !t.get("objective").getAsBoolean();
            JsonObject e = store.find(userId, "research", "projectId", str(t, "projectId", ""));
            boolean ongoing = e != null && num(e, "proStatus", 0) == 1;
            if (inProject && (!pendingOnly || (pending && ongoing))) {
                list.add(t);
            }
        }
        return list;
    }

    private static String format(long time) {
        return new SimpleDateFormat(TIME).format(new Date(time));
    }

    private static Date parse(String time) {
        try {
            return time == null ? null : new SimpleDateFormat(TIME).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    private static Date parseDay(String day) {
        try {
            return day == null ? null : new SimpleDateFormat("yyyy-MM-dd").parse(day);
        } catch (ParseException e) {
            return null;
        }
    }
}
