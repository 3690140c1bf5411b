package cn.evlalia.core.box.bind.request;

import android.content.Context;

import cn.evlalia.core.R;
import cn.evlalia.core.box.bind.callback.BindCallback;
import cn.evlalia.core.database.sqlite.databean.MedicBoxBean;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Binds (type 0) or unbinds (type 1) a box on the mobile network for the signed-in user through
 * the server, which passes it on to the box. The box is given as a bean or by its "imei".
 */
public class MedicBoxBindRequest {

    public static final int TYPE_BIND = 0;
    public static final int TYPE_UNBIND = 1;

    private final Context context;
    private final String imei;
    private final int type;

    private MedicBoxBindRequest(Context context, String imei, int type) {
        this.context = context.getApplicationContext();
        this.imei = imei;
        this.type = type;
    }

    public static MedicBoxBindRequest create(Context context, MedicBoxBean box, int type) {
        return new MedicBoxBindRequest(context, box == null ? null : box.getImei(), type);
    }

    public static MedicBoxBindRequest create(Context context, Map<String, String> params, int type) {
        return new MedicBoxBindRequest(context, params == null ? null : params.get("imei"), type);
    }

    /** The answer is the server's: the box bound ({"data":{"boxApiInfo":...}}) or the plans left. */
    public <T> void execute(BindCallback<T> callback) {
        if (imei == null || imei.isEmpty()) {
            callback.onFailure(context.getString(R.string.medic_box_imei_empty));
            return;
        }
        if (type == TYPE_BIND) {
            JsonObject body = new JsonObject();
            body.addProperty("imei", imei);
            BoxHttp.call("POST", BoxHttp.boxesUrl(), body, callback);
        } else if (type == TYPE_UNBIND) {
            BoxHttp.call("DELETE", BoxHttp.boxUrl(imei), null, callback);
        } else {
            callback.onFailure(context.getString(R.string.medic_box_send_fail));
        }
    }
}
