/*
 * Shows one day of band blood-pressure readings: the two stored summary values, a list and a
 * custom chart, all fed from BandBloodPressureDao, plus a line chart that is styled here and
 * filled with random sample points. The record on screen lives in pressureData. It starts as the
 * newest stored record and is replaced when a calendar day is picked, when a fetched month is
 * saved, or when a BandPressureEvent delivers a new measurement. Server data goes through
 * fetchPressureData into the DAO and back out through getByDate or getLatest, and then
 * refreshViews redraws. EventBus registration in initLayout is paired with unregistration in
 * onDestroy.
 */
package cn.evlalia.core.ui.band.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.evlalia.core.R;
import cn.evlalia.core.database.sqlite.dao.BandBloodPressureDao;
import cn.evlalia.core.database.sqlite.databean.BandBloodPressureBean;
import cn.evlalia.core.model.bean.BloodPressureValueBean;
import cn.evlalia.core.model.bean.success.BandPressureResponseBean;
import cn.evlalia.core.ui.band.event.BandDataUpdateEvent;
import cn.evlalia.core.ui.band.event.BandPressureEvent;
import cn.evlalia.core.ui.band.adapter.BandBloodPressureAdapter;
import cn.evlalia.core.ui.band.manager.BandManager;
import cn.evlalia.core.ui.band.chart.TimeAxisFormatter;
import cn.evlalia.core.ui.band.dialog.CalendarSelectedDialog;
import cn.evlalia.core.ui.band.service.BandServiceEvent;
import cn.evlalia.core.ui.band.view.BloodPressureChartView;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;
import cn.evlalia.core.utils.ui.LogUtils;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BandBloodPressureActivity extends BaseActivity2 {
    @BindView(R.id.tv_selected_date)
    TextView tvSelectedDate;
    @BindView(R.id.tv_max_value)
    TextView tvMaxValue;
    @BindView(R.id.tv_min_value)
    TextView tvMinValue;
    @BindView(R.id.line_chart)
    LineChart lineChart;
    @BindView(R.id.rv_data)
    RecyclerView rvData;
    @BindView(R.id.line_pressure)
    BloodPressureChartView linePressure;
    @BindView(R.id.tv_checked_pressure)
    TextView tvCheckedPressure;

    /**
     * Record currently on screen. When it is null, the summary shows placeholders, the list is
     * emptied and linePressure is hidden.
     */
    private BandBloodPressureBean pressureData;
    private BandBloodPressureAdapter adapter;
    /**
     * Kept so that a finished fetch can add its new records as points to the open calendar. It
     * stays null until the calendar is first opened.
     */
    private CalendarSelectedDialog calendarDialog;
    /**
     * Day picked in the calendar, as a parsed timestamp, or null to follow the newest data. A text
     * date pick sets it, a live measurement clears it, and each fetch reads it to choose which
     * record to reload.
     */
    private Long selectedDate;

    public static void start(Context context) {
        Intent intent = new Intent(context, BandBloodPressureActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initLayout() {
        addView(View.inflate(this, R.layout.activity_band_blood_pressure, null));
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        setTitleText(getResources().getString(R.string.title_blood_pressure));
        setRightIcon(R.drawable.ic_menu_calendar);

        if (!BandManager.getInstance().isConnected()) {
            tvCheckedPressure.setVisibility(View.GONE);
        }

        // Stored data is used first, so the screen fills without waiting for the network; only an
        // empty store triggers a fetch of the current month. updateChart runs before
        // initRecyclerView because the summary needs the adapter that initRecyclerView creates.
        pressureData = BandBloodPressureDao.getLatest();
        LogUtils.log(new Gson().toJson(pressureData));
        updateChart();
        initRecyclerView();

        if (pressureData == null) {
            fetchPressureData(System.currentTimeMillis());
        }
    }

    private void initRecyclerView() {
        // Created empty and filled by the updateSummary call just below. Every later updateSummary
        // call depends on this adapter already existing.
        adapter = new BandBloodPressureAdapter(null);
        rvData.setLayoutManager(new LinearLayoutManager(this));
        rvData.setAdapter(adapter);
        updateSummary();
    }

    private void updateSummary() {
        // A null record resets both labels to a placeholder and empties the list, so no values
        // from an earlier day are left on screen.
        if (pressureData != null) {
            adapter.setNewData(pressureData.getPressureList());
            String maxStr = "收缩压 " + pressureData.getMaxValue();
            String minStr = "舒张压 " + pressureData.getMinValue();
            tvMaxValue.setText(maxStr);
            tvMinValue.setText(minStr);
        } else {
            tvMaxValue.setText("收缩压 --");
            tvMinValue.setText("舒张压 --");
            adapter.setNewData(null);
        }
    }

    private void updateChart() {
        if (pressureData != null) {
            // The custom chart is hidden, not drawn empty, when there is no record.
            linePressure.setVisibility(View.VISIBLE);
            linePressure.setData(pressureData.getPressureList());
        } else {
            linePressure.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViews() {
        // The line chart is styled first and then filled with sample points; it never reads
        // pressureData.
        setupLineChart();
        loadSampleData();
    }

    private void setupLineChart() {
        // 基本配置
        lineChart.setBackgroundColor(Color.WHITE);
        lineChart.getDescription().setEnabled(false);
        lineChart.setTouchEnabled(true);
        lineChart.setDrawGridBackground(false);
        lineChart.setDragEnabled(false);
        lineChart.setScaleEnabled(false);
        lineChart.setDrawBorders(false);
        lineChart.setPinchZoom(false);
        lineChart.setBackgroundColor(Color.WHITE);
        lineChart.animateX(500);

        // 配置X轴
        XAxis xAxis = lineChart.getXAxis();
        xAxis.enableGridDashedLine(10f, 10f, 0f);  // 启用网格线，设置为虚线
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);  // X轴位置在底部
        xAxis.setDrawLabels(true);  // 显示标签

        // 固定8个标签
        xAxis.setLabelCount(8, true);

        xAxis.setAvoidFirstLastClipping(false);

        // 设置X轴样式
        xAxis.setAxisLineColor(getResources().getColor(R.color.line_chart_axis));
        xAxis.setAxisLineWidth(1f);
        xAxis.setValueFormatter(new TimeAxisFormatter());

        // 配置左侧Y轴
        YAxis yAxisLeft = lineChart.getAxisLeft();
        YAxis yAxisRight = lineChart.getAxisRight();

        // Only the left axis is drawn. It is fixed to the range 0 to 250, so the scale stays the
        // same whatever the values are.
        yAxisRight.setEnabled(false);

        yAxisLeft.enableGridDashedLine(10f, 10f, 0f);
        yAxisLeft.setAxisMaximum(250f);  // 自定义最大值
        yAxisLeft.setAxisMinimum(0f);    // 自定义最小值
        yAxisLeft.setLabelCount(4); // 设置为4个标签

        yAxisLeft.setAxisLineColor(getResources().getColor(R.color.line_chart_axis));
        yAxisLeft.setAxisLineWidth(0f);

        // 关闭图例
        Legend l = lineChart.getLegend();
        l.setEnabled(false);
    }

    private void loadSampleData() {
        // 生成10个随机示例数据点
        generateChartData(10, 220);
    }

    /**
     * Builds two random series of count points at x = 0 to count-1. With count 10 and range 220,
     * the first series falls in [50, 160) and the second in [-150, 70). If the chart already has
     * data, its sets are refilled and the chart is notified; otherwise the sets are created,
     * styled and attached.
     */
    private void generateChartData(int count, float range) {
        ArrayList<Entry> values1 = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            values1.add(new Entry(i, (float) (Math.random() * (range / 2)) + 50));
        }

        ArrayList<Entry> values3 = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            values3.add(new Entry(i, (float) (Math.random() * range) - 150));
        }

        LineDataSet set1, set3;

        if (lineChart.getData() != null && lineChart.getData().getDataSetCount() > 0) {
            set1 = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
            set3 = (LineDataSet) lineChart.getData().getDataSetByIndex(2);

            set1.setValues(values1);
            set3.setValues(values3);

            // Both calls are needed: the data object recomputes its bounds, then the chart
            // recomputes its layout from them.
            lineChart.getData().notifyDataChanged();
            lineChart.notifyDataSetChanged();
        } else {
            // 创建数据集
            set1 = new LineDataSet(values1, "DataSet 1");
            set1.setAxisDependency(YAxis.AxisDependency.LEFT);
            set1.setColor(ColorTemplate.getHoloBlue());
            set1.setCircleColor(Color.RED);
            set1.setLineWidth(1f);
            set1.setCircleRadius(4f);

            set3 = new LineDataSet(values3, "DataSet 3");
            set3.setAxisDependency(YAxis.AxisDependency.RIGHT);
            set3.setColor(Color.RED);
            set3.setCircleColor(Color.RED);
            set3.setLineWidth(2f);
            set3.setCircleRadius(3f);
            set3.setFillAlpha(65);
            set3.setFillColor(ColorTemplate.colorWithAlpha(Color.YELLOW, 200));
            set3.setDrawCircleHole(false);
            set3.setHighLightColor(Color.rgb(244, 117, 117));

            // 创建数据对象
            LineData data = new LineData(set1, set3);
            data.setValueTextColor(Color.WHITE);
            data.setValueTextSize(9f);

            // 设置数据到图表
            lineChart.setData(data);
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    protected void initListeners() {
        // backButton and calendarButton come from BaseActivity2. The calendar button opens the day
        // picker.
        backButton.setOnClickListener(this::onBackClick);
        calendarButton.setOnClickListener(this::onCalendarClick);
    }

    private void onCalendarClick(View view) {
        showCalendarDialog();
    }

    private void showCalendarDialog() {
        // Each time the dialog opens, it gets every stored record as JSON, so it reflects whatever
        // has been saved up to that point.
        List<BandBloodPressureBean> allData = BandBloodPressureDao.getAll();
        calendarDialog = new CalendarSelectedDialog(this, new Gson().toJson(allData));
        calendarDialog.show();
        // The three callbacks split the work. A picked date text reloads that day from the
        // database, plain text only updates the date label, and a picked time starts a server
        // fetch.
        calendarDialog.setListener(new CalendarSelectedDialog.DateSelectListener() {
            @Override
            public void onDateSelectedWithText(long time, String date) {
                // The text date, not the raw time argument, is parsed here. The result is used
                // both as selectedDate and as the getByDate key.
                long date4Time = DateUtils.parseDate(date);
                selectedDate = date4Time;
                pressureData = BandBloodPressureDao.getByDate(date4Time);
                refreshViews();
            }

            @Override
            public void onTextSelected(String value) {
                tvSelectedDate.setText(value);
            }

            @Override
            public void onDateSelected(long time) {
                fetchPressureData(time);
            }
        });
    }

    private void fetchPressureData(long time) {
        // The raw millisecond time goes into the query together with month=true. Each item in the
        // returned data list becomes one stored record.
        String params = "?month=true&date=" + time;
        OkHttpManager.get().url(ApiUrls.BAND_PRESSURE_URL + params).build().execute(new ResultCallBack<BandPressureResponseBean>(this, BandPressureResponseBean.class, false) {
            @Override
            public void onSuccess(BandPressureResponseBean result, int classifyId) {
                handleResponse(result, classifyId);
            }

            @Override
            public void onFailure(String fail) {
                // A failure is only logged; pressureData and the views stay as they were.
                LogUtils.log(">>>>>>>>>> fail message = " + fail);
            }

            public void handleResponse(BandPressureResponseBean result, int classifyId) {
                // An unsuccessful result is ignored: nothing is saved, redrawn or posted.
                if (result.isSuccess()) {
                    List<BandBloodPressureBean> beanList = new ArrayList<>();
                    List<BandPressureResponseBean.DataBean.DataListBean> dataList = result.data.getDataList();
                    // A null or empty list still leads to saveAll with no records, a redraw and
                    // the update event.
                    if (dataList != null && !dataList.isEmpty()) {
                        for (BandPressureResponseBean.DataBean.DataListBean listBean : dataList) {
                            BandBloodPressureBean pressureBean = new BandBloodPressureBean();
                            pressureBean.setTimestamp(listBean.getMeasureAt());
                            pressureBean.setMaxValue(listBean.getMax());
                            pressureBean.setMinValue(listBean.getMin());
                            pressureBean.setIsUpload(true);

                            LinkedList<BloodPressureValueBean> list = new LinkedList<>();
                            // Each server point is copied field by field: data and time for high,
                            // low, max and min, then the point's own time. The list is iterated
                            // without a null check, so every day item must carry one.
                            for (BandPressureResponseBean.DataBean.DataListBean.BloodPressureListBean bloodPressureListBean : listBean.getBloodPressureList()) {
                                BloodPressureValueBean bpvb = new BloodPressureValueBean();

                                bpvb.getHigh().setData(bloodPressureListBean.getHigh().getData());
                                bpvb.getHigh().setTime(bloodPressureListBean.getHigh().getTime());

                                bpvb.getLow().setData(bloodPressureListBean.getLow().getData());
                                bpvb.getLow().setTime(bloodPressureListBean.getLow().getTime());

                                bpvb.getMax().setData(bloodPressureListBean.getMax().getData());
                                bpvb.getMax().setTime(bloodPressureListBean.getMax().getTime());

                                bpvb.getMin().setData(bloodPressureListBean.getMin().getData());
                                bpvb.getMin().setTime(bloodPressureListBean.getMin().getTime());

                                bpvb.setTime(bloodPressureListBean.getTime());

                                list.add(bpvb);
                            }
                            pressureBean.setPressureList(list);
                            beanList.add(pressureBean);
                        }
                    }

                    LogUtils.log(new Gson().toJson(beanList));
                    // Saving comes before the lookups below, so getByDate or getLatest can see the
                    // fetched records.
                    BandBloodPressureDao.saveAll(beanList);
                    // A picked day is reloaded from the database. Otherwise only an empty screen
                    // takes the newest stored record.
                    if (selectedDate != null) {
                        pressureData = BandBloodPressureDao.getByDate(selectedDate);
                    } else if (pressureData == null) {
                        pressureData = BandBloodPressureDao.getLatest();
                        LogUtils.log(new Gson().toJson(pressureData));
                    }
                    refreshViews();
                    // The open calendar receives only this fetch's records as new points, not the
                    // whole table.
                    if (calendarDialog != null) {
                        calendarDialog.addPoints(new Gson().toJson(beanList));
                    }

                    // Subscribers to BandDataUpdateEvent are told that the stored band data has
                    // changed.
                    EventBus.getDefault().post(new BandDataUpdateEvent());
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BandPressureEvent event) {
        // Ends the loading indicator shown by onViewClicked. Clearing selectedDate means a later
        // fetch keeps this record instead of reloading the picked day.
        hideLoading();
        LogUtils.log(new Gson().toJson(event.getPressureBean()));
        pressureData = event.getPressureBean();
        selectedDate = null;
        updateSummary();
        updateChart();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BandServiceEvent event) {
        // Events without an action are dropped. Of the actions listed, only connect_state changes
        // the screen.
        if (event == null || event.getAction() == null) {
            return;
        }
        switch (event.getAction()) {
            case "receive_data":
                break;
            case "connect_state": {
                // The value is cast to int, so a connect_state event must carry an integer. Only
                // state 2 shows the measure button; any other state hides it.
                int state = (int) event.getValue();
                if (state == 2) {
                    tvCheckedPressure.setVisibility(View.VISIBLE);
                } else {
                    tvCheckedPressure.setVisibility(View.GONE);
                }
                break;
            }
            case "connect_device":
                break;
        }
    }

    /**
     * Both steps read pressureData, so callers assign it before calling this.
     */
    private void refreshViews() {
        updateSummary();
        updateChart();
    }

    @OnClick(R.id.tv_checked_pressure)
    public void onViewClicked() {
        // Taps are ignored while disconnected. Otherwise the loading indicator stays up until a
        // BandPressureEvent arrives.
        if (BandManager.getInstance().isConnected()) {
            showLoading("检测血压");
            BandManager.getInstance().startMeasure();
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in initLayout, so the bus stops delivering events to a
        // destroyed activity.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
