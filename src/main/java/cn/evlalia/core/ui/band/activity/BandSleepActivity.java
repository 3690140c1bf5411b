/*
 * Shows one day's sleep record (total, deep, light and awake durations plus a bar chart of sleep
 * phases) and a list of up to ten recent records, reading from SleepDao and falling back to the
 * server. initData draws the current day from the local store, and if nothing is stored it calls
 * loadSleepData, which turns the response into BandSleepBean objects, saves them and redraws.
 * selectedSleep is the record on screen and refreshSleepView renders it. A BandSleepEvent, a list
 * tap or a calendar pick can replace it. The calendar dialog receives the stored records as JSON
 * and gets newly loaded ones as extra points.
 */
package cn.evlalia.core.ui.band.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.evlalia.core.R;
import cn.evlalia.core.database.sqlite.dao.SleepDao;
import cn.evlalia.core.database.sqlite.databean.BandSleepBean;
import cn.evlalia.core.model.bean.BandSleepChartBean;
import cn.evlalia.core.model.bean.success.BandSleepResponseBean;
import cn.evlalia.core.ui.band.event.BandDataUpdateEvent;
import cn.evlalia.core.ui.band.event.BandSleepEvent;
import cn.evlalia.core.ui.band.adapter.BandSleepAdapter;
import cn.evlalia.core.ui.band.adapter.BandSleepChartAdapter;
import cn.evlalia.core.ui.band.util.BandTimeFormatUtils;
import cn.evlalia.core.ui.band.dialog.CalendarSelectedDialog;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;
import cn.evlalia.core.utils.ui.LogUtils;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BandSleepActivity extends BaseActivity2 {


    @BindView(R.id.tv_selected_date)
    TextView tvSelectedDate;

    @BindView(R.id.tv_sleep_deeply)
    TextView tvSleepDeeply;
    @BindView(R.id.tv_sleep_light)
    TextView tvSleepLight;
    @BindView(R.id.tv_sleep_sober)
    TextView tvSleepSober;
    @BindView(R.id.tv_sleep_all_time)
    TextView tvSleepAllTime;
    @BindView(R.id.rv_data)
    RecyclerView rvData;
    @BindView(R.id.rv_chart)
    RecyclerView rvChart;
    @BindView(R.id.tv_selected_sleep_time)
    TextView tvSelectedSleepTime;
    @BindView(R.id.tv_sleep_start)
    TextView tvSleepStart;
    @BindView(R.id.tv_sleep_end)
    TextView tvSleepEnd;
    @BindView(R.id.rl_no_data)
    RelativeLayout rlNoData;
    @BindView(R.id.rl_latest_sleep)
    RelativeLayout rlLatestSleep;

    private BandSleepAdapter sleepAdapter;
    private BandSleepChartAdapter chartAdapter;

    /**
     * Every stored record as last read by refreshLatestSleep. List taps and calendar points index
     * into it, and each refresh replaces the list rather than editing it.
     */
    private List<BandSleepBean> sleepBeans = new ArrayList<>();
    /**
     * Passed to chartAdapter when the adapter is built, then cleared and refilled in place by
     * refreshSleepView rather than reassigned.
     */
    private List<BandSleepChartBean> chartBeans = new ArrayList<>();

    /**
     * Record on screen, or null when the shown day has none. The event handler and loadSleepData
     * fill it only while it is null.
     */
    private BandSleepBean selectedSleep;
    /** The day on screen: now until a day is picked in the calendar. */
    private long shownDay;

    public static void start(Context context) {
        Intent intent = new Intent(context,BandSleepActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        // Binding must follow the inflate so that the looked-up views already exist in the
        // hierarchy.
        addView(View.inflate(this, R.layout.activity_band_sleep, null));
        ButterKnife.bind(this);
        // Paired with unregister in onDestroy. Without this call, BandSleepEvent posts never reach
        // onEventMainThread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initTitle() {
        setTitle(getResources().getString(R.string.title_sleep));
       setRightIcon(R.drawable.ic_menu_calendar);

    }

    @Override
    protected void initData() {
        // Both adapters must exist before refreshSleepView runs, because it calls
        // chartAdapter.notifyDataSetChanged.
        initDataList();
        initChartView();

        long date = DateUtils.getCurrentTime();
        shownDay = date;
        selectedSleep = SleepDao.findByDate(date);
        refreshSleepView();
        // Only a missing local record starts a network fetch. When the response arrives, it fills
        // selectedSleep by looking up shownDay.
        if (selectedSleep == null){
            loadSleepData(date);
        }
    }

    /**
     * Renders selectedSleep. A record shows its totals and chart and hides the no-data panel. Null
     * shows the panel, empties the chart and resets every label.
     */
    private void refreshSleepView(){
        if (selectedSleep != null){
            rlNoData.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(rlNoData, View.INVISIBLE);
            tvSleepAllTime.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tvSleepAllTime, View.VISIBLE);
            tvSleepAllTime.setText(BandTimeFormatUtils.formatTotalDuration(selectedSleep.getTotalSleepTime()));
            tvSleepDeeply.setText(BandTimeFormatUtils.formatDuration(selectedSleep.getDeepSleepTime()));
            tvSleepLight.setText(BandTimeFormatUtils.formatDuration(selectedSleep.getLightSleepTime()));
            tvSleepSober.setText(BandTimeFormatUtils.formatDuration(selectedSleep.getSoberSleepTime()));
            if (selectedSleep.getSleepList()!=null){
                chartBeans.clear();
                chartBeans.addAll(selectedSleep.getSleepList());
                chartAdapter.notifyDataSetChanged();
                // The start and end labels take the times of the first and last chart entries. An
                // empty list blanks both labels.
                if (!chartBeans.isEmpty()){
                    int startTime = selectedSleep.getSleepList().get(0).getTime();
                    int endTime =  selectedSleep.getSleepList().get(chartBeans.size()-1).getTime();
                    tvSleepStart.setText(BandTimeFormatUtils.formatClock(startTime,":"));
                    tvSleepEnd.setText(BandTimeFormatUtils.formatClock(endTime,":"));
                } else {
                    tvSleepStart.setText("");
                    tvSleepEnd.setText("");
                }
            }

        }else {
            rlNoData.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(rlNoData, View.VISIBLE);
            tvSleepAllTime.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(tvSleepAllTime, View.INVISIBLE);
            chartBeans.clear();
            chartAdapter.notifyDataSetChanged();
            // Without a record, each breakdown shows the same fixed zero-duration text, formatted
            // the same way as real values.
            tvSleepDeeply.setText(BandTimeFormatUtils.formatDuration("0时0分"));
            tvSleepLight.setText(BandTimeFormatUtils.formatDuration("0时0分"));
            tvSleepSober.setText(BandTimeFormatUtils.formatDuration("0时0分"));
            tvSleepStart.setText("");
            tvSleepEnd.setText("");

        }
    }

    /**
     * ThreadMode.MAIN delivers on the UI thread, so views can be touched. The event is ignored
     * while a record is already shown, so it cannot override the user's choice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BandSleepEvent event){
        if (selectedSleep == null){
            selectedSleep = event.getSleep();
            refreshSleepView();
            refreshLatestSleep();
        }
    }

    /**
     * Reloads sleepBeans and shows at most its first ten entries. For example, 15 stored records
     * show entries 0 to 9, and none hides the whole section.
     */
    private void refreshLatestSleep(){
        sleepBeans = SleepDao.findAll();
        List<BandSleepBean> sub;
        if (sleepBeans.size()>10){
            sub = sleepBeans.subList(0,10);
        }else {
            sub = new ArrayList<>(sleepBeans);
        }
        sleepAdapter.setNewData(sub);

        if (sleepAdapter.getData().size()== 0){
            rlLatestSleep.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(rlLatestSleep, View.GONE);
        }else {
            rlLatestSleep.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(rlLatestSleep, View.VISIBLE);
        }
    }

    private void initDataList() {
        // Starts with no data; refreshLatestSleep supplies the list straight after.
        sleepAdapter = new BandSleepAdapter(null);
        rvData.setLayoutManager(new LinearLayoutManager(this));
        rvData.setAdapter(sleepAdapter);

        refreshLatestSleep();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initChartView() {

        chartAdapter = new BandSleepChartAdapter(chartBeans);
        // Disabling horizontal scrolling keeps every bar in place while it is being pressed.
        LinearLayoutManager manager = new LinearLayoutManager(this,RecyclerView.HORIZONTAL,false){
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        rvChart.setLayoutManager(manager);
        rvChart.setAdapter(chartAdapter);

        chartAdapter.setListener(new BandSleepChartAdapter.OnSleepChartListener() {
            @Override
            public void onPress(int position) {

                // Each bar labels the span up to the next bar's time. The last bar has no
                // successor: with 3 entries, position 2 fails 3 < 3 and the label is left as it
                // was.
                if ((position+1) < chartAdapter.getData().size()){
                    String text = BandTimeFormatUtils.formatClock(chartBeans.get(position).getTime(),":") +
                            "-" + BandTimeFormatUtils.formatClock(chartBeans.get(position+1).getTime(),":");
                    tvSelectedSleepTime.setText(text);
                }
            }

            @Override
            public void onRelease() {
                // Releasing the press clears the span label.
                tvSelectedSleepTime.setText("");
            }
        });
    }

    @Override
    protected void bindListeners() {
        backView.setOnClickListener(view -> {
            VdsAgent.lambdaOnClick(view);
            finish();
        });

        calendarView.setOnClickListener(view -> {
            VdsAgent.lambdaOnClick(view);
            showCalendarDialog();
        });

        // Adapter positions index sleepBeans directly because refreshLatestSleep shows its leading
        // entries in the same order.
        sleepAdapter.setOnItemClickListener((adapter, view, position) -> {
            long date = DateUtils.parseDate(sleepBeans.get(position).getDate());
            tvSelectedDate.setText( DateUtils.formatDate(date));
            selectedSleep = sleepBeans.get(position);
            refreshSleepView();
        });
    }

    /**
     * Latest dialog opened, kept so that loadSleepData can add freshly fetched records to it.
     */
    private CalendarSelectedDialog calendarDialog;
    /**
     * Each call builds a new dialog from the current sleepBeans serialized with Gson, replacing
     * the previous reference.
     */
    private void showCalendarDialog(){
        String sleepText = new Gson().toJson(sleepBeans);
        calendarDialog = new CalendarSelectedDialog(this,sleepText);
        calendarDialog.show();
        VdsAgent.showDialog((Dialog) calendarDialog);
        calendarDialog.setListener(new CalendarSelectedDialog.DateSelectListener() {
            @Override
            public void onDateSelectedWithText(long date,String format) {
                // The day comes from parsing the formatted text, not from the long argument.
                // shownDay is updated so a later load looks up this day.
                long date1 = DateUtils.parseDate(format);
                shownDay = date1;
                selectedSleep = SleepDao.findByDate(date1);
                refreshSleepView();
            }

            @Override
            public void onTextSelected(String format) {
                tvSelectedDate.setText(format);
            }

            @Override
            public void onDateSelected(long timestamp) {
                // A picked timestamp fetches from the server even when a record is already stored.
                loadSleepData(timestamp);
            }


        });
    }

    /**
     * Requests sleep data for timestamp with month=true. On success it saves the converted
     * records, refreshes the screen, list and dialog, and notifies other subscribers. The loading
     * indicator is hidden on success, error and fail alike.
     */
    private void loadSleepData(long timestamp) {
        showLoading();
        String url = ApiUrls.BAND_SLEEP  + "?month=true&date="+timestamp;
        OkHttpManager.getInstance().url(url).build().execute(new ResultCallBack(this, BandSleepResponseBean.class, false) {
            @Override
            public void onSuccess(Object o, int id) {
                BandSleepResponseBean responseBean = (BandSleepResponseBean) o;
                hideLoading();
                if(responseBean.isSuccess()){
                    List<BandSleepBean> sleepBeenList = new ArrayList<>();
                    List<BandSleepResponseBean.DataBean.SleepListBean> list = responseBean.data.getSleepList();
                    // A null or empty list still falls through and saves an empty list, so the
                    // redraw below runs either way.
                    if(list!=null&&!list.isEmpty()){
                        for (BandSleepResponseBean.DataBean.SleepListBean sleepListBean :list){
                            BandSleepBean sleepBean = new BandSleepBean();
                            sleepBean.setTimestamp(sleepListBean.getMeasureAt());
                            sleepBean.setDeepSleepTime(sleepListBean.getDeep());
                            sleepBean.setLightSleepTime(sleepListBean.getShallow());
                            sleepBean.setSoberSleepTime(sleepListBean.getAwake());
                            sleepBean.setTotalSleepTime(sleepListBean.getSumSleep());
                            // The date string is derived from measureAt so that findByDate and the
                            // list's parseDate can match the record later.
                            sleepBean.setDate(DateUtils.formatDate(sleepListBean.getMeasureAt()));
                            // Marked as uploaded because the record came from the server.
                            sleepBean.setIsUpload(true);
                            List<BandSleepChartBean> chartBeanList = new ArrayList<>();
                            for (BandSleepResponseBean.DataBean.SleepListBean.ListBean listBean :sleepListBean.getList()){
                                BandSleepChartBean chartBean = new BandSleepChartBean();
                                chartBean.setTime(listBean.getTime());
                                chartBean.setMode(listBean.getType());
                                chartBean.setPercent(listBean.getPercent());
                                chartBeanList.add(chartBean);
                            }
                            sleepBean.setSleepList(chartBeanList);
                            sleepBeenList.add(sleepBean);
                        }
                    }
                    // Saving comes before the lookup so that findByDate can see the new rows.
                    SleepDao.saveAll(sleepBeenList);
                    // A record chosen while the request was in flight is kept; otherwise the shown
                    // day is looked up again.
                    if (selectedSleep == null){
                        selectedSleep = SleepDao.findByDate(shownDay);
                    }
                    refreshSleepView();
                    refreshLatestSleep();
                    if (calendarDialog !=null){
                       calendarDialog.addPoints(new Gson().toJson(sleepBeenList));
                    }
                    // Tells other EventBus subscribers that band data changed.
                    EventBus.getDefault().post(new BandDataUpdateEvent());

                }
            }

            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
                // The base callback handles the error first, then the indicator is hidden.
                super.onError(call, e, id);
                hideLoading();
            }

            @Override
            public void onFail(String message) {
                hideLoading();
                LogUtils.logMessage(">>>>>>>>>> fail message = "+message);
            }
        });
    }

    /**
     * The tv_more label opens the same calendar dialog as the title's calendar icon.
     */
    @OnClick(R.id.tv_more)
    public void onViewClicked() {
        showCalendarDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
