/*
 * Part of the stand-in for the app's REST backend (see BackendServer): what the start, the home
 * screen and the background services call. The hospital of the user's doctor, the enter-app check
 * (doctor advice, medication compliance of the last 7 days, clock check, clinical and research
 * flags), the IM account (registered in the IM stand-in on first ask), health news (put in with
 * addNews), the steps upload, the pillbox status report, batch dose records and the last 24 hours'
 * record operations, the voice file HomeActivity asks the TTS service for (ApiUrls.TTS_URL: an
 * MP3 of silent frames whose ID3 title is the text, as a plain stand-in of a TTS engine; the
 * pillbox's spoken medicine names are such files too), the web pages the app's WebViews open
 * (server + pages/...), and the files put up for download (addDownload: a new release's APK, as
 * the upgrade strategy names it).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.NimStandInServer;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static backend.Endpoints.empty;
import static backend.Endpoints.fail;
import static backend.Endpoints.num;
import static backend.Endpoints.objects;
import static backend.Endpoints.ok;
import static backend.Endpoints.str;

public final class HomeEndpoints {

    private static final String ROOT = "api/v0/";
    private static final long DAY = 24L * 60 * 60 * 1000;
    /** A device clock further off than this is reported as not punctual. */
    private static final long CLOCK_TOLERANCE = 5 * 60 * 1000;
    /** The pillboxes' registry, as MedicationEndpoints keeps it. */
    private static final String FACTORY = "_factory";

    private HomeEndpoints() {
    }

    /** A health news item: title, digest, updateTime (epoch ms), imageThumbUrl, url. */
    public static JsonObject addNews(BackendServer server, JsonObject news) {
        JsonObject n = news.deepCopy();
        if (!n.has("updateTime")) {
            n.addProperty("updateTime", System.currentTimeMillis());
        }
        return server.store.add(Store.WORLD, "news", n);
    }

    /** The URL of a voice file speaking the text (the pillbox's medicine names, MedicationEndpoints). */
    static String voiceUrl(BackendServer server, String text) {
        try {
            return server.baseUrl() + "tts/voice?text=" + java.net.URLEncoder.encode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Puts a file up for download (a release's APK) and returns its URL. */
    public static String addDownload(BackendServer server, String name, byte[] bytes) throws java.io.IOException {
        server.store.putUpload("download-" + name, bytes);
        return server.secureBaseUrl() + "downloads/" + name;
    }

    public static void register(BackendServer server) {
        Store store = server.store;

        server.route("GET", ROOT + "users/me/hospital", request -> {
            JsonObject doctor = MineEndpoints.doctorOf(store, request.userId);
            JsonObject org = doctor == null ? null : MineEndpoints.organization(store, str(doctor, "organizationId", ""));
            if (org == null) {
                return fail(404, "未绑定医院");
            }
            JsonObject info = new JsonObject();
            info.addProperty("name", str(org, "name", ""));
            info.addProperty("logoUrl", str(org, "logoUrl", ""));
            info.addProperty("pictureUrl", str(org, "pictureUrl", ""));
            return ok(info);
        });

        server.route("GET", ROOT + "users/me/enter-app", request -> {
            JsonObject data = new JsonObject();
            data.addProperty("hasClinical", store.records(request.userId, "clinical_projects").size() > 0);
            data.addProperty("hasScientificResearch", store.records(request.userId, "research").size() > 0);
            data.addProperty("mcr", compliance(store, request.userId));
            JsonObject advice = advice(store, request.userId);
            if (advice != null) {
                data.add("advice", advice);
            }
            // The device's clock, sent as a parameter (HomeFragment) or a header (UserFragment).
            String sent = request.param("timestamp") != null ? request.param("timestamp") : request.headers.get("timestamp");
            long now = System.currentTimeMillis();
            JsonObject metadata = new JsonObject();
            boolean punctual = true;
            try {
                punctual = sent == null || Math.abs(Long.parseLong(sent.trim()) - now) <= CLOCK_TOLERANCE;
            } catch (NumberFormatException e) {
                punctual = false;
            }
            metadata.addProperty("punctual", punctual);
            metadata.addProperty("timestamp", now);
            data.add("metadata", metadata);
            return ok(data);
        });

        // ---- IM: the patient's account in the IM service, made on first ask
        server.route("GET", ROOT + "im/login-info", request -> {
            JsonObject user = store.user(request.userId);
            String accid;
            String token;
            synchronized (store) {
                if (!user.has("imAccid")) {
                    user.addProperty("imAccid", "patient_" + request.userId);
                    user.addProperty("imToken", store.newId() + "-" + Long.toHexString(System.nanoTime()));
                }
                accid = user.get("imAccid").getAsString();
                token = user.get("imToken").getAsString();
            }
            NimStandInServer.registerAccount(accid, token, str(user, "name", ""), str(user, "avatar", ""));
            JsonObject data = new JsonObject();
            data.addProperty("accid", accid);
            data.addProperty("token", token);
            return ok(data);
        });
        server.route("POST", ROOT + "im/ping", request -> {
            JsonObject user = store.user(request.userId);
            synchronized (store) {
                user.addProperty("lastChatPing", System.currentTimeMillis());
            }
            return ok(null);
        });

        server.route("GET", ROOT + "news", request -> {
            List<JsonObject> news = objects(store, Store.WORLD, "news");
            news.sort((a, b) -> Long.compare(num(b, "updateTime", 0), num(a, "updateTime", 0)));
            return ok("news", Endpoints.page(news, request, 1));
        });

        // ---- records the home screen and the services send
        server.route("POST", ROOT + "health/steps", request -> {
            JsonObject body = request.jsonObject();
            if (!body.has("number")) {
                return fail(400, "步数为空");
            }
            JsonObject steps = new JsonObject();
            steps.addProperty("number", num(body, "number", 0));
            steps.addProperty("uploadedAt", System.currentTimeMillis());
            store.add(request.userId, "steps", steps);
            return ok(null);
        });
        server.route("POST", ROOT + "boxes/status", request -> {
            JsonObject body = request.jsonObject();
            synchronized (store) {
                JsonObject box = store.find(FACTORY, "boxes", "imei", str(body, "imei", null));
                if (box == null || !request.userId.equals(str(box, "owner", ""))) {
                    return fail(404, "没有绑定该药箱");
                }
                if (body.has("volume")) {
                    box.add("volume", body.get("volume"));
                }
                if (body.has("shock")) {
                    box.add("inShock", body.get("shock"));
                }
                if (body.has("battery")) {
                    box.addProperty("batteryRemain", str(body, "battery", ""));
                }
            }
            return ok(null);
        });
        // Batch "taken / not taken" records of the home screen, kept with the clock-off records.
        server.route("PATCH", ROOT + "medic/records", request -> {
            if (request.json == null || !request.json.isJsonArray() || request.json.getAsJsonArray().size() == 0) {
                return fail(400, "没有服药记录");
            }
            for (JsonElement e : request.json.getAsJsonArray()) {
                JsonObject record = e.getAsJsonObject().deepCopy();
                record.remove("mid");
                if (!record.has("operatedAt")) {
                    record.addProperty("operatedAt", System.currentTimeMillis());
                }
                store.add(request.userId, "records", record);
            }
            JsonArray running = new JsonArray();
            for (JsonObject plan : objects(store, request.userId, "plans")) {
                if (str(plan, "ended", "").isEmpty()) {
                    running.add(plan.deepCopy());
                }
            }
            return ok("plans", running);
        });
        server.route("GET", ROOT + "medic/records/operations", request -> {
            long since = System.currentTimeMillis() - DAY;
            JsonArray operations = new JsonArray();
            for (JsonObject r : objects(store, request.userId, "records")) {
                if (Math.max(num(r, "takeTime", 0), num(r, "operatedAt", 0)) >= since) {
                    operations.add(r.deepCopy());
                }
            }
            return ok("operations", operations);
        });

        // ---- the TTS service HomeActivity asks for the user's voice file
        server.openRoute("GET", "tts", request -> {
            String text = request.param("text");
            JsonObject answer = new JsonObject();
            if (empty(text)) {
                answer.addProperty("message", "text is empty");
                return new BackendServer.Response(400, answer);
            }
            String id = store.newId();
            store.putUpload("tts-" + id, mp3(text));
            answer.addProperty("message", "Succuss");
            answer.addProperty("data", server.baseUrl() + "tts/files/" + id + ".mp3");
            return BackendServer.Response.ok(answer);
        });
        server.openRoute("GET", "tts/voice", request -> empty(request.param("text")) ? fail(400, "text is empty")
                : new BackendServer.Response(200, mp3(request.param("text")), "audio/mpeg"));
        server.openRoute("GET", "tts/files/{name}", request -> {
            byte[] bytes = store.upload("tts-" + request.pathParams.get("name").replaceFirst("\\.mp3$", ""));
            return bytes == null ? fail(404, "no such file") : new BackendServer.Response(200, bytes, "audio/mpeg");
        });

        // ---- files put up for download
        server.openRoute("GET", "downloads/{name}", request -> {
            byte[] bytes = store.upload("download-" + request.pathParams.get("name"));
            if (bytes == null) {
                return fail(404, "no such file");
            }
            // A paused download goes on from what it saved: "Range: bytes=N-".
            String range = request.headers.getOrDefault("range", "bytes=0-");
            int from = Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
            return new BackendServer.Response(from == 0 ? 200 : 206,
                    java.util.Arrays.copyOfRange(bytes, from, bytes.length), "application/vnd.android.package-archive");
        });

        // ---- web pages
        server.openRoute("GET", "pages/{a}", request -> page(store, request));
        server.openRoute("GET", "pages/{a}/{b}", request -> page(store, request));
    }

    /** The latest reminder of the user's doctor (ChatEndpoints keeps "advices"), else the doctor alone. */
    private static JsonObject advice(Store store, String userId) {
        JsonObject latest = null;
        for (JsonObject a : objects(store, userId, "advices")) {
            if (num(a, "contentType", -1) == 0 && (latest == null || num(a, "createdAt", 0) >= num(latest, "createdAt", 0))) {
                latest = a;
            }
        }
        JsonObject doctor = latest != null ? MineEndpoints.doctor(store, str(latest, "sender", ""))
                : MineEndpoints.doctorOf(store, userId);
        if (doctor == null) {
            return null;
        }
        JsonObject info = new JsonObject();
        for (String key : new String[]{"id", "name", "title", "avatar"}) {
            info.addProperty(key, str(doctor, key, ""));
        }
        JsonObject advice = new JsonObject();
        advice.add("doctorInfo", info);
        JsonObject user = store.user(userId);
        advice.addProperty("createdAt", latest != null ? num(latest, "createdAt", 0) : num(user, "boundAt", num(user, "createdAt", 0)));
        if (latest != null) {
            JsonObject data = new JsonObject();
            data.addProperty("type", 0);
            data.addProperty("content", str(latest, "text", ""));
            JsonObject content = new JsonObject();
            content.addProperty("type", 0);
            content.add("data", data);
            advice.add("content", content);
        }
        return advice;
    }

    /** Per cent of the doses the running plans asked for in the last 7 days that were taken. */
    private static int compliance(Store store, String userId) {
        long today = dayStart(System.currentTimeMillis());
        int expected = 0;
        for (JsonObject plan : objects(store, userId, "plans")) {
            long started = num(plan, "started", 0);
            String ended = str(plan, "ended", "");
            // as the app counts: cycleDays 1 is every other day from the start, any other daily
            boolean everyOtherDay = num(plan, "cycleDays", 0) == 1;
            for (long day = today - 6 * DAY; day <= today; day += DAY) {
                boolean running = started <= day && (ended.isEmpty() || Long.parseLong(ended) > day);
                if (running && (!everyOtherDay || (day - started) / DAY % 2 == 0)) {
                    expected++;
                }
            }
        }
        int taken = 0;
        for (JsonObject r : objects(store, userId, "records")) {
            if ("1".equals(str(r, "status", "")) && num(r, "takeTime", 0) >= today - 6 * DAY) {
                taken++;
            }
        }
        return expected == 0 ? 0 : Math.min(100, taken * 100 / expected);
    }

    private static long dayStart(long time) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** A plain HTML page: its title, and for a research file or questionnaire the stored item. */
    private static BackendServer.Response page(Store store, BackendServer.Request request) {
        String path = request.path.replaceFirst("^/pages/", "");
        List<String> lines = new ArrayList<>();
        String title;
        switch (path) {
            case "agreement":
                title = "用户协议";
                lines.add("使用本应用即表示您同意按本协议使用服务，并同意我们为提供服务处理您提交的健康信息。");
                break;
            case "research/file": {
                JsonObject file = MineEndpoints.researchFile(store, request.param("id"));
                if (file == null) {
                    return fail(404, "没有该项目文件");
                }
                title = str(file, "name", "项目文件");
                lines.add(str(file, "content", ""));
                break;
            }
            case "research/questionnaire":
                title = "随访表";
                lines.add("问卷编号 " + request.param("id"));
                break;
            default:
                title = path;
                for (java.util.Map.Entry<String, String> e : request.params.entrySet()) {
                    lines.add(e.getKey() + ": " + e.getValue());
                }
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(escape(title)).append("</title></head><body><h1>").append(escape(title)).append("</h1>");
        for (String line : lines) {
            html.append("<p>").append(escape(line)).append("</p>");
        }
        html.append("</body></html>");
        return new BackendServer.Response(200, html.toString().getBytes(StandardCharsets.UTF_8), "text/html;charset=utf-8");
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** ID3v2.4 tag (title = the text) and silent MPEG-1 layer III frames, about 0.26 s a character. */
    static byte[] mp3(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] title = text.getBytes(StandardCharsets.UTF_8);
        int frameSize = title.length + 1;
        int tagSize = 10 + frameSize;
        out.write('I');
        out.write('D');
        out.write('3');
        out.write(4);
        out.write(0);
        out.write(0);
        writeSyncsafe(out, tagSize);
        out.write('T');
        out.write('I');
        out.write('T');
        out.write('2');
        writeSyncsafe(out, frameSize);
        out.write(0);
        out.write(0);
        out.write(3);
        out.write(title, 0, title.length);
        // 128 kbit/s, 44.1 kHz, mono: 417-byte frames of silence.
        for (int i = 0; i < 10 * text.length(); i++) {
            byte[] frame = new byte[417];
            frame[0] = (byte) 0xFF;
            frame[1] = (byte) 0xFB;
            frame[2] = (byte) 0x90;
            frame[3] = (byte) 0xC0;
            out.write(frame, 0, frame.length);
        }
        return out.toByteArray();
    }

    private static void writeSyncsafe(ByteArrayOutputStream out, int size) {
        out.write((size >> 21) & 0x7F);
        out.write((size >> 14) & 0x7F);
        out.write((size >> 7) & 0x7F);
        out.write(size & 0x7F);
    }
}
