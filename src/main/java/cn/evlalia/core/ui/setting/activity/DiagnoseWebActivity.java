/*
 * Shows a web page from the url extra in a JavaScript-bridge WebView, sending an Authorization
 * header when an access_token extra is present, and feeds the page the patient's records. When the
 * page sends the bridge action FinishedLoadBridge, loadDiagnoseData starts five GET requests in
 * parallel. Each successful reply for the current round is stored as JSON text in infoMap, and
 * once all five keys are present sendPatientInfoToWeb wraps them and calls the page's
 * _AndroidNativeHandleJSAccess handler. loadRound tags each round so late replies from an earlier
 * one are dropped.
 */
package cn.evlalia.core.ui.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.model.bean.MedicDescriptionBean;
import cn.evlalia.core.model.bean.PatientDiagnoseAllInfoBean;
import cn.evlalia.core.model.bean.TransferDataBean;
import cn.evlalia.core.model.bean.success.BaseUserDiagnosisBean;
import cn.evlalia.core.ui.common.base.BaseActivity;
import cn.evlalia.core.ui.common.base.LoadingDialog;
import cn.evlalia.core.ui.common.views.TitleLayout;
import cn.evlalia.core.ui.setting.document.activity.UploadRecieptActivity;
import cn.evlalia.core.utils.ui.DialogUtils;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.js.client.BridgeWebViewClient;
import cn.evlalia.core.utils.js.webview.BridgeWebView;
import cn.evlalia.core.utils.network.NetworkUtils;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;
import cn.evlalia.core.utils.ui.LogUtils;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;
import java.util.Map;

public class DiagnoseWebActivity extends BaseActivity {

    @BindView(R.id.tl_title_view)
    TitleLayout mTlTitleView;
    @BindView(R.id.wv_web_view)
    BridgeWebView mWvWebView;
    @BindView(R.id.server_error_page)
    LinearLayout mLlServerErrorPage;
    private Unbinder unbinder;
    /**
     * Read once from the intent extras in loadInitialUrl and reused by every reload handler; a
     * non-empty title also takes priority over the page's own title.
     */
    private String url, title, accessToken;
    @BindView(R.id.tv_ask_doctor)
    TextView tv_create_diagnose;
    private LoadingDialog loadingDialog;
    /**
     * Holds the current round's results keyed by handler name, each value already JSON text.
     * Completion is judged by its size, which counts distinct keys: a repeated key overwrites
     * rather than adds.
     */
    private Map<String, String> infoMap = new HashMap<>();
    /**
     * Incremented by each loadDiagnoseData; every request captures the value when it starts and
     * keeps its reply only if the counter still matches.
     */
    private int loadRound;
    /**
     * serializeNulls writes null fields as explicit JSON null instead of omitting them, so the
     * page sees every key of the records and of the wrapper even when a value is absent.
     */
    private Gson gson = new GsonBuilder().serializeNulls().create();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        unbinder = ButterKnife.bind(this);

        // Runs after bind, since every step uses bound views; loadInitialUrl must precede
        // initWebEvents, which reads title. finish() inside loadInitialUrl does not return from
        // onCreate, so the remaining setup still runs before the activity closes.
        initWebView();
        loadInitialUrl();
        initTitleBar();
        initWebEvents();
    }

    private void initWebView() {
        mWvWebView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility((View) mWvWebView, View.VISIBLE);
        mWvWebView.setWebViewClient(new BridgeWebViewClient(mWvWebView, DiagnoseWebActivity.this));
        // The default handler receives bridge messages sent without a handler name; see
        // ToastHandler.
        mWvWebView.setDefaultHandler(new ToastHandler());
    }

    private void loadInitialUrl() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        accessToken = intent.getStringExtra("access_token");
        LogUtils.debug("------------------ mUrl = " + url);
        // An empty or missing url shows a toast and closes the screen instead of loading anything.
        if (TextUtils.isEmpty(url)) {
            ToastUtils2.show(this, R.string.exception_invalid_url);
            finish();
        } else {
            // Without a token the page loads with no extra headers; otherwise the token is sent as
            // the whole Authorization header value, with no scheme prefix added.
            if (TextUtils.isEmpty(accessToken)) {
                mWvWebView.loadUrl(url);  //请求网络链接
                VdsAgent.loadUrl((View) mWvWebView, url);
            } else {
                Map<String, String> map = new HashMap<>();
                map.put("Authorization", accessToken);
                mWvWebView.loadUrl(url, map);
                VdsAgent.loadUrl((View) mWvWebView, url, map);
            }
        }
    }

    private void initTitleBar() {
        mTlTitleView.setRightText(getString(R.string.more));
        mTlTitleView.setRightClickListener(new TitleLayout.RightClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                UploadRecieptActivity.start(context, "102", getString(R.string.user_my_diagnose));
            }
        });
        tv_create_diagnose.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility((View) tv_create_diagnose, View.GONE);
        tv_create_diagnose.setText(getString(R.string.user_create_diagnose));

    }

    private void initWebEvents() {
        if (!TextUtils.isEmpty(title)) {
            mTlTitleView.setTitle(title);
        }
        mWvWebView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility((View) mWvWebView, View.VISIBLE);
        mLlServerErrorPage.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility((View) mLlServerErrorPage, View.GONE);

        //注册一个JS调用android的回调接口，参数1：方法名称，参数2，CallBackFunction callBack方法(其中data参数为方法的参数)
        mWvWebView.registerHandler("transferDataToAndroidNativeHandle", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    // The page sends JSON whose data.action picks the step: "1" closes the screen,
                    // "FinishedLoadBridge" starts the record requests, and any other action is
                    // ignored. Any failure also closes the screen, including unparsable JSON or a
                    // missing data or action that ends in a NullPointerException.
                    TransferDataBean bean = new Gson().fromJson(data, TransferDataBean.class);
                    Log.e("SideEffectsActivity", "===============>" + data);
                    if (bean.getData().getAction().equals("1")) {
                        finish();
                    } else if (bean.getData().getAction().equals("FinishedLoadBridge")) {
                        loadDiagnoseData();
                    }
                } catch (Exception e) {
                    finish();
                }
            }
        });

        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                VdsAgent.onProgressChangedStart(view, newProgress);
                // Progress reaches 100 also when a load fails, so the network check is made here:
                // offline swaps the WebView for the error page, online restores it, and
                // dismissLoading runs in both cases.
                if (newProgress == 100) {
                    if (!NetworkUtils.isNetworkAvailable(DiagnoseWebActivity.this)) {
                        mLlServerErrorPage.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility((View) mLlServerErrorPage, View.VISIBLE);
                        mWvWebView.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility((View) mWvWebView, View.GONE);
                    } else {
                        mLlServerErrorPage.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility((View) mLlServerErrorPage, View.GONE);
                        mWvWebView.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility((View) mWvWebView, View.VISIBLE);
                    }
                    dismissLoading();
                }
                VdsAgent.onProgressChangedEnd(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String t) {
                // The page title fills the bar only when the intent gave none and the page title
                // is non-empty.
                if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(t)) {
                    mTlTitleView.setTitle(t);
                }
            }
        };
        mWvWebView.setWebChromeClient(chromeClient);
        VdsAgent.setWebChromeClient((WebView) mWvWebView, chromeClient);
    }

    /**
     * The three reload handlers behave alike: they reload the stored url, adding the Authorization
     * header whenever a token was passed, and they print and swallow exceptions so a failed reload
     * leaves the screen open.
     */
    @OnClick(R.id.tv_title_text)
    public void onReloadAgainClick() {
        try {
            if (accessToken == null) {
                mWvWebView.loadUrl(url);
                VdsAgent.loadUrl((View) mWvWebView, url);
            } else {
                Map<String, String> map = new HashMap<>();
                map.put("Authorization", accessToken);
                mWvWebView.loadUrl(url, map);
                VdsAgent.loadUrl((View) mWvWebView, url, map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.tv_reload)
    public void onReloadClick() {
        try {
            if (accessToken == null) {
                mWvWebView.loadUrl(url);
                VdsAgent.loadUrl((View) mWvWebView, url);
            } else {
                Map<String, String> map = new HashMap<>();
                map.put("Authorization", accessToken);
                mWvWebView.loadUrl(url, map);
                VdsAgent.loadUrl((View) mWvWebView, url, map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.tl_title_view)
    public void onTitleReloadClick() {
        try {
            if (accessToken == null) {
                mWvWebView.loadUrl(url);
                VdsAgent.loadUrl((View) mWvWebView, url);
            } else {
                Map<String, String> map = new HashMap<>();
                map.put("Authorization", accessToken);
                mWvWebView.loadUrl(url, map);
                VdsAgent.loadUrl((View) mWvWebView, url, map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.tv_ask_doctor)
    public void onCreateDiagnose() {
        // The patient id is appended with "?", so the base URL from DialogUtils is expected to
        // carry no query of its own; for patient id 42 the result is the base followed by
        // ?patient_id=42.
        UserDiagnoseActivity.start(DiagnoseWebActivity.this, DialogUtils.getUserDiagnoseUrl() + "?patient_id=" + TokenStore.getPatientId(context));
    }

    /**
     * Does nothing when no dialog exists, and ignores any exception thrown by dismiss.
     */
    public void dismissLoading() {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onBackPressed() {
        if (mWvWebView.canGoBack()) {
            mWvWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Web teardown must run before unbinder.unbind, which sets mWvWebView to null; destroy
        // comes last because the view may not be used after it.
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
        unbinder.unbind();
    }

    private void loadDiagnoseData() {
        //病人信息
        infoMap.clear();
        // Clearing the map and raising loadRound before any request starts ties every reply to
        // this round. Example: a second FinishedLoadBridge raises loadRound from 1 to 2 and
        // empties the map, so a round-1 reply arriving later sees 1 != 2 and is discarded instead
        // of mixing with round-2 data.
        loadRound++;
        fetchPatientInfo();
        // 病例信息
        fetchCaseInfo();
        //诊断信息
        fetchDiagnosisInfo();
        //检查信息
        fetchInspectionInfo();
        //治疗信息
        fetchTreatmentInfo();
    }

    private void fetchTreatmentInfo() {
        // Captures the round at request time. handleResult stores the JSON of data.data under its
        // key only when the reply reports success and no newer round has begun, then lets
        // sendPatientInfoToWeb check for completion. The other four fetch methods follow the same
        // pattern with their own URL and key.
        final int round = loadRound;
        OkHttpManager.get().url(ApiUrls.PATIENT_TREATMENT_INFO).build().execute(new ResultCallBack<BaseUserDiagnosisBean>(this, BaseUserDiagnosisBean.class) {

            @Override
            public void onResponse(BaseUserDiagnosisBean data, int code) {
                handleResult(data, code);
            }

            public void handleResult(BaseUserDiagnosisBean data, int code) {
                if (data.isSuccess() && round == loadRound) {
                    infoMap.put("getPatientTreatmentInfo", gson.toJson(data.data));
                    sendPatientInfoToWeb();
                }
            }

            @Override
            public void onError(String error) {
                // An error only shows a toast; the key stays absent, so the map never reaches five
                // and nothing is sent to the page for this round.
                ToastUtils2.show(DiagnoseWebActivity.this, error);
            }
        });
    }

    private void fetchDiagnosisInfo() {
        final int round = loadRound;
        OkHttpManager.get().url(ApiUrls.PATIENT_DIAGNOSIS_INFO).build().execute(new ResultCallBack<BaseUserDiagnosisBean>(this, BaseUserDiagnosisBean.class) {
            @Override
            public void onResponse(BaseUserDiagnosisBean data, int code) {
                handleResult(data, code);
            }

            public void handleResult(BaseUserDiagnosisBean data, int code) {
                if (data.isSuccess() && round == loadRound) {
                    infoMap.put("getPatientDiagnosisInfo", gson.toJson(data.data));
                    sendPatientInfoToWeb();
                }
            }

            @Override
            public void onError(String error) {
                ToastUtils2.show(DiagnoseWebActivity.this, error);
            }
        });

    }

    private void fetchCaseInfo() {
        final int round = loadRound;
        OkHttpManager.get().url(ApiUrls.PATIENT_CASE_INFO).build().execute(new ResultCallBack<BaseUserDiagnosisBean>(this, BaseUserDiagnosisBean.class) {

            @Override
            public void onResponse(BaseUserDiagnosisBean data, int code) {
                handleResult(data, code);
            }

            public void handleResult(BaseUserDiagnosisBean data, int code) {
                if (data.isSuccess() && round == loadRound) {
                    infoMap.put("getPatientCaseInfo", gson.toJson(data.data));
                    sendPatientInfoToWeb();
                }
            }

            @Override
            public void onError(String error) {
                ToastUtils2.show(DiagnoseWebActivity.this, error);
            }
        });
    }

    private void fetchInspectionInfo() {
        final int round = loadRound;
        OkHttpManager.get().url(ApiUrls.PATIENT_INSPECTION_INFO).build().execute(new ResultCallBack<BaseUserDiagnosisBean>(this, BaseUserDiagnosisBean.class) {
            @Override
            public void onResponse(BaseUserDiagnosisBean data, int code) {
                handleResult(data, code);
            }

            public void handleResult(BaseUserDiagnosisBean data, int code) {
                if (data.isSuccess() && round == loadRound) {
                    infoMap.put("getPatientInspectionInfo", gson.toJson(data.data));
                    sendPatientInfoToWeb();
                }
            }

            @Override
            public void onError(String error) {
                ToastUtils2.show(DiagnoseWebActivity.this, error);
            }
        });
    }

    private void fetchPatientInfo() {
        final int round = loadRound;
        OkHttpManager.get().url(ApiUrls.PATIENT_INFO).build().execute(new ResultCallBack<BaseUserDiagnosisBean>(this, BaseUserDiagnosisBean.class) {

            @Override
            public void onResponse(BaseUserDiagnosisBean data, int code) {
                handleResult(data, code);
            }

            public void handleResult(BaseUserDiagnosisBean data, int code) {
                if (data.isSuccess() && round == loadRound) {
                    infoMap.put("getPatientInfo", gson.toJson(data.data));
                    sendPatientInfoToWeb();
                }
            }

            @Override
            public void onError(String error) {
                ToastUtils2.show(DiagnoseWebActivity.this, error);
            }
        });
    }

    private void sendPatientInfoToWeb() {
        if (infoMap != null) {
            LogUtils.info("================" + infoMap.size());
            // Called after every stored reply, it sends only when all five distinct keys are
            // present, that is on the last of the five replies; with three or four stored it just
            // logs the size.
            if (infoMap.size() == 5) {
                PatientDiagnoseAllInfoBean bean = new PatientDiagnoseAllInfoBean();
                bean.setPatientInfo(infoMap.get("getPatientInfo"));
                bean.setPatientDiagnosisInfo(infoMap.get("getPatientDiagnosisInfo"));
                bean.setPatientInspectionInfo(infoMap.get("getPatientInspectionInfo"));
                bean.setPatientPatientCaseInfo(infoMap.get("getPatientCaseInfo"));
                bean.setPatientTreatmentInfo(infoMap.get("getPatientTreatmentInfo"));

                // The map values are already JSON text, so they become string fields inside this
                // JSON, which in turn becomes a string in the wrapper's data field; the page has
                // to parse each level in turn.
                String json = gson.toJson(bean);

                MedicDescriptionBean medicDescriptionBean = new MedicDescriptionBean();
                medicDescriptionBean.setAction("manual");
                medicDescriptionBean.setBusinessType("USER_DIAGNOSE_INFO");
                medicDescriptionBean.setData(json);

                String json2 = gson.toJson(medicDescriptionBean);
                LogUtils.info(json2);
                if (json != null) {
                    // Any reply from the page is ignored.
                    mWvWebView.callHandler("_AndroidNativeHandleJSAccess", json2, new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {
                        }
                    });
                }
            }
        }
    }

    /**
     * Receives bridge messages not addressed to a registered handler and shows their text as a
     * short toast, but only when the page supplied a callback; that callback itself is never
     * invoked.
     */
    class ToastHandler extends DefaultHandler {
        @Override
        public void handler(String data, CallBackFunction function) {
            if (function != null) {
                Toast tag = Toast.makeText(DiagnoseWebActivity.this, data, Toast.LENGTH_SHORT);
                tag.show();
                VdsAgent.showToast(tag);
            }

        }
    }

}
