/*
 * Pulls the user's stored band measurements for sleep, heart rate, blood oxygen and blood pressure
 * from the server and writes them into the local SQLite tables. Each start runs onHandleIntent,
 * which calls the four sync methods in turn. Each method requests its ApiUrls endpoint with
 * month=true and handles the reply in a ResultCallBack. On a successful reply the callback
 * converts the nested response beans into database beans marked as uploaded, inserts them through
 * the matching DAO and posts a BandDataUpdateEvent. The four syncs share no state, so each
 * succeeds or fails on its own, and failures are only logged.
 */
package cn.evlalia.core.ui.band.service;

import android.app.IntentService;
import android.content.Intent;

import cn.evlalia.core.database.sqlite.dao.BandBloodPressureDao;
import cn.evlalia.core.database.sqlite.dao.BandHeartDao;
import cn.evlalia.core.database.sqlite.dao.BandOxygenDao;
import cn.evlalia.core.database.sqlite.dao.SleepDao;
import cn.evlalia.core.database.sqlite.databean.BandBloodPressureBean;
import cn.evlalia.core.database.sqlite.databean.BandHeartBean;
import cn.evlalia.core.database.sqlite.databean.BandOxygenBean;
import cn.evlalia.core.database.sqlite.databean.BandSleepBean;
import cn.evlalia.core.model.bean.BandBloodOxygenBean;
import cn.evlalia.core.model.bean.BandHeartRateBean;
import cn.evlalia.core.model.bean.BandSleepChartBean;
import cn.evlalia.core.model.bean.BloodPressureValueBean;
import cn.evlalia.core.model.bean.success.BandHeartResponseBean;
import cn.evlalia.core.model.bean.success.BandOxygenResponseBean;
import cn.evlalia.core.model.bean.success.BandPressureResponseBean;
import cn.evlalia.core.model.bean.success.BandSleepResponseBean;
import cn.evlalia.core.ui.band.event.BandDataUpdateEvent;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.ui.LogUtils;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BandSyncDataService extends IntentService {

    /**
     * IntentService needs the worker thread name passed to super, and the public no-argument
     * constructor lets the system create the service.
     */
    public BandSyncDataService() {
        super("BandSyncDataService");
    }

    /**
     * Runs on the IntentService worker thread, and the intent's contents are not read. Each sync
     * only enqueues a request with a callback, so nothing here waits for one sync before starting
     * the next, and the callbacks may complete in any order.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        syncSleep();
        syncHeart();
        syncOxygen();
        syncPressure();
    }

    /**
     * Fetches sleep records and builds one BandSleepBean per entry of the response's sleep list,
     * each carrying its deep, light, awake and total times plus a list of chart segments.
     */
    private void syncSleep() {
        String url = ApiUrls.sleepUrl + "?month=true";
        OkHttpManager.getInstance()
                .url(url)
                .build()
                .enqueue(new ResultCallBack<BandSleepResponseBean>(this,
                        BandSleepResponseBean.class, false) {
                    @Override
                    public void onSuccess(BandSleepResponseBean data, int id) {
                        // A reply that parsed but reports failure is dropped without touching the
                        // database or posting the event.
                        if (data.isSuccess()) {
                            List<BandSleepBean> bandSleepBeanList = new ArrayList<>();
                            List<BandSleepResponseBean.DataBean.SleepListBean> sleepList = data.data.getSleepList();
                            // A null or empty sleep list skips the loop but still reaches the
                            // insert and the event below, with an empty list.
                            if (sleepList != null && !sleepList.isEmpty())
                                for (BandSleepResponseBean.DataBean.SleepListBean sleepListBean : sleepList) {
                                    BandSleepBean sleepBean = new BandSleepBean();
                                    // The same measureAt value feeds both the raw timestamp and,
                                    // through DateUtils.formatDate, the date field, so the two
                                    // always describe the same moment.
                                    sleepBean.setTimestamp(sleepListBean.getMeasureAt());              //时间戳
                                    sleepBean.setDeepSleepTime(sleepListBean.getDeep());
                                    sleepBean.setLightSleepTime(sleepListBean.getShallow());
                                    sleepBean.setSoberSleepTime(sleepListBean.getAwake());
                                    sleepBean.setTotalSleepTime(sleepListBean.getSumSleep());
                                    sleepBean.setDate(DateUtils.formatDate(sleepListBean.getMeasureAt())); //具体日期
                                    // Marked as uploaded because these records were read from the
                                    // server.
                                    sleepBean.setIsUpload(true);    //是否上传成功
                                    //获取每次数据的表格数据
                                    List<BandSleepChartBean> bandSleepChartBeanList = new ArrayList<>();
                                    List<BandSleepResponseBean.DataBean.SleepListBean.ListBean> list = sleepListBean.getList();
                                    // Each ListBean becomes one chart point in the server's order,
                                    // with its type stored as mode alongside time and percent.
                                    for (BandSleepResponseBean.DataBean.SleepListBean.ListBean listBean : list) {
                                        BandSleepChartBean sleepChartBean = new BandSleepChartBean();
                                        sleepChartBean.setTime(listBean.getTime());
                                        sleepChartBean.setMode(listBean.getType());
                                        sleepChartBean.setPercent(listBean.getPercent());
                                        bandSleepChartBeanList.add(sleepChartBean);
                                    }
                                    sleepBean.setSleepList(bandSleepChartBeanList);
                                    bandSleepBeanList.add(sleepBean);
                                }
                            // A fresh Gson serialises the converted list only for the log; the
                            // list itself is not changed.
                            LogUtils.log(new Gson().toJson(bandSleepBeanList));
                            // The whole batch goes to SleepDao in a single call; how rows that
                            // already exist are treated is decided inside the DAO.
                            SleepDao.insert(bandSleepBeanList);
                            // Posted only after insert returns, so subscribers that reload from
                            // the database run after the insert call has finished.
                            EventBus.getDefault().post(new BandDataUpdateEvent());
                        }
                    }

                    @Override
                    public void onFailure(String message) {

                        // Failures are only logged: there is no retry, nothing is written and no
                        // event is posted.
                        LogUtils.log(">>>>>>>>>> fail message = " + message);
                    }
                });
    }

    /**
     * Same flow as the sleep sync for heart rate: one BandHeartBean per data list entry with its
     * max and min, plus a list of per-reading BandHeartRateBean objects.
     */
    private void syncHeart() {
        String url = ApiUrls.heartUrl + "?month=true";
        OkHttpManager.getInstance()
                .url(url)
                .build()
                .enqueue(new ResultCallBack<BandHeartResponseBean>(this,
                        BandHeartResponseBean.class, false) {
                    @Override
                    public void onSuccess(BandHeartResponseBean data, int id) {
                        // Unlike the sleep sync, the raw response is logged before the success
                        // check, so failed replies are logged too.
                        LogUtils.log(new Gson().toJson(data));
                        if (data.isSuccess()) {
                            List<BandHeartBean> bandHeartBeanList = new ArrayList<>();
                            List<BandHeartResponseBean.DataBean.DataListBean> list = data.data.getDataList();
                            // As with sleep, a null or empty list still leads to an insert of an
                            // empty list and an event.
                            if (list != null && !list.isEmpty())
                                for (BandHeartResponseBean.DataBean.DataListBean dataListBean :
                                        list) {
                                    BandHeartBean heartBean = new BandHeartBean();
                                    heartBean.setTimestamp(dataListBean.getMeasureAt());
                                    heartBean.setMaxValue(dataListBean.getMax());
                                    heartBean.setMinValue(dataListBean.getMin());
                                    heartBean.setIsUpload(true);    //是否上传成功
                                    LinkedList<BandHeartRateBean> heartRateBeans = new LinkedList<>();
                                    for (BandHeartResponseBean.DataBean.DataListBean.HeartRateListBean heartRateListBean :
                                            dataListBean.getHeartRateList()) {
                                        BandHeartRateBean heartRateBean = new BandHeartRateBean();
                                        // Each reading copies three value/time pairs, the recorded
                                        // value and the max and min, into the holder objects
                                        // returned by the bean's getters. getDataX supplies each
                                        // value and getTime its time, so those getters must return
                                        // non-null holders.
                                        heartRateBean.getRecord().setValue(heartRateListBean.getValue().getDataX());
                                        heartRateBean.getRecord().setTime(heartRateListBean.getValue().getTime());
                                        heartRateBean.getMax().setValue(heartRateListBean.getMax().getDataX());
                                        heartRateBean.getMax().setTime(heartRateListBean.getMax().getTime());
                                        heartRateBean.getMin().setValue(heartRateListBean.getMin().getDataX());
                                        heartRateBean.getMin().setTime(heartRateListBean.getMin().getTime());
                                        // The list item's own getTime becomes checkedTime,
                                        // separate from the times inside the three pairs.
                                        heartRateBean.setCheckedTime(heartRateListBean.getTime());
                                        heartRateBeans.add(heartRateBean);
                                    }
                                    heartBean.setHeartList(heartRateBeans);
                                    bandHeartBeanList.add(heartBean);
                                }
                            LogUtils.log(new Gson().toJson(bandHeartBeanList));
                            // Heart rows go to BandHeartDao as one batch, then the shared update
                            // event is posted.
                            BandHeartDao.insert(bandHeartBeanList);
                            EventBus.getDefault().post(new BandDataUpdateEvent());
                        }
                    }

                    @Override
                    public void onFailure(String message) {

                        // A heart failure is logged the same way and does not affect the other
                        // three syncs, since each has its own request and callback.
                        LogUtils.log(">>>>>>>>>> fail message = " + message);
                    }
                });
    }

    /**
     * Same flow as the heart sync for blood oxygen: the same max/min summary and record/max/min
     * pairs per reading, stored through BandOxygenDao.
     */
    private void syncOxygen() {
        String url = ApiUrls.oxygenUrl + "?month=true";
        OkHttpManager.getInstance()
                .url(url)
                .build()
                .enqueue(new ResultCallBack<BandOxygenResponseBean>(this,
                        BandOxygenResponseBean.class, false) {
                    @Override
                    public void onSuccess(BandOxygenResponseBean data, int id) {
                        // The raw response is logged before the success check, as in the heart
                        // sync.
                        LogUtils.log(new Gson().toJson(data));
                        if (data.isSuccess()) {
                            List<BandOxygenBean> bandOxygenBeanList = new ArrayList<>();
                            List<BandOxygenResponseBean.DataBean.DataListBean> list = data.data.getDataList();
                            if (list != null && !list.isEmpty())
                                for (BandOxygenResponseBean.DataBean.DataListBean dataListBean :
                                        list) {
                                    BandOxygenBean oxygenBean = new BandOxygenBean();
                                    oxygenBean.setTimestamp(dataListBean.getMeasureAt());
                                    oxygenBean.setMaxValue(dataListBean.getMax());
                                    oxygenBean.setMinValue(dataListBean.getMin());
                                    oxygenBean.setIsUpload(true);    //是否上传成功
                                    LinkedList<BandBloodOxygenBean> bloodOxygenBeans = new LinkedList<>();
                                    for (BandOxygenResponseBean.DataBean.DataListBean.BloodOxygenListBean bloodOxygenListBean :
                                            dataListBean.getBloodOxygenList()) {
                                        BandBloodOxygenBean bloodOxygenBean = new BandBloodOxygenBean();
                                        // Same field mapping as the heart readings: getDataX gives
                                        // each value and getTime its time, written into holders
                                        // the bean already owns.
                                        bloodOxygenBean.getRecord().setValue(bloodOxygenListBean.getValue().getDataX());
                                        bloodOxygenBean.getRecord().setTime(bloodOxygenListBean.getValue().getTime());
                                        bloodOxygenBean.getMax().setValue(bloodOxygenListBean.getMax().getDataX());
                                        bloodOxygenBean.getMax().setTime(bloodOxygenListBean.getMax().getTime());
                                        bloodOxygenBean.getMin().setValue(bloodOxygenListBean.getMin().getDataX());
                                        bloodOxygenBean.getMin().setTime(bloodOxygenListBean.getMin().getTime());
                                        bloodOxygenBean.setCheckedTime(bloodOxygenListBean.getTime());
                                        bloodOxygenBeans.add(bloodOxygenBean);
                                    }
                                    oxygenBean.setOxygenList(bloodOxygenBeans);
                                    bandOxygenBeanList.add(oxygenBean);
                                }
                            LogUtils.log(new Gson().toJson(bandOxygenBeanList));
                            // Each sync posts its own event after its insert, so one run of
                            // onHandleIntent can post up to four BandDataUpdateEvents.
                            BandOxygenDao.insert(bandOxygenBeanList);
                            EventBus.getDefault().post(new BandDataUpdateEvent());
                        }
                    }

                    @Override
                    public void onFailure(String message) {

                        // An oxygen failure leaves the other tables and their events untouched.
                        LogUtils.log(">>>>>>>>>> fail message = " + message);
                    }
                });
    }

    /**
     * Blood pressure follows the same flow, but each reading carries four data/time pairs, high,
     * low, max and min, plus its own time, and reads values with getData rather than getDataX.
     */
    private void syncPressure() {
        String url = ApiUrls.pressureUrl + "?month=true";
        OkHttpManager.getInstance()
                .url(url)
                .build()
                .enqueue(new ResultCallBack<BandPressureResponseBean>(this,
                        BandPressureResponseBean.class, false) {
                    @Override
                    public void onSuccess(BandPressureResponseBean data, int id) {
                        // As in the sleep sync, the raw response is not logged before this check.
                        if (data.isSuccess()) {
                            List<BandBloodPressureBean> bandBloodPressureBeanList = new ArrayList<>();
                            List<BandPressureResponseBean.DataBean.DataListBean> list = data.data.getDataList();
                            if (list != null && !list.isEmpty())
                                for (BandPressureResponseBean.DataBean.DataListBean dataListBean :
                                        list) {
                                    BandBloodPressureBean bloodPressureBean = new BandBloodPressureBean();
                                    bloodPressureBean.setTimestamp(dataListBean.getMeasureAt());
                                    bloodPressureBean.setMaxValue(dataListBean.getMax());
                                    bloodPressureBean.setMinValue(dataListBean.getMin());
                                    bloodPressureBean.setIsUpload(true);    //是否上传成功
                                    LinkedList<BloodPressureValueBean> bloodPressureValueBeans = new LinkedList<>();
                                    for (BandPressureResponseBean.DataBean.DataListBean.BloodPressureListBean bloodPressureListBean :
                                            dataListBean.getBloodPressureList()) {
                                        BloodPressureValueBean bloodPressureValueBean = new BloodPressureValueBean();
                                        // The holders returned by getHigh, getLow, getMax and
                                        // getMin are filled in place, copying the response's pairs
                                        // field by field rather than sharing the response objects.
                                        bloodPressureValueBean.getHigh().setData(bloodPressureListBean.getHigh().getData());
                                        bloodPressureValueBean.getHigh().setTime(bloodPressureListBean.getHigh().getTime());
                                        bloodPressureValueBean.getLow().setData(bloodPressureListBean.getLow().getData());
                                        bloodPressureValueBean.getLow().setTime(bloodPressureListBean.getLow().getTime());
                                        bloodPressureValueBean.getMax().setData(bloodPressureListBean.getMax().getData());
                                        bloodPressureValueBean.getMax().setTime(bloodPressureListBean.getMax().getTime());
                                        bloodPressureValueBean.getMin().setData(bloodPressureListBean.getMin().getData());
                                        bloodPressureValueBean.getMin().setTime(bloodPressureListBean.getMin().getTime());
                                        // The reading's own time goes to setTime, not to a
                                        // checkedTime field as in the heart and oxygen readings.
                                        bloodPressureValueBean.setTime(bloodPressureListBean.getTime());
                                        bloodPressureValueBeans.add(bloodPressureValueBean);
                                    }
                                    bloodPressureBean.setPressureList(bloodPressureValueBeans);
                                    bandBloodPressureBeanList.add(bloodPressureBean);
                                }
                            LogUtils.log(new Gson().toJson(bandBloodPressureBeanList));
                            // The pressure rows are stored in one batch through
                            // BandBloodPressureDao before the event is posted.
                            BandBloodPressureDao.insert(bandBloodPressureBeanList);
                            EventBus.getDefault().post(new BandDataUpdateEvent());
                        }
                    }

                    @Override
                    public void onFailure(String message) {

                        // As in the other syncs, a failure only writes this log line and posts no
                        // event.
                        LogUtils.log(">>>>>>>>>> fail message = " + message);
                    }
                });
    }
}
