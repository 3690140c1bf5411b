/*
 * send picks the path by the box's version string: V3 or V4 goes over Bluetooth, and every other
 * value, null included, goes through the server. The Bluetooth path hands the request or old plans
 * to BluetoothSender by type. On the server path, a delete is relayed to the box first, then sent
 * as a DELETE to the server, then archived locally. An add or change is saved on the server first,
 * then the returned plans are stored locally, then a message built from them is relayed to the
 * box. Every result reaches the caller parsed into its callback type.
 */
package cn.evlalia.core.box.remote.request;

import android.content.Context;
import android.text.TextUtils;

import cn.evlalia.core.R;
import cn.evlalia.core.box.bind.callback.BindCallback;
import cn.evlalia.core.box.bind.request.BoxHttp;
import cn.evlalia.core.database.sqlite.databean.MedicBoxBean;
import cn.evlalia.core.database.sqlite.databean.PlanBean;
import cn.evlalia.core.device.ble.callback.BluetoothSendCallback;
import cn.evlalia.core.device.ble.manager.BluetoothSender;
import cn.evlalia.core.device.remote.api.RemoteBoxClient;
import cn.evlalia.core.device.remote.callback.RequestCallback;
import cn.evlalia.core.model.bean.DeleteMedicPlanBean;
import cn.evlalia.core.model.bean.MedicBoxAddPlanBean;
import cn.evlalia.core.model.bean.MedicBoxDeletePlanBean;
import cn.evlalia.core.model.bean.MedicBoxUpdatePlanBean;
import cn.evlalia.core.model.bean.MedicPlanRequestBean;
import cn.evlalia.core.model.bean.success.SucMedicPlanBean;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.plan.PlanUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Brings a plan change to the server and to the box its cell is in: type 2 adds the request's
 * plans, 4 replaces the given plans by the request's, 3 deletes the given plans. A Bluetooth box
 * (V3/V4) gets it over Bluetooth, a box on the mobile network through the server's relay.
 */
public class PlanSyncRequest {

    /**
     * These are the plan-change numbers that MedicBoxBinder passes through unchanged.
     */
    public static final int TYPE_ADD = 2;
    public static final int TYPE_DELETE = 3;
    public static final int TYPE_UPDATE = 4;
    private static final long TIMEOUT_MS = 90000L;

    private final Context context;
    private final MedicPlanRequestBean request;
    private final int type;
    private final List<PlanBean> plans;

    private PlanSyncRequest(Context context, MedicPlanRequestBean request, int type, List<PlanBean> plans) {
        this.context = context.getApplicationContext();
        this.request = request;
        this.type = type;
        this.plans = plans;
    }

    public static PlanSyncRequest create(Context context, MedicPlanRequestBean request, int type, List<PlanBean> plans) {
        return new PlanSyncRequest(context, request, type, plans);
    }

    public <T> void send(MedicBoxBean box, BindCallback<T> callback) {
        if (box == null) {
            callback.onFailure(context.getString(R.string.medic_box_send_fail));
            return;
        }
        if (TextUtils.equals(box.getBoxVer(), "V3") || TextUtils.equals(box.getBoxVer(), "V4")) {
            sendOverBluetooth(box, callback);
        } else {
            sendThroughServer(box, callback);
        }
    }

    private <T> void sendOverBluetooth(MedicBoxBean box, BindCallback<T> callback) {
        BluetoothSendCallback<String> done = new BluetoothSendCallback<String>() {
            @Override
            public void onSuccess(String reply) {
                // A caller class that does not name BindCallback's type argument gets the raw
                // reply text.
                callback.onSuccess(BoxHttp.parse(reply, BoxHttp.typeArgument(callback, BindCallback.class)));
            }

            @Override
            public void onFailure(String message) {
                callback.onFailure(message);
            }
        };
        BluetoothSender sender = BluetoothSender.of(context);
        // Add needs only the request, change needs the old plans and the request, and delete needs
        // only the old plans.
        if (type == TYPE_ADD) {
            sender.sendPlan(request, box, TIMEOUT_MS, done);
        } else if (type == TYPE_UPDATE) {
            sender.updatePlan(plans, request, box, TIMEOUT_MS, done);
        } else if (type == TYPE_DELETE) {
            sender.sendDelete(plans, box, TIMEOUT_MS, done);
        } else {
            callback.onFailure(context.getString(R.string.medic_box_send_fail));
        }
    }

    private <T> void sendThroughServer(MedicBoxBean box, BindCallback<T> callback) {
        RemoteBoxClient remote = RemoteBoxClient.get(context, box.getImei());
        // The server DELETE runs only after the relay to the box reports success, so a box that is
        // not reached leaves the server unchanged.
        if (type == TYPE_DELETE) {
            List<String> ids = new ArrayList<>();
            // Delete requires a non-null plans list; only each plan's id is sent.
            for (PlanBean plan : plans) {
                ids.add(plan.getPlanId());
            }
            remote.send(MedicBoxDeletePlanBean.beanToDeleteMedicPlan(context, ids), relayed(() -> {
                // The time is taken once and used both in the request body and as the archive
                // time, so the two match.
                final long timestamp = System.currentTimeMillis();
                DeleteMedicPlanBean delete = new DeleteMedicPlanBean();
                delete.setTimestamp(timestamp);
                delete.setIds(ids);
                BoxHttp.call("DELETE", ApiUrls.planUrl, delete, new BindCallback<String>() {
                    @Override
                    public void onSuccess(String answer) {
                        // Local copies are archived only after the server accepts the delete.
                        PlanUtils.archivePlans(context, plans, String.valueOf(timestamp));
                        callback.onSuccess(BoxHttp.parse(answer, BoxHttp.typeArgument(callback, BindCallback.class)));
                    }

                    @Override
                    public void onFailure(String message) {
                        callback.onFailure(message);
                    }
                });
            }, callback));
            return;
        }
        // Any type other than 2, 3 or 4 fails here, before any network call.
        if (type != TYPE_ADD && type != TYPE_UPDATE) {
            callback.onFailure(context.getString(R.string.medic_box_send_fail));
            return;
        }
        // Add is a POST and change is a PATCH to the same URL, with the request serialized as the
        // JSON body.
        BoxHttp.call(type == TYPE_ADD ? "POST" : "PATCH", ApiUrls.apiPlanUrl, request, new BindCallback<SucMedicPlanBean>() {
            @Override
            public void onSuccess(SucMedicPlanBean saved) {
                ArrayList<PlanBean> newPlans = saved.data == null ? null : saved.data.plans;
                // The server's answer must contain the saved plans. Without them, the caller gets
                // the add-failed or update-failed message.
                if (newPlans == null || newPlans.isEmpty()) {
                    callback.onFailure(context.getString(type == TYPE_ADD ? R.string.add_fail : R.string.update_fail));
                    return;
                }
                if (type == TYPE_UPDATE) {
                    // For a change, the old plans are archived under the request's timestamp
                    // before the new ones are saved.
                    PlanUtils.archivePlans(context, plans, String.valueOf(request.getTimestamp()));
                }
                PlanUtils.savePlans(newPlans);
                // The box message is built from the plans the server returned, not from the
                // request.
                String message = type == TYPE_ADD
                        ? MedicBoxAddPlanBean.beanToAddMedicPlan(context, newPlans)
                        : MedicBoxUpdatePlanBean.beanToUpdateMedicPlan(context, plans, newPlans);
                // The caller hears of success only after the relay succeeds. The result is the
                // server's answer, re-serialized to JSON and parsed into the caller's type.
                remote.send(message, relayed(() -> callback.onSuccess(
                        BoxHttp.parse(new com.google.gson.Gson().toJson(saved), BoxHttp.typeArgument(callback, BindCallback.class))),
                        callback));
            }

            @Override
            public void onFailure(String message) {
                callback.onFailure(message);
            }
        });
    }

    /**
     * Adapts RemoteBoxClient's callback: on success the response is dropped and next runs, and a
     * failure message goes straight to the caller.
     */
    private static RequestCallback relayed(Runnable next, BindCallback<?> callback) {
        return new RequestCallback() {
            @Override
            public void onSuccess(Object response) {
                next.run();
            }

            @Override
            public void onFailure(String message) {
                callback.onFailure(message);
            }
        };
    }
}
