/*
 * Shows one blood sugar period at a time: seven tab views map by index to the period keys in
 * gluTypes, and the selected key drives the history request, the chart filter and the manual input
 * screen. loadHistory sends the key to the sugar history API. On success, showLatestRecord fills
 * in the latest reading and may replace gluType with that reading's type, then selectTabByType and
 * refreshChart redraw the tabs and chart from the returned list. The fromUserTab flag, set by a
 * tab click or a returned manual entry, makes the next showLatestRecord keep the user's choice
 * instead. Views are bound in onCreateView and unbound in onDestroyView, just after cancelAll is
 * called on OkHttpManager.
 */
package cn.evlalia.core.ui.health.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.TimeBean;
import cn.evlalia.core.model.bean.success.SugarGraphHistoryResponseBean;
import cn.evlalia.core.ui.common.base.BaseLazyLoadFragment;
import cn.evlalia.core.ui.common.views.chart.LineChartView;
import cn.evlalia.core.ui.health.activity.MedicineRateActivity;
import cn.evlalia.core.ui.health.activity.SugarInputActivity;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;
import cn.evlalia.core.utils.ui.ToastUtils2;
import cn.evlalia.core.view.PointView;

import com.allen.library.SuperTextView;
import com.example.autolayoutlib.utils.AutoLayoutHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * desc：血糖
 */
public class BloodSugarFragment extends BaseLazyLoadFragment implements View.OnClickListener {

    /**
     * Host activity captured in onCreateView; used for the screen width and as the context of the
     * manual input intent.
     */
    private Context context;
    private Unbinder unbinder;

    /**
     * Last non-empty list returned by the history request; refreshChart searches it for the entry
     * whose type matches gluType, and an empty or null response list leaves it as it was.
     */
    private List<SugarGraphHistoryResponseBean.SugarGraphHistoryBean.RecentlyGluBean> recentlyGluList = new ArrayList<>();

    /**
     * Currently selected period key: sent with each history request, used to filter the chart and
     * passed to the input screen; showLatestRecord and onActivityResult can overwrite it.
     */
    private String gluType;
    /**
     * Indexed in the same order as tabIds and the cases of selectTabByType, so index 3 is both the
     * fourth tab view and the key GLU_AFTER_LUNCH.
     */
    private String[] gluTypes = {
            "GLU_BEFORE_BREAKFAST",
            "GLU_AFTER_BREAKFAST",
            "GLU_BEFORE_LUNCH",
            "GLU_AFTER_LUNCH",
            "GLU_BEFORE_DINNER",
            "GLU_AFTER_DINNER",
            "GLU_BEFORE_SLEEP"
    };

    @BindView(R.id.tv_sugar_state)
    SuperTextView mTvSugarState;
    @BindView(R.id.tv_sugar_last_record)
    TextView mTvSugarLastRecord;
    @BindView(R.id.tv_sugar_standard)
    TextView mTvSugarStandard;
    @BindView(R.id.tv_sugar_last_period)
    TextView mTvSugarLastPeriod;
    @BindView(R.id.tv_health_manual_record)
    TextView mTvHealthManualRecord;

    @BindView(R.id.rl_no_data)
    RelativeLayout rlNoDate;
    @BindView(R.id.line_view_sugar)
    LineChartView lineViewSugar;

    @BindView(R.id.view_divider)
    View viewDivider;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.point_sugar_1)
    PointView pointSugar1;
    @BindView(R.id.point_sugar_2)
    PointView pointSugar2;

    /**
     * Filled from tabIds in onCreateView; the three arrays must keep seven entries in matching
     * order, or selectTab indexes past the end or pairs a tab with the wrong key.
     */
    private TextView[] tabViews = new TextView[7];
    private int[] tabIds = new int[]{R.id.tv_tab_before_breakfast, R.id.tv_tab_after_breakfast,
            R.id.tv_tab_before_launch, R.id.tv_tab_after_launch, R.id.tv_tab_before_dinner,
            R.id.tv_tab_after_dinner, R.id.tv_tab_before_sleep};

    /**
     * Null until the first selectTab call; onClick compares against it to ignore taps on the tab
     * that is already selected.
     */
    private TextView selectedTabView;

    /**
     * Set by a tab click or a returned manual entry so the next showLatestRecord keeps gluType
     * instead of taking the latest reading's type; showLatestRecord clears it after one use.
     */
    private boolean fromUserTab = false;
    private Intent intent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_blood_sugar, container, false);
        unbinder = ButterKnife.bind(this, view);

        // The tabs are looked up by hand rather than through binding, and the loop must finish
        // before initDefaultTab marks tabViews[0] as selected.
        for (int i = 0; i < tabViews.length; i++) {
            //先找到tab按钮、给tab按钮设置点击监听事件
            tabViews[i] = (TextView) view.findViewById(tabIds[i]);
            tabViews[i].setOnClickListener(this);
        }
        //初始化默认显示的tab按钮
        initDefaultTab();
        AutoLayoutHelper.auto(view);
        return view;
    }

    /**
     * 初始化默认显示的tab按钮
     */
    private void initDefaultTab() {
        // Starts on the first period until a history response or a user action picks another.
        gluType = gluTypes[0];
        selectTab(0);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Tapping the tab that is already selected returns early, so no request is sent.
        if (selectedTabView != null && selectedTabView.getId() == v.getId()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_tab_before_breakfast:
                selectTab(0);
                break;
            case R.id.tv_tab_after_breakfast:
                selectTab(1);
                break;
            case R.id.tv_tab_before_launch:
                selectTab(2);
                break;
            case R.id.tv_tab_after_launch:
                selectTab(3);
                break;
            case R.id.tv_tab_before_dinner:
                selectTab(4);
                break;
            case R.id.tv_tab_after_dinner:
                selectTab(5);
                break;
            case R.id.tv_tab_before_sleep:
                selectTab(6);
                break;
        }
        // Set before loadHistory so the response keeps the tab just chosen rather than jumping to
        // the period of the latest reading.
        fromUserTab = true;
        loadHistory();
    }

    /**
     * 选择要显示的tab按钮
     *
     * @param index tab按钮的索引值
     */
    private void selectTab(int index) {
        // Clears the old selection, then marks the new tab and copies its key; index must be 0 to
        // 6.
        if (selectedTabView != null) {
            selectedTabView.setSelected(false);
        }
        tabViews[index].setSelected(true);
        selectedTabView = tabViews[index];
        gluType = gluTypes[index];
    }

    /**
     * 根据 gluType 刷新对应的图表
     */
    private void refreshChart() {
        boolean hasData = false;
        // Only the first entry whose type equals gluType is plotted: with gluType GLU_AFTER_LUNCH,
        // the entry of that type supplies its time, value, status, max and min to showChartData.
        for (SugarGraphHistoryResponseBean.SugarGraphHistoryBean.RecentlyGluBean child : recentlyGluList) {
            if (TextUtils.equals(gluType, child.getType())) {
                hasData = true;
                showChartData(
                        child.getTime(),
                        child.getValue(),
                        child.getStatus(),
                        child.getMax(),
                        child.getMin());
                break;
            }
        }
        if (!hasData) {
            // With no matching entry, empty lists are pushed to the chart so old points are
            // cleared before the chart is hidden and the no-data layout is shown.
            List<TimeBean> Xs = new ArrayList<>();
            List<Float> primYData = new ArrayList<>();
            List<String> status = new ArrayList<>();
            lineViewSugar.setSecondaryData(Xs, primYData, status);
            rlNoDate.setVisibility(View.VISIBLE);
            // Each visibility change is also passed to VdsAgent with the same value.
            VdsAgent.onSetViewVisibility(rlNoDate, View.VISIBLE);
            lineViewSugar.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(lineViewSugar, View.GONE);
        } else {
            rlNoDate.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(rlNoDate, View.GONE);
            lineViewSugar.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(lineViewSugar, View.VISIBLE);
        }
    }

    /**
     * 根据 gluType 选中 tab
     */
    private void selectTabByType() {
        // Maps the key back to its tab index; any key not listed falls back to the first tab.
        switch (gluType) {
            case "GLU_BEFORE_BREAKFAST":
                selectTab(0);
                break;
            case "GLU_AFTER_BREAKFAST":
                selectTab(1);
                break;
            case "GLU_BEFORE_LUNCH":
                selectTab(2);
                break;
            case "GLU_AFTER_LUNCH":
                selectTab(3);
                break;
            case "GLU_BEFORE_DINNER":
                selectTab(4);
                break;
            case "GLU_AFTER_DINNER":
                selectTab(5);
                break;
            case "GLU_BEFORE_SLEEP":
                selectTab(6);
                break;
            default:
                selectTab(0);
                break;
        }
    }

    /**
     * Falls back to 13 and 3.5 when max or min is null or zero, then sets the Y axis from 0.5 to
     * max plus 2 and the reference band to min..max: a max of 7.8 gives an axis top of 9.8, and a
     * missing max gives 15.
     */
    private void showChartData(List<TimeBean> Xs, List<Float> primYData, List<String> status,
                               Float max, Float min) {
        //正常范围
        if (max == null || max == 0) {
            max = 13f;
        }

        if (min == null || min == 0) {
            min = 3.5f;
        }

        lineViewSugar.setMaxValueY(max + 2);
        lineViewSugar.setMinValueY(0.5f);
        lineViewSugar.setmReferMaxVal(max);
        lineViewSugar.setmReferMinVal(min);

        lineViewSugar.setSecondaryData(Xs, primYData, status);
    }

    /**
     * 请求接口
     */
    private void loadHistory() {
        // Requests the history with the fixed values TIMES and 7 plus the current gluType; the
        // callback receives the response type so it can parse the body.
        OkHttpManager.newRequest().url(ApiUrls.sugarHistory)
                .param("category", "TIMES")
                .param("times", "7")
                .param("gluType", gluType)
                .build().execute(new ResultCallBack<SugarGraphHistoryResponseBean>(getActivity(), SugarGraphHistoryResponseBean.class) {
            @Override
            public void onSuccess(final SugarGraphHistoryResponseBean response, int id) {
                // Only a status of success updates the screen; showLatestRecord runs before
                // selectTabByType because it may change gluType, which then picks both the tab and
                // the chart entry.
                if (TextUtils.equals(response.status, "success")) {
                    List<SugarGraphHistoryResponseBean.SugarGraphHistoryBean.RecentlyGluBean> recentlyGlu =
                            response.data.getRecentlyGlu();
                    if (response.data.getLatestGlu() != null) {
                        //最新血糖数据
                        showLatestRecord(response.data.getLatestGlu());
                    }
                    // Tabs and chart are redrawn only when the list has entries; otherwise the
                    // previous list and chart stay on screen.
                    if (recentlyGlu != null && recentlyGlu.size() > 0) {
                        recentlyGluList = recentlyGlu;
                        selectTabByType();
                        refreshChart();
                    }
                } else if (TextUtils.equals(response.status, "fail")) {

                }
            }

            @Override
            public void onFailure(String errorMessage) {
                // A failure only shows its message; the current chart is left as it is.
                ToastUtils2.showToast(mContext, errorMessage);
            }

            @Override
            public void onBefore(int id) {
                super.onBefore(id);
            }
        });
    }

    @Override
    protected void lazyLoad() {
        final int screenWidth = ToastUtils2.getScreenWidth(context);
        mTvHealthManualRecord.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                mTvHealthManualRecord.getLocationOnScreen(location);
                int x = screenWidth;
                int y = location[1] + mTvHealthManualRecord.getHeight() + ToastUtils2.dpToPx(10.0F);
            }
        });

        // Reloads the history; onActivityResult also calls lazyLoad to refresh after a manual
        // entry.
        loadHistory();
    }

    /**
     * 最新血糖数据
     */
    private void showLatestRecord(SugarGraphHistoryResponseBean.SugarGraphHistoryBean.LatestGluBean latestGlu) {
        // Returns once unbind has cleared the bound views, so a late response does not touch
        // destroyed views.
        if (tvDate == null) {
            return;
        }
        if (latestGlu == null) {
            //未录入血糖数据
            tvDate.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tvDate, View.GONE);
            viewDivider.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(viewDivider, View.GONE);
            return;
        }

        // measuredAt is passed to Date as milliseconds and formatted with
        // DateUtils.defaultPattern.
        String date = DateUtils.format(new Date(latestGlu.getMeasuredAt()), DateUtils.defaultPattern);

        tvDate.setText(date);
        tvDate.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(tvDate, View.VISIBLE);
        viewDivider.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(viewDivider, View.VISIBLE);

        //手动录入不根据返回数据选中
        if (fromUserTab) {
            // A pending user choice is used once and gluType is kept; otherwise the period of the
            // latest reading becomes the selected key.
            fromUserTab = false;
        } else {
            gluType = latestGlu.getType();

        }
        Float value = latestGlu.getValue();
        // A null value shows the empty-data string instead of the text null.
        mTvSugarLastRecord.setText(value == null ? getString(R.string.health_empty_data) : String.valueOf(value));

        // The period label is shown only for a non-empty type name; an empty name leaves the label
        // as it was.
        if (!TextUtils.isEmpty(latestGlu.getTypeName())) {
            mTvSugarLastPeriod.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mTvSugarLastPeriod, View.VISIBLE);
            mTvSugarLastPeriod.setText(latestGlu.getTypeName());
        }

        // The standard range needs both bounds; if either is missing, the empty-standard string is
        // used.
        if (latestGlu.getMin() != null && latestGlu.getMax() != null) {
            mTvSugarStandard.setText(getString(R.string.health_sugar_standard,
                    String.valueOf(latestGlu.getMin()), String.valueOf(latestGlu.getMax())));
        } else {
            mTvSugarStandard.setText(R.string.health_sugar_standard_empty);
        }

        String status = latestGlu.getStatusX();
        // An empty status skips styling and keeps the previous colors; HIGH, LOW and NORMAL each
        // get their own color and text, and any other value gets gray with the blood sugar title.
        if (!TextUtils.isEmpty(status)) {
            switch (status) {
                case "HIGH":
                    applyStatus(getResources().getColor(R.color.health_state_high_new), getString(R.string.health_state_high), R.drawable.annulus_high_orange_50);
                    break;
                case "LOW":
                    applyStatus(getResources().getColor(R.color.health_state_low_new), getString(R.string.health_state_low), R.drawable.annulus_low_blue_50);
                    break;
                case "NORMAL":
                    applyStatus(getResources().getColor(R.color.health_state_normal_new), getString(R.string.health_state_normal), R.drawable.annulus_low_green_50);
                    break;
                default:
                    applyStatus(getResources().getColor(R.color.primary_text_gray_99), getString(R.string.health_title_blood_sugar), R.drawable.annulus_gray_50);
                    break;
            }
        }
    }

    /**
     * Passes the prefixed status text and the color to mTvSugarState, then gives the two point
     * views and the latest value the same color.
     */
    private void applyStatus(int color, String status, int annulus) {
        mTvSugarState
                .a("血糖" + status)
                .a(color)
                .useShape();
        pointSugar1.setColor(color);
        pointSugar2.setColor(color);
        mTvSugarLastRecord.setTextColor(color);
    }

    @OnClick(R.id.tv_health_manual_record)
    public void onManualRecordClick() {
        // Request code 2 is matched in onActivityResult; the current key goes along as
        // selected_type.
        intent = new Intent(context, SugarInputActivity.class);
        intent.putExtra("selected_type", gluType);
        startActivityForResult(intent, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with request code 2 is handled; the period returned by the
        // input screen becomes gluType, and fromUserTab keeps it when the reload answers.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2:
                    //手动录入不根据返回数据选中
                    String type = data.getStringExtra(SugarInputActivity.extraPeriodUpload);
                    gluType = type;
                    fromUserTab = true;
                    ((MedicineRateActivity) getActivity()).hasNewResult = true;
                    // The host activity is cast to MedicineRateActivity just above, so this
                    // fragment must live in that activity; its hasNewResult flag is set before the
                    // reload.
                    lazyLoad();
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // cancelAll is called on OkHttpManager before unbind sets the bound fields to null;
        // showLatestRecord still checks tvDate for null in case a response arrives afterwards.
        OkHttpManager.getInstance().cancelAll();
        unbinder.unbind();
    }
}
