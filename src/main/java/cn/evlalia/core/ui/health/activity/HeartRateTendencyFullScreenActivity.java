/*
 * Shows heart-rate history as a full-screen line chart. start launches the activity and then posts
 * the data as a sticky EventBus event, which onEvent receives after the activity registers in
 * onStart. onEvent reads the reference limits from the latest reading and draws through drawChart
 * only when the heart-rate list is non-empty. It then removes the sticky event so it is not
 * handled twice. It reuses the blood-pressure event type and takes the heart-rate part of its
 * bean.
 */
package cn.evlalia.core.ui.health.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.TimeBean;
import cn.evlalia.core.model.bean.success.PressureGraphHistoryResponseBean;
import cn.evlalia.core.model.event.PressureGraphEvent;
import cn.evlalia.core.ui.common.views.chart.LineChartView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HeartRateTendencyFullScreenActivity extends AppCompatActivity {

    @BindView(R.id.line_view_heart_rate)
    LineChartView lineViewHeartRate;

    /**
     * 外部调用的函数
     */
    public static void start(Context context, PressureGraphHistoryResponseBean.PressureGraphHistoryBean bean) {
        Intent intent = new Intent(context, HeartRateTendencyFullScreenActivity.class);
        context.startActivity(intent);
        if (null != bean) {
            // With a null bean nothing is posted and the chart stays empty.
            EventBus.getDefault().postSticky(new PressureGraphEvent(bean));
        }
    }

    /**
     * Heart-rate reference limits; drawChart replaces null or zero values with 110 and 60.
     */
    private Integer referenceMax;
    private Integer referenceMin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_heart_rate_tendency_full_screen);
        ButterKnife.bind(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(PressureGraphEvent event) {
        PressureGraphHistoryResponseBean.PressureGraphHistoryBean.GraphHeartRateBean graphHeartRate = event.getBean().getGraphHeartRate();
        // Unlike the blood-pressure screen, the limits are read only when there is data to draw.
        if (graphHeartRate.getHeartRate() != null && graphHeartRate.getHeartRate().size() > 0) {
            //获取最大值最小值
            if (event.getBean().getBpLatest() != null) {
                referenceMax = event.getBean().getBpLatest().getReferenceHeartRateMax();
                referenceMin = event.getBean().getBpLatest().getReferenceHeartRateMin();
            }
            this.drawChart(graphHeartRate.getTime(), graphHeartRate.getHeartRate(), graphHeartRate.getStatus());
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    private void drawChart(List<TimeBean> times, List<Float> values, List<String> status) {
        if (referenceMax == null || referenceMax == 0)
            referenceMax = 110;
        if (referenceMin == null || referenceMin == 0)
            referenceMin = 60;
        // Example: with the default max of 110 the Y axis spans 40 to 160, which leaves 50 above
        // the reference max.
        lineViewHeartRate.setMaxValueY(referenceMax + 50);
        lineViewHeartRate.setMinValueY(40);
        lineViewHeartRate.setmReferMaxVal(referenceMax);
        lineViewHeartRate.setmReferMinVal(referenceMin);
        lineViewHeartRate.setFullScreen(true);
        // The single series goes through setSecondaryData rather than setChartData, which takes
        // paired high and low lists.
        lineViewHeartRate.setSecondaryData(times, values, status);
    }

    @OnClick(R.id.tv_closed)
    public void onViewClicked() {
        finish();
    }
}
