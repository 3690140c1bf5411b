/*
 * Shows blood-pressure history as a full-screen line chart. start launches the activity and then
 * posts the data as a sticky EventBus event. Because the event is sticky, onEvent still receives
 * it once the activity registers in onStart, even though it was posted after startActivity.
 * onEvent stores the reference limits from the latest reading and passes the series to drawChart.
 * It then removes the sticky event so the event is not delivered again.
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

public class BloodTendencyFullScreenActivity extends AppCompatActivity {

    @BindView(R.id.line_view_blood)
    LineChartView lineViewBlood;

    /**
     * 外部调用的函数
     */
    public static void start(Context context, PressureGraphHistoryResponseBean.PressureGraphHistoryBean bean) {
        Intent intent = new Intent(context, BloodTendencyFullScreenActivity.class);
        context.startActivity(intent);
        if (null != bean) {
            // A null bean posts nothing, so the chart stays empty.
            EventBus.getDefault().postSticky(new PressureGraphEvent(bean));
        }
    }

    /**
     * Reference limits from the latest reading. They stay null until an event carries them, and
     * drawChart replaces null or zero with defaults.
     */
    private Integer referenceMax;
    private Integer referenceMin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_blood_tendency_full_screen);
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
        // Registration lasts from onStart to onStop, so a sticky event that has not yet been
        // removed is delivered again on the next onStart.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(PressureGraphEvent event) {
        PressureGraphHistoryResponseBean.PressureGraphHistoryBean.GraphBpBean graphBp = event.getBean().getGraphBp();
        //获取最大值最小值
        if (event.getBean().getBpLatest() != null) {
            referenceMax = event.getBean().getBpLatest().getReferenceBpMax();
            referenceMin = event.getBean().getBpLatest().getReferenceBpMin();
        }
        // The chart is drawn only when the high list has at least one value, but the reference
        // limits above are updated either way.
        if (graphBp.getHigh() != null && graphBp.getHigh().size() > 0) {
            this.drawChart(graphBp.getTime(), graphBp.getHigh(), graphBp.getLow(), graphBp.getStatus());
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    private void drawChart(List<TimeBean> times, List<Float> highs, List<Float> lows, List<String> statuses) {
        // Example: with no reference max, referenceMax becomes 130 and the Y axis spans 50 to 180,
        // which leaves 50 above the reference line.
        if (referenceMax == null || referenceMax == 0)
            referenceMax = 130;
        if (referenceMin == null || referenceMin == 0)
            referenceMin = 80;
        lineViewBlood.setMaxValueY(referenceMax + 50);
        lineViewBlood.setMinValueY(50);
        lineViewBlood.setmReferMaxVal(referenceMax);
        lineViewBlood.setmReferMinVal(referenceMin);
        lineViewBlood.setFullScreen(true);
        lineViewBlood.setChartData(times, highs, lows, statuses);
    }

    @OnClick(R.id.tv_closed)
    public void onViewClicked() {
        finish();
    }
}
