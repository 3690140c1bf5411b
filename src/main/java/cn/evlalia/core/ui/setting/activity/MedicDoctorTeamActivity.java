/*
 * Hosts a bridge-enabled WebView page for the doctor team, consult-doctor or select-doctor screen,
 * picking its behaviour by comparing the intent's title with string resources. The page is loaded
 * from the intent's url, with an Authorization header when a token was passed. When the page
 * reports "FinishedLoadBridge" through the "transferDataToAndroidNativeHandle" handler, the
 * activity fetches doctor data and pushes it back through "_AndroidNativeHandleJSAccess". Later
 * page actions open native dialogs for the doctor list, consultation or doctor selection. EventBus
 * events for order status and unbinding finish the screen or start a WeChat or Alipay payment;
 * registration in onCreate is paired with unregistering in onDestroy.
 */
package cn.evlalia.core.ui.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.model.event.AdviceStatusEvent;
import cn.evlalia.core.model.event.OrderStatusEvent;
import cn.evlalia.core.model.event.UnBindEvent;
import cn.evlalia.core.model.bean.DoctorInfoBean;
import cn.evlalia.core.model.bean.MedicDescriptionBean;
import cn.evlalia.core.model.bean.PayRemainPriceBean;
import cn.evlalia.core.model.bean.TransferDataBean;
import cn.evlalia.core.model.bean.UnBindDetailBean;
import cn.evlalia.core.model.bean.success.SucGetDoctorListBean;
import cn.evlalia.core.ui.common.base.BaseActivity;
import cn.evlalia.core.ui.common.base.LoadingDialog;
import cn.evlalia.core.ui.common.dialog.PayPickerDialogFragment;
import cn.evlalia.core.ui.common.views.EmptyTipLayout;
import cn.evlalia.core.ui.common.views.TitleLayout;
import cn.evlalia.core.ui.notice.activity.ConsultationDoctorActivity;
import cn.evlalia.core.ui.notice.helper.ConsultationDialogHelper;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.activity.ActivityStack;
import cn.evlalia.core.utils.js.client.JsBridgeWebViewClient;
import cn.evlalia.core.utils.js.webview.BridgeWebView;
import cn.evlalia.core.utils.network.NetworkUtils;
import cn.evlalia.core.utils.wechat.DeviceUtils;
import cn.evlalia.core.utils.wechat.WeChatPayTask;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.alipay.AliPayTask;
import cn.evlalia.core.utils.ui.DialogUtils;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.google.gson.Gson;
import com.netease.nim.uikit.business.session.event.RefreshImMessageEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MedicDoctorTeamActivity extends BaseActivity {


    @BindView(R.id.tl_title_view)
    TitleLayout mTlTitleView;
    @BindView(R.id.wv_web_view)
    BridgeWebView mWvWebView;
    /**
     * 服务器对应错误页面
     */
    @BindView(R.id.server_error_page)
    LinearLayout mLlServerErrorPage;
    @BindView(R.id.empty_data_page)
    EmptyTipLayout mEmptyTipLayout;
    /**
     * Kept so that bridge and event callbacks can read extras such as DOCTOR_ID at the time they
     * run, not only in onCreate.
     */
    private Intent intent;
    /**
     * url链接
     */
    private String url;
    /**
     * 标题
     */
    private String title;
    private Unbinder unbinder;
    // 加载进度条
    private LoadingDialog loadingDialog;
    /**
     * Filled only by the loadDoctorTeam response, so it stays null until the page has finished its
     * bridge handshake; it is passed as-is to the doctor list dialog for actions "1" and "2".
     */
    private List<DoctorInfoBean> doctors;
    private String adviceId;
    /**
     * Holds the complete header value, for example "Bearer " plus the stored token when
     * startWithAccessToken was used; without it pages load with no Authorization header.
     */
    private String accessToken;
    private String doctorName;
    private String doctorHospital;
    private String doctorAvatar;

    /**
     * Starts the page without an access_token extra, so every load goes out without an
     * Authorization header.
     */
    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, MedicDoctorTeamActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * 带Authorization参数启动activity
     *
     * @param context
     * @param intent
     */
    public static void startWithAccessToken(Context context, Intent intent) {
        // The caller's intent must already carry a non-empty url extra; otherwise the activity
        // shows an invalid-url toast and finishes.
        intent.putExtra("access_token", "Bearer " + TokenStore.getAccessToken(context));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribers run on the main thread, so the handlers below can touch views and show
        // dialogs directly.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_medic_descript);
        unbinder = ButterKnife.bind(this);
        // Installs the bridge client and default handler before initIntentData calls loadUrl, so
        // the page is handled by the bridge from its first load.
        initWebView();
        initIntentData();
        // Still runs after finish() on an empty url, because the return in initIntentData only
        // leaves that method.
        initViews();
    }

    private void initWebView() {
        mWvWebView.setVisibility(View.VISIBLE);
        mWvWebView.setWebViewClient(new JsBridgeWebViewClient(mWvWebView, this));
        // Receives page messages that name no handler and shows them as toasts.
        mWvWebView.setDefaultHandler(new ToastHandler());
    }

    private void initIntentData() {
        intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        adviceId = intent.getStringExtra("ADVICE_ID");
        accessToken = intent.getStringExtra("access_token");
        doctorName = intent.getStringExtra("DOCTOR_NAME");
        doctorHospital = intent.getStringExtra("DOCTOR_HOSPITAL");
        doctorAvatar = intent.getStringExtra("DOCTOR_AVATAR");
        if (TextUtils.isEmpty(url)) {
            ToastUtils2.showToast(MedicDoctorTeamActivity.this, R.string.exception_invalid_url);
            finish();
            return;
        }
        if (TextUtils.isEmpty(accessToken)) {
            mWvWebView.loadUrl(url);//访问页面
        } else {
            // The header is attached per request, so the reload handlers repeat this same branch
            // to keep sending it.
            Map<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put("Authorization", accessToken);
            mWvWebView.loadUrl(url, extraHeaders);//访问页面
        }
    }

    /**
     * 显示医生团队
     */
    private void loadDoctorTeam() {
        // Requests the doctor list, keeps the parsed doctors for the list dialogs, and forwards
        // the raw response to the page wrapped with action "manual" and business type "MyDoctor";
        // the page's reply is ignored.
        OkHttpManager.getInstance()
                .url(ApiUrls.DOCTOR_LIST)
                .build()
                .execute(new CommonStringCallBack(MedicDoctorTeamActivity.this, true) {
                    @Override
                    public void onResponse(final String result, int id) {
                        try {
                            SucGetDoctorListBean sucGetDoctorListBean = new Gson().fromJson(result, SucGetDoctorListBean.class);
                            SucGetDoctorListBean.DoctorListInfoBean listInfoBean = sucGetDoctorListBean.data;
                            doctors = listInfoBean.getDoctor();

                            MedicDescriptionBean medicDescriptionBean = new MedicDescriptionBean();
                            medicDescriptionBean.setAction("manual");
                            medicDescriptionBean.setBusinessType("MyDoctor");
                            // The unparsed response string is sent, so the page receives the
                            // server JSON as a string nested inside the wrapper JSON.
                            medicDescriptionBean.setData(result);
                            String str = new Gson().toJson(medicDescriptionBean);

                            mWvWebView.callHandler("_AndroidNativeHandleJSAccess", str, new CallBackFunction() {
                                @Override
                                public void onCallBack(String s) {

                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A NullPointerException, such as one from a response without data, is
                            // only logged; parse and other failures also show a server-error
                            // toast.
                            if (!(e instanceof NullPointerException)) {
                                ToastUtils2.showToast(MedicDoctorTeamActivity.this, R.string.exception_request_server);
                            }
                        }
                    }
                });
    }

    /**
     * 问诊医生视图
     */
    private void loadConsultDoctor() {
        // Read at call time from the launching intent; a missing extra becomes a null parameter
        // value.
        String organizationId = intent.getStringExtra("DOCTOR_ORGANIZATION_ID");
        String doctorId = intent.getStringExtra("DOCTOR_ID");
        OkHttpManager.getInstance()
                .url(ApiUrls.CONSULT_DOCTOR)
                .addParam("doctorId", doctorId)
                .addParam("organizationId", organizationId)
                .build()
                .execute(new CommonStringCallBack(MedicDoctorTeamActivity.this, true) {
                    @Override
                    public void onResponse(final String result, int id) {
                        try {
                            MedicDescriptionBean medicDescriptionBean = new MedicDescriptionBean();
                            medicDescriptionBean.setAction("manual");
                            // The business type follows the title: user_consulate_doctor gives
                            // "ConsultationDoctor", user_select_doctor gives "BindDoctor", and any
                            // other title leaves it unset.
                            if (title.equals(getString(R.string.user_consulate_doctor))) {
                                medicDescriptionBean.setBusinessType("ConsultationDoctor");
                            } else if (title.equals(getString(R.string.user_select_doctor))) {
                                medicDescriptionBean.setBusinessType("BindDoctor");
                            }
                            medicDescriptionBean.setData(result);
                            String str = new Gson().toJson(medicDescriptionBean);

                            mWvWebView.callHandler("_AndroidNativeHandleJSAccess", str, new CallBackFunction() {
                                @Override
                                public void onCallBack(String s) {

                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Unlike loadDoctorTeam, every failure here, NullPointerException
                            // included, shows the server-error toast.
                            ToastUtils2.showToast(MedicDoctorTeamActivity.this, R.string.exception_request_server);
                        }
                    }
                });
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // With no intent title the bar is left for onReceivedTitle to fill from the page.
        if (!TextUtils.isEmpty(title))
            mTlTitleView.setTitle(title);
        mWvWebView.setVisibility(View.VISIBLE);
        mLlServerErrorPage.setVisibility(View.GONE);
        mEmptyTipLayout.setVisibility(View.GONE);
        // Dispatches on data.action from the page: "1" is the main button, "2" only opens the
        // lower doctor list on the team screen, and "FinishedLoadBridge" is the page saying it can
        // receive data, which starts the matching server fetch.
        mWvWebView.registerHandler("transferDataToAndroidNativeHandle", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    TransferDataBean transferDataBean = new Gson().fromJson(data, TransferDataBean.class);
                    if (transferDataBean.getData().getAction().equals("1")) {
                        // The same action "1" means three things: the doctor list on the team
                        // screen, the consultation dialog on the consult screen, and doctor
                        // selection on the select screen.
                        if (title.equals(getString(R.string.user_doctor_team))) {
                            DialogUtils.showDoctorList(MedicDoctorTeamActivity.this, doctors, "UPPER");
                        } else if (title.equals(getString(R.string.user_consulate_doctor))) {
                            String id = intent.getStringExtra("DOCTOR_ID");
                            String orgId = intent.getStringExtra("DOCTOR_ORGANIZATION_ID");
                            //点击咨询医生按钮
                            ConsultationDialogHelper.showConsultation(MedicDoctorTeamActivity.this, id, orgId, adviceId);
                        } else if (title.equals(getString(R.string.user_select_doctor))) {
                            String id = intent.getStringExtra("DOCTOR_ID");
                            String orgId = intent.getStringExtra("DOCTOR_ORGANIZATION_ID");
                            String accessType = intent.getStringExtra("ACCESS_TYPE");
                            DoctorInfoBean doctorInfoBean = intent.getParcelableExtra("DOCTOR_INFO_BEAN");
                            //点击选择选择医生
                            ConsultationDialogHelper.showSelectDoctor(MedicDoctorTeamActivity.this, id, orgId, doctorInfoBean, accessType, doctorName, doctorHospital, doctorAvatar);
                        }
                    } else if (transferDataBean.getData().getAction().equals("2")) {
                        if (title.equals(MedicDoctorTeamActivity.this.getString(R.string.user_doctor_team))) {
                            DialogUtils.showDoctorList(MedicDoctorTeamActivity.this, doctors, "LOWER");
                        }
                    } else if (transferDataBean.getData().getAction().equals("FinishedLoadBridge")) {
                        if (title.equals(MedicDoctorTeamActivity.this.getString(R.string.user_doctor_team))) {
                            loadDoctorTeam();
                        } else if (title.equals(MedicDoctorTeamActivity.this.getString(R.string.user_consulate_doctor)) ||
                                title.equals(MedicDoctorTeamActivity.this.getString(R.string.user_select_doctor))) {
                            loadConsultDoctor();
                        }
                    }
                } catch (Exception ex) {
                    // Any failure while parsing or dispatching page data, such as malformed JSON
                    // or a missing data object, closes the screen.
                    MedicDoctorTeamActivity.this.finish();
                }
            }
        });
        mWvWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only the final progress step decides the layout: without a network connection
                // the server error page replaces the WebView, otherwise the WebView shows; the
                // empty tip stays hidden either way. The null check skips views already cleared by
                // unbind.
                if (newProgress == 100 && mLlServerErrorPage != null) {
                    if (!NetworkUtils.isNetworkAvailable(MedicDoctorTeamActivity.this)) {
                        mLlServerErrorPage.setVisibility(View.VISIBLE);
                        mWvWebView.setVisibility(View.GONE);
                        mEmptyTipLayout.setVisibility(View.GONE);
                    } else {
                        mLlServerErrorPage.setVisibility(View.GONE);
                        mWvWebView.setVisibility(View.VISIBLE);
                        mEmptyTipLayout.setVisibility(View.GONE);
                    }
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The page title is used only when no title came with the intent; the parameter
                // shadows the field, hence the qualified reference.
                if (TextUtils.isEmpty(MedicDoctorTeamActivity.this.title) && !TextUtils.isEmpty(title)) {
                    mTlTitleView.setTitle(title);
                }
            }
        });
    }

    /**
     * 获取聊天订单状态
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OrderStatusEvent event) {
        // Only type 0 is handled. With toConsultation a consultation starts as "PATIENT_AGREED";
        // otherwise an advice status of "PATIENT_AGREED" or "CONSULTATION_TO_BE_PAY" is posted,
        // the chat view is asked to refresh, and this screen closes.
        if (event.type == 0) {
            String adviceId = intent.getStringExtra("ADVICE_ID");
            if (event.toConsultation) {
                String organizationId = intent.getStringExtra("DOCTOR_ORGANIZATION_ID");
                String doctorId = intent.getStringExtra("DOCTOR_ID");
                String doctorName = intent.getStringExtra("DOCTOR_NAME");
                ConsultationDialogHelper.startConsultation(this, adviceId, doctorId, doctorName, organizationId, event.organizationName, "PATIENT_AGREED", "");
            } else {
                AdviceStatusEvent eventStatus = new AdviceStatusEvent();
                eventStatus.adviceId = adviceId;
                if (event.patientAgreed) {
                    eventStatus.status = "PATIENT_AGREED";
                } else {
                    eventStatus.status = "CONSULTATION_TO_BE_PAY";
                }
                EventBus.getDefault().post(eventStatus);

                // 发送刷新聊天界面事件
                EventBus.getDefault().post(new RefreshImMessageEvent(""));
                // Closing the stacked activities before finish() leaves the user back on the
                // consultation doctor screen flow rather than on this page.
                ActivityStack.finishActivitiesAbove(ConsultationDoctorActivity.class);
                finish();
            }
        }
    }

    /**
     * 支付
     * @param unBindEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UnBindEvent unBindEvent) {
        // Builds a payment for one unit of the detail's refund part goods at its remaining price,
        // with the device IP attached.
        UnBindDetailBean b = unBindEvent.getDetail();

        final PayRemainPriceBean bean = new PayRemainPriceBean();
        List<String> goodsId = new ArrayList<>();
        goodsId.add(b.getRefundPartGoodsId());
        bean.setGoodsId(goodsId);
        bean.setCount(1);
        PayRemainPriceBean.ExtraData extraData = new PayRemainPriceBean.ExtraData();
        extraData.setPrice(b.getRestPrice());
        bean.setExtraData(extraData);
        bean.setDeviceIp(DeviceUtils.getIpAddress(this));
        // Set on the shared static before the picker opens, so the payment task that follows runs
        // with this pay type.
        ApiUrls.payType = 5;
        PayPickerDialogFragment payPickerDialog = PayPickerDialogFragment.newInstance(new PayPickerDialogFragment.PayMethodPickedListener() {
            @Override
            public void onPayMethodSelected(String payType) {
                // The channel is written onto the shared bean only after the user picks; any value
                // other than "wechat" or "alipay" starts no payment.
                switch (payType) {
                    case "wechat":
                        //微信支付
                        bean.setPayChannel("WE_CHAT");
                        new WeChatPayTask(MedicDoctorTeamActivity.this, bean).pay();
                        break;
                    case "alipay":
                        //支付宝支付
                        bean.setPayChannel("ALIPAY");
                        new AliPayTask(MedicDoctorTeamActivity.this, bean).pay();
                        break;
                    default:
                        break;
                }
            }
        });
        payPickerDialog.show(getSupportFragmentManager(), "payPicker");
    }


    /**
     * 重新加载按钮监听
     */
    @OnClick(R.id.tv_reload)
    public void onReloadClick() {
        // Repeats the initial load, with the Authorization header when a token is present; load
        // failures are only logged.
        try {
            if (accessToken == null) {
                mWvWebView.loadUrl(url);//访问页面
            } else {
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Authorization", accessToken);
                mWvWebView.loadUrl(url, extraHeaders);//访问页面
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重新加载
     */
    @OnClick(R.id.tl_title_view)
    public void onTitleReloadClick() {
        // Tapping the title bar reloads the page the same way as the reload button.
        try {
            if (accessToken == null) {
                mWvWebView.loadUrl(url);//访问页面
            } else {
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Authorization", accessToken);
                mWvWebView.loadUrl(url, extraHeaders);//访问页面
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏加载等待视图
     */
    public void dismissLoadingDialog() {
        // Failures while dismissing are ignored so they cannot interrupt the progress callback
        // that calls this.
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page's own history first and leaves the activity only when there
        // is none.
        if (mWvWebView.canGoBack()) {
            mWvWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering first keeps events from reaching handlers while the WebView is being torn
        // down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // Stops loading and clears history, cache, form data and SSL choices before destroy, so
        // nothing from this session stays in the WebView.
        if (mWvWebView != null) {
            mWvWebView.stopLoading();
            mWvWebView.onPause();
            mWvWebView.clearHistory();
            mWvWebView.clearCache(true);
            mWvWebView.clearFormData();
            mWvWebView.clearSslPreferences();
            mWvWebView.destroyDrawingCache();
            mWvWebView.removeAllViews();
            mWvWebView.destroy();
        }
        // Must come after the WebView teardown, because unbind sets mWvWebView to null.
        unbinder.unbind();
    }

    /**
     * 获取从html页面中传来的Toast消息
     */
    class ToastHandler extends DefaultHandler {
        /**
         * The toast appears only when the page passed a callback; the callback itself is never
         * invoked.
         */
        @Override
        public void handler(String data, CallBackFunction function) {
            if (function != null) {
                Toast.makeText(MedicDoctorTeamActivity.this, data, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
