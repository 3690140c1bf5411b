/*
 * Part of the stand-in for the app's REST backend (see BackendServer): uploads and documents.
 * The app asks for signed upload URLs (documents, images, avatars, photos, the general uploads),
 * PUTs (older screens POST) the bytes to them, then confirms. Signed URLs point back at this
 * server (uploads/<id>?signature=...), which keeps the bytes and serves them at uploads/<id>.
 * A confirmed upload whose bytes never arrived is kept as FAILED. Documents (receipts, check
 * reports) are listed by upload day, by label and counted per document type of a heading (the
 * document types table, ReferenceData); deleting marks them DELETED.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Endpoints.empty;
import static backend.Endpoints.fail;
import static backend.Endpoints.num;
import static backend.Endpoints.objects;
import static backend.Endpoints.ok;
import static backend.Endpoints.str;

public final class UploadEndpoints {

    private static final String ROOT = "api/v0/";
    /** Upload slots of every user, by id (the signed URL's signature kept with them). */
    private static final String SLOTS = "upload_slots";

    private UploadEndpoints() {
    }

    /** The upload id a signed or plain upload URL names ("" when it names none). */
    public static String uploadId(String url) {
        if (url == null) {
            return "";
        }
        int at = url.indexOf("uploads/");
        String id = at < 0 ? url : url.substring(at + "uploads/".length());
        int q = id.indexOf('?');
        return q < 0 ? id : id.substring(0, q);
    }

    public static void register(BackendServer server) {
        Store store = server.store;

        // ---- the bytes
        BackendServer.Handler put = request -> {
            String id = request.pathParams.get("id");
            JsonObject slot = store.find(Store.WORLD, SLOTS, "id", id);
            if (slot == null || !str(slot, "signature", "").equals(request.param("signature"))) {
                return fail(403, "签名无效");
            }
            store.putUpload(id, request.bytes);
            return ok(null);
        };
        server.openRoute("PUT", "uploads/{id}", put);
        server.openRoute("POST", "uploads/{id}", put);
        server.openRoute("GET", "uploads/{id}", request -> {
            String id = request.pathParams.get("id");
            byte[] bytes = store.upload(id);
            JsonObject slot = store.find(Store.WORLD, SLOTS, "id", id);
            return bytes == null ? fail(404, "文件不存在")
                    : new BackendServer.Response(200, bytes, str(slot, "contentType", "application/octet-stream"));
        });

        // ---- documents
        server.route("POST", ROOT + "documents/uploads", request -> documentSlots(server, request, true));
        server.route("PUT", ROOT + "documents/uploads", request -> confirmDocuments(store, request));
        // The general upload: a document request (face photos) or an image request (illness pictures).
        server.route("POST", ROOT + "uploads", request -> request.jsonObject().has("imageNews")
                ? documentSlots(server, request, false) : imageSlots(server, request, "uploads"));
        server.route("PUT", ROOT + "uploads", request -> confirmDocuments(store, request));
        server.route("GET", ROOT + "documents/images", request -> {
            Map<String, JsonArray> byDay = new LinkedHashMap<>();
            for (JsonObject d : documents(store, request.userId, request.param("type"))) {
                JsonObject media = new JsonObject();
                media.addProperty("id", str(d, "id", ""));
                media.addProperty("url", str(d, "url", ""));
                media.addProperty("thumbUrl", str(d, "thumbUrl", ""));
                media.addProperty("status", str(d, "status", ""));
                media.addProperty("mediaType", str(d, "mediaType", "IMAGE"));
                media.addProperty("mediaTime", str(d, "mediaTime", ""));
                byDay.computeIfAbsent(str(d, "uploadDay", ""), k -> new JsonArray()).add(media);
            }
            List<JsonObject> folders = new ArrayList<>();
            for (Map.Entry<String, JsonArray> e : byDay.entrySet()) {
                JsonObject folder = new JsonObject();
                folder.addProperty("uploadTime", e.getKey());
                folder.add("imagesInfo", e.getValue());
                folders.add(folder);
            }
            return ok("imagesInfo", Endpoints.page(folders, request, 0));
        });
        server.route("POST", ROOT + "documents/images", request -> {
            JsonObject body = request.jsonObject();
            int changed = 0;
            synchronized (store) {
                for (JsonObject change : objects(body.has("images") ? body.getAsJsonArray("images") : new JsonArray())) {
                    JsonObject d = store.find(request.userId, "documents", "id", str(change, "id", null));
                    if (d != null && "DELETE".equals(str(change, "status", ""))) {
                        d.addProperty("status", "DELETED");
                        changed++;
                    }
                }
            }
            return changed == 0 ? fail(400, "没有可删除的图片") : ok(null);
        });
        server.route("GET", ROOT + "documents/history", request -> {
            Map<String, JsonObject> byLabel = new LinkedHashMap<>();
            for (JsonObject d : documents(store, request.userId, request.param("type"))) {
                JsonObject group = byLabel.computeIfAbsent(str(d, "label", ""), label -> {
                    JsonObject g = new JsonObject();
                    g.addProperty("type", (int) num(d, "uploadType", 0));
                    g.addProperty("label", label);
                    g.add("images", new JsonArray());
                    return g;
                });
                JsonObject image = new JsonObject();
                for (String key : new String[]{"id", "status", "url", "thumbUrl"}) {
                    image.addProperty(key, str(d, key, ""));
                }
                group.getAsJsonArray("images").add(image);
            }
            return ok("imagesInfo", Endpoints.page(new ArrayList<>(byLabel.values()), request, 0));
        });
        server.route("GET", ROOT + "documents/counts", request -> {
            JsonArray counts = new JsonArray();
            for (JsonObject t : objects(store, Store.WORLD, "document_types")) {
                if (str(t, "broadHeading", "").equals(request.param("broadHeading"))) {
                    JsonObject c = new JsonObject();
                    c.addProperty("type", str(t, "type", ""));
                    c.addProperty("typeName", str(t, "typeName", ""));
                    c.addProperty("count", documents(store, request.userId, str(t, "type", "")).size());
                    counts.add(c);
                }
            }
            return ok("countInfo", counts);
        });

        // ---- images, avatars and photos
        server.route("POST", ROOT + "images/uploads", request -> imageSlots(server, request, "images"));
        server.route("PUT", ROOT + "images/uploads", request -> confirmImage(server, request, "images"));
        server.route("POST", ROOT + "users/me/avatar/uploads", request -> {
            request.jsonObject().addProperty("scope", "PATIENT_AVATAR");
            return imageSlots(server, request, "images");
        });
        server.route("PUT", ROOT + "users/me/avatar/uploads", request -> confirmImage(server, request, "images"));
        server.route("POST", ROOT + "photos/uploads", request -> {
            JsonObject body = request.jsonObject();
            List<String> names = strings(body.get("filename"));
            if (names.isEmpty()) {
                return fail(400, "没有要上传的文件");
            }
            JsonObject slot = slot(server, request.userId, names.get(0));
            JsonObject photo = new JsonObject();
            photo.addProperty("id", str(slot, "id", ""));
            photo.addProperty("type", str(body, "type", ""));
            photo.addProperty("filename", names.get(0));
            photo.addProperty("status", "PENDING");
            photo.addProperty("url", str(slot, "url", ""));
            photo.addProperty("thumbUrl", str(slot, "thumbUrl", ""));
            store.add(request.userId, "photos", photo);
            JsonObject answer = new JsonObject();
            answer.addProperty("id", str(slot, "id", ""));
            answer.addProperty("contentType", str(slot, "contentType", ""));
            answer.addProperty("originSignUrl", str(slot, "originSignUrl", ""));
            answer.addProperty("thumbSignUrl", str(slot, "thumbSignUrl", ""));
            return ok("responseBody", answer);
        });
        server.route("PUT", ROOT + "photos/uploads", request -> {
            JsonObject body = request.jsonObject();
            synchronized (store) {
                JsonObject photo = store.find(request.userId, "photos", "id", str(body, "awsId", null));
                if (photo == null) {
                    return fail(404, "没有该上传");
                }
                boolean arrived = store.upload(str(photo, "id", "")) != null;
                photo.addProperty("status", arrived && "success".equalsIgnoreCase(str(body, "status", "")) ? "SUCCESS" : "FAILED");
                return arrived ? ok(null) : fail(400, "文件未上传");
            }
        });
    }

    /** A new upload slot of the user: id, content type, signed original and thumbnail URLs. */
    private static JsonObject slot(BackendServer server, String userId, String filename) {
        Store store = server.store;
        String id = "u" + store.newId();
        String signature = Long.toHexString(Double.doubleToLongBits(Math.random())) + id;
        String base = server.baseUrl() + "uploads/";
        JsonObject slot = new JsonObject();
        slot.addProperty("id", id);
        slot.addProperty("owner", userId);
        slot.addProperty("filename", filename);
        slot.addProperty("contentType", contentType(filename));
        slot.addProperty("signature", signature);
        slot.addProperty("originSignUrl", base + id + "?signature=" + signature);
        slot.addProperty("thumbSignUrl", base + id + "-thumb?signature=" + signature);
        slot.addProperty("url", base + id);
        slot.addProperty("thumbUrl", base + id + "-thumb");
        store.add(Store.WORLD, SLOTS, slot);
        JsonObject thumb = slot.deepCopy();
        thumb.addProperty("id", id + "-thumb");
        store.add(Store.WORLD, SLOTS, thumb);
        return slot;
    }

    private static BackendServer.Response documentSlots(BackendServer server, BackendServer.Request request,
                                                        boolean document) {
        JsonObject body = request.jsonObject();
        JsonArray news = body.has("imageNews") && body.get("imageNews").isJsonArray() ? body.getAsJsonArray("imageNews")
                : new JsonArray();
        if (news.size() == 0) {
            return fail(400, "没有要上传的文件");
        }
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        JsonArray images = new JsonArray();
        for (JsonObject n : objects(news)) {
            String filename = str(n, "filename", "");
            JsonObject slot = slot(server, request.userId, filename);
            JsonObject d = new JsonObject();
            d.addProperty("id", str(slot, "id", ""));
            d.addProperty("filename", filename);
            d.addProperty("type", str(body, "type", ""));
            d.addProperty("label", str(body, "label", ""));
            d.addProperty("mediaTime", str(n, "mediatime", ""));
            d.addProperty("mediaType", str(slot, "contentType", "").startsWith("video") ? "VIDEO" : "IMAGE");
            d.addProperty("uploadDay", day);
            d.addProperty("uploadedAt", System.currentTimeMillis());
            d.addProperty("status", "PENDING");
            d.addProperty("url", str(slot, "url", ""));
            d.addProperty("thumbUrl", str(slot, "thumbUrl", ""));
            server.store.add(request.userId, document ? "documents" : "files", d);
            JsonObject image = new JsonObject();
            for (String key : new String[]{"id", "filename", "contentType", "originSignUrl", "thumbSignUrl"}) {
                image.addProperty(key, str(slot, key, ""));
            }
            images.add(image);
        }
        JsonObject info = new JsonObject();
        info.addProperty("type", empty(str(body, "type", null)) ? "IMAGE" : str(body, "type", ""));
        info.addProperty("label", str(body, "label", ""));
        info.add("images", images);
        return ok("uploadInfo", info);
    }

    /** {images:[{id, status SUCCESS|FAIL}]}: SUCCESS holds only when the bytes arrived. */
    private static BackendServer.Response confirmDocuments(Store store, BackendServer.Request request) {
        JsonObject body = request.jsonObject();
        int confirmed = 0;
        synchronized (store) {
            for (JsonObject c : objects(body.has("images") ? body.getAsJsonArray("images") : new JsonArray())) {
                JsonObject d = store.find(request.userId, "documents", "id", str(c, "id", null));
                if (d == null) {
                    d = store.find(request.userId, "files", "id", str(c, "id", null));
                }
                if (d != null) {
                    boolean ok = "SUCCESS".equals(str(c, "status", "")) && store.upload(str(d, "id", "")) != null;
                    d.addProperty("status", ok ? "SUCCESS" : "FAILED");
                    confirmed++;
                }
            }
        }
        return confirmed == 0 ? fail(404, "没有该上传") : ok(null);
    }

    /** {filename:[...], scope}: one slot per name, as AvatarUploadResponseBean reads them. */
    private static BackendServer.Response imageSlots(BackendServer server, BackendServer.Request request, String kind) {
        JsonObject body = request.jsonObject();
        List<String> names = strings(body.get("filename"));
        if (names.isEmpty()) {
            return fail(400, "没有要上传的文件");
        }
        JsonArray data = new JsonArray();
        for (String name : names) {
            JsonObject slot = slot(server, request.userId, name);
            JsonObject image = new JsonObject();
            image.addProperty("id", str(slot, "id", ""));
            image.addProperty("scope", str(body, "scope", ""));
            image.addProperty("status", "PENDING");
            image.addProperty("url", str(slot, "url", ""));
            server.store.add(request.userId, kind, image);
            JsonObject d = new JsonObject();
            d.addProperty("filename", name);
            d.addProperty("signUrl", str(slot, "originSignUrl", ""));
            d.addProperty("awsId", str(slot, "id", ""));
            d.addProperty("rawUrl", str(slot, "url", ""));
            d.addProperty("contentType", str(slot, "contentType", ""));
            data.add(d);
        }
        return ok("uploadData", data);
    }

    /** {awsId[, status]}: the upload is confirmed if its bytes arrived; an avatar becomes the user's. */
    private static BackendServer.Response confirmImage(BackendServer server, BackendServer.Request request, String kind) {
        Store store = server.store;
        JsonObject body = request.jsonObject();
        synchronized (store) {
            JsonObject image = store.find(request.userId, kind, "id", str(body, "awsId", null));
            if (image == null) {
                return fail(404, "没有该上传");
            }
            if (store.upload(str(image, "id", "")) == null) {
                image.addProperty("status", "FAILED");
                return fail(400, "文件未上传");
            }
            image.addProperty("status", "SUCCESS");
            if ("PATIENT_AVATAR".equals(str(image, "scope", ""))) {
                store.user(request.userId).addProperty("avatar", str(image, "url", ""));
            }
            JsonObject data = new JsonObject();
            data.addProperty("url", str(image, "url", ""));
            return ok(data);
        }
    }

    /** The user's confirmed documents of a type (all types when none), newest first. */
    private static List<JsonObject> documents(Store store, String userId, String type) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject d : objects(store, userId, "documents")) {
            if ("SUCCESS".equals(str(d, "status", "")) && (empty(type) || type.equals(str(d, "type", "")))) {
                list.add(0, d);
            }
        }
        return list;
    }

    private static List<String> strings(JsonElement e) {
        List<String> list = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement s : e.getAsJsonArray()) {
                list.add(s.getAsString());
            }
        } else if (e != null && e.isJsonPrimitive()) {
            list.add(e.getAsString());
        }
        return list;
    }

    private static String contentType(String filename) {
        String f = filename == null ? "" : filename.toLowerCase();
        if (f.endsWith(".png")) {
            return "image/png";
        }
        if (f.endsWith(".jpg") || f.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (f.endsWith(".mp4")) {
            return "video/mp4";
        }
        if (f.endsWith(".mp3")) {
            return "audio/mpeg";
        }
        return "application/octet-stream";
    }
}
