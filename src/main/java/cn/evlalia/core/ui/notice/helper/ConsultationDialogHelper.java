/*
 * Runs the patient's side of doctor consultations and doctor services against the server, then
 * hands the results to other screens. Each flow sends a request and acts only in its callback.
 * Answering an advice request posts AdviceStatusEvent and a chat refresh. Binding a doctor stores
 * the doctor id and posts OrderStatusEvent before offering services. Every goods lookup goes
 * through fetchGoods, whose listener opens PayOrderActivity or, for a free consultation, posts
 * OrderStatusEvent. The class holds no state between calls; what the flows share lives in
 * TokenStore, the local doctor and assistant tables and the EventBus subscribers.
 */
package cn.evlalia.core.ui.notice.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.database.sqlite.dao.AssistantDao;
import cn.evlalia.core.database.sqlite.dao.DoctorDao;
import cn.evlalia.core.database.sqlite.databean.AssistantBean;
import cn.evlalia.core.database.sqlite.databean.DoctorBean;
import cn.evlalia.core.model.bean.BindDoctorBean;
import cn.evlalia.core.model.bean.DoctorGoodsRequestBean;
import cn.evlalia.core.model.bean.DoctorInfoBean;
import cn.evlalia.core.model.bean.UserPrePayConsultationBean;
import cn.evlalia.core.model.bean.success.SucDoctorGoodsDetailBean;
import cn.evlalia.core.model.bean.success.SucGetConsultationRepayBean;
import cn.evlalia.core.model.bean.success.SucGetDoctorDetailBean;
import cn.evlalia.core.model.event.AdviceStatusEvent;
import cn.evlalia.core.model.event.OrderStatusEvent;
import cn.evlalia.core.ui.notice.activity.ConsultationDoctorActivity;
import cn.evlalia.core.ui.setting.activity.MedicDoctorTeamActivity;
import cn.evlalia.core.ui.setting.pay.activity.PayOrderActivity;
import cn.evlalia.core.utils.activity.ActivityStack;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.google.gson.JsonObject;
import com.netease.nim.uikit.business.session.event.RefreshImMessageEvent;
import com.netease.nim.uikit.business.session.utils.OkHttp3;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The consultation and doctor-service steps the chat, the doctor pages and the payment screen
 * share: answering a consultation request, consulting or choosing a doctor, binding a doctor and
 * paying for the doctors' services.
 */
public final class ConsultationDialogHelper {

    /**
     * Goods categories sent as goodsCategory: SERVICE asks for a doctor's service goods,
     * CONSULTATION for the goods priced for one consultation.
     */
    private static final String GOODS_SERVICE = "SERVICE";
    private static final String GOODS_CONSULTATION = "CONSULTATION";
    /** PayOrderActivity's forms: new services (0), an order made before (1). */
    private static final int FORM_NEW = 0;
    private static final int FORM_ORDER = 1;

    private ConsultationDialogHelper() {
    }

    /**
     * Built on each call rather than held in a constant, so the URL follows whatever
     * ApiUrls.getBaseUrl() returns at that moment.
     */
    private static String adviceStatusUrl() {
        return ApiUrls.getBaseUrl() + "/patient/consultation/advice/status";
    }

    private static String adviceOrderUrl() {
        return ApiUrls.getBaseUrl() + "/patient/consultation/advice/order";
    }

    // ---- a consultation request of the doctors (advice id)

    /** The consultation waits for payment: its order is fetched and the payment screen opened. */
    public static void show(final Context context, final String adviceId) {
        // GET with the adviceId parameter; ResultCallBack parses the answer into
        // SucGetConsultationRepayBean before onSuccess runs.
        OkHttpManager.get().url(adviceOrderUrl()).addParam("adviceId", adviceId).build()
                .execute(new ResultCallBack<SucGetConsultationRepayBean>(context, SucGetConsultationRepayBean.class) {
                    @Override
                    public void onSuccess(SucGetConsultationRepayBean response, int id) {
                        UserPrePayConsultationBean order = response.data;
                        // The payment screen opens only for a success that carries an order
                        // detail; a missing doctor goods list becomes an empty list, so
                        // PayOrderActivity is never handed null doctors.
                        if (response.isSuccess() && order != null && order.getOrderDetail() != null) {
                            ArrayList<BindDoctorBean> doctors = order.getDoctorGoods() != null ? order.getDoctorGoods()
                                    : new ArrayList<BindDoctorBean>();
                            // FORM_ORDER opens the payment screen on the existing order, with
                            // adviceId passed along.
                            PayOrderActivity.startForOrder(context, order.getOrderDetail(), doctors, adviceId, FORM_ORDER);
                        } else {
                            // Any other answer, including a success without an order detail, shows
                            // the generic server error.
                            ToastUtils2.show(context, R.string.exception_request_server);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        toastFailure(context, message);
                    }
                });
    }

    /**
     * Answers the consultation request (status PATIENT_AGREED, PATIENT_REFUSED, ...), with the doctor
     * chosen when agreeing and the uuid of the chat message that asked. Once the server has it, the
     * advice lists and the chat show the new state and the screen (and the doctor choice) closes.
     */
    public static void show(final Context context, final String adviceId, String doctorId, String doctorName,
                            String organizationId, String organizationName, final String status, String messageUuid) {
        // Every field goes into the PATCH body even when its argument is null; Gson's addProperty
        // stores a null String as a JSON null.
        JsonObject body = new JsonObject();
        body.addProperty("id", adviceId);
        body.addProperty("status", status);
        body.addProperty("doctorId", doctorId);
        body.addProperty("doctorName", doctorName);
        body.addProperty("organizationId", organizationId);
        body.addProperty("organizationName", organizationName);
        // messageId carries the uuid of the chat message that asked, naming which request this
        // answer belongs to.
        body.addProperty("messageId", messageUuid);
        OkHttp3.getInstance().doPatch(adviceStatusUrl(), body.toString(), new OkHttp3.NetCallBack() {
            @Override
            public void onSuccess(String json) {
                // Posted only after the PATCH reports success, so subscribers never see a status
                // the request did not deliver.
                AdviceStatusEvent event = new AdviceStatusEvent();
                event.adviceId = adviceId;
                event.status = status;
                EventBus.getDefault().post(event);
                EventBus.getDefault().post(new RefreshImMessageEvent(""));
                // Closes the doctor-choice screen wherever it is in the activity stack, then the
                // calling screen; with a non-Activity context only the doctor-choice screen is
                // closed.
                ActivityStack.finishActivity(ConsultationDoctorActivity.class);
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Called off the main thread: the toast goes through the activity's thread.
                if (context instanceof Activity) {
                    ((Activity) context).runOnUiThread(
                            () -> ToastUtils2.show(context, R.string.exception_request_server));
                }
            }
        });
    }

    /**
     * Forwards every argument unchanged to the answering show(), so both names send the same PATCH
     * and post the same events.
     */
    public static void startConsultation(Context context, String adviceId, String doctorId, String doctorName,
                                         String organizationId, String organizationName, String status,
                                         String messageUuid) {
        show(context, adviceId, doctorId, doctorName, organizationId, organizationName, status, messageUuid);
    }

    /**
     * The patient chose this doctor for the consultation: the doctor's consultation price is asked;
     * a free consultation starts at once (OrderStatusEvent toConsultation, which the doctor page
     * answers with startConsultation), one with a price goes to the payment screen.
     */
    public static void showConsultation(final Activity activity, String doctorId, String organizationId,
                                        final String adviceId) {
        // Asks for one doctor's CONSULTATION goods; the dialog appears only after the goods
        // arrive, and a failed lookup ends in a toast with no dialog.
        fetchGoods(activity, Collections.singletonList(goods(doctorId, organizationId, GOODS_CONSULTATION)),
                doctors -> {
                    // Only the first returned doctor and its first goods are read. An empty answer
                    // leaves doctor null; firstPrice then returns null, and isFree treats the
                    // consultation as free.
                    BindDoctorBean doctor = doctors.isEmpty() ? null : doctors.get(0);
                    String price = firstPrice(doctor);
                    // A free price is shown as "0" rather than as the raw value; a doctor missing
                    // from the answer shows an empty name.
                    new AlertDialog.Builder(activity)
                            .setTitle(R.string.notice_consult_doctor_title)
                            .setMessage(activity.getString(R.string.notice_consult_doctor_price,
                                    doctor == null ? "" : doctor.getName(), isFree(price) ? "0" : price))
                            .setNegativeButton(R.string.cancel, null)
                            .setPositiveButton(R.string.notice_consult_doctor_confirm, (dialog, which) -> {
                                // Example: a price of "0.00" parses to 0 and starts the
                                // consultation at once, while "25" sends the patient to payment.
                                if (isFree(price)) {
                                    OrderStatusEvent event = new OrderStatusEvent();
                                    event.success = true;
                                    // Type 0 with toConsultation set marks the free-consultation
                                    // case, while bind() posts type 2 with bound set, so
                                    // subscribers tell the two apart by these fields.
                                    event.type = 0;
                                    event.toConsultation = true;
                                    event.organizationName = doctor == null ? null : doctor.getHospitalName();
                                    EventBus.getDefault().post(event);
                                } else {
                                    // A priced consultation passes the whole returned doctors list
                                    // and the adviceId to the payment screen as a new order.
                                    PayOrderActivity.startForAdvice(activity, doctors, adviceId, FORM_NEW);
                                }
                            })
                            .show();
                });
    }

    /**
     * The patient chose this doctor (from the doctor list of the scan or search): the doctor is
     * bound as the patient's doctor, then its services are offered.
     */
    public static void showSelectDoctor(Activity activity, String doctorId, String organizationId,
                                        DoctorInfoBean doctorInfo, String accessType, String doctorName,
                                        String doctorHospital, String doctorAvatar) {
        // Goes through the same bind() as bindDoctor, but takes the doctor's fields as arguments
        // rather than from doctorInfo. A null doctorInfo still binds; it matters only if the
        // server's answer carries no doctor detail, and then no services are offered.
        bind(activity, doctorId, organizationId, doctorName, doctorHospital, doctorAvatar, doctorInfo);
    }

    // ---- the patient's own doctor

    /** Binds the scanned doctor as the patient's doctor, then offers its services. */
    public static void bindDoctor(Activity activity, DoctorInfoBean doctorInfo, boolean fromScan) {
        // Reads every field from doctorInfo, so doctorInfo must not be null here.
        bind(activity, doctorInfo.getId(), doctorInfo.getOrgId(), doctorInfo.getName(), doctorInfo.getHospitalName(),
                doctorInfo.getAvatar(), doctorInfo);
    }

    private static void bind(final Activity host, final String doctorId, final String organizationId,
                             final String name, final String hospital, final String avatar,
                             final DoctorInfoBean doctorInfo) {
        // The bind request names the doctor and its organization; the doctor detail in the answer,
        // when present, replaces doctorInfo for the services step.
        OkHttpManager.newRequest().url(ApiUrls.BIND_DOCTOR)
                .addParam("doctorId", doctorId)
                .addParam("organizationId", organizationId)
                .build()
                .execute(new ResultCallBack<SucGetDoctorDetailBean>(host, SucGetDoctorDetailBean.class) {
                    @Override
                    public void onSuccess(SucGetDoctorDetailBean response, int id) {
                        // A refusal by the server stops here: nothing is stored and no event is
                        // posted.
                        if (!response.isSuccess()) {
                            ToastUtils2.show(host, R.string.bind_doctor_fail);
                            return;
                        }
                        // The doctor id is stored before the event is posted and the goods are
                        // fetched, so show(Activity) can fall back to it when the local tables
                        // hold no doctor.
                        TokenStore.saveDoctorId(host, doctorId);
                        TokenStore.saveDoctorAdvice(host, System.currentTimeMillis(), name, null, avatar);
                        OrderStatusEvent event = new OrderStatusEvent();
                        event.success = true;
                        event.bound = true;
                        event.type = 2;
                        event.organizationName = hospital;
                        EventBus.getDefault().post(event);
                        // Prefers the server's doctor detail. A null data falls back to the
                        // caller's doctorInfo, and when both are null show() returns without
                        // offering anything.
                        show(host, response.data != null ? response.data : doctorInfo);
                    }

                    @Override
                    public void onFailure(String message) {
                        toastFailure(host, message);
                    }
                });
    }

    /** Offers the services of the doctor just bound: its goods, on the payment screen. */
    public static void show(Activity activity, DoctorInfoBean doctorInfo) {
        // Returning early keeps getId() and getOrgId() from being called on null.
        if (doctorInfo == null) {
            return;
        }
        // Asks for this one doctor's SERVICE goods and opens the payment screen for new services
        // with the doctors that come back.
        fetchGoods(activity, Collections.singletonList(goods(doctorInfo.getId(), doctorInfo.getOrgId(), GOODS_SERVICE)),
                doctors -> PayOrderActivity.startForDoctors(activity, doctors, FORM_NEW));
    }

    /** Offers the services of the patient's doctors (the first doctor and assistant kept). */
    public static void show(Activity activity) {
        // Builds at most two entries: the first stored doctor and the first stored assistant, each
        // asking for SERVICE goods.
        List<DoctorGoodsRequestBean.DoctorGoodsBean> request = new ArrayList<>();
        List<DoctorBean> doctors = DoctorDao.queryAll();
        if (!doctors.isEmpty()) {
            request.add(goods(doctors.get(0).getDoctorId(), doctors.get(0).getOrganizationId(), GOODS_SERVICE));
        }
        List<AssistantBean> assistants = AssistantDao.queryAll();
        if (!assistants.isEmpty()) {
            request.add(goods(assistants.get(0).getAssistantId(), assistants.get(0).getOrganizationId(), GOODS_SERVICE));
        }
        // TokenStore's doctor id, such as the one bind() saves, is used only when neither table
        // has a row.
        if (request.isEmpty() && !TextUtils.isEmpty(TokenStore.getDoctorId(activity))) {
            request.add(goods(TokenStore.getDoctorId(activity), TokenStore.getOrganizationId(activity), GOODS_SERVICE));
        }
        // With no doctor anywhere, the tip is shown and no request is sent.
        if (request.isEmpty()) {
            ToastUtils2.show(activity, activity.getString(R.string.voice_video_service_tip));
            return;
        }
        fetchGoods(activity, request, list -> PayOrderActivity.startForDoctors(activity, list, FORM_NEW));
    }

    // ---- the payment screen

    /**
     * Every goods of the doctors, in the doctors' order; goodsIdMap gets each doctor's goods ids.
     */
    public static ArrayList<BindDoctorBean.GoodsDescriptionsBean> collectGoodsDescriptions(
            List<BindDoctorBean> doctors, Map<String, List<String>> goodsIdMap) {
        // Returned even for a null doctors list, so callers always get a list to iterate.
        ArrayList<BindDoctorBean.GoodsDescriptionsBean> all = new ArrayList<>();
        if (doctors == null) {
            return all;
        }
        for (BindDoctorBean doctor : doctors) {
            // A doctor without goods still gets an empty id list, so every doctor id has an entry.
            // Doctors A with goods g1, g2 and B with none give [g1, g2] and {A: [g1, g2], B: []}.
            // A repeated doctor id keeps only the last doctor's ids in the map, while the list
            // keeps all their goods.
            List<String> ids = new ArrayList<>();
            if (doctor.getGoodsDescriptions() != null) {
                for (BindDoctorBean.GoodsDescriptionsBean goods : doctor.getGoodsDescriptions()) {
                    all.add(goods);
                    ids.add(goods.getGoodsId());
                }
            }
            if (goodsIdMap != null) {
                goodsIdMap.put(doctor.getId(), ids);
            }
        }
        return all;
    }

    /**
     * The services are ordered (to be paid later, or free): the doctor team page opens with the
     * patient's doctor and assistant.
     */
    public static void openDoctorTeam(Activity activity, BindDoctorBean highDoctor, BindDoctorBean lowerDoctor) {
        // The high doctor's id replaces the stored doctor id; a null high doctor leaves the stored
        // id as it was.
        if (highDoctor != null) {
            TokenStore.saveDoctorId(activity, highDoctor.getId());
        }
        Intent intent = new Intent(activity, MedicDoctorTeamActivity.class);
        // The team page receives its URL and title as intent extras and is started through
        // startWithAccessToken; the current activity finishes right after.
        intent.putExtra("url", ApiUrls.DOCTOR_TEAM);
        intent.putExtra("title", activity.getString(R.string.user_doctor_team));
        MedicDoctorTeamActivity.startWithAccessToken(activity, intent);
        activity.finish();
    }

    // ---- helpers

    private interface GoodsListener {
        /**
         * Receives the doctor list of a successful goods lookup, which is never null; failed
         * lookups never reach it.
         */
        void onGoods(ArrayList<BindDoctorBean> doctors);
    }

    /**
     * One entry of a goods request: the doctor, its organization and the category of goods wanted.
     */
    private static DoctorGoodsRequestBean.DoctorGoodsBean goods(String doctorId, String orgId, String category) {
        DoctorGoodsRequestBean.DoctorGoodsBean bean = new DoctorGoodsRequestBean.DoctorGoodsBean();
        bean.setDoctorId(doctorId);
        bean.setOrgId(orgId);
        bean.setGoodsCategory(category);
        return bean;
    }

    private static void fetchGoods(final Activity host, List<DoctorGoodsRequestBean.DoctorGoodsBean> goods,
                                   final GoodsListener listener) {
        DoctorGoodsRequestBean bean = new DoctorGoodsRequestBean();
        // Copied into a new ArrayList, so the request holds its own list rather than the caller's,
        // which may be an immutable singletonList.
        bean.setDoctorApiGoods(new ArrayList<>(goods));
        // POSTs the bean as JSON; the listener runs only for a success that carries a doctor list,
        // and every other outcome ends in a toast.
        OkHttpManager.postJson().content(bean).url(ApiUrls.DOCTOR_GOODS_DETAIL).build()
                .execute(new ResultCallBack<SucDoctorGoodsDetailBean>(host, SucDoctorGoodsDetailBean.class) {
                    @Override
                    public void onSuccess(SucDoctorGoodsDetailBean response, int id) {
                        if (response.isSuccess() && response.data != null
                                && response.data.getDoctorGoodsResponses() != null) {
                            listener.onGoods(response.data.getDoctorGoodsResponses());
                        } else {
                            ToastUtils2.show(host, R.string.exception_request_server);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        toastFailure(host, message);
                    }
                });
    }

    /**
     * The price of the doctor's first goods, or null when there is no doctor or it has no goods.
     */
    private static String firstPrice(BindDoctorBean doctor) {
        if (doctor == null || doctor.getGoodsDescriptions() == null || doctor.getGoodsDescriptions().isEmpty()) {
            return null;
        }
        return doctor.getGoodsDescriptions().get(0).getPrice();
    }

    /**
     * A null or empty price counts as free, as does any number equal to zero, such as "0" or
     * "0.00". Text that does not parse, such as "abc", counts as priced, so the patient goes to
     * payment.
     */
    private static boolean isFree(String price) {
        if (TextUtils.isEmpty(price)) {
            return true;
        }
        try {
            return Double.parseDouble(price) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Shows the callback's own failure message when there is one, and otherwise the generic server
     * error string.
     */
    private static void toastFailure(Context context, String message) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtils2.show(context, message);
        } else {
            ToastUtils2.show(context, R.string.exception_request_server);
        }
    }
}
