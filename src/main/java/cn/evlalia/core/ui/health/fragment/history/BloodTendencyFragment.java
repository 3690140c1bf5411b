/*
 * Loads 90 days of blood pressure and heart rate graph data and draws it into two line charts,
 * each with a reference band. lazyLoad calls loadGraphData. On success the response keeps the
 * whole graph object and the latest reference limits, then draws each chart whose series is
 * non-empty. Missing or zero limits fall back to fixed defaults at drawing time. The full-screen
 * buttons hand the stored graph object to one of two full-screen activities.
 */
package cn.evlalia.core.ui.health.fragment.history;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.TimeBean;
import cn.evlalia.core.model.bean.success.PressureGraphHistoryResponseBean;
import cn.evlalia.core.ui.common.base.BaseLazyLoadFragment;
import cn.evlalia.core.ui.common.views.chart.LineChartView;
import cn.evlalia.core.ui.health.activity.BloodHistoryActivity;
import cn.evlalia.core.ui.health.activity.BloodTendencyFullScreenActivity;
import cn.evlalia.core.ui.health.activity.HeartRateTendencyFullScreenActivity;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;
import cn.evlalia.core.utils.ui.ToastUtils2;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 趋势图表Fragment
 * Use the {@link BloodTendencyFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class BloodTendencyFragment extends BaseLazyLoadFragment {


    @BindView(R.id.line_view_blood)
    LineChartView lineViewBlood;
    @BindView(R.id.line_view_heart_rate)
    LineChartView lineViewHeartRate;

    Unbinder unbinder;


    /**
     * Set by the cast in onAttach; the host must be a BloodHistoryActivity.
     */
    private BloodHistoryActivity activity;
    //3个月血压图标图形信息
    private PressureGraphHistoryResponseBean.PressureGraphHistoryBean pressureGraph;
    /**
     * Reference limits copied from the latest reading in a response. Null or 0 is replaced by a
     * default when a chart is drawn, and the default is written back into the field.
     */
    private Integer referenceBpMax;
    private Integer referenceBpMin;
    private Integer referenceHeartRateMax;
    private Integer referenceHeartRateMin;
    public BloodTendencyFragment() {
    }




    public static BloodTendencyFragment newInstance() {
        BloodTendencyFragment fragment = new BloodTendencyFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BloodHistoryActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_blood_tendency, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        initViews();
        return rootView;
    }



    private void initViews(){

    }

    /**
     * 绘制血压表格
     */
    private void drawBloodChart(List<TimeBean> dates, List<Float> dataA,
                                      List<Float> dataB, List<String> statusArray) {
        // With no reference limits the band is 80 to 130 and the Y axis runs from 50 to 150,
        // always 20 above the upper limit. From the call site, dataA is the high series and dataB
        // the low series.
        if (referenceBpMax==null||referenceBpMax==0) {
            referenceBpMax = 130;
        }
        if (referenceBpMin==null||referenceBpMin==0) {
            referenceBpMin = 80;
        }
        lineViewBlood.setMaxValueY(referenceBpMax + 20);
        lineViewBlood.setMinValueY(50);
        lineViewBlood.setmReferMaxVal(referenceBpMax);
        lineViewBlood.setmReferMinVal(referenceBpMin);
        lineViewBlood.setChartData(dates, dataA, dataB, statusArray);
        lineViewBlood.setShowYear(true);


    }

    /**
     * 绘制心率图
     */
    private void drawHeartRateChart(List<TimeBean> dates, List<Float> data,
                                    List<String> statusArray) {
        // The heart rate defaults are 60 and 110, giving an axis of 40 to 130.
        if (referenceHeartRateMax==null||referenceHeartRateMax==0) {
            referenceHeartRateMax = 110;
        }
        if (referenceHeartRateMin==null||referenceHeartRateMin==0) {
            referenceHeartRateMin = 60;
        }
        lineViewHeartRate.setMaxValueY(referenceHeartRateMax + 20);
        lineViewHeartRate.setMinValueY(40);
        lineViewHeartRate.setmReferMaxVal(referenceHeartRateMax);
        lineViewHeartRate.setmReferMinVal(referenceHeartRateMin);
        // This single series goes in through setSecondaryData, while the blood chart passes two
        // series to setChartData.
        lineViewHeartRate.setSecondaryData(dates, data, statusArray);
        lineViewHeartRate.setShowYear(true);


    }

    /**
     * 加载图表数据
     */
    private void loadGraphData() {
        // The range runs from 90 days ago to today. Both ends are formatted and parsed back with
        // DateUtils.DATE_PATTERN, so the timestamps sent keep only what that pattern holds.
        Calendar calendar=Calendar.getInstance();
        Date endDate=calendar.getTime();
        calendar.add(Calendar.DATE,-90);
        String startDate= DateUtils.formatDate(calendar.getTime());
        String endTime= DateUtils.formatDate(endDate);

        long startTime = DateUtils.parseDate(startDate, DateUtils.DATE_PATTERN).getTime();
        long endTimeL = DateUtils.parseDate(endTime, DateUtils.DATE_PATTERN).getTime();

        // The chart data comes from one request with category TIMES.
        OkHttpManager.get().url(ApiUrls.PRESSURE_GRAPH_HISTORY)
                .addParam("category", "TIMES")
                .addParam("startTime", String.valueOf(startTime))
                .addParam("endTime", String.valueOf(endTimeL))
                .build().execute(new ResultCallBack<PressureGraphHistoryResponseBean>(activity, PressureGraphHistoryResponseBean.class) {

            @Override
            public void onError(String responseObject) {
                ToastUtils2.show(context, R.string.exception_request_server);
            }

            @Override
            public void onResponse(PressureGraphHistoryResponseBean response, int id) {
                // Only a status of "success" or "fail" is handled; any other status does nothing.
                if (TextUtils.equals(response.status, "success")) {
                    // The graph object is stored before the view check, so it is kept even if the
                    // view is already gone.
                    pressureGraph = response.data;

                    // Without a latest reading the previous limits are kept, or the defaults if
                    // none were ever set.
                    if (response.data.getBpLatest()!=null){
                        referenceBpMax = response.data.getBpLatest().getReferenceBpMax();
                        referenceBpMin = response.data.getBpLatest().getReferenceBpMin();
                        referenceHeartRateMax = response.data.getBpLatest().getReferenceHeartRateMax();
                        referenceHeartRateMin = response.data.getBpLatest().getReferenceHeartRateMin();
                    }



                    // The views are null after onDestroyView, so drawing stops here.
                    if (lineViewBlood == null || lineViewHeartRate == null) {
                        return;
                    }
                    PressureGraphHistoryResponseBean.PressureGraphHistoryBean.GraphBpBean bloodGraphBean = response.data.getGraphBp();
                    // The blood chart is drawn only when the high series has entries; the low and
                    // status lists are passed on unchecked.
                    if (bloodGraphBean != null && bloodGraphBean.getHigh()!=null&&bloodGraphBean.getHigh().size()>0) {
                        drawBloodChart(bloodGraphBean.getTime(), bloodGraphBean.getHigh(), bloodGraphBean.getLow(), bloodGraphBean.getStatus());
                    }

                    PressureGraphHistoryResponseBean.PressureGraphHistoryBean.GraphHeartRateBean graphHeartRateBean = response.data.getGraphHeartRate();
                    // The heart rate chart follows the same rule, keyed on its heart rate series.
                    if (graphHeartRateBean != null && graphHeartRateBean.getHeartRate()!=null&&graphHeartRateBean.getHeartRate().size()>0) {
                        drawHeartRateChart(graphHeartRateBean.getTime(), graphHeartRateBean.getHeartRate(), graphHeartRateBean.getStatus());
                    }

                }  else if (TextUtils.equals(response.status, "fail")) {

                    // On "fail" the message shown is the result text from the response data.
                    ToastUtils2.show(activity, response.data.getResult());
                }

            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
            }

        });
    }


    @Override
    protected void lazyLoad() {
        loadGraphData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Each chart has a text and an icon control that lead to the same full-screen view.
     */
    @OnClick({R.id.tv_full_screen, R.id.iv_full_screen,R.id.tv_heart_rate_full_screen,R.id.iv_heart_rate_full_screen})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_full_screen:
            case R.id.iv_full_screen:

                /**转到全屏血压趋势*/
                BloodTendencyFullScreenActivity.start(getActivity(), pressureGraph);
                break;
            case R.id.tv_heart_rate_full_screen:
            case R.id.iv_heart_rate_full_screen:
                /**转到全屏心率趋势*/
                HeartRateTendencyFullScreenActivity.start(getActivity(), pressureGraph);
                break;
        }
    }


}
