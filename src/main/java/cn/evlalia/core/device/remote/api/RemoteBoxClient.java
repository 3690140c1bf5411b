package cn.evlalia.core.device.remote.api;

import android.content.Context;

import cn.evlalia.core.box.bind.callback.BindCallback;
import cn.evlalia.core.box.bind.request.BoxHttp;
import cn.evlalia.core.device.remote.callback.RequestCallback;
import cn.evlalia.core.model.bean.MedicBoxResponseBean;
import cn.evlalia.core.model.event.BoxResponseEvent;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;

/**
 * A box on the mobile network (V2), reached through the server: each command is relayed to the
 * box, and the messages the box sends back (its reply, cell lid reports) come with the answer and
 * are posted as BoxResponseEvent.
 */
public class RemoteBoxClient {

    private final Context context;
    private final String imei;

    private RemoteBoxClient(Context context, String imei) {
        this.context = context.getApplicationContext();
        this.imei = imei;
    }

    public static RemoteBoxClient get(Context context, String imei) {
        return new RemoteBoxClient(context, imei);
    }

    /** Opens (true) or closes (false) one cell, without waiting for the answer. */
    public void switchCell(boolean open, int position) {
        switchCell(open, position, null);
    }

    public void switchCell(boolean open, int position, RequestCallback callback) {
        JsonArray positions = new JsonArray();
        positions.add(position);
        JsonObject content = new JsonObject();
        content.addProperty("ts", System.currentTimeMillis() / 1000);
        content.add("position", positions);
        JsonObject message = new JsonObject();
        message.addProperty("clientId", imei);
        message.addProperty("action", open ? "REQ_OPEN_CELL" : "REQ_CLOSE_CELL");
        message.addProperty("actionPriority", 0);
        message.add("content", content);
        send(message.toString(), callback);
    }

    /** Relays one cloud message (REQ_ADD_PLAN, ...) to the box. */
    public void send(String message, RequestCallback callback) {
        BoxHttp.call("POST", BoxHttp.commandsUrl(imei), message, new BindCallback<String>() {
            @Override
            public void onSuccess(String answer) {
                postMessages(answer);
                if (callback != null) {
                    callback.onSuccess(answer);
                }
            }

            @Override
            public void onFailure(String error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    /** The box's messages in the server's answer ({"data":{"messages":[...]}}) become events. */
    private static void postMessages(String answer) {
        JsonElement data;
        try {
            data = new JsonParser().parse(answer).getAsJsonObject().get("data");
        } catch (RuntimeException e) {
            return;
        }
        if (data == null || !data.isJsonObject() || !data.getAsJsonObject().has("messages")) {
            return;
        }
        Gson gson = new Gson();
        for (JsonElement m : data.getAsJsonObject().getAsJsonArray("messages")) {
            MedicBoxResponseBean response = gson.fromJson(m, MedicBoxResponseBean.class);
            EventBus.getDefault().post(new BoxResponseEvent(true, response));
        }
    }
}
