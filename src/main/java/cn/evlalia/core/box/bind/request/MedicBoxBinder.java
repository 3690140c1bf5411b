/*
 * Each factory fills one of two shapes: a plan change (request, type and optionally the old
 * plans), which only bind uses, or a box given as a bean or by IMEI, which execute uses. execute
 * needs a box with a MAC. When it has only an IMEI, it first asks the server's box-info endpoint
 * for the box, then sends the bind or unbind over Bluetooth through sendBind. The box's reply is
 * parsed into the caller's callback type, the same way BoxHttp parses server answers. fetchBoxes
 * and bind only hand off to BoxHttp and PlanSyncRequest.
 */
package cn.evlalia.core.box.bind.request;

import android.content.Context;

import cn.evlalia.core.R;
import cn.evlalia.core.box.bind.callback.BindCallback;
import cn.evlalia.core.box.remote.request.PlanSyncRequest;
import cn.evlalia.core.database.sqlite.databean.MedicBoxBean;
import cn.evlalia.core.database.sqlite.databean.PlanBean;
import cn.evlalia.core.device.ble.callback.BluetoothSendCallback;
import cn.evlalia.core.device.ble.manager.BluetoothSender;
import cn.evlalia.core.model.bean.MedicPlanRequestBean;
import cn.evlalia.core.model.bean.success.SucGetMedicBoxInfoBean;
import cn.evlalia.core.utils.constant.ApiUrls;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * The user's boxes and what is bound to them: lists the boxes bound on the server, binds (type 0)
 * or unbinds (type 1) a box over Bluetooth and on the server, and brings a plan change (type 2
 * add, 3 delete, 4 change) to a box.
 */
public class MedicBoxBinder {

    /**
     * Ninety seconds, passed as the timeout to every BluetoothSender call made here.
     */
    private static final long TIMEOUT_MS = 90000L;

    private final Context context;
    private final MedicBoxBean box;
    private final String imei;
    private final MedicPlanRequestBean request;
    private final int type;
    private final List<PlanBean> plans;

    private MedicBoxBinder(Context context, MedicBoxBean box, String imei, MedicPlanRequestBean request, int type,
                           List<PlanBean> plans) {
        this.context = context.getApplicationContext();
        this.box = box;
        // A bean's IMEI wins over the separate one. The plan-change factories leave both null, so
        // execute on such an instance stops at the empty-IMEI check.
        this.imei = box != null ? box.getImei() : imei;
        this.request = request;
        this.type = type;
        this.plans = plans;
    }

    public static MedicBoxBinder create(Context context, MedicPlanRequestBean request) {
        // With type -1, bind ends in the send-failure message, because PlanSyncRequest handles
        // only types 2, 3 and 4.
        return new MedicBoxBinder(context, null, null, request, -1, null);
    }

    public static MedicBoxBinder create(Context context, MedicPlanRequestBean request, int type) {
        return new MedicBoxBinder(context, null, null, request, type, null);
    }

    public static MedicBoxBinder create(Context context, MedicPlanRequestBean request, int type, List<PlanBean> plans) {
        return new MedicBoxBinder(context, null, null, request, type, plans);
    }

    public static MedicBoxBinder create(Context context, MedicBoxBean box, int type) {
        return new MedicBoxBinder(context, box, null, null, type, null);
    }

    public static MedicBoxBinder create(Context context, Map<String, String> params, int type) {
        return new MedicBoxBinder(context, null, params == null ? null : params.get("imei"), null, type, null);
    }

    /** The boxes bound to the user: {"data":{"boxes":[...]}}. */
    public <T> void fetchBoxes(BindCallback<T> callback) {
        BoxHttp.call("GET", BoxHttp.boxesUrl(), null, callback);
    }

    /** Binds or unbinds the box over Bluetooth; the server's answer goes to the callback. */
    public <T> void execute(BindCallback<T> callback) {
        if (imei == null || imei.isEmpty()) {
            callback.onFailure(context.getString(R.string.medic_box_imei_empty));
            return;
        }
        // A bean without a MAC cannot be reached over Bluetooth directly, so it takes the server
        // lookup like a bare IMEI.
        if (box != null && box.getMac() != null) {
            sendBind(box, callback);
            return;
        }
        // only the IMEI is known: the server tells which box (and MAC) it is
        JsonObject body = new JsonObject();
        body.addProperty("imei", imei);
        // BoxHttp reads the declared SucGetMedicBoxInfoBean argument of this anonymous class by
        // reflection to parse the answer. A class that does not name the type argument would get
        // the raw text instead.
        BoxHttp.call("POST", ApiUrls.BOX_INFO_URL, body, new BindCallback<SucGetMedicBoxInfoBean>() {
            @Override
            public void onSuccess(SucGetMedicBoxInfoBean info) {
                // A successful HTTP answer that carries no box is still reported as a send
                // failure.
                if (info.data == null || info.data.boxApiInfo == null) {
                    callback.onFailure(context.getString(R.string.medic_box_send_fail));
                    return;
                }
                sendBind(info.data.boxApiInfo, callback);
            }

            @Override
            public void onFailure(String message) {
                callback.onFailure(message);
            }
        });
    }

    private <T> void sendBind(MedicBoxBean target, BindCallback<T> callback) {
        BluetoothSendCallback<String> done = new BluetoothSendCallback<String>() {
            @Override
            public void onSuccess(String answer) {
                // typeArgument returns null when the caller's class does not name BindCallback's
                // type argument directly; the box's reply string is then passed on unchanged.
                callback.onSuccess(BoxHttp.parse(answer, BoxHttp.typeArgument(callback, BindCallback.class)));
            }

            @Override
            public void onFailure(String message) {
                callback.onFailure(message);
            }
        };
        // Type 0 uses the three-argument send, and type 1 uses the overload with a false flag. Any
        // other type fails without touching Bluetooth.
        if (type == MedicBoxBindRequest.TYPE_BIND) {
            BluetoothSender.of(context).send(target, TIMEOUT_MS, done);
        } else if (type == MedicBoxBindRequest.TYPE_UNBIND) {
            BluetoothSender.of(context).send(target, false, TIMEOUT_MS, done);
        } else {
            callback.onFailure(context.getString(R.string.medic_box_send_fail));
        }
    }

    /** Brings the plan change to the box (and the server). */
    public <T> void bind(MedicBoxBean target, BindCallback<T> callback) {
        // The target comes from the caller, not from this binder's box field, which the
        // plan-change factories leave null.
        PlanSyncRequest.create(context, request, type, plans).send(target, callback);
    }
}
