package cn.evlalia.core.device.ble.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.evlalia.core.box.bind.callback.BindCallback;
import cn.evlalia.core.box.bind.request.BoxHttp;
import cn.evlalia.core.database.sqlite.dao.MedicBoxDao;
import cn.evlalia.core.database.sqlite.dao.PlanDao;
import cn.evlalia.core.database.sqlite.databean.MedicBoxBean;
import cn.evlalia.core.database.sqlite.databean.PlanBean;
import cn.evlalia.core.database.sqlite.greendao.MedicBoxBeanDao;
import cn.evlalia.core.database.sqlite.manager.UserDatabase;
import cn.evlalia.core.device.ble.callback.BluetoothSendCallback;
import cn.evlalia.core.model.bean.DeleteMedicPlanBean;
import cn.evlalia.core.model.bean.MedicPlanRequestBean;
import cn.evlalia.core.model.bean.box.BoxAddMedicOperatorBean;
import cn.evlalia.core.model.bean.box.BoxAddPlanBean;
import cn.evlalia.core.model.bean.box.BoxBindUnbindBean;
import cn.evlalia.core.model.bean.box.BoxDeletePlanBean;
import cn.evlalia.core.model.bean.box.BoxModifyPlanBean;
import cn.evlalia.core.model.bean.box.BoxPowerLevelBean;
import cn.evlalia.core.model.bean.box.BoxShakeLevelBean;
import cn.evlalia.core.model.bean.box.BoxSoundLevelBean;
import cn.evlalia.core.model.bean.success.SucGetMedicBoxInfoBean;
import cn.evlalia.core.model.bean.success.SucMedicPlanBean;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.plan.PlanUtils;

import com.google.gson.JsonObject;
import com.pelnefen.btsdk.BtTaskType;

import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The commands the screens send to a Bluetooth pillbox. Each is one JSON packet built by the
 * model.bean.box beans, answered by the box with a reply of the same action, which is handed to
 * the callback parsed into its type; binding, unbinding and plans also go to the server, and the
 * phone keeps the boxes it is bound to (MedicBoxDao).
 */
public class BluetoothSender {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BluetoothSender(Context context) {
        this.context = context.getApplicationContext();
    }

    public static BluetoothSender with(Context context) {
        return new BluetoothSender(context);
    }

    public static BluetoothSender of(Context context) {
        return new BluetoothSender(context);
    }

    public static BluetoothSender getInstance(Context context) {
        return new BluetoothSender(context);
    }

    /** Shake on (model 1, style, for totalTime ms) or off (model 0). */
    public <T> void sendShock(MedicBoxBean box, int model, int shakeStyle, long totalTime, long timeout,
                              BluetoothSendCallback<T> callback) {
        sendJson(box, BoxShakeLevelBean.controlMedicBoxShakeJson(box, model, shakeStyle, totalTime),
                ApiUrls.controlShake, timeout, callback);
    }

    /** Sound on (model 1, volume, sound type) or off (model 0). */
    public <T> void sendVolume(MedicBoxBean box, int model, int volume, int soundType, long timeout,
                               BluetoothSendCallback<T> callback) {
        sendJson(box, BoxSoundLevelBean.controlMedicBoxSoundJson(box, model, volume, soundType),
                ApiUrls.controlSound, timeout, callback);
    }

    /** Asks the box for its battery; the reply carries it ("4"), which is stored. */
    public <T> void queryPower(MedicBoxBean box, long timeout, BluetoothSendCallback<T> callback) {
        sendJson(box, BoxPowerLevelBean.beanToQueryMedicBoxPowerJson(box), ApiUrls.queryPower, timeout, callback);
    }

    /**
     * Deletes the plans from the box (their ids and the first plan's cell), then from the server,
     * and ends them in the local table; the callback gets the server's answer.
     */
    public <T> void sendDelete(List<PlanBean> plans, MedicBoxBean box, long timeout, BluetoothSendCallback<T> callback) {
        sendJson(box, BoxDeletePlanBean.beanToDeleteMedicPlan(box, plans), ApiUrls.boxActionDeletePlan, timeout,
                new BluetoothSendCallback<String>() {
                    @Override
                    public void onSuccess(String reply) {
                        final long timestamp = System.currentTimeMillis();
                        DeleteMedicPlanBean delete = new DeleteMedicPlanBean();
                        delete.setTimestamp(timestamp);
                        List<String> ids = new ArrayList<>();
                        for (PlanBean plan : plans) {
                            ids.add(plan.getPlanId());
                        }
                        delete.setIds(ids);
                        BoxHttp.call("DELETE", ApiUrls.planUrl, delete, new BindCallback<Object>() {
                            @Override
                            public void onSuccess(Object answer) {
                                PlanUtils.archivePlans(context, plans, String.valueOf(timestamp));
                                deliver(callback, answer);
                            }

                            @Override
                            public void onFailure(String message) {
                                callback.onFailure(message);
                            }
                        });
                    }

                    @Override
                    public void onFailure(String message) {
                        callback.onFailure(message);
                    }
                });
    }

    /** Opens the cells to be filled; auto 1 lets the box close them again itself. */
    public <T> void send(MedicBoxBean box, List<Integer> positions, int auto, long timeout, BluetoothSendCallback<T> callback) {
        sendJson(box, BoxAddMedicOperatorBean.addMedicPlanToBoxAction(box, positions, auto),
                ApiUrls.boxActionAddMedic, timeout, callback);
    }

    /** Opens one cell, after delayMs. */
    public <T> void openDoor(MedicBoxBean box, int position, int auto, long delayMs, long timeout,
                             BluetoothSendCallback<T> callback) {
        handler.postDelayed(() -> send(box, Collections.singletonList(position), auto, timeout, callback), delayMs);
    }

    /** Saves a new plan on the server, then puts the plans it made into the box's cell. */
    public <T> void sendPlan(MedicPlanRequestBean request, MedicBoxBean box, long timeout, BluetoothSendCallback<T> callback) {
        BoxHttp.call("POST", ApiUrls.apiPlanUrl, request, new BindCallback<SucMedicPlanBean>() {
            @Override
            public void onSuccess(SucMedicPlanBean saved) {
                ArrayList<PlanBean> plans = saved.data == null ? null : saved.data.plans;
                if (plans == null || plans.isEmpty()) {
                    callback.onFailure(context.getString(cn.evlalia.core.R.string.add_fail));
                    return;
                }
                PlanUtils.savePlans(plans);
                sendJson(box, BoxAddPlanBean.beanToAddMedicPlan(context, box, plans), ApiUrls.boxActionAddPlan, timeout, callback);
            }

            @Override
            public void onFailure(String message) {
                callback.onFailure(message);
            }
        });
    }

    /** Saves an edited plan on the server, then adds, changes or removes it in the box. */
    public <T> void updatePlan(List<PlanBean> oldPlans, MedicPlanRequestBean request, MedicBoxBean box, long timeout,
                               BluetoothSendCallback<T> callback) {
        BoxHttp.call("PATCH", ApiUrls.apiPlanUrl, request, new BindCallback<SucMedicPlanBean>() {
            @Override
            public void onSuccess(SucMedicPlanBean saved) {
                ArrayList<PlanBean> plans = saved.data == null ? null : saved.data.plans;
                if (plans == null || plans.isEmpty() || oldPlans == null || oldPlans.isEmpty()) {
                    callback.onFailure(context.getString(cn.evlalia.core.R.string.update_fail));
                    return;
                }
                PlanUtils.archivePlans(context, oldPlans, String.valueOf(request.getTimestamp()));
                PlanUtils.savePlans(plans);
                BoxModifyPlanBean.BoxModifyPlanResultBean change =
                        BoxModifyPlanBean.beanToUpdateMedicPlan(context, box, oldPlans, plans);
                if (change.getJsonData() == null) {
                    // neither the old nor the new plan is in a cell: nothing for the box
                    deliver(callback, header(box, 0));
                    return;
                }
                sendJson(box, change.getJsonData(), change.getAction(), timeout, callback);
            }

            @Override
            public void onFailure(String message) {
                callback.onFailure(message);
            }
        });
    }

    /** Binds the box: the box takes the bind, then the server records it and answers with the box. */
    public <T> void send(MedicBoxBean box, long timeout, BluetoothSendCallback<T> callback) {
        sendJson(box, BoxBindUnbindBean.bindMedicBoxJson(box, ApiUrls.boxActionBind), ApiUrls.boxActionBind, timeout,
                new BluetoothSendCallback<String>() {
                    @Override
                    public void onSuccess(String reply) {
                        JsonObject body = new JsonObject();
                        body.addProperty("imei", box.getImei());
                        BoxHttp.call("POST", BoxHttp.boxesUrl(), body, new BindCallback<String>() {
                            @Override
                            public void onSuccess(String answer) {
                                // the phone keeps the boxes it is bound to
                                SucGetMedicBoxInfoBean bound = BoxHttp.parse(answer, SucGetMedicBoxInfoBean.class);
                                if (bound != null && bound.data != null && bound.data.boxApiInfo != null) {
                                    MedicBoxDao.saveBox(bound.data.boxApiInfo);
                                }
                                deliver(callback, answer);
                            }

                            @Override
                            public void onFailure(String message) {
                                callback.onFailure(message);
                            }
                        });
                    }

                    @Override
                    public void onFailure(String message) {
                        callback.onFailure(message);
                    }
                });
    }

    /**
     * Unbinds the box: with reset, the box first forgets the plans of its cells. The box takes the
     * unbind, then the server drops it and answers with the plans, now out of the box.
     */
    public <T> void send(MedicBoxBean box, boolean reset, long timeout, BluetoothSendCallback<T> callback) {
        Runnable unbind = () -> sendJson(box, BoxBindUnbindBean.unBindMedicBoxJson(box, ApiUrls.boxActionUnbind),
                ApiUrls.boxActionUnbind, timeout, new BluetoothSendCallback<String>() {
                    @Override
                    public void onSuccess(String reply) {
                        BoxHttp.call("DELETE", BoxHttp.boxUrl(box.getImei()), null, new BindCallback<String>() {
                            @Override
                            public void onSuccess(String answer) {
                                // the phone forgets the box, and its plans are now out of a box
                                forgetBox(box.getImei());
                                SucMedicPlanBean left = BoxHttp.parse(answer, SucMedicPlanBean.class);
                                if (left != null && left.data != null && left.data.plans != null) {
                                    PlanUtils.savePlans(left.data.plans);
                                }
                                deliver(callback, answer);
                            }

                            @Override
                            public void onFailure(String message) {
                                callback.onFailure(message);
                            }
                        });
                    }

                    @Override
                    public void onFailure(String message) {
                        callback.onFailure(message);
                    }
                });
        List<PlanBean> inBox = new ArrayList<>();
        for (PlanBean plan : PlanDao.getPlansByImei(box.getImei())) {
            if (plan.getPositionNo() > 0) {
                inBox.add(plan);
            }
        }
        if (!reset || inBox.isEmpty()) {
            unbind.run();
            return;
        }
        List<Integer> cells = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (PlanBean plan : inBox) {
            ids.add(plan.getPlanId());
            if (!cells.contains(plan.getPositionNo())) {
                cells.add(plan.getPositionNo());
            }
        }
        sendJson(box, BoxDeletePlanBean.beanToDeleteMedicPlan(box, cells, ids), ApiUrls.boxActionDeletePlan, timeout,
                new BluetoothSendCallback<String>() {
                    @Override
                    public void onSuccess(String reply) {
                        unbind.run();
                    }

                    @Override
                    public void onFailure(String message) {
                        callback.onFailure(message);
                    }
                });
    }

    /** A name lattice (PIXELS, GBK text) or voice (VOICE, wav) for one cell. */
    public <T> void sendTask(MedicBoxBean box, BtTaskType type, byte[] data, int position, long timeout,
                             BluetoothSendCallback<T> callback) {
        if (box == null || data == null) {
            callback.onFailure(context.getString(cn.evlalia.core.R.string.medic_box_send_fail));
            return;
        }
        BoxBleManager.getInstance().enqueue(new BoxBleManager.Task(box.getMac(), type, data, position, null, timeout,
                new BoxBleManager.Reply() {
                    @Override
                    public void onReply(String json) {
                        JsonObject taken = header(box, 0);
                        taken.addProperty("35", position);
                        deliver(callback, taken);
                    }

                    @Override
                    public void onError(String message) {
                        callback.onFailure(message);
                    }
                }));
    }

    private <T> void sendJson(MedicBoxBean box, String json, int action, long timeout, BluetoothSendCallback<T> callback) {
        if (box == null || json == null) {
            callback.onFailure(context.getString(cn.evlalia.core.R.string.medic_box_send_fail));
            return;
        }
        byte[] data = json.getBytes(Charset.forName("UTF-8"));
        BoxBleManager.getInstance().enqueue(new BoxBleManager.Task(box.getMac(), BtTaskType.JSON, data, 0, action, timeout,
                new BoxBleManager.Reply() {
                    @Override
                    public void onReply(String reply) {
                        deliver(callback, reply);
                    }

                    @Override
                    public void onError(String message) {
                        callback.onFailure(message);
                    }
                }));
    }

    /** Hands the box's reply to the callback in the type it declares. */
    private static <T> void deliver(BluetoothSendCallback<T> callback, Object reply) {
        Type type = BoxHttp.typeArgument(callback, BluetoothSendCallback.class);
        T value;
        try {
            value = BoxHttp.parse(reply.toString(), type);
        } catch (RuntimeException e) {
            callback.onFailure(e.getMessage());
            return;
        }
        callback.onSuccess(value);
    }

    /** Drops the stored box of this IMEI. */
    private static void forgetBox(String imei) {
        MedicBoxBeanDao dao = UserDatabase.getInstance().getDaoSession().getMedicBoxBeanDao();
        dao.queryBuilder().where(MedicBoxBeanDao.Properties.Imei.eq(imei)).buildDelete()
                .executeDeleteWithoutDetachingEntities();
        dao.detachAll();
    }

    /** A reply carrying only the box's header, for steps the box is not asked about. */
    private static JsonObject header(MedicBoxBean box, int action) {
        JsonObject o = new JsonObject();
        o.addProperty("1", action);
        o.addProperty("12", box.getImei());
        o.addProperty("48", System.currentTimeMillis() / 1000);
        o.addProperty("45", box.getSystemVer());
        return o;
    }
}
