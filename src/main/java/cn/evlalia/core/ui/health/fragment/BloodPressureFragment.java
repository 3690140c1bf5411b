/*
 * Shows the user's recent blood pressure and heart rate. lazyLoad requests the last 7 readings
 * from the pressure graph endpoint, and the success handler works in a fixed order: it fills the
 * latest-record panel, then draws each chart that has data, then decides whether to show the
 * no-data panel. showLatestRecord stores the server's reference ranges in four shared fields that
 * drawBloodChart and drawHeartRateChart read, so it must run before them. Tapping the
 * manual-record text opens PressureInputActivity with request code 1, and an OK reply reloads the
 * screen. ButterKnife binds the views in onCreateView, and onDestroyView unbinds them.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.TimeBean;
import cn.evlalia.core.model.bean.success.PressureGraphHistoryResponseBean;
import cn.evlalia.core.ui.common.base.BaseLazyLoadFragment;
import cn.evlalia.core.ui.common.views.chart.LineChartView;
import cn.evlalia.core.ui.health.activity.MedicineRateActivity;
import cn.evlalia.core.ui.health.activity.PressureInputActivity;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;
import cn.evlalia.core.utils.ui.ToastUtils2;
import cn.evlalia.core.view.PointView;

import com.allen.library.SuperTextView;
import com.example.autolayoutlib.utils.AutoLayoutHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.Date;
import java.util.List;

public class BloodPressureFragment extends BaseLazyLoadFragment {

    @BindView(R.id.tv_pressure_last_record)
    TextView mTvPressureLastRecord;
    @BindView(R.id.tv_pressure_standard)
    TextView mTvPressureStandard;
    @BindView(R.id.tv_rate_last_record)
    TextView mTvRateLastRecord;
    @BindView(R.id.tv_rate_standard)
    TextView mTvRateStandard;
    @BindView(R.id.rl_no_data)
    RelativeLayout rlNoData;
    @BindView(R.id.line_view_blood)
    LineChartView lineViewBlood;
    @BindView(R.id.line_view_heart_rate)
    LineChartView lineViewHeartRate;
    @BindView(R.id.tv_pressure_state)
    SuperTextView mTvPressureState;
    @BindView(R.id.tv_rate_state)
    SuperTextView mTvRateState;
    @BindView(R.id.tv_health_manual_record)
    TextView mTvHealthManualRecord;
    @BindView(R.id.ll_blood_title)
    LinearLayout llBloodTitle;
    @BindView(R.id.ll_heart_rate_title)
    LinearLayout llHeartRateTitle;
    @BindView(R.id.view_divider_latest)
    View viewDividerLatest;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.point_blood_1)
    PointView pointBlood1;
    @BindView(R.id.point_blood_2)
    PointView pointBlood2;
    @BindView(R.id.point_heart_1)
    PointView pointHeart1;
    @BindView(R.id.point_heart_2)
    PointView pointHeart2;

    /**
     * Returned by ButterKnife.bind in onCreateView. onDestroyView unbinds it, and that sets every
     * bound view field back to null.
     */
    private Unbinder unbinder;
    /**
     * Host activity captured in onCreateView; used as the Intent context when opening the
     * manual-record screen.
     */
    private Context mContext;

    private Intent intent;

    /**
     * Reference ranges taken from the latest reading. They are null until showLatestRecord first
     * runs, and they keep the previous load's values when the server sends no latest reading. The
     * draw methods replace null or 0 with defaults and write those defaults back here.
     */
    private Integer referenceBpMax;
    private Integer referenceBpMin;
    private Integer referenceHeartRateMax;
    private Integer referenceHeartRateMin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.fragment_blood_pressure, container, false);
        // Binding must come before any method touches the annotated view fields; they stay null
        // until this call.
        unbinder = ButterKnife.bind(this, view);

        AutoLayoutHelper.adjust(view);

        return view;
    }

    private void loadPressureHistory() {
        // Asks for the last 7 measurements with category TIMES. ResultCallBack parses the body
        // into PressureGraphHistoryResponseBean before onResponse hands it to handleResponse.
        OkHttpManager.get()
                .url(ApiUrls.PRESSURE_GRAPH_HISTORY)
                .addParams("category", "TIMES")
                .addParams("times", "7")
                .build()
                .execute(new ResultCallBack(getActivity(), PressureGraphHistoryResponseBean.class) {
                    @Override
                    public void onResponse(Object result, int id) {
                        handleResponse((PressureGraphHistoryResponseBean) result, id);
                    }

                    public void handleResponse(PressureGraphHistoryResponseBean pressureGraphHistoryResponseBean, int i) {
                        // Only the statuses "success" and "fail" are handled, and any other status
                        // leaves the screen unchanged. On "fail", the server's data.result text is
                        // shown as a toast.
                        if (TextUtils.equals(pressureGraphHistoryResponseBean.status, "success")) {
                            // Must run first because it sets the reference-range fields that the
                            // chart methods below read.
                            showLatestRecord(pressureGraphHistoryResponseBean.data.getBpLatest());

                            // Each flag means "no data" and stays true unless its graph is
                            // non-null with a non-empty value list. For the blood graph only the
                            // high list is checked; the low, time and status lists are passed on
                            // as received.
                            boolean showBlood = true;
                            PressureGraphHistoryResponseBean.PressureGraphHistoryBean.GraphBpBean bloodGraph = pressureGraphHistoryResponseBean.data.getGraphBp();
                            if (bloodGraph != null && bloodGraph.getHigh() != null && bloodGraph.getHigh().size() > 0) {
                                showBlood = false;
                                drawBloodChart(bloodGraph.getTime(), bloodGraph.getHigh(), bloodGraph.getLow(), bloodGraph.getStatus());
                            }

                            boolean showHeartRate = true;
                            PressureGraphHistoryResponseBean.PressureGraphHistoryBean.GraphHeartRateBean heartRateGraph = pressureGraphHistoryResponseBean.data.getGraphHeartRate();
                            if (heartRateGraph != null && heartRateGraph.getHeartRate() != null && heartRateGraph.getHeartRate().size() > 0) {
                                showHeartRate = false;
                                drawHeartRateChart(heartRateGraph.getTime(), heartRateGraph.getHeartRate(), heartRateGraph.getStatus());
                            }

                            // Runs after both charts so that it sees both flags; it makes one
                            // combined decision for the whole chart area.
                            updateNoDataVisibility(showBlood, showHeartRate);

                        } else if (TextUtils.equals(pressureGraphHistoryResponseBean.status, "fail")) {
                            ToastUtils2.show(BloodPressureFragment.this.getActivity(), pressureGraphHistoryResponseBean.data.getResult());
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        ToastUtils2.show(context, msg);
                    }

                    @Override
                    public void onFinish(int linkCode) {
                        super.onFinish(linkCode);
                    }
                });
    }

    /**
     * The Y axis runs from the lower reference to 20 above the upper one, and both references are
     * set as guide values. Example: with no server range the defaults 130 and 80 apply, giving an
     * axis from 80 to 150.
     */
    private void drawBloodChart(List<TimeBean> timeList, List<Float> maxBloodList, List<Float> minBloodList, List<String> statusList) {
        if (referenceBpMax == null || referenceBpMax == 0) {
            referenceBpMax = 130;
        }
        if (referenceBpMin == null || referenceBpMin == 0) {
            referenceBpMin = 80;
        }
        lineViewBlood.setMaxValueY(referenceBpMax + 20);
        lineViewBlood.setMinValueY(referenceBpMin);
        lineViewBlood.setmReferMaxVal(referenceBpMax);
        lineViewBlood.setmReferMinVal(referenceBpMin);
        lineViewBlood.setChartData(timeList, maxBloodList, minBloodList, statusList);
    }

    /**
     * Same scheme as drawBloodChart with a margin of 10: the defaults 110 and 60 give an axis from
     * 60 to 120. The single series goes through setSecondaryData instead of setChartData.
     */
    private void drawHeartRateChart(List<TimeBean> timeList, List<Float> heartRateList, List<String> statusList) {
        if (referenceHeartRateMax == null || referenceHeartRateMax == 0) {
            referenceHeartRateMax = 110;
        }
        if (referenceHeartRateMin == null || referenceHeartRateMin == 0) {
            referenceHeartRateMin = 60;
        }
        lineViewHeartRate.setMaxValueY(referenceHeartRateMax + 10);
        lineViewHeartRate.setMinValueY(referenceHeartRateMin);
        lineViewHeartRate.setmReferMaxVal(referenceHeartRateMax);
        lineViewHeartRate.setmReferMinVal(referenceHeartRateMin);
        lineViewHeartRate.setSecondaryData(timeList, heartRateList, statusList);
    }

    /**
     * Also called directly from onActivityResult after a new manual record is saved; each call
     * sends a fresh request.
     */
    @Override
    protected void lazyLoad() {
        loadPressureHistory();

        mTvHealthManualRecord.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                mTvHealthManualRecord.getLocationOnScreen(location);
            }
        });
    }

    /**
     * With no latest reading, only the date and its divider are hidden. The value texts,
     * standards, colors and reference fields keep whatever an earlier load set.
     */
    private void showLatestRecord(PressureGraphHistoryResponseBean.PressureGraphHistoryBean.BpLatestBean bpLatest) {
        if (bpLatest == null) {
            tvDate.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tvDate, View.GONE);
            viewDividerLatest.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(viewDividerLatest, View.GONE);
            return;
        }

        String mPressureStatus = bpLatest.getBpStatus();
        String mHeartRateStatus = bpLatest.getHeartRateStatus();
        // These writes can store null, which the draw methods later turn into defaults.
        referenceBpMax = bpLatest.getReferenceBpMax();
        referenceBpMin = bpLatest.getReferenceBpMin();
        referenceHeartRateMax = bpLatest.getReferenceHeartRateMax();
        referenceHeartRateMin = bpLatest.getReferenceHeartRateMin();

        // getMeasuredAt is handed to new Date, so it is taken as milliseconds since the epoch,
        // then formatted with DateUtils.LATEST_RECORD_FORMAT.
        String measuredAt = DateUtils.format(new Date(bpLatest.getMeasuredAt()), DateUtils.LATEST_RECORD_FORMAT);
        tvDate.setText(measuredAt);
        tvDate.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(tvDate, View.VISIBLE);
        viewDividerLatest.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(viewDividerLatest, View.VISIBLE);

        // Pressure shows as a high/low pair only when both values are present; if either is
        // missing, the empty-data string is shown.
        if (bpLatest.getHigh() != null && bpLatest.getLow() != null) {
            mTvPressureLastRecord.setText(getString(R.string.health_pressure_last_pressure, String.valueOf(bpLatest.getHigh()), String.valueOf(bpLatest.getLow())));
        } else {
            mTvPressureLastRecord.setText(R.string.health_empty_data);
        }

        mTvRateLastRecord.setText(bpLatest.getHeartRate() == null ? getString(R.string.health_empty_data) :
                String.valueOf(bpLatest.getHeartRate()));


        // The pressure standard passes max then min to its format string, while the rate standard
        // below passes min then max. Keep these argument orders matched to the string resources.
        if (bpLatest.getReferenceBpMax() != null && bpLatest.getReferenceBpMin() != null) {
            mTvPressureStandard.setText(getString(R.string.health_pressure_standard, bpLatest.getReferenceBpMax(), bpLatest.getReferenceBpMin()));
        } else {
            mTvPressureStandard.setText(R.string.health_pressure_standard_empty);
        }

        if (bpLatest.getReferenceHeartRateMax() != null && bpLatest.getReferenceHeartRateMin() != null) {
            mTvRateStandard.setText(getString(R.string.health_rate_standard, bpLatest.getReferenceHeartRateMin(), bpLatest.getReferenceHeartRateMax()));
        } else {
            mTvRateStandard.setText(R.string.health_rate_standard_empty);
        }


        // Colors and state labels change only when both statuses are non-empty; if either is
        // empty, both indicators keep their earlier styling. NORMAL, HIGH and LOW map to the
        // normal, high and low state colors. Any other value gets c_999999 with the plain title as
        // its label.
        if (!TextUtils.isEmpty(mPressureStatus) && !TextUtils.isEmpty(mHeartRateStatus)) {
            switch (mPressureStatus) {
                case "NORMAL":
                    int normalColor = getResources().getColor(R.color.health_state_normal_new);
                    pointBlood1.setColor(normalColor);
                    pointBlood2.setColor(normalColor);

                    mTvPressureState.a(getString(R.string.health_state_pressure_normal)).useShape();
                    applyStateColor(normalColor, mTvPressureState, mTvPressureLastRecord, R.drawable.annulus_low_green_50);

                    break;
                case "HIGH":
                    int warnColor = getResources().getColor(R.color.health_state_high_new);
                    pointBlood1.setColor(warnColor);
                    pointBlood2.setColor(warnColor);

                    mTvPressureState.a(getString(R.string.health_state_pressure_high)).useShape();
                    applyStateColor(warnColor, mTvPressureState, mTvPressureLastRecord, R.drawable.annulus_high_orange_50);
                    break;
                case "LOW":
                    int lowColor = getResources().getColor(R.color.health_state_low_new);
                    pointBlood1.setColor(lowColor);
                    pointBlood2.setColor(lowColor);

                    mTvPressureState.a(getString(R.string.health_state_pressure_low)).useShape();
                    applyStateColor(lowColor, mTvPressureState, mTvPressureLastRecord, R.drawable.annulus_low_blue_50);
                    break;
                default:
                    int defaultColor = getResources().getColor(R.color.c_999999);
                    pointBlood1.setColor(defaultColor);
                    pointBlood2.setColor(defaultColor);

                    mTvPressureState.a(getString(R.string.health_title_blood_pressure)).useShape();

                    applyStateColor(defaultColor, mTvPressureState, mTvPressureLastRecord, R.drawable.annulus_gray_50);
                    break;
            }

            // Heart-rate status uses the same mapping, applied to the heart points and the rate
            // texts.
            switch (mHeartRateStatus) {
                case "NORMAL":
                    int normalColor = getResources().getColor(R.color.health_state_normal_new);
                    pointHeart1.setColor(normalColor);
                    pointHeart2.setColor(normalColor);

                    mTvRateState.a(getString(R.string.health_state_rate_normal)).useShape();
                    applyStateColor(normalColor, mTvRateState, mTvRateLastRecord, R.drawable.annulus_low_green_50);
                    break;
                case "HIGH":
                    int warnColor = getResources().getColor(R.color.health_state_high_new);
                    pointHeart1.setColor(warnColor);
                    pointHeart2.setColor(warnColor);

                    mTvRateState.a(getString(R.string.health_state_rate_high)).useShape();
                    applyStateColor(warnColor, mTvRateState, mTvRateLastRecord, R.drawable.annulus_high_orange_50);
                    break;
                case "LOW":
                    int lowColor = getResources().getColor(R.color.health_state_low_new);
                    pointHeart1.setColor(lowColor);
                    pointHeart2.setColor(lowColor);

                    mTvRateState.a(getString(R.string.health_state_rate_low)).useShape();
                    applyStateColor(lowColor, mTvRateState, mTvRateLastRecord, R.drawable.annulus_low_blue_50);
                    break;
                default:
                    int defaultColor = getResources().getColor(R.color.c_999999);
                    pointHeart1.setColor(defaultColor);
                    pointHeart2.setColor(defaultColor);

                    mTvRateState.a(getString(R.string.health_title_heart_rate)).useShape();
                    applyStateColor(defaultColor, mTvRateState, mTvRateLastRecord, R.drawable.annulus_gray_50);
                    break;
            }
        }
    }

    /**
     * The no-data panel appears only when both graphs are empty. If just one has data, both titles
     * and both charts are still shown. Each setVisibility is followed by
     * VdsAgent.onSetViewVisibility with the same value.
     */
    private void updateNoDataVisibility(boolean showNoDataBlood, boolean showNoDataHeartRate) {
        if (showNoDataBlood && showNoDataHeartRate) {
            rlNoData.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(rlNoData, View.VISIBLE);
            llBloodTitle.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(llBloodTitle, View.GONE);
            llHeartRateTitle.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(llHeartRateTitle, View.GONE);
            lineViewBlood.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(lineViewBlood, View.GONE);
            lineViewHeartRate.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(lineViewHeartRate, View.GONE);
        } else {
            rlNoData.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(rlNoData, View.GONE);
            llBloodTitle.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(llBloodTitle, View.VISIBLE);
            llHeartRateTitle.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(llHeartRateTitle, View.VISIBLE);
            lineViewBlood.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(lineViewBlood, View.VISIBLE);
            lineViewHeartRate.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(lineViewHeartRate, View.VISIBLE);
        }
    }


    /**
     * Tints the latest-record text with the state color and passes the same color to the state
     * view.
     */
    private void applyStateColor(int chartLineColor,
                                 SuperTextView stateView,
                                 TextView recordView,
                                 int dotDrawableRes) {
        recordView.setTextColor(chartLineColor);
        stateView.a(chartLineColor)
                .useShape();
    }


    /**
     * onActivityResult matches request code 1 to decide whether to reload.
     */
    @OnClick(R.id.tv_health_manual_record)
    public void onHealthManualRecordClick() {
        intent = new Intent(mContext, PressureInputActivity.class);
        startActivityForResult(intent, 1);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 1 reloads. The host is cast to MedicineRateActivity
        // to set hasNewResult, so this fragment needs that activity as its host.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {

                ((MedicineRateActivity) getActivity()).hasNewResult = true;
                lazyLoad();
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unbinding comes before cancelling requests. The response handler writes to the bound
        // views, and cancelAll stops pending requests whose callbacks would reach them.
        unbinder.unbind();
        OkHttpManager.cancelAll();
    }
}
