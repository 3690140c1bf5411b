/*
 * Hosts the doctor chat screen: when its view is created it registers for EventBus events, then
 * finds a chat session and an IM login before showing a single NetEase MessageFragment in a pager.
 * The chain runs initSession, then fetchSessionList when no session account is stored, then
 * restoreSession, then fetchLoginInfo and loginIm when no IM credentials are stored, and finally
 * setupChatViews. Each step saves what it obtains in TokenStore, so a later launch can skip ahead.
 * Any failure shows llEmpty, and clicking it reruns the same chain. The subscriber methods turn
 * chat events into permission requests or activity launches, and onDestroyView undoes the view
 * binding and the EventBus registration.
 */
package cn.evlalia.core.ui.home.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import okhttp3.Call;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.database.sqlite.dao.UserDao;
import cn.evlalia.core.database.sqlite.databean.UserBean;
import cn.evlalia.core.model.event.RefreshEvent2;
import cn.evlalia.core.model.bean.NewSideEffectBean;
import cn.evlalia.core.model.bean.SymptomDataBean;
import cn.evlalia.core.model.bean.success.ChatLoginInfoBean;
import cn.evlalia.core.model.bean.success.PatientSessionBean;
import cn.evlalia.core.model.bean.success.PatientSessionInfo;
import cn.evlalia.core.ui.common.base.BaseLazyFragment;
import cn.evlalia.core.ui.common.views.IndexViewPager;
import cn.evlalia.core.ui.home.activity.AroundRecommendActivity;
import cn.evlalia.core.ui.home.adapter.ChatPagerAdapter;
import cn.evlalia.core.ui.notice.activity.ConsultationDoctorActivity;
import cn.evlalia.core.ui.notice.activity.DialogNoParamActivity;
import cn.evlalia.core.ui.notice.activity.SideEffectsActivity;
import cn.evlalia.core.ui.notice.helper.ConsultationDialogHelper;
import cn.evlalia.core.ui.setting.mine.activity.CroInquiryWebViewActivity;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.network.JsonParser;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;
import cn.evlalia.core.utils.app.AppUtils;
import cn.evlalia.core.utils.permission.PermissionRequester;
import cn.evlalia.core.utils.ui.LogUtils;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.netease.nim.uikit.business.session.event.ConsultationAgreeEvent;
import com.netease.nim.uikit.business.session.event.ConsultationRefusedEvent;
import com.netease.nim.uikit.business.session.event.ConsultationWaitingPayEvent;
import com.netease.nim.uikit.business.session.event.RequestRecommendEvent;
import com.netease.nim.uikit.business.session.event.RequestStoragePermissionEvent;
import com.netease.nim.uikit.business.session.event.RequestVideoPermissionEvent;
import com.netease.nim.uikit.business.session.event.UpdateSessionIdEvent;
import com.netease.nim.uikit.business.session.event.WriteCROInquiryEvent;
import com.netease.nim.uikit.business.session.event.WriteSideEffectTableEvent;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

/**
 * 医生聊天界面
 *
 */
public class DoctorChatFragment extends BaseLazyFragment {

    /**
     * Bound by DoctorChatFragment_ViewBinding; setupChatViews gives this tab strip its
     * CommonNavigator.
     */
    @BindView(R.id.magic_indicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.vp_chat)
    IndexViewPager vpChat;

    /**
     * Returns a new instance with an empty argument Bundle; this class never reads the arguments.
     */
    public static DoctorChatFragment dispatchVisible() {
        Bundle args = new Bundle();
        DoctorChatFragment fragment = new DoctorChatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Set in onAttach, which runs before onCreateView, and used from then on as the Context for
     * TokenStore, HTTP callbacks, dialogs and activity launches.
     */
    private Context context;

    /**
     * Account of the chat session. When it is empty, initSession and onViewClicked must fetch the
     * session list first. It is filled from TokenStore or from the first session the server
     * returns.
     */
    private String sessionAccount;

    /**
     * The only chat page, created in setupChatViews. It is kept so that onActivityResult can
     * forward results to it, and it is set to null in onDestroyView.
     */
    private MessageFragment messageFragment;

    /**
     * Starts false and changes only through setNeedsRefresh; while it is false, RefreshEvent2
     * never triggers sendChatPing.
     */
    private boolean needsRefresh = false;

    /**
     * Automatic retries left for fetchSessionList after network errors. Starting at 3 allows up to
     * four requests, and the shown code never restores it, so retries used once are gone for the
     * fragment's lifetime.
     */
    private int retryCount = 3;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    private Unbinder unbinder;
    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;
    private boolean viewCreated;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_doctor_chat, container, false);
        unbinder = ButterKnife.bind(this, view);
        initSession();
        viewCreated = true;
        lazyLoad();
        return view;
    }
    
    private void initSession() {

        // Paired with EventBus.getDefault().unregister(this) in onDestroyView; the two must stay balanced each time
        // the view is recreated.
        EventBus.getDefault().register(this);

        // A stored session account skips the session-list request. Otherwise fetchSessionList
        // picks a session and then calls restoreSession itself.
        sessionAccount = TokenStore.getSessionAccid(context);
        if (TextUtils.isEmpty(sessionAccount)) {
            fetchSessionList();
        } else {
            restoreSession();
        }
    }

    private void restoreSession() {
        // Both the IM token and the IM accid must be stored. If either is empty, a new pair is
        // fetched and logged in with. If both are present, the chat is built at once without
        // calling loginIm.
        String mToken = TokenStore.getImToken(context);
        String mAccid = TokenStore.getImAccid(context);
        if (TextUtils.isEmpty(mToken) || TextUtils.isEmpty(mAccid)) {
            //获取云信的Token
            fetchLoginInfo();
        } else {
            setupChatViews();
        }
    }

    private void fetchLoginInfo() {
        // Asks the server for IM credentials and passes them to loginIm on success. A non-success
        // result, a failure or a network error shows llEmpty so the user can retry.
        OkHttpManager.get().url(ApiUrls.CHAT_LOGIN_INFO).build().execute(new ResultCallBack<ChatLoginInfoBean>(context, ChatLoginInfoBean.class) {
            @Override
            public void onResult(ChatLoginInfoBean bean, int id) {
                // unbind in onDestroyView sets llEmpty to null, so this check stops a late
                // response from touching a destroyed view; every callback below uses the same
                // guard.
                if (llEmpty == null) return;
                if (bean.isSuccess()) {
                    loginIm(bean.data.getAccid(), bean.data.getToken());
                } else {
                    llEmpty.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(llEmpty, View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String error) {
                LogUtils.log("获取IM token错误：" + error);
                if (llEmpty == null) return;

                llEmpty.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(llEmpty, View.VISIBLE);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                if (llEmpty == null) return;
                llEmpty.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(llEmpty, View.VISIBLE);
            }

        });
    }

    /**
     * a is stored as the IM accid and b as the IM token, but only after the SDK reports success. A
     * failed login therefore leaves nothing stored, and the next restoreSession fetches new
     * credentials.
     */
    public void loginIm(final String a, final String b) {
        // 云信登录
        LoginInfo info = new LoginInfo(a, b);
        // 登录云信IM
        NIMClient.getService(AuthService.class).login(info)
                .setCallback(new RequestCallback() {

                    @Override
                    public void onSuccess(Object o) {
                        handleLoginSuccess((LoginInfo) o);
                    }

                    private void handleLoginSuccess(LoginInfo o) {

                        // Credentials are saved before the llEmpty check, so they persist even if
                        // the view was destroyed during login; in that case the chat UI is simply
                        // not built.
                        TokenStore.saveImAccid(context, a);
                        TokenStore.saveImToken(context, b);

                        if (llEmpty == null) return;
                        setupChatViews();
                    }

                    @Override
                    public void onFailed(int i) {
                        // i is the SDK's failure code; it is only logged, and the empty view gives
                        // the user the retry.
                        LogUtils.log(">>>>>>>>>>>>>>>>. onFailed >>> " + i);
                        if (llEmpty == null) return;
                        llEmpty.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(llEmpty, View.VISIBLE);
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        throwable.printStackTrace();
                        if (llEmpty == null) return;
                        llEmpty.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(llEmpty, View.VISIBLE);
                    }
                });
    }

    /**
     * Loads the patient's sessions and adopts the first one: its account and id go into
     * TokenStore, its account also goes into sessionAccount, and restoreSession continues the
     * chain.
     */
    private void fetchSessionList() {
        OkHttpManager.get().url(ApiUrls.PATIENT_SESSIONS).build().execute(new CommonStringCallBack(context) {

            @Override
            public void onResponse(String response, int id) {
                if (llEmpty == null) return;
                try {
                    PatientSessionBean sessionBean = new JsonParser<PatientSessionBean>().parse(response, PatientSessionBean.class);
                    // Null data or a null list shows the empty view. An empty list makes get(0)
                    // throw, and the catch below turns that into the same empty view.
                    if (sessionBean.data != null && sessionBean.data.getSessions() != null) {
                        PatientSessionInfo sessionInfo = sessionBean.data.getSessions().get(0);

                        TokenStore.saveSessionAccid(context, sessionInfo.getSessionAccid());
                        TokenStore.saveSessionId(context, sessionInfo.getSessionId());

                        sessionAccount = sessionInfo.getSessionAccid();

                        restoreSession();
                    } else {
                        llEmpty.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(llEmpty, View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    llEmpty.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(llEmpty, View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int errorType, String msg) {
                LogUtils.log("errorType = " + errorType + " , msg = " + msg);
                if (llEmpty == null) return;
                // Unlike the other failure paths, this one also shows the server message as a
                // toast, and it does not retry.
                ToastUtils2.show(context, msg);
                llEmpty.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(llEmpty, View.VISIBLE);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                e.printStackTrace();
                if (llEmpty == null) return;
                // A network error calls fetchSessionList again while retries remain; once the
                // three retries are spent, the next error shows llEmpty. The guard above means no
                // retry starts after the view is gone.
                if (retryCount > 0) {
                    retryCount--;
                    fetchSessionList();
                } else {
                    llEmpty.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(llEmpty, View.VISIBLE);
                }
            }
        });
    }

    /**
     * Created in setupChatViews and read by the navigator adapter for the tab count and titles.
     */
    private ChatPagerAdapter pagerAdapter;

    private void setupChatViews() {
        // Called once IM credentials are stored; hides any empty view left by an earlier failure
        // before building the pager.
        llEmpty.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(llEmpty, View.GONE);

        List<MessageFragment> fragments = new ArrayList<>();

        final String sessionId = TokenStore.getSessionId(context);
        String mUserId = TokenStore.getUserId(context);
        // When queryUser returns null, xzl_user_code is left out of the arguments while the other
        // keys are still set.
        UserBean user = UserDao.queryUser(TokenStore.getUserId(context));

        // Arguments for MessageFragment. The session type is always Team, and account is the chat
        // session account, not the IM accid.
        Bundle bundle = new Bundle();
        bundle.putSerializable("type", SessionTypeEnum.Team);
        bundle.putString("xzl_user_id", mUserId);
        bundle.putString("account", sessionAccount);
        bundle.putString("xzl_session_id", sessionId);
        if (user != null) bundle.putString("xzl_user_code", user.getShowId());
        messageFragment = MessageFragment.newInstance();
        messageFragment.setArguments(bundle);
        fragments.add(messageFragment);

        // The child fragment manager nests MessageFragment inside this fragment, so it is tied to
        // this fragment's lifecycle.
        FragmentManager fm = getChildFragmentManager();
        pagerAdapter = new ChatPagerAdapter(fm, fragments);

        vpChat.setAdapter(pagerAdapter);
        vpChat.setScanScroll(false);

        // Each adapter page gets one title: grey when unselected, dark when selected, sized in
        // pixels from the sp_17 dimension. There is no indicator line, because getIndicator
        // returns null.
        CommonNavigator mCommonNavigator = new CommonNavigator(context);
        mCommonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return pagerAdapter.getCount();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(getResources().getColor(R.color.primary_text_gray_99));
                colorTransitionPagerTitleView.setSelectedColor(getResources().getColor(R.color.c_181818));
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DoctorChatFragment.this.context.getResources().getDimensionPixelSize(R.dimen.sp_17));
                colorTransitionPagerTitleView.setText(pagerAdapter.getPageTitle(i));
                colorTransitionPagerTitleView.setOnClickListener(view -> onTitleClick(i, view));
                return colorTransitionPagerTitleView;
            }

            // Clicking a title jumps straight to that page, without smooth scrolling.
            private void onTitleClick(int position, View view) {
                VdsAgent.lambdaOnClick(view);
                vpChat.setCurrentItem(position,false);
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return null;
            }
        });
        mCommonNavigator.setAdjustMode(false);
        magicIndicator.setNavigator(mCommonNavigator);

        // Binding keeps the indicator's selection in step with pager scrolling and page changes.
        ViewPagerHelper.bind(magicIndicator, vpChat);

        // The server is pinged once the chat is shown.
        sendChatPing();
    }

    private boolean isNeedsRefresh() {
        return needsRefresh;
    }

    /**
     * Public setter; in the shown code it is the only way needsRefresh becomes true.
     */
    public void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }

    private void sendChatPing() {
        // POSTs to CHAT_PING with an empty tag; onResponse is empty, so nothing changes locally on
        // success.
        OkHttpManager.post().tag("").url(ApiUrls.CHAT_PING).build().execute(new CommonStringCallBack(context, false) {
            @Override
            public void onResponse(String response, int id) {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshEvent2 event) {
        // Pings only when the inherited visible flag is set and setNeedsRefresh(true) has been
        // called; a RefreshEvent2 of any type qualifies.
        if (this.visible) {
            if (isNeedsRefresh()) {
                sendChatPing();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateSessionIdEvent event) {
        // Writes the event's id under the stored session-account key. The sessionAccount field
        // keeps its old value until initSession reads the store again.
        TokenStore.saveSessionAccid(context, event.getSessionId());
    }

    /**
     * 照片模块
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RequestStoragePermissionEvent event) {
        // openGallery runs only after CAMERA and WRITE_EXTERNAL_STORAGE are granted; the action it
        // launches comes from the event.
        PermissionRequester.with(context).request(() ->openGallery(event),
                new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    private static void openGallery(RequestStoragePermissionEvent event) {
        event.getPickImageAction().launchGallery();
    }

    /****************************** Consulation ****************************************/
    /**
     * 问诊医生同意
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ConsultationAgreeEvent event) {
        // Opens the consultation screen for the id of the accepted request.
        ConsultationDoctorActivity.start(context, event.getId());
    }

    /**
     * 问诊医生拒绝
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ConsultationRefusedEvent event) {
        // The dialog activity receives its type, the reminder id and the message uuid as extras
        // under these string keys.
        Intent intent = new Intent(context, DialogNoParamActivity.class);
        intent.putExtra("DIALOG_TYPE", "DIALOG_TYPE_CONSULATE");
        intent.putExtra("CONSULATE_REMINDER_ID", event.getId());
        intent.putExtra("MESSAGE_UUID", event.getUuid());
        DialogNoParamActivity.start(context, intent);
    }

    /**
     * 问诊未支付
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ConsultationWaitingPayEvent event) {
        // Shows the dialog for an unpaid consultation with this id.
        ConsultationDialogHelper.show(context, event.getId());
    }

    /****************************** 副作用表 ****************************************/
    /**
     * 根据服药计划， 生成副作用表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WriteSideEffectTableEvent event) {
        String content = event.getContent();
        // The event content is parsed as JSON into SymptomDataBean, and malformed content makes
        // Gson throw here. Only medicineToPlan is kept: it is wrapped with action and business
        // type SIED_EFFECT, serialized back to JSON and opened in the side-effect form.
        SymptomDataBean symptomDataBean = new Gson().fromJson(content, SymptomDataBean.class);

        NewSideEffectBean cardChildDataBean = new NewSideEffectBean();

        cardChildDataBean.setAction("SIED_EFFECT");
        cardChildDataBean.setBusinessType("SIED_EFFECT");
        cardChildDataBean.setData(symptomDataBean.medicineToPlan);

        SideEffectsActivity.start(context, ApiUrls.SIDE_EFFECT_FORM,
                context.getString(R.string.app_remind_side_effect), new Gson().toJson(cardChildDataBean));
    }

    /***********************************CRO NEW INQUIRY*******************************************/

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WriteCROInquiryEvent event) {
        // Passes the url, title, form id and project name unchanged to the inquiry web view.
        CroInquiryWebViewActivity.launch(context, event.getUrl(), event.getTitle(), event.getFormId(), event.getProjectName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that reach this fragment are passed on to the chat page. After onDestroyView,
        // messageFragment is null and they stop here.
        super.onActivityResult(requestCode, resultCode, data);
        if (messageFragment != null)
            messageFragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Location and Recommend Event
     * 位置和推荐问题
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RequestRecommendEvent event) {
        // The location step starts only after this first permission request is granted.
        PermissionRequester.with(context).request(() -> this.requestLocationPermission(),
                new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    private void requestLocationPermission() {
        // With location services on, coarse and fine location plus phone state are requested
        // through the host activity, and a grant opens the nearby recommendation screen. With them
        // off, a dialog points to the system settings instead.
        if (AppUtils.isLocationEnabled(context)) {
            PermissionRequester.with(getActivity()).request(() -> openAroundRecommend(),
                    new String[] {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission
                            .READ_PHONE_STATE});
        } else {
            // Not cancelable, so back or an outside tap cannot close it; the user must pick Cancel
            // or Settings.
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle(R.string.notifyTitle)
                    .setMessage(R.string.gpsNotifyMsg)
                    .setNegativeButton(R.string.cancel, (DialogInterface dialog, int which) -> dismissDialog(dialog, which))
                    .setPositiveButton(R.string.setting, (DialogInterface dialog, int which) -> openLocationSettings(dialog, which))
                    .setCancelable(false);
            AlertDialog dialog = builder.show();
            VdsAgent.showAlertDialogBuilder(builder, dialog);
        }
    }

    private void openAroundRecommend() {
        AroundRecommendActivity.start(context);
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        VdsAgent.lambdaOnDialogClick(dialog, which);
        dialog.dismiss();
    }

    /**
     * Opens the system location settings screen. Nothing here resumes the flow, so the
     * recommendation event must fire again afterwards.
     */
    private void openLocationSettings(DialogInterface dialog, int which) {
        VdsAgent.lambdaOnDialogClick(dialog, which);
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

    /**
     * 视频权限
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RequestVideoPermissionEvent event) {
        // The event's video action runs only after camera, storage and audio-recording permissions
        // are granted.
        PermissionRequester.with(context).request(() -> runVideoAction(event),
                new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO});
    }

    private static void runVideoAction(RequestVideoPermissionEvent event) {
        event.getVideoAction().execAction();
    }

    /**
     * Empty: loading starts from initSession in onCreateView, so the lazyLoad call there does
     * nothing in this class.
     */
    @Override
    protected void lazyLoad() {
    }

    /**
     * Views are cleared by unbind, and EventBus.getDefault().unregister(this) drops the subscription made in
     * initSession.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();

        EventBus.getDefault().unregister(this);

        // Clearing this stops onActivityResult from forwarding to a page whose view is gone;
        // setupChatViews creates a new one after the view is rebuilt.
        messageFragment = null;
    }


    /**
     * Retry from the empty view. It repeats the decision made in initSession without calling
     * EventBus.getDefault().register(this) a second time.
     */
    @OnClick(R.id.ll_empty)
    public void onViewClicked() {
        // If the fetchSessionList retries are already spent, a click still sends one request, but
        // a network error then shows llEmpty with no automatic retry.
        if (TextUtils.isEmpty(sessionAccount)) {
            fetchSessionList();
        } else {
            restoreSession();
        }
    }
}
