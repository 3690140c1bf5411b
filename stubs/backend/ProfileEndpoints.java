/*
 * Part of the stand-in for the app's REST backend (see BackendServer): the profile around the
 * account. Regions (the region table, ReferenceData), relatives and their notification switches,
 * real-name certification (the ID-card OCR and face check services stand in as a registry of
 * people a test puts in with addIdentity: an uploaded ID-card photo with exactly that person's
 * card bytes reads as the name and number, a face photo with exactly that person's face bytes
 * matches; anything else fails as the services report failure, "1001"), the medical record the
 * hospital keeps (kinds "diagnoses", "treatments", "medical_records", "patient_inspections", put
 * in by tests as a hospital would; a record always has its sections), and the doctor team pages'
 * data.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static backend.Endpoints.empty;
import static backend.Endpoints.fail;
import static backend.Endpoints.num;
import static backend.Endpoints.objects;
import static backend.Endpoints.ok;
import static backend.Endpoints.str;

public final class ProfileEndpoints {

    private static final String ROOT = "api/v0/";
    /** What the face service answers for a match (anything but 1000 running and 1001 failed). */
    public static final String FACE_MATCH = "0";
    private static final String FAILED = "1001";

    private ProfileEndpoints() {
    }

    /** A person the OCR and face services know: name, ID number, the ID-card photo and a face photo. */
    public static void addIdentity(BackendServer server, String name, String idCard, byte[] idCardPhoto, byte[] facePhoto) {
        JsonObject person = new JsonObject();
        person.addProperty("name", name);
        person.addProperty("idCard", idCard);
        person.addProperty("cardHash", hash(idCardPhoto));
        person.addProperty("faceHash", hash(facePhoto));
        server.store.add(Store.WORLD, "identities", person);
    }

    /** A region of the table: id, parent id (0 for a province) and name. */
    public static void addRegion(Store store, int id, int pid, String name) {
        JsonObject r = new JsonObject();
        r.addProperty("id", id);
        r.addProperty("pid", pid);
        r.addProperty("regionName", name);
        store.records(Store.WORLD, "regions").add(r);
    }

    public static void register(BackendServer server) {
        Store store = server.store;

        server.route("GET", ROOT + "regions", request -> {
            int pid = Endpoints.intParam(request, "pid", 0);
            JsonArray regions = new JsonArray();
            for (JsonObject r : objects(store, Store.WORLD, "regions")) {
                if (num(r, "pid", -1) == pid) {
                    regions.add(r.deepCopy());
                }
            }
            JsonObject data = new JsonObject();
            data.add("regions", regions);
            data.addProperty("result", regions.size() > 0 ? "success" : "empty");
            return ok(data);
        });

        // ---- relatives
        server.route("GET", ROOT + "users/me/relatives", request ->
                ok("relatives", Endpoints.array(objects(store, request.userId, "relatives"))));
        server.route("POST", ROOT + "users/me/relatives", request -> {
            JsonObject body = request.jsonObject().deepCopy();
            body.remove("mid");
            body.remove("id");
            if (empty(str(body, "name", null))) {
                return fail(400, "请输入亲友姓名");
            }
            return ok("relative", store.add(request.userId, "relatives", body).deepCopy());
        });
        BackendServer.Handler updateRelative = request -> {
            synchronized (store) {
                JsonObject relative = store.find(request.userId, "relatives", "id", request.pathParams.get("id"));
                if (relative == null) {
                    return fail(404, "没有该亲友");
                }
                for (java.util.Map.Entry<String, JsonElement> e : request.jsonObject().entrySet()) {
                    if (!e.getKey().equals("id") && !e.getKey().equals("mid")) {
                        relative.add(e.getKey(), e.getValue().deepCopy());
                    }
                }
                return ok("relative", relative.deepCopy());
            }
        };
        server.route("PUT", ROOT + "users/me/relatives/{id}", updateRelative);
        server.route("POST", ROOT + "users/me/relatives/{id}", updateRelative);
        server.route("DELETE", ROOT + "users/me/relatives/{id}", request -> {
            synchronized (store) {
                JsonObject relative = store.find(request.userId, "relatives", "id", request.pathParams.get("id"));
                if (relative == null) {
                    return fail(404, "没有该亲友");
                }
                store.records(request.userId, "relatives").remove(relative);
            }
            return ok(null);
        });

        // ---- real-name certification
        server.route("POST", ROOT + "ocr/id-cards", request -> {
            JsonObject image = Endpoints.firstObject(request.jsonObject(), "images");
            String imageId = str(image, "imageId", null);
            byte[] photo = imageId == null ? null : store.upload(imageId);
            if (photo == null) {
                return fail(400, "身份证照片未上传");
            }
            JsonObject person = identity(store, "cardHash", hash(photo));
            JsonObject job = new JsonObject();
            job.addProperty("imageId", imageId);
            job.addProperty("name", person != null ? str(person, "name", "") : FAILED);
            job.addProperty("idCard", person != null ? str(person, "idCard", "") : FAILED);
            store.add(request.userId, "ocr_jobs", job);
            return ok(null);
        });
        server.route("POST", ROOT + "ocr/id-cards/result", request -> {
            JsonObject image = Endpoints.firstObject(request.jsonObject(), "images");
            JsonObject job = latest(store, request.userId, "ocr_jobs", "imageId", str(image, "imageId", null));
            if (job == null) {
                return fail(404, "没有该识别任务");
            }
            JsonObject result = new JsonObject();
            result.addProperty("name", str(job, "name", ""));
            result.addProperty("idCard", str(job, "idCard", ""));
            JsonArray images = new JsonArray();
            images.add(result);
            return ok("images", images);
        });
        server.route("POST", ROOT + "faces/recognitions", request -> {
            JsonObject image = Endpoints.firstObject(request.jsonObject(), "images");
            if (image == null || !image.has("url") || !image.get("url").isJsonArray()) {
                return fail(400, "没有人脸照片");
            }
            byte[] card = store.upload(UploadEndpoints.uploadId(str(image, "url_Id", "")));
            JsonObject person = card == null ? null : identity(store, "cardHash", hash(card));
            boolean match = person != null && image.getAsJsonArray("url").size() > 0;
            for (JsonElement url : image.getAsJsonArray("url")) {
                byte[] face = store.upload(UploadEndpoints.uploadId(url.getAsString()));
                match = match && face != null && hash(face).equals(str(person, "faceHash", ""));
            }
            JsonObject check = new JsonObject();
            // The check is settled when it is submitted, so the result route never answers 1000
            // (still running), though the real face service can report that while it works.
            check.addProperty("result", match ? FACE_MATCH : FAILED);
            check.addProperty("idCard", person != null ? str(person, "idCard", "") : "");
            check.addProperty("at", System.currentTimeMillis());
            store.add(request.userId, "face_checks", check);
            return ok(null);
        });
        server.route("POST", ROOT + "faces/recognitions/result", request -> {
            JsonObject check = latest(store, request.userId, "face_checks", null, null);
            if (check == null) {
                return fail(404, "没有人脸核验任务");
            }
            JsonObject result = new JsonObject();
            result.addProperty("result", str(check, "result", FAILED));
            JsonArray images = new JsonArray();
            images.add(result);
            return ok("images", images);
        });
        server.route("PUT", ROOT + "users/me/real-name", request -> {
            JsonObject body = request.jsonObject();
            JsonObject check = latest(store, request.userId, "face_checks", null, null);
            if (check == null || !FACE_MATCH.equals(str(check, "result", ""))
                    || !str(check, "idCard", "").equals(str(body, "idCard", null))) {
                return fail(400, "人脸核验未通过");
            }
            JsonObject user = store.user(request.userId);
            synchronized (store) {
                user.addProperty("realStatus", "CERTIFIED");
                user.addProperty("realName", str(body, "realName", ""));
                user.addProperty("idCard", str(body, "idCard", ""));
                if (empty(str(user, "name", null))) {
                    user.addProperty("name", str(body, "realName", ""));
                }
            }
            return ok(null);
        });

        // ---- the medical record (written by the hospital)
        server.route("GET", ROOT + "patients/me/info", request -> ok(patientInfo(store.user(request.userId))));
        server.route("GET", ROOT + "patients/me/diagnosis", request ->
                ok("diagnosisInfo", Endpoints.array(objects(store, request.userId, "diagnoses"))));
        server.route("GET", ROOT + "patients/me/treatment", request ->
                ok("treatment", Endpoints.array(objects(store, request.userId, "treatments"))));
        server.route("GET", ROOT + "patients/me/medical-record", request -> {
            JsonArray records = store.records(request.userId, "medical_records");
            return ok(medicalRecord(records.size() == 0 ? new JsonObject()
                    : records.get(records.size() - 1).getAsJsonObject()));
        });
        server.route("GET", ROOT + "patients/me/inspections", request ->
                ok("inspections", Endpoints.array(objects(store, request.userId, "patient_inspections"))));

        // ---- the doctor team pages
        server.route("GET", ROOT + "users/me/doctor-team", request -> {
            JsonArray doctors = new JsonArray();
            JsonObject user = store.user(request.userId);
            JsonObject doctor = MineEndpoints.doctorOf(store, request.userId);
            for (String id : Arrays.asList(str(doctor, "id", null), str(user, "assistantId", null))) {
                JsonObject d = id == null ? null : MineEndpoints.doctor(store, id);
                if (d != null) {
                    doctors.add(MineEndpoints.doctorInfo(d));
                }
            }
            return ok("doctor", doctors);
        });
        server.route("GET", ROOT + "doctors/consult", request -> {
            JsonObject d = MineEndpoints.doctor(store, request.param("doctorId"));
            String org = request.param("organizationId");
            if (d == null || (!empty(org) && !org.equals(str(d, "organizationId", "")))) {
                return fail(404, "医生不存在");
            }
            JsonObject doctor = MineEndpoints.doctorInfo(d);
            doctor.add("goodsDescriptions", MineEndpoints.goodsOf(store, d));
            return ok("doctor", doctor);
        });
    }

    /**
     * The record as the hospital keeps it, every section present: what it has not recorded is an
     * empty section, and a history item not recorded as "SICK" is "NONE".
     */
    private static JsonObject medicalRecord(JsonObject stored) {
        JsonObject record = stored.deepCopy();
        for (String section : new String[]{"otherDiagnosis", "integratedHistory", "fourHighInfo"}) {
            if (!record.has(section) || !record.get(section).isJsonObject()) {
                record.add(section, new JsonObject());
            }
        }
        JsonObject history = record.getAsJsonObject("integratedHistory");
        for (String item : new String[]{"familyHistory", "smoking", "drinking", "allergy"}) {
            if (!history.has(item) || history.get(item).isJsonNull()) {
                history.addProperty(item, "NONE");
            }
        }
        return record;
    }

    /** Category, age, height, weight, waistline and BMI from the user's profile. */
    private static JsonObject patientInfo(JsonObject user) {
        JsonObject info = new JsonObject();
        info.addProperty("category", str(user, "category", ""));
        info.addProperty("age", age(str(user, "birthday", "")));
        int height = (int) number(str(user, "height", ""));
        int weight = (int) number(str(user, "weight", ""));
        info.addProperty("height", height);
        info.addProperty("weight", weight);
        info.addProperty("waistline", (int) number(str(user, "waistline", "")));
        double bmi = height > 0 ? weight / Math.pow(height / 100.0, 2) : 0;
        info.addProperty("bmi", Math.round(bmi * 10) / 10.0);
        return info;
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s.replaceAll("[^0-9.]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Whole years since a birthday given as epoch ms or yyyy-MM-dd; 0 when unknown. */
    private static int age(String birthday) {
        Calendar born = Calendar.getInstance();
        try {
            if (birthday.matches("-?\\d+")) {
                born.setTimeInMillis(Long.parseLong(birthday));
            } else {
                born.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(birthday));
            }
        } catch (ParseException | NumberFormatException e) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        if (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        return Math.max(0, age);
    }

    private static JsonObject identity(Store store, String key, String value) {
        return store.find(Store.WORLD, "identities", key, value);
    }

    /** The last record of the kind (with key == value when a key is given). */
    private static JsonObject latest(Store store, String userId, String kind, String key, String value) {
        List<JsonObject> all = objects(store, userId, kind);
        for (int i = all.size() - 1; i >= 0; i--) {
            if (key == null || (value != null && value.equals(str(all.get(i), key, null)))) {
                return all.get(i);
            }
        }
        return null;
    }

    static String hash(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
