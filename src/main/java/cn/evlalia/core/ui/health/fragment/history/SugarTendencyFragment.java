/*
 * Draws a line chart of blood sugar readings from the last 90 days, with one of seven
 * measurement-time tabs selected at a time. loadGraphData asks the server for the TIMES category
 * over the range set in initDates. On success it keeps the whole payload for the full-screen
 * screen, takes the latest reading's type as the selected type, stores the per-type series and
 * selects the matching tab. selectTab moves the highlight and sets selectedType, and refreshChart
 * draws the series whose type name equals selectedType, or an empty chart if none matches. Index i
 * ties tabIds, tabViews and typeNames together, so all three arrays must keep the same order.
 */
package cn.evlalia.core.ui.health.fragment.history;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import cn.evlalia.core.ui.health.activity.SugarHistoryActivity;
import cn.evlalia.core.ui.health.activity.SugarTendencyFullScreenActivity;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;
import cn.evlalia.core.utils.ui.ToastUtils2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SugarTendencyFragment extends BaseLazyLoadFragment {
    public static SugarTendencyFragment newInstance() {
        
        Bundle args = new Bundle();
        
        SugarTendencyFragment fragment = new SugarTendencyFragment();
        fragment.setArguments(args);
        return fragment;
    }
    
    @BindView(R.id.line_view_sugar)
    LineChartView lineViewSugar;
    Unbinder unbinder;
    
    private SugarHistoryActivity activity;
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast ties this fragment to a SugarHistoryActivity host; any other host throws
        // ClassCastException.
        activity = ((SugarHistoryActivity) context);
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
    }
    
    /**
     * typeNames[i] is the measurement type shown by tabIds[i]. The case strings in selectTabByType
     * and the type names from the server are compared against these exact strings.
     */
    private String[] typeNames = {"空腹", "早餐后", "午餐前", "午餐后", "晚餐前", "晚餐后", "睡前"};
    /**
     * Filled in onCreateView by looking up each id in tabIds; selectTab indexes into it with
     * values 0 to 6.
     */
    private TextView[] tabViews = new TextView[7];
    private TextView selectedTab;//选中的tab
    private String selectedType;//选中的测量时间，跟tab记录相对应
    private String startDate;
    private String endDate;
    
    private int[] tabIds = {R.id.tv_tab_before_breakfast,
            R.id.tv_tab_after_breakfast,
            R.id.tv_tab_before_launch,
            R.id.tv_tab_after_launch,
            R.id.tv_tab_before_dinner,
            R.id.tv_tab_after_dinner,
            R.id.tv_tab_before_sleep};
    
    /**
     * The most recent successful payload, passed to the full-screen activity. It is null until the
     * first success.
     */
    private SugarGraphHistoryResponseBean.SugarGraphHistoryBean graphBean;
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sugar_tendency, container, false);
        for (int i = 0; i < tabViews.length; i++) {
            // Tabs are found by id into the array so that selectTab can reach them by index;
            // clicks on them are wired separately through ButterKnife.
            tabViews[i] = ((TextView) view.findViewById(tabIds[i]));
        }
        unbinder = ButterKnife.bind(this, view);
        initDates();
        return view;
    }
    
    /**
     * Sets the range from 90 days before now up to now. The formatted strings are parsed back with
     * DATE_PATTERN in loadGraphData.
     */
    private void initDates() {
        Calendar calendar = Calendar.getInstance();
        Date selectTime = calendar.getTime();
        calendar.add(Calendar.DAY_OF_MONTH, -90);
        Date startTime = calendar.getTime();
        startDate = DateUtils.formatDate(startTime);
        endDate = DateUtils.formatDate(selectTime);
    }
    
    @Override
    protected void lazyLoad() {
        loadGraphData();
    }
    
    private void refreshChart() {
        boolean hasData = false;
        // This is a linear search in which the first series whose type name equals selectedType
        // wins. With recentlyGlu still empty, nothing matches.
        for (SugarGraphHistoryResponseBean.SugarGraphHistoryBean.RecentlyGluBean bean : recentlyGlu) {
            if (TextUtils.equals(selectedType, bean.getTypeName())) {
                hasData = true;
                //绘制
                drawChart(bean.getTime(),bean.getValue(),bean.getStatus(),bean.getMax(),bean.getMin());
                break;
            }
        }
        
        // Empty lists are passed when no series matches, so the chart shows no points rather than
        // the previously selected type's line.
        if (!hasData) {
            ArrayList<TimeBean>timeX = new ArrayList<>();
            ArrayList<Float>dataY = new ArrayList<>();
            ArrayList<String>flog=new ArrayList<>();
            lineViewSugar.setSecondaryData(timeX,dataY,flog);
        }
    }
    
    /**
     * A null or zero max becomes 13, and a null or zero min becomes 3.5. The y axis runs from 0 to
     * max + 2, so a max of 11 gives an axis top of 13 and the defaults give 15. max and min are
     * also set as the reference values.
     */
    private void drawChart(List<TimeBean> timeBeans, List<Float> values,List<String> flogs, Float max, Float min) {
        if (max == null || max == 0) {
            max = 13f;
        }
        if (min == null ||min == 0) {
            min = 3.5f;
        }
        lineViewSugar.setMaxValueY(max + 2);
        lineViewSugar.setMinValueY(0);
        lineViewSugar.setmReferMaxVal(max);
        lineViewSugar.setmReferMinVal(min);
        lineViewSugar.setSecondaryData(timeBeans, values, flogs);
        lineViewSugar.setShowYear(true);
    }
    
    /**
     * Starts empty and is replaced only by a non-empty list from the server.
     */
    private List<SugarGraphHistoryResponseBean.SugarGraphHistoryBean.RecentlyGluBean> recentlyGlu = new ArrayList<>();
    
    private void loadGraphData() {
        Date start = DateUtils.parseDate(startDate, DateUtils.DATE_PATTERN);
        Date end = DateUtils.parseDate(endDate, DateUtils.DATE_PATTERN);
        long startTime = start.getTime();
        long endTime = end.getTime();
        
        OkHttpManager.newRequest().url(ApiUrls.SUGAR_HISTORY)
                .addParam("category", "TIMES")
                .addParam("startTime", String.valueOf(startTime))
                .addParam("endTime", String.valueOf(endTime))
                .build().execute(new ResultCallBack<SugarGraphHistoryResponseBean>(getActivity(), SugarGraphHistoryResponseBean.class) {
            @Override
            public void onSuccess(SugarGraphHistoryResponseBean result, int i) {
                // Only a "success" status updates state; any other status leaves the chart, tabs
                // and graphBean as they were.
                if (TextUtils.equals(result.status, "success")) {
                    graphBean = result.data;
                    // This local list shadows the field of the same name, which is why the field
                    // is assigned through SugarTendencyFragment.this below.
                    List<SugarGraphHistoryResponseBean.SugarGraphHistoryBean.RecentlyGluBean> recentlyGlu = result.data.getRecentlyGlu();
    
                    SugarGraphHistoryResponseBean.SugarGraphHistoryBean.LatestGluBean latestGlu = result.data.getLatestGlu();
                    // When there is no latest reading, selectedType keeps its earlier value.
                    if (latestGlu != null) {
                        selectedType = result.data.getLatestGlu().getTypeName();
                    }
                    
                    // A null or empty list keeps the earlier series and tab selection on screen.
                    if (recentlyGlu != null && recentlyGlu.size() > 0) {
                        SugarTendencyFragment.this.recentlyGlu = recentlyGlu;
                        //展示
                        if (lineViewSugar != null) {
                            selectTabByType();
                        }
                    }
                } else if (TextUtils.equals(result.status, "fail")) {
                }
            }
    
            @Override
            public void onFail(String msg) {
                ToastUtils2.show(context, msg);
            }
    
            @Override
            public void onFinish(int id) {
                super.onFinish(id);
            }
        });
        
    }
    
    /**
     * 根据最近一次测量记录 选中对应的tab
     */
    private void selectTabByType() {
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
    }
    
    @OnClick({R.id.tv_tab_before_breakfast,
            R.id.tv_tab_after_breakfast,
            R.id.tv_tab_before_launch,
            R.id.tv_tab_after_launch,
            R.id.tv_tab_before_dinner,
            R.id.tv_tab_after_dinner,
            R.id.tv_tab_before_sleep})
    public void onClicked(View view) {
        // Each tab id maps to the same index as its position in tabIds, and an unmatched id leaves
        // the selection unchanged.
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
            default:
        
                break;
        }
        refreshChart();
    }
    
    /**
     * Clears the previous tab's selected state so that only one tab is highlighted. selectedType
     * is then set from typeNames so that refreshChart looks up the series for this index.
     */
    private void selectTab(int index) {
        if (selectedTab != null) {
            selectedTab.setSelected(false);
        }
        tabViews[index].setSelected(true);
        selectedTab = tabViews[index];
        selectedType = typeNames[index];
        refreshChart();
    }
    
    @OnClick({R.id.iv_full_screen, R.id.tv_full_screen})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_full_screen:
            case R.id.tv_full_screen:
                // Both the icon and the label open the full-screen chart with graphBean, which is
                // still null if no load has succeeded.
                SugarTendencyFullScreenActivity.start(getActivity(),graphBean);
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
