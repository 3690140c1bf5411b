/*
 * Keeps one queue of packets and sends them one at a time. enqueue adds a task and pump makes the
 * head the current task, starts its timeout, and then either sends it right away when the SDK
 * reports that MAC connected or starts a connect. That connect's outcome reaches connectResult
 * through onConnect, which sends the waiting task or fails it. A JSON packet from the box whose
 * "1" matches the sent task's replyAction finishes that task, and other packets go to report as
 * EventBus events. finishTask clears current, cancels the timeout, answers the task and pumps the
 * next one, so all of this shares current, connectingMac, connectedMac and macAfterDisconnect.
 */
package cn.evlalia.core.device.ble.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.AppPreferences;
import cn.evlalia.core.model.bean.MedicBoxResponseBean;
import cn.evlalia.core.model.bean.box.MedicBoxCellStatusBean;
import cn.evlalia.core.model.event.BoxStateEvent;
import cn.evlalia.core.model.event.BoxStatusEvent;
import cn.evlalia.core.model.event.CellStateEvent;
import cn.evlalia.core.model.event.MedicBoxEvent;
import cn.evlalia.core.model.event.VoiceSendProgressEvent;
import cn.evlalia.core.ui.common.XZLApplication;
import cn.evlalia.core.utils.constant.ApiUrls;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnefen.btsdk.BtSdkMain;
import com.pelnefen.btsdk.BtTaskType;
import com.pelnefen.btsdk.IBtSdkMainListener;
import com.pelnefen.btsdk.LtBleBusiData;
import com.pelnefen.btsdk.Utils;

import org.greenrobot.eventbus.EventBus;

import java.nio.charset.Charset;
import java.util.LinkedList;

/**
 * The app's one link to the pillboxes over Bluetooth, on top of BtSdkMain: connects to a box by
 * its MAC, sends packets one at a time (connecting first when needed) and waits for the box's
 * reply, and turns what the box reports by itself into events (cell lids, doses taken, battery).
 */
public class BoxBleManager implements IBtSdkMainListener {

    /** The lattice font the SDK draws medicine names with. */
    private static final String FONT_ASSET = "GBK16crx.bin";

    /** The result of a connect: 0 connected, 1 failed, 2 timed out. */
    public interface ConnectCallback {
        void connectRet(int retCode);
    }

    /** What a screen watching the box hears: the link going up or down, and every packet. */
    public interface BleDataListener {
        void onConnected();

        void onDisconnected();

        /**
         * Gets every non-null packet, including ones that were not JSON and replies that already
         * finished a task.
         */
        void onDataReceived(LtBleBusiData data);
    }

    /** The outcome of one packet: the box's reply (JSON text, null for data packets) or why not. */
    interface Reply {
        void onReply(String json);

        void onError(String message);
    }

    /** One packet waiting to go to a box. */
    static class Task {
        final String mac;
        final BtTaskType type;
        final byte[] data;
        /**
         * Handed to sendData as its third argument; BluetoothSender passes the cell position for
         * PIXELS and VOICE data and 0 for JSON packets.
         */
        final int storeId;
        /**
         * Null means the task ends on the SDK's send result. Otherwise it waits for a box packet
         * whose "1" equals this value.
         */
        final Integer replyAction;
        /**
         * Counted from when the task becomes current, not from enqueue, and it covers the connect,
         * the send and the reply together.
         */
        final long timeoutMs;
        final Reply reply;
        /**
         * Set by send. While false, connectResult may still send or fail the task; once true, only
         * send results, replies, a dropped link or the timeout end it.
         */
        boolean sent;

        Task(String mac, BtTaskType type, byte[] data, int storeId, Integer replyAction, long timeoutMs, Reply reply) {
            this.mac = mac;
            this.type = type;
            this.data = data;
            this.storeId = storeId;
            this.replyAction = replyAction;
            this.timeoutMs = timeoutMs;
            this.reply = reply;
        }
    }

    private static BoxBleManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    /**
     * First in, first out; only the task held in current is ever in flight.
     */
    private final LinkedList<Task> tasks = new LinkedList<>();
    private Context context;
    private boolean initialised;
    /**
     * MAC of the connect in progress. While it is set, pump starts no second connect and the
     * current task waits for connectResult.
     */
    private String connectingMac;
    private String connectedMac;
    /**
     * Box to connect once the SDK reports a disconnect (onConnect code 5); this is how switching
     * boxes and reconnects chain two steps.
     */
    private String macAfterDisconnect;
    private ConnectCallback connectCallback;
    private BleDataListener dataListener;
    private Task current;
    /**
     * Stops the SDK transfer and fails the current task. If finishTask already cleared current,
     * nothing more happens.
     */
    private final Runnable taskTimeout = () -> {
        BtSdkMain.getInstance().stopSendData();
        finishTask(null, text(R.string.medic_box_send_time_out));
    };

    public static synchronized BoxBleManager getInstance() {
        if (instance == null) {
            instance = new BoxBleManager();
        }
        return instance;
    }

    private BoxBleManager() {
    }

    /** Starts the SDK once, and takes its callbacks back from any other user of it. */
    private boolean ensureInit() {
        if (context == null) {
            context = XZLApplication.getContext();
        }
        if (context == null) {
            return false;
        }
        // When the font copy fails, the SDK stays uninitialised and the next call tries again.
        // Later calls re-register this listener with updateListener instead.
        if (!initialised) {
            String font = Utils.copyAssetFileToCacheAndGetPath(context, FONT_ASSET);
            if (font == null) {
                return false;
            }
            BtSdkMain.getInstance().init(context, this, font);
            initialised = true;
        } else {
            BtSdkMain.getInstance().updateListener(context, this);
        }
        return true;
    }

    /** 0 not connected, 1 connected, 2 marked connected but the link is gone (reconnect). */
    public int getConnectState(String mac) {
        if (!ensureInit()) {
            return 0;
        }
        // The SDK's value is passed through as is, so the three states in the comment above are
        // the SDK's own codes.
        return BtSdkMain.getInstance().isDevConnected(mac);
    }

    /** Connects to the box; the result goes to the callback given with setCallback. */
    public BoxBleManager connectBox(String mac) {
        // Clearing here means setCallback must come after connectBox, as in
        // connectBox(mac).setCallback(...). Early failures are posted to the handler, so that
        // chained callback is in place before they are reported.
        connectCallback = null;
        startConnect(mac);
        return this;
    }

    /** Drops a link that went stale and connects again. */
    public BoxBleManager reconnectBox(String mac) {
        connectCallback = null;
        // For 1 or 2 the old link is dropped first and onConnect code 5 starts the new connect. If
        // disConnectDevice returns non-zero, the connect is started directly.
        if (ensureInit() && BtSdkMain.getInstance().isDevConnected(mac) != 0) {
            macAfterDisconnect = mac;
            connectingMac = mac;
            if (BtSdkMain.getInstance().disConnectDevice(mac) != 0) {
                macAfterDisconnect = null;
                startConnect(mac);
            }
        } else {
            startConnect(mac);
        }
        return this;
    }

    public void setCallback(ConnectCallback callback) {
        this.connectCallback = callback;
    }

    public void disconnect(String mac) {
        if (ensureInit() && !TextUtils.isEmpty(mac)) {
            BtSdkMain.getInstance().disConnectDevice(mac);
        }
    }

    public void setDataListener(BleDataListener listener) {
        this.dataListener = listener;
    }

    private void startConnect(String mac) {
        if (!ensureInit()) {
            handler.post(() -> connectResult(1));
            return;
        }
        connectingMac = mac;
        int ret = BtSdkMain.getInstance().connectDevice(mac);
        if (ret == 0 || ret == 1 || ret == 2) {
            // the outcome comes through onConnect
            return;
        }
        if (ret == 4 && connectedMac != null && !connectedMac.equals(mac)) {
            // another box holds the link: let it go, then connect this one
            macAfterDisconnect = mac;
            if (BtSdkMain.getInstance().disConnectDevice(connectedMac) == 0) {
                return;
            }
            macAfterDisconnect = null;
        }
        // Any other return code, or 4 when no other box is connected or its disconnect was
        // refused, counts as a failed connect.
        handler.post(() -> connectResult(1));
    }

    /** Hands a connect outcome (0 ok, 1 failed, 2 timed out) to the screen and the waiting packet. */
    private void connectResult(int code) {
        connectingMac = null;
        // The callback is taken and cleared before it is called, so each connect answers a screen
        // at most once.
        ConnectCallback callback = connectCallback;
        connectCallback = null;
        if (callback != null) {
            callback.connectRet(code);
        }
        if (current != null && !current.sent) {
            // The task is sent only when the box that connected is its own. For example, a task
            // for box A after a connect to box B fails here.
            if (code == 0 && current.mac.equals(connectedMac)) {
                send(current);
            } else {
                finishTask(null, text(code == 2 ? R.string.machine_connected_time_out : R.string.machine_connected_fail));
            }
        }
    }

    // ---- packets

    /** Queues a packet for the box; the reply (or the send result) goes to reply. */
    void enqueue(Task task) {
        tasks.add(task);
        pump();
    }

    private void pump() {
        if (current != null || tasks.isEmpty()) {
            return;
        }
        current = tasks.poll();
        // The timer starts before the SDK is checked; finishTask cancels it on every path.
        handler.postDelayed(taskTimeout, current.timeoutMs);
        if (!ensureInit()) {
            finishTask(null, text(R.string.machine_connected_fail));
            return;
        }
        // State 2 (marked connected but the link is gone) falls through to a new connect, just
        // like 0.
        if (BtSdkMain.getInstance().isDevConnected(current.mac) == 1) {
            connectedMac = current.mac;
            send(current);
        } else if (connectingMac == null) {
            // When a connect is already running, the task waits for its result; connectResult
            // sends it only if that connect reached the task's MAC.
            startConnect(current.mac);
        }
    }

    private void send(Task task) {
        task.sent = true;
        // A false return from sendData fails the task at once; otherwise the outcome comes through
        // onSendDataResult or onRecvData.
        if (!BtSdkMain.getInstance().sendData(task.data, task.type, task.storeId)) {
            finishTask(null, text(R.string.medic_box_send_fail));
        }
    }

    private void finishTask(String json, String error) {
        Task task = current;
        if (task == null) {
            return;
        }
        // Current is cleared before the reply runs, so a reply that enqueues again starts its task
        // at once. The pump below then finds current busy and returns.
        current = null;
        handler.removeCallbacks(taskTimeout);
        if (error != null) {
            task.reply.onError(error);
        } else {
            task.reply.onReply(json);
        }
        pump();
    }

    // ---- IBtSdkMainListener

    @Override
    public void onConnect(int retCode) {
        switch (retCode) {
            case 0:
                // Keeps the previous MAC when no connect was pending, such as a connect started by
                // another user of the SDK.
                connectedMac = connectingMac != null ? connectingMac : connectedMac;
                connectResult(0);
                if (dataListener != null) {
                    dataListener.onConnected();
                }
                break;
            // The link was closed. A box waiting in macAfterDisconnect is connected now, which
            // completes a box switch or a reconnect.
            case 5:
                connectedMac = null;
                if (dataListener != null) {
                    dataListener.onDisconnected();
                }
                if (macAfterDisconnect != null) {
                    String mac = macAfterDisconnect;
                    macAfterDisconnect = null;
                    startConnect(mac);
                }
                break;
            case 1:
                connectedMac = null;
                // A pending connect fails through connectResult, and a task whose data already
                // went out fails directly. An unsent task with no connect pending is left to its
                // timeout.
                if (connectingMac != null) {
                    connectResult(1);
                } else if (current != null && current.sent) {
                    finishTask(null, text(R.string.machine_connected_fail));
                }
                if (dataListener != null) {
                    dataListener.onDisconnected();
                }
                break;
            case 4:
                // SDK code 4 is reported to the screen as a timeout, code 2.
                connectResult(2);
                break;
            default:
                connectResult(1);
                break;
        }
    }

    @Override
    public void onSendDataResult(int retCode, int bodyTotalLen, int taskId, int storeId) {
        // Results that arrive when no task is current or sent, such as after a timeout, are
        // dropped.
        if (current == null || !current.sent) {
            return;
        }
        if (retCode != 0) {
            // 2: more than the box keeps; the screens stop retrying on "dataExceed"
            finishTask(null, retCode == 2 ? "dataExceed" : text(R.string.medic_box_send_fail));
        } else if (current.replyAction == null) {
            finishTask(null, null);
        }
    }

    @Override
    public void onSendProgress(int recvDataLen, int bodyTotalLen) {
        // Progress is posted only when the total length is known, which also avoids a zero
        // denominator for listeners.
        if (bodyTotalLen > 0) {
            EventBus.getDefault().post(new VoiceSendProgressEvent(recvDataLen, bodyTotalLen));
        }
    }

    @Override
    public void onRecvData(LtBleBusiData data) {
        if (data == null || data.data == null) {
            return;
        }
        String json = new String(data.data, Charset.forName("UTF-8"));
        JsonObject message = null;
        try {
            // Anything that does not parse as a JSON object leaves message null, so it skips the
            // action handling and only reaches the listener.
            JsonElement parsed = new JsonParser().parse(json);
            if (parsed.isJsonObject()) {
                message = parsed.getAsJsonObject();
            }
        } catch (RuntimeException ignored) {
            // not a JSON packet: only the listener sees it
        }
        boolean reply = false;
        if (message != null && message.has("1")) {
            int action = message.get("1").getAsInt();
            // The battery level in "4" is stored from any packet that carries it, whether it is a
            // reply or a report.
            if (message.has("4") && !message.get("4").isJsonNull()) {
                AppPreferences.setBatteryRemain(message.get("4").getAsString());
            }
            // The reply is matched on action alone, so a report from the box with the same action
            // as the awaited reply finishes the task as its reply.
            if (current != null && current.sent && current.replyAction != null && current.replyAction == action) {
                reply = true;
                finishTask(json, null);
            } else {
                report(action, json, message);
            }
        }
        if (dataListener != null) {
            dataListener.onDataReceived(data);
        }
    }

    /** What the box says by itself becomes events. */
    private void report(int action, String json, JsonObject message) {
        // A cell lid change is posted twice: once with its cell and cover, and once as a general
        // cell-state notice.
        if (action == ApiUrls.cellStatusAction) {
            MedicBoxCellStatusBean cell = gson.fromJson(json, MedicBoxCellStatusBean.class);
            EventBus.getDefault().post(new BoxStatusEvent(cell.getPosition(), cell.getCellCover()));
            EventBus.getDefault().post(new CellStateEvent(true, new Intent("NOTIFY_CELL_STATE")));
        } else if (action == ApiUrls.boxActionRemind) {
            EventBus.getDefault().post(new MedicBoxEvent(true, "NOTIFY_CELL_STATE", toCellState(message)));
            EventBus.getDefault().post(new CellStateEvent(true, new Intent("NOTIFY_CELL_STATE")));
        } else if (action == ApiUrls.queryPower || action == ApiUrls.SHAKE_ACTION) {
            EventBus.getDefault().post(new BoxStateEvent(true, action));
        }
    }

    /** A dose report ("44" cell operations) in the shape the cloud messages come in. */
    private MedicBoxResponseBean toCellState(JsonObject report) {
        // Turns each numeric-keyed entry of "44" into a named one. For example,
        // {"35":2,"10":1,"46":t,"31":m,"32":["p"]} becomes
        // {"position":2,"cellState":{"cellCover":1,"takeTime":t,"pillMeasure":m,"planIds":["p"]}}.
        JsonArray stateList = new JsonArray();
        JsonElement cells = report.get("44");
        if (cells != null && cells.isJsonArray()) {
            for (JsonElement e : cells.getAsJsonArray()) {
                JsonObject cell = e.getAsJsonObject();
                JsonObject state = new JsonObject();
                state.add("cellCover", cell.get("10"));
                state.add("takeTime", cell.get("46"));
                state.add("pillMeasure", cell.get("31"));
                JsonArray planIds = new JsonArray();
                if (cell.has("32") && cell.get("32").isJsonArray()) {
                    planIds = cell.getAsJsonArray("32");
                }
                // A cell with no plan ids gets the single id "0", so planIds is never empty.
                if (planIds.size() == 0) {
                    planIds.add("0");
                }
                state.add("planIds", planIds);
                JsonObject item = new JsonObject();
                item.add("position", cell.get("35"));
                item.add("cellState", state);
                stateList.add(item);
            }
        }
        JsonObject content = new JsonObject();
        content.add("stateList", stateList);
        // The battery travels in content.extra only when the report carries "4".
        if (report.has("4") && !report.get("4").isJsonNull()) {
            JsonObject extra = new JsonObject();
            extra.addProperty("batteryRemain", report.get("4").getAsString());
            content.add("extra", extra);
        }
        JsonObject response = new JsonObject();
        response.addProperty("action", "NOTIFY_CELL_STATE");
        response.add("content", content);
        return gson.fromJson(response, MedicBoxResponseBean.class);
    }

    private String text(int resId) {
        return context != null ? context.getString(resId) : "";
    }
}
