/*
 * Shows one day of blood-oxygen readings as a line chart, a list and max/min labels, taken from a
 * local database and, when missing, from a server. oxygenData holds the day's record. reloadData
 * runs fillEntries to turn it into chart points, showSummary to fill the list and labels and maybe
 * raise the chart's top, and refreshChart to push the points into the chart. A calendar dialog
 * switches days, a server fetch saves records and redraws shownDay, and a finished band
 * measurement arrives as a BandOxygenEvent. The measure label shows only while the band is
 * connected.
 */
package cn.evlalia.core.ui.band.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.evlalia.core.R;
import cn.evlalia.core.database.sqlite.dao.BandOxygenDao;
import cn.evlalia.core.database.sqlite.databean.BandOxygenBean;
import cn.evlalia.core.model.bean.BandBloodOxygenBean;
import cn.evlalia.core.model.bean.success.BandOxygenResponseBean;
import cn.evlalia.core.ui.band.event.BandDataUpdateEvent;
import cn.evlalia.core.ui.band.event.BandOxygenEvent;
import cn.evlalia.core.ui.band.adapter.BandBloodOxygenAdapter;
import cn.evlalia.core.ui.band.manager.BandManager;
import cn.evlalia.core.ui.band.chart.TimeAxisFormatter;
import cn.evlalia.core.ui.band.dialog.CalendarSelectedDialog;
import cn.evlalia.core.ui.band.service.BandServiceEvent;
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
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BandOxygenActivity extends BaseActivity2 {

    /**
     * Holds the chart points for the shown day, in reverse of the record's list order because
     * fillEntries uses addFirst; the same list object is handed to the chart data set, and
     * reloadData clears and refills it.
     */
    private LinkedList<Entry> entries = new LinkedList<>();
    /**
     * Top of the left axis; it starts at 100, and showSummary raises it to the day's max plus 10
     * when that max exceeds 10; otherwise it keeps its current value.
     */
    private int axisMaxValue = 100;


    /**
     * This is null when the database has no record for the shown day; the display methods then
     * show dashes, an empty list and no chart.
     */
    private BandOxygenBean oxygenData;
    /** Start of the day on screen: today until a day is picked in the calendar. */
    private long shownDay = DateUtils.getTodayTimestamp();
    private BandBloodOxygenAdapter adapter;
    /**
     * Kept so that a finished server fetch can add its records to the calendar.
     */
    private CalendarSelectedDialog calendarDialog;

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
    @BindView(R.id.tv_checked_oxygen)
    TextView tvCheckedOxygen;


    public static void launch(Context context) {
        context.startActivity(new Intent(context, BandOxygenActivity.class));
    }


    @Override
    protected void initView() {
        addView(View.inflate(this, R.layout.activity_band_oxygen, null));
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initTitle() {
        setTitleText(getResources().getString(R.string.title_blood_oxygen));

        setRightMenuIcon(R.drawable.ic_menu_calendar);
    }

    @Override
    protected void initData() {
        // Loads today's record from the database; shownDay also starts at today.
        oxygenData = BandOxygenDao.queryByDate(DateUtils.getTodayTimestamp());

        // Entries must be filled before setupChart, which sizes the x-axis label count from them.
        fillEntries();

        // The measure label starts hidden when no band is connected; connect_state events show it
        // again later.
        if (!BandManager.getInstance().isConnected()) {
            tvCheckedOxygen.setVisibility(View.GONE);
        }

        // setupRecyclerView runs showSummary, which may raise axisMaxValue, before setupDataSet
        // applies it. refreshChart comes last because it only updates a chart that already has a
        // data set.
        setupChart();
        setupRecyclerView();
        setupDataSet();
        refreshChart();

        // With no local record for today, the server is queried with the current time; its handler
        // saves the result and redraws.
        if (oxygenData == null) {
            fetchOxygenData(System.currentTimeMillis());
        }
    }

    private void setupChart() {
        lineChart.setBackgroundColor(Color.WHITE);
        lineChart.getDescription().setEnabled(false);
        lineChart.setTouchEnabled(true);
        lineChart.setDrawGridBackground(false);
        lineChart.setDragEnabled(false);
        lineChart.setScaleEnabled(false);
        lineChart.setDrawBorders(false);

        // Uses at most five x labels, and fewer when there are fewer points; with no points the
        // count is 0, and refreshChart hides the chart anyway.
        int labelCount = Math.min(entries.size(), 5);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.enableGridDashedLine(10f, 10f, 0f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawLabels(true);
        xAxis.setLabelCount(labelCount, true);
        xAxis.setAvoidFirstLastClipping(false);
        xAxis.setAxisLineColor(getResources().getColor(R.color.line_chart_axis));
        xAxis.setAxisLineWidth(1.0f);
        // X values are the readings' checked times (see fillEntries), and TimeAxisFormatter labels
        // them.
        xAxis.setValueFormatter(new TimeAxisFormatter());


        YAxis leftAxis = lineChart.getAxisLeft();
        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setEnabled(false);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setAxisMaximum(axisMaxValue);
        // The y range runs from 0 to axisMaxValue; setupDataSet and refreshChart reset the top
        // whenever it may have changed.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setLabelCount(5);
        leftAxis.setAxisLineColor(getResources().getColor(R.color.line_chart_axis));
        leftAxis.setAxisLineWidth(1.0f);


        Legend l = lineChart.getLegend();
        l.setEnabled(false);

        lineChart.animateX(500);
    }

    private void setupRecyclerView() {
        adapter = new BandBloodOxygenAdapter(null);

        rvData.setLayoutManager(new LinearLayoutManager(this));
        rvData.setAdapter(adapter);

        showSummary();
    }

    private void setupDataSet() {
        lineChart.getAxisLeft().setAxisMaximum(axisMaxValue);


        // The data set is built on the entries list itself; refreshChart sets it again after
        // reloadData has refilled it.
        LineDataSet set1 = new LineDataSet(entries, "DataSet 1");
        LogUtils.log(">>> " + new Gson().toJson(entries));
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
        set1.setDrawFilled(true);
        // The fill runs from the line down to the axis minimum, which setupChart fixes at 0.
        set1.setFillFormatter(new IFillFormatter() {
            @Override
            public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                return lineChart.getAxisLeft().getAxisMinimum();
            }
        });

        if (Utils.getSDKInt() >= 18) {
            // fill drawable only supported on api level 18 and above
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.fade_red);
            set1.setFillDrawable(drawable);
        } else {
            set1.setFillColor(Color.BLACK);
        }

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1); // add the datasets

        // create a data object with the datasets
        LineData data = new LineData(dataSets);

        lineChart.setData(data);
    }

    private void showSummary() {
        if (oxygenData != null) {
            // The list shows the day's readings in their stored order, while the chart holds them
            // reversed.
            adapter.setNewData(oxygenData.getOxygenList());

            // Example: a max of 97 gives an axis top of 107; a max of 10 or less leaves
            // axisMaxValue as it was.
            if (oxygenData.getMaxValue() > 10) {
                axisMaxValue = oxygenData.getMaxValue() + 10;
            }

            String tv2 = "最大 " + oxygenData.getMaxValue();
            String tv3 = "最小 " + oxygenData.getMinValue();

            tvMaxValue.setText(tv2);
            tvMinValue.setText(tv3);
        } else {
            tvMaxValue.setText("最大 --");
            tvMinValue.setText("最小 --");

            adapter.setNewData(null);
        }
    }

    private void fillEntries() {
        if (oxygenData != null) {
            List<BandBloodOxygenBean> oxygenList = oxygenData.getOxygenList();

            // Each reading becomes one point: x is its checked time as a float, y is its record
            // value, and the record time is attached as the point's data. Readings a, b, c end up
            // in entries as c, b, a.
            for (int i = 0; i < oxygenList.size(); i++) {
                BandBloodOxygenBean.RecordBean max =
                        oxygenList.get(i).getRecord();

                entries.addFirst(new Entry(oxygenList.get(i).getCheckedTime(), max.getValue(),
                        max.getTime()));
            }
        }
    }

    private void refreshChart() {
        // An empty list hides the chart; refilled entries show it again only if the chart already
        // has a data set.
        if (entries != null && entries.isEmpty()) {
            lineChart.setVisibility(View.GONE);
        } else {
            if (lineChart.getData() != null &&
                    lineChart.getData().getDataSetCount() > 0) {
                lineChart.setVisibility(View.VISIBLE);

                LineDataSet set = (LineDataSet) lineChart.getData().getDataSetByIndex(0);

                XAxis xAxis = lineChart.getXAxis();
                xAxis.setValueFormatter(new TimeAxisFormatter());
                // The label count is recomputed because the number of points may have changed
                // since setupChart.
                xAxis.setLabelCount(Math.min(entries.size(), 5), true);

                lineChart.getAxisLeft().setAxisMaximum(axisMaxValue);

                // After the values are set, the data set, the chart data and the chart are each
                // notified so that ranges are recalculated before invalidate redraws.
                set.setValues(entries);

                set.notifyDataSetChanged();
                lineChart.getData().notifyDataChanged();
                lineChart.notifyDataSetChanged();
            }
        }
        lineChart.invalidate();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BandOxygenEvent event) {
        // Ends the progress that onViewClicked showed when the measurement started.
        hideProgress();
        // The event's record replaces oxygenData even when another day is on screen, but the
        // screen is rebuilt only when the date label contains "今天".
        this.oxygenData = event.getOxygenData();

        if (tvSelectedDate.getText().toString().contains("今天")) {
            reloadData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BandServiceEvent o) {
        if (o == null || o.getKey() == null) {
            return;
        }
        String type = o.getKey();
        // Only connect_state changes anything; receive_data, connect_device and any other key are
        // ignored.
        switch (type) {
            case "receive_data":
                break;

            case "connect_device":
                break;

            case "connect_state":
                // The value is unboxed here, so it must be a non-null Integer.
                int connectState = (int) o.getValue();
                // state 2 means the band is connected
                if (connectState == 2) {
                    tvCheckedOxygen.setVisibility(View.VISIBLE);
                } else {
                    tvCheckedOxygen.setVisibility(View.GONE);
                }
                break;
        }
    }

    private void reloadData() {
        // Clearing first keeps the new day's points from being mixed with the old ones.
        entries.clear();

        fillEntries();
        showSummary();
        refreshChart();
    }

    private void onBackClicked(View v) {
        finish();
    }

    @Override
    protected void initListener() {
        backView.setOnClickListener(v -> onBackClicked(v));
        rightMenuView.setOnClickListener(v -> onCalendarClicked(v));
    }

    private void onCalendarClicked(View v) {
        showCalendarDialog();
    }


    private void showCalendarDialog() {
        // Every stored day is passed to the dialog as JSON.
        List<BandOxygenBean> oxygenData = BandOxygenDao.queryAll();

        calendarDialog = new CalendarSelectedDialog(this, new Gson().toJson(oxygenData));
        calendarDialog.show();
        calendarDialog.setListener(new CalendarSelectedDialog.DateSelectListener() {
            @Override
            public void onDateSelectedWithText(long date, String dateText) {
                // The day comes from parsing the displayed text, not from the date argument;
                // shownDay is updated so that a later server fetch redraws this day.
                long timestamp = DateUtils.parseDate(dateText);
                shownDay = timestamp;
                BandOxygenActivity.this.oxygenData = BandOxygenDao.queryByDate(timestamp);

                reloadData();
            }

            @Override
            public void onTextSelected(String dateText) {
                // The BandOxygenEvent handler reads this label to decide whether to redraw.
                tvSelectedDate.setText(dateText);
            }

            @Override
            public void onDateSelected(long date) {
                // Fetches the picked date from the server; the callback redraws shownDay, which
                // onDateSelectedWithText sets.
                fetchOxygenData(date);
            }
        });
    }


    private void fetchOxygenData(long date) {
        // The date is sent as a raw number together with month=true.
        String queryParam = "?month=true&date=" + date;
        OkHttpManager.get().url(ApiUrls.BAND_OXYGEN_URL + queryParam)
                .build().execute(new ResultCallBack(this, BandOxygenResponseBean.class, false) {
            @Override
            public void onResponse(Object response, int id) {
                handleResponse((BandOxygenResponseBean) response, id);
            }

            public void handleResponse(BandOxygenResponseBean response, int id) {
                LogUtils.log(new Gson().toJson(response));
                // A response that is not a success changes nothing; failures are only logged.
                if (response.isSuccess()) {
                    List<BandOxygenBean> oxygenList = new ArrayList<>();

                    List<BandOxygenResponseBean.DataBean.DataListBean> dataList = response.data.getDataList();

                    if (dataList != null && !dataList.isEmpty()) {
                        for (BandOxygenResponseBean.DataBean.DataListBean oxy : dataList) {
                            BandOxygenBean oxygen = new BandOxygenBean();
                            oxygen.setTimestamp(oxy.getMeasureAt());
                            oxygen.setMaxValue(oxy.getMax());
                            oxygen.setMinValue(oxy.getMin());
                            // Records taken from the server are marked as uploaded before they are
                            // saved.
                            oxygen.setIsUpload(true);

                            LinkedList<BandBloodOxygenBean> list = new LinkedList<>();

                            for (BandOxygenResponseBean.DataBean.DataListBean.BloodOxygenListBean list1 : oxy.getBloodOxygenList()) {
                                BandBloodOxygenBean data = new BandBloodOxygenBean();
                                // Each reading copies the value and time of its record, max and
                                // min; getDataX supplies each value.
                                data.getRecord().setValue(list1.getValue().getDataX());
                                data.getRecord().setTime(list1.getValue().getTime());
                                data.getMax().setValue(list1.getMax().getDataX());
                                data.getMax().setTime(list1.getMax().getTime());
                                data.getMin().setValue(list1.getMin().getDataX());
                                data.getMin().setTime(list1.getMin().getTime());

                                data.setCheckedTime(list1.getTime());

                                list.add(data);
                            }

                            oxygen.setOxygenList(list);

                            oxygenList.add(oxygen);
                        }
                    }

                    LogUtils.log(new Gson().toJson(oxygenList));

                    // saveAll receives every converted day, which is none when the data list was
                    // empty.
                    BandOxygenDao.saveAll(oxygenList);

                    // Re-reads shownDay rather than the fetched date, so the screen stays on the
                    // day being viewed.
                    oxygenData = BandOxygenDao.queryByDate(shownDay);

                    reloadData();

                    if (calendarDialog != null) {
                        // The newly fetched days are added to the calendar.
                        calendarDialog.addPoints(new Gson().toJson(oxygenList));
                    }

                    // Tells subscribers of BandDataUpdateEvent that the stored data changed.
                    EventBus.getDefault().post(new BandDataUpdateEvent());
                }
            }

            @Override
            public void onFailure(String message) {
                LogUtils.log(">>>>>>>>>> fail message = " + message);
            }
        });
    }


    @OnClick(R.id.tv_checked_oxygen)
    public void onViewClicked() {
        // Nothing happens while the band is disconnected; the progress stays until a
        // BandOxygenEvent arrives.
        if (BandManager.getInstance().isConnected()) {
            showProgress("检测血氧");
            BandManager.getInstance().startOxygenMeasure();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this);
    }
}
