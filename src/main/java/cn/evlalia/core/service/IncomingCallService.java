/*
 * Fetches the remaining call time for the current doctor order and hands it to the call UI as an
 * IncomingCallDataEvent on EventBus. Each handled intent resets the retry counter and sends one
 * request, and failures are retried through the same method.
 */
package cn.evlalia.core.service;

import android.app.IntentService;
import android.content.Intent;

import cn.evlalia.core.model.bean.success.SucOrderDoctorInfoBean;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.network.NetworkUtils;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;
import cn.evlalia.core.utils.ui.LogUtils;

import com.google.gson.Gson;
import com.netease.nim.avchatkit.event.IncomingCallDataEvent;

import org.greenrobot.eventbus.EventBus;

@SuppressWarnings("ALL")
public class IncomingCallService extends IntentService {

    private static final int MAX_RETRY = 3;

    private int retryCount;

    public IncomingCallService() {
        // IntentService uses this name for its worker thread.
        super("MIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // 请求剩余通话时间
        retryCount = 0;
        // Resetting the counter first gives each intent its own retry budget: with MAX_RETRY at 3,
        // that is one request plus up to three retries.
        requestRemainTime();
    }

    private void requestRemainTime() {
        OkHttpManager.get().url(ApiUrls.orderDoctorInfoUrl).build().execute(new ResultCallBack(this,
                SucOrderDoctorInfoBean.class, false) {

            @Override
            public void onResponse(Object result, int flag) {
                SucOrderDoctorInfoBean bean = (SucOrderDoctorInfoBean) result;

                handleResponse(bean, flag);

            }

            // 处理返回数据
            public void handleResponse(SucOrderDoctorInfoBean bean, int flag) {
                if (bean.isSuccess()) {
                    // Only a successful response is forwarded. Otherwise the response body is
                    // logged as JSON and no event is posted.
                    EventBus.getDefault().post(new IncomingCallDataEvent(bean.data.getRemainTime()));
                } else {
                    LogUtils.log(">>>>>> request failed ： " + new Gson().toJson(bean));
                }
            }

            @Override
            public void onFail(String msg) {
                LogUtils.log("------ onFail ------ " + msg);

                // A failed request is retried, at most MAX_RETRY times, only while a connection
                // is reported. An offline failure ends here.
                if (NetworkUtils.isConnected(IncomingCallService.this.getApplicationContext())
                        && retryCount++ < MAX_RETRY) {
                    requestRemainTime();
                }
            }
        });
    }
}
