/*
 * Shows a full-screen glucose trend chart for one of seven measurement slots, using data handed
 * over through a sticky EventBus event. start launches the screen and posts the event. Once the
 * activity registers in onStart, the event arrives on the main thread and is copied into
 * recentlyGluList. An initial tab is then chosen from the latest reading, or failing that from
 * DateUtils.getCurrentGluTypeName. Selecting a tab records its label in selectedType and redraws
 * the chart from the first list entry whose type name equals that label; the close button just
 * finishes the activity.
 */
package cn.evlalia.core.ui.health.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.TimeBean;
import cn.evlalia.core.model.bean.success.SugarGraphHistoryResponseBean;
import cn.evlalia.core.model.event.SugarGraphEvent;
import cn.evlalia.core.ui.common.views.chart.LineChartView;
import cn.evlalia.core.utils.date.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SugarTendencyFullScreenActivity extends AppCompatActivity {

    @BindView(R.id.line_view_sugar)
    LineChartView lineViewSugar;
    private TextView selectedTab;
    private String selectedType;
    private TextView[] tabViews = new TextView[7];
    /**
     * Display labels in tab order; updateChart compares them directly with each RecentlyGluBean
     * type name, so the data must use the same labels.
     */
    private String[] tabNames = new String[]{"空腹", "早餐后", "午餐前", "午餐后", "晚餐前", "晚餐后", "睡前",};
    private int[] tabIds = new int[]{
            R.id.tv_tab_before_breakfast,
            R.id.tv_tab_after_breakfast,
            R.id.tv_tab_before_launch,
            R.id.tv_tab_after_launch,
            R.id.tv_tab_before_dinner,
            R.id.tv_tab_after_dinner,
            R.id.tv_tab_before_sleep,};
    /**
     * Starts empty, so updateChart clears the chart until an event brings data.
     */
    private List<SugarGraphHistoryResponseBean.SugarGraphHistoryBean.RecentlyGluBean> recentlyGluList = new ArrayList<>();

    public static void start(Context context, SugarGraphHistoryResponseBean.SugarGraphHistoryBean sugarGraphHistoryBean){
        Intent intent = new Intent(context, SugarTendencyFullScreenActivity.class);
        context.startActivity(intent);
        // Posting after startActivity still reaches the new screen because the event is sticky and
        // is kept until a subscriber registers in onStart.
        if (sugarGraphHistoryBean != null) {
            EventBus.getDefault().postSticky(new SugarGraphEvent(sugarGraphHistoryBean));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar so the chart can use the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sugar_tendency_full_screen);
        ButterKnife.bind(this);
        initTabViews();
    }

    private void initTabViews() {
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i] = (TextView) findViewById(tabIds[i]);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering also delivers any pending sticky SugarGraphEvent straight to onEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with onStart so no events arrive while the screen is stopped.
        EventBus.getDefault().unregister(this);
    }

    private void updateChart() {

        boolean hasData = false;
        // Only the first entry whose type matches the selected label is drawn.
        for (SugarGraphHistoryResponseBean.SugarGraphHistoryBean.RecentlyGluBean recentlyGluBean : recentlyGluList) {
            if (TextUtils.equals(selectedType, recentlyGluBean.getTypeName())) {
                showChart(recentlyGluBean.getTime(), recentlyGluBean.getValue(), recentlyGluBean.getStatus(), recentlyGluBean.getMax(), recentlyGluBean.getMin());
                hasData = true;
                break;
            }
        }
        // When no entry matches the slot, empty lists are passed so the chart shows nothing
        // instead of the previous slot's series.
        if (!hasData) {
            List<TimeBean> emptyTimes = new ArrayList<>();
            List<Float> emptyValues = new ArrayList<>();
            List<String> emptyStatues = new ArrayList<>();
            lineViewSugar.setSecondaryData(emptyTimes, emptyValues, emptyStatues);
        }
    }

    private void showChart(List<TimeBean> times, List<Float> values, List<String> statues, Float max, Float min) {
        // Missing or zero limits fall back to 13 and 3.5. For example, max null and min 4.4 give a
        // y axis from 0 to 18 with reference lines at 13 and 4.4.
        if (max == null || max == 0)
            max = 13f;
        if (min == null || min == 0)
            min = 3.5f;

        // The axis leaves five units of headroom above the upper reference line.
        lineViewSugar.setMaxValueY(max + 5);
        lineViewSugar.setMinValueY(0f);
        lineViewSugar.setmReferMaxVal(max);
        lineViewSugar.setmReferMinVal(min);
        lineViewSugar.setFullScreen(true);
        lineViewSugar.setSecondaryData(times, values, statues);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(SugarGraphEvent sugarGraphEvent) {
        List<SugarGraphHistoryResponseBean.SugarGraphHistoryBean.RecentlyGluBean> remoteRecentlyGluList = sugarGraphEvent.getHistoryBean().getRecentlyGlu();
        // The latest reading's slot is preferred as the starting tab.
        if (sugarGraphEvent.getHistoryBean().getLatestGlu() != null)
            selectedType = sugarGraphEvent.getHistoryBean().getLatestGlu().getTypeName();
        // A missing or empty list keeps the earlier data and tab.
        if (remoteRecentlyGluList != null && remoteRecentlyGluList.size() > 0) {
            recentlyGluList = remoteRecentlyGluList;
            selectInitialTab();
        }
        // Removing the event stops it from being delivered again when the activity restarts and
        // registers once more in onStart.
        EventBus.getDefault().removeStickyEvent(sugarGraphEvent);
    }

    private void selectInitialTab() {
        // Fallback order: the latest reading's slot, then the slot DateUtils derives from the
        // current time, then the first tab.
        if (TextUtils.isEmpty(selectedType)) {
            selectedType = DateUtils.getCurrentGluTypeName();
            if(TextUtils.isEmpty(selectedType)){
                selectTab(0);
                return;
            }
        }
        // Each label maps to its index in tabNames, and an unknown label selects the first tab.
        switch (selectedType) {
            case "空腹":
              selectTab(0);
              break;
            case "早餐后":
                selectTab(1);
                break;
            case "午餐前":
                selectTab(2);
                break;
            case "午餐后":
                selectTab(3);
                break;
            case "晚餐前":
                selectTab(4);
                break;
            case "晚餐后":
                selectTab(5);
                break;
            case "睡前":
                selectTab(6);
                break;
            default:
                selectTab(0);
                break;
        }
        // selectTab has already stored the tab label and drawn the chart. Clearing the value here
        // means the next event picks its tab afresh instead of reusing this one.
        selectedType = null;
    }

    @OnClick({R.id.tv_tab_before_breakfast, R.id.tv_tab_after_breakfast, R.id.tv_tab_before_launch, R.id.tv_tab_after_launch, R.id.tv_tab_before_dinner, R.id.tv_tab_after_dinner, R.id.tv_tab_before_sleep})
    public void onClicked(View view) {
        switch (view.getId()) {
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
        updateChart();
    }

    /**
     * Clears the previous highlight, marks the new tab, records its label and redraws; index must
     * lie from 0 to 6.
     */
    private void selectTab(int index) {
        if (selectedTab != null) {
            selectedTab.setSelected(false);
        }
        tabViews[index].setSelected(true);
        selectedTab = tabViews[index];
        selectedType = tabNames[index];
        updateChart();
    }

    @OnClick(R.id.tv_closed)
    public void onViewClicked() {
        finish();
    }
}
