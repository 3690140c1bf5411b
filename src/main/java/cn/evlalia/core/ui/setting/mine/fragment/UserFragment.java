/*
 * Drives the user's "mine" page: header (name, show id, avatar), credit score, pay/trial banner, a
 * grid of menu tiles and a research-project row. onCreateView binds views, registers with EventBus
 * and builds the menu. Each resume re-reads the user from UserDao and runs dispatchVisible, whose
 * enter-app response stores the advised doctor id before loadPayInfo and updatePayStatus read it
 * back from TokenStore. The voice/video button goes through a permission request, then
 * fetchOrderDoctorInfo, then dispatchOrderStatus, which picks a dialog from the server status held
 * in orderDoctorInfo. The scan button and NimBindDoctorEvent share handleScan, which opens
 * scanning or checks the local doctor and assistant tables, reloading login data when the stored
 * id is not found there.
 */
package cn.evlalia.core.ui.setting.mine.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.AppPreferences;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.database.sqlite.dao.AssistantDao;
import cn.evlalia.core.database.sqlite.dao.DoctorDao;
import cn.evlalia.core.database.sqlite.dao.UserDao;
import cn.evlalia.core.database.sqlite.databean.AssistantBean;
import cn.evlalia.core.database.sqlite.databean.DoctorBean;
import cn.evlalia.core.database.sqlite.databean.UserBean;
import cn.evlalia.core.model.event.OrderStatusEvent;
import cn.evlalia.core.model.event.ScoreResetEvent;
import cn.evlalia.core.model.bean.BindDoctorBean;
import cn.evlalia.core.model.bean.DoctorGoodsRequestBean;
import cn.evlalia.core.model.bean.DoctorInfoBean;
import cn.evlalia.core.model.bean.UserCreditScoreBean;
import cn.evlalia.core.model.bean.UserMenuBean;
import cn.evlalia.core.model.bean.UserPayInfoBean;
import cn.evlalia.core.model.bean.success.BaseResponseBean;
import cn.evlalia.core.model.bean.success.GetUserCreditScoreBean;
import cn.evlalia.core.model.bean.success.SucCheckEnterAppBean;
import cn.evlalia.core.model.bean.success.SucDoctorGoodsDetailBean;
import cn.evlalia.core.model.bean.success.SucGetDoctorDetailBean;
import cn.evlalia.core.model.bean.success.SucGetUserPayInfoBean;
import cn.evlalia.core.model.bean.success.SucLoginAllDataBean;
import cn.evlalia.core.model.bean.success.SucOrderDoctorInfoBean;
import cn.evlalia.core.ui.common.base.BaseLazyFragment;
import cn.evlalia.core.ui.common.views.CircleImageView;
import cn.evlalia.core.ui.common.views.FullyGridLayoutManager;
import cn.evlalia.core.ui.home.activity.AroundRecommendActivity;
import cn.evlalia.core.ui.home.activity.HomeActivity;
import cn.evlalia.core.ui.im.dialog.ConfirmOrderDialog;
import cn.evlalia.core.ui.im.dialog.SelectedDoctorServiceDialog;
import cn.evlalia.core.ui.im.dialog.WaitingDoctorDialog;
import cn.evlalia.core.ui.medicine.medic_history.activity.MedicHistoryActivity;
import cn.evlalia.core.ui.notice.helper.ConsultationDialogHelper;
import cn.evlalia.core.ui.setting.account.update.SettingMyAccountActivity;
import cn.evlalia.core.ui.setting.account.update.SettingUserInfoActivity;
import cn.evlalia.core.ui.setting.activity.DiagnoseInfoActivity;
import cn.evlalia.core.ui.setting.activity.MedicDoctorTeamActivity;
import cn.evlalia.core.ui.setting.activity.UserQrCodeActivity;
import cn.evlalia.core.ui.setting.adapter.UserMenuAdapter;
import cn.evlalia.core.ui.setting.book.activity.ThirdBookVisitActivity;
import cn.evlalia.core.ui.setting.document.activity.MyCheckActivity;
import cn.evlalia.core.ui.setting.document.activity.UploadRecieptActivity;
import cn.evlalia.core.ui.setting.kitbox.activity.SettingKitActivity;
import cn.evlalia.core.ui.setting.mine.activity.MyCreditScoreActivity;
import cn.evlalia.core.ui.setting.mine.activity.PatientCroActivity;
import cn.evlalia.core.ui.setting.mine.activity.ResearchProjectActivity;
import cn.evlalia.core.ui.setting.mine.activity.ScanBindDoctorActivity;
import cn.evlalia.core.ui.setting.mine.dialog.BindDoctorListDialog;
import cn.evlalia.core.ui.setting.order.activity.UserOrderListActivity;
import cn.evlalia.core.ui.setting.relative.MyRelativesDisplayActivity;
import cn.evlalia.core.ui.setting.visit.activity.UserOrderVisitActivity;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.text.StringUtils;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.app.AppUtils;
import cn.evlalia.core.utils.permission.PermissionRequester;
import cn.evlalia.core.utils.format.ExpireTimeFormatter;
import cn.evlalia.core.utils.network.JsonParser;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;
import cn.evlalia.core.utils.ui.DialogUtils;
import cn.evlalia.core.utils.ui.EmptyUtils;
import cn.evlalia.core.utils.ui.ImageLoader;
import cn.evlalia.core.utils.ui.LogUtils;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.autolayoutlib.utils.AutoLayoutHelper;
import com.google.gson.Gson;
import com.growingio.android.sdk.collection.GrowingIO;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.avchatkit.bean.ExtMessageBean;
import com.netease.nim.uikit.business.session.event.NimBindDoctorEvent;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserFragment extends BaseLazyFragment {
    /**
     * 剩余 时间
     */
    @BindView(R.id.tv_pay_time_limit)
    TextView mTvPayResult;

    /**
     * Shows the numeric score from loadCreditScore and is set to 0 when a ScoreResetEvent arrives.
     */
    @BindView(R.id.tv_user_credit_code)
    TextView tv_user_credit_code;

    @BindView(R.id.tv_user_name)
    TextView mTvUserName;
    /**
     * Pay banner; updatePayStatus makes it visible whenever the view is still bound, and
     * clickToPay decides what a tap does from isPaid.
     */
    @BindView(R.id.ll_click_to_pay)
    RelativeLayout ll_click_to_pay;
    /**
     * Written only by updatePayStatus: false when TokenStore holds no doctor id, true otherwise;
     * clickToPay also checks the stored expire-time type before treating the user as having bought
     * the service.
     */
    private boolean isPaid = false;

    /**
     * Lets the expire-time message dialog appear at most once per fragment instance;
     * updatePayStatus clears it the first time a pay-info response carries an expire timestamp.
     */
    private boolean expireToastPending = true;

    /**
     * Held as a field so the success callback of completeOrder can dismiss the dialog whose
     * confirm button started the request.
     */
    private ConfirmOrderDialog confirmOrderDialog;
    /**
     * Held so that an OrderStatusEvent with success set and type 6 can dismiss the selection
     * dialog after the user picks a service.
     */
    private SelectedDoctorServiceDialog selectedDoctorServiceDialog;


    /**
     * Its layout width and height are appended to the avatar URL in onResume, so the image request
     * asks for a size matching this view.
     */
    @BindView(R.id.iv_user_avatar)
    CircleImageView mIvUserAvatar;

    /**
     * Grid of menu tiles built by initMenu from menuIcons and menuTitles.
     */
    @BindView(R.id.rv_menu)
    RecyclerView rvMenu;

    @BindView(R.id.ll_clinical_test)
    LinearLayout ll_clinical_test;
    /**
     * Shown or hidden by updateResearchProjectVisibility from the research state kept in
     * AppPreferences.
     */
    @BindView(R.id.ll_research_project)
    LinearLayout llResearchProject;
    /**
     * Hidden once the research state reaches 2, which onResearchProject sets when the row is
     * opened.
     */
    @BindView(R.id.iv_research_dot)
    ImageView ivResearchDot;

    /**
     * Shows the user's show id, filled in onResume.
     */
    @BindView(R.id.tv_user_id)
    TextView tvUserId;

    /**
     * Set true at the end of onCreateView; lazyLoad requires it together with the inherited
     * visible flag, so requests that update views wait until the views are bound.
     */
    private boolean viewCreated;
    /**
     * Starts as an empty DataBean and is replaced by the data of each successful ORDER_DOCTOR_INFO
     * response; dispatchOrderStatus, both order dialogs and startAvChatCall all read from it.
     */
    private SucOrderDoctorInfoBean.DataBean orderDoctorInfo = new SucOrderDoctorInfoBean.DataBean();

    /**
     * Set to the hosting activity in onCreateView and used for navigation, requests, toasts and
     * TokenStore access.
     */
    private Context context;
    /**
     * Cached row for the signed-in user, re-read from UserDao on every onResume; onUserCode loads
     * it on demand if it is still null, and fetchDoctorDetail reads its doctor id.
     */
    private UserBean user;
    private Unbinder unbinder;
    /**
     * Null until the first successful credit-score response; onUserCreditCode uses null to mean
     * still loading and starts another request.
     */
    private UserCreditScoreBean creditScore;
    private List<UserMenuBean> menuItems = new ArrayList<>();
    /**
     * Column count of the menu grid; with six tiles this gives two rows of three.
     */
    private int menuSpanCount = 3;
    private final float screenRatio = 1.8f;
    /**
     * Paired with menuTitles by index; initMenu loops over this array's length and reads
     * menuTitles at the same index, so both arrays must stay the same length.
     */
    private int[] menuIcons = new int[]{
            R.drawable.ic_mine_diagnose,
            R.drawable.ic_mine_friend,
            R.drawable.ic_mine_doctor,
            R.drawable.ic_mine_medic,
            R.drawable.ic_mine_book_service,
            R.drawable.icon_mine_order_list
    };
    /**
     * These titles also serve as action keys: the click listener in initMenu switches on these
     * exact strings, so changing a title here means changing its case label too, or the tile does
     * nothing.
     */
    private String[] menuTitles = new String[]{
            "我的病历",
            "我的亲友",
            "我的医生",
            "用药历史",
            "陪诊服务",
            "我的订单"
    };

    /**
     * Views are bound before initMenu touches rvMenu, and viewCreated turns true only after that,
     * so lazyLoad cannot start view-updating requests early. The EventBus registration here is
     * balanced by the unregister in onDestroyView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View rootView = inflater.inflate(R.layout.fragment_user_copy, container, false);
        EventBus.getDefault().register(this);
        unbinder = ButterKnife.bind(this, rootView);
        AutoLayoutHelper.adapt(rootView);
        initMenu();
        viewCreated = true;
        return rootView;
    }

    /**
     * Builds one UserMenuBean per icon/title pair, appends them to menuItems and shows them in a
     * grid with a click listener that dispatches on the tapped tile's title.
     */
    private void initMenu() {
        int screenWidth = ToastUtils2.getScreenWidth(getActivity());
        int screenHeight = ToastUtils2.getScreenHeight(getActivity());
        int whRatio = screenHeight * 100 / screenWidth;
        for (int i = 0; i < menuIcons.length; i++) {
            UserMenuBean item = new UserMenuBean();
            item.setImgId(menuIcons[i]);
            item.setContent(menuTitles[i]);
            menuItems.add(item);
        }
        FullyGridLayoutManager gridLayoutManager
                = new FullyGridLayoutManager(getActivity(), menuSpanCount);
        rvMenu.setLayoutManager(gridLayoutManager);
        // Declared final because the anonymous click listener below reads its data list.
        final UserMenuAdapter menuAdapter = new UserMenuAdapter(menuItems);

        rvMenu.setAdapter(menuAdapter);
        menuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Reads the title of the tapped item from the adapter's own data and uses it as
                // the key; an item with an empty title ignores the tap.
                String content = menuAdapter.getData().get(i).getContent();
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                // A title with no matching case falls to default and the tap has no effect.
                switch (content) {
                    case "我的病历":
                        DiagnoseInfoActivity.start(context);
                        break;
                    case "上传单据":
                        UploadRecieptActivity.start(context, null, null);
                        break;
                    case "我的医生":
                        // The doctor-team page receives the DOCTOR_TEAM endpoint and a localized
                        // title string.
                        MedicDoctorTeamActivity.start(context, ApiUrls.DOCTOR_TEAM, getString(R.string.user_doctor_team));
                        break;
                    case "用药历史":
                        MedicHistoryActivity.start(context);
                        break;
                    case "化验检查":
                        MyCheckActivity.start(context);
                        break;
                    case "我的亲友":
                        MyRelativesDisplayActivity.start(context);
                        break;
                    case "我的订单":
                        UserOrderListActivity.start(context);
                        break;
                    case "周边推荐":
                        checkLocationPermission();
                        break;
                    case "陪诊服务":
                        ThirdBookVisitActivity.start(context);
                        break;
                    default:
                        break;
                }

            }
        });
    }

    /**
     * 检测位置权限
     */
    private void checkLocationPermission() {
        // With location services on, requests coarse and fine location plus phone state and passes
        // openAroundRecommend as the callback. With them off, a dialog offers the system location
        // settings instead, and the permission request is not made at all.
        if (AppUtils.isLocationEnabled(context)) {
            PermissionRequester.with(getActivity())
                .request(
                    UserFragment.this::openAroundRecommend,
                    new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_PHONE_STATE
                    }
                );
        } else {
            // Because setCancelable(false) is set, the back key and taps outside do not close the
            // dialog; one of its two buttons must be chosen.
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle(R.string.notifyTitle)
                    .setMessage(R.string.gpsNotifyMsg)
                    .setNegativeButton(R.string.cancel, UserFragment::dismissDialog)
                    .setPositiveButton(R.string.setting, this::openLocationSettings)
                    .setCancelable(false)
                    .show();
        }
    }

    private void openAroundRecommend() {
        AroundRecommendActivity.start(context);
    }

    /**
     * Static because it only needs the dialog itself; its signature matches
     * DialogInterface.OnClickListener so it can be passed as a method reference.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Same listener signature as dismissDialog; it ignores both arguments and sends the user to
     * the system location source settings.
     */
    private void openLocationSettings(DialogInterface dialog, int which) {
        // 转到手机设置界面，用户设置GPS
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

    /**
     * Branches on the status string in orderDoctorInfo: APPOINTMENT_PAGE loads the doctor's goods,
     * either CALLBACK_PAGE status opens the waiting dialog, and CONFIRM_PAGE opens the confirm
     * dialog. Any other status, including null, does nothing, because TextUtils.equals returns
     * false when one side is null.
     */
    private void dispatchOrderStatus() {

        if (TextUtils.equals(orderDoctorInfo.getStatusX(), "APPOINTMENT_PAGE")) {
            // When the stored doctor id equals this fixed id, only the service tip toast is shown
            // and the goods list is not requested.
            if (!TextUtils.equals(TokenStore.getDoctorId(context), "olLDlK")) {
                loadDoctorGoods();
            } else {
                ToastUtils2.show(context, getString(R.string.voice_video_service_tip));
            }

        } else {

            if (TextUtils.equals(orderDoctorInfo.getStatusX(), "CALLBACK_PAGE_BUTTON_AVAILABLE") || TextUtils.equals(orderDoctorInfo.getStatusX(), "CALLBACK_PAGE_BUTTON_UNAVAILABLE")) {
                showWaitingDoctorDialog();
            } else if (TextUtils.equals(orderDoctorInfo.getStatusX(), "CONFIRM_PAGE")) {
                showConfirmOrderDialog();
            }
        }
    }

    /**
     * Creates a new confirm dialog on each call, replacing the field, for the current order type;
     * confirming it completes the order held in orderDoctorInfo at that moment.
     */
    private void showConfirmOrderDialog() {
        confirmOrderDialog = new ConfirmOrderDialog(context, orderDoctorInfo.getType());
        confirmOrderDialog.show();
        confirmOrderDialog.setConfirmListener(new ConfirmOrderDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                completeOrder(orderDoctorInfo.getOrderId());
            }
        });
    }

    /**
     * 完成服务
     */
    private void completeOrder(String orderId) {
        // Posts a form that sets this order's status to COMPLETED through UPDATE_ORDER_STATUS.
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("orderStatus", "COMPLETED");
        OkHttpManager.postForm().url(ApiUrls.UPDATE_ORDER_STATUS).params(params).build().execute(new ResultCallBack<BaseResponseBean>(context, BaseResponseBean.class) {
            @Override
            public void onSuccess(BaseResponseBean response, int id) {
                // Only a success response dismisses the dialog and posts an OrderStatusEvent. Its
                // success flag is false and its type is left unset, so in this fragment's own
                // subscriber the dismiss branch for type 6 cannot fire for it.
                if (response.isSuccess()) {
                    confirmOrderDialog.dismiss();
                    OrderStatusEvent statusEvent = new OrderStatusEvent();
                    statusEvent.success = false;
                    EventBus.getDefault().post(statusEvent);
                }
            }

            @Override
            public void onFail(String string) {
                // Shows the server's message, or a generic connection-failure text when the
                // message is empty.
                if (!StringUtils.isEmpty(string)) {
                    ToastUtils2.show(mContext, string);
                } else {
                    ToastUtils2.show(mContext, mContext.getString(R.string.machine_connect_fail));
                }
            }
        });
    }

    /**
     * The waiting dialog receives the whole order info; its callback button starts the outgoing
     * call through startAvChatCall.
     */
    private void showWaitingDoctorDialog() {
        WaitingDoctorDialog waitingDoctorDialog = new WaitingDoctorDialog(context, orderDoctorInfo);
        waitingDoctorDialog.show();
        waitingDoctorDialog.setCallbackListener(new WaitingDoctorDialog.CallbackListener() {
            @Override
            public void onCallback() {
                startAvChatCall();
            }
        });
    }

    /**
     * Places an outgoing NIM call to the doctor's account id. The call is VIDEO only when the
     * order type is exactly "VIDEO"; anything else, including null, places an AUDIO call. The
     * remaining time and appointment id travel with the call in ExtMessageBean. The null check
     * covers a success response whose data replaced orderDoctorInfo with null.
     */
    private void startAvChatCall() {
        if (orderDoctorInfo == null) {
            return;
        }
        AVChatType type = AVChatType.AUDIO;
        if (TextUtils.equals(orderDoctorInfo.getType(), "VIDEO")) {
            type = AVChatType.VIDEO;
        }
        ExtMessageBean extMessageBean = new ExtMessageBean();
        extMessageBean.setRemainTime(orderDoctorInfo.getRemainTime());
        extMessageBean.setAppointmentId(orderDoctorInfo.getAppointId());

        AVChatKit.outgoingCall(context, orderDoctorInfo.getAccid(),
                orderDoctorInfo.getDoctorName(), type.getValue(),
                1,
                extMessageBean);
    }

    /**
     * The response is stored in orderDoctorInfo before dispatchOrderStatus runs, because that
     * method and the dialogs it opens read the field rather than the response. A non-success
     * response changes nothing; a failure is logged and its message toasted.
     */
    private void fetchOrderDoctorInfo() {
        OkHttpManager.get().url(ApiUrls.ORDER_DOCTOR_INFO).build().execute(new ResultCallBack<SucOrderDoctorInfoBean>(context, SucOrderDoctorInfoBean.class) {
            @Override
            public void onSuccess(SucOrderDoctorInfoBean response, int id) {
                if (response.isSuccess()) {
                    orderDoctorInfo = response.data;
                    dispatchOrderStatus();
                }
            }

            @Override
            public void onFail(String string) {
                LogUtils.debug("******* onFail ****** message : " + string);
                ToastUtils2.show(getActivity(), string);
            }
        });
    }

    /**
     * 获取医生当前以及预购服务
     */
    private void loadDoctorGoods() {
        // Only the first doctor row and the first assistant row are used, each as one
        // MEDIA_SERVICE goods entry. The role map is keyed by their ids: with an assistant, the
        // doctor is SUPERIOR_VIP and the assistant SUBORDINATE_VIP; without one, the doctor is
        // INDEPENDENT_VIP. For example, doctor D1 and assistant A1 give two goods entries and the
        // map {D1: SUPERIOR_VIP, A1: SUBORDINATE_VIP}.
        Map<String, String> roleMap = new HashMap<>();
        DoctorGoodsRequestBean requestBean = new DoctorGoodsRequestBean();

        List<DoctorGoodsRequestBean.DoctorGoodsBean> doctorGoods = new ArrayList<>();

        DoctorGoodsRequestBean.DoctorGoodsBean goods1 = new DoctorGoodsRequestBean.DoctorGoodsBean();
        DoctorGoodsRequestBean.DoctorGoodsBean goods2 = new DoctorGoodsRequestBean.DoctorGoodsBean();

        List<DoctorBean> beans = DoctorDao.queryAll();
        if (!beans.isEmpty()) {
            DoctorBean doctorBean = beans.get(0);
            goods1.setDoctorId(doctorBean.getDoctorId());
            goods1.setOrgId(doctorBean.getOrganizationId());
            goods1.setGoodsCategory("MEDIA_SERVICE");
            doctorGoods.add(goods1);
        }

        List<AssistantBean> assistantBeans = AssistantDao.queryAll();
        if (!assistantBeans.isEmpty()) {
            AssistantBean bean = assistantBeans.get(0);
            goods2.setDoctorId(bean.getAssistantId());
            goods2.setOrgId(bean.getOrganizationId());
            goods2.setGoodsCategory("MEDIA_SERVICE");
            doctorGoods.add(goods2);

            roleMap.put(goods1.getDoctorId(), "SUPERIOR_VIP");
            roleMap.put(goods2.getDoctorId(), "SUBORDINATE_VIP");
        } else {
            roleMap.put(goods1.getDoctorId(), "INDEPENDENT_VIP");
        }


        // Logs the goods list as JSON for debugging before it is sent.
        LogUtils.debug(new Gson().toJson(doctorGoods));

        requestBean.setDoctorApiGoods(doctorGoods);

        // Sends the goods as a JSON body. On success, the response's goods list and the role map
        // built above go to a new service-selection dialog, which is held in a field so a later
        // OrderStatusEvent can dismiss it.
        OkHttpManager.postJson().content(requestBean).url(ApiUrls.DOCTOR_GOODS_DETAIL).build().execute(new ResultCallBack<SucDoctorGoodsDetailBean>(context, SucDoctorGoodsDetailBean.class) {
            @Override
            public void onSuccess(SucDoctorGoodsDetailBean response, int id) {
                ArrayList<BindDoctorBean> doctorGoodsResponses = response.data
                        .getDoctorGoodsResponses();
                selectedDoctorServiceDialog = new SelectedDoctorServiceDialog(mContext, doctorGoodsResponses, roleMap);
                selectedDoctorServiceDialog.show();
            }

            @Override
            public void onFail(String string) {
                if (!StringUtils.isEmpty(string)) {
                    ToastUtils2.show(mContext, string);
                } else {
                    ToastUtils2.show(mContext, R.string.exception_request_server);
                }
            }
        });
    }

    @OnClick(R.id.ll_settings)
    public void onSettingsClick() {
        SettingMyAccountActivity.start(context, false);
    }

    /**
     * Opens the profile editor; on return, onResume re-reads the user from UserDao and refreshes
     * the header.
     */
    @OnClick(R.id.ll_user_position)
    public void onUserProfileClick() {
        SettingUserInfoActivity.start(context);
    }


    @OnClick(R.id.ll_user_visit_doctor)
    public void onUserVisitDoctorClick() {
        UserOrderVisitActivity.start(context);
    }


    /**
     * With a loaded score, opens the score page with it. Otherwise it shows an initializing toast
     * and starts another loadCreditScore, so a later tap after that succeeds opens the page.
     */
    @OnClick(R.id.include_user_credit_code)
    public void onUserCreditCode() {
        if (creditScore != null) {
            MyCreditScoreActivity.start(context, creditScore);
        } else {
            ToastUtils2.show(context, getString(R.string.user_data_init_ing));
            loadCreditScore();
        }
    }

    @OnClick(R.id.ll_user_video_service)
    public void onUserVoiceVideoClick() {

        // Voice and video service needs a stored doctor id; without one only the tip toast is
        // shown. With one, camera and microphone permissions are requested, and the callback
        // fetches the current order state.
        if (EmptyUtils.isEmpty(TokenStore.getDoctorId(context))) {
            ToastUtils2.show(context, getString(R.string.voice_video_service_tip));
        } else {
            PermissionRequester.with(context).request(this::onVideoPermissionGranted, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO});
        }
    }

    private void onVideoPermissionGranted() {
        fetchOrderDoctorInfo();
    }

    /**
     * Requests details for the cached user's doctor id, so user must be non-null here. On success
     * only the consultation dialog is shown; on failure the server message is toasted, or a
     * generic text when it is empty.
     */
    private void fetchDoctorDetail() {
        OkHttpManager.get().url(ApiUrls.DOCTOR_DETAIL).addParams("doctorId", user.getDoctorId()).build()
            .execute(new ResultCallBack<SucGetDoctorDetailBean>(getActivity(), SucGetDoctorDetailBean.class) {
                @Override
                public void onSuccess(SucGetDoctorDetailBean response, int id) {
                    DoctorInfoBean bean = response.data;
                    ConsultationDialogHelper.show(getActivity());
                }

                @Override
                public void onFail(String string) {
                    if (!StringUtils.isEmpty(string)) {
                        ToastUtils2.show(getActivity(), string);
                    } else {
                        ToastUtils2.show(getActivity(), R.string.exception_request_server);
                    }
                }
            });
    }

    @OnClick(R.id.ll_click_to_pay)
    public void clickToPay() {
        // isPaid true with stored type PAYMENTED only toasts that the service was bought. isPaid
        // true with any other type fetches the doctor detail, which leads to the consultation
        // dialog. isPaid false goes through the camera permission request to the scan-and-bind
        // page.
        if (isPaid) {
            if (TextUtils.equals(TokenStore.getExpireTimeType(context), "PAYMENTED")) {
                ToastUtils2.show(getActivity().getApplicationContext(), "您已购买服务");
                return;
            }
            fetchDoctorDetail();
        } else {
            requestCameraPermission();
        }
    }

    @OnClick(R.id.ll_click_to_call)
    public void clickToCall() {
        // Hands a fixed service phone number to DialogUtils.callPhone.
        DialogUtils.callPhone(context, "010-55501234");
    }

    @OnClick(R.id.ll_device_manager)
    public void onDeviceManagerClick() {
        SettingKitActivity.start(context);
    }


    @OnClick(R.id.ll_user_scan)
    public void onUserScan() {
        handleScan();
    }

    /**
     * 扫描逻辑
     */
    private void handleScan() {
        // Without a stored doctor id, goes straight to the camera permission request and scan
        // page. With one, checkDoctorBinding first looks for that id among the local doctors and
        // assistants.
        if (EmptyUtils.isEmpty(TokenStore.getDoctorId(context))) {
            requestCameraPermission();
        } else {
            checkDoctorBinding();
        }
    }

    /**
     * A NIM bind-doctor event runs the same decision as the scan button; MAIN thread mode delivers
     * it on the UI thread, where the dialogs and activity launches it may cause must run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NimBindDoctorEvent event) {
        handleScan();
    }

    /**
     * Only the camera permission is requested; once it is granted, the callback opens the
     * scan-and-bind page.
     */
    private void requestCameraPermission() {
        PermissionRequester.with(getActivity())
            .request(UserFragment.this::openScanBindDoctor,
                new String[]{Manifest.permission.CAMERA});
    }

    private void openScanBindDoctor() {
        ScanBindDoctorActivity.start(context);
    }

    /**
     * Searches the doctor table, then the assistant table, for the stored doctor id. A match in
     * either shows the bind-list dialog at once; no match reloads login data, which refreshes both
     * tables and then shows the same dialog. For example, stored id A1 with doctors [D1] and
     * assistants [A1] matches in the second loop.
     */
    private void checkDoctorBinding() {
        String uid = TokenStore.getDoctorId(context);
        LogUtils.debug("uid = " + uid);
        List<DoctorBean> doctorBeans = DoctorDao.queryAll();
        boolean bindDoctor = false;
        for (DoctorBean bean : doctorBeans) {
            if (TextUtils.equals(bean.getDoctorId(), uid)) {
                bindDoctor = true;
                LogUtils.debug(">>>>>>>>>>> id = " + bean.getDoctorId());
                break;
            }
        }
        if (!bindDoctor) {
            List<AssistantBean> assistantBeans = AssistantDao.queryAll();
            for (AssistantBean bean : assistantBeans) {
                if (TextUtils.equals(bean.getAssistantId(), uid)) {
                    bindDoctor = true;
                    LogUtils.debug(">>>>>>>>>>> id = " + bean.getAssistantId());
                    break;
                }
            }
        }
        if (!bindDoctor) {
            loadLoginData();
        } else {
            showBindDoctorDialog();
        }
    }

    /**
     * Confirming the bind-list dialog leads to the camera permission request and the scan page.
     */
    private void showBindDoctorDialog() {
        BindDoctorListDialog dialog = new BindDoctorListDialog(context);
        dialog.show();
        dialog.setSureListener(this::requestCameraPermission);
    }

    /**
     * Re-syncs local tables from LOGIN_ALL_DATA. Doctor and assistant rows are cleared and
     * reinserted from the response, and when the response has a user, that user row is replaced.
     * Any exception during parsing or storing is printed, and the remaining steps, including the
     * dialog, are skipped.
     */
    private void loadLoginData() {
        OkHttpManager.get().url(ApiUrls.LOGIN_ALL_DATA).build().execute(new CommonStringCallBack(context) {
            @Override
            public void onResponse(String response, int id) {
                LogUtils.debug(response);
                try {
                    SucLoginAllDataBean bean = new JsonParser<SucLoginAllDataBean>().fromJson
                            (response, SucLoginAllDataBean.class);
                    DoctorDao.deleteAll();
                    AssistantDao.deleteAll();

                    UserBean userBean = bean.data.getUser();

                    if (userBean != null) {
                        UserDao.deleteAll();
                        // The stored user id is set on the response's user, so later
                        // UserDao.queryByUserId calls made with TokenStore's id find this row.
                        userBean.setUserId(TokenStore.getUserId(mContext));
                        // The first binding doctor's id becomes the user's doctor id, and it is
                        // also saved to TokenStore, which handleScan and updatePayStatus read.
                        cn.evlalia.core.database.sqlite.databean.DoctorBean bindingDoctor = userBean.getBindingDoctor().get(0);
                        String doctorId = bindingDoctor.getDoctorId();
                        userBean.setDoctorId(doctorId);
                        UserDao.insert(userBean);
                        TokenStore.saveDoctorId(mContext, userBean.getDoctorId());
                        TokenStore.saveUserName(mContext, userBean.getName());
                        // Tags the analytics session with the user's show id.
                        GrowingIO.getInstance().setUserId(userBean.getShowId());
                    }

                    DoctorDao.insertAll(bean.data.getDoctor());
                    AssistantDao.insertAll(bean.data.getAssistant());

                    showBindDoctorDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                super.onError(errorCode, msg);
            }
        });
    }

    @OnClick(R.id.rl_user_code)
    public void onUserCode() {
        // If onResume found no user, this reads the row from UserDao again and passes the result
        // on as it is, even when it is still null.
        if (user != null) {
            UserQrCodeActivity.start(context, user);
        } else {
            user = UserDao.queryByUserId(TokenStore.getUserId(context));
            UserQrCodeActivity.start(context, user);
        }
    }

    @OnClick(R.id.ll_user_clinical_test)
    public void onUserClinicalTest() {
        PatientCroActivity.start(context);
    }

    @OnClick(R.id.ll_pro_title)
    public void onResearchProject() {
        ResearchProjectActivity.start(context);

        // Opening the research page moves the state to 2, meaning opened: the dot on HomeActivity
        // tab 3 is cleared and the row refreshed, which hides its own dot. Nothing changes when
        // the state is already 2.
        if (AppPreferences.getInstance(context).getResearchState() != 2) {
            AppPreferences.getInstance(context).setResearchState(2);
            FragmentActivity activity = getActivity();
            if (activity instanceof HomeActivity) {
                ((HomeActivity) activity).setTabDot(3, false);
            }
            updateResearchProjectVisibility();
        }

    }

    private void setClinicalTestVisible(boolean isVisible) {
        if (isVisible) {
            ll_clinical_test.setVisibility(View.GONE);
        } else {
            ll_clinical_test.setVisibility(View.GONE);
        }
    }

    /**
     * The first time the server reports research while the state is 0, the state becomes 1 and the
     * tab dot is turned on; later reports leave 1 or 2 as they are. Visibility is refreshed only
     * when research is reported, so a false flag does not hide a row that is already shown.
     */
    private void updateResearchState(boolean isHasScientificResearch) {
        if (AppPreferences.getInstance(context).getResearchState() == 0 && isHasScientificResearch) {
            FragmentActivity activity = getActivity();
            if (activity instanceof HomeActivity) {
                ((HomeActivity) activity).setTabDot(3, true);
            }
            AppPreferences.getInstance(context).setResearchState(1);
        }
        if (isHasScientificResearch) {
            updateResearchProjectVisibility();
        }
    }

    /**
     * State 0 hides the row; 1 shows it and keeps HomeActivity's tab 3 dot on; 2 shows it and
     * hides the row's dot. For example, state 1 gives a visible row and setTabDot(3, true).
     */
    private void updateResearchProjectVisibility() {
        int state = AppPreferences.getInstance(context).getResearchState();
        if (state != 0) {
            llResearchProject.setVisibility(View.VISIBLE);
            if (state == 2) {
                ivResearchDot.setVisibility(View.GONE);
            } else {
                FragmentActivity activity = getActivity();
                if (activity instanceof HomeActivity) {
                    ((HomeActivity) activity).setTabDot(3, true);
                }
            }
        } else {
            llResearchProject.setVisibility(View.GONE);
        }
    }

    @Override
    protected void lazyLoad() {
        // Both flags are needed: viewCreated means the views are bound, and the inherited visible
        // flag gates the loads to when the page is shown.
        if (viewCreated && visible) {
            dispatchVisible();
            loadCreditScore();
        }
    }

    /**
     * Runs as a chain: the enter-app response's advised doctor id is written to the user row and
     * to TokenStore first, then the clinical and research flags are applied, and last loadPayInfo
     * runs, because updatePayStatus reads the doctor id back from TokenStore. A parse error or any
     * missing nested object throws into the catch and ends the chain, so pay info is not loaded on
     * that pass. The timestamp header carries the current time in milliseconds.
     */
    public void dispatchVisible() {
        OkHttpManager.get().url(ApiUrls.CHECK_ENTER_APP).addHeader("timestamp", String.valueOf(System.currentTimeMillis()))
                .build().execute(new CommonStringCallBack(context, false) {
            @Override
            public void onResponse(String response, int id) {
                try {
                    SucCheckEnterAppBean bean = new JsonParser<SucCheckEnterAppBean>().fromJson(response, SucCheckEnterAppBean.class);
                    String doctorId = bean.data.getAdvice().getDoctorInfo().getId();
                    UserDao.updateDoctorId(TokenStore.getUserId(mContext), doctorId);
                    TokenStore.saveDoctorId(mContext, doctorId);
                    setClinicalTestVisible(bean.data.isHasClinical());
                    updateResearchState(bean.data.isHasScientificResearch());
                    loadPayInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Stores the whole score bean for onUserCreditCode and shows its score as text; a failure
     * toasts the message.
     */
    private void loadCreditScore() {
        OkHttpManager.get().url(ApiUrls.USER_CREDIT_SCORE).build().execute(new ResultCallBack<GetUserCreditScoreBean>(context, GetUserCreditScoreBean.class, false) {
            @Override
            public void onSuccess(GetUserCreditScoreBean response, int id) {
                creditScore = response.data;
                tv_user_credit_code.setText(String.valueOf(creditScore.getScore()));
            }

            @Override
            public void onFail(String string) {
                ToastUtils2.show(getActivity(), string);
            }
        });
    }

    @Override
    public void onResume() {
        // Each resume reruns the enter-app chain and rebuilds the header from the database. An
        // empty name falls back to a formatted string containing the masked phone number, and the
        // avatar URL gets a size suffix from the avatar view's layout width and height before
        // loading, with a default placeholder.
        super.onResume();
        dispatchVisible();
        user = UserDao.queryByUserId(TokenStore.getUserId(context));
        if (user != null) {
            String name = user.getName();
            if (TextUtils.isEmpty(name)) {
                name = getString(R.string.home_user_name, StringUtils.maskPhone(user.getTel()));
            }
            mTvUserName.setText(name);
            tvUserId.setText(user.getShowId());
            ViewGroup.LayoutParams layoutParams = mIvUserAvatar.getLayoutParams();
            String oldUrl = user.getAvatar() + StringUtils.imageSizeSuffix(layoutParams.width, layoutParams.height);
            ImageLoader.load(context, mIvUserAvatar, oldUrl, R.drawable.ic_default_avatar);
        }
    }

    @Subscribe
    public void onEventMainThread(OrderStatusEvent orderStatusEvent) {
        // Type 2 reloads pay info. Type 6 with success dismisses the service-selection dialog if
        // one was created. Every other combination does nothing here.
        if (orderStatusEvent.type == 2) {
            loadPayInfo();
        } else {
            if (orderStatusEvent.success && orderStatusEvent.type == 6) {
                if (selectedDoctorServiceDialog != null) {
                    selectedDoctorServiceDialog.dismiss();
                }
            }
        }
    }

    @Subscribe
    public void onEventMainThread(ScoreResetEvent scoreResetEvent) {
        // Expects creditScore to be loaded already; the held bean's score is zeroed and the zero
        // is shown.
        creditScore.setScore(0);
        tv_user_credit_code.setText(String.valueOf(creditScore.getScore()));
    }

    /**
     * 获取用户当前已经付款 时间
     */
    private void loadPayInfo() {


        // On success, the category and expire timestamp are saved to TokenStore, and the formatted
        // date to AppPreferences, only when the activity, the data and the timestamp all exist;
        // otherwise the expire string is empty. After that the banner is updated and the
        // expire-time type is stored.
        OkHttpManager.get().url(ApiUrls.USER_PAY_INFO).build().execute(new ResultCallBack<SucGetUserPayInfoBean>(context, SucGetUserPayInfoBean.class, false) {
            @Override
            public void onSuccess(SucGetUserPayInfoBean response, int id) {

                UserPayInfoBean bean = response.data;
                String expireTime;
                if (getActivity() != null && bean != null && bean.getExpireTimestamp() != null) {
                    TokenStore.savePayExpire(getActivity(),
                            bean.getCategory(), bean.getExpireTimestamp());
                    expireTime = DateUtils.format(bean.getExpireTimestamp(), DateUtils.DATE_PATTERN);
                    AppPreferences.setExpireTime(expireTime);


                } else {
                    expireTime = "";
                }
                // Runs on both branches, so a response without a timestamp clears any earlier
                // expire date; updatePayStatus's PAYMENTED text reads this value, which is why it
                // is written before that call.
                AppPreferences.setExpireTime(expireTime);


                //更新付费状态
                updatePayStatus(bean);

                TokenStore.saveExpireTimeType(mContext, bean.getExpireTimeType());

            }

            @Override
            public void onFail(String string) {
                if (!StringUtils.isEmpty(string)) {
                    ToastUtils2.show(getActivity(), string);
                } else {
                    ToastUtils2.show(getActivity(), getString(R.string.exception_request_server));
                }
            }
        });
    }

    /**
     * 更新购买状态
     */
    private void updatePayStatus(UserPayInfoBean bean) {
        // A response can arrive after onDestroyView, when ButterKnife's unbind has set the bound
        // fields to null; this check then skips the whole update.
        if (ll_click_to_pay == null) {
            return;
        }
        // An empty doctor id keeps the banner at the free-trial text with isPaid false. Any stored
        // id sets isPaid true and moves on to the expire-type handling.
        String uid = TokenStore.getDoctorId(context);
        boolean unBinding = EmptyUtils.isEmpty(uid);//是否绑定医生
        if (unBinding) {
            ll_click_to_pay.setVisibility(View.VISIBLE);
            mTvPayResult.setText(getString(R.string.try_out_free_status));
            mTvPayResult.setVisibility(View.VISIBLE);
            isPaid = false;
            return;
        }
        isPaid = true;
        ll_click_to_pay.setVisibility(View.VISIBLE);
        mTvPayResult.setVisibility(View.VISIBLE);
        LogUtils.debug(new Gson().toJson(bean));
        // Only PAYMENTED changes the text, to the paid-until message built from the date
        // loadPayInfo saved. Every other type, and a null type, keeps the free-trial text.
        if (bean.getExpireTimeType() != null) {
            mTvPayResult.setText(getString(R.string.try_out_free_status));
            DoctorBean doctorBean = DoctorDao.queryById(uid);
            if (doctorBean != null) {
                TextUtils.equals("57MYOl", doctorBean.getOrganizationId());
            }
            switch (bean.getExpireTimeType()) {
                case "PAYMENTED":
                    String paidEnsureTime = AppPreferences.getExpireTime();
                    mTvPayResult.setText(String.format(getString(R.string.user_pay_result), paidEnsureTime));
                    mTvPayResult.setVisibility(View.VISIBLE);
                    break;
                case "FREE_FOR_LIFE":
                    break;
                case "HALF_MONTH":
                    break;
                case "THREE_MONTH":
                    break;
                case "ONE_MONTH":
                    break;
                case "OVERDUE_AND_UNPAID":
                    break;
                default:
                    break;
            }
        } else {
            mTvPayResult.setVisibility(View.VISIBLE);
            mTvPayResult.setText(getString(R.string.try_out_free_status));
        }
        // Shows the expire-time message dialog on the first response that carries a timestamp, and
        // only when the formatter returns non-empty text; the flag is cleared even when that text
        // is empty.
        if (bean.getExpireTimestamp() != null && expireToastPending) {
            expireToastPending = false;
            String msg = ExpireTimeFormatter.format(context, bean.getExpireTimestamp());
            if (!StringUtils.isEmpty(msg)) {
                DialogUtils.showMessageDialog(context, msg);
            }
        }
    }

    /**
     * Unbinds the views, calls OkHttpManager.cancelAll and unregisters from EventBus, pairing the
     * bind and register done in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        OkHttpManager.cancelAll();
        EventBus.getDefault().unregister(this);
    }
}
