/*
 * Part of the stand-in for the app's REST backend (see BackendServer): the doctors' side of chat,
 * consultations and notices. It keeps the doctors (their IM profiles go into the IM stand-in,
 * com.netease.nimlib.sdk.NimStandInServer), the patients' IM sessions with their doctor teams and
 * consultations, the messages of the REST chats, the doctors' advices and consultation requests
 * (sent into the team chat as the app's custom IM messages) and the patient's answers to them, the
 * illness descriptions of paid calls, and the notices. Tests and the start put doctors, sessions,
 * advices and notices in with addDoctor, openTeamSession, sendAdvice, requestConsultation,
 * addSessionMessage and addNotice, as the doctors' own app and the hospital would.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.NimStandInServer;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class ChatEndpoints {

    private static final String ROOT = "api/v0/";
    /** The doctors' directory (MineEndpoints reads it too), and where the IM sessions are kept. */
    static final String DOCTORS = "_doctors";
    private static final String IM = Store.WORLD;

    /** Content types of a doctor's message: a reminder, and the two consultation requests. */
    public static final int ADVICE_REMIND = 0;
    public static final int CONSULTATION_REQUEST = 10;
    public static final int CONSULTATION_CONTINUE = 12;

    private static final List<String> ANSWERS = Arrays.asList("PATIENT_AGREED", "PATIENT_REFUSED", "PATIENT_CANCEL",
            "PATIENT_CONTINUE");

    private ChatEndpoints() {
    }

    // ------------------------------------------------------------------ what the other side puts in

    /**
     * A doctor: id, name, avatar, title, organizationId (also orgId), hospitalName, departmentId,
     * departmentName, price (consultation price as text, "0" free) and accid (IM account, made up
     * when missing). Its IM profile is put into the IM stand-in.
     */
    public static JsonObject addDoctor(BackendServer server, JsonObject doctor) {
        JsonObject d = doctor.deepCopy();
        Store store = server.store;
        synchronized (store) {
            String orgId = str(d, "organizationId", str(d, "orgId", ""));
            d.addProperty("organizationId", orgId);
            d.addProperty("orgId", orgId);
            if (!d.has("price")) {
                d.addProperty("price", "0");
            }
            store.add(DOCTORS, "doctors", d);
            if (!d.has("accid")) {
                d.addProperty("accid", "doctor_" + d.get("id").getAsString());
            }
        }
        NimStandInServer.putUser(accid(d), str(d, "name", ""), str(d, "avatar", ""));
        return d.deepCopy();
    }

    /** The patient's chat with his doctor team (an IM team session), the doctors its members. */
    public static JsonObject openTeamSession(BackendServer server, String userId, String organizationId,
                                             String... doctorIds) {
        JsonArray members = new JsonArray();
        for (String id : doctorIds) {
            JsonObject d = doctor(server.store, id);
            if (d != null) {
                members.add(member(d));
            }
        }
        return openSession(server.store, userId, "TEAM", null, organizationId, members);
    }

    /**
     * A doctor's advice to the patient (content type ADVICE_REMIND, ...): kept as the doctor's
     * message and sent into the patient's team chat as an ADVICE_TIP custom message.
     */
    public static JsonObject sendAdvice(BackendServer server, String userId, String doctorId, int contentType,
                                        String text) {
        return advise(server, userId, doctorId, contentType, text, null);
    }

    /**
     * The doctor asks the patient to agree to a consultation (type CONSULTATION_REQUEST) with the
     * doctors of other departments: departments [{organizationId, organizationName, departmentId,
     * departmentName}], or null for every department of the other doctors kept.
     */
    public static JsonObject requestConsultation(BackendServer server, String userId, String doctorId, String text,
                                                 JsonArray departments) {
        return advise(server, userId, doctorId, CONSULTATION_REQUEST, text, departments);
    }

    /** A doctor's message in one of the REST chats (the assistant or a consultation chat). */
    public static JsonObject addSessionMessage(BackendServer server, String sessionId, String doctorId, String text) {
        Store store = server.store;
        JsonObject session = session(store, sessionId);
        JsonObject d = doctor(store, doctorId);
        if (session == null || d == null) {
            throw new IllegalArgumentException("no such session or doctor");
        }
        JsonObject content = new JsonObject();
        content.addProperty("state", 1);
        content.addProperty("content", text);
        content.addProperty("type", "TEXT");
        long now = System.currentTimeMillis();
        content.addProperty("sendTime", now);
        JsonObject m = new JsonObject();
        m.addProperty("avatar", str(d, "avatar", ""));
        m.addProperty("name", str(d, "name", ""));
        m.addProperty("sender", str(d, "id", ""));
        m.addProperty("senderRoleType", "DOCTOR");
        m.addProperty("reciever", str(session, "patientId", ""));
        m.addProperty("sessionId", sessionId);
        m.addProperty("sendTime", now);
        m.addProperty("organizationId", str(session, "organizationId", ""));
        m.add("message", content);
        m.addProperty("isSendSuccess", true);
        m.addProperty("checkType", "CONSULTATION".equals(str(session, "category", "")) ? "CONSULTATION" : "CHAT");
        return store.add(IM, "im_messages", m).deepCopy();
    }

    /** A notice to the patient: type (SIDE_EFFECT, SYMPTOM_NOTIFY, ...), text and description. */
    public static JsonObject addNotice(BackendServer server, String userId, String type, String content,
                                       String description) {
        JsonObject body = new JsonObject();
        body.addProperty("content", content);
        if (description != null) {
            body.addProperty("description", description);
        }
        JsonObject notice = new JsonObject();
        notice.addProperty("uuid", UUID.randomUUID().toString());
        notice.addProperty("type", type);
        notice.add("content", body);
        notice.addProperty("createdAt", System.currentTimeMillis());
        notice.addProperty("read", false);
        return server.store.add(userId, "notices", notice).deepCopy();
    }

    // ------------------------------------------------------------------ the app's endpoints

    public static void register(BackendServer server) {
        Store store = server.store;

        // ---- sessions
        server.route("GET", ROOT + "im/patient-sessions", request -> {
            teamSession(server, request.userId);
            return sessionsAnswer(store, request.userId, "TEAM", null);
        });
        server.route("GET", ROOT + "im/patient-session", request -> {
            String userId = request.param("userId");
            if (userId != null && !userId.equals(request.userId)) {
                return BackendServer.Response.error(403, "forbidden", "不能查看他人的会话");
            }
            teamSession(server, request.userId);
            return sessionsAnswer(store, request.userId, "TEAM", null);
        });
        server.route("GET", ROOT + "im/sessions", request -> sessionsAnswer(store, request.userId,
                request.param("type") == null ? "CONSULTATION" : request.param("type"), request.param("initId")));
        server.route("POST", ROOT + "im/sessions", request -> {
            String initId = request.param("initId");
            String type = request.param("type") == null ? "CONSULTATION" : request.param("type");
            if (!"CONSULTATION".equals(type) || initId == null) {
                return BackendServer.Response.error(400, "invalid_request", "会话类型不正确");
            }
            JsonObject advice = advice(store, request.userId, initId);
            if (advice == null) {
                return BackendServer.Response.error(404, "not_found", "没有找到该会诊");
            }
            consultationSession(store, request.userId, advice);
            return sessionsAnswer(store, request.userId, type, initId);
        });

        // ---- the REST chats' messages
        server.route("GET", ROOT + "im/messages", request -> {
            JsonObject session = ownSession(store, request.userId, request.param("sessionId"));
            if (session == null) {
                return BackendServer.Response.error(404, "not_found", "没有找到该会话");
            }
            List<JsonObject> messages = new ArrayList<>();
            for (JsonObject m : objects(store, IM, "im_messages")) {
                if (str(session, "sessionId", "").equals(str(m, "sessionId", ""))) {
                    messages.add(m);
                }
            }
            messages.sort(Comparator.comparingLong((JsonObject m) -> longOf(m, "sendTime", 0)).reversed());
            JsonArray page = new JsonArray();
            for (JsonObject m : page(request, messages, 20)) {
                m.remove("id");
                page.add(m);
            }
            JsonObject data = new JsonObject();
            data.add("messageDetail", page);
            return ok(data);
        });
        server.route("POST", ROOT + "im/messages", request -> {
            JsonObject body = request.jsonObject();
            JsonObject session = ownSession(store, request.userId, str(body, "sessionId", null));
            if (session == null) {
                return BackendServer.Response.error(404, "not_found", "没有找到该会话");
            }
            JsonObject content = body.has("message") && body.get("message").isJsonObject()
                    ? body.getAsJsonObject("message") : new JsonObject();
            if (str(content, "content", "").trim().isEmpty()) {
                return BackendServer.Response.error(400, "invalid_request", "消息内容不能为空");
            }
            JsonObject m = body.deepCopy();
            m.remove("pmId");
            m.remove("isTimeVisible");
            m.addProperty("sender", request.userId);
            m.addProperty("senderRoleType", "PATIENT");
            if (longOf(m, "sendTime", 0) <= 0) {
                m.addProperty("sendTime", System.currentTimeMillis());
            }
            JsonObject kept = store.add(IM, "im_messages", m).deepCopy();
            kept.remove("id");
            return ok(kept);
        });
        server.route("POST", ROOT + "im/messages/read", request -> {
            JsonObject session = ownSession(store, request.userId, request.param("sessionId"));
            if (session == null) {
                return BackendServer.Response.error(404, "not_found", "没有找到该会话");
            }
            synchronized (store) {
                session.addProperty("readAt", System.currentTimeMillis());
            }
            return ok(new JsonObject());
        });

        // ---- the doctors' advices and consultations
        server.route("GET", ROOT + "advices/messages", request -> {
            String doctorId = request.param("doctorId");
            List<JsonObject> advices = new ArrayList<>();
            for (JsonObject a : objects(store, request.userId, "advices")) {
                if (doctorId == null || doctorId.equals(str(a, "sender", ""))) {
                    advices.add(a);
                }
            }
            advices.sort(Comparator.comparingLong((JsonObject a) -> longOf(a, "createdAt", 0)).reversed());
            JsonArray messages = new JsonArray();
            for (JsonObject a : page(request, advices, 20)) {
                messages.add(adviceView(store, request.userId, a));
            }
            JsonObject data = new JsonObject();
            data.add("messages", messages);
            return ok(data);
        });
        server.route("GET", ROOT + "advices/departments", request -> {
            JsonObject advice = advice(store, request.userId, request.param("adviceId"));
            if (advice == null) {
                return BackendServer.Response.error(404, "not_found", "没有找到该会诊");
            }
            JsonObject data = new JsonObject();
            data.add("department", departments(store, advice));
            return ok(data);
        });
        server.route("GET", ROOT + "advices/doctors", request -> {
            String departmentId = request.param("departmentId");
            String organizationId = request.param("organizationId");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject d : consultants(store)) {
                if ((departmentId == null || departmentId.equals(str(d, "departmentId", "")))
                        && (organizationId == null || organizationId.equals(str(d, "organizationId", "")))) {
                    found.add(d);
                }
            }
            JsonArray doctors = new JsonArray();
            for (JsonObject d : page(request, found, 15)) {
                doctors.add(doctorView(d));
            }
            JsonObject data = new JsonObject();
            data.add("doctors", doctors);
            return ok(data);
        });
        // The consultation requests' current state, by the ids of the IM messages that carried them.
        server.route("GET", ROOT + "patient/chat/session/message/ids", request -> {
            String ids = request.param("messageIds") == null ? "" : request.param("messageIds");
            JsonArray infos = new JsonArray();
            for (String id : ids.split(",")) {
                for (JsonObject a : objects(store, request.userId, "advices")) {
                    if (!id.trim().isEmpty() && id.trim().equals(str(a, "messageId", ""))) {
                        JsonObject info = new JsonObject();
                        info.addProperty("id", id.trim());
                        info.addProperty("content", adviceView(store, request.userId, a).toString());
                        infos.add(info);
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.add("messageInfo", infos);
            return ok(data);
        });
        server.route("PATCH", ROOT + "patient/consultation/advice/status", request -> {
            JsonObject body = request.jsonObject();
            String status = str(body, "status", "");
            if (!ANSWERS.contains(status)) {
                return BackendServer.Response.error(400, "invalid_request", "会诊状态不正确");
            }
            JsonObject advice = advice(store, request.userId, str(body, "id", null));
            if (advice == null) {
                return BackendServer.Response.error(404, "not_found", "没有找到该会诊");
            }
            String doctorId = str(body, "doctorId", null);
            if ("PATIENT_AGREED".equals(status) && doctorId != null && doctor(store, doctorId) == null) {
                return BackendServer.Response.error(404, "not_found", "没有找到该医生");
            }
            synchronized (store) {
                advice.addProperty("status", status);
                if (doctorId != null) {
                    advice.addProperty("consultDoctorId", doctorId);
                    advice.addProperty("consultOrganizationId", str(body, "organizationId", ""));
                }
                if (str(body, "messageId", null) != null && !advice.has("messageId")) {
                    advice.addProperty("messageId", str(body, "messageId", ""));
                }
            }
            if ("PATIENT_AGREED".equals(status) && doctorId != null) {
                consultationSession(store, request.userId, advice);
            }
            return ok(adviceView(store, request.userId, advice));
        });
        server.route("GET", ROOT + "patient/consultation/advice/order", request -> {
            JsonObject advice = advice(store, request.userId, request.param("adviceId"));
            if (advice == null) {
                return BackendServer.Response.error(404, "not_found", "没有找到该会诊");
            }
            JsonObject order = unpaidOrder(store, request.userId, str(advice, "id", ""));
            if (order == null) {
                return BackendServer.Response.error(404, "not_found", "没有待支付的会诊订单");
            }
            // The pay screen keeps only the goods of the order's category and type.
            JsonObject goodsDetail = new JsonObject();
            goodsDetail.addProperty("goodsDetailType", consultationType(order));
            JsonObject detail = new JsonObject();
            detail.addProperty("orderId", str(order, "orderId", str(order, "id", "")));
            detail.addProperty("goodsCategory", str(order, "goodsCategory", "DOCTOR_CONSULTATION"));
            detail.add("goodsDetail", goodsDetail);
            JsonArray goods = new JsonArray();
            JsonObject d = doctor(store, str(order, "doctorId", str(advice, "consultDoctorId", "")));
            if (d != null) {
                goods.add(doctorGoods(d, order));
            }
            JsonObject data = new JsonObject();
            data.add("orderDetail", detail);
            data.add("doctorGoods", goods);
            return ok(data);
        });

        // ---- the illness description of a paid call
        server.route("POST", ROOT + "orders/illness", request -> {
            JsonObject body = request.jsonObject();
            String desc = str(body, "illnessDesc", "").trim();
            JsonArray images = body.has("imageId") && body.get("imageId").isJsonArray()
                    ? body.getAsJsonArray("imageId") : new JsonArray();
            if (desc.isEmpty() && images.size() == 0) {
                return BackendServer.Response.error(400, "invalid_request", "请描述病情或添加图片");
            }
            JsonObject illness = new JsonObject();
            illness.addProperty("orderNo", str(body, "orderNo", ""));
            illness.addProperty("illnessDesc", desc);
            illness.add("imageId", images.deepCopy());
            illness.addProperty("createdAt", System.currentTimeMillis());
            store.add(request.userId, "illnesses", illness);
            return ok(illnessView(illness));
        });
        server.route("GET", ROOT + "orders/illness", request -> {
            String orderId = request.param("orderId");
            List<String> keys = new ArrayList<>();
            keys.add(orderId);
            for (JsonObject o : objects(store, request.userId, "orders")) {
                if (orderId != null && (orderId.equals(str(o, "id", null)) || orderId.equals(str(o, "orderId", null)))) {
                    keys.add(str(o, "orderNo", null));
                }
            }
            JsonObject found = null;
            for (JsonObject i : objects(store, request.userId, "illnesses")) {
                if (keys.contains(str(i, "orderNo", null))) {
                    found = i;
                }
            }
            if (found == null) {
                return BackendServer.Response.error(404, "not_found", "没有病情描述");
            }
            return ok(illnessView(found));
        });

        // ---- notices
        server.route("GET", ROOT + "notices", request -> {
            List<JsonObject> unread = unreadNotices(store, request.userId);
            JsonArray notices = new JsonArray();
            for (JsonObject n : unread) {
                JsonObject view = new JsonObject();
                view.add("uuid", n.get("uuid"));
                view.add("type", n.get("type"));
                view.add("content", n.get("content").deepCopy());
                notices.add(view);
            }
            JsonObject data = new JsonObject();
            data.add("notices", notices);
            return ok(data);
        });
        server.route("GET", ROOT + "notices/unread-count", request -> {
            JsonObject data = new JsonObject();
            data.addProperty("num", unreadNotices(store, request.userId).size());
            return ok(data);
        });
        server.route("PUT", ROOT + "notices/{uuid}", request -> {
            String uuid = request.pathParams.get("uuid");
            synchronized (store) {
                for (JsonObject n : objects(store, request.userId, "notices")) {
                    if (uuid.equals(str(n, "uuid", ""))) {
                        n.addProperty("read", true);
                        n.addProperty("readAt", System.currentTimeMillis());
                        return ok(new JsonObject());
                    }
                }
            }
            return BackendServer.Response.error(404, "not_found", "没有找到该通知");
        });
    }

    // ------------------------------------------------------------------ doctors

    private static JsonObject doctor(Store store, String id) {
        for (JsonObject d : objects(store, DOCTORS, "doctors")) {
            if (id != null && id.equals(str(d, "id", null))) {
                return d;
            }
        }
        return null;
    }

    /** The doctor's IM account. */
    private static String accid(JsonObject d) {
        return str(d, "accid", "doctor_" + str(d, "id", ""));
    }

    /** The doctor as a session member; the chat shows members by their IM profiles, so it is put there. */
    private static JsonObject member(JsonObject d) {
        NimStandInServer.putUser(accid(d), str(d, "name", ""), str(d, "avatar", ""));
        JsonObject m = new JsonObject();
        m.addProperty("accid", accid(d));
        m.addProperty("name", str(d, "name", ""));
        m.addProperty("avatar", str(d, "avatar", ""));
        return m;
    }

    /** A doctor as the consultation doctor list (DoctorInfoBean) reads it. */
    private static JsonObject doctorView(JsonObject d) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"id", "name", "avatar", "title", "departmentName", "hospitalName", "orgId",
                "price"}) {
            o.addProperty(key, str(d, key, ""));
        }
        return o;
    }

    /** The goods type (GoodsDescriptionType) of a consultation order: a day's consultation unless it names one. */
    private static String consultationType(JsonObject order) {
        String type = str(order, "goodsType", "");
        return type.isEmpty() ? "CONSULTATION_24" : type;
    }

    /** The consulted doctor with the consultation goods of the order (BindDoctorBean). */
    private static JsonObject doctorGoods(JsonObject d, JsonObject order) {
        JsonObject goods = new JsonObject();
        goods.addProperty("goodsId", str(order, "goodsId", "consultation_" + str(d, "id", "")));
        goods.addProperty("category", str(order, "goodsCategory", "DOCTOR_CONSULTATION"));
        goods.addProperty("type", consultationType(order));
        goods.addProperty("price", str(order, "price", str(d, "price", "0")));
        JsonArray list = new JsonArray();
        list.add(goods);
        JsonObject o = new JsonObject();
        for (String key : new String[]{"id", "name", "avatar", "title", "hospitalName", "departmentName",
                "organizationId"}) {
            o.addProperty(key, str(d, key, ""));
        }
        o.add("goodsDescriptions", list);
        return o;
    }

    // ------------------------------------------------------------------ sessions

    private static JsonObject openSession(Store store, String userId, String category, String initId,
                                          String organizationId, JsonArray members) {
        synchronized (store) {
            String id = "s" + (store.records(IM, "im_sessions").size() + 1);
            JsonObject s = new JsonObject();
            s.addProperty("sessionId", id);
            s.addProperty("sessionType", "GROUP");
            s.addProperty("sessionAccid", "team_" + id);
            s.addProperty("organizationId", organizationId == null ? "" : organizationId);
            s.addProperty("patientId", userId);
            s.addProperty("category", category);
            if (initId != null) {
                s.addProperty("initId", initId);
            }
            s.add("members", members);
            return store.add(IM, "im_sessions", s).deepCopy();
        }
    }

    /**
     * The patient's team chat, made the first time it is asked for: with his doctor (the bound one,
     * else the hospital's default doctor, as the rest of the backend has it) and his assistant;
     * null while the backend holds no such doctor.
     */
    private static JsonObject teamSession(BackendServer server, String userId) {
        Store store = server.store;
        List<JsonObject> teams = sessions(store, userId, "TEAM", null);
        if (!teams.isEmpty()) {
            return teams.get(0);
        }
        JsonObject user = store.user(userId);
        List<String> ids = new ArrayList<>();
        JsonObject own = MineEndpoints.doctorOf(store, userId);
        if (own != null) {
            ids.add(str(own, "id", ""));
        }
        String assistant = str(user, "assistantId", "");
        if (!assistant.isEmpty() && doctor(store, assistant) != null) {
            ids.add(assistant);
        }
        if (ids.isEmpty()) {
            return null;
        }
        return openTeamSession(server, userId, str(doctor(store, ids.get(0)), "organizationId", ""),
                ids.toArray(new String[0]));
    }

    private static JsonObject session(Store store, String sessionId) {
        for (JsonObject s : objects(store, IM, "im_sessions")) {
            if (sessionId != null && sessionId.equals(str(s, "sessionId", null))) {
                return s;
            }
        }
        return null;
    }

    private static JsonObject ownSession(Store store, String userId, String sessionId) {
        JsonObject s = session(store, sessionId);
        return s != null && userId.equals(str(s, "patientId", "")) ? s : null;
    }

    private static List<JsonObject> sessions(Store store, String userId, String category, String initId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject s : objects(store, IM, "im_sessions")) {
            if (userId.equals(str(s, "patientId", "")) && category.equals(str(s, "category", ""))
                    && (initId == null || initId.equals(str(s, "initId", "")))) {
                found.add(s);
            }
        }
        return found;
    }

    private static BackendServer.Response sessionsAnswer(Store store, String userId, String category, String initId) {
        JsonArray list = new JsonArray();
        for (JsonObject s : sessions(store, userId, category, initId)) {
            JsonObject view = new JsonObject();
            for (String key : new String[]{"sessionId", "sessionType", "sessionAccid", "organizationId"}) {
                view.add(key, s.get(key));
            }
            view.add("members", s.get("members").deepCopy());
            if (s.has("initId")) {
                view.add("initId", s.get("initId"));
            }
            list.add(view);
        }
        JsonObject data = new JsonObject();
        data.add("sessions", list);
        return ok(data);
    }

    /** The consultation's chat: the asking doctor and the consulted one, made once. */
    private static void consultationSession(Store store, String userId, JsonObject advice) {
        String adviceId = str(advice, "id", "");
        if (!sessions(store, userId, "CONSULTATION", adviceId).isEmpty()) {
            return;
        }
        JsonArray members = new JsonArray();
        JsonObject asking = doctor(store, str(advice, "sender", ""));
        if (asking != null) {
            members.add(member(asking));
        }
        JsonObject consulted = doctor(store, str(advice, "consultDoctorId", ""));
        if (consulted != null) {
            members.add(member(consulted));
        }
        openSession(store, userId, "CONSULTATION", adviceId,
                str(advice, "consultOrganizationId", str(advice, "organizationId", "")), members);
    }

    // ------------------------------------------------------------------ advices

    private static JsonObject advise(BackendServer server, String userId, String doctorId, int contentType,
                                     String text, JsonArray departments) {
        Store store = server.store;
        JsonObject d = doctor(store, doctorId);
        if (d == null) {
            throw new IllegalArgumentException("no doctor " + doctorId);
        }
        JsonObject team = teamSession(server, userId);
        if (team == null) {
            team = openTeamSession(server, userId, str(d, "organizationId", ""), doctorId);
        }
        JsonObject advice = new JsonObject();
        advice.addProperty("createdAt", System.currentTimeMillis());
        advice.addProperty("sender", doctorId);
        advice.addProperty("receiver", userId);
        advice.addProperty("contentType", contentType);
        advice.addProperty("text", text);
        advice.addProperty("organizationId", str(d, "organizationId", ""));
        advice.addProperty("status", "");
        if (departments != null) {
            advice.add("departments", departments.deepCopy());
        }
        store.add(userId, "advices", advice);

        JsonObject attach = new JsonObject();
        attach.addProperty("type", "ADVICE_TIP");
        attach.addProperty("title", contentType == ADVICE_REMIND ? "医生提醒" : "会诊邀请");
        attach.addProperty("msg", adviceView(store, userId, advice).toString());
        IMMessage message = NimStandInServer.deliverCustom(accid(d), str(team, "sessionAccid", ""),
                SessionTypeEnum.Team, attach.toString());
        synchronized (store) {
            advice.addProperty("messageId", message.getUuid());
        }
        return advice.deepCopy();
    }

    private static JsonObject advice(Store store, String userId, String adviceId) {
        for (JsonObject a : objects(store, userId, "advices")) {
            if (adviceId != null && adviceId.equals(str(a, "id", null))) {
                return a;
            }
        }
        return null;
    }

    /**
     * An advice as the doctor's chat message (ChatMessageBean) with its current status: what the
     * patient answered, or CONSULTATION_TO_BE_PAY while its consultation order is unpaid.
     */
    private static JsonObject adviceView(Store store, String userId, JsonObject a) {
        JsonObject data = new JsonObject();
        data.addProperty("content", str(a, "text", ""));
        data.addProperty("type", a.get("contentType").getAsInt());
        JsonObject content = new JsonObject();
        content.addProperty("type", a.get("contentType").getAsInt());
        content.add("data", data);
        JsonObject o = new JsonObject();
        o.addProperty("id", str(a, "id", ""));
        o.addProperty("createdAt", longOf(a, "createdAt", 0));
        o.addProperty("sender", str(a, "sender", ""));
        o.addProperty("receiver", str(a, "receiver", ""));
        o.addProperty("direction", "2");
        o.add("content", content);
        JsonObject d = doctor(store, str(a, "sender", ""));
        if (d != null) {
            JsonObject info = new JsonObject();
            info.addProperty("id", str(d, "id", ""));
            info.addProperty("name", str(d, "name", ""));
            info.addProperty("avatar", str(d, "avatar", ""));
            o.add("doctorInfo", info);
        }
        String status = str(a, "status", "");
        if ("".equals(status) || "PATIENT_AGREED".equals(status)) {
            // A consultation with a paid doctor is agreed by paying its order.
            String order = orderStatus(store, userId, str(a, "id", ""));
            if ("TO_BE_PAID".equals(order)) {
                status = "CONSULTATION_TO_BE_PAY";
            } else if ("UNDER_WAY".equals(order) || "COMPLETED".equals(order)) {
                status = "PATIENT_AGREED";
            }
        }
        o.addProperty("status", status);
        return o;
    }

    /**
     * The doctors a consultation may go to: those of role CONSULTATION where the directory has any,
     * else every doctor but the assistants.
     */
    private static List<JsonObject> consultants(Store store) {
        List<JsonObject> all = objects(store, DOCTORS, "doctors");
        boolean marked = false;
        for (JsonObject d : all) {
            marked |= "CONSULTATION".equals(str(d, "role", ""));
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject d : all) {
            String role = str(d, "role", "");
            if (marked ? "CONSULTATION".equals(role) : !"ASSISTANT".equals(role)) {
                found.add(d);
            }
        }
        return found;
    }

    /** The departments the patient may choose consulting doctors from. */
    private static JsonArray departments(Store store, JsonObject advice) {
        if (advice.has("departments") && advice.get("departments").isJsonArray()) {
            return advice.getAsJsonArray("departments").deepCopy();
        }
        Map<String, JsonObject> found = new LinkedHashMap<>();
        for (JsonObject d : consultants(store)) {
            if (str(d, "id", "").equals(str(advice, "sender", "")) || str(d, "departmentId", "").isEmpty()) {
                continue;
            }
            String key = str(d, "organizationId", "") + "/" + str(d, "departmentId", "");
            if (!found.containsKey(key)) {
                JsonObject dep = new JsonObject();
                dep.addProperty("organizationId", str(d, "organizationId", ""));
                dep.addProperty("organizationName", str(d, "hospitalName", ""));
                dep.addProperty("departmentId", str(d, "departmentId", ""));
                dep.addProperty("departmentName", str(d, "departmentName", ""));
                found.put(key, dep);
            }
        }
        JsonArray list = new JsonArray();
        found.values().forEach(list::add);
        return list;
    }

    /** The status (orderStatus) of the patient's latest order bought for the advice; "" without one. */
    private static String orderStatus(Store store, String userId, String adviceId) {
        String status = "";
        for (JsonObject o : objects(store, userId, "orders")) {
            if (adviceId.equals(str(o, "adviceId", null))) {
                status = str(o, "orderStatus", "");
            }
        }
        return status;
    }

    /** The patient's consultation order of the advice still to be paid, if any (kept by the order endpoints). */
    private static JsonObject unpaidOrder(Store store, String userId, String adviceId) {
        JsonObject found = null;
        for (JsonObject o : objects(store, userId, "orders")) {
            if (adviceId.equals(str(o, "adviceId", null)) && "TO_BE_PAID".equals(str(o, "orderStatus", ""))) {
                found = o;
            }
        }
        return found;
    }

    // ------------------------------------------------------------------ illness, notices

    private static JsonObject illnessView(JsonObject i) {
        JsonObject o = new JsonObject();
        o.addProperty("illnessDesc", str(i, "illnessDesc", ""));
        o.add("imageId", i.get("imageId").deepCopy());
        return o;
    }

    private static List<JsonObject> unreadNotices(Store store, String userId) {
        List<JsonObject> unread = new ArrayList<>();
        for (JsonObject n : objects(store, userId, "notices")) {
            if (!n.get("read").getAsBoolean()) {
                unread.add(n);
            }
        }
        unread.sort(Comparator.comparingLong((JsonObject n) -> longOf(n, "createdAt", 0)).reversed());
        return unread;
    }

    // ------------------------------------------------------------------ helpers

    /** The kept records themselves (not copies), in the order added. */
    private static List<JsonObject> objects(Store store, String owner, String kind) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (store) {
            for (JsonElement e : store.records(owner, kind)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** pageAt counts from 1; the items are copies. */
    private static List<JsonObject> page(BackendServer.Request request, List<JsonObject> list, int defaultSize) {
        int page = (int) Math.max(1, longParam(request, "pageAt", 1));
        int size = (int) Math.max(1, longParam(request, "pageSize", defaultSize));
        int from = Math.min((page - 1) * size, list.size());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list.subList(from, Math.min(from + size, list.size()))) {
            out.add(o.deepCopy());
        }
        return out;
    }

    private static BackendServer.Response ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "success");
        o.add("data", data);
        return BackendServer.Response.ok(o);
    }

    private static String str(JsonObject o, String key, String fallback) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : fallback;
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
}
