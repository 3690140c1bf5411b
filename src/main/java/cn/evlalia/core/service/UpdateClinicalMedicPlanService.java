/*
 * Refreshes the medication plans from the server in the background. On a successful response the
 * plans go to DialogUtils.updatePlans, and a CloseEvent with planUpdated set is posted for
 * listeners. An unsuccessful response changes nothing, and a failed request is only logged.
 */
package cn.evlalia.core.service;

import android.app.IntentService;
import android.content.Intent;

import cn.evlalia.core.model.bean.success.SucMedicPlanBean;
import cn.evlalia.core.model.event.CloseEvent;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.ui.DialogUtils;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;
import cn.evlalia.core.utils.ui.LogUtils;

import org.greenrobot.eventbus.EventBus;

@SuppressWarnings("ALL")
public class UpdateClinicalMedicPlanService extends IntentService {

    public UpdateClinicalMedicPlanService() {
        super("UpdateClinicalMedicPlanService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Each handled intent triggers exactly one request, with no retry.
        requestMedicPlans();
    }

    private void requestMedicPlans() {
        OkHttpManager.get().url(ApiUrls.medicPlanUrl)
                .build().execute(new ResultCallBack(this, SucMedicPlanBean.class) {
                    @Override
                    public void onResponse(Object result, int flag) {
                        SucMedicPlanBean bean = (SucMedicPlanBean) result;
                        handleResponse(bean, flag);
                    }

                    public void handleResponse(SucMedicPlanBean result, int flag) {
                        if (result.isSuccess()) {
                            DialogUtils.updatePlans(UpdateClinicalMedicPlanService.this, result.data.plans);

                            CloseEvent event = new CloseEvent();
                            // planUpdated marks this CloseEvent as following a plan refresh,
                            // unlike the plain CloseEvent that AlarmService posts.
                            event.planUpdated = true;
                            EventBus.getDefault().post(event);
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        LogUtils.log(">>>>> 获取服药计划失败 》》 " + msg);
                    }
                });
    }
}
