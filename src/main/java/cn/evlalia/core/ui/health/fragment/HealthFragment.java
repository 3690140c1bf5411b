/*
 * Shows the patient's health status on the home screen: risk assessments, medicine checks with
 * their reference values, lifestyle measures, and the state of a paired smart band. Each time the
 * fragment becomes visible, one GET request fills all three lists, and the risk list is cached for
 * the detail screen. Medicine reference values are synced into a local table so that changed
 * ranges can be highlighted. Band state comes from BandDataStore and BandManager when the lazy
 * load runs, and from EventBus events after that; a state-3 event may trigger a limited number of
 * reconnects.
 */
package cn.evlalia.core.ui.health.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.BandDataStore;
import cn.evlalia.core.database.sqlite.dao.MedicineInspectionDao;
import cn.evlalia.core.database.sqlite.dao.UserSmartBandDao;
import cn.evlalia.core.database.sqlite.databean.MedicineInspectionBean;
import cn.evlalia.core.database.sqlite.databean.UserSmartBandBean;
import cn.evlalia.core.model.bean.LifeStandardBean;
import cn.evlalia.core.model.bean.RiskAssessmentBean;
import cn.evlalia.core.model.bean.success.HealthInspectionResponseBean;
import cn.evlalia.core.ui.band.event.BandFinishEvent;
import cn.evlalia.core.ui.band.activity.SmartBandActivity;
import cn.evlalia.core.ui.band.manager.BandManager;
import cn.evlalia.core.ui.band.service.BandServiceEvent;
import cn.evlalia.core.ui.common.base.BaseLazyLoadFragment;
import cn.evlalia.core.ui.health.activity.LifeRateActivity;
import cn.evlalia.core.ui.health.activity.MedicineRateActivity;
import cn.evlalia.core.ui.health.activity.RiskEvaluateActivity;
import cn.evlalia.core.utils.step.StepCounterUtils;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.ui.DialogUtils;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.example.autolayoutlib.utils.AutoLayoutHelper;
import com.google.gson.Gson;
import com.netease.nim.uikit.business.session.event.RequestHealthDataEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页的患者健康界面
 *
 */

public class HealthFragment extends BaseLazyLoadFragment {

    /**
     * The three list containers get their rows in the show methods and also act as click targets
     * that open the matching detail screens.
     */
    @BindView(R.id.ll_medicine_rate_container)
    LinearLayout mLlMedicineRateContainer;
    @BindView(R.id.ll_risk_evaluate_container)
    LinearLayout mLlRiskEvaluateContainer;
    @BindView(R.id.ll_life_rate_container)
    LinearLayout mLlLifeRateContainer;
    @BindView(R.id.tv_title_text)
    TextView mTvTitleText;
    private Unbinder unbinder;
    /**
     * Risk list from the last successful response, passed to the risk detail screen; it is set to
     * null after a failed or unparsable response, and stays null until the first response arrives.
     */
    private ArrayList<RiskAssessmentBean> riskAssessments;
    @BindView(R.id.iv_band_state)
    ImageView ivBandState;
    @BindView(R.id.ll_smart_band)
    LinearLayout llSmartBand;

    /**
     * Taken from getActivity() in onCreateView and used for network callbacks, step counting,
     * toasts and starting screens.
     */
    private Context context;
    @BindView(R.id.tv_band_state)
    TextView tvBandState;
    @BindView(R.id.pb_band_connecting)
    ProgressBar pbBandConnecting;
    /**
     * Kept from onCreateView so the show methods can inflate rows from a network callback outside
     * the view-creation call.
     */
    private LayoutInflater inflater;
    /**
     * Reconnect budget used when the band reports a disconnect. Nothing in this class adds to it,
     * so one fragment instance asks for at most five reconnects.
     */
    private int bandSyncRetryCount = 5;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The context and inflater must be captured before any data arrives, because every row
        // inflation and the request callback rely on them.
        context = getActivity();
        this.inflater = inflater;
        View rootView = inflater.inflate(R.layout.fragment_health, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        mTvTitleText.setText(R.string.health_health_condition);
        AutoLayoutHelper.adapt(rootView);
        // Registered here and unregistered in onDestroy, so the band and health-data events keep
        // arriving while the view is being torn down.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void lazyLoad() {
        // Only the band panel is refreshed here; the health lists are fetched from
        // setUserVisibleHint instead.
        updateBandStatus();
    }

    /**
     * Chooses among three cases. If no MAC is in memory but the database has a band, the band is
     * copied into BandDataStore and a connect is started, and the status text is then left to
     * later BandServiceEvents. If neither source has a band, the panel is hidden. If a MAC is
     * already known, the panel mirrors BandManager's connected, disconnected or otherwise
     * connecting state.
     */
    private void updateBandStatus() {
        if (TextUtils.isEmpty(BandDataStore.getInstance().getBandMac())) { // 本地没有存储设备信息
            UserSmartBandBean userSmartBandBean = UserSmartBandDao.queryBand();
            if (userSmartBandBean != null) { // 数据库中有设备信息
                BandDataStore.getInstance().saveBand(userSmartBandBean.getName(), userSmartBandBean.getMac(),
                        userSmartBandBean.getIsSupportHID());
                llSmartBand.setVisibility(View.VISIBLE);
                BandManager.getInstance().connect();
            } else { // 数据库中也没有设备信息
                llSmartBand.setVisibility(View.GONE);
            }
        } else { // 本地有设备信息
            llSmartBand.setVisibility(View.VISIBLE);
            if (BandManager.getInstance().isConnected()) {
                showBandConnected();
            } else if (BandManager.getInstance().isDisconnected()) {
                showBandDisconnected();
            } else {
                showBandConnecting();
            }
        }
    }

    private void requestHealthInspection() {
        // Each section is built from the same response. Any exception thrown while parsing or
        // rendering lands in the catch block, including a missing data object or a failed
        // ArrayList cast.
        OkHttpManager.get().url(ApiUrls.HEALTH_INSPECTION)
                .build().execute(new CommonStringCallBack(context, false) {
            @Override
            public void onResponse(String response, int id) {
                try {
                    HealthInspectionResponseBean.HealthInspectionBean resultData = new Gson()
                            .fromJson(response, HealthInspectionResponseBean.class).data;
                    showRiskAssessments(resultData.riskAssessment);
                    showMedicineInspections(resultData.medicineInspection);
                    showLifeStandards(resultData.lifeStandard);
                    // This is assigned after the three show calls, so if any of them throws, the
                    // cache ends up null rather than holding a list that was only partly shown.
                    riskAssessments = (ArrayList<RiskAssessmentBean>) resultData.riskAssessment;
                } catch (Exception e) {
                    riskAssessments = null;
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorId, String errorMsg) {
                super.onError(errorId, errorMsg);
                // The detail screen is then opened with null.
                riskAssessments = null;
            }
        });
    }

    /**
     * A null or empty list returns before removeAllViews, so rows from an earlier response stay on
     * screen instead of being cleared.
     */
    private void showRiskAssessments(List<RiskAssessmentBean> riskAssessments) {
        if (riskAssessments == null || riskAssessments.isEmpty()) {
            return;
        }
        mLlRiskEvaluateContainer.removeAllViews();
        for (RiskAssessmentBean riskAssessment : riskAssessments) {
            View item = inflater.inflate(R.layout.item_health_inspection, mLlRiskEvaluateContainer, false);
            LinearLayout container = (LinearLayout) item.findViewById(R.id.ll_item_container);
            // All three show methods size rows the same way: a fixed 25dp height when ToastUtils2
            // asks for it, otherwise wrap_content, and always full width.
            if (ToastUtils2.useFixedItemHeight()) {
                ViewGroup.LayoutParams params = container.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = getResources().getDimensionPixelOffset(R.dimen.dp_25);
                container.setLayoutParams(params);
            } else {
                ViewGroup.LayoutParams params = container.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                container.setLayoutParams(params);
            }
            // Risk rows have no reference column, so that view is hidden.
            item.findViewById(R.id.tv_item_reference_value).setVisibility(View.GONE);
            // 项目名称
            ((TextView) item.findViewById(R.id.tv_item_name)).setText(riskAssessment.name);
            // 真实值处理
            TextView realValue = (TextView) item.findViewById(R.id.tv_item_real_value);
            // The coronary heart disease branch and the other branch format the value in the same
            // way, falling back to the empty-data text.
            if (riskAssessment.name.contains(getString(R.string.health_risk_coronary_heart))) { // 冠心病
                realValue.setText(TextUtils.isEmpty(riskAssessment.value) ? getString(R.string.health_empty_data) : riskAssessment.value);
            } else {
                realValue.setText(TextUtils.isEmpty(riskAssessment.value) ? getString(R.string.health_empty_data) : riskAssessment.value);
            }

            // 字体颜色
            if (!TextUtils.isEmpty(riskAssessment.value) && !TextUtils.isEmpty(riskAssessment.status)) {
                switch (riskAssessment.status) {
                    case "HIGH":
                        realValue.setTextColor(getResources().getColor(R.color.health_state_dangerous_new));
                        break;
                    case "MIDDLE":
                        realValue.setTextColor(getResources().getColor(R.color.health_state_high_new));
                        break;
                    case "LOW":
                        realValue.setTextColor(getResources().getColor(R.color.health_state_normal_new));
                        break;
                    default:
                        break;
                }
            }
            mLlRiskEvaluateContainer.addView(item);
        }
    }

    /**
     * As with the risk list, an empty response leaves the previous rows in place.
     */
    private void showMedicineInspections(List<MedicineInspectionBean> medicineInspections) {
        if (medicineInspections == null || medicineInspections.isEmpty()) {
            return;
        }
        mLlMedicineRateContainer.removeAllViews();

        for (MedicineInspectionBean medicineInspection : medicineInspections) {
            // The sync must run before the row is built, because the highlight below reads the
            // record back from MedicineInspectionDao after the sync has written it.
            boolean isRiskValueChanged = syncMedicineInspection(medicineInspection);
            View item = inflater.inflate(R.layout.item_health_inspection, mLlMedicineRateContainer, false);

            LinearLayout container = (LinearLayout) item.findViewById(R.id.ll_item_container);
            if (ToastUtils2.useFixedItemHeight()) {
                ViewGroup.LayoutParams params = container.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = getResources().getDimensionPixelOffset(R.dimen.dp_25);
                container.setLayoutParams(params);
            } else {
                ViewGroup.LayoutParams params = container.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                container.setLayoutParams(params);
            }

            // 项目名称
            ((TextView) item.findViewById(R.id.tv_item_name)).setText(medicineInspection.getName());
            // 参考值
            TextView riskValue = (TextView) item.findViewById(R.id.tv_item_reference_value);
            riskValue.setText(TextUtils.isEmpty(medicineInspection.getReferenceValue()) ? getString(R.string.health_empty_data) : medicineInspection.getReferenceValue());
            // 真实值
            TextView realValue = (TextView) item.findViewById(R.id.tv_item_real_value);
            realValue.setText(TextUtils.isEmpty(medicineInspection.getRealValue()) ? getString(R.string.health_empty_data) : medicineInspection.getRealValue());
            // 参考值改变提示
            if (isRiskValueChanged && medicineInspection.getReferenceValue() != null) {
                riskValue.setText(highlightReferenceChange(MedicineInspectionDao.query(medicineInspection.getName())));
            }
            // 字体颜色
            if (!TextUtils.isEmpty(medicineInspection.getRealValue()) && !TextUtils.isEmpty(medicineInspection.getStatus())) {
                switch (medicineInspection.getStatus()) {
                    case "NORMAL": // 正常
                        realValue.setTextColor(getResources().getColor(R.color.health_state_normal_new));
                        break;
                    case "HIGH": // 高
                        realValue.setTextColor(getResources().getColor(R.color.health_state_high_new));
                        break;
                    case "LOW": // 低
                        realValue.setTextColor(getResources().getColor(R.color.health_state_low_new));
                        break;
                    default:
                        break;
                }
            }
            mLlMedicineRateContainer.addView(item);
        }
    }

    /**
     * Returns true when the item's reference value should be shown as changed. A new name is
     * inserted and not flagged. If the stored and incoming reference values differ, the incoming
     * bean is stamped with the current time, the previous value is saved as the old value, the
     * bean is written, and it is flagged. If they are equal but the stored old value still
     * differs, the item stays flagged until more than 24 whole hours have passed since updateTime.
     */
    private boolean syncMedicineInspection(MedicineInspectionBean current) {
        boolean isRiskValueChanged = false;
        MedicineInspectionBean help = MedicineInspectionDao.query(current.getName());
        if (help == null) { // 新增
            MedicineInspectionDao.insert(current);
        } else {
            if (TextUtils.equals(help.getReferenceValue(), current.getReferenceValue())) {
                if (TextUtils.equals(help.getReferenceValue(), help.getOldReferenceValue())) {
                    // nothing to do
                } else {
                    // Integer division floors to whole hours. For example, 30 hours after the
                    // change gives 30 > 24, so the old value is set equal to the current one and
                    // later calls return false. After 24.9 hours the result is 24, which does not
                    // pass. The current call is still flagged either way.
                    if ((System.currentTimeMillis() - help.getUpdateTime()) /
                            (1000 * 60 * 60) > 24) {
                        help.setOldReferenceValue(help.getReferenceValue());
                        MedicineInspectionDao.update(help.getName(), help);
                    }
                    isRiskValueChanged = true;
                }
            } else { // 参考值发生改变
                // The stamp is only written when the value really changes, so the 24-hour window
                // runs from the change itself, not from the last fetch.
                current.setUpdateTime(System.currentTimeMillis());
                current.setOldReferenceValue(help.getReferenceValue());
                MedicineInspectionDao.update(current.getName(), current);
                isRiskValueChanged = true;
            }
        }
        return isRiskValueChanged;
    }

    /**
     * Colors only the part of the new reference range that differs from the old one. The separator
     * is '/' if present, otherwise '-'. Neither character is special in a regex, so split treats
     * it literally.
     */
    private SpannableString highlightReferenceChange(MedicineInspectionBean medicineInspection) {
        String referenceValue = medicineInspection.getReferenceValue();
        String oldReferenceValue = medicineInspection.getOldReferenceValue() == null ? ""
                : medicineInspection.getOldReferenceValue();
        StringBuffer tempStr = new StringBuffer();
        char split = referenceValue.contains("/") ? '/' : '-';
        String[] newValue = referenceValue.split(split + "");
        String[] oldValue = oldReferenceValue.split(split + "");
        // With exactly two parts on each side, the changed pieces are joined around the separator.
        // For example, new "3.5-5.5" and old "3.5-6.0" give "-5.5". An unchanged range gives just
        // "-". Any other part count, such as an empty old value, leaves the text empty.
        if (newValue.length == 2 && oldValue.length == 2) {
            tempStr.append(newValue[0].equals(oldValue[0]) ? "" : newValue[0])
                    .append(split).append(newValue[1].equals(oldValue[1]) ? "" : newValue[1]);
        }
        SpannableString spannableString = new SpannableString(referenceValue);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources()
                .getColor(R.color.black_18));
        // The text is built from adjacent pieces of the new value, so indexOf finds it. For
        // "3.5-5.5" and "-5.5" it returns 3, and the span covers positions 3 to 7. Empty text
        // matches at 0, which gives a zero-length span.
        int indexStart = referenceValue.indexOf(tempStr.toString());
        spannableString.setSpan(foregroundColorSpan, indexStart, indexStart + tempStr.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    /**
     * Unlike the other lists, lifestyle rows append the item's unit to both the reference and the
     * real value.
     */
    private void showLifeStandards(List<LifeStandardBean> lifeStandards) {
        if (lifeStandards == null || lifeStandards.isEmpty()) { // 无数据
            return;
        }
        mLlLifeRateContainer.removeAllViews();
        for (LifeStandardBean bean : lifeStandards) {
            View item = inflater.inflate(R.layout.item_health_inspection, mLlLifeRateContainer, false);
            LinearLayout container = (LinearLayout) item.findViewById(R.id.ll_item_container);
            if (ToastUtils2.useFixedItemHeight()) {
                ViewGroup.LayoutParams params = container.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = getResources().getDimensionPixelOffset(R.dimen.dp_25);
                container.setLayoutParams(params);
            } else {
                ViewGroup.LayoutParams params = container.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                container.setLayoutParams(params);
            }
            // 项目名称
            ((TextView) item.findViewById(R.id.tv_item_name)).setText(bean.name);
            // 参考值
            TextView riskValue = (TextView) item.findViewById(R.id.tv_item_reference_value);
            riskValue.setText(TextUtils.isEmpty(bean.referenceValue) ? getString(R.string.health_empty_data) : bean.referenceValue + bean.unit);
            // 真实值
            TextView realValue = (TextView) item.findViewById(R.id.tv_item_real_value);
            // Real values may be quality levels such as GOOD; these are turned into display words
            // before the unit is appended.
            realValue.setText(TextUtils.isEmpty(bean.realValue) ? getString(R.string.health_empty_data) : localizeQualityLevel(bean.realValue) + bean.unit);
            // 字体颜色
            if (!TextUtils.isEmpty(bean.status) && !TextUtils.isEmpty(bean.realValue)) {
                switch (bean.status) {
                    case "NORMAL"://正常
                        // The sleep item uses its own palette, where NORMAL is the common color,
                        // HIGH the good color and LOW the bad color, instead of the generic state
                        // colors.
                        if (getString(R.string.health_title_sleep).equals(bean.name)) {
                            // sleep
                            realValue.setTextColor(getResources().getColor(R.color.health_sleep_common));
                        } else {
                            realValue.setTextColor(getResources().getColor(R.color.health_state_normal_new));
                        }
                        break;
                    case "HIGH"://高
                        if (getString(R.string.health_title_sleep).equals(bean.name)) {
                            // sleep
                            realValue.setTextColor(getResources().getColor(R.color.health_sleep_good));
                        } else {
                            realValue.setTextColor(getResources().getColor(R.color.health_state_high_new));
                        }
                        break;
                    case "LOW"://低
                        if (getString(R.string.health_title_sleep).equals(bean.name)) {
                            // sleep
                            realValue.setTextColor(getResources().getColor(R.color.health_sleep_bad));
                        } else {
                            realValue.setTextColor(getResources().getColor(R.color.health_state_low_new));
                        }
                        break;
                    default:
                        break;
                }

                // The meal item has no reference value and is forced to the normal color after the
                // switch, overriding whatever the status chose.
                if (TextUtils.isEmpty(bean.referenceValue)) {
                    if (getString(R.string.health_title_meal).equals(bean.name)) {
                        //三餐项目没有参考值时，矫正颜色
                        realValue.setTextColor(getResources().getColor(R.color.health_state_normal_new));
                    }
                }
            }
            //计步项目，实际值为手机记录的步数
            if ("SPORTS".equals(bean.type)) {
                int step = StepCounterUtils.getStepCount(context);
                try {
                    // If the reference value does not parse as an integer, the exception is thrown
                    // before setText, so the row keeps the server value and color. For example,
                    // reference "6000" with 4500 steps shows "4500" plus the unit in the low
                    // color, and 6000 steps or more shows the normal color.
                    int reference_value = Integer.parseInt(bean.referenceValue);
                    realValue.setText(step + bean.unit);
                    if (step < reference_value) {
                        realValue.setTextColor(getResources().getColor(R.color.health_state_low_new));
                    } else {
                        realValue.setTextColor(getResources().getColor(R.color.health_state_normal_new));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            mLlLifeRateContainer.addView(item);
        }
    }

    /**
     * 品质等级中文本化
     */
    private String localizeQualityLevel(String value) {
        // Unknown levels and plain numbers pass through unchanged, so numeric real values are not
        // affected.
        switch (value) {
            case "COMMONLY":
                return "良好";
            case "GOOD":
                return "优";
            case "UN_QUALIFIED":
                return "差";
            default:
                return value;
        }
    }


    @OnClick(R.id.ll_risk_evaluate_container) // 风险评估
    public void onRiskEvaluateClick() {
        // Passes the cached list, which is null if no response has succeeded yet or the last one
        // failed.
        RiskEvaluateActivity.start(context, riskAssessments);
    }

    @OnClick(R.id.ll_medicine_rate_container) // 药物评估
    public void onMedicineRateClick() {
        openMedicineRate();
    }

    private void openMedicineRate() {
        // Request code 1 is shared with the lifestyle screen, and onActivityResult treats both the
        // same way.
        MedicineRateActivity.start(this, 1);
    }

    /**
     * Lets another component open the medicine screen by posting this event. Because it uses the
     * same path as a click, the result still triggers a refetch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RequestHealthDataEvent event) {
        openMedicineRate();
    }

    @OnClick(R.id.ll_life_rate_container) // 生活质量
    public void onLifeRateClick() {
        LifeRateActivity.startForResult(this, 1);
    }

    @OnClick({R.id.ll_smart_band, R.id.tv_band_state})
    public void onSmartBandClick() {
        SmartBandActivity.start(context);
    }

    /**
     * After the band screen finishes, the panel is rebuilt from stored data, which may hide it,
     * show it, or start a connection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BandFinishEvent event) {
        updateBandStatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BandServiceEvent event) {
        // The MAC is read before the null checks but only used for the reconnect decision.
        String mac = BandDataStore.getInstance().getBandMac();
        if (event == null || null == event.getAction()) return;
        switch (event.getAction()) {
            case "connect_state": // 连接状态
                // The value is unboxed as an int. Per the inline comments, 0 means connection
                // failed, 1 connecting, 2 connected and 3 disconnected. Any other code changes
                // nothing.
                int state = (int) event.getValue();
                if (state == 0) { // 连接失败
                    showBandDisconnected();
                } else if (state == 1) { // 正在连接
                    showBandConnecting();
                } else if (state == 2) { // 连接成功
                    showBandConnected();
                } else if (state == 3) { // 连接断开
                    showBandDisconnected();
                    // 重连
                    if (!TextUtils.isEmpty(mac) && bandSyncRetryCount > 0) {
                        bandSyncRetryCount--;
                        BandManager.getInstance().reconnect();
                    }
                }
                break;
            case "receive_data": // 数据返回
                break;
            // The receive_data and connect_device actions are accepted but change nothing on this
            // screen.
            case "connect_device":
                break;
            default:
                break;
        }
    }

    /**
     * 显示蓝牙正在连接中
     */
    private void showBandConnecting() {
        pbBandConnecting.setVisibility(View.VISIBLE);
        ivBandState.setVisibility(View.GONE);
        tvBandState.setText(R.string.connecting);
        tvBandState.setTextColor(getResources().getColor(R.color.main_blue));

    }

    /**
     * 显示蓝牙已连接
     */
    private void showBandConnected() {
        llSmartBand.setVisibility(View.VISIBLE);
        // BandManager is told about the connection on every call, including when updateBandStatus
        // simply finds the band already connected.
        BandManager.getInstance().onConnected();
        pbBandConnecting.setVisibility(View.GONE);
        ivBandState.setVisibility(View.VISIBLE);
        ivBandState.setImageResource(R.drawable.ic_band_state_connected);
        tvBandState.setText(R.string.connected);
        tvBandState.setTextColor(getResources().getColor(R.color.main_blue));
    }

    /**
     * 蓝牙连接中断
     */
    private void showBandDisconnected() {
        // If no band is stored, for example after it was unpaired, the panel is hidden instead of
        // showing a disconnected state.
        if (TextUtils.isEmpty(BandDataStore.getInstance().getBandMac())) {
            llSmartBand.setVisibility(View.GONE);
        } else {
            llSmartBand.setVisibility(View.VISIBLE);
            pbBandConnecting.setVisibility(View.GONE);
            ivBandState.setVisibility(View.VISIBLE);
            ivBandState.setImageResource(R.drawable.ic_band_state_disconnected);
            tvBandState.setText(R.string.connect_none);
            tvBandState.setTextColor(getResources().getColor(R.color.c_999999));
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the view bindings are released here; the EventBus subscription lasts until
        // onDestroy.
        unbinder.unbind();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Either detail screen can report new data through the result_if_has_new extra. Only then
        // are all three lists fetched again.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) { // 生活质量/药物评估返回
            boolean ifHasNew = data.getBooleanExtra("result_if_has_new", false);
            if (ifHasNew) {
                requestHealthInspection();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Every switch to visible triggers a new request, and a reminder toast is shown while
        // DialogUtils finds no valid service for the user.
        if (isVisibleToUser) { // fragment可见，加载数据
            requestHealthInspection();
            if (!DialogUtils.hasValidService(context)) {
                ToastUtils2.show(context, getString(R.string.pay_info_tip_6));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
