/*
 * Stand-in for the pillbox itself (V3/V4 Bluetooth box with a JDY serial module), at the far end
 * of the stand-in BluetoothLeService. It answers each JSON command with a reply carrying the
 * command's action, keeps what it is sent (plans, volume, shake, bind state, the name lattice and
 * voice of each cell), reports a cell's lid open and then closed after a slot is opened, and its
 * battery on request. A test places a box near the phone with of(mac) and acts as its user
 * (takeDose, layFlat, setInRange). The action codes are the app's (ApiUrls).
 */
package com.pelnefen.btsdk;

import cn.evlalia.core.utils.constant.ApiUrls;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandInBox {

    /** What one cell keeps at most: a voice of 512 KiB, a name of 16 GBK bytes (8 characters). */
    static final int MAX_VOICE_BYTES = 512 * 1024;
    static final int MAX_NAME_BYTES = 16;
    /** Lid open for this long after a slot is opened, then closed again. */
    static final long LID_OPEN_MS = 1500;

    private static final Map<String, StandInBox> BOXES = new HashMap<>();

    private final String mac;
    private String imei = "";
    private String systemVersion = "";
    private int battery = 100;
    private int volume;
    private int shakeStyle;
    private boolean bound;
    private boolean inRange = true;
    private boolean refuseConnection;
    private final Map<String, JsonObject> plans = new LinkedHashMap<>();
    private final Map<Integer, String> cellNames = new HashMap<>();
    private final Map<Integer, Integer> cellVoiceBytes = new HashMap<>();
    private BluetoothLeService link;

    private StandInBox(String mac) {
        this.mac = mac;
    }

    /** The box with this address, placed near the phone on first use. */
    public static synchronized StandInBox of(String mac) {
        StandInBox box = BOXES.get(mac);
        if (box == null) {
            box = new StandInBox(mac);
            BOXES.put(mac, box);
        }
        return box;
    }

    /** Takes every box away (between tests). */
    public static synchronized void clear() {
        BOXES.clear();
    }

    /** The box a scan for this address finds: placed and in range. */
    static synchronized StandInBox find(String mac) {
        StandInBox box = mac == null ? null : BOXES.get(mac);
        return box != null && box.inRange ? box : null;
    }

    // ---- what a test (the box's user) does and sees ----

    public String getMac() {
        return mac;
    }

    public String getImei() {
        return imei;
    }

    public boolean isBound() {
        return bound;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public int getVolume() {
        return volume;
    }

    public int getShakeStyle() {
        return shakeStyle;
    }

    /** The plans the box keeps, by plan id. */
    public synchronized List<JsonObject> getPlans() {
        return new ArrayList<>(plans.values());
    }

    public String getCellName(int cell) {
        return cellNames.get(cell);
    }

    public int getCellVoiceBytes(int cell) {
        Integer size = cellVoiceBytes.get(cell);
        return size == null ? 0 : size;
    }

    public boolean isInRange() {
        return inRange;
    }

    /** Carries the box out of (false) or back into reach; an open link drops when it goes. */
    public void setInRange(boolean inRange) {
        this.inRange = inRange;
        if (!inRange && link != null) {
            link.linkLost(this);
        }
    }

    /** Makes connects fail as GATT error 133 does. */
    public void setRefuseConnection(boolean refuse) {
        this.refuseConnection = refuse;
    }

    /** The user opens a cell and takes the pills, then closes it: the box reports both. */
    public void takeDose(int cell) {
        long now = System.currentTimeMillis() / 1000;
        JsonArray planIds = new JsonArray();
        synchronized (this) {
            for (Map.Entry<String, JsonObject> plan : plans.entrySet()) {
                if (inCell(plan.getValue(), cell)) {
                    planIds.add(plan.getKey());
                }
            }
        }
        sendFrame(remindReport(cell, 1, 0, now, planIds), 0);
        sendFrame(remindReport(cell, 0, 1, now, planIds), LID_OPEN_MS);
    }

    /** The box is laid flat: it reports it. */
    public void layFlat() {
        JsonObject report = header(ApiUrls.horizontalLayAction);
        sendFrame(report, 0);
    }

    // ---- the link ----

    boolean refusesConnection() {
        return refuseConnection;
    }

    void attach(BluetoothLeService service) {
        link = service;
    }

    void detach(BluetoothLeService service) {
        if (link == service) {
            link = null;
        }
    }

    /** One business packet from the phone; returns the send result the module reports. */
    int receive(byte taskType, int storeId, byte[] body) {
        if (!inRange) {
            return BluetoothLeService.SEND_LINK_DOWN;
        }
        switch (BtTaskType.fromByteValue(taskType)) {
            case VOICE:
                if (body.length > MAX_VOICE_BYTES) {
                    return BluetoothLeService.SEND_DATA_EXCEED;
                }
                cellVoiceBytes.put(storeId, body.length);
                return BluetoothLeService.SEND_OK;
            case PIXELS:
                if (body.length > MAX_NAME_BYTES) {
                    return BluetoothLeService.SEND_DATA_EXCEED;
                }
                cellNames.put(storeId, new String(body, Charset.forName("GBK")));
                return BluetoothLeService.SEND_OK;
            case USRNAME:
                return BluetoothLeService.SEND_OK;
            default:
                JsonObject command;
                try {
                    JsonElement parsed = new JsonParser().parse(new String(body, Charset.forName("UTF-8")));
                    command = parsed.getAsJsonObject();
                } catch (RuntimeException e) {
                    return 3;
                }
                if (!command.has("1")) {
                    return 3;
                }
                if (link != null) {
                    link.post(() -> handle(command), 50);
                }
                return BluetoothLeService.SEND_OK;
        }
    }

    private void handle(JsonObject command) {
        int action = command.get("1").getAsInt();
        if (command.has("12") && !command.get("12").isJsonNull()) {
            imei = command.get("12").getAsString();
        }
        if (command.has("45") && !command.get("45").isJsonNull()) {
            systemVersion = command.get("45").getAsString();
        }
        JsonObject reply = header(action);
        List<Integer> opened = new ArrayList<>();
        synchronized (this) {
            if (action == ApiUrls.boxActionBind) {
                bound = true;
                volume = intOf(command, "52", volume);
                shakeStyle = intOf(command, "40", shakeStyle);
            } else if (action == ApiUrls.boxActionUnbind) {
                bound = false;
            } else if (action == ApiUrls.boxActionAddMedic) {
                opened.addAll(ints(command.get("35")));
            } else if (action == ApiUrls.boxActionAddPlan) {
                addPlans(command.get("33"));
            } else if (action == ApiUrls.boxActionModifyPlan) {
                for (String id : strings(command.get("29"))) {
                    plans.remove(id);
                }
                addPlans(command.get("33"));
            } else if (action == ApiUrls.boxActionDeletePlan) {
                for (String id : strings(command.get("32"))) {
                    plans.remove(id);
                }
                for (int cell : ints(command.get("35"))) {
                    plans.values().removeIf(plan -> inCell(plan, cell));
                }
            } else if (action == ApiUrls.boxActionQueryAllPlans) {
                JsonArray all = new JsonArray();
                for (JsonObject plan : plans.values()) {
                    all.add(plan);
                }
                reply.add("33", all);
            } else if (action == ApiUrls.queryPower) {
                reply.addProperty("4", battery);
            } else if (action == ApiUrls.controlShake) {
                shakeStyle = intOf(command, "40", shakeStyle);
                reply.addProperty("40", shakeStyle);
            } else if (action == ApiUrls.controlSound) {
                volume = intOf(command, "52", volume);
                reply.addProperty("52", volume);
            }
        }
        sendFrame(reply, 0);
        for (int cell : opened) {
            battery = Math.max(0, battery - 1);
            sendFrame(cellReport(cell, 1), 300);
            sendFrame(cellReport(cell, 0), 300 + LID_OPEN_MS);
        }
    }

    private JsonObject header(int action) {
        JsonObject o = new JsonObject();
        o.addProperty("1", action);
        o.addProperty("12", imei);
        o.addProperty("48", System.currentTimeMillis() / 1000);
        o.addProperty("45", systemVersion);
        return o;
    }

    private JsonObject cellReport(int cell, int cover) {
        JsonObject o = new JsonObject();
        o.addProperty("1", ApiUrls.cellStatusAction);
        o.addProperty("12", imei);
        o.addProperty("35", cell);
        o.addProperty("10", cover);
        return o;
    }

    private JsonObject remindReport(int cell, int cover, int opType, long time, JsonArray planIds) {
        JsonObject state = new JsonObject();
        state.addProperty("35", cell);
        state.addProperty("10", cover);
        state.addProperty("30", opType);
        state.addProperty("46", time);
        state.addProperty("31", 0);
        state.add("32", planIds);
        JsonArray list = new JsonArray();
        list.add(state);
        JsonObject o = header(ApiUrls.boxActionRemind);
        o.addProperty("8", 0);
        o.addProperty("4", battery);
        o.add("44", list);
        return o;
    }

    /** Notifies a JSON packet in 20-byte pieces, as the serial module does. */
    private void sendFrame(JsonObject json, long delayMs) {
        final BluetoothLeService to = link;
        if (to == null) {
            return;
        }
        byte[] frame = BtDataPackageMgr.frame(BtTaskType.JSON.getByteValue(), 0,
                json.toString().getBytes(Charset.forName("UTF-8")));
        to.post(() -> {
            for (int i = 0; i < frame.length; i += 20) {
                byte[] piece = new byte[Math.min(20, frame.length - i)];
                System.arraycopy(frame, i, piece, 0, piece.length);
                to.notifyFromBox(this, piece);
            }
        }, delayMs);
    }

    private void addPlans(JsonElement list) {
        if (list == null || !list.isJsonArray()) {
            return;
        }
        for (JsonElement e : list.getAsJsonArray()) {
            if (e.isJsonObject() && e.getAsJsonObject().has("id") && !e.getAsJsonObject().get("id").isJsonNull()) {
                plans.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
            }
        }
    }

    private static boolean inCell(JsonObject plan, int cell) {
        return ints(plan.get("position")).contains(cell);
    }

    private static int intOf(JsonObject o, String key, int fallback) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : fallback;
    }

    private static List<Integer> ints(JsonElement e) {
        List<Integer> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                out.add(item.getAsInt());
            }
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
}
