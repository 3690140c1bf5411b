/*
 * Shows one day's heart-rate readings as a line chart, a list and max/min labels, and lets the
 * user pick another day from a calendar or start a live measurement. dayRecord holds the day on
 * screen. loadEntries turns it into chartEntries and widens its max/min, updateStatistics fills
 * the list and labels and sets the Y-axis ceiling, and updateChart pushes the entries into the
 * chart; reloadData runs them in that order. Days come from BandHeartDao or, when missing, from
 * the server through fetchHeartRates, which stores them locally first. EventBus delivers new
 * readings and connection changes on the main thread.
 */
package cn.evlalia.core.ui.band.activity;

import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.evlalia.core.R;
import cn.evlalia.core.database.sqlite.dao.BandHeartDao;
import cn.evlalia.core.database.sqlite.databean.BandHeartBean;
import cn.evlalia.core.model.bean.BandHeartRateBean;
import cn.evlalia.core.model.bean.success.BandHeartResponseBean;
import cn.evlalia.core.ui.band.adapter.BandHeartRateAdapter;
import cn.evlalia.core.ui.band.chart.TimeAxisFormatter;
import cn.evlalia.core.ui.band.dialog.CalendarSelectedDialog;
import cn.evlalia.core.ui.band.event.BandDataUpdateEvent;
import cn.evlalia.core.ui.band.event.BandHeartDataEvent;
import cn.evlalia.core.ui.band.manager.BandManager;
import cn.evlalia.core.ui.band.service.BandServiceEvent;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.ui.LogUtils;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BandHeartRateActivity extends BaseActivity2 {
    @BindView(R.id.tv_max_value)
    TextView         tvMaxValue;
    @BindView(R.id.tv_min_value)
    TextView         tvMinValue;
    @BindView(R.id.tv_checked_heart)
    TextView         tvCheckedHeart;
    @BindView(R.id.line_chart)
    LineChart        lineChart;
    @BindView(R.id.rv_data)
    RecyclerView     rvData;
    @BindView(R.id.tv_selected_date)
    TextView         tvSelectedDate;
    private CalendarSelectedDialog calendarDialog;
    /**
     * Rows for the list; updateStatistics replaces this with dayRecord's list and hands the same
     * list to the adapter.
     */
    private List<BandHeartRateBean> heartList = new ArrayList<>();
    private BandHeartRateAdapter adapter;
    /**
     * The day on screen. It is null when BandHeartDao has no record for that day, which shows
     * dashes, an empty list and a hidden chart.
     */
    private BandHeartBean         dayRecord   = new BandHeartBean();
    // 图表数据
    private LinkedList<Entry>     chartEntries = new LinkedList<>();

    public static void start(Context context) {
        Intent starter = new Intent(context, BandHeartRateActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void initLayout() {
        addView(View.inflate(this, R.layout.activity_band_heart_rate, null));
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initTitle() {
        setTitleText(getResources().getString(R.string.title_heart_rate));
        setRightIcon(R.drawable.ic_menu_calendar);
    }

    @Override
    protected void initData() {
        if (!BandManager.getInstance().isConnected()) {
            tvCheckedHeart.setVisibility(View.GONE);
        }
        // Today's record is read locally first; the server is asked only at the end of this
        // method, and only when no record is found.
        dayRecord = BandHeartDao.queryByDay(DateUtils.getTodayStart());
        LogUtils.d(">>>> " + new Gson().toJson(dayRecord));
        // Order matters: loadEntries fills chartEntries before initChart reads its size for the X
        // labels, and initAdapter runs updateStatistics, which may raise maxAxisValue, before
        // setChartData applies it to the axis.
        loadEntries();
        initChart();
        initAdapter();
        setChartData();
        updateChart();
        if (dayRecord == null) {
            fetchHeartRates(System.currentTimeMillis());
        }
    }

    /**
     * 初始化chart
     */
    private void initChart() {
        lineChart.setBackgroundColor(Color.WHITE);
        lineChart.getDescription().setEnabled(false);
        lineChart.setTouchEnabled(true);

        lineChart.setDrawGridBackground(false);
        lineChart.setDragEnabled(false);
        lineChart.setScaleEnabled(false);
        lineChart.setDrawBorders(false);

        // At most five X labels, forced to even spacing: 3 entries give 3 labels, 40 entries give
        // 5.
        int count = Math.min(chartEntries.size(), 5);
        XAxis xAxis = lineChart.getXAxis();
        xAxis.enableGridDashedLine(10f, 10f, 0f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawLabels(true);
        xAxis.setLabelCount(count, true);
        xAxis.setAvoidFirstLastClipping(false);
        xAxis.setAxisLineColor(getResources().getColor(R.color.line_chart_axis));
        xAxis.setAxisLineWidth(1f);
        xAxis.setValueFormatter(new TimeAxisFormatter());
        YAxis leftAxis = lineChart.getAxisLeft();
        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setEnabled(false);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        // This ceiling is provisional, because updateStatistics has not run yet; setChartData and
        // updateChart set it again.
        leftAxis.setAxisMaximum(maxAxisValue);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setLabelCount(5);
        leftAxis.setAxisLineColor(getResources().getColor(R.color.line_chart_axis));
        leftAxis.setAxisLineWidth(1f);
        lineChart.getLegend().setEnabled(false);
        lineChart.animateX(500);
    }

    private void initAdapter() {
        adapter = new BandHeartRateAdapter(heartList);
        rvData.setLayoutManager(new LinearLayoutManager(this));
        rvData.setAdapter(adapter);
        updateStatistics();
    }

    /**
     * Y-axis ceiling. updateStatistics sets it to the day's maximum plus 10 when that maximum is
     * above 10, so 132 gives 142. Otherwise the last value is kept, starting from 100.
     */
    private int maxAxisValue = 100; // 最大值

    private void setChartData() {
        lineChart.getAxisLeft().setAxisMaximum(maxAxisValue);
        // Creates the single data set that updateChart later looks up at index 0 and refills.
        LineDataSet set1 = new LineDataSet(chartEntries, "DataSet 1");
        LogUtils.d(">>> " + new Gson().toJson(chartEntries));
        set1.disableDashedLine();
        set1.setMode(LineDataSet.Mode.LINEAR);
        set1.setColor(getResources().getColor(R.color.band_line_chart_dot));
        set1.setCircleColor(getResources().getColor(R.color.band_line_chart_dot));
        set1.setLineWidth(1f);
        set1.setCircleRadius(3f);
        set1.setHighlightEnabled(true);
        set1.setDrawValues(false);
        set1.setDrawIcons(false);
        set1.setDrawCircleHole(false);
        set1.setFormLineWidth(1f);
        set1.setFormSize(15.f);
        set1.setValueTextSize(9f);
        // fill line
        set1.setDrawFilled(true);
        set1.setFillFormatter(new IFillFormatter() {
            @Override
            public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                // The fill reaches down to the left-axis minimum, which initChart fixes at 0, so
                // the whole area under the line is shaded.
                return lineChart.getAxisLeft().getAxisMinimum();
            }
        });
        // API 18 and up get a drawable fill; older versions get a solid black fill.
        if (Utils.getSDKInt() >= 18) {
            set1.setFillDrawable(ContextCompat.getDrawable(this, R.drawable.fade_red));
        } else {
            set1.setFillColor(Color.BLACK);
        }
        // create a data object with the data sets
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        LineData data = new LineData(dataSets);
        lineChart.setData(data);
    }

    private void updateStatistics() {
        if (dayRecord != null) {
            // The max/min labels show the values that loadEntries has already widened, since
            // loadEntries always runs before this.
            heartList = dayRecord.getHeartList();
            adapter.setNewData(dayRecord.getHeartList());
            if (dayRecord.getMaxValue() > 10) {
                maxAxisValue = dayRecord.getMaxValue() + 10;
            }
            String maxText = "最大 " + dayRecord.getMaxValue();
            String minText = "最小 " + dayRecord.getMinValue();
            tvMaxValue.setText(maxText);
            tvMinValue.setText(minText);
        } else {
            // With no record for the day, the labels show dashes and the list is emptied.
            // maxAxisValue is left as it was.
            tvMaxValue.setText("最大 --");
            tvMinValue.setText("最小 --");
            adapter.setNewData(null);
        }
    }

    /**
     * Appends the day's readings to chartEntries without clearing it, so callers must start from
     * an empty list (reloadData clears it first). The stored max and min are widened by every
     * reading: a stored max of 90 and min of 60 with readings 85 and 110 become 110 and 60. Each
     * entry uses checkedTime as X, the value as Y and the reading's time as its data.
     */
    private void loadEntries() {
        if (dayRecord != null) {
            List<BandHeartRateBean> dataList = dayRecord.getHeartList();
            // 计算最大 最小值
            int maxValue = dayRecord.getMaxValue();
            int minValue = dayRecord.getMinValue();
            // addFirst puts each reading before the previous one, so chartEntries ends up in the
            // reverse of the stored list's order.
            for (int i = 0; i < dataList.size(); i++) {
                BandHeartRateBean.RecordBean data = dataList.get(i).getRecord();
                int value = data.getValue();
                if (value > maxValue) {
                    maxValue = value;
                }
                if (value < minValue) {
                    minValue = value;
                }
                // 插入头部
                chartEntries.addFirst(new Entry(dataList.get(i).getCheckedTime(), value, data.getTime()));
            }
            // The widened values are written back into dayRecord, the same object that
            // updateStatistics shows next.
            dayRecord.setMaxValue(maxValue);
            dayRecord.setMinValue(minValue);
        }
        LogUtils.d(new Gson().toJson(chartEntries));
    }

    private void updateChart() {
        // An empty list hides the chart. Otherwise the existing data set is refilled, the label
        // count and ceiling are set again, and the chart is shown. Nothing is refilled if
        // setChartData has not yet created a data set.
        if (chartEntries != null && chartEntries.isEmpty()) {
            lineChart.setVisibility(View.GONE);
        } else {
            if (lineChart.getData() != null && lineChart.getData().getDataSetCount() > 0) {
                lineChart.setVisibility(View.VISIBLE);
                LineDataSet lineDataSet = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
                XAxis xAxis = lineChart.getXAxis();
                xAxis.setValueFormatter(new TimeAxisFormatter());
                int count = Math.min(chartEntries.size(), 5);
                xAxis.setLabelCount(count, true);
                lineChart.getAxisLeft().setAxisMaximum(maxAxisValue);
                lineDataSet.setValues(chartEntries);
                // The set, the LineData and the chart are each notified, so the changed values
                // reach the drawing before invalidate.
                lineDataSet.notifyDataSetChanged();
                lineChart.getData().notifyDataChanged();
                lineChart.notifyDataSetChanged();
            }
        }
        lineChart.invalidate();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BandHeartDataEvent event) {
        // Closes the loading indicator that onViewClicked opens.
        hideLoading();
        dayRecord = event.getHeartBean();
        LogUtils.d(new Gson().toJson(dayRecord));
        // dayRecord is replaced in every case, but the screen is rebuilt only when the date label
        // contains the word for today.
        if (tvSelectedDate.getText().toString().contains("今天")) {
            reloadData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BandServiceEvent event) {
        if (event == null || event.getAction() == null) return;
        switch (event.getAction()) {
            case "receive_data":

                break;
            case "connect_device":

                break;
            case "connect_state":
                // The value is cast to int and compared with the Bluetooth profile state. Only
                // STATE_CONNECTED shows the measure button; any other state hides it.
                int connectState = (int) event.getValue();
                if (connectState == BluetoothProfile.STATE_CONNECTED) {
                    tvCheckedHeart.setVisibility(View.VISIBLE);
                } else {
                    tvCheckedHeart.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * chartEntries must be cleared before loadEntries, which only appends. The list, labels and
     * ceiling are then set before updateChart applies them.
     */
    private void reloadData() {
        chartEntries.clear();
        loadEntries();
        updateStatistics();
        updateChart();
    }

    @Override
    protected void initListener() {
        backView.setOnClickListener(view -> finish());
        rightIconView.setOnClickListener(view -> { // 日历
            showCalendarDialog();
        });
    }

    /**
     * 显示日历
     */
    private void showCalendarDialog() {

        // Every stored day is passed to the dialog as JSON; fetchHeartRates later adds newly
        // fetched days through addPoints.
        List<BandHeartBean> dataList = BandHeartDao.queryAll();
        String gsonResult = new Gson().toJson(dataList);
        calendarDialog = new CalendarSelectedDialog(this, gsonResult);
        calendarDialog.show();
        VdsAgent.showDialog(calendarDialog);
        calendarDialog.setListener(new CalendarSelectedDialog.DateSelectListener() {
            @Override
            public void onDateSelectedWithText(long timestamp, String dateText) {
                // The picked day is read from BandHeartDao using the timestamp parsed from the
                // dialog text. A day that is not stored gives null and an empty screen.
                long todayTimestamp = DateUtils.parseDate(dateText);
                dayRecord = BandHeartDao.queryByDay(todayTimestamp);
                reloadData();
            }

            @Override
            public void onTextSelected(String text) {
                // This label is what the today checks in onEventMainThread and fetchHeartRates
                // read.
                tvSelectedDate.setText(text);
            }

            @Override
            public void onDateSelected(long dateTimeStamp) { // 由服务器获取
                fetchHeartRates(dateTimeStamp);
            }
        });
    }

    private void fetchHeartRates(long timeStamp) {
        // Requests data for the given timestamp with month=true; onError only logs the message.
        String url = ApiUrls.BAND_HEART_RATE + "?month=true&date=" + timeStamp;
        OkHttpManager.get().url(url).build().execute(new ResultCallBack<BandHeartResponseBean>(this, BandHeartResponseBean.class, false) {
            @Override
            public void onSuccess(BandHeartResponseBean obj, int id) {
                LogUtils.d(new Gson().toJson(obj));
                // Each returned day becomes a BandHeartBean flagged as uploaded. Its readings are
                // copied into BandHeartRateBean value, max and min pairs, with the reading time as
                // checkedTime.
                if (obj.isSuccess()) {
                    List<BandHeartBean> insertList = new ArrayList<>();
                    List<BandHeartResponseBean.DataBean.DataListBean> dataList = obj.data.getDataList();
                    if (dataList != null && !dataList.isEmpty()) {
                        for (BandHeartResponseBean.DataBean.DataListBean dayData : dataList) {
                            BandHeartBean dayBean = new BandHeartBean();
                            dayBean.setTimestamp(dayData.getMeasureAt());
                            dayBean.setMaxValue(dayData.getMax());
                            dayBean.setMinValue(dayData.getMin());
                            dayBean.setIsUpload(true);
                            LinkedList<BandHeartRateBean> recordList = new LinkedList<>();
                            List<BandHeartResponseBean.DataBean.DataListBean.HeartRateListBean> heartRateList = dayData.getHeartRateList();
                            for (BandHeartResponseBean.DataBean.DataListBean.HeartRateListBean data : heartRateList) {
                                BandHeartRateBean bean = new BandHeartRateBean();
                                bean.getRecord().setValue(data.getValue().getDataX());
                                bean.getRecord().setTime(data.getValue().getTime());
                                bean.getMax().setValue(data.getMax().getDataX());
                                bean.getMax().setTime(data.getMax().getTime());
                                bean.getMin().setValue(data.getMin().getDataX());
                                bean.getMin().setTime(data.getMin().getTime());
                                bean.setCheckedTime(data.getTime());
                                recordList.add(bean);
                            }
                            dayBean.setHeartList(recordList);
                            insertList.add(dayBean);
                        }
                    }
                    BandHeartDao.insertAll(insertList);
                    // If nothing was loaded and today is shown, today's record is read back from
                    // the rows just written, so a fetch started by initData fills the screen.
                    if (dayRecord == null && tvSelectedDate.getText().toString().contains("今天")) {
                        dayRecord = BandHeartDao.queryByDay(DateUtils.getTodayStart());
                    }
                    // reloadData runs on every success, so the current dayRecord is redrawn even
                    // when the fetched day differs from it.
                    reloadData();
                    if (calendarDialog != null) {
                        calendarDialog.addPoints(new Gson().toJson(insertList));
                    }
                    // Posted on every successful response, only after the insert and the redraw.
                    EventBus.getDefault().post(new BandDataUpdateEvent());
                }
            }

            @Override
            public void onError(String errMsg) {
                LogUtils.d(">>>>>>>>>> fail message = " + errMsg);
            }
        });
    }

    @OnClick(R.id.tv_checked_heart)
    public void onViewClicked() {
        // A click while disconnected does nothing; initData and connect_state events also hide
        // this button then.
        if (BandManager.getInstance().isConnected()) {
            showLoading("检测心率");
            BandManager.getInstance().startHeartRateCheck();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in initLayout.
        EventBus.getDefault().unregister(this);
    }
}
