/*
 * Background job that uploads wristband records not yet sent: heart rate, blood oxygen, blood
 * pressure, steps and sleep. Each record kind is read from its DAO, reshaped into a request bean,
 * posted as one JSON body, and handed back to its DAO's updateUploaded only when a response
 * arrives. Each intent runs uploadAll on the IntentService worker thread, which calls the five
 * upload methods in a fixed order. Each method returns early when its DAO has nothing pending, so
 * an empty kind never blocks the rest, and a failed post only logs. Heart rate, oxygen and blood
 * pressure share one request type and differ in which point fields they fill and the URL.
 */
package cn.evlalia.core.ui.band.service;

import android.app.IntentService;
import android.content.Intent;

import okhttp3.MediaType;

import cn.evlalia.core.database.helper.BandDataStore;
import cn.evlalia.core.database.sqlite.dao.BandBloodPressureDao;
import cn.evlalia.core.database.sqlite.dao.BandHeartDao;
import cn.evlalia.core.database.sqlite.dao.BandOxygenDao;
import cn.evlalia.core.database.sqlite.dao.SleepDao;
import cn.evlalia.core.database.sqlite.dao.BandStepDao;
import cn.evlalia.core.database.sqlite.databean.BandBloodPressureBean;
import cn.evlalia.core.database.sqlite.databean.BandHeartBean;
import cn.evlalia.core.database.sqlite.databean.BandOxygenBean;
import cn.evlalia.core.database.sqlite.databean.BandSleepBean;
import cn.evlalia.core.database.sqlite.databean.BandStepBean;
import cn.evlalia.core.model.bean.BandBloodOxygenBean;
import cn.evlalia.core.model.bean.BandHeartRateBean;
import cn.evlalia.core.model.bean.BandSleepChartBean;
import cn.evlalia.core.model.bean.BloodPressureValueBean;
import cn.evlalia.core.model.bean.request.BandSleepRequestBean;
import cn.evlalia.core.model.bean.request.BandStepRequestBean;
import cn.evlalia.core.model.bean.request.BandUploadRequestBean;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.ui.LogUtils;

import com.google.gson.Gson;

import java.util.List;

/**
 * IntentService queues start intents and handles them one at a time on a single worker thread, so
 * two rounds of onHandleIntent never run at once in this service.
 */
public class BandUploadDataService extends IntentService {

    /**
     * The name passed to super is the name IntentService gives its worker thread.
     */
    public BandUploadDataService() {
        super("BandUploadDataService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The intent's extras and action are ignored; any start of this service triggers a full
        // upload round.
        uploadAll();
    }

    /**
     * Runs the five uploads one after another; none reads another's result or shares a field, so
     * one can be reordered or removed without touching the others.
     */
    private void uploadAll(){
        uploadHeartRate();
        uploadBloodOxygen();
        uploadBloodPressure();
        uploadSteps();
        uploadSleep();
    }

    //上传睡眠数据
    private void uploadSleep(){
        // Kept final because the callback below passes this same list back to
        // SleepDao.updateUploaded after a response.
        final List<BandSleepBean> list = SleepDao.getNotUploaded();
        // Logged before the empty check, so a null result is logged too, as the text null that
        // Gson writes for a null value.
        LogUtils.debug(new Gson().toJson(list));
        if(list == null || list.isEmpty())
            return;

        BandSleepRequestBean sleepRequestBean = new BandSleepRequestBean();
        List<BandSleepRequestBean.DataListBean> dataListBeen =  sleepRequestBean.getDataList();

        BandSleepRequestBean.DataListBean dataListBean;
        List<BandSleepRequestBean.DataListBean.ListBean> listBeanList;
        BandSleepRequestBean.DataListBean.ListBean listBean;

        // One DataListBean per stored sleep record, carrying its timestamp and the awake, deep,
        // light and total sleep times, plus one ListBean per chart point.
        for(BandSleepBean bean : list){
            // Sets the flag on the bean in this list before the post; the DAO is told of the
            // upload only from onResponse.
            bean.setIsUpload(true);
            dataListBean = new BandSleepRequestBean.DataListBean();
            listBeanList = dataListBean.getList();
            dataListBean.setMeasureAt(bean.getTimestamp());
            dataListBean.setAwake(bean.getSoberSleepTime());
            dataListBean.setDeep(bean.getDeepSleepTime());
            dataListBean.setShallow(bean.getLightSleepTime());
            dataListBean.setSumSleep(bean.getTotalSleepTime());

            // Each chart point keeps its time and percent and sends its mode as type; a record
            // whose getSleepList is empty adds no points.
            for(BandSleepChartBean chartBean : bean.getSleepList()){
                listBean = new BandSleepRequestBean.DataListBean.ListBean();
                listBean.setTime(chartBean.getTime());
                listBean.setType(chartBean.getMode());
                listBean.setPercent(chartBean.getPercent());
                listBeanList.add(listBean);
            }

            dataListBean.setList(listBeanList);
            dataListBeen.add(dataListBean);
        }

        sleepRequestBean.setDataList(dataListBeen);

        String json = new Gson().toJson(sleepRequestBean);
        LogUtils.info(json);

        // The whole batch goes in one request, with UTF-8 declared in the JSON content type.
        OkHttpManager.postString().url(ApiUrls.BAND_SLEEP_UPLOAD).content(json).mediaType(MediaType.parse("application/json;charset=UTF-8")).build().execute(new CommonStringCallBack(this,false) {
            @Override
            public void onResponse(String response, int id) {
                LogUtils.debug(">>>>> "+response);
                // Only on a response are the fetched rows handed to the DAO as uploaded; onError
                // below only logs, so this step does not happen after a failed post.
                SleepDao.updateUploaded(list);
            }

            @Override
            public void onError(int errorTyep, String msg) {
                // The base callback handles the error first, then the error type and message are
                // logged.
                super.onError(errorTyep, msg);
                LogUtils.info("***** errorTyep = "+errorTyep +" , msg = "+msg);
            }
        });



    }

    //上传步数数据
    private void uploadSteps(){
        final List<BandStepBean> list = BandStepDao.getNotUploaded();
        LogUtils.debug(new Gson().toJson(list));
        if(list == null || list.isEmpty())
            return;

        BandStepRequestBean stepRequestBean = new BandStepRequestBean();
        List<BandStepRequestBean.DataListBean> dataListBeen =  stepRequestBean.getDataList();

        BandStepRequestBean.DataListBean dataListBean;

        // Read once and sent with every step entry, so each entry carries the current goal rather
        // than one stored with the row.
        int goal = BandDataStore.getInstance().getStepGoal();//目标

        for(BandStepBean stepBean : list){
            // Zero-step entries are left out and their flag stays unset; for example, steps of 0,
            // 1200 and 0 produce one entry, the 1200 one.
            if(stepBean.getStep() == 0){
                //非法数据，步数为0
                continue;
            }

            stepBean.setIsUpload(true);
            dataListBean = new BandStepRequestBean.DataListBean();
            dataListBean.setMeasureAt(stepBean.getTimestamp());
            dataListBean.setCalories(stepBean.getCal());
            dataListBean.setGoal(goal);
            dataListBean.setMiles(stepBean.getDistance());
            dataListBean.setStep(stepBean.getStep());
            dataListBeen.add(dataListBean);
        }

        // If every fetched entry had zero steps, nothing is posted and updateUploaded is never
        // called.
        if(dataListBeen.isEmpty())
            return;

        stepRequestBean.setDataList(dataListBeen);

        String json = new Gson().toJson(stepRequestBean);

        OkHttpManager.postString().url(ApiUrls.BAND_STEP_UPLOAD).content(json).mediaType(MediaType.parse("application/json;charset=UTF-8")).build().execute(new CommonStringCallBack(this,false) {
            @Override
            public void onResponse(String response, int id) {
                // Passes the full fetched list back, including the zero-step beans that were left
                // out of the request.
                BandStepDao.updateUploaded(list);
            }

            @Override
            public void onError(int errorTyep, String msg) {
                super.onError(errorTyep, msg);
                LogUtils.info("***** errorTyep = "+errorTyep +" , msg = "+msg);
            }
        });


    }

    //上传血压数据
    private void uploadBloodPressure(){
        // Unlike sleep and steps, the list is logged only after the empty check.
        final List<BandBloodPressureBean> list = BandBloodPressureDao.getNotUploaded();
        if(list == null || list.isEmpty())
            return;
        LogUtils.debug(new Gson().toJson(list));

        BandUploadRequestBean uploadRequestBean = new BandUploadRequestBean();
        List<BandUploadRequestBean.DataListBean> dataListBeen =  uploadRequestBean.getDataList();

        BandUploadRequestBean.DataListBean dataListBean;
        List<BandUploadRequestBean.DataListBean.ListBean> listBeanList;
        BandUploadRequestBean.DataListBean.ListBean listBean;
        BandUploadRequestBean.DataListBean.ListBean.MaxBean maxBean;
        BandUploadRequestBean.DataListBean.ListBean.MinBean minBean;
        BandUploadRequestBean.DataListBean.ListBean.LowBean lowBean;
        BandUploadRequestBean.DataListBean.ListBean.HighBean highBean;

        // One DataListBean per stored pressure record, stamped with its timestamp.
        for(BandBloodPressureBean bean : list){
            bean.setIsUpload(true);
            dataListBean = new BandUploadRequestBean.DataListBean();
            listBeanList = dataListBean.getList();
            dataListBean.setMeasureAt(bean.getTimestamp());

            // Each pressure point becomes a ListBean with four sub-points, max, min, low and high,
            // each copied as data plus time from the matching getter.
            for(BloodPressureValueBean chartBean : bean.getPressureList()){
                listBean = new BandUploadRequestBean.DataListBean.ListBean();
                listBean.setTime(chartBean.getTime());

                maxBean = new BandUploadRequestBean.DataListBean.ListBean.MaxBean();
                maxBean.setData(chartBean.getMax().getData());
                maxBean.setTime(chartBean.getMax().getTime());
                listBean.setMax(maxBean);

                minBean = new BandUploadRequestBean.DataListBean.ListBean.MinBean();
                minBean.setData(chartBean.getMin().getData());
                minBean.setTime(chartBean.getMin().getTime());
                listBean.setMin(minBean);

                lowBean = new BandUploadRequestBean.DataListBean.ListBean.LowBean();
                lowBean.setData(chartBean.getLow().getData());
                lowBean.setTime(chartBean.getLow().getTime());
                listBean.setLow(lowBean);

                highBean = new BandUploadRequestBean.DataListBean.ListBean.HighBean();
                highBean.setData(chartBean.getHigh().getData());
                highBean.setTime(chartBean.getHigh().getTime());
                listBean.setHigh(highBean);

                listBeanList.add(listBean);
            }

            dataListBean.setList(listBeanList);
            dataListBeen.add(dataListBean);
        }

        // The list obtained from getDataList was filled in place and is set back on the request
        // before serialising.
        uploadRequestBean.setDataList(dataListBeen);

        String json = new Gson().toJson(uploadRequestBean);

        // Same post and callback shape as the other kinds, sent to the blood pressure URL.
        OkHttpManager.postString().url(ApiUrls.BAND_BLOOD_PRESSURE_UPLOAD).content(json).mediaType(MediaType.parse("application/json;charset=UTF-8")).build().execute(new CommonStringCallBack(this,false) {
            @Override
            public void onResponse(String response, int id) {
                LogUtils.debug(">>>>> "+response);
                BandBloodPressureDao.updateUploaded(list);
            }

            @Override
            public void onError(int errorTyep, String msg) {
                super.onError(errorTyep, msg);
                LogUtils.info("***** errorTyep = "+errorTyep +" , msg = "+msg);
            }
        });


    }

    //上传血氧数据
    private void uploadBloodOxygen(){
        // Oxygen rows follow the heart rate upload in uploadAll and use the same request type as
        // pressure.
        final List<BandOxygenBean> list = BandOxygenDao.getNotUploaded();
        if(list == null || list.isEmpty())
            return;
        LogUtils.debug(new Gson().toJson(list));

        BandUploadRequestBean uploadRequestBean = new BandUploadRequestBean();
        List<BandUploadRequestBean.DataListBean> dataListBeen =  uploadRequestBean.getDataList();

        BandUploadRequestBean.DataListBean dataListBean;
        List<BandUploadRequestBean.DataListBean.ListBean> listBeanList;
        BandUploadRequestBean.DataListBean.ListBean listBean;
        BandUploadRequestBean.DataListBean.ListBean.MaxBean maxBean;
        BandUploadRequestBean.DataListBean.ListBean.MinBean minBean;
        BandUploadRequestBean.DataListBean.ListBean.ValueBean valueBean;

        for(BandOxygenBean bean : list){
            bean.setIsUpload(true);
            dataListBean = new BandUploadRequestBean.DataListBean();
            listBeanList = dataListBean.getList();
            dataListBean.setMeasureAt(bean.getTimestamp());

            // Each oxygen point carries max, min and the recorded reading; its time comes from
            // getCheckedTime, and values are read with getValue where pressure points use getData.
            for(BandBloodOxygenBean chartBean : bean.getOxygenList()){
                listBean = new BandUploadRequestBean.DataListBean.ListBean();
                listBean.setTime(chartBean.getCheckedTime());

                maxBean = new BandUploadRequestBean.DataListBean.ListBean.MaxBean();
                maxBean.setData(chartBean.getMax().getValue());
                maxBean.setTime(chartBean.getMax().getTime());
                listBean.setMax(maxBean);

                minBean = new BandUploadRequestBean.DataListBean.ListBean.MinBean();
                minBean.setData(chartBean.getMin().getValue());
                minBean.setTime(chartBean.getMin().getTime());
                listBean.setMin(minBean);

                valueBean = new BandUploadRequestBean.DataListBean.ListBean.ValueBean();
                // The recorded reading fills the value slot, which this code never sets for
                // pressure points, while low and high are never set here.
                valueBean.setData(chartBean.getRecord().getValue());
                valueBean.setTime(chartBean.getRecord().getTime());
                listBean.setValue(valueBean);

                listBeanList.add(listBean);
            }

            dataListBean.setList(listBeanList);
            dataListBeen.add(dataListBean);
        }

        uploadRequestBean.setDataList(dataListBeen);

        String json = new Gson().toJson(uploadRequestBean);
        LogUtils.info(json);

        // Posted to the oxygen URL; on a response the captured list is handed to BandOxygenDao as
        // uploaded.
        OkHttpManager.postString().url(ApiUrls.BAND_OXYGEN_UPLOAD).content(json).mediaType(MediaType.parse("application/json;charset=UTF-8")).build().execute(new CommonStringCallBack(this,false) {
            @Override
            public void onResponse(String response, int id) {
                LogUtils.debug(">>>>> "+response);
                BandOxygenDao.updateUploaded(list);
            }

            @Override
            public void onError(int errorTyep, String msg) {
                super.onError(errorTyep, msg);
                LogUtils.info("***** errorTyep = "+errorTyep +" , msg = "+msg);
            }
        });


    }

    //上传心率数据
    private void uploadHeartRate(){
        // Heart rate runs first in uploadAll and builds the same shape as oxygen: one DataListBean
        // per record and one ListBean of max, min and recorded value per point.
        final List<BandHeartBean> list = BandHeartDao.getNotUploaded();
        if(list == null || list.isEmpty())
            return;

        LogUtils.debug(new Gson().toJson(list));

        BandUploadRequestBean uploadRequestBean = new BandUploadRequestBean();
        List<BandUploadRequestBean.DataListBean> dataListBeen =  uploadRequestBean.getDataList();

        BandUploadRequestBean.DataListBean dataListBean;
        List<BandUploadRequestBean.DataListBean.ListBean> listBeanList;
        BandUploadRequestBean.DataListBean.ListBean listBean;
        BandUploadRequestBean.DataListBean.ListBean.MaxBean maxBean;
        BandUploadRequestBean.DataListBean.ListBean.MinBean minBean;
        BandUploadRequestBean.DataListBean.ListBean.ValueBean valueBean;

        for(BandHeartBean bean : list){
            bean.setIsUpload(true);
            dataListBean = new BandUploadRequestBean.DataListBean();
            listBeanList = dataListBean.getList();
            dataListBean.setMeasureAt(bean.getTimestamp());

            // Point time comes from getCheckedTime, while each of the three sub-points keeps its
            // own time from getTime.
            for(BandHeartRateBean chartBean : bean.getHeartList()){
                listBean = new BandUploadRequestBean.DataListBean.ListBean();
                listBean.setTime(chartBean.getCheckedTime());

                maxBean = new BandUploadRequestBean.DataListBean.ListBean.MaxBean();
                maxBean.setData(chartBean.getMax().getValue());
                maxBean.setTime(chartBean.getMax().getTime());
                listBean.setMax(maxBean);

                minBean = new BandUploadRequestBean.DataListBean.ListBean.MinBean();
                minBean.setData(chartBean.getMin().getValue());
                minBean.setTime(chartBean.getMin().getTime());
                listBean.setMin(minBean);

                valueBean = new BandUploadRequestBean.DataListBean.ListBean.ValueBean();
                valueBean.setData(chartBean.getRecord().getValue());
                valueBean.setTime(chartBean.getRecord().getTime());
                listBean.setValue(valueBean);

                listBeanList.add(listBean);
            }

            dataListBean.setList(listBeanList);
            dataListBeen.add(dataListBean);
        }

        uploadRequestBean.setDataList(dataListBeen);

        String json = new Gson().toJson(uploadRequestBean);
        LogUtils.info(json);

        // Posted to the heart rate URL; on a response the captured list is handed to BandHeartDao
        // as uploaded, on error only a log line is written.
        OkHttpManager.postString().url(ApiUrls.BAND_HEART_UPLOAD).content(json).mediaType(MediaType.parse("application/json;charset=UTF-8")).build().execute(new CommonStringCallBack(this,false) {
            @Override
            public void onResponse(String response, int id) {
                LogUtils.debug(">>>>> "+response);
                BandHeartDao.updateUploaded(list);
            }

            @Override
            public void onError(int errorTyep, String msg) {
                super.onError(errorTyep, msg);
                LogUtils.info("***** errorTyep = "+errorTyep +" , msg = "+msg);
            }
        });


    }


    @Override
    public void onDestroy() {
        // Nothing extra is released here; IntentService stops itself once onHandleIntent has
        // returned for every queued intent.
        super.onDestroy();
    }
}
