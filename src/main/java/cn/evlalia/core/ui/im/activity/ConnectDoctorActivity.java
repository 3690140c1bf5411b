/*
 * Hosts a two-page screen: page 0 is a team chat `MessageFragment` and page 1 is a
 * `ConsultationFragment`, with tab styling kept in step with the pager. The pages are built only
 * once a session account is known, either from `TokenStore` or from the patient-session request,
 * whose success path also stores it back. A voice/video call goes through these steps: check the
 * stored service code, request camera and audio permissions, load the doctor's order info, then
 * branch on its status. The status leads to a goods-selection dialog, a waiting dialog that places
 * an outgoing call, or a confirm dialog that marks the order completed. EventBus events drive the
 * red dot on the consultation tab, permission requests and the voice-text editor. The subscription
 * is registered in `initView` and removed in `onDestroy`.
 */
package cn.evlalia.core.ui.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.database.sqlite.dao.AssistantDao;
import cn.evlalia.core.database.sqlite.dao.DoctorDao;
import cn.evlalia.core.database.sqlite.databean.AssistantBean;
import cn.evlalia.core.database.sqlite.databean.DoctorBean;
import cn.evlalia.core.model.bean.BindDoctorBean;
import cn.evlalia.core.model.bean.DoctorGoodsRequestBean;
import cn.evlalia.core.model.bean.success.BaseResponseBean;
import cn.evlalia.core.model.bean.success.PatientSessionBean;
import cn.evlalia.core.model.bean.success.PatientSessionInfo;
import cn.evlalia.core.model.bean.success.SucDoctorGoodsDetailBean;
import cn.evlalia.core.model.bean.success.SucOrderDoctorInfoBean;
import cn.evlalia.core.model.event.ConsultationDotEvent;
import cn.evlalia.core.model.event.ImMessageEvent;
import cn.evlalia.core.model.event.OrderStatusEvent;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.ui.common.views.IndexViewPager;
import cn.evlalia.core.ui.common.views.RedTipTextView;
import cn.evlalia.core.ui.im.adapter.ConnectPagerAdapter;
import cn.evlalia.core.ui.im.dialog.ConfirmOrderDialog;
import cn.evlalia.core.ui.im.dialog.SelectedDoctorServiceDialog;
import cn.evlalia.core.ui.im.dialog.WaitingDoctorDialog;
import cn.evlalia.core.ui.notice.fragment.ConsultationFragment;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.ui.DialogUtils;
import cn.evlalia.core.utils.network.JsonParser;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;
import cn.evlalia.core.utils.permission.PermissionRequester;
import cn.evlalia.core.utils.text.StringUtils;
import cn.evlalia.core.utils.ui.EmptyUtils;
import cn.evlalia.core.utils.ui.LogUtils;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.avchatkit.bean.ExtMessageBean;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.event.RequestStoragePermissionEvent;
import com.netease.nim.uikit.business.session.event.RequestVideoPermissionEvent;
import com.netease.nim.uikit.business.session.event.VoiceTextEditEvent;
import com.netease.nim.uikit.business.session.event.VoiceVideoEvent;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConnectDoctorActivity extends BaseActivity2 {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_consultation)
    RedTipTextView tvConsultation;
    @BindView(R.id.tv_talk_doctor)
    RedTipTextView tvTalkDoctor;
    @BindView(R.id.view_line_consultation)
    View viewLineConsultation;
    @BindView(R.id.view_line_talk_doctor)
    View viewLineTalkDoctor;
    @BindView(R.id.vp_talk_doctor)
    IndexViewPager vpTalkDoctor;
    @BindView(R.id.tv_order_doctor)
    TextView tvOrderDoctor;

    /**
     * Null until `createFragments` runs; `onActivityResult` checks for that.
     */
    private MessageFragment messageFragment;
    /**
     * Written only by the delayed unread check in `loadData`.
     */
    private int unreadCount;
    /**
     * Team session account. It is passed to the chat fragment as "account" and compared with
     * incoming message session ids to decide whether the consultation tab gets a red dot.
     */
    private String sessionAccount;
    private ConsultationFragment consultationFragment;
    private List<Fragment> fragments = new ArrayList<>();
    private SessionCustomization sessionCustomization;
    /**
     * Starts as an empty bean and is replaced by each successful doctor-info response; the call
     * and dialog paths read from it.
     */
    private SucOrderDoctorInfoBean.DataBean doctorInfo = new SucOrderDoctorInfoBean.DataBean();
    private ConfirmOrderDialog confirmOrderDialog;
    /**
     * Kept so a matching `OrderStatusEvent` can dismiss it.
     */
    private SelectedDoctorServiceDialog doctorServiceDialog;

    /**
     * Packs the session arguments as extras, which `initData` and `createFragments` later read
     * back. "anchor" is added only when one is given.
     */
    public static void start(Context context, String account, String sessionId,
                             SessionCustomization customization, IMMessage anchor,
                             String pushRoleType) {
        Intent intent = new Intent(context, ConnectDoctorActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("xzl_session_id", sessionId);
        intent.putExtra("customization", customization);
        intent.putExtra("push_role_type", pushRoleType);

        if (anchor != null) {
            intent.putExtra("anchor", anchor);
        }

        // `NEW_TASK` lets a non-activity context start this screen. `CLEAR_TOP` with `SINGLE_TOP`
        // reuses an instance already on top instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        View view = View.inflate(this, R.layout.activity_connect_doctor, null);
        // The layout has to be added before `ButterKnife.bind` so the bound views can be found in
        // it.
        addView(view);

        initTitleBar();
        ButterKnife.bind(this);

        // Paired with the unregister in `onDestroy`; every `@Subscribe` handler below depends on
        // it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        // May be null when the launcher passed no customization; `onActivityResult` checks for
        // that.
        sessionCustomization = (SessionCustomization) getIntent().getSerializableExtra("customization");
        sessionAccount = TokenStore.getSessionAccid(this);
        // With no stored account the pager is built only after the session request succeeds;
        // otherwise it is built straight away.
        if (TextUtils.isEmpty(sessionAccount)) {
            fetchPatientSession();
        } else {
            initViewPager();

        }
    }

    /**
     * Bound by raw resource id; it starts the same call flow as `VoiceVideoEvent`.
     */
    @OnClick(2131297601)
    public void onViewClicked() {
        startVoiceVideoCall();
    }

    private void startVoiceVideoCall() {
        // An empty service code stops the flow with a tip before any permission request.
        if (EmptyUtils.isEmpty(TokenStore.getServiceCode(context))) {
            ToastUtils2.show(context, getString(R.string.voice_video_service_tip));
            return;
        }
        // `loadDoctorInfo` is handed to the requester as the action to run for these two
        // permissions.
        PermissionRequester.with(context)
                .request(() -> loadDoctorInfo(), new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"});
    }

    private void loadDoctorInfo() {
        OkHttpManager.get().url(ApiUrls.ORDER_DOCTOR_INFO)
                .build()
                .execute(new ResultCallBack<SucOrderDoctorInfoBean>(this, SucOrderDoctorInfoBean.class) {
                    @Override
                    public void onSuccess(SucOrderDoctorInfoBean response, int id) {
                        if (response.isSuccess()) {
                            // Each success replaces `doctorInfo` before the status branch reads
                            // it; an unsuccessful response leaves the old value and shows nothing.
                            doctorInfo = response.data;
                            handleDoctorStatus();
                        }
                    }

                    // Failures are ignored here, so nothing is shown to the user.
                    @Override
                    public void onFailure(String msg) {
                    }
                });
    }

    @Override
    protected void loadData() {
        // Clears the team session's unread count using the stored account, which may still be
        // empty on a first run.
        NIMClient.getService(MsgService.class).clearUnreadCount(TokenStore.getSessionAccid(this), SessionTypeEnum.Team);

        OkHttpManager.get().url(ApiUrls.ORDER_DOCTOR_INFO)
                .build()
                .execute(new ResultCallBack<SucOrderDoctorInfoBean>(this, SucOrderDoctorInfoBean.class) {
                    @Override
                    public void onSuccess(SucOrderDoctorInfoBean response, int id) {
                        if (response.isSuccess()) {
                            // Uses the same endpoint as `loadDoctorInfo`, but only reads the
                            // doctor's account here to clear that P2P conversation; `doctorInfo`
                            // is left untouched.
                            NIMClient.getService(MsgService.class).clearUnreadCount(response.data
                                    .getAccid(), SessionTypeEnum.P2P);

                            // The total unread count is read 300 ms after the clear calls were
                            // issued.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    unreadCount = NIMClient.getService(MsgService.class).getTotalUnreadCount();
                                    LogUtils.log("unreadNum = " + unreadCount);
                                    // A positive total lights the consultation dot. Otherwise an
                                    // `ImMessageEvent` with no message is posted, which this
                                    // activity's own handler ignores.
                                    if (unreadCount > 0) {
                                        tvConsultation.setRedPointShow(true);
                                    } else {
                                        EventBus.getDefault().post(new ImMessageEvent(null));
                                    }

                                }
                            }, 300);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                    }
                });

    }

    @Override
    protected void initListener() {
    }

    /**
     * Reuses the launch extras as the chat fragment's arguments. It adds the session type, user id
     * and current `sessionAccount`, so the account must be set before this runs.
     */
    private void createFragments() {
        String xZLUserId = TokenStore.getUserId(this);
        Bundle argument = this.getIntent().getExtras();
        argument.putSerializable("type", SessionTypeEnum.Team);
        argument.putString("xzl_user_id", xZLUserId);
        argument.putString("account", sessionAccount);

        // 1.聊天fragment
        messageFragment = new MessageFragment();
        messageFragment.setArguments(argument);
        // List order fixes the page positions: chat is 0 and consultation is 1, which
        // `updateTabs`, `onClicked` and the push check rely on.
        fragments.add(messageFragment);

        // 2.电话会诊列表
        consultationFragment = new ConsultationFragment();
        fragments.add(consultationFragment);

    }

    private void initViewPager() {
        createFragments();
        FragmentManager manager = getSupportFragmentManager();
        ConnectPagerAdapter adapter = new ConnectPagerAdapter(manager, fragments);
        vpTalkDoctor.setAdapter(adapter);
        // Keeps tab styling in step with swipes.
        vpTalkDoctor.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateTabs(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        String roledType = getIntent().getStringExtra("push_role_type");
        // A push with role type "CONSULTATION" opens page 1. The listener is already attached, so
        // the page change also restyles the tabs.
        if (TextUtils.equals(roledType, "CONSULTATION")) {
            vpTalkDoctor.setCurrentItem(1);
        }
    }

    /**
     * IM语音视频
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VoiceVideoEvent event) {
        startVoiceVideoCall();
    }

    private static void emptyAction() {}

    /**
     * 需要相机,存储访问权限
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RequestStoragePermissionEvent event) {
        // Only requests camera and storage access; the action it runs does nothing.
        PermissionRequester.with(this)
                .request(() -> emptyAction(), new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"});
    }

    /**
     * 打开视频聊天,需要相机,存储,麦克风权限
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RequestVideoPermissionEvent event) {
        // The event's own video action runs as the requester's action for camera, storage and
        // microphone.
        PermissionRequester.with(this)
                .request(() -> execVideoAction(event), new String[]{"android.permission.CAMERA",
                        "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO"});
    }

    private static void execVideoAction(RequestVideoPermissionEvent event) {
        event.getVideoAction().execAction();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ImMessageEvent event) {
        if (event.getMessage() != null) {
            // Marks the consultation tab only for messages from another session that are not
            // audio/video-call messages. Events without a message, such as those posted by this
            // class, change nothing.
            if (!TextUtils.equals(sessionAccount, event.getMessage().getSessionId()) && event.getMessage().getMsgType() != MsgTypeEnum.avchat) {
                tvConsultation.setRedPointShow(true);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VoiceTextEditEvent event) {
        VoiceContentEditActivity.start(this, event.getContent());
        // Replaces the default transition with a slide-up for the editor that was just started.
        overridePendingTransition(R.anim.up_in, R.anim.up_out);
    }

    private void showWaitingDialog() {
        WaitingDoctorDialog dialog = new WaitingDoctorDialog(this, doctorInfo);
        dialog.show();
        // Tapping the dialog's callback places the call with the current `doctorInfo`.
        dialog.setCallbackListener(new WaitingDoctorDialog.CallbackListener() {
            @Override
            public void onCallback() {
                startOutgoingCall();
            }
        });
    }

    private void startOutgoingCall() {
        if (doctorInfo == null) {
            return;
        }
        // Audio unless the order type is exactly "VIDEO".
        AVChatType avChatType = AVChatType.AUDIO;
        if (TextUtils.equals(doctorInfo.getType(), "VIDEO")) {
            avChatType = AVChatType.VIDEO;
        }
        // Remaining time and appointment id ride along with the call as extra data for the call
        // screen.
        ExtMessageBean bean = new ExtMessageBean();
        bean.setRemainTime(doctorInfo.getRemainTime());
        bean.setAppointmentId(doctorInfo.getAppointId());
        AVChatKit.outgoingCall(this, doctorInfo.getAccid(), doctorInfo.getDoctorName(),
                avChatType.getValue(), 1, bean);
    }

    /**
     * 查询会话
     */
    private void fetchPatientSession() {

        OkHttpManager.get().url(ApiUrls.PATIENT_SESSIONS)
                .build()
                .execute(new CommonStringCallBack(this) {
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // Any parse or handling exception in this block is caught below and
                            // only printed.
                            PatientSessionBean bean = (PatientSessionBean) new JsonParser<>().parse(response, PatientSessionBean.class);

                            if (bean.data != null && bean.data.getSessions() != null) {
                                // Only the first session is used; an empty sessions list throws
                                // here, the catch absorbs it, and the pager is not built.
                                PatientSessionInfo sessionInfo = bean.data.getSessions().get(0);
                                // The joined organization and session ids are stored as the
                                // session key, alongside the separate session id.
                                String orgAndSessionId = DialogUtils.joinIds(sessionInfo.getOrganizationId(), sessionInfo.getSessionId());
                                TokenStore.saveSessionKey(ConnectDoctorActivity.this, orgAndSessionId);

                                TokenStore.saveSessionId(ConnectDoctorActivity.this, sessionInfo.getSessionId());
                                sessionAccount = sessionInfo.getSessionAccid();
                                // sessionAccount has to be set before initViewPager(), because
                                // createFragments() puts it into the chat fragment's arguments.
                                initViewPager();
                                TokenStore.saveSessionAccid(ConnectDoctorActivity.this, sessionInfo.getSessionAccid());
                                TokenStore.saveOrganizationId(ConnectDoctorActivity.this, sessionInfo.getOrganizationId());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(int status, String errorMsg) {
                        // Errors are only logged, so the pager stays unbuilt until the screen is
                        // opened again.
                        LogUtils.log("errorType = " + status + " , msg = " + errorMsg);
                    }
                });
    }

    private void updateTabs(int position) {
        // Both tabs go back to gray first, so exactly one is highlighted for positions 0 and 1,
        // and none for any other value.
        resetTabs();
        switch (position) {
            case 0:
                tvTalkDoctor.setTextColor(getResources().getColor(R.color.primary_blue_2b));
                viewLineTalkDoctor.setVisibility(View.VISIBLE);
                break;
            case 1:
                tvConsultation.setTextColor(getResources().getColor(R.color.primary_blue_2b));
                viewLineConsultation.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void resetTabs() {
        tvTalkDoctor.setTextColor(getResources().getColor(R.color.primary_gray_33));
        tvConsultation.setTextColor(getResources().getColor(R.color.primary_gray_33));

        viewLineTalkDoctor.setVisibility(View.INVISIBLE);
        viewLineConsultation.setVisibility(View.INVISIBLE);
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.rl_talk_doctor, R.id.rl_consultation})
    public void onClicked(View view) {
        resetTabs();
        // Hides any open keyboard, for example from the chat input, before switching pages.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        switch (view.getId()) {
            case R.id.rl_talk_doctor:
                // `updateTabs` is called directly because `onPageSelected` does not fire when the
                // tapped page is already current.
                vpTalkDoctor.setCurrentItem(0);
                updateTabs(0);
                break;
            case R.id.rl_consultation:
                updateTabs(1);
                vpTalkDoctor.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ConsultationDotEvent event) {
        // Hiding the dot also posts an `ImMessageEvent` with no message for other subscribers.
        if (event.showRedPoint) {
            tvConsultation.setRedPointShow(true);
        } else {
            EventBus.getDefault().post(new ImMessageEvent(null));
            tvConsultation.setRedPointShow(false);
        }

    }

    private void handleDoctorStatus() {
        // `statusX` picks the dialog. A status matching none of these four values does nothing.
        if (TextUtils.equals(doctorInfo.getStatusX(), "APPOINTMENT_PAGE")) {
            checkAndShowDoctors();
        } else if (TextUtils.equals(doctorInfo.getStatusX(), "CALLBACK_PAGE_BUTTON_AVAILABLE")
                || TextUtils.equals(doctorInfo.getStatusX(), "CALLBACK_PAGE_BUTTON_UNAVAILABLE")) {
            showWaitingDialog();
        } else if (TextUtils.equals(doctorInfo.getStatusX(), "CONFIRM_PAGE")) {
            showConfirmDialog();
        }
    }

    private void showConfirmDialog() {
        confirmOrderDialog = new ConfirmOrderDialog(context, doctorInfo.getType());
        confirmOrderDialog.show();
        // The listener closes over the dialog field, so it must be assigned before confirm can be
        // tapped.
        confirmOrderDialog.setConfirmListener(new ConfirmOrderDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                confirmOrderDialog.dismiss();
                completeOrder(doctorInfo.getOrderId());
            }
        });
    }

    private void completeOrder(String orderId) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        // The form post sets this order's status to "COMPLETED" using the order id from
        // `doctorInfo`.
        params.put("orderStatus", "COMPLETED");
        OkHttpManager.postForm().url(ApiUrls.UPDATE_ORDER_STATUS)
                .params(params)
                .build()
                .execute(new ResultCallBack<BaseResponseBean>(context, BaseResponseBean.class) {
                    @Override
                    public void onSuccess(BaseResponseBean response, int id) {
                        if (response.isSuccess()) {
                            OrderStatusEvent event = new OrderStatusEvent();
                            // Posted with `success` false, so this activity's own
                            // `OrderStatusEvent` handler leaves the goods dialog open.
                            event.success = false;
                            EventBus.getDefault().post(event);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        if (!StringUtils.isEmpty(msg)) {
                            ToastUtils2.show(activityContext, msg);
                        }
                    }
                });
    }

    private void checkAndShowDoctors() {
        // Goods are fetched unless the stored service code equals this fixed value. In that case
        // the same tip as for an empty code is shown.
        if (!TextUtils.equals(TokenStore.getServiceCode(context), "olLDlK")) {
            fetchDoctorGoods();
        } else {
            ToastUtils2.show(context, getString(R.string.voice_video_service_tip));
        }
    }

    /**
     * With no thread mode this runs on the posting thread, unlike the handlers marked `MAIN`.
     */
    @Subscribe
    public void onEventMainThread(OrderStatusEvent event) {
        // Dismisses only for a successful event whose type is 6, and only after a goods dialog has
        // been created.
        if (event.success && event.type == 6 && doctorServiceDialog != null) {
            doctorServiceDialog.dismiss();
        }
    }

    private void fetchDoctorGoods() {
        Map<String, String> goodsMap = new HashMap<>();
        DoctorGoodsRequestBean bean = new DoctorGoodsRequestBean();
        List<DoctorGoodsRequestBean.DoctorGoodsBean> goodsBeen = new ArrayList<>();
        DoctorGoodsRequestBean.DoctorGoodsBean doctorBean = new DoctorGoodsRequestBean.DoctorGoodsBean();
        DoctorGoodsRequestBean.DoctorGoodsBean assistantBean = new DoctorGoodsRequestBean.DoctorGoodsBean();

        // Only the first stored doctor is sent, tagged as a media-service goods request.
        List<DoctorBean> doctorBeanList = DoctorDao.queryAll();
        if (!doctorBeanList.isEmpty()) {
            DoctorBean dBean = doctorBeanList.get(0);
            doctorBean.setDoctorId(dBean.getDoctorId());
            doctorBean.setOrgId(dBean.getOrganizationId());
            doctorBean.setGoodsCategory("MEDIA_SERVICE");
            goodsBeen.add(doctorBean);
        }

        // Only the first stored assistant is used. Its presence decides the role labels written to
        // `goodsMap` below.
        List<AssistantBean> assistantBeanList = AssistantDao.queryAll();
        if (!assistantBeanList.isEmpty()) {
            AssistantBean aBean = assistantBeanList.get(0);
            assistantBean.setDoctorId(aBean.getAssistantId());
            assistantBean.setOrgId(aBean.getOrganizationId());
            assistantBean.setGoodsCategory("MEDIA_SERVICE");
            goodsBeen.add(assistantBean);

            // With an assistant, the doctor is labelled "SUPERIOR_VIP" and the assistant
            // "SUBORDINATE_VIP". Without one, the doctor alone is "INDEPENDENT_VIP".
            goodsMap.put(doctorBean.getDoctorId(), "SUPERIOR_VIP");
            goodsMap.put(assistantBean.getDoctorId(), "SUBORDINATE_VIP");
        } else {
            goodsMap.put(doctorBean.getDoctorId(), "INDEPENDENT_VIP");
        }

        bean.setDoctorApiGoods(goodsBeen);
        OkHttpManager.postJson().content(bean)
                .url(ApiUrls.DOCTOR_GOODS_DETAIL)
                .build()
                .execute(new ResultCallBack<SucDoctorGoodsDetailBean>(context, SucDoctorGoodsDetailBean.class) {
                    @Override
                    public void onSuccess(SucDoctorGoodsDetailBean response, int id) {
                        if (response.isSuccess()) {
                            ArrayList<BindDoctorBean> doctors = response.data.getDoctorGoodsResponses();
                            // The reference is kept so the `OrderStatusEvent` handler can close
                            // this dialog; `goodsMap` travels with it.
                            doctorServiceDialog = new SelectedDoctorServiceDialog(activityContext, doctors, goodsMap);
                            doctorServiceDialog.show();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // Shows the server's message when there is one, and a generic
                        // request-error string otherwise.
                        if (!StringUtils.isEmpty(msg)) {
                            ToastUtils2.show(activityContext, msg);
                        } else {
                            ToastUtils2.show(activityContext, R.string.exception_request_server);
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the chat fragment and to the session customization, each only
        // when it exists.
        if (messageFragment != null) {
            LogUtils.log("qqqqqqqqqqqqqqqqqqqqqqq");
            messageFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (sessionCustomization != null) {
            LogUtils.log("pppppppppppppppppppppp");
            sessionCustomization.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops event delivery once the activity is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
